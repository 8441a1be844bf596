/*
 * Maps one monthly balance row of table TCE.SaldoMensal. Each row is keyed by a bank account, a
 * reference year and a reference month, and it carries a balance value, a managing unit and the
 * bank reconciliations that point back to it. Persistent setters, including the one for the
 * reconciliation list, publish each change through the inherited changeSupport. Transient account
 * number and type are copied from the linked CadastroConta by inicializaTransientes or set
 * directly. Equality, hashing, the named duplicate-count query and the unique constraint all use
 * year, month and account alone.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Entidade que representa a classe de MOVIMENTO <b>SALDOMENSAL</b>
 */
@Entity
@Table(name = "SaldoMensal", schema = "TCE", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "id_CadastroContas", "dt_MesReferencia", "dt_AnoReferencia" }) })
@NamedQueries({
		// Counts rows sharing the bound year, month and account. A nonzero count means a balance
		// for that period and account already exists. The table's unique constraint guards the
		// same triple at the database.
		@NamedQuery(name = "SaldoMensal.naoDeveExistir", query = "select count(*) from SaldoMensal obj where obj.anoReferencia = :ano and obj.mesReferencia = :mes and obj.cadastroConta = :cadastroConta") })
public class SaldoMensal extends EntityTCE implements Serializable {

	public SaldoMensal() {
	}

	public SaldoMensal(Integer idSaldoMensal) {
		this.idSaldoMensal = idSaldoMensal;
	}

	// Fills the id and the three scalar columns only. The account, managing unit and
	// reconciliation list remain null until set.
	public SaldoMensal(Integer idSaldoMensal, Short dtAnoReferencia,
			Short dtMesReferencia, BigDecimal vlSaldo) {
		this.idSaldoMensal = idSaldoMensal;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.valorSaldo = vlSaldo;
	}

	public Integer getIdSaldoMensal() {
		return idSaldoMensal;
	}

	// Is required
	public Short getAnoReferencia() {
		return anoReferencia;
	}

	// Is required
	public Short getMesReferencia() {
		return mesReferencia;
	}

	// Is required
	public BigDecimal getValorSaldo() {
		return valorSaldo;
	}

	// Is required
	public CadastroConta getCadastroConta() {
		return cadastroConta;
	}

	// Is required
	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	// Returns the held list as is, with no copy and no null replacement. It is null on objects
	// built by the constructors until set or loaded.
	public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
		return conciliacaoBancariaList;
	}

	public void setIdSaldoMensal(Integer idSaldoMensal) {
		this.idSaldoMensal = idSaldoMensal;
	}

	// Is required
	// User setters with "newValue" name;)
	public void setAnoReferencia(Short newValue) {
		// The old value is captured before assignment so the event reports the transition, not
		// just the new state.
		Short oldValue = anoReferencia;
		this.anoReferencia = newValue;
		// Listeners subscribed to "anoReferencia" get this event. The following setters use the
		// same read-old, assign, fire order under their own property names.
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	// Is required
	// User setters with "newValue" name;)
	public void setMesReferencia(Short newValue) {
		Short oldValue = mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	// Is required
	// User setters with "newValue" name;)
	public void setValorSaldo(BigDecimal newValue) {
		BigDecimal oldValue = valorSaldo;
		this.valorSaldo = newValue;
		changeSupport.firePropertyChange("valorSaldo", oldValue, newValue);
	}

	// Is required
	// User setters with "newValue" name;)
	public void setCadastroConta(CadastroConta newValue) {
		CadastroConta oldValue = cadastroConta;
		this.cadastroConta = newValue;
		changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
	}

	// Is required
	// User setters with "newValue" name;)
	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	// User setters with "newValue" name;)
	public void setConciliacaoBancariaList(List<ConciliacaoBancaria> newValue) {
		// The owning side of this relation is ConciliacaoBancaria.saldoMensal. Replacing this list
		// alone therefore changes no stored rows; each reconciliation's own reference decides the
		// link.
		List<ConciliacaoBancaria> oldValue = conciliacaoBancariaList;
		this.conciliacaoBancariaList = newValue;
		changeSupport.firePropertyChange("conciliacaoBancariaList", oldValue,
				newValue);
	}

	/** Gets do campo Número da Conta Bancária para uso em Transient. */
	public String getNumeroConta() {
		return numeroConta;
	}

	/** Sets do campo Número da Conta Bancária para uso em Transient. */
	public void setNumeroConta(String numeroConta) {
		// These transient setters fire no change event, unlike the persistent ones above.
		this.numeroConta = numeroConta;
	}

	/** Gets do campo Tipo Conta Bancária para uso em Transient. */
	public Short getTipoContaBancaria() {
		return tipoContaBancaria;
	}

	/** Sets do bean para Tipo Conta Bancária. */
	public void setTipoContaBancaria(Short tipoContaBancaria) {
		this.tipoContaBancaria = tipoContaBancaria;
	}

	// Equality uses only year, month and account. Two objects with different ids or balance values
	// are still equal when these three match.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SaldoMensal other = (SaldoMensal) obj;
		// Reference equality short-circuits; past it, a null field here or a failed equals returns
		// false. Example: month 3 against month 3 passes, null against 3 fails.
		if (this.anoReferencia != other.anoReferencia
				&& (this.anoReferencia == null || !this.anoReferencia
						.equals(other.anoReferencia))) {
			return false;
		}
		if (this.mesReferencia != other.mesReferencia
				&& (this.mesReferencia == null || !this.mesReferencia
						.equals(other.mesReferencia))) {
			return false;
		}
		if (this.cadastroConta != other.cadastroConta
				&& (this.cadastroConta == null || !this.cadastroConta
						.equals(other.cadastroConta))) {
			return false;
		}
		return true;
	}

	// Hashes the same three fields equals compares, keeping equal objects in the same bucket. With
	// all three null: 3 → 69 → 1587 → 36501.
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 23 * hash
				+ (this.anoReferencia != null ? this.anoReferencia.hashCode()
						: 0);
		hash = 23 * hash
				+ (this.mesReferencia != null ? this.mesReferencia.hashCode()
						: 0);
		hash = 23 * hash
				+ (this.cadastroConta != null ? this.cadastroConta.hashCode()
						: 0);
		return hash;
	}

	@Override
	public String toString() {
		// Shows the account's description, so a cadastroConta must be linked.
		return getCadastroConta().getDescricao();
	}

	/**
	 * Retorna o namedQuery para validação da chave composta única:
	 * ano + mês de referência + conta.
	 */
	public Query getNamedQuery(final Object obj, EntityManager em) {
		// Throws ClassCastException when obj is not a SaldoMensal. The returned query still has to
		// be executed by the caller.
		final SaldoMensal entity = (SaldoMensal) obj;
		final Query q = em.createNamedQuery("SaldoMensal.naoDeveExistir");
		q.setParameter("mes", entity.getMesReferencia());
		q.setParameter("ano", entity.getAnoReferencia());
		q.setParameter("cadastroConta", entity.getCadastroConta());
		return q;
	}

	public void inicializaTransientes() {
		// Skips everything when no account is linked. When one is, its getTipoContaBancaria() must
		// be non-null, or the second copy throws.
		if (this.cadastroConta != null) {
			this.numeroConta = this.cadastroConta.getNumeroConta();
			this.tipoContaBancaria = this.cadastroConta.getTipoContaBancaria().getNumero();
		}
	}

	public String montaIdentificadorRegistro(String row) {
		try {
			// The 12 characters at zero-based indexes 6 to 17 are positions 7 to 18 counted from
			// 1, the range the numeroConta TransientSource declares.
			return " Id: Número conta bancária "
					+ row.substring(6, 18);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}

	private static final long serialVersionUID = 1L;

	// Assigned by the database identity column on insert; before that it is null unless a
	// constructor set it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_SaldoMensal", nullable = false)
	private Integer idSaldoMensal;

	// Years below 2000 are rejected. No upper bound is declared beyond the Short range of 32767.
	@Range(min = 2000, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	// Valid months are 1 to 12; this field is part of the unique key with year and account.
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;

	// Stored with precision 23 and scale 2: up to 21 digits before the point and two after.
	// FieldDescription places it at positions 19 to 34.
	@NotNull(message = "O valor do saldo é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Saldo", nullable = false, precision = 23, scale = 2)
	@FieldDescription(start = 19, end = 34, description = "Valor do Saldo conciliado")
	@MonetaryValue
	private BigDecimal valorSaldo;

	// Mandatory and lazily fetched. It is one of the three fields used by equals, hashCode, the
	// named query and the unique constraint.
	@NotNull(message = "A conta é de preenchimento obrigatório.")
	@JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_SMS_CADASTRO_CONTA")
	@ForeignReference
	private CadastroConta cadastroConta;

	/** Informe o número da conta bancária */
	@Transient
	@TransientSource(start = 7, end = 18, targetClass = CadastroConta.class, fieldName = "numeroConta")
	private String numeroConta;

	/** Inicializar o tipo da conta bancária */
	@Transient
	@TransientSource(start = 35, end = 35, targetClass = CadastroConta.class, fieldName = "tipoContaBancaria.numero")
	private Short tipoContaBancaria;

	// Mandatory and lazily fetched, yet ignored by equals, hashCode and the duplicate-count query.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_SMS_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// Inverse side of the relation, mapped by the saldoMensal field of ConciliacaoBancaria.
	@OneToMany(mappedBy = "saldoMensal")
	private List<ConciliacaoBancaria> conciliacaoBancariaList;

}
