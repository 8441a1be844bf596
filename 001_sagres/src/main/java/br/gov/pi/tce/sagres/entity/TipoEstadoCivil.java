/*
 * Maps a row of TCE.Tipo_Estado_Civil to a JPA entity holding only a database-generated Short id
 * and a required description of up to 20 characters. It has no numero, unique constraint or named
 * query. Equality and hashing use the id, and setDescricao reports changes through the inherited
 * changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe mapeada com a tabela Tipo_Estado_Civil
 */
@Entity
@Table(name = "Tipo_Estado_Civil", schema = "TCE")
public class TipoEstadoCivil extends EntityTCE implements Serializable{

	private static final long serialVersionUID = 1L;
	
    /**
     * Set by the database on insert, so a new instance carries null here until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoEstadoCivil", nullable = false)
    private Short idTipoEstadoCivil;
    
    /**
     * Validation rejects null, "" and anything over 20 characters, which is the column's length.
     */
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=20, message="A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoEstadoCivil", nullable = false, length = 20)
    private String descricao;

	public TipoEstadoCivil() {
	}

    public TipoEstadoCivil(Short idTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
    }

    /**
     * Descricao is the only validated field, so this instance passes validation when the given
     * text is non-empty and at most 20 characters.
     */
    public TipoEstadoCivil(Short idTipoEstadoCivil, String deTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
        this.descricao = deTipoEstadoCivil;
    }

    public Short getIdTipoEstadoCivil() {
        return idTipoEstadoCivil;
    }

    public void setIdTipoEstadoCivil(Short idTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
    	String oldDescricao = this.descricao;
        this.descricao = descricao;
        // The previous value is passed first, so listeners receive both the old and the new text
        // for the descricao property.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

     @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0, and id 2 hashes to 2.
        hash += (getIdTipoEstadoCivil() != null ? getIdTipoEstadoCivil().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoEstadoCivil)) {
            return false;
        }
        TipoEstadoCivil other = (TipoEstadoCivil) object;
        if ((this.getIdTipoEstadoCivil() == null && other.getIdTipoEstadoCivil() != null) || (this.getIdTipoEstadoCivil() != null && !this.idTipoEstadoCivil.equals(other.idTipoEstadoCivil))) {
            return false;
        }
        // Two null ids also land here, so two unsaved instances compare equal.
        return true;
    }

    @Override
    public String toString() {
        // Returns null when descricao is unset.
        return this.getDescricao();
    }
}
