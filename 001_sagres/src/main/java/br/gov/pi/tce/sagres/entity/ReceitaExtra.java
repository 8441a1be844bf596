/*
 * Maps one monthly extra-revenue amount, keyed by account relationship, launched revenue type,
 * year and month and tied to a management unit, to the TCE.ReceitaExtra table. Most setters notify
 * listeners through the inherited changeSupport. The custom field annotations give character
 * positions in a fixed-width input line, and montaIdentificadorRegistro cuts the same kind of line
 * to label a record. The unique constraint, the naoDeveExistir count query, equals and hashCode
 * all rely on the same four key values.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;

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
 * 
 * Classe de mapeamento JPA para a tabela br.gov.pi.tce.sagres.entity.ReceitaExtra
 *
 */
@Entity
@Table(name = "ReceitaExtra", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_RelacionamentoReceitaExtra", "id_TipoReceitaLancada", "dt_AnoReferencia", "dt_MesReferencia"})})
@NamedQueries(value = {@NamedQuery(name = "ReceitaExtra.naoDeveExistir", query = "select count(*) from ReceitaExtra obj where obj.relacionamentoReceitaExtra = :relacionamentoReceitaExtra and obj.tipoReceitaLancada = :tipoReceita and obj.anoReferencia = :anoReferencia and obj.mesReferencia = :mesReferencia ")})
public class ReceitaExtra extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	// Generated by a database identity column, so it stays null until the row is inserted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_ReceitaExtra", nullable = false)
	private Integer idReceitaExtra;
	// Only a lower bound is checked, so any year of 2000 or later passes validation.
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
	// Precision 23 with scale 2 allows up to 21 integer digits and 2 decimals.
	@NotNull(message = "O valor é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
	@FieldDescription(start = 22, end = 37, description = "Valor mensal lançado")
	@MonetaryValue
	private BigDecimal valorLancamentoExtra;
	// Lazily loaded and part of the unique key, so changing it changes equals and hashCode.
	@NotNull(message = "O relacionamento com a receita extra é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelacionamentoReceitaExtra", referencedColumnName = "id_RelacionamentoReceitaExtra", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ETR_REL_RECEITA_EXTRA")
	@ForeignReference
	private RelacionamentoReceitaExtra relacionamentoReceitaExtra;
	// Not persisted; inicializaTransientes fills it from the relationship's elencoConta.
	@Transient
	@TransientSource(start = 7, end = 20, targetClass = RelacionamentoReceitaExtra.class, fieldName = "elencoConta.numeroContaContabil")
	private String numeroContaContabil;
	// TypeMapping reads a one-character key at position 21 and converts it to a Short to look up
	// the TipoReceitaLancada.
	@NotNull(message = "O tipo da receita é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoReceitaLancada", referencedColumnName = "id_TipoReceitaLancada", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ETR_TIPO_REC_LANCADA")
	@TypeMapping(entityClass = TipoReceitaLancada.class, start = 21, end = 21, keyType = Short.class)
	private TipoReceitaLancada tipoReceitaLancada;
	// Required, but not part of the unique key or of equals.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ETR_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public ReceitaExtra() {
	}

	public ReceitaExtra(Integer idReceitaExtra) {
		this.idReceitaExtra = idReceitaExtra;
	}

	// Leaves all three associations null, so the object fails the NotNull checks until they are
	// set.
	public ReceitaExtra(Integer idReceitaExtra, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlLancamentoExtra) {
		this.idReceitaExtra = idReceitaExtra;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.valorLancamentoExtra = vlLancamentoExtra;
	}

	public Integer getIdReceitaExtra() {
		return idReceitaExtra;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public BigDecimal getValorLancamentoExtra() {
		return valorLancamentoExtra;
	}

	public RelacionamentoReceitaExtra getRelacionamentoReceitaExtra() {
		return relacionamentoReceitaExtra;
	}

	public TipoReceitaLancada getTipoReceitaLancada() {
		return tipoReceitaLancada;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	// The identifier setter fires no change event, unlike the persistent-field setters below.
	public void setIdReceitaExtra(Integer newValue) {
		this.idReceitaExtra = newValue;
	}

	// The old value is captured before assignment so listeners receive both the previous and the
	// new year.
	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setValorLancamentoExtra(BigDecimal newValue) {
		BigDecimal oldValue = this.valorLancamentoExtra;
		this.valorLancamentoExtra = newValue;
		changeSupport.firePropertyChange("valorLancamentoExtra", oldValue, newValue);
	}

	public void setRelacionamentoReceitaExtra(RelacionamentoReceitaExtra newValue) {
		RelacionamentoReceitaExtra oldValue = this.relacionamentoReceitaExtra;
		this.relacionamentoReceitaExtra = newValue;
		changeSupport.firePropertyChange("relacionamentoReceitaExtra", oldValue, newValue);
	}

	public void setTipoReceitaLancada(TipoReceitaLancada newValue) {
		TipoReceitaLancada oldValue = this.tipoReceitaLancada;
		this.tipoReceitaLancada = newValue;
		changeSupport.firePropertyChange("tipoReceitaLancada", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public String getNumeroContaContabil() {
		return numeroContaContabil;
	}

	// This transient value is assigned without a change event.
	public void setNumeroContaContabil(String numeroContaContabil) {
		this.numeroContaContabil = numeroContaContabil;
	}

	// Equality uses only year, month, relationship and type, matching the unique constraint. The
	// id, value and unit are ignored, so an unsaved copy equals the stored row with the same key.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Exact class comparison means an instance of a subclass is never equal to a ReceitaExtra.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReceitaExtra other = (ReceitaExtra) obj;
		// The reference check makes two nulls equal; otherwise a null on this side, or a failed
		// equals, returns false.
		if (this.anoReferencia != other.anoReferencia && (this.anoReferencia == null || !this.anoReferencia.equals(other.anoReferencia))) {
			return false;
		}
		if (this.mesReferencia != other.mesReferencia && (this.mesReferencia == null || !this.mesReferencia.equals(other.mesReferencia))) {
			return false;
		}
		// Delegates to the related entity's own equals.
		if (this.relacionamentoReceitaExtra != other.relacionamentoReceitaExtra && (this.relacionamentoReceitaExtra == null || !this.relacionamentoReceitaExtra.equals(other.relacionamentoReceitaExtra))) {
			return false;
		}
		if (this.tipoReceitaLancada != other.tipoReceitaLancada && (this.tipoReceitaLancada == null || !this.tipoReceitaLancada.equals(other.tipoReceitaLancada))) {
			return false;
		}
		return true;
	}

	// Hashes the same four fields as equals, so equal objects share a hash. With all four null the
	// result is 7·83⁴ = 332208247.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 83 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
		hash = 83 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
		hash = 83 * hash + (this.relacionamentoReceitaExtra != null ? this.relacionamentoReceitaExtra.hashCode() : 0);
		hash = 83 * hash + (this.tipoReceitaLancada != null ? this.tipoReceitaLancada.hashCode() : 0);
		return hash;
	}

	// Requires tipoReceitaLancada to be set, because a null type throws NullPointerException when
	// getDescricao is called.
	@Override
	public String toString() {
		return "Tipo: " + this.getTipoReceitaLancada().getDescricao() + " Mês/Ano: " + this.getMesReferencia() + "/" + this.getAnoReferencia();
	}

	// Casts obj, so any other type throws ClassCastException. Returns the count query, not yet
	// executed, bound to the four unique-key values.
	public Query getNamedQuery(Object obj, EntityManager em) {
		ReceitaExtra entity = (ReceitaExtra) obj;
		Query q = em.createNamedQuery("ReceitaExtra.naoDeveExistir");
		q.setParameter("relacionamentoReceitaExtra", entity.getRelacionamentoReceitaExtra());
		q.setParameter("tipoReceita", entity.getTipoReceitaLancada());
		q.setParameter("anoReferencia", entity.getAnoReferencia());
		q.setParameter("mesReferencia", entity.getMesReferencia());
		return q;
	}

	// When the relationship is null the field keeps its current value. Otherwise the relationship
	// must have an elencoConta to read from.
	public void inicializaTransientes() {
		if (relacionamentoReceitaExtra != null) {
			numeroContaContabil = relacionamentoReceitaExtra.getElencoConta().getNumeroContaContabil();
		}
	}

	// Example: substring(6, 20) takes zero-based indexes 6 to 19, the 14 characters at positions 7
	// to 20 counted from one, matching the TransientSource span. substring(20, 21) takes position
	// 21, the type code. A line shorter than 21 characters throws, and the catch falls back to
	// quoting the whole line, which prints "null" for a null row.
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número da Conta contábil " + row.substring(6, 20) + ", Tipo da receita " + row.substring(20, 21);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
