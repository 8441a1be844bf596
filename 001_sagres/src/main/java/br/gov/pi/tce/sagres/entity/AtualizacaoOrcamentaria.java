/*
 * Maps one row of TCE.Atualizacao_Orcamentaria, a value change tied to a decree, a dotação and a
 * change type, with Bean Validation rules and fixed-width position spans on the fields. The triple
 * decreto, dotacao and tipoAlteracaoOrcamentaria is the table's unique key, the basis of equals
 * and hashCode, and the filter of the duplicate-count query. Transient fields hold the text codes
 * that identify the decree and the parts of the dotação's classification. inicializaTransientes
 * copies these codes out of the loaded associations, and montaIdentificadorRegistro labels a raw
 * line using the same spans. Setters of mapped fields fire property-change events through the
 * inherited changeSupport; the id setter and the transient setters do not.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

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
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name="Atualizacao_Orcamentaria" ,schema= "TCE" ,uniqueConstraints={
	@UniqueConstraint(columnNames={"id_Decretos","id_Dotacao","id_TipoAlteracao"})
})
@NamedQueries({
	// Counts rows with the same dotacao, change type and decreto, the same triple as the unique
	// constraint; getNamedQuery binds the entity references as parameters.
	@NamedQuery(name="AtualizacaoOrcamentaria.naoDeveExistir" , query="select count(*) from AtualizacaoOrcamentaria obj where obj.dotacao = :dotacao and obj.tipoAlteracaoOrcamentaria = :tipoAlteracaoOrcamentaria and obj.decreto = :decreto ")})
public class AtualizacaoOrcamentaria extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Basic(optional=false)
	@Column(name="id_AtualizacaoOrcamentaria", nullable=false)
	private Integer idAtualizacaoOrcamentaria;

	@Range(min=2000, message="O ano informado é inválido.")
	@NotNull(message="O ano deve ser informado.")
	@Basic(optional=false)
	@Column(name="dt_Ano", nullable=false)
	@FieldDescription(start=7, end=10, description="Ano da Atualização orçamentária")
	private Short ano;

	@Range(min=2000, message="O ano de referência informado é inválido.")
	@NotNull(message="O ano de referência deve ser informado.")
	@Basic(optional=false)
	@Column(name="dt_AnoReferencia", nullable=false)
	private Short anoReferencia;

	@Range(min=1, max=12, message="O mês informado é inválido.")
	@NotNull(message="O mês de referência deve ser informado.")
	@Basic(optional=false)
	@Column(name="dt_MesReferencia", nullable=false)
	private Short mesReferencia;

	// @Min(1) on a BigDecimal rejects anything below one, so 0.50 fails while 1.00 passes; the
	// column keeps two decimal places within 23 digits of precision.
	@Min(1)
	@NotNull(message="O valor deve ser informado.")
	@Basic(optional=false)
	@Column(name="vl_Alteracao", precision=23, scale=2, nullable=false)
	@FieldDescription(start=51, end=66, description="Valor autorizado")
	@MonetaryValue
	private BigDecimal valor;

	// Part of the unique triple; changing it changes equals and hashCode, so an instance should
	// not be modified while it is held in a hash-based collection.
	@NotNull(message="O decreto é obrigatório.")
	@JoinColumn(name="id_Decretos", referencedColumnName="id_Decretos", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_A0_DECRETO")
	@ForeignReference
	private Decreto decreto;

	// The eight characters from 35 to 42 give the decree number; fieldName matches Decreto's
	// numeroDecreto property, which inicializaTransientes reads back.
	@Transient
	@TransientSource(start=35, end=42, fieldName="numeroDecreto", targetClass=Decreto.class)
	private String numeroDecreto;

	@NotNull(message="A dotação é obrigatória.")
	@JoinColumn(name="id_Dotacao", referencedColumnName="id_Dotacao", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_A0_DOTACAO")
	@ForeignReference
	private Dotacao dotacao;

	// This field and the following transient fields each take one classification code from the
	// line, named by a dotted path into Dotacao. The spans 11–15, 16–17, 18–20, 21–24 and 25–28
	// run back to back, as do 45, 46, 47–48 and 49–50.
	@Transient
	@TransientSource(start=11, end=15, targetClass=Dotacao.class, fieldName="unidadeOrcamentaria.numeroUnidadeOrcamentaria")
	private String numeroUnidadeOrcamentaria;

	@Transient
	@TransientSource(start=16, end=17, fieldName="codigoFuncao.numero", targetClass=Dotacao.class)
	private Integer numeroFuncao;

	@Transient
	@TransientSource(start=18, end=20, fieldName="codigoSubfuncao.numero", targetClass=Dotacao.class)
	private Integer numeroSubfuncao;

	@Transient
	@TransientSource(start=21, end=24, targetClass=Dotacao.class, fieldName="programa.numeroPrograma")
	private String numeroPrograma;

	@Transient
	@TransientSource(start=25, end=28, fieldName="acao.numero", targetClass=Dotacao.class)
	private String numeroAcao;

	@Transient
	@TransientSource(start=45, end=45, fieldName="codigoCategoriaEconomica.numero", targetClass=Dotacao.class)
	private Short numeroCategoriaEconomica;

	@Transient
	@TransientSource(start=46, end=46, fieldName="codigoNaturezaDespesa.numero", targetClass=Dotacao.class)
	private Short numeroNaturezaDespesa;

	@Transient
	@TransientSource(start=47, end=48, fieldName="modalidadeDespesa.numero", targetClass=Dotacao.class)
	private Short numeroModalidadeDespesa;

	@Transient
	@TransientSource(start=49, end=50, fieldName="codigoElementoDespesa.numero", targetClass=Dotacao.class)
	private String numeroElementoDespesa;

	// The only association without @NotNull and optional=false, so it may stay null.
	@JoinColumn(name="id_ReceitaExcedida", referencedColumnName="id_ReceitaExcedida")
	@ManyToOne(fetch=FetchType.LAZY)
	@ForeignKey(name="FK_A0_RECEITA_EXCEDIDA")
	private ReceitaExcedida receitaExcedida;

	// Has no TransientSource span; inicializaTransientes fills it from receitaExcedida, and
	// otherwise only its setter sets it.
	@Transient
	private String numeroReceitaOrcamentariaUG;

	@NotNull(message="O tipo da alteração orçamentária é obrigatório.")
	@JoinColumn(name="id_TipoAlteracao", referencedColumnName="id_TipoAlteracao", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_A0_TIPO_ALTERACAO_ORC")
	@TypeMapping(start=43, end=44, entityClass=TipoAlteracaoOrcamentaria.class, keyType=Short.class)
	private TipoAlteracaoOrcamentaria tipoAlteracaoOrcamentaria;

	@NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name="id_UGestora" , referencedColumnName="id_UGestora", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_A0_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public AtualizacaoOrcamentaria() {}

	public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
	}

	// Leaves all five associations null, although decreto, dotacao, tipoAlteracaoOrcamentaria and
	// unidadeGestora are @NotNull and must be set before validation passes.
	public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria, Short dtAno, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlAlteracao) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
		this.ano = dtAno;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.valor = vlAlteracao;
	}

	public void setIdAtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
	}

	public void setAno(Short newValue) {
		Short oldValue = this.ano;
		this.ano = newValue;
		this.changeSupport.firePropertyChange("ano", oldValue, newValue);
	}

	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setValor(BigDecimal newValue) {
		BigDecimal oldValue = this.valor;
		this.valor = newValue;
		this.changeSupport.firePropertyChange("valor", oldValue, newValue);
	}

	public void setDecreto(Decreto newValue) {
		Decreto oldValue = this.decreto;
		this.decreto = newValue;
		this.changeSupport.firePropertyChange("decreto", oldValue, newValue);
	}

	public void setDotacao(Dotacao newValue) {
		Dotacao oldValue = this.dotacao;
		this.dotacao = newValue;
		this.changeSupport.firePropertyChange("dotacao", oldValue, newValue);
	}

	public void setReceitaExcedida(ReceitaExcedida newValue) {
		ReceitaExcedida oldValue = this.receitaExcedida;
		this.receitaExcedida = newValue;
		this.changeSupport.firePropertyChange("receitaExcedida", oldValue, newValue);
	}

	public void setTipoAlteracaoOrcamentaria(TipoAlteracaoOrcamentaria newValue) {
		TipoAlteracaoOrcamentaria oldValue = this.tipoAlteracaoOrcamentaria;
		this.tipoAlteracaoOrcamentaria = newValue;
		this.changeSupport.firePropertyChange("tipoAlteracaoOrcamentaria", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public Integer getIdAtualizacaoOrcamentaria() {
		return this.idAtualizacaoOrcamentaria;
	}

	public Short getAno() {
		return this.ano;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public BigDecimal getValor() {
		return this.valor;
	}

	public Decreto getDecreto() {
		return this.decreto;
	}

	public Dotacao getDotacao() {
		return this.dotacao;
	}

	public ReceitaExcedida getReceitaExcedida() {
		return this.receitaExcedida;
	}

	public TipoAlteracaoOrcamentaria getTipoAlteracaoOrcamentaria() {
		return this.tipoAlteracaoOrcamentaria;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public String getNumeroUnidadeOrcamentaria() {
		return this.numeroUnidadeOrcamentaria;
	}

	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
	}

	public Integer getNumeroFuncao() {
		return this.numeroFuncao;
	}

	public void setNumeroFuncao(Integer numeroFuncao) {
		this.numeroFuncao = numeroFuncao;
	}

	public Integer getNumeroSubfuncao() {
		return this.numeroSubfuncao;
	}

	public void setNumeroSubfuncao(Integer numeroSubfuncao) {
		this.numeroSubfuncao = numeroSubfuncao;
	}

	public String getNumeroPrograma() {
		return this.numeroPrograma;
	}

	public void setNumeroPrograma(String numeroPrograma) {
		this.numeroPrograma = numeroPrograma;
	}

	public String getNumeroAcao() {
		return this.numeroAcao;
	}

	public void setNumeroAcao(String numeroAcao) {
		this.numeroAcao = numeroAcao;
	}

	public Short getNumeroCategoriaEconomica() {
		return this.numeroCategoriaEconomica;
	}

	public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
		this.numeroCategoriaEconomica = numeroCategoriaEconomica;
	}

	public Short getNumeroNaturezaDespesa() {
		return this.numeroNaturezaDespesa;
	}

	public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
		this.numeroNaturezaDespesa = numeroNaturezaDespesa;
	}

	public Short getNumeroModalidadeDespesa() {
		return this.numeroModalidadeDespesa;
	}

	public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
		this.numeroModalidadeDespesa = numeroModalidadeDespesa;
	}

	public String getNumeroElementoDespesa() {
		return this.numeroElementoDespesa;
	}

	public void setNumeroElementoDespesa(String numeroElementoDespesa) {
		this.numeroElementoDespesa = numeroElementoDespesa;
	}

	public String getNumeroDecreto() {
		return this.numeroDecreto;
	}

	public void setNumeroDecreto(String numeroDecreto) {
		this.numeroDecreto = numeroDecreto;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AtualizacaoOrcamentaria other = (AtualizacaoOrcamentaria) obj;
		// Each of the three references matches when both sides are the same object, both are null,
		// or they are equal by their own equals; valor, dates and id are ignored, in line with the
		// unique key.
		if (this.dotacao != other.dotacao && (this.dotacao == null || !this.dotacao.equals(other.dotacao))) {
			return false;
		}
		if (this.tipoAlteracaoOrcamentaria != other.tipoAlteracaoOrcamentaria && (this.tipoAlteracaoOrcamentaria == null || !this.tipoAlteracaoOrcamentaria.equals(other.tipoAlteracaoOrcamentaria))) {
			return false;
		}
		if (this.decreto != other.decreto && (this.decreto == null || !this.decreto.equals(other.decreto))) {
			return false;
		}
		return true;
	}

	public String getNumeroReceitaOrcamentariaUG() {
		return numeroReceitaOrcamentariaUG;
	}

	public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
		this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Mixes the same three references as equals, in the same order, with multiplier 67; with
		// all three null the result is 3 * 67 * 67 * 67 = 902,289.
		hash = 67 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
		hash = 67 * hash + (this.tipoAlteracaoOrcamentaria != null ? this.tipoAlteracaoOrcamentaria.hashCode() : 0);
		hash = 67 * hash + (this.decreto != null ? this.decreto.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Calls toString on decreto and dotacao, so it throws NullPointerException if either is
		// null; valor prints as BigDecimal renders it, e.g. "Valor: R$1500.00".
		return "Decreto: " + this.getDecreto().toString() + "" + "Dotação: " + this.getDotacao().toString() + " " + "Valor: R$" + this.getValor();
	}

	// The cast makes any argument of another type throw ClassCastException; the caller runs the
	// query, and a count above zero means the triple already exists.
	public Query getNamedQuery(Object obj, EntityManager em) {
		AtualizacaoOrcamentaria entity = (AtualizacaoOrcamentaria) obj;
		Query q = em.createNamedQuery("AtualizacaoOrcamentaria.naoDeveExistir");
		q.setParameter("dotacao", entity.getDotacao());
		q.setParameter("tipoAlteracaoOrcamentaria", entity.getTipoAlteracaoOrcamentaria());
		q.setParameter("decreto", entity.getDecreto());
		return q;
	}

	// Copies codes from the decree, the dotação and receitaExcedida into the transient fields
	// named by their TransientSource paths. Each null association is skipped, and its transient
	// fields keep whatever values they held before.
	public void inicializaTransientes() {
		if (decreto != null)
			numeroDecreto = decreto.getNumeroDecreto();
		if (dotacao != null) {
			// Once dotacao is set, every nested reference it holds must be non-null, or this chain
			// throws NullPointerException; because fetching is lazy, the associations must still
			// be loadable when this runs.
			numeroUnidadeOrcamentaria = dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
			numeroFuncao = dotacao.getCodigoFuncao().getNumero();
			numeroSubfuncao = dotacao.getCodigoSubfuncao().getNumero();
			numeroPrograma = dotacao.getPrograma().getNumeroPrograma();
			numeroAcao = dotacao.getAcao().getNumero();
			numeroCategoriaEconomica = dotacao.getCodigoCategoriaEconomica().getNumero();
			numeroNaturezaDespesa = dotacao.getCodigoNaturezaDespesa().getNumero();
			numeroModalidadeDespesa = dotacao.getModalidadeDespesa().getNumero();
			numeroElementoDespesa = dotacao.getCodigoElementoDespesa().getNumero();
		}
		if (receitaExcedida != null)
			setNumeroReceitaOrcamentariaUG(receitaExcedida.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG());
	}

	public String montaIdentificadorRegistro(String row) {
		try {
			// Zero-based indices 34–41, 44–49 and 42–43 match the one-based spans 35–42 for the
			// decree number, 45–50 for the four classification codes and 43–44 for the change
			// type, though the output lists the type last.
			return " Id: Número do Decreto " + row.substring(34, 42) + ", Classificação da Dotação " + row.substring(44, 50) + ", Tipo da Atualização " + row.substring(42, 44);
		}
		catch (Exception ex) {
			// Any row shorter than 50 characters, or a null row, ends here, and the raw row is
			// echoed.
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
