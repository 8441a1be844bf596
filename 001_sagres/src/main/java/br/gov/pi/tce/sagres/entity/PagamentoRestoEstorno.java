/*
 * Maps a PagamentoRestoEstorno row of table TCE.PagamentoRestoEstorno, always tied to a
 * RestoInscrito, with bean-validation rules and character positions declared through
 * @FieldDescription and @TransientSource. A row is identified by its RestoInscrito plus
 * numeroEstorno: the unique constraint, equals/hashCode and the count query from getNamedQuery all
 * use that same pair. Persistent setters report old and new values through the inherited
 * changeSupport, while the id and transient setters assign silently. The three transient fields
 * stay unset until inicializaTransientes copies them from the linked RestoInscrito.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint and the naoDeveExistir count query enforce the same pair rule at two
 * levels: the query lets code count rows that already hold the same RestoInscrito and
 * numeroEstorno, and the database rejects a duplicate pair either way.
 */
@Entity
@Table(name = "PagamentoRestoEstorno", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_Estorno"})})

@NamedQueries(
        @NamedQuery(name = "PagamentoRestoEstorno.naoDeveExistir", query = "select count(*) "
                + "from PagamentoRestoEstorno obj "
                + "where obj.restoInscrito = :restoInscrito and "
                + "obj.numeroEstorno = :numeroEstorno"))
public class PagamentoRestoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // IDENTITY generation means the database assigns the key on insert, so a new instance keeps a
    // null id until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentoRestosEstorno", nullable = false)
    private Integer idPagamentoRestosEstorno;
    // Required and 1 to 150 characters; if both ends of a span count, 54 to 203 gives 203 - 54 + 1
    // = 150 positions, which matches the length limit.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 150)
    @FieldDescription(start = 54, end = 203, description = "Descrição do Estorno de Pagamento de Resto.")
    private String descricao;
    // Only a lower bound of 2000 is checked, so the upper limit is that of Short (32767); no
    // position is declared for this field.
    @Range(min = 2000L, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do Estorno")
    private Date dataEstorno;
    // Only months 1 to 12 pass validation; 0 or 13 fail with the message shown.
    @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Optional, so both validation and the column accept null; the span 23 to 29 covers 7
    // positions, matching the maximum length.
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Column(name = "nu_Estorno", length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número do estorno")
    private String numeroEstorno;
    // Precision 23 with scale 2 allows at most 21 digits before the decimal point; the span 38 to
    // 53 covers 16 positions.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Column(name = "vl_Estorno", precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do estorno")
    @MonetaryValue
    private BigDecimal valorEstorno;
    // Required link loaded lazily, so the value can be a proxy that loads its data only when first
    // accessed.
    @NotNull(message = "O resto é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGA_RESTO_INSCRITO")
    @ForeignReference
    private RestoInscrito restoInscrito;

    // Not persisted; it holds RestoInscrito.numeroEmpenho, copied only by inicializaTransientes,
    // and its declared span 16 to 22 covers 7 positions.
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = RestoInscrito.class)
    private String numeroEmpenho;

    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = RestoInscrito.class)
    private Short ano;
    
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "unidadeOrcamentaria", targetClass = RestoInscrito.class)
    private String unidadeOrcamentaria;

    // Inverse side of the association owned by RetencaoResto.pagamentoRestoEstorno, so by JPA
    // rules changing only this list writes no foreign key.
    @OneToMany(mappedBy = "pagamentoRestoEstorno")
    private List<RetencaoResto> retencaoRestoList;

    public PagamentoRestoEstorno() {
    }

    public PagamentoRestoEstorno(Integer idPagamentoRestosEstorno) {
        this.idPagamentoRestosEstorno = idPagamentoRestosEstorno;
    }

    // Assigns fields directly, so no change events fire, and it leaves numeroEstorno, valorEstorno
    // and restoInscrito null; valorEstorno and restoInscrito must be set before the object passes
    // its @NotNull checks.
    public PagamentoRestoEstorno(Integer idPagamentoRestosEstorno, String deEstorno, Short dtAnoReferencia, Date dtEstorno, Short dtMesReferencia) {
        this.idPagamentoRestosEstorno = idPagamentoRestosEstorno;
        this.descricao = deEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstorno;
        this.mesReferencia = dtMesReferencia;
    }

    public Integer getIdPagamentoRestosEstorno() {
        return idPagamentoRestosEstorno;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataEstorno() {
        return dataEstorno;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    // Unlike the other persistent setters, this one fires no property-change event.
    public void setIdPagamentoRestosEstorno(Integer newValue) {
        this.idPagamentoRestosEstorno = newValue;
    }

    public void setDescricao(String newValue) {
        // The old value is captured before the overwrite so listeners receive both the previous
        // and the new value; every setter below that fires an event follows this order.
        String oldValue = this.descricao;
        this.descricao = newValue;
        this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = this.dataEstorno;
        this.dataEstorno = newValue;
        this.changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = this.numeroEstorno;
        this.numeroEstorno = newValue;
        this.changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = this.valorEstorno;
        this.valorEstorno = newValue;
        this.changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        this.changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public void setRetencaoRestoList(List<RetencaoResto> newValue) {
        List<RetencaoResto> oldValue = this.retencaoRestoList;
        this.retencaoRestoList = newValue;
        this.changeSupport.firePropertyChange("retencaoRestoList", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    // The transient setters assign plainly and fire no change event.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    /**
     * Sobrecarga do método equals table.
     *
     * @param obj O objeto a ser verificado.
     * @return {@code true} Se this é o mesmo que o argumento <i>obj</i>;
     * <br>{@code false} casos contrário
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal.
        if (obj == null) {
            return false;
        }
        // Comparing exact runtime classes means an instance of any subclass is never equal to one
        // of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PagamentoRestoEstorno other = (PagamentoRestoEstorno) obj;
        // Null-safe comparison: two null numeroEstorno values count as equal, and a null against a
        // non-null value does not.
        if ((this.numeroEstorno == null)
                ? (other.numeroEstorno != null)
                : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        // The reference check covers the case where both are null or both are the same instance;
        // otherwise the result comes from RestoInscrito.equals.
        if (this.restoInscrito != other.restoInscrito
                && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    /**
     * Sobrecarga do método hashCode para a entidade.
     *
     * @return O hashCode para a entidade.
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects share a hash; example:
        // with both fields null the result is 11 * (11 * 5 + 0) + 0 = 605.
        int hash = 5;
        hash = 11 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        hash = 11 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    /**
     * Sobrecarga do método toString para a entidade.
     *
     * @return String contendo a {@code descrição do Estorno de Pagamento de Resto} como forma de representação da entidade.
     */
    @Override
    public String toString() {
        // Returns the raw description, which is null until it has been set.
        return getDescricao();
    }

    /**
     * Monta a consulta que conta os registros com o mesmo resto inscrito e número de estorno.
     *
     * @param obj O objeto a ser consultado no banco.
     * @param em A EntityManager utilizada para se obter a Query.
     * @return A Query com os parâmetros preenchidos.
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException for any other type; the query is built from obj, not
        // from this instance.
        PagamentoRestoEstorno entity = (PagamentoRestoEstorno) obj;
        Query q = em.createNamedQuery("PagamentoRestoEstorno.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        // With a null numeroEstorno, the equality in the query matches no row under SQL null
        // semantics, so the count is zero.
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        return q;
    }

    // Must be called after loading for the transient fields to hold values; with no RestoInscrito
    // it changes nothing, and reading from a lazy proxy may load that entity.
    public void inicializaTransientes() {
        if (this.restoInscrito != null) {
            this.numeroEmpenho = this.restoInscrito.getNumeroEmpenho();
            this.ano = this.restoInscrito.getAno();
            this.unidadeOrcamentaria = this.restoInscrito.getUnidadeOrcamentaria();
        }
    }

}
