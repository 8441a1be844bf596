/*
 * JPA entity for an administrative management unit, mapped to table TCE.UGestoraAdm, holding a
 * description, a code of up to six characters, an active flag, a required link to its parent
 * UnidadeGestora and the inverse list of UnidadeOrcamentaria. The setters for description, code,
 * status and parent fire property change events through the changeSupport inherited from
 * EntityTCE. Equality and hashing depend only on the generated id.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Mantém as informações das Unidades Gestoras Administrativas.
 */
@Entity
@Table(name = "UGestoraAdm", schema = "TCE", 
	uniqueConstraints = @UniqueConstraint(columnNames = {"nu_CodUGestoraAdm"}))
@NamedQueries({
    // Counts the rows that already use a given code; a result above zero means the code is taken,
    // which matches the table's unique constraint on nu_CodUGestoraAdm.
    @NamedQuery(name = "UnidadeGestoraAdm.naoDeveExistir",
    query = "select count(*) "
    	    + "from UnidadeGestoraAdm obj "
    	    + "where obj.numeroUGAdm = :numeroUGAdm ")
    })
public class UnidadeGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
 
    // The database identity column assigns this value, so it stays null until the entity is
    // persisted.
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestoraAdm", 
	    nullable = false)
    private Integer idUGestoraAdm;
    
    // NotEmpty rejects both null and the empty string, and the maximum of 80 matches the column
    // length.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, 
	    message = "A descrição deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CodUGestoraAdm", 
	    nullable = false, 
	    length = 80)
    private String descricao;
    
    @NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
    @Length(max = 6, 
	    message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CodUGestoraAdm", 
	    nullable = false, 
	    length = 6)
    private String numeroUGAdm;
    
    // NotNull makes validation fail while the flag is left unset.
    @NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_CodUGestoraAdm", 
	    nullable = false, 
	    length = 1)
    private Boolean status;
    
    // The parent is loaded lazily, so its fields are fetched only when first accessed.
    @NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", 
	        referencedColumnName = "id_UGestora", 
	        nullable = false)
    @ManyToOne(optional = false, 
    	       fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_UGM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    
    // Inverse side of the relation, owned by the unidadeGestoraAdm field of UnidadeOrcamentaria,
    // so changing only this list does not update the foreign key.
    @OneToMany(mappedBy = "unidadeGestoraAdm")
    private List<UnidadeOrcamentaria> unidadeOrcamentariaList;
    
    public Integer getIdUGestoraAdm() {
        return idUGestoraAdm;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public Boolean getStatus() {
        return status;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }
    
    public void setUnidadeOrcamentariaList(List<UnidadeOrcamentaria> unidadeOrcamentariaList) {
        this.unidadeOrcamentariaList = unidadeOrcamentariaList;
    }
    
    // Unlike the setters below, this one fires no property change event, and neither does
    // setUnidadeOrcamentariaList.
    public void setIdUGestoraAdm(Integer idCodUGestora) {
        this.idUGestoraAdm = idCodUGestora;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        // The event fires after assignment, so listeners that read the bean see the new value;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setNumeroUGAdm(String newValue) {
        String oldValue = numeroUGAdm;
        this.numeroUGAdm = newValue;
        this.changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
    }

    public void setStatus(Boolean newValue) {
        Boolean oldValue = status;
        this.status = newValue;
        this.changeSupport.firePropertyChange("status", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }
    
    public List<UnidadeOrcamentaria> getUnidadeOrcamentariaList() {
        return unidadeOrcamentariaList;
    }
    
    // hashCode e equals
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UnidadeGestoraAdm other = (UnidadeGestoraAdm) obj;
        // The reference test also covers two null ids, so two unsaved instances compare equal,
        // while a null id against id 5 reaches the second clause and returns false.
        if (this.idUGestoraAdm != other.idUGestoraAdm && (this.idUGestoraAdm == null || !this.idUGestoraAdm.equals(other.idUGestoraAdm))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // A null id gives 59 * 7 = 413, and id 3 gives 413 + 3 = 416.
        hash = 59 * hash + (this.idUGestoraAdm != null ? this.idUGestoraAdm.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
	// Returns the description, so this yields null while the description is unset.
	return this.getDescricao();
    }
}
