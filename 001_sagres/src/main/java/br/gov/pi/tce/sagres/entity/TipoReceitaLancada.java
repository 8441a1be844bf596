/*
 * Maps rows of the TCE.Tipo_Receita_Lancada lookup table to a JPA entity. Each row has a
 * database-generated id, a unique number and a description of up to 40 characters.
 * ReceitaOrcamentaria and ReceitaExtra entities reference it through their tipoReceitaLancada
 * field, and the two lists here are the read-side view of those references. The named query orders
 * all rows by number. The id is the sole basis of equals and hashCode, so equality only becomes
 * meaningful after the database has assigned it.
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
@Table(name = "Tipo_Receita_Lancada", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "nu_TipoReceitaLancada" }) })
@NamedQueries({ @NamedQuery(name = "TipoReceitaLancada.orderByNumero", query = "select e from TipoReceitaLancada e order by numero ") })
public class TipoReceitaLancada extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Set by the database on insert (IDENTITY), so a freshly built instance holds null here.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoReceitaLancada", nullable = false)
    private Short idTipoReceitaLancada;

    // The unique constraint on nu_TipoReceitaLancada makes this number distinct per row, while
    // validation only requires it to be present.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoReceitaLancada", nullable = false)
    private Short numero;

    // Null, "" and texts over 40 characters are rejected with these messages. The column length
    // matches the limit.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoReceitaLancada", nullable = false, length = 40)
    private String descricao;

    // Inverse side of ReceitaOrcamentaria.tipoReceitaLancada. Only that field decides what is
    // stored.
    @OneToMany(mappedBy = "tipoReceitaLancada")
    private List<ReceitaOrcamentaria> receitaOrcamentariaList;

    // Inverse side of ReceitaExtra.tipoReceitaLancada. Adding to this list alone does not persist
    // a link.
    @OneToMany(mappedBy = "tipoReceitaLancada")
    private List<ReceitaExtra> receitaExtraList;

    public TipoReceitaLancada() {
    }

    public TipoReceitaLancada(Short idTipoReceitaLancada) {
        this.idTipoReceitaLancada = idTipoReceitaLancada;
    }

    // Sets the id and description only, so numero remains null and must be supplied before
    // validation.
    public TipoReceitaLancada(Short idTipoReceitaLancada, String deTipoReceitaLancada) {
        this.idTipoReceitaLancada = idTipoReceitaLancada;
        this.descricao = deTipoReceitaLancada;
    }

    public Short getIdTipoReceitaLancada() {
        return idTipoReceitaLancada;
    }

    public void setIdTipoReceitaLancada(Short idTipoReceitaLancada) {
        this.idTipoReceitaLancada = idTipoReceitaLancada;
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

    // The previous value is saved first so that the change event on the inherited changeSupport
    // reports both the old and the new description.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
        return receitaOrcamentariaList;
    }

    public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
        this.receitaOrcamentariaList = receitaOrcamentariaList;
    }

    public List<ReceitaExtra> getReceitaExtraList() {
        return receitaExtraList;
    }

    public void setReceitaExtraList(List<ReceitaExtra> receitaExtraList) {
        this.receitaExtraList = receitaExtraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // With id 9 the hash is 9, because Short hashes to its value. A null id gives 0.
        hash += (getIdTipoReceitaLancada() != null ? getIdTipoReceitaLancada().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof TipoReceitaLancada)) {
            return false;
        }

        TipoReceitaLancada other = (TipoReceitaLancada) object;
        // false when one id is null and the other is not, or when both are set and unequal.
        // Otherwise true, including when both are null.
        if ((this.getIdTipoReceitaLancada() == null && other.getIdTipoReceitaLancada() != null)
                || (this.getIdTipoReceitaLancada() != null
                        && !this.idTipoReceitaLancada.equals(other.idTipoReceitaLancada))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Builds "number - description". For example, numero 1 with a null description gives "1 -
        // null".
        return this.getNumero()+" - "+this.getDescricao();
    }
}
