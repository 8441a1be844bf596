/*
 * JPA entity for table TCE.RetencaoResto. It holds a reference year and month, an optional key
 * number, a required amount, a required retention type, and lazy links to a PagamentoResto and a
 * PagamentoRestoEstorno. Custom annotations tie some fields to fixed positions in an input text
 * row. Transient fields hold copies of values from the linked payment and reversal;
 * inicializaTransientes fills them, and toString and montaIdentificadorRegistro build labels for
 * messages. Identity is the pair (pagamentoResto, tipoRetencao), used by the unique constraint,
 * the named count query from getNamedQuery, equals and hashCode. Setters of persisted fields other
 * than the id fire events through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint covers the same payment and retention-type pair that the named query
 * counts and that equals and hashCode compare, so a duplicate pair is caught by that count and
 * also rejected by the database.
 */
@Entity
@Table(name = "RetencaoResto", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = { "id_PagamentosRestos",
        "id_TipoRetencao" }))
@NamedQueries( { @NamedQuery(name = "RetencaoResto.naoDeveExistir", query = "select count(*) from RetencaoResto obj where obj.pagamentoResto = :pagamentoResto and obj.tipoRetencao = :tipoRetencao") })
public class RetencaoResto extends EntityTCE implements Serializable
{
    private static final long serialVersionUID = 1L;

    // The database identity column assigns this value on insert, so it is null on new instances
    // until they are persisted; equals and hashCode do not use it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RetencaoRestos", nullable = false)
    private Integer idRetencaoRestos;

    // Validation rejects null and any year below 2000; there is no upper bound.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Null is rejected, and the value must fall in the inclusive range 1 to 12.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Optional: the length check passes null values, and non-null values may have at most 11
    // characters, matching the column length.
    @Length(max = 11, message = "O número da chave deve ter no máximo 11 caracteres.")
    @Column(name = "nu_chave", length = 11)
    private String numeroChave;

    // Required amount, stored with 2 decimals in up to 23 digits; FieldDescription places it at
    // positions 30 to 45 of an input row.
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Column(name = "vl_Retencao", precision = 23, scale = 2)
    @FieldDescription(start = 30, end = 45, description = "Valor da retenção")
    @MonetaryValue
    private BigDecimal valorRetencao;

    // Nullable link to the payment and one half of the record's identity. It is loaded lazily, so
    // reaching through it can issue further queries.
    @JoinColumn(name = "id_PagamentosRestos", referencedColumnName = "id_PagamentosRestos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_PAG_RESTO")
    private PagamentoResto pagamentoResto;

    // Not persisted. Read as 1-based inclusive ranges, the TransientSource positions match
    // montaIdentificadorRegistro: 23 to 29 here is substring(22, 29), 16 to 22 is substring(15,
    // 22), and 11 to 15 is substring(10, 15). fieldName gives the PagamentoResto path that
    // inicializaTransientes copies.
    @Transient
    @TransientSource(start = 23, end = 29, fieldName = "numeroParcela", targetClass = PagamentoResto.class)
    private String numeroParcela;
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "restoInscrito.numeroEmpenho", targetClass = PagamentoResto.class)
    private String numeroEmpenho;
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "restoInscrito.ano", targetClass = PagamentoResto.class)
    private Short ano;
    // Typed Integer although its source on restoInscrito is a String; inicializaTransientes
    // converts it with Integer.parseInt.
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "restoInscrito.unidadeOrcamentaria", targetClass = PagamentoResto.class)
    private Integer unidadeOrcamentaria;

    // Optional link to a reversal, set independently of pagamentoResto; it takes no part in
    // equals, hashCode or the unique constraint.
    @JoinColumn(name = "id_PagamentoRestosEstorno", referencedColumnName = "id_PagamentoRestosEstorno")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_PAG_RESTO_ESTORNO")
    private PagamentoRestoEstorno pagamentoRestoEstorno;

    // These four reversal fields have no source mapping; only inicializaTransientes and their own
    // setters fill them.
    @Transient
    private String numeroParcelaEstorno;
    @Transient
    private String numeroEmpenhoEstorno;
    @Transient
    private Short anoEstorno;
    @Transient
    private Integer unidadeOrcamentariaEstorno;

    // Required both by validation and by the non-null join column; TypeMapping names TipoRetencao
    // as its target, with a Short key at positions 46 to 47.
    @NotNull(message = "O tipo da retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", referencedColumnName = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RST_TIPO_RETENCAO")
    @TypeMapping(entityClass = TipoRetencao.class, start = 46, end = 47, keyType = Short.class)
    private TipoRetencao tipoRetencao;

    // JPA needs this no-argument constructor to build instances from loaded rows.
    public RetencaoResto()
    {
    }

    public RetencaoResto(Integer idRetencaoRestos)
    {
        this.idRetencaoRestos = idRetencaoRestos;
    }

    // Sets only the id and the reference period; the amount and the retention type must still be
    // set before validation passes.
    public RetencaoResto(Integer idRetencaoRestos, Short dtAnoReferencia, Short dtMesReferencia)
    {
        this.idRetencaoRestos = idRetencaoRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    public Integer getIdRetencaoRestos()
    {
        return idRetencaoRestos;
    }

    public Short getAnoReferencia()
    {
        return anoReferencia;
    }

    public Short getMesReferencia()
    {
        return mesReferencia;
    }

    public String getNumeroChave()
    {
        return numeroChave;
    }

    public BigDecimal getValorRetencao()
    {
        return valorRetencao;
    }

    public PagamentoResto getPagamentoResto()
    {
        return pagamentoResto;
    }

    public PagamentoRestoEstorno getPagamentoRestoEstorno()
    {
        return pagamentoRestoEstorno;
    }

    public TipoRetencao getTipoRetencao()
    {
        return tipoRetencao;
    }

    // Unlike the other persisted setters, this one fires no property change event.
    public void setIdRetencaoRestos(Integer newValue)
    {
        this.idRetencaoRestos = newValue;
    }

    // The field is updated before the event fires, so listeners that read the bean see the new
    // value, and the event still carries the old one.
    public void setAnoReferencia(Short newValue)
    {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue)
    {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroChave(String newValue)
    {
        String oldValue = this.numeroChave;
        this.numeroChave = newValue;
        changeSupport.firePropertyChange("numeroChave", oldValue, newValue);
    }

    public void setValorRetencao(BigDecimal newValue)
    {
        BigDecimal oldValue = this.valorRetencao;
        this.valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }

    public void setPagamentoResto(PagamentoResto newValue)
    {
        PagamentoResto oldValue = this.pagamentoResto;
        this.pagamentoResto = newValue;
        changeSupport.firePropertyChange("pagamentoResto", oldValue, newValue);
    }

    public void setPagamentoRestoEstorno(PagamentoRestoEstorno newValue)
    {
        PagamentoRestoEstorno oldValue = this.pagamentoRestoEstorno;
        this.pagamentoRestoEstorno = newValue;
        changeSupport.firePropertyChange("pagamentoRestoEstorno", oldValue, newValue);
    }

    public void setTipoRetencao(TipoRetencao newValue)
    {
        TipoRetencao oldValue = this.tipoRetencao;
        this.tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public String getNumeroParcela()
    {
        return numeroParcela;
    }

    public String getNumeroEmpenho()
    {
        return numeroEmpenho;
    }

    public Short getAno()
    {
        return ano;
    }

    public Integer getUnidadeOrcamentaria()
    {
        return unidadeOrcamentaria;
    }

    // Setters for the transient fields only assign the value and fire no change events.
    public void setNumeroParcela(String numeroParcela)
    {
        this.numeroParcela = numeroParcela;
    }

    public void setNumeroEmpenho(String numeroEmpenho)
    {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano)
    {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(Integer unidadeOrcamentaria)
    {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public String getNumeroParcelaEstorno()
    {
        return numeroParcelaEstorno;
    }

    public void setNumeroParcelaEstorno(String numeroParcelaEstorno)
    {
        this.numeroParcelaEstorno = numeroParcelaEstorno;
    }

    public String getNumeroEmpenhoEstorno()
    {
        return numeroEmpenhoEstorno;
    }

    public void setNumeroEmpenhoEstorno(String numeroEmpenhoEstorno)
    {
        this.numeroEmpenhoEstorno = numeroEmpenhoEstorno;
    }

    public Short getAnoEstorno()
    {
        return anoEstorno;
    }

    public void setAnoEstorno(Short anoEstorno)
    {
        this.anoEstorno = anoEstorno;
    }

    public Integer getUnidadeOrcamentariaEstorno()
    {
        return unidadeOrcamentariaEstorno;
    }

    public void setUnidadeOrcamentariaEstorno(Integer unidadeOrcamentariaEstorno)
    {
        this.unidadeOrcamentariaEstorno = unidadeOrcamentariaEstorno;
    }

    // Only pagamentoResto and tipoRetencao are compared. Each passes when both sides hold the same
    // reference, including both null, or are equal by equals, so two unsaved records with both
    // links null count as equal. Because getClass is used instead of instanceof, only instances of
    // exactly the same class can be equal.
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final RetencaoResto other = (RetencaoResto) obj;
        if (this.pagamentoResto != other.pagamentoResto
                && (this.pagamentoResto == null || !this.pagamentoResto.equals(other.pagamentoResto)))
        {
            return false;
        }
        if (this.tipoRetencao != other.tipoRetencao
                && (this.tipoRetencao == null || !this.tipoRetencao.equals(other.tipoRetencao)))
        {
            return false;
        }
        return true;
    }

    // Built from the same two fields as equals, so equal records get the same hash; with both
    // fields null the result is 47 * (47 * 5) = 11045.
    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 47 * hash + (this.pagamentoResto != null ? this.pagamentoResto.hashCode() : 0);
        hash = 47 * hash + (this.tipoRetencao != null ? this.tipoRetencao.hashCode() : 0);
        return hash;
    }

    // Without a payment, this falls back to the transient copies, which print as null unless they
    // were set. With a payment, it reads the live association, whose restoInscrito must then be
    // non-null.
    @Override
    public String toString()
    {
        if (getPagamentoResto() == null)
        {
            return "No. Empenho: " + numeroEmpenho + " No. Parcela: " + numeroParcela;
        }
        return "No. Empenho: " + getPagamentoResto().getRestoInscrito().getNumeroEmpenho() + " No. Parcela: "
                + getPagamentoResto().getNumeroParcela();
    }

    // Casting obj means any other type throws ClassCastException. The query counts rows that share
    // this entity's payment and retention type; a null link is bound as null, and a JPQL equality
    // test with null matches no row.
    public Query getNamedQuery(Object obj, EntityManager em)
    {
        RetencaoResto entity = (RetencaoResto) obj;
        Query q = em.createNamedQuery("RetencaoResto.naoDeveExistir");
        q.setParameter("pagamentoResto", entity.getPagamentoResto());
        q.setParameter("tipoRetencao", entity.getTipoRetencao());
        return q;
    }

    // Each block runs only when its link is set. Inside a block, restoInscrito must be non-null
    // and unidadeOrcamentaria must parse as an int, or a NullPointerException or
    // NumberFormatException is thrown; any fields assigned before the failure stay changed.
    public void inicializaTransientes()
    {
        if (pagamentoResto != null)
        {
            numeroParcela = pagamentoResto.getNumeroParcela();
            numeroEmpenho = pagamentoResto.getRestoInscrito().getNumeroEmpenho();
            ano = pagamentoResto.getRestoInscrito().getAno();
            unidadeOrcamentaria = Integer.parseInt(pagamentoResto.getRestoInscrito().getUnidadeOrcamentaria());
        }

        if (pagamentoRestoEstorno != null)
        {
            // The reversal's own number, not a parcel number, goes into numeroParcelaEstorno.
            this.setNumeroParcelaEstorno(pagamentoRestoEstorno.getNumeroEstorno());
            this.setNumeroEmpenhoEstorno(pagamentoRestoEstorno.getRestoInscrito().getNumeroEmpenho());
            this.setAnoEstorno(pagamentoRestoEstorno.getRestoInscrito().getAno());
            this.setUnidadeOrcamentariaEstorno(Integer.parseInt(pagamentoRestoEstorno.getRestoInscrito()
                    .getUnidadeOrcamentaria()));
        }
    }

    // Labels an input row with three fixed slices, taken zero-based with exclusive ends: 10 to 15,
    // 15 to 22 and 22 to 29. A row shorter than 29 characters, or a null row, throws here, and the
    // catch then returns the raw row in brackets, which shows null for a null row.
    public String montaIdentificadorRegistro(String row)
    {
        try
        {
            return " Código da Unidade Orçamentária " + row.substring(10, 15) + ", Número do Empenho de Origem"
                    + row.substring(15, 22) + ", Número da parcela do pagamento " + row.substring(22, 29);
        } catch (Exception ex)
        {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
