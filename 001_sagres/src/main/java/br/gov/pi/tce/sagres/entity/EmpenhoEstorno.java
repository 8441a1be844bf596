/*
 * Maps one row of TCE.EmpenhoEstorno: a required, lazily loaded Empenho plus this row's own
 * number, description, date, value and reference month and year, each with bean-validation limits.
 * Field annotations give each value's span in a fixed-width text record. The three @Transient
 * fields hold Empenho data that inicializaTransientes copies in. Identity is the pair empenho and
 * numeroEstorno, and the unique constraint, the naoDeveExistir count query built by getNamedQuery,
 * equals and hashCode all use that pair. Most setters report changes through the inherited
 * changeSupport; the id and transient setters do not.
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
 * The named query counts rows with the same (id_Empenho, nu_Estorno) pair as the unique
 * constraint, so a count above zero means inserting that pair would break the constraint.
 */
@Entity
@Table(name = "EmpenhoEstorno", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_Empenho", "nu_Estorno"})})
@NamedQueries(value = {
  @NamedQuery(
    name = "EmpenhoEstorno.naoDeveExistir",
    query = "select count(*) from EmpenhoEstorno obj where obj.empenho = :empenho and obj.numeroEstorno = :numeroEstorno")
})
public class EmpenhoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this on insert, so it stays null on a new instance
    // until persisted; the one-argument constructor and the setter can also set it by hand.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_EmpenhoEstorno", nullable = false)
    private Integer idEmpenhoEstorno;

    // The span 54 to 203 counts 150 places inclusively, the same as the length limit. @NotEmpty
    // rejects both null and an empty string.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(
      max = 150,
      message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 150)
    @FieldDescription(
            start = 54,
            end = 203,
            description = "Histórico do estorno")
    private String descricao;

    // Only a lower bound is set, so any year from 2000 up passes. Null is caught separately by
    // @NotNull.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Stored as a full timestamp, though its record span, 30 to 37, is 8 places wide.
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(
            start = 30,
            end = 37,
            description = "Data do estorno")
    private Date dataEstorno;

    // Accepts 1 through 12 inclusive, so 0 or 13 fails with the given message.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Lazily fetched, so the first call to one of its getters may load it from the database. The
    // join targets column id_Empenhos on the Empenho side.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(
        name = "id_Empenho",
        referencedColumnName = "id_Empenhos",
        nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EES_EMPENHO")
    @ForeignReference
    private Empenho empenho;

    // Not a column. fieldName names the Empenho property, and inicializaTransientes copies that
    // same property. Positions 16 to 22 are the 7 places that montaIdentificadorRegistro cuts out
    // with substring(15, 22).
    @Transient
    @TransientSource(start= 16, end = 22, fieldName= "numeroEmpenho", targetClass = Empenho.class)
    private String numeroEmpenho;

    // Positions 7 to 10 give four places, which montaIdentificadorRegistro reads with substring(6,
    // 10).
    @Transient
    @TransientSource(start= 7, end = 10, fieldName= "ano", targetClass = Empenho.class)
    private Short ano;

    // The value follows the path dotacao, then unidadeOrcamentaria, on Empenho, and positions 11
    // to 15 give five places.
    @Transient
    @TransientSource(start= 11, end = 15, fieldName= "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", targetClass = Empenho.class)
    private String numeroUnidadeOrcamentaria;

    // One half of the entity's identity. The span 23 to 29 covers 7 places, matching the length
    // limit.
    @NotEmpty(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(
      max = 7,
      message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @FieldDescription(
            start = 23,
            end = 29,
            description = "Número do estorno")
    private String numeroEstorno;

    // Precision 23 with scale 2 leaves up to 21 digits before the decimal point. The record span
    // 38 to 53 is 16 places.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Estorno", nullable = false, precision = 23, scale = 2)
    @FieldDescription(
            start = 38,
            end = 53,
            description = "Valor do estorno")
    @MonetaryValue
    private BigDecimal valorEstorno;

    public EmpenhoEstorno() {
    }

    public EmpenhoEstorno(Integer idEmpenhoEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
    }

    // Assigns fields directly, so no property-change event fires and the transient fields stay
    // null.
    public EmpenhoEstorno(Integer idEmpenhoEstorno, String deEstorno, Short dtAnoReferencia, Date dtEstorno, Short dtMesReferencia, Empenho idEmpenho, String nuEstorno, BigDecimal vlEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
        this.descricao = deEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstorno;
        this.mesReferencia = dtMesReferencia;
        this.empenho = idEmpenho;
        this.numeroEstorno = nuEstorno;
        this.valorEstorno = vlEstorno;
    }

    public Integer getIdEmpenhoEstorno() {
        return idEmpenhoEstorno;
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

    public Empenho getEmpenho() {
        return empenho;
    }

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public void setIdEmpenhoEstorno(Integer idEmpenhoEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
    }

    // The field is stored before the event fires, so a listener that reads the bean sees the new
    // value; every firing setter below follows this order.
    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = dataEstorno;
        this.dataEstorno = newValue;
        this.changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = empenho;
        this.empenho = newValue;
        this.changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = numeroEstorno;
        this.numeroEstorno = newValue;
        this.changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = valorEstorno;
        this.valorEstorno = newValue;
        this.changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }
    // Compares only empenho, through Empenho.equals, and numeroEstorno, never the id, so a new
    // instance equals a stored one with the same pair. getClass() makes any subclass instance
    // unequal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EmpenhoEstorno other = (EmpenhoEstorno) obj;
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        return true;
    }

    // Uses the same two fields as equals, so equal objects hash alike. With both fields null: 29 *
    // 7 = 203, then 29 * 203 = 5887.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        hash = 29 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
      return getDescricao();
    }

    // The cast throws ClassCastException for anything but an EmpenhoEstorno. The query comes back
    // unexecuted with both parameters bound.
    public Query getNamedQuery(
      Object obj,
      EntityManager em) {
      EmpenhoEstorno entity = (EmpenhoEstorno) obj;
      Query q = em.createNamedQuery("EmpenhoEstorno.naoDeveExistir");
      q.setParameter(
        "empenho",
        entity.getEmpenho());
      q.setParameter(
        "numeroEstorno",
        entity.getNumeroEstorno());

      return q;
    }

       // Does nothing when empenho is null. Otherwise the dotacao chain is followed without
       // checks, so dotacao and its unidadeOrcamentaria must be non-null.
       public void inicializaTransientes() {
        if (empenho != null) {
            numeroEmpenho = empenho.getNumeroEmpenho();
            ano = empenho.getAno();
            numeroUnidadeOrcamentaria = empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    // substring(15, 22) is 1-based positions 16 to 22 and substring(6, 10) is 7 to 10, the spans
    // of numeroEmpenho and ano. A row shorter than 22 characters, or a null row, throws inside the
    // try, and the catch returns the whole line in brackets instead, for example "Linha do Arquivo
    // [null]".
    public String montaIdentificadorRegistro(String row) {
      try {
        return " Id: Número Empenho " + row.substring(15, 22)
                + ", Ano " + row.substring(6, 10);
      } catch (Exception ex) {
        return "Linha do Arquivo [" + row + "]";
      }
    }


}
