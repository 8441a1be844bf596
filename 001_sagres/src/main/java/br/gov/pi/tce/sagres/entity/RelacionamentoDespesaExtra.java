/*
 * Stores one link between an accounting account (ElencoConta), an extra-expense code and a
 * managing unit (UnidadeGestora) for a reference year and month. The table's unique constraint on
 * id_ElencoContas allows at most one row per account. Setters of the persisted fields report each
 * change, with old and new values, through the inherited changeSupport. Equality, hashing and the
 * duplicate-count query all rest on elencoConta alone. inicializaTransientes fills the transient
 * account number from the linked account, and montaIdentificadorRegistro labels a fixed-width
 * input row by the slice where that number sits.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
import br.gov.pi.tce.sagres.annotation.ForeignReference;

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

import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "RelacionamentoDespesaExtra", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_ElencoContas"})})
@NamedQueries({
    // The count is zero only when no row refers to the given account; getNamedQuery binds this
    // parameter from an entity's elencoConta.
    @NamedQuery(name = "RelacionamentoDespesaExtra.naoDeveExistir", query = "select count(*) from RelacionamentoDespesaExtra obj where obj.elencoConta = :elencoConta ")
})
public class RelacionamentoDespesaExtra extends EntityTCE  implements Serializable {

    private static final long serialVersionUID = 1L;

    // The database identity column assigns this on insert, so it stays null on new instances until
    // they are persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelacionamentoDespesaExtra", nullable = false)
    private Integer idRelacionamentoDespesaExtra;

    // Only a lower bound is checked, so any year from 2000 up to the Short maximum passes
    // validation.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // New instances start as TRUE; the four-argument constructor replaces it with whatever is
    // passed, including null, which the NotNull rule then rejects.
    @NotNull(message = "O status do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Lancamento", length = 1)
    private Boolean statusLancamento = Boolean.TRUE;

    // The mapping annotation records positions 21 to 28, directly after the 7 to 20 range used for
    // the account number, and names CodigoDespesaExtra as entity class with a String key type.
    @NotNull(message = "A tipo da despesa extra é de preenchimento obrigatório.") 
    @JoinColumn(name = "id_CodDespesasExtra", referencedColumnName = "id_CodDespesasExtra", nullable=false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name="FK_RDX_COD_DESP_EXTRA")
    @TypeMapping(start=21, end=28, entityClass=CodigoDespesaExtra.class, keyType=String.class)
    private CodigoDespesaExtra codigoDespesaExtra;

    // Equality, hashing and the count query depend on this field alone, and the unique constraint
    // on its column keeps one row per account.
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.") 
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable=false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)      
    @org.hibernate.annotations.ForeignKey(name="FK_RDX_ELENCO_CONTA")
    @ForeignReference
    private ElencoConta elencoConta;

    // Not stored; positions 7 to 20 match the substring(6, 20) slice in
    // montaIdentificadorRegistro, because Java indexes from zero and excludes the end index.
    @Transient
    @TransientSource(start=7, end=20, targetClass=ElencoConta.class, fieldName="numeroContaContabil")
    private String numeroContaContabil;
    
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.") 
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable=false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name="FK_RDX_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side owned by DespesaExtra.relacionamentoDespesaExtra, so changing only this list
    // does not change the stored foreign keys.
    @OneToMany(mappedBy = "relacionamentoDespesaExtra")
    private List<DespesaExtra> despesaExtraList;

    public RelacionamentoDespesaExtra() {
    }

    public RelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra) {
        this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
    }

    // Leaves all three associations null; they must be set before the NotNull rules pass.
    public RelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra, Short dtAnoReferencia, Short dtMesReferencia, Boolean stLancamento) {
        this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.statusLancamento = stLancamento;
    }

    public void setIdRelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra) {
        this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
    }

    public void setAnoReferencia(Short newValue) {
        // The old value is read before assigning so the change event carries both the previous and
        // the new value.
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setStatusLancamento(Boolean newValue) {
        Boolean oldValue = statusLancamento;
        this.statusLancamento = newValue;
        changeSupport.firePropertyChange("statusLancamento", oldValue, newValue);
    }

    public void setCodigoDespesaExtra(CodigoDespesaExtra newValue) {
        CodigoDespesaExtra oldValue = codigoDespesaExtra;
        this.codigoDespesaExtra = newValue;
        changeSupport.firePropertyChange("codigoDespesaExtra", oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Unlike the other association setters, this fires no change event; the list is read back
    // through getDespesaExtra.
    public void setDespesaExtraList(List<DespesaExtra> newValue) {
        this.despesaExtraList = newValue;
    }

    public Integer getIdRelacionamentoDespesaExtra() {
        return idRelacionamentoDespesaExtra;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Boolean getStatusLancamento() {
        return statusLancamento;
    }

    public CodigoDespesaExtra getCodigoDespesaExtra() {
        return codigoDespesaExtra;
    }

    public List<DespesaExtra> getDespesaExtra() {
        return despesaExtraList;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RelacionamentoDespesaExtra other = (RelacionamentoDespesaExtra) obj;
        if (this.elencoConta != other.elencoConta && (this.elencoConta == null || !this.elencoConta.equals(other.elencoConta))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With no account the hash is 83 * 7 = 581, otherwise 581 plus the account's hash,
        // matching equals.
        hash = 83 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Requires codigoDespesaExtra and elencoConta to be set, since both are dereferenced
        // without null checks.
        return "Cód. TCE: " + getCodigoDespesaExtra().getCodigoItemTCE() + " - C. Contábil: " + getElencoConta().getNumeroContaContabil() + " - " + getElencoConta().getDescricaoConta();
    }
    
    // obj must be a RelacionamentoDespesaExtra or the cast throws ClassCastException; the query is
    // returned unexecuted.
    public Query getNamedQuery(Object obj, EntityManager em) {
        RelacionamentoDespesaExtra entity = (RelacionamentoDespesaExtra) obj;
        Query q = em.createNamedQuery("RelacionamentoDespesaExtra.naoDeveExistir");
        q.setParameter("elencoConta", entity.getElencoConta());
        return q;
    }

    public void inicializaTransientes() {
        // With no account the transient field keeps its previous value instead of being cleared.
        if (elencoConta != null) {
            this.numeroContaContabil = elencoConta.getNumeroContaContabil();
        }
    }
    
    public String montaIdentificadorRegistro(String row){
        try {
            // Indices 6 to 19 give the 14 characters at positions 7 to 20, so this needs a row of
            // at least 20 characters.
            return " Id: Número da Conta Contábil "+row.substring(6,20);
        } catch (Exception ex) {
            // A shorter row raises StringIndexOutOfBoundsException and a null row raises
            // NullPointerException; both end here, the null case giving "Linha do Arquivo [null]".
            return "Linha do Arquivo ["+row+"]";
        }
    }
}
