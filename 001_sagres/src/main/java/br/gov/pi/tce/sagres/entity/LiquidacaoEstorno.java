/*
 * Maps a LiquidacaoEstorno record, linked to an Empenho, to the TCE.LiquidacaoEstorno table, with
 * Bean Validation messages guarding each mandatory column. Field annotations record start and end
 * positions in a fixed-width input row, and montaIdentificadorRegistro slices the same row to
 * label it in messages. The pair of empenho and numeroEstorno acts as the natural key: it backs
 * the unique constraint, the count query built by getNamedQuery, and equals and hashCode. Setters
 * of persistent fields other than the id fire property changes through the inherited
 * changeSupport, while inicializaTransientes fills the three transient fields from the Empenho.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
 * Entidade mapeada para a tabela LiquidacaoEstorno
 */
@Entity
@Table(schema = "TCE", name = "LiquidacaoEstorno", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_Empenho", "nu_Estorno"})})
@NamedQueries(@NamedQuery(name = "LiquidacaoEstorno.naoDeveExistir", 
    query = "select count(*) from LiquidacaoEstorno obj where obj.empenho = :empenho and obj.numeroEstorno = :numeroEstorno"))
public class LiquidacaoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Database-generated identity key, so it is null until the row is inserted; equals and
    // hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_LiquidacaoEstorno", nullable = false)
    private Integer idLiquidacaoEstorno;
    // Required and at most 1000 characters; @NotEmpty rejects both null and the empty string. Its
    // declared row span runs from position 54 to 203.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 1000, message = "A descrição deve ter no máximo 1000 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_LiquidacaoEstorno", nullable = false, length = 1000)
    @FieldDescription(start = 54, end = 203, description = "Histórico do estorno")
    private String descricao;
    // Must be present and at least 2000; no upper bound is set.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Stored as a full timestamp and declared at row positions 30 to 37, an eight-character span.
    @NotNull(message = "A data de estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_EstornoLiquida", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do estorno")
    private Date dataEstorno;
    // Validated to the range 1 through 12, so 0 or 13 fails with the message shown.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Required link to the Empenho, enforced both by validation and by the non-null join column
    // id_Empenho; LAZY fetching means its data may load only on first access. It is the first half
    // of the natural key.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LES_EMPENHO")
    @JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
    @ForeignReference
    private Empenho empenho;

    // Not persisted; copied from the Empenho by inicializaTransientes and declared at row
    // positions 16 to 22, the span montaIdentificadorRegistro reads with substring(15, 22).
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = Empenho.class)
    private String numeroEmpenho;
    // Not persisted; copied from the Empenho's ano and declared at row positions 7 to 10.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = Empenho.class)
    private Short ano;
    // Not persisted; the dotted fieldName mirrors the getter chain
    // getDotacao().getUnidadeOrcamentaria() walked in inicializaTransientes, at row positions 11
    // to 15.
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", targetClass = Empenho.class)
    private String numeroUnidadeOrcamentaria;
    // Second half of the natural key, at most 7 characters, from row positions 23 to 29; only
    // @NotNull applies, so unlike descricao an empty string passes validation.
    @NotNull(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número do estorno")
    private String numeroEstorno;
    // Precision 23 and scale 2 allow 21 integer digits and 2 decimals; the value is declared over
    // the 16-character span 38 to 53 and marked as monetary.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_EstornoLiquida", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor estornado")
    @MonetaryValue
    private BigDecimal valorEstorno;

    /**
     * Nova instância
     */
    public LiquidacaoEstorno() {
    }

    /**
     * Nova instância
     *
     * @param idLiquidacaoEstorno
     *            Chave primária
     */
    public LiquidacaoEstorno(Integer idLiquidacaoEstorno) {
        // Sets only the key; every other field stays null, so the instance fails validation until
        // the required fields are filled.
        this.idLiquidacaoEstorno = idLiquidacaoEstorno;
    }

    /**
     * Nova instância
     *
     * @param idLiquidacaoEstorno
     *            Chave primária
     * @param deLiquidacaoEstorno
     *            Descrição do estorno
     * @param dtAnoReferencia
     *            Ano de Referência
     * @param dtEstornoLiquida
     *            Data do estorno
     * @param dtMesReferencia
     *            Mês de Referência
     * @param idEmpenho
     *            Empenho
     * @param nuEstorno
     *            Número do estorno
     * @param vlEstornoLiquida
     *            Valor do estorno
     */
    public LiquidacaoEstorno(Integer idLiquidacaoEstorno, String deLiquidacaoEstorno, Short dtAnoReferencia, Date dtEstornoLiquida, Short dtMesReferencia, Empenho idEmpenho, String nuEstorno, BigDecimal vlEstornoLiquida) {
        // Assigns fields directly, so none of the property-change events raised by the setters
        // fire here; the transient fields stay null until inicializaTransientes runs.
        this.idLiquidacaoEstorno = idLiquidacaoEstorno;
        this.descricao = deLiquidacaoEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstornoLiquida;
        this.mesReferencia = dtMesReferencia;
        this.empenho = idEmpenho;
        this.numeroEstorno = nuEstorno;
        this.valorEstorno = vlEstornoLiquida;
    }

    /**
     * Getter
     *
     * @return Integer value
     */
    public Integer getIdLiquidacaoEstorno() {
        return idLiquidacaoEstorno;
    }

    /**
     * Getter
     *
     * @return String value
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * Getter
     *
     * @return Short value
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Getter
     *
     * @return Date value
     */
    public Date getDataEstorno() {
        return dataEstorno;
    }

    /**
     * Getter
     *
     * @return Short value
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * Getter
     *
     * @return Empenho value
     */
    public Empenho getEmpenho() {
        return empenho;
    }

    /**
     * Getter
     *
     * @return String value
     */
    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    /**
     * Getter
     *
     * @return BigDecimal value
     */
    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    /**
     * Setter
     *
     * @param idLiquidacaoEstorno
     */
    public void setIdLiquidacaoEstorno(Integer idLiquidacaoEstorno) {
        // Unlike the other persistent setters, changing the key fires no property-change event.
        this.idLiquidacaoEstorno = idLiquidacaoEstorno;
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setDescricao(String newValue) {
        // The old value is captured before the write so listeners receive both the previous and
        // the new value.
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setDataEstorno(Date newValue) {
        Date oldValue = this.dataEstorno;
        this.dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setNumeroEstorno(String newValue) {
        String oldValue = this.numeroEstorno;
        this.numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = this.valorEstorno;
        this.valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    // These transient setters fire no events, matching the fact that the values are copied rather
    // than persisted.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null and for any object whose runtime class differs, so a subclass
        // instance never equals a LiquidacaoEstorno.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LiquidacaoEstorno other = (LiquidacaoEstorno) obj;
        // The reference check covers the same-instance and both-null cases, then Empenho.equals
        // decides. Because the id plays no part, two unsaved instances with the same empenho and
        // numeroEstorno are equal.
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares; with both null the result is 97 * (97 *
        // 5) = 47045. Changing either field changes the hash, so an instance should not be altered
        // while held in a hash-based collection.
        int hash = 5;
        hash = 97 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        hash = 97 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Shows only the description, which is null until set.
        return getDescricao();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // Reads the key from the obj argument rather than from this; passing an object of another
        // type raises a ClassCastException.
        LiquidacaoEstorno entity = (LiquidacaoEstorno) obj;
        // Binds the same pair as the unique constraint and returns the query unexecuted; running
        // it yields the count of rows already holding that empenho and numeroEstorno.
        Query q = em.createNamedQuery("LiquidacaoEstorno.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        return q;
    }

    @Override
    public void inicializaTransientes() {
        // Does nothing when no Empenho is set; otherwise reading the LAZY association here may
        // load it, so a persistence context must still be open.
        if (empenho != null) {
            this.numeroEmpenho = empenho.getNumeroEmpenho();
            this.ano = empenho.getAno();
            // Requires the Empenho to have a dotacao with a unidade orcamentaria, since this chain
            // is walked with no null check.
            this.numeroUnidadeOrcamentaria = empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        // substring(15, 22) takes 1-based characters 16 to 22 and substring(22, 29) takes
        // characters 23 to 29, the spans declared for numeroEmpenho and numeroEstorno; a
        // 20-character row, for example, fails at the first call.
        try {
            return " Id: Número do empenho " + row.substring(15, 22) + ", Número do estorno " + row.substring(22, 29);
        } catch (Exception ex) {
            // Any failure, such as a row shorter than 29 characters or a null row, falls back to
            // echoing the whole row, which prints as null when the row is null.
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
