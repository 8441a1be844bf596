/*
 * JPA entity mapped to the TCE.UnidadeOrcamentaria table, with Bean Validation rules on each
 * required column and extra annotations that tie fields to start/end positions. Lazy many-to-one
 * links point to TipoAtoJuridico, Gestor, TecnicoResponsavel and UnidadeGestoraAdm, and Ordenador
 * and Dotacao rows point back to this entity. Setters for persisted scalar and association fields
 * fire property-change events through the inherited changeSupport. inicializaTransientes copies
 * cpf, crc and numeroUGAdm from the associations into transient fields. Equality, hashing and the
 * duplicate-count named query all rely only on numeroUnidadeOrcamentaria.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "UnidadeOrcamentaria", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = "nu_UnOrcamentaria"))
@NamedQueries({
        // Counts rows whose number equals the bound parameter; getNamedQuery creates this query
        // and binds its only parameter.
        @NamedQuery(name = "UnidadeOrcamentaria.naoDeveExistir", query = "select count(*) from UnidadeOrcamentaria obj where obj.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria") })
public class UnidadeOrcamentaria extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UnOrcamentaria", nullable = false)
    private Integer idUnidadeOrcamentaria;

    // The start and end values are equal here, so this mapping covers a single position, 144, with
    // a Short key type.
    @NotNull(message = "O tipo ato jurídico é de preenchimento obrigatório.")
    @ManyToOne(optional=false, fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_UO_TIPO_ATO_JURIDICO")
    @JoinColumn(referencedColumnName = "id_TipoAtoJuridico", name = "id_TipoAtoJuridico", nullable = false)
    @TypeMapping(start = 144, end = 144, keyType = Short.class, entityClass = TipoAtoJuridico.class)
    private TipoAtoJuridico tipoAtoJuridico;
    
    
    // The positions 12 to 61 span 50 places, which matches the 50-character limit of the column
    // and the validator.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_UOrcamentaria", nullable = false, length = 50)
    @FieldDescription(start = 12, end = 61, description = "Denominação da unidade orçamentária")
    private String descricao;


    // There is a lower bound of 2000 but no upper bound, so any later year passes validation.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;


    // Both bounds are inclusive, so 1 and 12 are valid and 0 or 13 are rejected.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    
    // Min and max are both 5, which makes the length exact. Positions 7 to 11 also span five
    // places, and the class-level unique constraint forbids two rows with the same number.
    @NotEmpty(message = "O número da unidade orçametária é de preenchimento obrigatório.")
    @Length(min = 5, max = 5, message = "O número da unidade orçametária deve ter exatamente 5 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UnOrcamentaria", nullable = false, length = 5)
    @FieldDescription(start = 7, end = 11, description = "Código da unidade orçamentária utilizada pela LOA")
    private String numeroUnidadeOrcamentaria;
    
    
    // Required in three ways: the non-nullable join column, optional=false and @NotNull.
    @JoinColumn(name = "id_Gestor", referencedColumnName = "id_Gestor", nullable = false)
    @ManyToOne(optional=false, fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_UO_GESTOR")
    @ForeignReference
    @NotNull(message = "O gestor é de preenchimento obrigatório.")
    private Gestor gestor;
    // Not persisted. Positions 62 to 72 span 11 places, and inicializaTransientes fills this field
    // from the gestor.
    @Transient
    @TransientSource(start = 62, end = 72, fieldName = "agentePolitico.cpf", targetClass = Gestor.class)
    private String cpf;


    // Optional association, since neither optional=false nor nullable=false is set, so it may be
    // null.
    @JoinColumn(name = "id_TecnicoResponsavel", referencedColumnName = "id_TecnicoResponsavel")
    @ManyToOne(fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_UO_TECNICO_RESP")
    private TecnicoResponsavel tecnicoResponsavel;
    // Not persisted and carries no position annotation. It is only filled from tecnicoResponsavel
    // in inicializaTransientes.
    @Transient
    private String crc;   
    
    
    // The join column keeps its default nullability. Here only the @NotNull validation makes the
    // association required.
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm")
    @ManyToOne(fetch=FetchType.LAZY)
    @Basic(optional = false)
    @ForeignKey(name = "FK_UO_UN_GESTORA_ADM")
    @ForeignReference
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Positions 145 to 150 span six places. The value is copied from the linked UnidadeGestoraAdm.
    @Transient
    @TransientSource(start = 145, end = 150, fieldName = "numeroUGAdm", targetClass = UnidadeGestoraAdm.class )
    private String numeroUGAdm;
    

    // Inverse side of the relation, because the Ordenador entity owns the foreign key. Changing
    // only this list does not change the stored link.
    @OneToMany(mappedBy = "unidadeOrcamentaria")
    private List<Ordenador> ordenadorList;
    
    
    // Inverse side owned by Dotacao's unidadeOrcamentaria field, so the same rule applies as for
    // ordenadorList.
    @OneToMany(mappedBy = "unidadeOrcamentaria")
    private List<Dotacao> dotacaoList;

    public UnidadeOrcamentaria() {
    }

    // Sets only the identifier and leaves every validated field null.
    public UnidadeOrcamentaria(Integer idUnOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnOrcamentaria;
    }

    // Fills the scalar columns but none of the required associations, which must still be set
    // before validation passes.
    public UnidadeOrcamentaria(Integer idUnOrcamentaria, String deUOrcamentaria, Short dtAnoReferencia, Short dtMesReferencia, String nuUnOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnOrcamentaria;
        this.descricao = deUOrcamentaria;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroUnidadeOrcamentaria = nuUnOrcamentaria;
    }

    public Integer getIdUnidadeOrcamentaria() {
        return idUnidadeOrcamentaria;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public Gestor getGestor() {
        return gestor;
    }

    public TecnicoResponsavel getTecnicoResponsavel() {
        return tecnicoResponsavel;
    }

    public TipoAtoJuridico getTipoAtoJuridico() {
        return tipoAtoJuridico;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public List<Ordenador> getOrdenadorList() {
        return ordenadorList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setIdUnidadeOrcamentaria(Integer idUnidadeOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnidadeOrcamentaria;
    }
    
    // Fires a change event with the old and new values so listeners on changeSupport see the
    // update.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public void setAnoReferencia(Short anoReferencia) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        String oldNumeroUnidadeOrcamentaria = this.numeroUnidadeOrcamentaria;
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
        changeSupport.firePropertyChange("numeroUnidadeOrcamentaria", oldNumeroUnidadeOrcamentaria, numeroUnidadeOrcamentaria);
    }

    public void setGestor(Gestor gestor) {
        Gestor oldGestor = this.gestor;
        this.gestor = gestor;
        changeSupport.firePropertyChange("gestor", oldGestor, gestor);
    }
    public void setTecnicoResponsavel(TecnicoResponsavel tecnicoResponsavel) {
        TecnicoResponsavel oldTecnicoResponsavel = this.tecnicoResponsavel;
        this.tecnicoResponsavel = tecnicoResponsavel;
        changeSupport.firePropertyChange("tecnicoResponsavel", oldTecnicoResponsavel, tecnicoResponsavel);
    }
    
    public void setTipoAtoJuridico(TipoAtoJuridico tipoAtoJuridico) {
        TipoAtoJuridico oldTipoAtoJuridico = this.tipoAtoJuridico;
        this.tipoAtoJuridico = tipoAtoJuridico;
        changeSupport.firePropertyChange("tipoAtoJuridico", oldTipoAtoJuridico, tipoAtoJuridico);  
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public String getCpf() {
        return cpf;
    }

    // Plain assignment with no change event, the same as the other transient setters and the list
    // setters.
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setOrdenadorList(List<Ordenador> ordenadorList) {
        this.ordenadorList = ordenadorList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }

    // Two instances are equal when their numbers are equal, whatever their ids. Two instances
    // whose numbers are both null are also equal.
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UnidadeOrcamentaria other = (UnidadeOrcamentaria) obj;
        if ((this.numeroUnidadeOrcamentaria == null) ? (other.numeroUnidadeOrcamentaria != null) : !this.numeroUnidadeOrcamentaria.equals(other.numeroUnidadeOrcamentaria)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal objects hash alike. A null number gives
        // 37 * 5 + 0 = 185.
        int hash = 5;
        hash = 37 * hash + (this.numeroUnidadeOrcamentaria != null ? this.numeroUnidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Prints "null - null" when neither field is set.
        return this.getNumeroUnidadeOrcamentaria() + " - " + this.getDescricao();
    }

    // Ignores this instance's own state and binds the number taken from obj. Any obj that is not a
    // UnidadeOrcamentaria throws ClassCastException at the cast.
    public Query getNamedQuery(Object obj, EntityManager em) {
        UnidadeOrcamentaria uo = (UnidadeOrcamentaria) obj;
        Query q = em.createNamedQuery("UnidadeOrcamentaria.naoDeveExistir");
        q.setParameter("numeroUnidadeOrcamentaria", uo.getNumeroUnidadeOrcamentaria());
        return q;
    }

    // Each copy runs only when its association is non-null, so missing links leave the matching
    // transient field unchanged. Reading a lazy association here may trigger loading through the
    // persistence context.
    public void inicializaTransientes() {
        
        if (gestor != null) {
        	setCpf(gestor.getCpf());
        }
        if (tecnicoResponsavel != null) {
        	setCrc(tecnicoResponsavel.getCrc());
        }
        if (unidadeGestoraAdm != null) {
        	setNumeroUGAdm(unidadeGestoraAdm.getNumeroUGAdm());
        }
    }
    
    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(6, 11) takes the zero-based characters 6 through 10, exactly five of them,
            // which matches positions 7 to 11 counted from one.
            return " Id: Número da U.O " + row.substring(6, 11);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }    
}
