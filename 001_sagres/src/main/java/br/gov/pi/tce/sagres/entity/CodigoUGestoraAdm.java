/*
 * Maps the TCE.Codigo_UGestoraAdm table; each row links an administrative code of up to 6
 * characters, a description and a required status flag to one parent CodigoUGestora. The setters
 * for description, code, status and parent report changes through the changeSupport inherited from
 * EntityTCE, while the id setter assigns silently. Equality uses only the generated id but also
 * requires the exact same runtime class. toString shows only the description.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name="Codigo_UGestoraAdm", schema="TCE")
public class CodigoUGestoraAdm extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id_CodUGestoraAdm", nullable = false)
	@Basic(optional = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer idCodUGestoraAdm;
	
	@Basic(optional = false)
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max=80, message="A descrição deve ter no máximo 80 caracteres.")
	@Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
	private String descricao;
	
	/**
	 * Kept as a String of at most 6 characters, so the code is stored and compared as text.
	 */
	@Basic(optional = false)
	@NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
	@Length(max=6, message="O código da Unidade Gestora deve ter no máximo 6 caracteres.")
	@Column(name="nu_CodUGestoraAdm", nullable=false, length = 6)
	private String numeroUGAdm;
	
	/**
	 * A boxed Boolean, so a missing value stays null and the NotNull rule catches it instead of
	 * the field defaulting to false.
	 */
	@Column(name="st_CodUGestoraAdm", length = 1, nullable=false)
	@Basic(optional = false)
	@NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
	private Boolean status;
	
	
	/**
	 * Required parent unit, enforced both by optional=false and by NotNull, and loaded lazily on
	 * first access.
	 */
	@JoinColumn(name="id_CodUGestora", referencedColumnName="id_CodUGestora", nullable=false)
	@ManyToOne(optional=false, fetch=FetchType.LAZY)
	@ForeignKey( name = "FK_UGA_COD_UGESTORA")
	@NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
	private CodigoUGestora codigoUnidadeGestora;
	
	
	public Integer getIdCodUGestoraAdm() {
		return idCodUGestoraAdm;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public Boolean getStatus() {
		return status;
	}


	public CodigoUGestora getCodigoUnidadeGestora() {
		return codigoUnidadeGestora;
	}


	/**
	 * Unlike the other setters this one fires no property change, so changing the id here notifies
	 * no listener.
	 */
	public void setIdCodUGestoraAdm(Integer newValue) {
		this.idCodUGestoraAdm = newValue;
	}
	
	public void setDescricao(String newValue) {
		String oldValue = this.descricao;
		this.descricao = newValue;
		this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
	}
	
	public void setNumeroUGAdm(String newValue) {
		String oldValue = this.numeroUGAdm;
		this.numeroUGAdm = newValue;
		this.changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
	}
	
	public void setStatus(Boolean newValue) {
		Boolean oldValue = this.status;
		this.status = newValue;
		this.changeSupport.firePropertyChange("status", oldValue, newValue);
	}


	public void setCodigoUnidadeGestora(CodigoUGestora newValue) {
		CodigoUGestora oldValue = this.codigoUnidadeGestora;
		this.codigoUnidadeGestora = newValue;
		this.changeSupport.firePropertyChange("codigoUnidadeGestora", oldValue, newValue);
	}


	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Compares with getClass instead of instanceof: an object of a subclass never equals an
		// object of this class, even when both have the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CodigoUGestoraAdm other = (CodigoUGestoraAdm) obj;
		// The reference check passes when both ids are null or are the same Integer; otherwise a
		// null id here, or differing values, gives false.
		if (this.idCodUGestoraAdm != other.idCodUGestoraAdm && 
			(this.idCodUGestoraAdm == null || !this.idCodUGestoraAdm.equals(other.idCodUGestoraAdm))) 
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// With seed 3 and multiplier 71, an id of 5 gives 71*3+5 = 218, and a null id gives 213.
		hash = 71 * hash + (this.idCodUGestoraAdm != null ? this.idCodUGestoraAdm.hashCode() : 0);
		return hash;
	}
		
	@Override
	public String toString(){
		return getDescricao();
	}

}
