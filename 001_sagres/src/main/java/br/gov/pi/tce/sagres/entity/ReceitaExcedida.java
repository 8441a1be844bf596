/*
 * Maps a TCE.ReceitaExcedida row: an exceeded value recorded against one budget-revenue
 * relationship for a reference month and year. It also describes where the row's values sit in a
 * fixed-width text line. The date and value come from the spans in @FieldDescription, while the
 * revenue number in columns 15–23 lands in a transient field tied by @TransientSource to
 * RelacionamentoReceitaOrcamentaria; inicializaTransientes copies that number back from a loaded
 * relationship. Relationship, month and year together form the record's key, which backs the
 * unique constraint, equals, hashCode and the count query from getNamedQuery. Bound setters report
 * changes through the inherited changeSupport.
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
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "ReceitaExcedida", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_RelReceitaOrcamentaria", "dt_MesReferencia", "dt_AnoReferencia"})})
@NamedQueries({
    // Counts rows with the same relationship, year and month, the same columns as the unique
    // constraint above; a nonzero count means the record is already stored. getNamedQuery binds
    // the three parameters.
    @NamedQuery(name = "ReceitaExcedida.naoDeveExistir", query = "select count(*) from ReceitaExcedida obj where obj.relacionamentoReceitaOrcamentaria = :relacionamentoReceitaOrcamentaria and obj.anoReferencia = :ano and obj.mesReferencia = :mes")
})
public class ReceitaExcedida extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ReceitaExcedida", nullable = false)
    private Integer idReceitaExcedida;
    // Columns 7–14 supply eight characters for the date, which is stored as a full timestamp.
    @NotNull(message = "A data é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_ReceitaExcedida", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 7, end = 14, description = "Data do registro da receita excedida")
    private Date data;
    // Only a minimum of 2000 is enforced. Together with the month and the relationship, the year
    // forms the record's key.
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
    // Columns 24–39 are 16 characters wide. The column holds 23 digits with 2 after the point,
    // leaving at most 21 before it.
    @NotNull(message = "O valor é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_excedido", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 24, end = 39, description = "Valor excedido")
    @MonetaryValue
    private BigDecimal valorExcedido;
    // Required and part of the key, so equality between two records also depends on
    // RelacionamentoReceitaOrcamentaria.equals.
    @NotNull(message = "O relacionamento com a receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RXC_REL_RECEITA_ORC")
    @ForeignReference
    private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
    // Not stored. It holds the revenue number from columns 15–23 of a line, and
    // inicializaTransientes fills it after loading.
    @Transient
    @TransientSource(start = 15, end = 23, fieldName = "numeroReceitaOrcamentariaUG", targetClass = RelacionamentoReceitaOrcamentaria.class)
    private String numeroReceitaOrcamentariaUG;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RXC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side mapped by AtualizacaoOrcamentaria.receitaExcedida; editing only this list does
    // not write that link.
    @OneToMany(mappedBy = "receitaExcedida")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public ReceitaExcedida() {
    }

    public ReceitaExcedida(Integer idReceitaExcedida) {
        this.idReceitaExcedida = idReceitaExcedida;
    }

    // Leaves the year, month, relationship and unidade gestora unset, although validation requires
    // all of them.
    public ReceitaExcedida(Integer idReceitaExcedida, Date dtReceitaExcedida, BigDecimal vlExcedido) {
        this.idReceitaExcedida = idReceitaExcedida;
        this.data = dtReceitaExcedida;
        this.valorExcedido = vlExcedido;
    }

    public Integer getIdReceitaExcedida() {
        return idReceitaExcedida;
    }

    public Date getData() {
        return data;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorExcedido() {
        return valorExcedido;
    }

    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
        return relacionamentoReceitaOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    // The id, list and transient-field setters assign the value without firing a property-change
    // event.
    public void setIdReceitaExcedida(Integer idReceitaExcedida) {
        this.idReceitaExcedida = idReceitaExcedida;
    }

    public void setData(Date newValue) {
        Date oldValue = data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorExcedido(BigDecimal newValue) {
        BigDecimal oldValue = valorExcedido;
        this.valorExcedido = newValue;
        changeSupport.firePropertyChange("valorExcedido", oldValue, newValue);
    }

    public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
        RelacionamentoReceitaOrcamentaria oldValue = relacionamentoReceitaOrcamentaria;
        this.relacionamentoReceitaOrcamentaria = newValue;
        changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
        this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ReceitaExcedida other = (ReceitaExcedida) obj;
        // A key field matches when both references are identical, which includes both being null,
        // or when this side's equals accepts the other. A null on this side only never matches.
        // The date, value and id are not compared.
        if (this.anoReferencia != other.anoReferencia && (this.anoReferencia == null || !this.anoReferencia.equals(other.anoReferencia))) {
            return false;
        }
        if (this.mesReferencia != other.mesReferencia && (this.mesReferencia == null || !this.mesReferencia.equals(other.mesReferencia))) {
            return false;
        }
        if (this.relacionamentoReceitaOrcamentaria != other.relacionamentoReceitaOrcamentaria && (this.relacionamentoReceitaOrcamentaria == null || !this.relacionamentoReceitaOrcamentaria.equals(other.relacionamentoReceitaOrcamentaria))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes the same three fields as equals. With all three null the steps are 71 * 7 = 497,
        // then 497 * 71 = 35287, then 35287 * 71 = 2505377.
        hash = 71 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
        hash = 71 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        hash = 71 * hash + (this.relacionamentoReceitaOrcamentaria != null ? this.relacionamentoReceitaOrcamentaria.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Requires a relationship to be set; with none, the first getter call throws
        // NullPointerException.
        return this.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG() + " - " + this.getRelacionamentoReceitaOrcamentaria().getDescricaoReceitaOrcamentariaUG();
    }

    // obj must be a ReceitaExcedida. The relationship is bound as an entity, so the count matches
    // the stored relationship row together with the year and month.
    public Query getNamedQuery(Object obj, EntityManager em) {
        ReceitaExcedida entity = (ReceitaExcedida) obj;
        Query q = em.createNamedQuery("ReceitaExcedida.naoDeveExistir");
        q.setParameter("relacionamentoReceitaOrcamentaria", entity.getRelacionamentoReceitaOrcamentaria());
        q.setParameter("ano", entity.getAnoReferencia());
        q.setParameter("mes", entity.getMesReferencia());

        return q;
    }

    // With no relationship, the transient field keeps whatever it held before.
    public void inicializaTransientes() {
        if (relacionamentoReceitaOrcamentaria != null) {
            this.numeroReceitaOrcamentariaUG = relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG();
        }
    }

    // substring(14, 23) reads 0-based indices 14–22, which are columns 15–23, the same nine
    // characters as numeroReceitaOrcamentariaUG. A line shorter than 23 characters, or a null
    // line, is quoted whole instead.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número da Conta Contábil " + row.substring(14, 23);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }

    }
}
