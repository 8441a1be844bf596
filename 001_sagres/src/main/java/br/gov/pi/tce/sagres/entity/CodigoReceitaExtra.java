/*
 * Maps a row of TCE.Codigo_ReceitaExtra to a JPA entity keyed by a generated Integer id. It holds
 * a required text code of up to 8 characters that the table keeps unique, a required description
 * of up to 60 characters, and the inverse list of RelacionamentoReceitaExtra rows. The code and
 * description setters report each change through the changeSupport field inherited from EntityTCE,
 * while the id and list setters do not. Identity rests on the id alone.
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The code is text, so the named query orders it by character: "10" sorts before "9" unless codes
 * are padded to equal length.
 */
@Entity
@Table(name = "Codigo_ReceitaExtra", schema = "TCE",
		uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_ItemReceitaExtraTCE" }) })
@NamedQueries({ @NamedQuery(name = "CodigoReceitaExtra.orderByNumero", query = "select e from CodigoReceitaExtra e order by codigoItemTCE ")
})
public class CodigoReceitaExtra extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	// An identity column assigns this on insert, so it stays null on instances that are not yet
	// persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CodReceitaExtra", nullable = false)
	private Integer idCodReceitaExtra;
	// @NotEmpty rejects both null and "". @Length caps the code at 8 characters, matching the
	// column length.
	@NotEmpty(message = "O código é de preenchimento obrigatório.")
	@Length(max = 8, message = "O código deve ter no máximo 8 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_ItemReceitaExtraTCE", nullable = false, length = 8)
	private String codigoItemTCE;
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 60, message = "A descrição deve ter no máximo 60 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_ItemReceitaExtraTCE", nullable = false, length = 60)
	private String descricaoItemTCE;
	// Inverse side owned by the codigoReceitaExtra field of RelacionamentoReceitaExtra. Only
	// setting that field stores the link, and the list loads lazily by default.
	@OneToMany(mappedBy = "codigoReceitaExtra")
	private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;

	public CodigoReceitaExtra() {
	}

	public CodigoReceitaExtra(Integer idCodReceitaExtra) {
		this.idCodReceitaExtra = idCodReceitaExtra;
	}

	// Sets the id and the description only, so the code remains null and validation fails until
	// setCodigoItemTCE is called.
	public CodigoReceitaExtra(Integer idCodReceitaExtra, String deItemReceitaExtraTCE) {
		this.idCodReceitaExtra = idCodReceitaExtra;
		this.descricaoItemTCE = deItemReceitaExtraTCE;
	}

	public void setIdCodReceitaExtra(Integer idCodReceitaExtra) {
		this.idCodReceitaExtra = idCodReceitaExtra;
	}

	public void setCodigoItemTCE(String newValue) {
		// The old value is captured before the assignment so the notification carries both the
		// previous and the new code.
		String oldValue = codigoItemTCE;
		this.codigoItemTCE = newValue;
		changeSupport.firePropertyChange("codigoItemTCE", oldValue, newValue);
	}

	public void setDescricaoItemTCE(String newValue) {
		// Same pattern as the code setter, reported under the property name "descricaoItemTCE".
		String oldValue = descricaoItemTCE;
		this.descricaoItemTCE = newValue;
		changeSupport.firePropertyChange("descricaoItemTCE", oldValue, newValue);
	}

	public void setRelacionamentoReceitaExtraList(List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList) {
		this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
	}

	public Integer getIdCodReceitaExtra() {
		return idCodReceitaExtra;
	}

	public String getCodigoItemTCE() {
		return codigoItemTCE;
	}

	// Returns the same value as getCodigoItemTCE. There is no setNumero, so the code changes only
	// through setCodigoItemTCE, which also notifies changeSupport.
	public String getNumero() {
		return codigoItemTCE;
	}

	public String getDescricaoItemTCE() {
		return descricaoItemTCE;
	}

	public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList() {
		return relacionamentoReceitaExtraList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Id 120 hashes to 120, and a null id hashes to 0.
		hash += (getIdCodReceitaExtra() != null ? getIdCodReceitaExtra().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof CodigoReceitaExtra)) {
			return false;
		}
		CodigoReceitaExtra other = (CodigoReceitaExtra) object;
		// Returns false when the ids differ or only this one is null. Two instances without ids
		// compare equal.
		if ((this.getIdCodReceitaExtra() == null && other.getIdCodReceitaExtra() != null) || (this.getIdCodReceitaExtra() != null && !this.idCodReceitaExtra.equals(other.idCodReceitaExtra))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// With code C and description D this gives "C - D". A null field prints as "null".
		return getCodigoItemTCE() + " - " + getDescricaoItemTCE();
	}

}
