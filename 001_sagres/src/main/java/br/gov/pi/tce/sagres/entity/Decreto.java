/*
 * JPA entity for a decree row in TCE.Decreto, with Bean Validation rules and FieldDescription
 * spans that tie fields to character positions of a fixed-width input line. Most setters for
 * mapped values save the old value, assign the new one, then fire a property change through the
 * inherited changeSupport, so listeners see each edit. Equality and hashing use only the decree
 * number. That number is also the table's unique column and the only parameter of the count query
 * built by getNamedQuery. montaIdentificadorRegistro cuts the same number out of a raw line to
 * label it in messages.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;

import java.io.Serializable;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Decreto", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = "nu_Decreto"))
@NamedQueries({
    // The count query tests the same column as the unique constraint above, so a result above zero
    // means a decree with this number is already stored.
    @NamedQuery(name = "Decreto.naoDeveExistir", query = "select count(*) from Decreto obj where obj.numeroDecreto = :numeroDecreto")})
public class Decreto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Decretos", nullable = false)
    private Integer idDecreto;
    @Range(min = 2000, message = "O ano informado é inválido.")
    @NotNull(message = "O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano do decreto")
    private Short ano;
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "A data do decreto é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_dataDecreto", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 27, end = 34, description = "Data do decreto.")
    private Date dataDecreto;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @NotEmpty(message = "O número do decreto é de preenchimento obrigatório.")
    @Length(min = 8, max = 8, message = "O número do decreto deve ter exatamente 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Decreto", nullable = false, length = 8)
    @FieldDescription(start = 11, end = 18, description = "Número do Decreto")
    private String numeroDecreto;
    @NotEmpty(message = "O número da lei é de preenchimento obrigatório.")
    @Length(max = 8, message = "O número da lei deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Lei", nullable = false, length = 8)
    @FieldDescription(start = 19, end = 26, description = "Número da Lei que autorizou")
    private String numeroLei;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    @OneToMany(mappedBy = "decreto")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public Decreto() {
    }

    // Sets only the key. Every validated field stays null, so the instance fails validation until
    // those fields are filled.
    public Decreto(Integer idDecretos) {
        this.idDecreto = idDecretos;
    }

    // Fields are assigned directly, so no property change events fire, and unidadeGestora is left
    // null.
    public Decreto(Integer idDecretos, Short dtAno, Short dtAnoReferencia, Date dtdataDecreto, Short dtMesReferencia, String nuDecreto, String nuLei) {
        this.idDecreto = idDecretos;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataDecreto = dtdataDecreto;
        this.mesReferencia = dtMesReferencia;
        this.numeroDecreto = nuDecreto;
        this.numeroLei = nuLei;
    }

//Setters

    public void setIdDecreto(Integer idDecreto) {
        // A plain assignment with no change event, unlike the value setters below.
        this.idDecreto = idDecreto;
    }

    public void setAno(Short newValue) {
        // The old value is captured before assignment so the event can carry both the old and the
        // new value.
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataDecreto(Date newValue) {
        Date oldValue = this.dataDecreto;
        this.dataDecreto = newValue;
        changeSupport.firePropertyChange("dataDecreto", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroDecreto(String newValue) {
        String oldValue = this.numeroDecreto;
        this.numeroDecreto = newValue;
        changeSupport.firePropertyChange("numeroDecreto", oldValue, newValue);
    }

    public void setNumeroLei(String newValue) {
        String oldValue = this.numeroLei;
        this.numeroLei = newValue;
        changeSupport.firePropertyChange("numeroLei", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        // No change event is fired for the list.
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    //Getters
    public Integer getIdDecreto() {
        return this.idDecreto;
    }

    public Short getAno() {
        return this.ano;
    }

    public Short getAnoReferencia() {
        return this.anoReferencia;
    }

    public Date getDataDecreto() {
        return this.dataDecreto;
    }

    public Short getMesReferencia() {
        return this.mesReferencia;
    }

    public String getNumeroDecreto() {
        return this.numeroDecreto;
    }

    public String getNumeroLei() {
        return this.numeroLei;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return this.atualizacaoOrcamentariaList;
    }

    public UnidadeGestora getUnidadeGestora() {
        return this.unidadeGestora;
    }

    //Aux Methods
    @Override
    public boolean equals(Object obj) {
        //Verifica se a referencia nula eh passada
        if (obj == null) {
            return false;
        }
        //Verifica se eh a mesma classe
        if (getClass() != obj.getClass()) {
            return false;
        }
        Decreto other = (Decreto) obj;
        // This is a null-safe comparison of numeroDecreto alone. Two decrees with null numbers are
        // equal, and id, ano and every other field are ignored.
        if ((this.numeroDecreto == null) ? (other.numeroDecreto != null) : !this.numeroDecreto.equals(other.numeroDecreto)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // This uses the same single field as equals, so equal objects get equal hashes. With a
        // null number the result is 53 times 7, which is 371.
        hash = 53 * hash + (this.numeroDecreto != null ? this.numeroDecreto.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "No. Decreto: " + this.getNumeroDecreto() + " No. Lei: " + this.getNumeroLei();
    }

    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast is unchecked, so an argument that is not a Decreto throws ClassCastException.
        Decreto entity = (Decreto) obj;

        Query q = em.createNamedQuery("Decreto.naoDeveExistir");

        // Set the reference
        q.setParameter("numeroDecreto", entity.getNumeroDecreto());

        return q;

    }

    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(10, 18) takes characters 11 through 18, counting from one, which is the
            // same span as the FieldDescription on numeroDecreto.
            return " Id: Número do Decreto " + row.substring(10, 18);
        } catch (Exception ex) {
            // A null row, or one shorter than 18 characters, throws inside the try. The whole raw
            // line is returned instead, giving "Linha do Arquivo [null]" for null.
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
