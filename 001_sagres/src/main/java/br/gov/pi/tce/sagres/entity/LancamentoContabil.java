/*
 * JPA entity for a row of TCE.LancamentoContabil: a numbered entry with a date, description,
 * reference year and month, a lancamento type, a movement type, a unidade gestora, and a
 * cascade-managed list of items. numeroLancamento is its sole business key, used alone by the
 * unique constraint, the named query, equals and hashCode. Setters of persistent fields store the
 * value, then fire a change event through the inherited changeSupport. Field annotations give
 * character positions that together cover positions 7 to 174 of a line; montaIdentificadorRegistro
 * reads the number from positions 7 to 14.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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

/**
 * The constraint is on nu_Lancamento alone, so two entries cannot share a number even across
 * different unidades gestoras or years.
 */
@Entity
@Table(name = "LancamentoContabil", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "nu_Lancamento" }) })
@NamedQueries({
// getNamedQuery binds numeroLancamento; a nonzero count means the number is already stored.
@NamedQuery(name = "LancamentoContabil.naoDeveExistir", query = "select count(*) from LancamentoContabil obj where obj.numeroLancamento = :numeroLancamento")
})
public class LancamentoContabil extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_LancamentoContabil", nullable = false)
    private Integer idLancamentoContabil;
    // Positions 25 to 174 span 150 characters, equal to the @Length maximum and the column length.
    // @NotEmpty rejects both null and the empty string.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @FieldDescription(description = "Histórico do registro contábil", start = 25, end = 174)
    @Column(name = "de_Lancamento", nullable = false, length = 150)
    private String descricao;
    // Only the lower bound 2000 is enforced; no upper bound is set.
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
    // Positions 15 to 22 are eight characters.
    @NotNull(message = "A data de lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Lancamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(description = "Data do registro ou lançamento", start = 15, end = 22)
    private Date dataLancamento;
    // Positions 7 to 14 are eight characters, matching the @Length limit and the column length, so
    // a full-width value fits exactly.
    @NotEmpty(message = "O número do lançamento é de preenchimento obrigatório.")
    @Length(max = 8, message = "O número do lançamento deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Lancamento", nullable = false, length = 8)
    @FieldDescription(description = "Nº do registro ou lançamento", start = 7, end = 14)
    private String numeroLancamento;
    // Annotated with entity class TipoLancamento, key type Short and the single position 23; the
    // movement type below uses position 24 the same way.
    @NotNull(message = "O tipo de lançamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoLancamento", referencedColumnName = "id_TipoLancamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCO_TIPO_LANCAMENTO")
    @TypeMapping(entityClass = TipoLancamento.class, start = 23, end = 23, keyType = Short.class)
    private TipoLancamento tipoLancamento;
    @NotNull(message = "O tipo de movimento contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoMovimentoContabil", referencedColumnName = "id_TipoMovimentoContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCO_TIPO_MOVIMENTO")
    @TypeMapping(entityClass = TipoMovimentoContabil.class, start = 24, end = 24, keyType = Short.class)
    private TipoMovimentoContabil tipoMovimentoContabil;
    // Unlike the two type fields, this required relation carries no position annotation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LCO_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    // CascadeType.ALL carries persist, merge, remove and the other operations from this entry to
    // its items. The items own the foreign key through their lancamentoContabil field, so each
    // must point back here.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "lancamentoContabil")
    private List<LancamentoContabilItem> lancamentoContabilItemList;
    
    public LancamentoContabil() {
    }

    public LancamentoContabil(Integer idLancamentoContabil) {
        this.idLancamentoContabil = idLancamentoContabil;
    }

    // Sets columns directly, without change events; the three required relations stay null until
    // they are set.
    public LancamentoContabil(Integer idLancamentoContabil, String deLancamento, Short dtAnoReferencia, Date dtLancamento, Short dtMesReferencia, String nuLancamento) {
        this.idLancamentoContabil = idLancamentoContabil;
        this.descricao = deLancamento;
        this.anoReferencia = dtAnoReferencia;
        this.dataLancamento = dtLancamento;
        this.mesReferencia = dtMesReferencia;
        this.numeroLancamento = nuLancamento;
    }

    public Integer getIdLancamentoContabil() {
        return idLancamentoContabil;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataLancamento() {
        return dataLancamento;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroLancamento() {
        return numeroLancamento;
    }

    public TipoLancamento getTipoLancamento() {
        return tipoLancamento;
    }

    public TipoMovimentoContabil getTipoMovimentoContabil() {
        return tipoMovimentoContabil;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<LancamentoContabilItem> getLancamentoContabilItemList() {
        return lancamentoContabilItemList;
    }

    public void setIdLancamentoContabil(Integer idLancamentoContabil) {
        this.idLancamentoContabil = idLancamentoContabil;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, descricao);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, anoReferencia);
    }

    public void setDataLancamento(Date newValue) {
        Date oldValue = dataLancamento;
        dataLancamento = newValue;
        changeSupport.firePropertyChange("dataLancamento", oldValue, dataLancamento);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, mesReferencia);
    }

    public void setNumeroLancamento(String newValue) {
        String oldValue = numeroLancamento;
        numeroLancamento = newValue;
        changeSupport.firePropertyChange("numeroLancamento", oldValue, numeroLancamento);
    }

    public void setTipoLancamento(TipoLancamento newValue) {
        TipoLancamento oldValue = tipoLancamento;
        tipoLancamento = newValue;
        changeSupport.firePropertyChange("tipoLancamento", oldValue, tipoLancamento);
    }

    public void setTipoMovimentoContabil(TipoMovimentoContabil newValue) {
        TipoMovimentoContabil oldValue = tipoMovimentoContabil;
        tipoMovimentoContabil = newValue;
        changeSupport.firePropertyChange("tipoMovimentoContabil", oldValue, tipoMovimentoContabil);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, unidadeGestora);
    }

    // Replaces the list reference without a change event. Items in it are cascaded on persist, but
    // the foreign key comes from each item's own lancamentoContabil field.
    public void setLancamentoContabilItemList(List<LancamentoContabilItem> newValue){
        this.lancamentoContabilItemList = newValue;
    }
    
    // Equality rests on numeroLancamento alone: two entries with the same number are equal
    // whatever their id or other fields, and two entries with a null number are also equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LancamentoContabil other = (LancamentoContabil) obj;
        if ((this.numeroLancamento == null) ? (other.numeroLancamento != null) : !this.numeroLancamento.equals(other.numeroLancamento)) {
            return false;
        }
        return true;
    }

    // For a null number the hash is 53 * 5 = 265; otherwise it is 265 plus the string's hash.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + (this.numeroLancamento != null ? this.numeroLancamento.hashCode() : 0);
        return hash;
    }

    // dataLancamento must be set, because formatting null throws; a null number prints as "null".
    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return "No. " + this.getNumeroLancamento() + " - De " + sdf.format(this.getDataLancamento());
    }
    
    // Takes the number from the argument rather than from this instance; obj must be a
    // LancamentoContabil or the cast throws.
    public Query getNamedQuery(Object obj, EntityManager em){
        LancamentoContabil entity = (LancamentoContabil)obj;
        Query q = em.createNamedQuery("LancamentoContabil.naoDeveExistir");
        q.setParameter("numeroLancamento", entity.getNumeroLancamento());
        
        return q;
    }
    
    // substring(6, 14) reads positions 7 to 14, the numeroLancamento field. A line shorter than 14
    // characters, or a null line, falls into the catch, which returns the line itself in brackets.
    public String montaIdentificadorRegistro(String linha){
        try{
            return " Id: Número do lançamento " + linha.substring(6, 14);
        } catch (Exception ex){
            return "Linha do Arquivo [" + linha + "]";
        }
    }
}
