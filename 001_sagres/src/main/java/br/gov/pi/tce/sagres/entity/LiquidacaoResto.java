/*
 * Maps a LiquidacaoResto record, linked to a RestoInscrito and optionally to a
 * TipoDocumentoFiscal, to the TCE.LiquidacaoResto table, with Bean Validation messages on the
 * required columns. Annotations give each imported field its span in a fixed-width row, and
 * montaIdentificadorRegistro slices that row to label it. The pair of restoInscrito and
 * numeroLiquidacao serves as the natural key: it backs the unique constraint, the count query
 * returned by getNamedQuery, and equals and hashCode. Persistent setters other than the id fire
 * property changes through the inherited changeSupport, and inicializaTransientes copies three
 * display fields from the RestoInscrito.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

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
 * Entidade mapeada para a tabela LiquidacaoResto
 */
@Entity
@Table(schema = "TCE", name = "LiquidacaoResto", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_Liquidacao"})})
@NamedQueries(@NamedQuery(name = "LiquidacaoResto.naoDeveExistir", 
    query = "select count(*) from LiquidacaoResto obj where obj.restoInscrito = :restoInscrito and obj.numeroLiquidacao = :numeroLiquidacao"))
public class LiquidacaoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Database-generated identity key, null until the row is inserted; equals and hashCode ignore
    // it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_LiquidacaoRestos", nullable = false)
    private Integer idLiquidacaoRestos;
    // Must be present and at least 2000; no upper bound is set.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Stored as a full timestamp and declared at row positions 30 to 37.
    @NotNull(message = "A data da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Liquida", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data da liquidação")
    private Date dataLiquidacao;
    // Validated to 1 through 12, so 0 or 13 fails with the message shown.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Optional link: neither a validation constraint nor the join column requires it. The mapping
    // annotation names TipoDocumentoFiscal, the one-character span 54 to 54 and an Integer key
    // type, joined on id_TipoDocumento.
    @JoinColumn(name = "id_TipoDocumentoFiscal", referencedColumnName = "id_TipoDocumento")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LRE_TIPO_DOC_FISCAL")
    @TypeMapping(entityClass = TipoDocumentoFiscal.class, start = 54, end = 54, keyType = Integer.class)
    private TipoDocumentoFiscal tipoDocumentoFiscal;
    // Required and non-empty, up to 20 characters; positions 55 to 74 span exactly 20 characters.
    @NotEmpty(message = "O número do documento é de preenchimento obrigatório.")
    @Length(max = 20, message = "O número do documento deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_documento", nullable = false, length = 20)
    @FieldDescription(start = 55, end = 74, description = "Número do Documento")
    private String numeroDocumento;
    // Integer second half of the natural key, declared over the seven-character span 23 to 29.
    @NotNull(message = "O número da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Liquidacao", nullable = false)
    @FieldDescription(start = 23, end = 29, description = "Número da liquidação")
    private Integer numeroLiquidacao;
    // Optional; @Length treats null as valid, and a present value may hold up to 5 characters from
    // positions 75 to 79.
    @Length(max = 5, message = "O número de série do documento deve ter no máximo 5 caracteres.")
    @Column(name = "nu_serieDocumento", length = 5)
    @FieldDescription(start = 75, end = 79, description = "Serie do documento")
    private String numeroSerieDocumento;
    // Optional, but a present value must be exactly 2 characters, so a one-character or
    // three-character value fails while null passes; declared at positions 80 to 81.
    @Length(min = 2, max = 2, message = "A UF do documento deve ter exatamente 2 caracteres.")
    @Column(name = "uf_documento", length = 2)
    @FieldDescription(start = 80, end = 81, description = "UF do documento")
    private String ufDocumento;
    // Required by validation; precision 23 and scale 2 give 21 integer digits and 2 decimals,
    // declared over the 16-character span 38 to 53 and marked as monetary.
    @NotNull(message = "O valor da liquidação é de preenchimento obrigatório.")
    @Column(name = "vl_Liquidacao", precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor da liquidação")
    @MonetaryValue
    private BigDecimal valorLiquidacao;
    // Required parent link through the non-null join column id_RestosInscritos, loaded lazily; it
    // is the first half of the natural key.
    @NotNull(message = "O resto a que esta liquidação se refere é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LRE_RESTO_INSCRITO")
    @ForeignReference
    private RestoInscrito restoInscrito;

    // Not persisted; copied from the RestoInscrito and declared at positions 16 to 22, the span
    // montaIdentificadorRegistro reads with substring(15, 22).
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = RestoInscrito.class)
    private String numeroEmpenho;
    // Not persisted; the year copied from the RestoInscrito, declared at positions 7 to 10.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = RestoInscrito.class)
    private Short ano;
    // Not persisted; the plain fieldName matches the single getter read on RestoInscrito in
    // inicializaTransientes, at positions 11 to 15.
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "unidadeOrcamentaria", targetClass = RestoInscrito.class)
    private String unidadeOrcamentaria;

    /**
     * Nova instância
     */
    public LiquidacaoResto() {
    }

    /**
     * Nova instância
     *
     * @param idLiquidacaoRestos
     *            Chave primária
     */
    public LiquidacaoResto(Integer idLiquidacaoRestos) {
        // Sets only the key; every other field stays null until assigned.
        this.idLiquidacaoRestos = idLiquidacaoRestos;
    }

    /**
     * Nova instância
     *
     * @param idLiquidacaoRestos
     *            Chave primária
     * @param dtAnoReferencia
     *            Ano de referência
     * @param dtLiquida
     *            Data da liquidação
     * @param dtMesReferencia
     *            Mês de referência
     * @param nuDocumento
     *            Número do documento
     * @param nuLiquidacao
     *            Número da liquidação
     */
    public LiquidacaoResto(Integer idLiquidacaoRestos, Short dtAnoReferencia, Date dtLiquida, Short dtMesReferencia, String nuDocumento, Integer nuLiquidacao) {
        // Leaves valorLiquidacao and restoInscrito null although both are @NotNull, so callers
        // must set them before validation; fields are assigned directly and fire no
        // property-change events.
        this.idLiquidacaoRestos = idLiquidacaoRestos;
        this.anoReferencia = dtAnoReferencia;
        this.dataLiquidacao = dtLiquida;
        this.mesReferencia = dtMesReferencia;
        this.numeroDocumento = nuDocumento;
        this.numeroLiquidacao = nuLiquidacao;
    }

    /**
     * Getter
     *
     * @return Integer value
     */
    public Integer getIdLiquidacaoRestos() {
        return idLiquidacaoRestos;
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
    public Date getDataLiquidacao() {
        return dataLiquidacao;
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
     * @return TipoDocumentoFiscal value
     */
    public TipoDocumentoFiscal getTipoDocumentoFiscal() {
        return tipoDocumentoFiscal;
    }

    /**
     * Getter
     *
     * @return String value
     */
    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    /**
     * Getter
     *
     * @return Integer value
     */
    public Integer getNumeroLiquidacao() {
        return numeroLiquidacao;
    }

    /**
     * Getter
     *
     * @return String value
     */
    public String getNumeroSerieDocumento() {
        return numeroSerieDocumento;
    }

    /**
     * Getter
     *
     * @return String value
     */
    public String getUfDocumento() {
        return ufDocumento;
    }

    /**
     * Getter
     *
     * @return BigDecimal value
     */
    public BigDecimal getValorLiquidacao() {
        return valorLiquidacao;
    }

    /**
     * Getter
     *
     * @return RestoInscrito value
     */
    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setIdLiquidacaoRestos(Integer newValue) {
        // Changing the key fires no property-change event, unlike the other persistent setters.
        this.idLiquidacaoRestos = newValue;
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setAnoReferencia(Short newValue) {
        // The old value is read before the write so listeners receive both the previous and the
        // new value.
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setDataLiquidacao(Date newValue) {
        Date oldValue = this.dataLiquidacao;
        this.dataLiquidacao = newValue;
        changeSupport.firePropertyChange("dataLiquidacao", oldValue, newValue);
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
    public void setTipoDocumentoFiscal(TipoDocumentoFiscal newValue) {
        // Null is an accepted value here, since the association is optional.
        TipoDocumentoFiscal oldValue = this.tipoDocumentoFiscal;
        this.tipoDocumentoFiscal = newValue;
        changeSupport.firePropertyChange("tipoDocumentoFiscal", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setNumeroDocumento(String newValue) {
        String oldValue = this.numeroDocumento;
        this.numeroDocumento = newValue;
        changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setNumeroLiquidacao(Integer newValue) {
        Integer oldValue = this.numeroLiquidacao;
        this.numeroLiquidacao = newValue;
        changeSupport.firePropertyChange("numeroLiquidacao", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setNumeroSerieDocumento(String newValue) {
        String oldValue = this.numeroSerieDocumento;
        this.numeroSerieDocumento = newValue;
        changeSupport.firePropertyChange("numeroSerieDocumento", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setUfDocumento(String newValue) {
        String oldValue = this.ufDocumento;
        this.ufDocumento = newValue;
        changeSupport.firePropertyChange("ufDocumento", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setValorLiquidacao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorLiquidacao;
        this.valorLiquidacao = newValue;
        changeSupport.firePropertyChange("valorLiquidacao", oldValue, newValue);
    }

    /**
     * Setter
     *
     * @param newValue
     */
    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    // These transient setters fire no events, matching the fact that the values are copied rather
    // than persisted.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null and for any object of a different runtime class, so a subclass
        // instance is never equal.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LiquidacaoResto other = (LiquidacaoResto) obj;
        // The reference comparison on Integer short-circuits identical or both-null values;
        // otherwise Integer.equals compares by value, so two separately boxed 1000s still match.
        if (this.numeroLiquidacao != other.numeroLiquidacao && (this.numeroLiquidacao == null || !this.numeroLiquidacao.equals(other.numeroLiquidacao))) {
            return false;
        }
        // RestoInscrito.equals decides the parent match; because the id plays no part, two unsaved
        // records with the same parent and number are equal.
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals; with both null the result is 73 * (73 * 3) = 15987.
        // Altering either field while the instance sits in a HashSet would leave it under the old
        // hash.
        int hash = 3;
        hash = 73 * hash + (this.numeroLiquidacao != null ? this.numeroLiquidacao.hashCode() : 0);
        hash = 73 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Requires restoInscrito to be set, since it is read twice; because the association is
        // LAZY, this may load it.
        return "No. Liquidação: " + getNumeroLiquidacao() + " No. Empenho: " + getRestoInscrito().getNumeroEmpenho() + " Ano:" + getRestoInscrito().getAno();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The key comes from the obj argument rather than from this; an object of another type
        // raises a ClassCastException.
        LiquidacaoResto entity = (LiquidacaoResto) obj;
        // Binds the same pair as the unique constraint and returns the query unexecuted; running
        // it counts the rows already holding that restoInscrito and numeroLiquidacao.
        Query q = em.createNamedQuery("LiquidacaoResto.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroLiquidacao", entity.getNumeroLiquidacao());
        return q;
    }

    @Override
    public void inicializaTransientes() {
        // Does nothing without a parent; otherwise reading the LAZY association may load it, so a
        // persistence context must still be open.
        if (restoInscrito != null) {
            this.numeroEmpenho = restoInscrito.getNumeroEmpenho();
            this.ano = restoInscrito.getAno();
            // Copies the string directly, so only restoInscrito itself must be non-null here.
            this.unidadeOrcamentaria = restoInscrito.getUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(15, 22) and substring(22, 29) pick 1-based characters 16 to 22 and 23 to
            // 29, the spans of numeroEmpenho and numeroLiquidacao; the row must therefore be at
            // least 29 characters long.
            return " Id: Número do empenho " + row.substring(15, 22) + ", Número da liquidação " + row.substring(22, 29);
        } catch (Exception ex) {
            // Any failure, such as a short or null row, falls back to echoing the whole row, which
            // prints as null when the row is null.
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
