/*
 * Maps a row of TCE.Codigo_ModalidadeDespesa to a JPA entity with a database-generated Short id, a
 * required Short number kept unique by a table constraint, and a required description of up to 150
 * characters. The id alone drives equals and hashCode, and toString joins number and description
 * with a dash.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The numero field has no uniqueness check of its own, so inserting a second row with an existing
 * NU_ModalidadeDespesa fails only at the database.
 */
@Entity
@Table(name = "Codigo_ModalidadeDespesa", schema = "TCE",
		uniqueConstraints = { @UniqueConstraint(columnNames = { "NU_ModalidadeDespesa" }) })
@NamedQueries({ @NamedQuery(name = "CodigoModalidadeDespesa.orderByNumero", query = "select e from CodigoModalidadeDespesa e order by numero ") })
public class CodigoModalidadeDespesa extends EntityTCE implements
		Serializable {
	private static final long serialVersionUID = 1L;
	// The identity column assigns this on insert, so it is null on new instances and limited to
	// the Short range.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_ModalidadeDespesa", nullable = false)
	private Short idModalidadeDespesa;
	// A Short, so numbers above 32767 cannot be held. @NotNull makes validation reject a missing
	// number before the insert.
	@NotNull(message = "O número da modalidade de despesa é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "NU_ModalidadeDespesa", nullable = false)
	private Short numero;
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Modalidade", nullable = false, length = 150)
	private String descricao;

	public CodigoModalidadeDespesa() {
	}

	public CodigoModalidadeDespesa(Short idModalidadeDespesa) {
		this.idModalidadeDespesa = idModalidadeDespesa;
	}

	// Sets only the id and the description. numero stays null and must be set before the entity
	// passes validation.
	public CodigoModalidadeDespesa(Short idModalidadeDespesa, String deModalidade) {
		this.idModalidadeDespesa = idModalidadeDespesa;
		this.descricao = deModalidade;
	}

	public Short getIdModalidadeDespesa() {
		return idModalidadeDespesa;
	}

	public void setIdModalidadeDespesa(Short idModalidadeDespesa) {
		this.idModalidadeDespesa = idModalidadeDespesa;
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

	@Override
	public int hashCode() {
		int hash = 0;
		// For a Short the hash equals its value, so id 15 gives 15, and a null id gives 0.
		hash += (getIdModalidadeDespesa() != null ? getIdModalidadeDespesa().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof CodigoModalidadeDespesa)) {
			return false;
		}
		CodigoModalidadeDespesa other = (CodigoModalidadeDespesa) object;
		// Returns false only when the ids differ or when just this id is null. If both ids are
		// null, the instances count as equal.
		if ((this.getIdModalidadeDespesa() == null && other.getIdModalidadeDespesa() != null) || (this.getIdModalidadeDespesa() != null && !this.idModalidadeDespesa.equals(other.idModalidadeDespesa))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// With numero 90 and descricao X this gives "90 - X". A missing field prints as "null".
		return getNumero() + " - " + getDescricao();
	}

}
