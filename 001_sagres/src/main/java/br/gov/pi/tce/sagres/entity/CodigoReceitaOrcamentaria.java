/*
 * Maps a row of TCE.Codigo_ReceitaOrcamentaria to a JPA entity that forms a tree of revenue codes.
 * Each code may name a parent through id_CodRecOrcamentariaPai and exposes its children through an
 * inverse collection. The id is not generated, so callers must assign it before persisting. The
 * text number is unique across the table, and identity for equals and hashCode rests on the id
 * alone.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_ReceitaOrcamentaria", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_ReceitaOrcTCE" }) })
@NamedQueries({
		// The numero is a String, so sorting compares characters: "11" precedes "2", and only
		// numbers padded to the same length come out in numeric order.
		@NamedQuery(name = "CodigoReceitaOrcamentaria.orderByNumero", query = "select e from CodigoReceitaOrcamentaria e order by numero ")
})
public class CodigoReceitaOrcamentaria extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// No @GeneratedValue, so nothing fills this id. The caller must set it, for example through a
	// constructor or setIdCodRecOrcamentaria, before persisting.
	@Id
	@Basic(optional = false)
	@Column(name = "id_CodRecOrcamentaria", nullable = false)
	private Integer idCodRecOrcamentaria;
	// @NotEmpty rejects null or "", @Length allows at most 9 characters, and the table constraint
	// rejects a number that is already in use.
	@NotEmpty(message = "O número é de preenchimento obrigatório.")
	@Length(max = 9, message = "O número deve ter no máximo 9 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_ReceitaOrcTCE", nullable = false, length = 9)
	private String numero;
	// Only validation requires a value here. The column mapping leaves nullability at its default
	// and caps the length at 80 characters.
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
	@Column(name = "de_ReceitaOrcTCE", length = 80)
	private String descricao;
	// Inverse side owned by the codigoReceitaOrcamentaria field of
	// RelacionamentoReceitaOrcamentaria. Editing this list alone stores nothing.
	@OneToMany(mappedBy = "codigoReceitaOrcamentaria")
	private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;
	// Children of this code, mapped as the inverse of codigoReceitaOrcamentariaPai. Adding a child
	// here without setting that child's parent field writes no link.
	@OneToMany(mappedBy = "codigoReceitaOrcamentariaPai")
	private List<CodigoReceitaOrcamentaria> codigoReceitaOrcamentariaList;
	// Owning side of the tree link, so setting this field is what writes id_CodRecOrcamentariaPai.
	// LAZY fetching loads the parent only on first access, and a null parent marks a root code.
	@JoinColumn(name = "id_CodRecOrcamentariaPai", referencedColumnName = "id_CodRecOrcamentaria")
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CRO_COD_REC_ORCAMENTARIA")
	private CodigoReceitaOrcamentaria codigoReceitaOrcamentariaPai;

	public CodigoReceitaOrcamentaria() {
	}

	public CodigoReceitaOrcamentaria(Integer idCodRecOrcamentaria) {
		this.idCodRecOrcamentaria = idCodRecOrcamentaria;
	}

	// Sets the id and the number but leaves descricao null, so the entity fails @NotEmpty
	// validation until setDescricao is called.
	public CodigoReceitaOrcamentaria(Integer idCodRecOrcamentaria, String nuReceitaOrcTCE) {
		this.idCodRecOrcamentaria = idCodRecOrcamentaria;
		this.numero = nuReceitaOrcTCE;
	}

	public Integer getIdCodRecOrcamentaria() {
		return idCodRecOrcamentaria;
	}

	public void setIdCodRecOrcamentaria(Integer idCodRecOrcamentaria) {
		this.idCodRecOrcamentaria = idCodRecOrcamentaria;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList() {
		return relacionamentoReceitaOrcamentariaList;
	}

	public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList) {
		this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
	}

	public List<CodigoReceitaOrcamentaria> getCodigoReceitaOrcamentariaList() {
		return codigoReceitaOrcamentariaList;
	}

	public void setCodigoReceitaOrcamentariaList(List<CodigoReceitaOrcamentaria> codigoReceitaOrcamentariaList) {
		this.codigoReceitaOrcamentariaList = codigoReceitaOrcamentariaList;
	}

	public CodigoReceitaOrcamentaria getCodigoReceitaOrcamentariaPai() {
		return codigoReceitaOrcamentariaPai;
	}

	public void setCodigoReceitaOrcamentariaPai(CodigoReceitaOrcamentaria codigoReceitaOrcamentariaPai) {
		this.codigoReceitaOrcamentariaPai = codigoReceitaOrcamentariaPai;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Id 1001 hashes to 1001, and an instance with no id hashes to 0.
		hash += (getIdCodRecOrcamentaria() != null ? getIdCodRecOrcamentaria().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof CodigoReceitaOrcamentaria)) {
			return false;
		}
		CodigoReceitaOrcamentaria other = (CodigoReceitaOrcamentaria) object;
		// Ids that are both null compare equal, one null id and one set id compare unequal, and
		// otherwise Integer.equals decides.
		if ((this.getIdCodRecOrcamentaria() == null && other.getIdCodRecOrcamentaria() != null) || (this.getIdCodRecOrcamentaria() != null && !this.idCodRecOrcamentaria.equals(other.idCodRecOrcamentaria))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Renders number then description, for example "1112 - X". A missing description prints as
		// "null".
		return getNumero() + " - " + getDescricao();
	}

}
