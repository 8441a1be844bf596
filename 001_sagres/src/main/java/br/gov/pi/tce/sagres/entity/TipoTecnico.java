/*
 * Maps a row of TCE.Tipo_Tecnico to a JPA entity with a database-generated Short key and a
 * required description of up to 30 characters. Unlike the other type tables it has no number
 * column, no unique constraint and no named query. It is the inverse side of a one-to-many link to
 * TecnicoResponsavel, and equality and hashing rest on the key alone.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Tecnico", schema = "TCE")
public class TipoTecnico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoTecnico", nullable = false)
    private Short idTipoTecnico;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 30, message = "A descrição pode ter no máximo 30 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoTecnico", nullable = false, length = 30)
    private String descricao;
    @OneToMany(mappedBy = "tipoTecnico")
    private List<TecnicoResponsavel> tecnicoResponsavelList;

    public TipoTecnico() {}

    public TipoTecnico(Short idTipoTecnico) {
        this.idTipoTecnico = idTipoTecnico;
    }

    public TipoTecnico(Short idTipoTecnico, String deTipoTecnico) {
        this.idTipoTecnico = idTipoTecnico;
        this.descricao = deTipoTecnico;
    }

    public Short getIdTipoTecnico() {
        return idTipoTecnico;
    }

    public void setIdTipoTecnico(Short idTipoTecnico) {
        this.idTipoTecnico = idTipoTecnico;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // Listeners receive the old and new description through the inherited changeSupport; the
        // id and list setters fire nothing.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id 9 hashes to 9; a null id gives 0 until the database fills the key.
        hash += (getIdTipoTecnico() != null ? getIdTipoTecnico().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoTecnico)) {
            return false;
        }
        TipoTecnico other = (TipoTecnico) object;
        // When both ids are null the instances count as equal, and descricao is never compared.
        if ((this.getIdTipoTecnico() == null && other.getIdTipoTecnico() != null) || (this.getIdTipoTecnico() != null && !this.idTipoTecnico.equals(other.idTipoTecnico))) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        // With no number to show, the text is the description alone, or null when it is unset.
        return getDescricao();
    }

}
