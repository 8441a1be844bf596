/*
 * JPA entity for one bank reconciliation entry, attached to a SaldoMensal, a TipoConciliacao and a
 * UnidadeGestora. Annotations on the fields tie several of them to character positions of a
 * fixed-width file line. The setters of the persisted fields other than the id publish their
 * changes through the inherited changeSupport. The pair saldoMensal plus numeroSequencial acts as
 * the business key: it backs the table's unique constraint, the count query built by
 * getNamedQuery, and equals/hashCode. The transient account fields are copied from the monthly
 * balance by inicializaTransientes.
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
 * The unique constraint, the named query, equals and hashCode all use the same two columns, so a
 * change to the key must be made in all four places.
 */
@Entity
@Table(name = "ConciliacaoBancaria", schema = "TCE", uniqueConstraints = {
@UniqueConstraint(columnNames = {"id_SaldoMensal", "nu_Sequencial"})	})
@NamedQueries({
// Returns a count rather than entities; getNamedQuery binds both parameters from the entity it
// receives.
@NamedQuery(name = "ConciliacaoBancaria.naoDeveExistir", query = "select count(*) from ConciliacaoBancaria obj where obj.saldoMensal = :saldoMensal and obj.numeroSequencial = :numeroSequencial")
})
public class ConciliacaoBancaria extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_ConBancaria", nullable = false)
	private Integer idConBancaria;
	// Positions 28 to 177 inclusive span 150 characters, which matches both the column length and
	// the @Length limit.
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Conciliacao", nullable = false, length = 150)
	@FieldDescription(start = 28, end = 177, description="Descrição sobre o valor conciliado")
	private String descricao;
	// Only a lower bound is enforced, so any year from 2000 upward passes validation.
	@Range(min = 2000, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	// Positions 178 to 185 give eight characters for the date.
	@NotNull(message = "A data é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Conciliacao", nullable = false)
	@Temporal(TemporalType.DATE)
	@FieldDescription(start = 178, end = 185, description="Data do fato conciliado")
	private Date data;
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	// Positions 186 to 191 give six characters, matching length 6.
	@Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
	@Column(name = "nu_Cheque", length = 6)
	@FieldDescription(start = 186, end = 191, description="Nº do cheque")
	private String numeroCheque;
	// Positions 192 to 202 give eleven characters, matching length 11.
	@Length(max = 11, message = "O número do débito automático deve ter no máximo 11 caracteres.")
	@Column(name = "nu_DebAut", length = 11)
	@FieldDescription(start = 192, end = 202, description="Nº do doc. do Débito automático")
	private String numeroDebitoAutomatico;
	// Part of the business key; positions 19 to 26 are the same eight characters that
	// montaIdentificadorRegistro reads with substring(18, 26).
	@NotNull(message = "O número sequencial deve ser informado.")
	@Basic(optional = false)
	@Column(name = "nu_Sequencial", nullable = false)
	@FieldDescription(start = 19, end = 26, description="Nº seqüencial")
	private Integer numeroSequencial;
	// Precision 23 with scale 2 leaves up to 21 integer digits; the file field is positions 203 to
	// 218, sixteen characters.
	@NotNull(message = "O valor deve ser informado.")
	@Basic(optional = false)
	@Column(name = "vl_Conciliado", nullable = false, precision = 23, scale = 2)
	@FieldDescription(start = 203, end = 218, description="Valor conciliado")
	@MonetaryValue
	private BigDecimal valor;
	// The other half of the business key; it is fetched lazily, so equals, hashCode and
	// inicializaTransientes may trigger loading of the monthly balance.
	@JoinColumn(name = "id_SaldoMensal", referencedColumnName = "id_SaldoMensal", nullable = false)
	@NotNull(message = "O saldo mensal deve ser informado.")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_SALDO_MENSAL")
	@ForeignReference
	private SaldoMensal saldoMensal;
	// Not persisted. Positions 7 to 18 correspond to substring(6, 18) in
	// montaIdentificadorRegistro, so these positions read as one-based and inclusive.
	@Transient
	@TransientSource(start = 7, end = 18, targetClass = SaldoMensal.class, fieldName = "cadastroConta.numeroConta")
	private String numeroConta;
	// A single character at position 219, read as substring(218, 219) in
	// montaIdentificadorRegistro.
	@Transient
	@TransientSource(start = 219, end = 219, targetClass = SaldoMensal.class, fieldName = "cadastroConta.tipoContaBancaria.numero")
	private Short tipoContaBancaria;
	// Filled by inicializaTransientes from saldoMensal.getAnoReferencia().
	@Transient
	@TransientSource(start = 0, end = 0, targetClass = SaldoMensal.class, fieldName = "anoReferencia")
	private Short anoSaldoMensal;
	@Transient
	@TransientSource(start = 0, end = 0, targetClass = SaldoMensal.class, fieldName = "mesReferencia")
	private Short mesSaldoMensal;
	// A single character at position 27 is mapped to a TipoConciliacao through a Short key.
	@JoinColumn(name = "id_TipoConciliacao", referencedColumnName = "id_TipoConciliacao", nullable = false)
	@NotNull(message = "O tipo de conciliação deve ser informado.")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_TIPO_CONCILIACAO")
	@TypeMapping(entityClass=TipoConciliacao.class, start=27, end=27, keyType=Short.class)
	private TipoConciliacao tipoConciliacao;
	
	// Required, but it carries no file position annotation.
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_UN_GESTORA")
	private UnidadeGestora unidadeGestora;


	public ConciliacaoBancaria() {
	}

	public ConciliacaoBancaria(Integer idConBancaria) {
		this.idConBancaria = idConBancaria;
	}

	// The three required associations are left null, so validation fails until they are set.
	public ConciliacaoBancaria(Integer idConBancaria, String deConciliacao, Short dtAnoReferencia, Date dtConciliacao, Short dtMesReferencia, Integer nuSequencial, BigDecimal vlConciliado) {
		this.idConBancaria = idConBancaria;
		this.descricao = deConciliacao;
		this.anoReferencia = dtAnoReferencia;
		this.data = dtConciliacao;
		this.mesReferencia = dtMesReferencia;
		this.numeroSequencial = nuSequencial;
		this.valor = vlConciliado;
	}
	
	// Unlike the other persisted setters, this one fires no property change.
	public void setIdConBancaria(Integer idConBancaria) {
		this.idConBancaria = idConBancaria;
	}
	
	// The old value is captured before assignment so that listeners receive both values;
	// firePropertyChange skips the event when old and new are equal and non-null.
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

	public void setNumeroCheque(String newValue) {
		String oldValue = this.numeroCheque;
		this.numeroCheque = newValue;
		changeSupport.firePropertyChange("numeroCheque", oldValue, newValue);
	}

	public void setNumeroDebitoAutomatico(String newValue) {
		String oldValue = this.numeroDebitoAutomatico;
		this.numeroDebitoAutomatico = newValue;
		changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, newValue);
	}

	public void setNumeroSequencial(Integer newValue) {
		Integer oldValue = this.numeroSequencial;
		this.numeroSequencial = newValue;
		changeSupport.firePropertyChange("numeroSequencial", oldValue, newValue);
	}

	public void setValor(BigDecimal newValue) {
		BigDecimal oldValue = this.valor;
		this.valor = newValue;
		changeSupport.firePropertyChange("valor", oldValue, newValue);
	}

	public void setSaldoMensal(SaldoMensal newValue) {
		SaldoMensal oldValue = this.saldoMensal;
		this.saldoMensal = newValue;
		changeSupport.firePropertyChange("saldoMensal", oldValue, newValue);
	}

	public void setTipoConciliacao(TipoConciliacao newValue) {
		TipoConciliacao oldValue = this.tipoConciliacao;
		this.tipoConciliacao = newValue;
		changeSupport.firePropertyChange("tipoConciliacao", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	
	public Integer getIdConBancaria() {
		return this.idConBancaria;
	}
	
	public String getDescricao() {
		return this.descricao;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Date getData() {
		return this.data;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public String getNumeroCheque() {
		return this.numeroCheque;
	}

	public String getNumeroDebitoAutomatico() {
		return this.numeroDebitoAutomatico;
	}

	public Integer getNumeroSequencial() {
		return this.numeroSequencial;
	}

	public BigDecimal getValor() {
		return this.valor;
	}

	public SaldoMensal getSaldoMensal() {
		return this.saldoMensal;
	}

	public TipoConciliacao getTipoConciliacao() {
		return this.tipoConciliacao;
	}

	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public String getNumeroConta() {
		return numeroConta;
	}

	// The transient setters fire no property change events.
	public void setNumeroConta(String numeroConta) {
		this.numeroConta = numeroConta;
	}

	public Short getTipoContaBancaria() {
		return tipoContaBancaria;
	}

	public void setTipoContaBancaria(Short tipoContaBancaria) {
		this.tipoContaBancaria = tipoContaBancaria;
	}

	public Short getAnoSaldoMensal() {
		return anoSaldoMensal;
	}

	public void setAnoSaldoMensal(Short anoSaldoMensal) {
		this.anoSaldoMensal = anoSaldoMensal;
	}

	public Short getMesSaldoMensal() {
		return mesSaldoMensal;
	}

	public void setMesSaldoMensal(Short mesSaldoMensal) {
		this.mesSaldoMensal = mesSaldoMensal;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ConciliacaoBancaria other = (ConciliacaoBancaria) obj;
		// The reference check covers the case where both are null or both are the same instance;
		// otherwise Integer.equals decides. Two entries with both key fields null compare equal.
		if (this.numeroSequencial != other.numeroSequencial && (this.numeroSequencial == null || !this.numeroSequencial.equals(other.numeroSequencial))) {
			return false;
		}
		// Relies on SaldoMensal.equals; lazy proxies of the same balance compare through that
		// method.
		if (this.saldoMensal != other.saldoMensal && (this.saldoMensal == null || !this.saldoMensal.equals(other.saldoMensal))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the two fields compared in equals, which keeps equal objects in the same
		// bucket; for example, both fields null give 73 * (73 * 7 + 0) + 0 = 37303.
		int hash = 7;
		hash = 73 * hash + (this.numeroSequencial != null ? this.numeroSequencial.hashCode() : 0);
		hash = 73 * hash + (this.saldoMensal != null ? this.saldoMensal.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Returns the description as is, so it is null for an entry built without one.
		return this.getDescricao();
	}
	
	// The argument, not this, supplies the parameters; a non-ConciliacaoBancaria argument throws
	// ClassCastException at the cast.
	public Query getNamedQuery(Object obj, EntityManager em) {
		ConciliacaoBancaria entity = (ConciliacaoBancaria) obj;
		Query q = em.createNamedQuery("ConciliacaoBancaria.naoDeveExistir");
		q.setParameter("saldoMensal", entity.getSaldoMensal());
		q.setParameter("numeroSequencial", entity.getNumeroSequencial());
		return q;
	}
	
	public void inicializaTransientes() {
		// When saldoMensal is null, the four transient fields keep whatever values they already
		// held. When it is not null, getCadastroConta() and its getTipoContaBancaria() must also
		// be non-null.
		if (this.saldoMensal != null) {
			this.numeroConta = this.saldoMensal.getCadastroConta().getNumeroConta();
			this.tipoContaBancaria = this.saldoMensal.getCadastroConta().getTipoContaBancaria().getNumero();
			this.anoSaldoMensal = this.saldoMensal.getAnoReferencia();
			this.mesSaldoMensal = this.saldoMensal.getMesReferencia();
		}
	}
	
	// Builds the record identifier from the fixed-width file line; falls back to the raw line when it is too short
	public String montaIdentificadorRegistro(String row) {
		try {
			// As an example, a line of at least 219 characters yields the account from zero-based
			// indices 6 to 17, the type from index 218 and the sequence from indices 18 to 25. A
			// shorter line throws before any part of the result is returned.
			return " Id: Número conta bancária " + row.substring(6, 18) + ", Tipo da conta " + row.substring(218, 219) + ", Número sequencial " + row.substring(18, 26);
		} catch (Exception ex) {
			// Any exception, including the NullPointerException from a null row, produces this
			// form; a null row prints as "Linha do Arquivo [null]".
			return "Linha do Arquivo [" + row + "]";
		}
	}
	
}
