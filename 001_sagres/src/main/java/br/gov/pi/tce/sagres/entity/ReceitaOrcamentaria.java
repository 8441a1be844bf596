/*
 * Maps one monthly budget-revenue amount, keyed by revenue relationship, launched revenue type,
 * year and month and tied to a management unit, to the TCE.ReceitaOrcamentaria table.
 * Persistent-field setters notify listeners through the inherited changeSupport. The annotations
 * locate fields in a fixed-width input line, and montaIdentificadorRegistro reads the same
 * positions to label a record. The unique constraint, the naoDeveExistir count query, equals and
 * hashCode all use the same four key values.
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
 * Classe de mapeamento JPA para a tabela br.gov.pi.tce.sagres.entity.ReceitaOrcamentaria
 *
 */
@Entity
@Table(name = "ReceitaOrcamentaria", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_RelReceitaOrcamentaria", "id_TipoReceitaLancada", "dt_AnoReferencia", "dt_MesReferencia"})})
@NamedQueries(value = {@NamedQuery(name = "ReceitaOrcamentaria.naoDeveExistir", query = "select count(*) from ReceitaOrcamentaria obj where obj.relacionamentoReceitaOrcamentaria = :relRecOrcamentaria and obj.tipoReceitaLancada = :tipoReceita and obj.anoReferencia = :anoReferencia and obj.mesReferencia = :mesReferencia ")})
public class ReceitaOrcamentaria extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	// Assigned by a database identity column and null before insertion.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RecOrcamentaria", nullable = false)
	private Integer idRecOrcamentaria;
	// Only the lower bound is enforced; there is no maximum year.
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
	// The column allows null, but the NotNull validation rejects a missing value before it is
	// saved.
	@NotNull(message = "O valor é de preenchimento obrigatório.")
	@Column(name = "vl_LancamentoOrc", precision = 23, scale = 2)
	@FieldDescription(start = 17, end = 32, description = "Valor mensal lançado")
	@MonetaryValue
	private BigDecimal valorLancamento;
	// Lazily loaded and part of the unique key, equals and hashCode.
	@NotNull(message = "O código da receita é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ORM_REL_RECEITA_ORC")
	@ForeignReference
	private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
	// Not persisted; inicializaTransientes copies it from the relationship, and the
	// TransientSource span is positions 7 to 15.
	@Transient
	@TransientSource(start = 7, end = 15, fieldName = "numeroReceitaOrcamentariaUG", targetClass = RelacionamentoReceitaOrcamentaria.class)
	private String numeroReceitaOrcamentariaUG;
	// Unlike the other associations, this one is neither required nor NotNull, even though it is
	// one of the unique-key columns.
	@JoinColumn(name = "id_TipoReceitaLancada", referencedColumnName = "id_TipoReceitaLancada")
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ORM_TIPO_RECEITA_LANCADA")
	@TypeMapping(entityClass = TipoReceitaLancada.class, start = 16, end = 16, keyType = Short.class)
	private TipoReceitaLancada tipoReceitaLancada;
	// Required by validation, but not compared in equals.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ORM_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public ReceitaOrcamentaria() {
	}

	public ReceitaOrcamentaria(Integer idRecOrcamentaria) {
		this.idRecOrcamentaria = idRecOrcamentaria;
	}

	// The month arrives as a primitive short and is boxed into the Short field.
	public ReceitaOrcamentaria(Integer idRecOrcamentaria, Short dtAnoReferencia, short dtMesReferencia) {
		this.idRecOrcamentaria = idRecOrcamentaria;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
	}

	// No change event is fired for the identifier.
	public void setIdRecOrcamentaria(Integer newValue) {
		this.idRecOrcamentaria = newValue;
	}

	// The old value is read before assignment so the event carries both the old and the new year.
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

	public void setValorLancamento(BigDecimal newValue) {
		BigDecimal oldValue = this.valorLancamento;
		this.valorLancamento = newValue;
		changeSupport.firePropertyChange("valorLancamento", oldValue, newValue);
	}

	public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
		RelacionamentoReceitaOrcamentaria oldValue = this.relacionamentoReceitaOrcamentaria;
		this.relacionamentoReceitaOrcamentaria = newValue;
		changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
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

	public Integer getIdRecOrcamentaria() {
		return idRecOrcamentaria;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public BigDecimal getValorLancamento() {
		return valorLancamento;
	}

	public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
		return relacionamentoReceitaOrcamentaria;
	}

	public TipoReceitaLancada getTipoReceitaLancada() {
		return tipoReceitaLancada;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public String getNumeroReceitaOrcamentariaUG() {
		return numeroReceitaOrcamentariaUG;
	}

	// Transient value; it is set without a change event.
	public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
		this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
	}

	// Equality follows the four unique-key fields. The id, value and unit are ignored, so an
	// unsaved object equals a stored one with the same key.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// A strict class comparison means an instance of a subclass never compares equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReceitaOrcamentaria other = (ReceitaOrcamentaria) obj;
		// The reference check first treats two nulls as equal; otherwise a null here, or a failed
		// equals, gives false.
		if (this.anoReferencia != other.anoReferencia && (this.anoReferencia == null || !this.anoReferencia.equals(other.anoReferencia))) {
			return false;
		}
		if (this.mesReferencia != other.mesReferencia && (this.mesReferencia == null || !this.mesReferencia.equals(other.mesReferencia))) {
			return false;
		}
		if (this.relacionamentoReceitaOrcamentaria != other.relacionamentoReceitaOrcamentaria && (this.relacionamentoReceitaOrcamentaria == null || !this.relacionamentoReceitaOrcamentaria.equals(other.relacionamentoReceitaOrcamentaria))) {
			return false;
		}
		// A null type on both sides counts as equal, since this association is optional.
		if (this.tipoReceitaLancada != other.tipoReceitaLancada && (this.tipoReceitaLancada == null || !this.tipoReceitaLancada.equals(other.tipoReceitaLancada))) {
			return false;
		}
		return true;
	}

	// Uses the same fields as equals, with multiplier 11. If all four are null: 7·11⁴ = 102487.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 11 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
		hash = 11 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
		hash = 11 * hash + (this.relacionamentoReceitaOrcamentaria != null ? this.relacionamentoReceitaOrcamentaria.hashCode() : 0);
		hash = 11 * hash + (this.tipoReceitaLancada != null ? this.tipoReceitaLancada.hashCode() : 0);
		return hash;
	}

	// Throws NullPointerException if the relationship has not been set.
	@Override
	public String toString() {
		return getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG();
	}

	// Casting obj fails with ClassCastException for any other type. The query is returned
	// unexecuted, with the relationship, type, year and month bound.
	public Query getNamedQuery(Object obj, EntityManager em) {
		ReceitaOrcamentaria entity = (ReceitaOrcamentaria) obj;
		Query q = em.createNamedQuery("ReceitaOrcamentaria.naoDeveExistir");
		q.setParameter("relRecOrcamentaria", entity.getRelacionamentoReceitaOrcamentaria());
		q.setParameter("tipoReceita", entity.getTipoReceitaLancada());
		q.setParameter("anoReferencia", entity.getAnoReferencia());
		q.setParameter("mesReferencia", entity.getMesReferencia());
		return q;
	}

	// A null relationship leaves the transient number unchanged.
	public void inicializaTransientes() {
		if (relacionamentoReceitaOrcamentaria != null) {
			this.numeroReceitaOrcamentariaUG = relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG();
		}
	}

	// Example: substring(6, 15) takes zero-based indexes 6 to 14, the nine characters at positions
	// 7 to 15 counted from one. substring(15, 16) takes position 16, where TypeMapping reads the
	// type. Lines under 16 characters, or a null row, fall into the catch, which returns the raw
	// line.
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número da Receita Orc. da U.G " + row.substring(6, 15) + ", Tipo da receita " + row.substring(15, 16);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
