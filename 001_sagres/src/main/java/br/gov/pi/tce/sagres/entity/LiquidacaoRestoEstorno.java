/*
 * Maps one row of the TCE.LiquidacaoRestoEstorno table, a reversal tied to a RestoInscrito, and
 * describes how to read it from a fixed-width text line. @FieldDescription gives the character
 * span of each persisted field, and @TransientSource marks fields that are not stored and whose
 * spans belong to RestoInscrito. equals, hashCode and the duplicate check in getNamedQuery all use
 * the pair restoInscrito plus numeroEstorno, the same pair the table constraint keeps unique.
 * Setters of persisted fields announce changes through the inherited changeSupport. The three
 * transient fields are filled either by their plain setters or by inicializaTransientes from the
 * loaded RestoInscrito.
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
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
@Table(name = "LiquidacaoRestoEstorno", schema = "TCE", uniqueConstraints = {
@UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_Estorno"})})
@NamedQueries({
@NamedQuery(name = "LiquidacaoRestoEstorno.naoDeveExistir", query = "select count(*) from LiquidacaoRestoEstorno obj where obj.restoInscrito = :restoInscrito and obj.numeroEstorno = :numeroEstorno")})
public class LiquidacaoRestoEstorno extends EntityTCE implements Serializable
{

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this on insert, so it stays null on a new instance
    // until it is persisted, unless a constructor sets it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RestoInscritoEstorno", nullable = false)
    private Integer idRestoInscritoEstorno;
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 150)
    @FieldDescription(start = 54, end = 203, description = "Número do estorno")
    private String descricao;
    // Only a lower bound of 2000 is checked, so the year has no upper limit, unlike mesReferencia,
    // which must lie in 1 to 12.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_EstornoLiquidacaoResto", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do estorno")
    private Date dataEstorno;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Together with restoInscrito this forms the unique key, so the same number may repeat under
    // different RestoInscrito rows but not under one. @Length caps it at 7 characters, the width
    // of the 23 to 29 span.
    @NotNull(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número do estorno")
    private String numeroEstorno;
    // Stored with precision 23 and scale 2, so amounts keep two decimal places in the column.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Estorno", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do estorno")
    @MonetaryValue
    private BigDecimal valorEstorno;
    // The RestoInscrito is loaded lazily, on first access. It is required both by validation and
    // by the non-null join column.
    @NotNull(message = "O resto a que esta liquidação se refere é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LRS_RESTO_INSCRITO")
    @ForeignReference
    private RestoInscrito restoInscrito;

    // Not stored. The span 16 to 22 and the source field numeroEmpenho of RestoInscrito describe
    // where the value comes from, and inicializaTransientes copies it from restoInscrito.
    @Transient
    @TransientSource(start = 16, end=22, fieldName = "numeroEmpenho", targetClass = RestoInscrito.class)
    private String numeroEmpenho;
    @Transient
    @TransientSource(start = 7, end=10, fieldName = "ano", targetClass = RestoInscrito.class)
    private Short ano;
    @Transient
    @TransientSource(start = 11, end=15, fieldName = "unidadeOrcamentaria", targetClass = RestoInscrito.class)
    private String unidadeOrcamentaria;
 
    public LiquidacaoRestoEstorno()
    {
    }

    public LiquidacaoRestoEstorno(Integer idRestoInscritoEstorno)
    {
        this.idRestoInscritoEstorno = idRestoInscritoEstorno;
    }

    // Leaves restoInscrito null, so setRestoInscrito must be called before the entity can pass the
    // @NotNull check. Until then, equals treats any two instances with the same numeroEstorno as
    // equal.
    public LiquidacaoRestoEstorno(Integer idRestoInscritoEstorno, String deEstorno, Short dtAnoReferencia, Date dtEstornoLiquidacaoResto, Short dtMesReferencia, String nuEstorno, BigDecimal vlEstorno)
    {
        this.idRestoInscritoEstorno = idRestoInscritoEstorno;
        this.descricao = deEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstornoLiquidacaoResto;
        this.mesReferencia = dtMesReferencia;
        this.numeroEstorno = nuEstorno;
        this.valorEstorno = vlEstorno;
    }

    public Integer getIdRestoInscritoEstorno()
    {
        return idRestoInscritoEstorno;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public Short getAnoReferencia()
    {
        return anoReferencia;
    }

    public Date getDataEstorno()
    {
        return dataEstorno;
    }

    public Short getMesReferencia()
    {
        return mesReferencia;
    }

    public String getNumeroEstorno()
    {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno()
    {
        return valorEstorno;
    }

    public RestoInscrito getRestoInscrito()
    {
        return restoInscrito;
    }

    // Like every setter of a persisted field here, this keeps the old value before assigning, so
    // the event handed to changeSupport carries both the previous and the new value.
    public void setIdRestoInscritoEstorno(Integer newValue)
    {
        Integer oldValue = this.idRestoInscritoEstorno;
        this.idRestoInscritoEstorno = newValue;
        changeSupport.firePropertyChange("idRestoInscritoEstorno", oldValue, newValue);
    }

    public void setDescricao(String newValue)
    {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue)
    {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEstorno(Date newValue)
    {
        Date oldValue = this.dataEstorno;
        this.dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue)
    {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroEstorno(String newValue)
    {
        String oldValue = this.numeroEstorno;
        this.numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public void setValorEstorno(BigDecimal newValue)
    {
        BigDecimal oldValue = this.valorEstorno;
        this.valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue)
    {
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

    // Transient setters assign directly and fire no change event, unlike the persisted setters
    // above.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }
    
    // Two instances are equal when both numeroEstorno and restoInscrito match, with null matching
    // null. The id and the amounts are ignored, so a new unsaved object equals a stored one with
    // the same key. The getClass check makes instances of any subclass unequal to this class.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LiquidacaoRestoEstorno other = (LiquidacaoRestoEstorno) obj;
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        // Returns early when both hold the same reference, both null included, and only then falls
        // back to RestoInscrito's own equals.
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    // Uses the same two fields as equals, so equal objects hash alike. With both fields null, 37 *
    // 7 gives 259, then 37 * 259 gives 9583.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        hash = 37 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    // Returns descricao unchanged, which is null while no description has been set.
    @Override
    public String toString()
    {
        return getDescricao();
    }

    // Builds, without running it, the count query for rows with the given entity's restoInscrito
    // and numeroEstorno; a count above zero means the pair is already stored. obj must be a
    // LiquidacaoRestoEstorno, or the cast throws ClassCastException.
    public javax.persistence.Query getNamedQuery(Object obj, javax.persistence.EntityManager em)
    {
        LiquidacaoRestoEstorno entity = (LiquidacaoRestoEstorno) obj;
        javax.persistence.Query q = em.createNamedQuery("LiquidacaoRestoEstorno.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        
        return q;
    }

    // Copies the three display fields from restoInscrito. When restoInscrito is null, the current
    // transient values stay as they are. Because the association is lazy, the getters may need to
    // load RestoInscrito, so call this while that loading can still happen.
    public void inicializaTransientes()
    {
        if (this.restoInscrito != null) {
            this.numeroEmpenho = restoInscrito.getNumeroEmpenho();
            this.ano = restoInscrito.getAno();
            this.unidadeOrcamentaria = restoInscrito.getUnidadeOrcamentaria();
        }
    }

    // Builds a short label naming the empenho and estorno numbers of a raw file line, so the
    // record can be identified.
    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(15, 22) takes the seven characters at 0-based indices 15 to 21, the same
            // span as start 16, end 22 on numeroEmpenho counted from 1. substring(22, 29) likewise
            // matches the 23 to 29 span of numeroEstorno.
            return (" Id: Número do empenho " + row.substring(15, 22) + ", Número do estorno " + row.substring(22, 29));
        } catch (Exception ex){
            // Reached when row is null or shorter than 29 characters. The whole line is echoed
            // instead, and a null row shows as "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
