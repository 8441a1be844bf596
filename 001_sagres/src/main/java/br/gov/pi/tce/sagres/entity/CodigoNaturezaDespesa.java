/*
 * Maps a row of TCE.Codigo_NaturezaDespesa to a JPA entity with a database-generated Short id, a
 * required Short number unique across the table, and a required description of at most 30
 * characters. Dotacao rows refer to it through their codigoNaturezaDespesa field, which this
 * entity exposes as an inverse list. Identity, for both equals and hashCode, rests on the id
 * alone.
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

/**
 * The named query orders by the Short numero, so 3 precedes 31. A duplicate NU_NATDESPESA is
 * rejected only by the database constraint.
 */
@Entity
@Table(name = "Codigo_NaturezaDespesa", schema = "TCE",
		uniqueConstraints = { @UniqueConstraint(columnNames = { "NU_NATDESPESA" }) })
@NamedQueries({ @NamedQuery(name = "CodigoNaturezaDespesa.orderByNumero", query = "select e from CodigoNaturezaDespesa e order by numero ") })
public class CodigoNaturezaDespesa extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	// The identity column assigns this on insert, so it remains null until the entity is
	// persisted, and it cannot exceed 32767.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CodNatDespesa", nullable = false)
	private Short idCodNatDespesa;
	// @NotNull makes bean validation reject a missing number before the row reaches the database.
	@NotNull(message = "O número da natureza da despesa é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "NU_NATDESPESA", nullable = false)
	private Short numero;
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 30, message = "A descrição deve ter no máximo 30 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_NatDespesa", nullable = false, length = 30)
	private String descricao;
	// Inverse side of the relation, so changing this list does not change Dotacao's foreign key.
	// Set codigoNaturezaDespesa on each Dotacao instead. JPA loads the list lazily by default.
	@OneToMany(mappedBy = "codigoNaturezaDespesa")
	private List<Dotacao> dotacaoList;

	public CodigoNaturezaDespesa() {
	}

	public CodigoNaturezaDespesa(Short idCodNatDespesa) {
		this.idCodNatDespesa = idCodNatDespesa;
	}

	// Leaves numero null, so the entity fails @NotNull validation until setNumero is called.
	public CodigoNaturezaDespesa(Short idCodNatDespesa, String deNatDespesa) {
		this.idCodNatDespesa = idCodNatDespesa;
		this.descricao = deNatDespesa;
	}

	public Short getIdCodNatDespesa() {
		return idCodNatDespesa;
	}

	public void setIdCodNatDespesa(Short idCodNatDespesa) {
		this.idCodNatDespesa = idCodNatDespesa;
	}

	public Short getNumero() {
		return numero;
	}

	public void setNumero(Short numero) {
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
		// Id 44 hashes to 44. An unsaved instance hashes to 0, and its hash changes once an id is
		// assigned.
		hash += (getIdCodNatDespesa()!= null ? getIdCodNatDespesa().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof CodigoNaturezaDespesa)) {
			return false;
		}
		CodigoNaturezaDespesa other = (CodigoNaturezaDespesa) object;
		// Two instances whose ids are both null are treated as equal. One null id and one set id
		// are unequal.
		if ((this.getIdCodNatDespesa() == null && other.getIdCodNatDespesa() != null) || (this.getIdCodNatDespesa() != null && !this.idCodNatDespesa.equals(other.idCodNatDespesa))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Gives "numero - descricao", for example "33 - X" for number 33 and description X.
		return getNumero() + " - " + getDescricao();
	}

}
