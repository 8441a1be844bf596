/*
 * JPA entity for a decentralization type, made of a generated Short id and a required description
 * of up to 60 characters. The setters fire property changes, equality and hash use only the id,
 * and the text shown in lists is the description alone.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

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
@Table(name = "Tipo_Descentralizacao", schema = "TCE")
public class TipoDescentralizacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity key generated by the database; it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDescentralizacao", nullable = false)
    private Short idTipoDescentralizacao;

    /**
     * NotEmpty rejects null or empty text, and the 60-character limit matches the column length.
     */
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoDescentralizacao", nullable = false, length = 60)
    private String descricao;

    /**
     * Inverse side of the link owned by CodigoUGestora.tipoDescentralizacao; the setter assigns
     * the list without firing a change.
     */
    @OneToMany(mappedBy = "tipoDescentralizacao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public Short getIdTipoDescentralizacao() {
        return idTipoDescentralizacao;
    }

    public void setIdTipoDescentralizacao(Short newValue) {
        Short oldValue = idTipoDescentralizacao;
        idTipoDescentralizacao = newValue;
        changeSupport.firePropertyChange("idTipoDescentralizacao", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> newValue) {
        codigoUnidadeGestoraList = newValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances with null ids count as equal, since Objects.equals(null, null) is true.
        return obj instanceof TipoDescentralizacao && Objects.equals(getIdTipoDescentralizacao(), ((TipoDescentralizacao) obj).getIdTipoDescentralizacao());
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id gives 0, and the hash changes once the id is assigned.
        return Objects.hashCode(getIdTipoDescentralizacao());
    }

    @Override
    public String toString() {
        // Returns only the description, so two types with the same text look alike in a combo box.
        return getDescricao();
    }
}
