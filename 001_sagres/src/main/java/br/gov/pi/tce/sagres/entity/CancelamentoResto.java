/*
 * Maps a cancellation record tied to a RestoInscrito, for a reference month and year, onto the
 * TCE.CancelamentoResto table, and records the fixed-width row positions of its fields. A
 * cancellation is identified by its number together with its RestoInscrito; the unique constraint,
 * equals/hashCode and the count query bound in getNamedQuery all use this pair. The setters for
 * persistent fields fire property-change events through the inherited changeSupport. The three
 * transient fields are filled from the linked RestoInscrito by inicializaTransientes, and
 * montaIdentificadorRegistro reads two of them back from a raw row to label messages.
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
 * The named query counts rows with the same RestoInscrito and cancellation number, the pair the
 * unique constraint covers.
 */
@Entity
@Table(name = "CancelamentoResto"
        ,schema = "TCE"
        ,uniqueConstraints = @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_CancelResto"})
)
@NamedQueries(
    @NamedQuery(
        name = "CancelamentoResto.naoDeveExistir",
        query = "select count(*) from CancelamentoResto obj"
                + " where obj.restoInscrito = :restoInscrito"
                + " and obj.numero = :numero")
)
public class CancelamentoResto extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;

    // Filled by the database identity column and ignored by equals and hashCode.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CancelamentoRestos", nullable = false)
    private Integer idCancelamentoRestos;

    // Positions 54 to 173 span 120 characters, the column length. Validation requires a non-empty
    // value even though the column itself allows null.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=120, message="A descrição deve ter no máximo 120 caracteres.")
    @Column(name = "de_CancelResto", length =  120)
    @FieldDescription(start = 54, end = 173, description = "Motivo do estorno")
    private String descricao;

    // Only a lower bound is checked, so any year from 2000 upward passes.
    @Range(min=2000, message="O ano de referência informado é inválido.")
    @NotNull(message="O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable =  false)
    private Short anoReferencia;

    // Eight characters at positions 30 to 37. No validation constraint applies, so null is
    // accepted.
    @Column(name = "dt_CancelResto")
    @Temporal(TemporalType.DATE)
    @FieldDescription(start = 30, end = 37, description = "Data do estorno")
    private Date data;

    @Range(min=1, max=12, message="O mês informado é inválido.")
    @NotNull(message="O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable =  false)
    private Short mesReferencia;

    // Seven characters at positions 23 to 29; this is one half of the identity key.
    @NotEmpty(message="O número é de preenchimento obrigatório.")
    @Length(max=7, message="O número deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CancelResto", nullable =  false, length =  7)
    @FieldDescription(start = 23, end = 29, description = "Número do cancelamento de resto.")
    private String numero;

    // Sixteen characters at positions 38 to 53, stored with two decimal places in a 23-digit
    // column. Validation requires a value even though the column is nullable.
    @NotNull(message="O valor deve ser informado.")
    @Column(name = "vl_CancelResto", precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do estorno")
    @MonetaryValue
    private BigDecimal valor;

    // The other half of the identity key. Neither validation nor the schema requires it, so a null
    // RestoInscrito is allowed, and two nulls compare as equal.
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CR_RESTO_INSCRITO")
    @ForeignReference
    private RestoInscrito restoInscrito;

    // Atributos não persistentes (no banco de dados)
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = RestoInscrito.class)
    private String numeroEmpenho;

    // Four characters at positions 7 to 10. Like the fields at positions 11 to 15 and 16 to 22, it
    // is copied from RestoInscrito by inicializaTransientes rather than loaded from the table.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = RestoInscrito.class)
    private Short ano;

    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "unidadeOrcamentaria", targetClass = RestoInscrito.class)
    private String unidadeOrcamentaria;

    public CancelamentoResto() {
    }

    public CancelamentoResto(Integer idCancelamentoRestos) {
        this.idCancelamentoRestos = idCancelamentoRestos;
    }

    // Leaves descricao, valor and restoInscrito null, so the instance fails validation until they
    // are set.
    public CancelamentoResto(
        Integer idCancelamentoRestos,
        Short dtAnoReferencia,
        Short dtMesReferencia,
        String nuCancelResto
    ) {
        this.idCancelamentoRestos = idCancelamentoRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numero = nuCancelResto;
    }

    public Integer getIdCancelamentoRestos() { return idCancelamentoRestos; }

    public String getDescricao() { return descricao; }

    public Short getAnoReferencia() { return anoReferencia; }

    public Date getData() { return data; }

    public Short getMesReferencia() { return mesReferencia; }

    public String getNumero() { return numero; }

    public BigDecimal getValor() { return valor; }

    public RestoInscrito getRestoInscrito() { return restoInscrito; }

    // Unlike in CadastroConta, setting the id here also fires a property-change event.
    public void setIdCancelamentoRestos(Integer newValue) {
        Integer oldValue = this.idCancelamentoRestos;
        this.idCancelamentoRestos = newValue;
        changeSupport.firePropertyChange("idCancelamentoRestos", oldValue, newValue);
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setData(Date newValue) {
        Date oldValue = this.data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public void setValor(BigDecimal newValue) {
        BigDecimal oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    // All three transient getters return null until inicializaTransientes or the matching setter
    // runs.
    public String getNumeroEmpenho() {
        return this.numeroEmpenho;
    }

    public Short getAno() {
        return this.ano;
    }

    public String getUnidadeOrcamentaria() {
        return this.unidadeOrcamentaria;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    // Equality uses only numero and restoInscrito, matching the unique constraint, and ignores the
    // generated id.
    @Override
    public boolean equals(Object obj) {
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final CancelamentoResto other = (CancelamentoResto) obj;
        // A null-safe comparison: two null numbers count as equal, but a null against a value does
        // not.
        if ( (this.numero == null) ? (other.numero != null) : !this.numero.equals(other.numero) ) {
            return false;
        }
        // The reference test lets the same object, or two nulls, pass; otherwise
        // RestoInscrito.equals decides.
        if ( (this.restoInscrito != other.restoInscrito) && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    // Hashes the same two fields that equals compares. For example, with both null the result is
    // 7·97·97 = 65863.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        hash = 97 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    // Returns the description, which is null on an instance built by any of the constructors.
    @Override
    public String toString() {
        return getDescricao();
    }

    // Reads the values from the argument, not from this; the cast throws ClassCastException for
    // any other type.
    public Query getNamedQuery(Object obj, EntityManager em) {
        CancelamentoResto entity = (CancelamentoResto)obj;
        Query q = em.createNamedQuery("CancelamentoResto.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numero", entity.getNumero());
        return q;
    }

    // Does nothing when no RestoInscrito is linked, so the three transient fields keep their
    // previous values.
    public void inicializaTransientes() {
        if (getRestoInscrito() != null) {
            setNumeroEmpenho(getRestoInscrito().getNumeroEmpenho());
            setAno(getRestoInscrito().getAno());
            setUnidadeOrcamentaria(getRestoInscrito().getUnidadeOrcamentaria());
        }
    }

    // Labels a raw row with the empenho number, year and cancellation number, each at its
    // annotation positions shifted to zero-based, end-exclusive bounds (16 to 22 becomes
    // substring(15, 22)); the unidadeOrcamentaria at positions 11 to 15 is not included.
    public String montaIdentificadorRegistro(String row) {
        try {
            return
                " Id: Número do empenho " + row.substring(15, 22) +
                ", Ano " + row.substring(6, 10) +
                ", Número do cancelamento " + row.substring(22, 29)
            ;
        } catch (Exception ex) {
            // A row shorter than 29 characters, or a null row, lands here, and the label then
            // shows the whole row text.
            return "Linha do Arquivo [" + row + "]";
        }

    }

}
