/*
 * Maps a PrevisaoReceita row of table TCE.PrevisaoReceita that links an Orcamento, a
 * RelacionamentoReceitaOrcamentaria and a UnidadeGestora, with validation rules and character
 * positions declared through @FieldDescription and @TransientSource. At most one row may exist for
 * each RelacionamentoReceitaOrcamentaria: the unique constraint, equals/hashCode and the count
 * query from getNamedQuery all key on that link, and toString reads from it. Persistent setters
 * report old and new values through the inherited changeSupport; the id and transient setters
 * assign silently. inicializaTransientes copies two values from the linked entities, and
 * montaIdentificadorRegistro labels a raw row using the positions declared for
 * numeroReceitaOrcamentariaUG.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;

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
 * Uniqueness rests on id_RelReceitaOrcamentaria alone, so a second row for the same link is
 * rejected even if its year, month, Orcamento or UnidadeGestora differ; the named query counts on
 * that same link.
 */
@Entity
@Table(name = "PrevisaoReceita", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RelReceitaOrcamentaria"})})
@NamedQueries(
        @NamedQuery(name = "PrevisaoReceita.naoDeveExistir", query = "select count(*) "
        + "from PrevisaoReceita obj "
        + "where obj.relacionamentoReceitaOrcamentaria = :relRecOrcamentaria"))
public class PrevisaoReceita extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database assigns this key on insert, so it stays null on a new instance until the
    // instance is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PrevisaoReceita", nullable = false)
    private Integer idPrevisaoReceita;
    // Lower bound of 2000 only; the span 7 to 10 covers four positions.
    @Range(min = 2000L, message = "O ano informado é inválido.")
    @NotNull(message = "O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano da Lei Orçamentária")
    private Short ano;
    // Lower bound of 2000 only, and no position is declared for this field.
    @Range(min = 2000L, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Only months 1 to 12 pass validation.
    @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Required both by validation and by the column; scale 2 leaves at most 21 integer digits, and
    // the span 20 to 35 covers 16 positions.
    @NotNull(message = "O valor previsto é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Previsto", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 20, end = 35, description = "Valor previsto do orçamento")
    @MonetaryValue
    private BigDecimal valorPrevisto;
    // Required link loaded lazily, so the value can be a proxy.
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_ORCAMENTO")
    @ForeignReference
    private Orcamento orcamento;
    // Not persisted; it declares the same span 7 to 10 as ano but is sourced from Orcamento.ano
    // and is filled only by inicializaTransientes.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = Orcamento.class)
    private Short anoOrcamento;
    @NotNull(message = "O relacionamento da receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_REL_RECEITA_ORC")
    @ForeignReference
    private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
    // The span 11 to 19 covers nine positions, the same characters that montaIdentificadorRegistro
    // reads with substring(10, 19).
    @Transient
    @TransientSource(start = 11, end = 19, fieldName = "numeroReceitaOrcamentariaUG", targetClass = RelacionamentoReceitaOrcamentaria.class)
    private String numeroReceitaOrcamentariaUG;
    // Required and lazy; unlike the other two links, it carries no @ForeignReference.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public PrevisaoReceita() {
    }

    public PrevisaoReceita(Integer idPrevisaoReceita) {
        this.idPrevisaoReceita = idPrevisaoReceita;
    }

    // Sets fields directly without change events and leaves all three links null, so the object
    // fails @NotNull until they are set.
    public PrevisaoReceita(Integer idPrevisaoReceita, Short dtAno, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlPrevisto) {
        this.idPrevisaoReceita = idPrevisaoReceita;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorPrevisto = vlPrevisto;
    }

    public Integer getIdPrevisaoReceita() {
        return idPrevisaoReceita;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorPrevisto() {
        return valorPrevisto;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
        return relacionamentoReceitaOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    // This setter fires no property-change event.
    public void setIdPrevisaoReceita(Integer newValue) {
        this.idPrevisaoReceita = newValue;
    }

    public void setAno(Short newValue) {
        // The old value is read before the assignment so the event carries both values; the other
        // event-firing setters use the same order.
        Short oldValue = this.ano;
        this.ano = newValue;
        this.changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorPrevisto(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPrevisto;
        this.valorPrevisto = newValue;
        this.changeSupport.firePropertyChange("valorPrevisto", oldValue, newValue);
    }

    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        this.changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
        RelacionamentoReceitaOrcamentaria oldValue = this.relacionamentoReceitaOrcamentaria;
        this.relacionamentoReceitaOrcamentaria = newValue;
        this.changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public Short getAnoOrcamento() {
        return anoOrcamento;
    }

    // The transient setters assign plainly without any event.
    public void setAnoOrcamento(Short anoOrcamento) {
        this.anoOrcamento = anoOrcamento;
    }

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
        this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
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
        // Exact class comparison: a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PrevisaoReceita other = (PrevisaoReceita) obj;
        // Only the relationship link is compared, so two objects that share it but differ in year
        // or value are equal, and so are two objects whose link is null.
        if (this.relacionamentoReceitaOrcamentaria != other.relacionamentoReceitaOrcamentaria
                && (this.relacionamentoReceitaOrcamentaria == null
                || !this.relacionamentoReceitaOrcamentaria.equals(other.relacionamentoReceitaOrcamentaria))) {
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
        // Uses only the field compared in equals; example: a null link gives 41 * 7 + 0 = 287.
        int hash = 7;
        hash = 41 * hash + (this.relacionamentoReceitaOrcamentaria != null ? this.relacionamentoReceitaOrcamentaria.hashCode() : 0);
        return hash;
    }

    /**
     * Sobrecarga do método toString para a entidade.
     *
     * @return String contendo o {@code número da receita orçamentária da UG} como forma de representação da entidade.
     */
    @Override
    public String toString() {
        // Needs the relationship link to be set; with it null, this call throws
        // NullPointerException.
        return getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG();
    }

    /**
     * Monta a consulta que conta os registros com o mesmo relacionamento de receita orçamentária.
     *
     * @param obj O objeto a ser consultado no banco.
     * @param em A EntityManager utilizada para se obter a Query.
     * @return A Query com os parâmetros preenchidos.
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException for another type, and the parameter comes from obj
        // rather than from this instance.
        PrevisaoReceita entity = (PrevisaoReceita) obj;
        Query q = em.createNamedQuery("PrevisaoReceita.naoDeveExistir");
        // If the link is null, the equality in the query matches nothing, so the count is zero.
        q.setParameter("relRecOrcamentaria", entity.getRelacionamentoReceitaOrcamentaria());
        return q;
    }

    // Each link is checked separately, so a missing Orcamento leaves only anoOrcamento untouched
    // and still lets numeroReceitaOrcamentariaUG be filled.
    public void inicializaTransientes() {
        if (orcamento != null) {
            anoOrcamento = orcamento.getAno();
        }
        if (relacionamentoReceitaOrcamentaria != null) {
            numeroReceitaOrcamentariaUG = relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG();
        }
    }

    /**
     * Monta o identificador do registro a partir de uma linha do arquivo.
     *
     * @param row linha completa do arquivo.
     * @return Identificador do registro, ou a linha inteira se o código não puder ser extraído.
     */
    public String montaIdentificadorRegistro(String row) {
        // substring(10, 19) takes zero-based indexes 10 to 18, which are positions 11 to 19
        // counted from one; a row shorter than 19 characters throws
        // StringIndexOutOfBoundsException and a null row throws NullPointerException, and both are
        // caught.
        try {
            // Example: for the row "0123456789ABCDEFGHIJ", substring(10, 19) yields "ABCDEFGHI".
            return " Id: Código da receita orç. prevista " + row.substring(10, 19);
        } catch (Exception ex) {
            // String concatenation turns a null row into the text "null", so this fallback never
            // throws.
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
