/*
 * Maps one row of the TCE.Acao table through JPA, with Bean Validation rules on each column and
 * position spans that tie some fields to a fixed-width text line. Each setter of a mapped value
 * keeps the old value and fires a property-change event through the inherited changeSupport. The
 * identifier and dotacaoList setters change their fields without an event. Identity, hashing and
 * the duplicate-check query all turn on the four-character numero alone, and
 * montaIdentificadorRegistro builds a label for a raw input line to use in messages.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name="Acao" ,schema= "TCE" ,uniqueConstraints={
@UniqueConstraint(columnNames={"nu_Acao"})
})
@NamedQueries({
// Counts rows that already hold the given numero, which mirrors the unique constraint on nu_Acao;
// a count above zero means the number is taken.
@NamedQuery(name="Acao.naoDeveExistir" , query="select count(*) from Acao obj where obj.numero = :numero")
})
public class Acao extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Basic(optional=false)
	@Column(name="id_Acao", nullable=false)
	private Integer idAcao;

	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=70 , message="A descrição deve ter no máximo 70 caracteres.")
	@Basic(optional=false)
	@Column(name="de_Acao", length=70, nullable=false)
	@FieldDescription(start=11, end=80, description="Denominação da Ação")
	private String descricao;

	// Only a lower bound is set, so any year from 2000 upward passes and 1999 fails.
	@Range(min=2000, message="O ano informado é inválido.")
	@NotNull(message="O ano de referência deve ser informado.")
	@Basic(optional=false)
	@Column(name="dt_AnoReferencia", nullable=false)
	private Short anoReferencia;

	@Range(min=1, max=12, message="O mês informado é inválido.")
	@NotNull(message="O mês de referência deve ser informado.")
	@Basic(optional=false)
	@Column(name="dt_MesReferencia", nullable=false)
	private Short mesReferencia;

	@NotEmpty(message="O número da ação é de preenchimento obrigatório.")
	@Length(min=4, max=4, message="O número deve ter exatamente 4 caracteres.")
	@Basic(optional=false)
	@Column(name="nu_Acao", length=4, nullable=false)
	@FieldDescription(start=7, end=10, description="Código a Ação utilizada pela LOA")
	private String numero;

	@NotNull(message="O tipo da ação deve ser informado.")
	@JoinColumn(name="id_Tipo_Acao" , referencedColumnName="id_Tipo_Acao", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_AC_TIPO_ACAO")
	@TypeMapping(start=81, end=81, entityClass=TipoAcao.class, keyType=String.class)
	private TipoAcao tipoAcao;

	@NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name="id_UGestora" , referencedColumnName="id_UGestora", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_AC_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// Inverse side of the relation owned by Dotacao.acao; changing this list does not by itself
	// change which action a Dotacao row points to.
	@OneToMany(mappedBy="acao")
	private List<Dotacao> dotacaoList;

	public Acao() {}

	public Acao(Integer idAcao) {
		this.idAcao = idAcao;
	}

	// Leaves tipoAcao and unidadeGestora null although both are @NotNull, so they must be set
	// before the entity passes validation.
	public Acao(Integer idAcao, String deAcao, Short dtAnoReferencia, Short dtMesReferencia, String nuAcao) {
		this.idAcao = idAcao;
		this.descricao = deAcao;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.numero = nuAcao;
	}

	public Integer getIdAcao() {
		return this.idAcao;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public String getNumero() {
		return this.numero;
	}

	public TipoAcao getTipoAcao() {
		return this.tipoAcao;
	}

	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public List<Dotacao> getDotacaoList() {
		return this.dotacaoList;
	}

	public void setIdAcao(Integer idAcao) {
		this.idAcao = idAcao;
	}

	public void setDescricao(String newValue) {
		String oldValue = this.descricao;
		this.descricao = newValue;
		// The old value is captured before assignment so the event carries both; listeners already
		// see the new value in the field.
		this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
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

	public void setNumero(String newValue) {
		String oldValue = this.numero;
		this.numero = newValue;
		this.changeSupport.firePropertyChange("numero", oldValue, newValue);
	}

	public void setTipoAcao(TipoAcao newValue) {
		TipoAcao oldValue = this.tipoAcao;
		this.tipoAcao = newValue;
		this.changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public void setDotacaoList(List<Dotacao> dotacaoList) {
		this.dotacaoList = dotacaoList;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Acao other = (Acao) obj;
		// Compares only numero, so two instances with the same number but different idAcao are
		// equal, and two with a null numero are equal too.
		if ((this.numero == null) ? (other.numero != null) : !this.numero.equals(other.numero)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Hashes the same single field as equals, keeping the two consistent; a null numero gives
		// 89 * 3 = 267.
		hash = 89 * hash + (this.numero != null ? this.numero.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Yields e.g. "0012 - Descrição"; a null field prints as "null".
		return this.getNumero() + " - " + this.getDescricao();
	}

	// The cast makes any argument that is not an Acao throw ClassCastException; the returned query
	// still has to be executed by the caller.
	public Query getNamedQuery(Object obj, EntityManager em) {
		Acao entity = (Acao) obj;
		Query q = em.createNamedQuery("Acao.naoDeveExistir");
		q.setParameter("numero", entity.getNumero());
		return q;
	}

	public String montaIdentificadorRegistro(String row) {
		try {
			// Indices 6 to 9 are the same four characters as the one-based span 7 to 10 on numero;
			// a row with "0012" there gives " Id: Ação 0012".
			return " Id: Ação " + row.substring(6, 10);
		}
		catch (Exception ex) {
			// A row shorter than ten characters, or a null row, lands here, and the whole row is
			// echoed instead.
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
