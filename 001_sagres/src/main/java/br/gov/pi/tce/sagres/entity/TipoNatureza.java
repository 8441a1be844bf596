/*
 * Maps rows of the TCE.Tipo_Natureza lookup table to a JPA entity. Each row has a
 * database-generated id, a unique number and a description of up to 20 characters, and each
 * LancamentoContabilItem can reference one row through its tipoNatureza field. The named query
 * fetches all rows ordered by number. equals and hashCode consider only the id, and toString
 * renders "number - description".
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
@Table(name = "Tipo_Natureza", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoNatureza" }) })
@NamedQueries({ @NamedQuery(name = "TipoNatureza.orderByNumero", query = "select e from TipoNatureza e order by numero ") })
public class TipoNatureza extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Null until the database assigns it on insert (IDENTITY).
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoNatureza", nullable = false)
    private Short idTipoNatureza;

    // Stored in nu_TipoNatureza, which is unique across the table, so duplicates fail at insert.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoNatureza", nullable = false)
    private Short numero;

    // Must be non-empty and at most 20 characters. A 21-character text fails validation before
    // reaching the column.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoNatureza", nullable = false, length = 20)
    private String descricao;

    // Inverse mapping: the foreign key lives on LancamentoContabilItem.tipoNatureza, so that field
    // must be set for a link to be stored.
    @OneToMany(mappedBy = "tipoNatureza")
    private List<LancamentoContabilItem> lancamentoContabilItemList;

    public TipoNatureza() {
    }

    public TipoNatureza(Short idTipoNatureza) {
        this.idTipoNatureza = idTipoNatureza;
    }

    // Does not set numero, which stays null until setNumero is called.
    public TipoNatureza(Short idTipoNatureza, String deTipoNatureza) {
        this.idTipoNatureza = idTipoNatureza;
        this.descricao = deTipoNatureza;
    }

    public Short getIdTipoNatureza() {
        return idTipoNatureza;
    }

    public void setIdTipoNatureza(Short idTipoNatureza) {
        this.idTipoNatureza = idTipoNatureza;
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

    // Sends a "descricao" property change with the old and new values through the inherited
    // changeSupport. The number and id setters send nothing.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<LancamentoContabilItem> getLancamentoContabilItemList() {
        return lancamentoContabilItemList;
    }

    public void setLancamentoContabilItemList(
            List<LancamentoContabilItem> lancamentoContabilItemList) {
        this.lancamentoContabilItemList = lancamentoContabilItemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0. Otherwise the Short's own value is the hash, so id 2 hashes to 2.
        hash += (getIdTipoNatureza() != null ? getIdTipoNatureza().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof TipoNatureza)) {
            return false;
        }

        TipoNatureza other = (TipoNatureza) object;
        // A null id on one side only, or two different ids, gives false. Two instances with null
        // ids are treated as equal.
        if ((this.getIdTipoNatureza() == null && other.getIdTipoNatureza() != null)
                || (this.getIdTipoNatureza() != null && !this.idTipoNatureza.equals(other.idTipoNatureza))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Yields, for example, "2 - Débito" for numero 2, or "null" for any unset part.
        return this.getNumero()+" - "+this.getDescricao();
    }
}
