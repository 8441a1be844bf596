/*
 * Maps a row of TCE.Tipo_Retencao to a JPA entity with a database-generated Short key, a required
 * number the table keeps unique, and a required description of up to 60 characters. It is the
 * inverse side of two one-to-many links, to RetencaoResto and to Retencao, both through a field
 * named tipoRetencao. Equality and hashing depend on the key only, and description changes are
 * announced through the inherited changeSupport.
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
@Table(name = "Tipo_Retencao", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"nu_TipoRetencao"})})
@NamedQueries({
        // Lists every retention type in ascending numero order; the unique constraint on
        // nu_TipoRetencao means no two rows share a position.
        @NamedQuery(name = "TipoRetencao.orderByNumero", query = "select e from TipoRetencao e order by numero ")})
public class TipoRetencao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoRetencao", nullable = false)
    private Short idTipoRetencao;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoRetencao", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoRetencao", nullable = false, length = 60)
    private String descricao;
    @OneToMany(mappedBy = "tipoRetencao")
    private List<RetencaoResto> retencaoRestoList;
    @OneToMany(mappedBy = "tipoRetencao")
    private List<Retencao> retencaoList;

    public TipoRetencao() {}

    public TipoRetencao(Short idTipoRetencao) {
        this.idTipoRetencao = idTipoRetencao;
    }

    // Numero stays null here, so validation rejects the instance until a number is set.
    public TipoRetencao(Short idTipoRetencao, String deTipoRetencao) {
        this.idTipoRetencao = idTipoRetencao;
        this.descricao = deTipoRetencao;
    }

    public Short getIdTipoRetencao() {
        return idTipoRetencao;
    }

    public void setIdTipoRetencao(Short idTipoRetencao) {
        this.idTipoRetencao = idTipoRetencao;
    }

    public Short getNumero() {
        return this.numero;
    }

    public void setNumero(Short numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // The property name descricao and the previous value go to the inherited changeSupport;
        // setNumero fires nothing.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    public void setRetencaoRestoList(List<RetencaoResto> retencaoRestoList) {
        this.retencaoRestoList = retencaoRestoList;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // With id 12 the hash is 12; without an id it is 0, so the value shifts when the key is
        // generated.
        hash += (getIdTipoRetencao() != null ? getIdTipoRetencao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoRetencao)) {
            return false;
        }
        TipoRetencao other = (TipoRetencao) object;
        // A null id on both sides counts as equal, so unsaved instances match each other; other
        // fields play no part.
        if ((this.getIdTipoRetencao() == null && other.getIdTipoRetencao() != null) || (this.getIdTipoRetencao() != null && !this.idTipoRetencao.equals(other.idTipoRetencao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A number of 5 with description Y renders as "5 - Y".
        return getNumero() + " - " + getDescricao();
    }

}
