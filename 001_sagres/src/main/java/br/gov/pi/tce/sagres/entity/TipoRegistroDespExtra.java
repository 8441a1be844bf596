/*
 * Maps a row of TCE.Tipo_Registro_DespExtra to a JPA entity with a database-generated Short key, a
 * required number kept unique by the table, and a required description of up to 50 characters. It
 * is the inverse side of a one-to-many link to DespesaExtra. Equality and hashing use the key
 * alone, and only description changes go through the changeSupport inherited from EntityTCE.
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
@Table(name = "Tipo_Registro_DespExtra", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"nu_RegistroDespExtra"})})
@NamedQueries({
        // Sorts ascending by numero, which the unique constraint keeps distinct per row, so the
        // order has no ties.
        @NamedQuery(name = "TipoRegistroDespExtra.orderByNumero", query = "select e from TipoRegistroDespExtra e order by numero ")})
public class TipoRegistroDespExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AtualizacaoDespExtra", nullable = false)
    private Short idAtualizacaoDespExtra;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_RegistroDespExtra", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_AtualizacaoDespExtra", nullable = false, length = 50)
    private String descricao;
    @OneToMany(mappedBy = "tipoDespesaExtra")
    private List<DespesaExtra> despesaExtraList;

    public TipoRegistroDespExtra() {}

    public TipoRegistroDespExtra(Short idAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
    }

    // Leaves numero null, so the @NotNull check fails until setNumero is called.
    public TipoRegistroDespExtra(Short idAtualizacaoDespExtra, String deAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
        this.descricao = deAtualizacaoDespExtra;
    }

    public Short getIdAtualizacaoDespExtra() {
        return idAtualizacaoDespExtra;
    }

    public void setIdAtualizacaoDespExtra(Short idAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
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
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // Only this setter notifies listeners; the other setters change their field silently.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<DespesaExtra> getDespesaExtraList() {
        return despesaExtraList;
    }

    public void setDespesaExtraList(List<DespesaExtra> despesaExtraList) {
        this.despesaExtraList = despesaExtraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A Short hashes to its own value, so id 7 gives 7 and a null id gives 0, and the hash
        // changes once the key is assigned.
        hash += (getIdAtualizacaoDespExtra() != null ? getIdAtualizacaoDespExtra().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoRegistroDespExtra)) {
            return false;
        }
        TipoRegistroDespExtra other = (TipoRegistroDespExtra) object;
        // Both ids null passes this check, so two unsaved instances compare equal; numero and
        // descricao are never compared.
        if ((this.getIdAtualizacaoDespExtra() == null && other.getIdAtualizacaoDespExtra() != null) || (this.getIdAtualizacaoDespExtra() != null && !this.idAtualizacaoDespExtra.equals(other.idAtualizacaoDespExtra))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Numero 3 with description X gives "3 - X"; an unset numero prints as "null - X".
        return getNumero() + " - " + getDescricao();
    }
}
