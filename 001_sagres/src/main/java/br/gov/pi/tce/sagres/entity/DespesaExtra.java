/*
 * JPA entity for one monthly extra-budget expense entry in TCE.DespesaExtra, tied to a register
 * type, a relationship record and a managing unit. Annotations mark where fields sit in a
 * fixed-width input line: the value, the one-character type code and a transient account number
 * that is not stored here. Most value setters fire property changes through the inherited
 * changeSupport. equals matches year, month, type and relationship, which are the same four items
 * the unique constraint and the count query from getNamedQuery check. inicializaTransientes fills
 * the account number back from the loaded relationship.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
import java.math.BigDecimal;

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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "DespesaExtra", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"id_RelacionamentoDespesaExtra", "id_AtualizacaoDespExtra", "dt_AnoReferencia", "dt_MesReferencia"}))
@NamedQueries({
    // The four named parameters line up with the unique constraint's four columns, because
    // id_AtualizacaoDespExtra is the join column of tipoDespesaExtra. A count above zero means an
    // entry with the same relationship, type, year and month already exists.
    @NamedQuery(name = "DespesaExtra.naoDeveExistir", query = "select count(*) from DespesaExtra obj where obj.relacionamentoDespesaExtra = :relacionamentoDespesaExtra and obj.tipoDespesaExtra = :tipoDespesaExtra and obj.anoReferencia = :anoReferencia and obj.mesReferencia = :mesReferencia")
})
public class DespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_DespesaExtra", nullable = false)
    private Integer idDespesaExtra;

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

    @NotNull(message = "O valor do lançamento é obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 22, end = 37, description = "Valor mensal lançado")
    @MonetaryValue
    private BigDecimal valorLancamentoExtra;

    @NotNull(message = "O tipo de registro da despesa extra é obrigatório.")
    @JoinColumn(name = "id_AtualizacaoDespExtra", referencedColumnName = "id_AtualizacaoDespExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_TIPO_DESP_EXTRA")
    @TypeMapping(entityClass = TipoRegistroDespExtra.class, start = 21, end = 21, keyType = Short.class)
    private TipoRegistroDespExtra tipoDespesaExtra;

    @NotNull(message = "O relacionamento com a despesa extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoDespesaExtra", referencedColumnName = "id_RelacionamentoDespesaExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_REL_DESPESA_EXTRA")
    @ForeignReference
    private RelacionamentoDespesaExtra relacionamentoDespesaExtra;

    @Transient
    @TransientSource(start = 7, end = 20, targetClass = RelacionamentoDespesaExtra.class, fieldName = "elencoConta.numeroContaContabil")
    private String numeroContaContabil;
    
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public DespesaExtra() {
    }

    public DespesaExtra(Integer idDespesaExtra) {
        this.idDespesaExtra = idDespesaExtra;
    }

    // The relations and unidadeGestora are left null and no change events fire, so the instance
    // fails validation until they are set.
    public DespesaExtra(Integer idDespesaExtra, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlLancamentoExtra) {
        this.idDespesaExtra = idDespesaExtra;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorLancamentoExtra = vlLancamentoExtra;
    }

    //Getters
    public Integer getIdDespesaExtra() {
        return idDespesaExtra;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorLancamentoExtra() {
        return valorLancamentoExtra;
    }

    public TipoRegistroDespExtra getTipoDespesaExtra() {
        return tipoDespesaExtra;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public RelacionamentoDespesaExtra getRelacionamentoDespesaExtra() {
        return relacionamentoDespesaExtra;
    }

    //Setters
    public void setIdDespesaExtra(Integer newValue) {
        // A plain assignment with no change event, unlike the value setters below.
        this.idDespesaExtra = newValue;
    }

    public void setAnoReferencia(Short newValue) {
        // The old value is captured first so the event can report both the old and the new value.
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorLancamentoExtra(BigDecimal newValue) {
        BigDecimal oldValue = this.valorLancamentoExtra;
        this.valorLancamentoExtra = newValue;
        changeSupport.firePropertyChange("valorLancamentoExtra", oldValue, newValue);
    }

    public void setTipoDespesaExtra(TipoRegistroDespExtra newValue) {
        TipoRegistroDespExtra oldValue = this.tipoDespesaExtra;
        this.tipoDespesaExtra = newValue;
        changeSupport.firePropertyChange("tipoDespesaExtra", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    

    public void setRelacionamentoDespesaExtra(RelacionamentoDespesaExtra newValue) {
        RelacionamentoDespesaExtra oldValue = this.relacionamentoDespesaExtra;
        this.relacionamentoDespesaExtra = newValue;
        changeSupport.firePropertyChange("relacionamentoDespesaExtra", oldValue, newValue);
    }
    

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String numeroContaContabil) {
        // No change event fires here. A value set here is overwritten by inicializaTransientes
        // whenever the relation is present.
        this.numeroContaContabil = numeroContaContabil;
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
        DespesaExtra other = (DespesaExtra) obj;
        // Each check first compares references, which also covers both sides being null, and only
        // then calls equals. Year, month, type and relation must all match, while id, value,
        // account number and gestora are ignored.
        if (this.anoReferencia != other.anoReferencia && (this.anoReferencia == null || !this.anoReferencia.equals(other.anoReferencia))) {
            return false;
        }
        if (this.mesReferencia != other.mesReferencia && (this.mesReferencia == null || !this.mesReferencia.equals(other.mesReferencia))) {
            return false;
        }
        // Type and relation are compared through their own equals methods, so their rules decide
        // whether two entries match.
        if (this.tipoDespesaExtra != other.tipoDespesaExtra && (this.tipoDespesaExtra == null || !this.tipoDespesaExtra.equals(other.tipoDespesaExtra))) {
            return false;
        }
        if (this.relacionamentoDespesaExtra != other.relacionamentoDespesaExtra && (this.relacionamentoDespesaExtra == null || !this.relacionamentoDespesaExtra.equals(other.relacionamentoDespesaExtra))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Only year and month are hashed, which stays consistent with equals because equal objects
        // always share both. For year 2010 and month 3: 5 times 37 plus 2010 gives 2195, and 2195
        // times 37 plus 3 gives 81218.
        hash = 37 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
        hash = 37 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return " Tipo: " + this.getTipoDespesaExtra().getDescricao()
                + " Mês/Ano: " + this.getMesReferencia() + "/" + this.getAnoReferencia();
    }

    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast is unchecked, so any other argument type throws ClassCastException.
        DespesaExtra entity = (DespesaExtra) obj;

        Query q = em.createNamedQuery("DespesaExtra.naoDeveExistir");

        // Set the reference
        q.setParameter("relacionamentoDespesaExtra", entity.getRelacionamentoDespesaExtra());
        // Parameters are bound by name, so the order of these calls does not matter.
        q.setParameter("tipoDespesaExtra", entity.getTipoDespesaExtra());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        q.setParameter("anoReferencia", entity.getAnoReferencia());

        return q;
    }

    public void inicializaTransientes() {
        // When the relation is null, the transient field keeps whatever value it already had.
        if (this.relacionamentoDespesaExtra != null) {
            this.numeroContaContabil = this.relacionamentoDespesaExtra.getElencoConta().getNumeroContaContabil();
        }
    }

    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(6, 20) takes characters 7 to 20, counting from one, which is the
            // TransientSource span of the account number. substring(20, 21) takes character 21,
            // the TypeMapping span of the type code.
            return " Id: Número da Conta contábil " + row.substring(6, 20)
                    + ", Tipo da receita " + row.substring(20, 21);
        } catch (Exception ex) {
            // A null row, or one shorter than 21 characters, throws inside the try, so the full
            // raw line is returned instead.
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
