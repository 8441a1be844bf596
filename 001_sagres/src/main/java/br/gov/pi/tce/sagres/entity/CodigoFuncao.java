/*
 * Maps one row of TCE.Codigo_Funcao to a JPA entity with a generated id, a required number kept
 * unique by a table constraint, and a required description of at most 25 characters. It also holds
 * the inverse list of Dotacao rows that refer to it. Equality and hashing use the id alone, so an
 * instance has a stable identity only after the database assigns one.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_Funcao", schema = "TCE",
		uniqueConstraints = { @UniqueConstraint(columnNames = { "NU_FUNCAO" }) })
@NamedQueries({
		// Sorts on the Integer numero, so the value 2 comes before 10.
		@NamedQuery(name = "CodigoFuncao.orderByNumero", query = "select e from CodigoFuncao e order by numero ") })
public class CodigoFuncao extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// An identity column fills this on insert, so the id is null on new instances, and the Short
	// type caps it at 32767.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CodFuncao", nullable = false)
	private Short idCodFuncao;
	@NotNull(message = "O número da função é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "NU_FUNCAO", nullable = false)
	private Integer numero;
	@NotEmpty(message = "A descrição é de preenchimento obrigatório.")
	@Length(max = 25, message = "A descrição deve ter no máximo 25 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Funcao", nullable = false, length = 25)
	private String descricao;
	// Inverse side: the codigoFuncao field of Dotacao owns the foreign key, so adding to this list
	// alone stores nothing. JPA loads it lazily by default.
	@OneToMany(mappedBy = "codigoFuncao")
	private List<Dotacao> dotacaoList;

	public CodigoFuncao() {
	}

	public CodigoFuncao(Short idCodFuncao) {
		this.idCodFuncao = idCodFuncao;
	}

	// Leaves numero null, so toString yields "null - " plus the description until setNumero is
	// called.
	public CodigoFuncao(Short idCodFuncao, String deFuncao) {
		this.idCodFuncao = idCodFuncao;
		this.descricao = deFuncao;
	}

	public Short getIdCodFuncao() {
		return idCodFuncao;
	}

	public void setIdCodFuncao(Short idCodFuncao) {
		this.idCodFuncao = idCodFuncao;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public List<Dotacao> getDotacaoList() {
		return dotacaoList;
	}

	public void setDotacaoList(List<Dotacao> dotacaoList) {
		this.dotacaoList = dotacaoList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Uses the id's own hash, so id 7 hashes to 7. Every instance without an id hashes to 0.
		hash += (getIdCodFuncao() != null ? getIdCodFuncao().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof CodigoFuncao)) {
			return false;
		}
		CodigoFuncao other = (CodigoFuncao) object;
		// When both ids are null this falls through to true, so two unsaved instances compare
		// equal. A null or differently typed argument has already returned false at the instanceof
		// test.
		if ((this.getIdCodFuncao() == null && other.getIdCodFuncao() != null)
				|| (this.getIdCodFuncao() != null && !this.idCodFuncao
						.equals(other.idCodFuncao))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
