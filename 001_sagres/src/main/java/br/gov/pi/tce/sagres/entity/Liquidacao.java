/*
 * Maps a Liquidacao tied to one Empenho to the TCE.Liquidacao table. It holds the number, date,
 * reference month and year, amount, fiscal document data and UnidadeGestora. Most fields carry
 * start and end annotations that tie them to character spans of a text row. numeroEmpenho, ano and
 * numeroUnidadeOrcamentaria are not stored; inicializaTransientes fills them from empenho and its
 * dotacao chain. The pair empenho and numeroLiquidacao forms the unique constraint, the key
 * counted by the query from getNamedQuery, the basis of equals and hashCode, and what
 * montaIdentificadorRegistro cuts from a raw row. Persistent setters other than the id setter
 * report changes through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;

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

@Entity
@Table(name = "Liquidacao", schema = "TCE",
        uniqueConstraints = {
            @UniqueConstraint(columnNames = {"id_Empenhos", "nu_Liquidacao"})})
@NamedQueries(value = {
    @NamedQuery(name = "Liquidacao.naoDeveExistir",
            query = "select count(*) from Liquidacao obj "
                + "where obj.empenho = :empenho and "
                + "obj.numeroLiquidacao = :numeroLiquidacao")})
public class Liquidacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the database identity column on insert, so it is null until persisted. Neither
    // equals nor hashCode uses it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Liquidacao", nullable = false)
    private Integer idLiquidacao;

    // Only a lower bound of 2000 is declared, so later years all pass. Null is rejected by
    // @NotNull.
    @Range(min = 2000,
            message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Stored as a timestamp. Its span 30 to 37 covers eight characters of the row.
    @NotNull(message = "A data de liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Liquida", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37,
            description = "Data da liquidação")
    private Date dataLiquidacao;

    // Accepts 1 through 12 inclusive. Null is rejected by @NotNull.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Must be non-empty and at most 20 characters, which is exactly the width of its span 55 to
    // 74.
    @NotEmpty(message = "O número do documento é de preenchimento obrigatório.")
    @Length(max = 20,
            message = "O número do documento deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Documento", nullable = false, length = 20)
    @FieldDescription(start = 55, end = 74,
            description = "Número do Documento")
    private String numeroDocumento;

    // Part of the unique key with empenho. Its span 23 to 29 (seven characters) is what
    // montaIdentificadorRegistro reads with substring(22, 29).
    @NotNull(message = "O número da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Liquidacao", nullable = false)
    @FieldDescription(start = 23, end = 29,
            description = "Número da liquidação")
    private Integer numeroLiquidacao;

    // Optional. The column allows up to 50 characters, while the span 75 to 79 covers only 5.
    @Length(max = 50,
            message = "O número de série do documento deve ter no máximo 50 caracteres.")
    @Column(name = "nu_serieDocumento", length = 50)
    @FieldDescription(start = 75, end = 79,
            description = "Serio do documento")
    private String numeroSerieDocumento;

    // Optional, but a present value must be exactly two characters, matching the span 80 to 81.
    // Null passes, since Length checks only non-null values.
    @Length(min = 2, max = 2,
            message = "A UF do documento deve ter exatamente 2 caracteres.")
    @Column(name = "uf_documento", length = 2)
    @FieldDescription(start = 80, end = 81, description = "UF do documento")
    private String ufDocumento;

    // The span 38 to 53 is 16 characters. Precision 23 with scale 2 leaves 21 digits before the
    // decimal point.
    @NotNull(message = "O valor da liquidação é de preenchimento obrigatório.")
    @Column(name = "vl_Liquida", precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53,
            description = "Valor da liquidação")
    @MonetaryValue
    private BigDecimal valorLiquidacao;

    // Required and loaded lazily. Besides forming the unique key, it is the source from which
    // inicializaTransientes fills the three transient fields below.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenhos",
            referencedColumnName = "id_Empenhos",
            nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LQI_EMPENHO")
    @ForeignReference
    private Empenho empenho;

    // Not persisted. Its span 16 to 22 is what montaIdentificadorRegistro reads with substring(15,
    // 22), and inicializaTransientes copies it from empenho.
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho",
            targetClass = Empenho.class)
    private String numeroEmpenho;

    // Not persisted. It covers four characters, positions 7 to 10, and is copied from empenho's
    // ano.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano",
            targetClass = Empenho.class)
    private Short ano;

    // Not persisted. Its fieldName is a dotted path that mirrors the getter chain
    // inicializaTransientes follows from empenho through dotacao and unidadeOrcamentaria.
    @Transient
    @TransientSource(start = 11, end = 15,
            fieldName = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria",
            targetClass = Empenho.class)
    private String numeroUnidadeOrcamentaria;

    // Optional association, keyed by the single character at position 54 read as an Integer.
    @JoinColumn(name = "id_TipoDocumento",
            referencedColumnName = "id_TipoDocumento")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LQI_TIPO_DOC_FISCAL")
    @TypeMapping(entityClass = TipoDocumentoFiscal.class,
            start = 54, end = 54,
            keyType = Integer.class)
    private TipoDocumentoFiscal tipoDocumento;

    // Required, yet it has no row span in this class, and nothing here assigns it except
    // setUnidadeGestora.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora",
            referencedColumnName = "id_UGestora",
            nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LQI_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Liquidacao() {
    }

    public Liquidacao(Integer idLiquidacao) {
        this.idLiquidacao = idLiquidacao;
    }

    // Leaves valorLiquidacao, empenho and unidadeGestora null. All three are @NotNull, so they
    // must be set before validation passes.
    public Liquidacao(Integer idLiquidacao, Short dtAnoReferencia, Date dtLiquida,
            Short dtMesReferencia, String nuDocumento, Integer nuLiquidacao) {
        this.idLiquidacao = idLiquidacao;
        this.anoReferencia = dtAnoReferencia;
        this.dataLiquidacao = dtLiquida;
        this.mesReferencia = dtMesReferencia;
        this.numeroDocumento = nuDocumento;
        this.numeroLiquidacao = nuLiquidacao;
    }

    public Integer getIdLiquidacao() {
        return idLiquidacao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataLiquidacao() {
        return dataLiquidacao;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public Integer getNumeroLiquidacao() {
        return numeroLiquidacao;
    }

    public String getNumeroSerieDocumento() {
        return numeroSerieDocumento;
    }

    public String getUfDocumento() {
        return ufDocumento;
    }

    public BigDecimal getValorLiquidacao() {
        return valorLiquidacao;
    }

    public Empenho getEmpenho() {
        return empenho;
    }

    public TipoDocumentoFiscal getTipoDocumento() {
        return tipoDocumento;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    // Fires no property change, and neither do the three transient setters.
    public void setIdLiquidacao(Integer idLiquidacao) {
        this.idLiquidacao = idLiquidacao;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        // Fired after the field is updated, with the previous value passed along, so listeners on
        // the inherited changeSupport can compare old and new.
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataLiquidacao(Date newValue) {
        Date oldValue = dataLiquidacao;
        dataLiquidacao = newValue;
        changeSupport.firePropertyChange("dataLiquidacao", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroDocumento(String newValue) {
        String oldValue = numeroDocumento;
        numeroDocumento = newValue;
        changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
    }

    public void setNumeroLiquidacao(Integer newValue) {
        Integer oldValue = numeroLiquidacao;
        numeroLiquidacao = newValue;
        changeSupport.firePropertyChange("numeroLiquidacao", oldValue, newValue);
    }

    public void setNumeroSerieDocumento(String newValue) {
        String oldValue = numeroSerieDocumento;
        numeroSerieDocumento = newValue;
        changeSupport.firePropertyChange("numeroSerieDocumento", oldValue, newValue);
    }

    public void setUfDocumento(String newValue) {
        String oldValue = ufDocumento;
        ufDocumento = newValue;
        changeSupport.firePropertyChange("ufDocumento", oldValue, newValue);
    }

    public void setValorLiquidacao(BigDecimal newValue) {
        BigDecimal oldValue = valorLiquidacao;
        valorLiquidacao = newValue;
        changeSupport.firePropertyChange("valorLiquidacao", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = empenho;
        empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public void setTipoDocumento(TipoDocumentoFiscal newValue) {
        TipoDocumentoFiscal oldValue = tipoDocumento;
        tipoDocumento = newValue;
        changeSupport.firePropertyChange("tipoDocumento", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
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

    @Override
    public boolean equals(Object obj) {
        // Compares only numeroLiquidacao and empenho, the same pair as the unique constraint; the
        // id and all other fields are ignored. The classes must match exactly.
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final Liquidacao other = (Liquidacao) obj;
        // The reference test only lets identical objects or two nulls through early. When the
        // references differ, Integer.equals decides, so two distinct Integer objects holding the
        // same value still match.
        if (this.numeroLiquidacao != other.numeroLiquidacao
                && (this.numeroLiquidacao == null || !this.numeroLiquidacao.equals(other.numeroLiquidacao))) {
            return false;
        }
        if (this.empenho != other.empenho
                && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // It uses the same pair as equals. With numeroLiquidacao 5 and no empenho: 67 * 7 + 5 =
        // 474, then 67 * 474 = 31758.
        int hash = 7;
        hash = 67 * hash + (this.numeroLiquidacao != null ? this.numeroLiquidacao.hashCode() : 0);
        hash = 67 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // empenho is dereferenced without a check, so it must be set.
        return "No. Liquidação: " + this.getNumeroLiquidacao()
                + " No. Empenho: " + this.getEmpenho().getNumeroEmpenho();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager entityManager) {
        // The cast requires obj to be a Liquidacao. A nonzero count from the query means a row
        // with the same empenho and numeroLiquidacao already exists.
        Liquidacao entity = (Liquidacao) obj;
        Query q = entityManager.createNamedQuery("Liquidacao.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroLiquidacao", entity.getNumeroLiquidacao());
        return q;
    }

    @Override
    public void inicializaTransientes() {
        // Runs only when empenho is set. Inside, empenho.getDotacao().getUnidadeOrcamentaria() is
        // followed without checks, so both links must be non-null.
        if (this.empenho != null) {
            this.numeroEmpenho = this.empenho.getNumeroEmpenho();
            this.ano = this.empenho.getAno();
            this.numeroUnidadeOrcamentaria =
                    this.empenho.getDotacao().getUnidadeOrcamentaria()
                    .getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(15, 22) gives characters 16 to 22 and substring(22, 29) gives characters
            // 23 to 29, counted from 1. These match the spans of numeroEmpenho and
            // numeroLiquidacao, so the row needs at least 29 characters.
            return " Id: Número do Empenho " + row.substring(15, 22) + ", "
                    + "Número da liquidação " + row.substring(22, 29);
        } catch (Exception ex) {
            // Reached when the row is too short or null, since substring then throws. The label
            // then echoes the whole row instead.
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
