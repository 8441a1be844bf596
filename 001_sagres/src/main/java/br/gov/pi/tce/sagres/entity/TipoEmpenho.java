/*
 * Maps a row of TCE.Tipo_Empenho to a JPA entity with a database-generated Short id, a unique
 * Short numero and a description of up to 20 characters. The named query TipoEmpenho.orderByNumero
 * returns all rows ordered by numero. Empenho rows refer to this type through tipoEmpenho.
 * Equality and hashing use only the id, and no setter here fires change events.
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

/**
 * Classe mapeada com a tabela Tipo_Empenho
 * 
 *
 */
@Entity
@Table(name = "Tipo_Empenho", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoEmpenho" }) })
@NamedQueries({ @NamedQuery(name = "TipoEmpenho.orderByNumero", query = "select e from TipoEmpenho e order by numero ") })
public class TipoEmpenho extends EntityTCE implements Serializable{
    
	private static final long serialVersionUID = 1L;

    // Null until the database assigns it on insert; as a Short it holds at most 32767.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoEmpenho", nullable = false)
    private Short idTipoEmpenho;
    
    @NotNull (message="O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoEmpenho", nullable = false)
    private Short numero;
    
    // NotEmpty rejects null and "", and values over 20 characters fail validation before they
    // reach the 20-character column.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=20, message="A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoEmpenho", nullable = false, length = 20)
    private String descricao;
    
    // Read side of the link owned by Empenho.tipoEmpenho, so updating only this list does not
    // change any Empenho row.
    @OneToMany(mappedBy = "tipoEmpenho")
    private List<Empenho> empenhoList;

    public TipoEmpenho() {
    }

    public TipoEmpenho(Short idTipoEmpenho) {
        this.idTipoEmpenho = idTipoEmpenho;
    }

    // Leaves numero null, so the NotNull check fails until it is set.
    public TipoEmpenho(Short idTipoEmpenho, String descricao) {
        this.idTipoEmpenho = idTipoEmpenho;
        this.descricao = descricao;
    }

    public Short getIdTipoEmpenho() {
        return idTipoEmpenho;
    }

    public void setIdTipoEmpenho(Short idTipoEmpenho) {
        this.idTipoEmpenho = idTipoEmpenho;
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
        this.descricao = descricao;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Short.hashCode returns the value widened to int, so id 4 gives 4, and a null id gives 0.
        hash += (getIdTipoEmpenho() != null ? getIdTipoEmpenho().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoEmpenho)) {
            return false;
        }
        TipoEmpenho other = (TipoEmpenho) object;
        // Counts as a mismatch when only this id is null, or when this id is set and not equal to
        // the other's. Two null ids count as equal.
        if ((this.getIdTipoEmpenho() == null && other.getIdTipoEmpenho() != null) || (this.getIdTipoEmpenho() != null && !this.idTipoEmpenho.equals(other.idTipoEmpenho))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Concatenation turns nulls into text. Numero 3 with descricao "Abc" gives "3 - Abc", and
        // an empty instance gives "null - null".
        return this.getNumero() + " - " + this.getDescricao();
    }
}
