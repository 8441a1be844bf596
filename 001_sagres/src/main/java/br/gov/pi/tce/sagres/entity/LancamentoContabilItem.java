/*
 * Maps one item of a LancamentoContabil to the TCE.LancamentoContabilItem table: a value posted to
 * an ElencoConta for a reference month and year, optionally with a TipoNatureza. Several fields
 * carry start and end annotations that tie them to character positions of a text row.
 * numeroLancamento and numeroContaContabil are not stored; they hold the row's two keys, and
 * inicializaTransientes fills them from the associated entities. getNamedQuery builds a count over
 * the same three columns as the table's unique constraint, and montaIdentificadorRegistro cuts the
 * two keys out of a raw row to label it. Most setters of persistent properties report changes
 * through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;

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

/**
 *
 * Item de lançamento.
 *
 */
@Entity
@Table(name = "LancamentoContabilItem", schema = "TCE",
        uniqueConstraints = {
            @UniqueConstraint(columnNames = {"id_LancamentoContabil", "id_ElencoContas", "id_TipoNatureza"})})
@NamedQueries(value = {
    @NamedQuery(name = "LancamentoContabilItem.naoDeveExistir",
            query = "select count(*) from LancamentoContabilItem obj "
                + "where obj.lancamentoContabil = :lancamentoContabil and "
                + "obj.elencoConta = :elencoConta and "
                + " obj.tipoNatureza = :tipoNatureza")})
public class LancamentoContabilItem extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Assigned by the database identity column on insert, so it is null on a new instance until
    // persisted. Neither equals nor hashCode uses it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ItemLancamentoContabil", nullable = false)
    private Integer idItemLancamentoContabil;
    // Only a lower bound is declared, so any year from 2000 upward passes. A null value is
    // rejected separately by @NotNull.
    @Range(min = 2000,
            message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Accepts 1 through 12 inclusive. Null is rejected by @NotNull.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Precision 23 with scale 2 leaves 21 digits before the decimal point. The span 30 to 45
    // covers 16 characters of the row.
    @NotNull(message = "O valor do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Lancamento", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 30, end = 45,
            description = "Valor lançado")
    @MonetaryValue
    private BigDecimal valorLancamento;
    // Required and loaded lazily. Together with lancamentoContabil it decides equals and hashCode,
    // and with tipoNatureza it forms the unique key that getNamedQuery checks.
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas",
            referencedColumnName = "id_ElencoContas",
            nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCI_ELENCO_CONTA")
    @ForeignReference
    private ElencoConta elencoConta;

    // Not persisted. Its span 15 to 28 (14 characters) is the one montaIdentificadorRegistro reads
    // with substring(14, 28), and inicializaTransientes copies it from elencoConta.
    @Transient
    @TransientSource(start = 15, end = 28, fieldName = "numeroContaContabil",
            targetClass = ElencoConta.class)
    private String numeroContaContabil;

    @NotNull(message = "O lançamento contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_LancamentoContabil",
            referencedColumnName = "id_LancamentoContabil",
            nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCI_LANCAMENTO_CONTABIL")
    @ForeignReference
    private LancamentoContabil lancamentoContabil;

    // Not persisted. The span 7 to 14 matches substring(6, 14) in montaIdentificadorRegistro,
    // because substring counts from 0 and excludes its end index.
    @Transient
    @TransientSource(start = 7, end = 14, fieldName = "numeroLancamento",
            targetClass = LancamentoContabil.class)
    private String numeroLancamento;

    // The only association here that may be null. Its key is the single character at position 29,
    // read as a Short. It is the third column of the unique constraint, but equals does not
    // compare it.
    @JoinColumn(name = "id_TipoNatureza",
            referencedColumnName = "id_TipoNatureza")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCI_TIPO_NATUREZA")
    @TypeMapping(entityClass = TipoNatureza.class, start = 29, end = 29, keyType = Short.class)
    private TipoNatureza tipoNatureza;

    public LancamentoContabilItem() {
    }

    public LancamentoContabilItem(Integer idItemLancamentoContabil) {
        this.idItemLancamentoContabil = idItemLancamentoContabil;
    }

    // Sets only the id and the scalar columns. The required associations stay null, so the
    // instance fails bean validation until elencoConta and lancamentoContabil are assigned.
    public LancamentoContabilItem(Integer idItemLancamentoContabil,
            Short dtAnoReferencia, Short dtMesReferencia,
            BigDecimal vlLancamento) {
        this.idItemLancamentoContabil = idItemLancamentoContabil;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorLancamento = vlLancamento;
    }

    public Integer getIdItemLancamentoContabil() {
        return idItemLancamentoContabil;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorLancamento() {
        return valorLancamento;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public LancamentoContabil getLancamentoContabil() {
        return lancamentoContabil;
    }

    public TipoNatureza getTipoNatureza() {
        return tipoNatureza;
    }

    // Unlike the other persistent setters, this one fires no property change, and neither do the
    // setters of the two transient fields.
    public void setIdItemLancamentoContabil(Integer newValue) {
        idItemLancamentoContabil = newValue;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        // Fired after the field is updated, with the previous value passed along, so listeners on
        // the inherited changeSupport can compare old and new.
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorLancamento(BigDecimal newValue) {
        BigDecimal oldValue = valorLancamento;
        valorLancamento = newValue;
        changeSupport.firePropertyChange("valorLancamento", oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = elencoConta;
        elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public void setLancamentoContabil(LancamentoContabil newValue) {
        LancamentoContabil oldValue = lancamentoContabil;
        lancamentoContabil = newValue;
        changeSupport.firePropertyChange("lancamentoContabil", oldValue, newValue);
    }

    public void setTipoNatureza(TipoNatureza newValue) {
        TipoNatureza oldValue = tipoNatureza;
        tipoNatureza = newValue;
        changeSupport.firePropertyChange("tipoNatureza", oldValue, newValue);
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    public String getNumeroLancamento() {
        return numeroLancamento;
    }

    public void setNumeroLancamento(String numeroLancamento) {
        this.numeroLancamento = numeroLancamento;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the account and the lancamento alone; the id and tipoNatureza are not
        // compared, so two unsaved items for the same pair are equal. The classes must match
        // exactly, so a subclass instance never equals a plain one.
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final LancamentoContabilItem other = (LancamentoContabilItem) obj;
        // The reference test lets two nulls, or the same object, pass. Otherwise a null on this
        // side, or a false result from the associated entity's equals, means the items differ.
        if (this.elencoConta != other.elencoConta
                && (this.elencoConta == null || !this.elencoConta.equals(other.elencoConta))) {
            return false;
        }
        if (this.lancamentoContabil != other.lancamentoContabil
                && (this.lancamentoContabil == null || !this.lancamentoContabil.equals(other.lancamentoContabil))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // It combines the same two fields as equals, so equal items hash alike. With both
        // associations null the result is 43 * (43 * 3) = 5547.
        int hash = 3;
        hash = 43 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
        hash = 43 * hash + (this.lancamentoContabil != null ? this.lancamentoContabil.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // lancamentoContabil is dereferenced without a check, so that association must be set.
        return "No. Lançamento: " + this.getLancamentoContabil().getNumeroLancamento()
                + " Mês/Ano: " + this.getMesReferencia() + "/" + this.getAnoReferencia()
                + " Id: " + this.getIdItemLancamentoContabil();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager entityManager) {
        // The cast requires obj to be a LancamentoContabilItem. The three parameters are the
        // columns of the unique constraint, so a nonzero count means a row with the same key
        // exists.
        LancamentoContabilItem entity = (LancamentoContabilItem) obj;
        Query q = entityManager.createNamedQuery("LancamentoContabilItem.naoDeveExistir");
        q.setParameter("lancamentoContabil", entity.getLancamentoContabil());
        q.setParameter("elencoConta", entity.getElencoConta());
        q.setParameter("tipoNatureza", entity.getTipoNatureza());
        return q;
    }

    @Override
    public void inicializaTransientes() {
        // Each transient is copied only when its source association is set; otherwise it keeps its
        // previous value.
        if (this.elencoConta != null) {
            this.numeroContaContabil = this.elencoConta.getNumeroContaContabil();
        }
        if (this.lancamentoContabil != null) {
            this.numeroLancamento = this.lancamentoContabil.getNumeroLancamento();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            // For a row of at least 28 characters, characters 7 to 14 and 15 to 28 (counted from
            // 1) give the lancamento and account numbers. For example, a row with 00000123 in
            // characters 7 to 14 yields "Número do lançamento 00000123".
            return new StringBuilder(" Id: ").append("Número do lançamento ")
                    .append(row.substring(6, 14)).append(", ").append("Número da conta contábil ")
                    .append(row.substring(14, 28)).toString();
        } catch (Exception ex) {
            // Reached when the row is shorter than 28 characters or is null, since substring then
            // throws. The label then echoes the whole row instead.
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
