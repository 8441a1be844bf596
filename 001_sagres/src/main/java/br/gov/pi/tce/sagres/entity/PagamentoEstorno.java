/*
 * Maps one reversal of a payment against an Empenho to the TCE.PagamentoEstorno table, with Bean
 * Validation messages in Portuguese and annotations tying fields to spans of a fixed-width record
 * row. The setters for persistent fields report old and new values through changeSupport, which is
 * inherited from EntityTCE. The three transient fields are filled from the linked Empenho by
 * inicializaTransientes. Identity for equals, hashCode and the duplicate-count query is the pair
 * of empenho and numeroEstorno, the same pair the table's unique constraint covers. The generated
 * id plays no part in that identity.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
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

/**
 * Estorno de pagamento de um empenho, identificado pelo empenho e pelo número do estorno.
 */
@Entity
@Table(name = "PagamentoEstorno", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_Empenho", "nu_Estorno"})
})
@NamedQueries({
    // Counts rows sharing the given empenho and reversal number; a non-zero result means the pair
    // already exists, the same condition the unique constraint above rejects.
    @NamedQuery(name = "PagamentoEstorno.naoDeveExistir",
    query = "select count(*) from PagamentoEstorno obj where obj.empenho = :empenho and obj.numeroEstorno = :numeroEstorno")
})
public class PagamentoEstorno extends EntityTCE implements Serializable
{

    private static final long serialVersionUID = 1L;

    // Assigned by the database identity column on insert, so it is null on new instances until
    // they are persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentoEstorno", nullable = false)
    private Integer idPagamentoEstorno;

    // Validation allows up to 1000 characters, while the record span 54 to 203 covers 150
    // positions.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 1000, message = "A descrição deve ter no máximo 1000 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_estornoPagamento", nullable = false, length = 1000)
    @FieldDescription(start = 54, end = 203, description = "Histórico do estorno")
    private String descricao;

    // Only a lower bound of 2000 is enforced, so any later year passes the Range check.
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

    @NotNull(message = "A data de estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_PagamentoEstorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do Estorno")
    private Date dataEstorno;

    // Required, lazily loaded link joined through id_Empenho to the Empenho's id_Empenhos column;
    // it is half of this entity's identity in equals and hashCode.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PET_EMPENHO")
    @JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
    @ForeignReference
    private Empenho empenho;

    // Not persisted; inicializaTransientes fills it from empenho.getNumeroEmpenho(), and its span
    // 16 to 22 is the one montaIdentificadorRegistro cuts with substring(15, 22).
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = Empenho.class)
    private String numeroEmpenho;

    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = Empenho.class)
    private Short ano;

    // The fieldName path names the same getter chain that inicializaTransientes walks through
    // dotacao and unidadeOrcamentaria.
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", targetClass = Empenho.class)
    private String numeroUnidadeOrcamentaria;

    // The 7-character limit equals the width of the span 23 to 29, which
    // montaIdentificadorRegistro reads with substring(22, 29).
    @NotEmpty(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número do estorno")
    private String numeroEstorno;

    // Stored with 23 digits of precision, 2 of them after the decimal point.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_EstornoPagamento", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do estorno")
    @MonetaryValue
    private BigDecimal valorEstorno;

    // No-argument constructor that JPA needs in order to instantiate loaded rows.
    public PagamentoEstorno()
    {
    }

    public PagamentoEstorno(Integer idPagamentoEstorno)
    {
        this.idPagamentoEstorno = idPagamentoEstorno;
    }

    // Assigns fields directly, so unlike the setters it fires no property change events and leaves
    // the transient fields null.
    public PagamentoEstorno(Integer idPagamentoEstorno, String deestornoPagamento, Short dtAnoReferencia, Short dtMesReferencia, Date dtPagamentoEstorno, Empenho idEmpenho, String nuEstorno, BigDecimal vlEstornoPagamento)
    {
        this.idPagamentoEstorno = idPagamentoEstorno;
        this.descricao = deestornoPagamento;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataEstorno = dtPagamentoEstorno;
        this.empenho = idEmpenho;
        this.numeroEstorno = nuEstorno;
        this.valorEstorno = vlEstornoPagamento;
    }

    public Integer getIdPagamentoEstorno()
    {
        return idPagamentoEstorno;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public Short getAnoReferencia()
    {
        return anoReferencia;
    }

    public Short getMesReferencia()
    {
        return mesReferencia;
    }

    public Date getDataEstorno()
    {
        return dataEstorno;
    }

    public Empenho getEmpenho()
    {
        return empenho;
    }

    public String getNumeroEstorno()
    {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno()
    {
        return valorEstorno;
    }

    // Unlike the setters for the persistent fields below, the id setter fires no change event.
    public void setIdPagamentoEstorno(Integer idPagamentoEstorno)
    {
        this.idPagamentoEstorno = idPagamentoEstorno;
    }

    public void setDescricao(String newValue)
    {
        String oldValue = this.descricao;
        this.descricao = newValue;
        // The old value is captured before assignment so listeners receive both the previous and
        // the new value.
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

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

    public void setDataEstorno(Date newValue)
    {
        Date oldValue = this.dataEstorno;
        this.dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue)
    {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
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

    /**
     * @return the numeroEmpenho
     */
    public String getNumeroEmpenho()
    {
        return numeroEmpenho;
    }

    /**
     * @return the ano
     */
    public Short getAno()
    {
        return ano;
    }

    /**
     * @return the numeroUnidadeOrcamentaria
     */
    public String getNumeroUnidadeOrcamentaria()
    {
        return numeroUnidadeOrcamentaria;
    }

    /**
     * @param numeroEmpenho the numeroEmpenho to set
     */
    public void setNumeroEmpenho(String numeroEmpenho)
    {
        // The transient setters only assign and fire no change events.
        this.numeroEmpenho = numeroEmpenho;
    }

    /**
     * @param ano the ano to set
     */
    public void setAno(Short ano)
    {
        this.ano = ano;
    }

    /**
     * @param numeroUnidadeOrcamentaria the numeroUnidadeOrcamentaria to set
     */
    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria)
    {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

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
        final PagamentoEstorno other = (PagamentoEstorno) obj;
        // Empenhos match when they are the same reference or when this one is non-null and equals
        // the other's, so two null empenhos count as equal.
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho)))
        {
            return false;
        }
        // Same rule for the reversal number: both null is equal, otherwise String.equals decides.
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        // Combines exactly the two fields equals compares, with null counting as 0, so equal
        // objects hash alike; with both fields null, hash goes 5, then 83 * 5 = 415, then 83 * 415
        // = 34445.
        hash = 83 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        hash = 83 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString()
    {
        // Returns the description, which stays null until it is set.
        return getDescricao();
    }

    @Override
    public javax.persistence.Query getNamedQuery(Object obj, EntityManager em)
    {
        // The cast throws ClassCastException if obj is not a PagamentoEstorno.
        PagamentoEstorno entity = (PagamentoEstorno) obj;
        Query q = em.createNamedQuery("PagamentoEstorno.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());

        // The query is returned unexecuted, leaving execution and reading of the count to the
        // caller.
        return q;
    }

    @Override
    public void inicializaTransientes()
    {
        // When empenho is null nothing is filled, so the transient fields keep whatever values
        // they had.
        if (empenho != null)
        {
            this.numeroEmpenho = empenho.getNumeroEmpenho();
            this.ano = empenho.getAno();
            // Walks dotacao and unidadeOrcamentaria without null checks, so a missing link in that
            // chain throws NullPointerException; because empenho is lazy, these reads may load it
            // from the database.
            this.numeroUnidadeOrcamentaria = empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row)
    {
        try
        {
            // Substrings are zero-based and end-exclusive, so substring(15, 22) takes characters
            // 16 to 22 and substring(22, 29) takes characters 23 to 29, matching the numeroEmpenho
            // and numeroEstorno spans; a row must have at least 29 characters to yield both
            // 7-character pieces.
            return " Id: Número Empenho " + row.substring(15, 22) + ", Número do estorno " + row.substring(22, 29);
        }
        catch (Exception ex)
        {
            // A null row or one shorter than 29 characters throws inside the try, so the whole row
            // is echoed instead, with a null row printing as null.
            return "Linha do Arquivo [" + row + "]";
        }

    }
}
