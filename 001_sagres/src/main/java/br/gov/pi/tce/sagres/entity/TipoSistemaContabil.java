/*
 * Maps a row of TCE.Tipo_SistemaContabil to a JPA entity holding a database-generated Short key, a
 * required number unique in the table, and a required description of at most 50 characters stored
 * in de_SistemaContabil. It is the inverse side of a one-to-many link to ElencoConta. Instances
 * are equal and hash alike by key alone, and setting the description notifies the changeSupport
 * inherited from EntityTCE.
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
@Table(name = "Tipo_SistemaContabil", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"nu_TipoSistemaContabil"})})
@NamedQueries({
        // Returns all rows sorted by numero, whose column carries the table's unique constraint.
        @NamedQuery(name = "TipoSistemaContabil.orderByNumero", query = "select e from TipoSistemaContabil e order by numero ")})
public class TipoSistemaContabil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoSistemaContabil", nullable = false)
    private Short idTipoSistemaContabil;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoSistemaContabil", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_SistemaContabil", nullable = false, length = 50)
    private String descricao;
    @OneToMany(mappedBy = "tipoSistemaContabil")
    private List<ElencoConta> elencoContaList;

    public TipoSistemaContabil() {}

    public TipoSistemaContabil(Short idTipoSistemaContabil) {
        this.idTipoSistemaContabil = idTipoSistemaContabil;
    }

    // Sets no number, so the instance fails @NotNull until setNumero fills it.
    public TipoSistemaContabil(Short idTipoSistemaContabil, String deSistemaContabil) {
        this.idTipoSistemaContabil = idTipoSistemaContabil;
        this.descricao = deSistemaContabil;
    }

    public Short getIdTipoSistemaContabil() {
        return idTipoSistemaContabil;
    }

    public void setIdTipoSistemaContabil(Short idTipoSistemaContabil) {
        this.idTipoSistemaContabil = idTipoSistemaContabil;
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
        // Passes old and new text under the name descricao; no other setter here notifies.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        this.elencoContaList = elencoContaList;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Id 4 hashes to 4 and a null id to 0, so the hash differs before and after the key is
        // generated.
        hash += (getIdTipoSistemaContabil() != null ? getIdTipoSistemaContabil().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoSistemaContabil)) {
            return false;
        }
        TipoSistemaContabil other = (TipoSistemaContabil) object;
        // Two instances without an id pass this test and compare equal; only the key is compared.
        if ((this.getIdTipoSistemaContabil() == null && other.getIdTipoSistemaContabil() != null) || (this.getIdTipoSistemaContabil() != null && !this.idTipoSistemaContabil.equals(other.idTipoSistemaContabil))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the number, " - ", then the description, for example "2 - Z", with null shown as
        // "null".
        return getNumero() + " - " + getDescricao();
    }

}
