/*
 * Persists a Retencao row: a monetary value tied to one Pagamento and one TipoRetencao, optionally
 * to a PagamentoEstorno, for a UnidadeGestora and a reference month. The pagamento and
 * tipoRetencao pair serves as the unique constraint, the duplicate-check named query and the basis
 * of equals and hashCode. Four transient fields mirror values reachable from the payment;
 * inicializaTransientes copies them along the dotted paths their @TransientSource annotations
 * name. montaIdentificadorRegistro builds a label for a raw input line from the spans of the
 * empenho number, parcel number and type code.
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

/**
 * The pair (id_Pagamentos, id_TipoRetencao) may occur only once; naoDeveExistir counts rows with
 * that same pair, and getNamedQuery binds both parameters.
 */
@Entity
@Table(name = "Retencao", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_Pagamentos", "id_TipoRetencao"})})
@NamedQueries({
    @NamedQuery(name = "Retencao.naoDeveExistir", query
            = "select count(*) from Retencao obj where obj.pagamento = :pagamento and obj.tipoRetencao = :tipoRetencao")})
public class Retencao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Retencao", nullable = false)
    private Integer idRetencao;

    @Range(min = 2000L, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Precision 23 with scale 2 allows up to 21 integer digits and 2 decimal places; the
    // @FieldDescription span 30 to 45 is 16 characters wide.
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Retencao", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 30, end = 45, description = "Valor da retenção")
    @MonetaryValue
    private BigDecimal valorRetencao;

    // Mandatory lazy association; although the message speaks of a value, @NotNull here checks
    // that the Pagamento entity is set.
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Pagamentos", referencedColumnName = "id_Pagamentos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_PAGAMENTO")
    @ForeignReference
    private Pagamento pagamento;
            
    // Each of the four transient fields names a path starting at Pagamento; for example
    // "empenho.numeroEmpenho" is read by inicializaTransientes as
    // pagamento.getEmpenho().getNumeroEmpenho().
    @Transient
    @TransientSource(
        start = 23, 
        end = 29, 
        fieldName = "numeroParcela", 
        targetClass = Pagamento.class)
    private String numeroParcela;
    
    @Transient
    @TransientSource(
        start = 16, 
        end = 22, 
        fieldName = "empenho.numeroEmpenho", 
        targetClass = Pagamento.class)
    private String numeroEmpenho;
    
    // The span 7 to 10 is four characters wide, the width of a four-digit year held as a Short.
    @Transient
    @TransientSource(        
        start = 7, 
        end = 10, 
        fieldName = "empenho.ano", 
        targetClass = Pagamento.class)
    private Short ano;
    
    @Transient
    @TransientSource(
        start = 11, 
        end = 15, 
        fieldName = "empenho.dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", 
        targetClass = Pagamento.class)
    private String numeroUnidadeOrcamentaria;

    // The @TypeMapping span 46 to 47 is two characters, read with a Short key.
    @NotNull(message = "O tipo de retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", referencedColumnName = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_TIPO_RETENCAO")
    @TypeMapping(
        entityClass = TipoRetencao.class, 
        start = 46, 
        end = 47, 
        keyType = Short.class
    )    
    private TipoRetencao tipoRetencao;

    // The only optional association: it has no @NotNull and its join column is nullable.
    @JoinColumn(name = "id_PagamentoEstorno", referencedColumnName = "id_PagamentoEstorno")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_PAG_ESTORNO")
    private PagamentoEstorno pagamentoEstorno;

    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Retencao() {
    }

    public Retencao(Integer idRetencao) {
        this.idRetencao = idRetencao;
    }

    // Sets the id and scalar fields only; all associations stay null until their setters run.
    public Retencao(Integer idRetencao, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlRetencao) {
        this.idRetencao = idRetencao;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorRetencao = vlRetencao;
    }

    public Integer getIdRetencao() {
        return idRetencao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorRetencao() {
        return valorRetencao;
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    public TipoRetencao getTipoRetencao() {
        return tipoRetencao;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public PagamentoEstorno getPagamentoEstorno() {
        return pagamentoEstorno;
    }

    // Fires no property change event, unlike the column setters below.
    public void setIdRetencao(Integer idRetencao) {
        this.idRetencao = idRetencao;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorRetencao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorRetencao;
        this.valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }

    public void setPagamento(Pagamento newValue) {
        Pagamento oldValue = this.pagamento;
        this.pagamento = newValue;
        changeSupport.firePropertyChange("pagamento", oldValue, newValue);
    }

    public void setTipoRetencao(TipoRetencao newValue) {
        TipoRetencao oldValue = this.tipoRetencao;
        this.tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setPagamentoEstorno(PagamentoEstorno newValue) {
        PagamentoEstorno oldValue = this.pagamentoEstorno;
        this.pagamentoEstorno = newValue;
        changeSupport.firePropertyChange("pagamentoEstorno", oldValue, newValue);
    }

    // The transient accessors are plain and fire no events, since these fields are not stored.
    public String getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(String numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }
    
    // Identity follows the unique pair: pagamento and tipoRetencao, each compared first by
    // reference, so two nulls match, and otherwise by that entity's own equals.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Retencao other = (Retencao) obj;
        if (this.pagamento != other.pagamento && (this.pagamento == null || !this.pagamento.equals(other.pagamento))) {
            return false;
        }
        if (this.tipoRetencao != other.tipoRetencao && (this.tipoRetencao == null || !this.tipoRetencao.equals(other.tipoRetencao))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses; with both null the result is 37 * 7 =
        // 259, then 259 * 37 = 9583.
        int hash = 7;
        hash = 37 * hash + (this.pagamento != null ? this.pagamento.hashCode() : 0);
        hash = 37 * hash + (this.tipoRetencao != null ? this.tipoRetencao.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Describes the record by its payment when one is set, and otherwise by pagamentoEstorno.
        if (getPagamento() != null)
            return "Ref. ao pagamento: " + getPagamento().toString();
        else
            return "Ref. ao Estorno do pagamento: " + getPagamentoEstorno().toString();
    }
    
    // The cast is unchecked; both parameters are bound as entity references, matching the JPQL
    // comparison of associations.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Retencao entity = (Retencao) obj;
        Query q = em.createNamedQuery("Retencao.naoDeveExistir");
        q.setParameter("pagamento", entity.getPagamento());
        q.setParameter("tipoRetencao", entity.getTipoRetencao());
        return q;
    }
    
    // Nothing is copied when pagamento is null, so the transients keep any earlier values;
    // otherwise each one is read along the path its @TransientSource fieldName gives.
    public void inicializaTransientes() {
        if (pagamento != null) {
            numeroParcela = pagamento.getNumeroParcela();
            numeroEmpenho =  pagamento.getEmpenho().getNumeroEmpenho();
            ano = pagamento.getEmpenho().getAno();
            numeroUnidadeOrcamentaria = pagamento.getEmpenho().getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }
    
    // substring(15, 22), substring(22, 29) and substring(45, 47) take 1-based positions 16 to 22,
    // 23 to 29 and 46 to 47, the spans declared for numeroEmpenho, numeroParcela and tipoRetencao.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do empenho " + row.substring(15, 22) +
                   ", número da parcela " + row.substring(22, 29) + ", Tipo da retenção " + row.substring(45, 47);
        } catch (Exception ex) { 
            return "Linha do Arquivo [" + row + "]"; 
        }
    }
}
