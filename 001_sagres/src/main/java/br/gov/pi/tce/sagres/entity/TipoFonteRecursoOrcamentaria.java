/*
 * Maps a row of TCE.Tipo_FonteRecursoOrcamentaria to a JPA entity with a database-generated
 * Integer id, a unique Short numero and a description of up to 50 characters. The named query
 * TipoFonteRecursoOrcamentaria.orderByNumero returns all rows ordered by numero. No other entity
 * is linked from this class. Equality and hashing use only the id, and setDescricao alone reports
 * changes through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_FonteRecursoOrcamentaria", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoFonteRecursoOrc" }) })
@NamedQueries({ @NamedQuery(name = "TipoFonteRecursoOrcamentaria.orderByNumero", query = "select e from TipoFonteRecursoOrcamentaria e order by numero") })
public class TipoFonteRecursoOrcamentaria extends EntityTCE implements Serializable{

	private static final long serialVersionUID = 1L;
	
    // The id is an Integer here while numero is a Short. The database fills it on insert, so it is
    // null before that.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoFonteRecursoOrc", nullable = false)
    private Integer idTipoFonteRecursoOrc;
    
    @Basic(optional = false)
    @NotNull(message="O número é um campo de preenchimento obrigatório.")
    @Column(name = "nu_TipoFonteRecursoOrc", nullable = false)
    private Short numero;
    
    // NotEmpty rejects null and "", and the 50-character limit mirrors the column length.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=50, message="A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoFonteRecursoOrc", nullable = false, length = 50)
    private String descricao;

    public TipoFonteRecursoOrcamentaria() {
    }

    public TipoFonteRecursoOrcamentaria(Integer idTipoFonteRecursoOrc) {
        this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
    }

    // Numero is left null, so validation fails until setNumero is called.
    public TipoFonteRecursoOrcamentaria(Integer idTipoFonteRecursoOrc, String descricao) {
        this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
        this.descricao = descricao;
    }

    public Integer getIdTipoFonteRecursoOrc() {
        return idTipoFonteRecursoOrc;
    }

    public void setIdTipoFonteRecursoOrc(Integer idTipoFonteRecursoOrc) {
        this.idTipoFonteRecursoOrc = idTipoFonteRecursoOrc;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
    	// The old value is captured before the assignment so the event carries both values.
    	String oldValue = this.descricao;
    	this.descricao = newValue;
		changeSupport.firePropertyChange("descricao", oldValue,newValue);
    }

	public Short getNumero() {
		return numero;
	}

	// Does not notify listeners, unlike setDescricao.
	public void setNumero(Short numero) {
		this.numero = numero;
	}

	@Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode returns the value itself, so id 40 gives 40 and null gives 0.
        hash += (getIdTipoFonteRecursoOrc() != null ? getIdTipoFonteRecursoOrc().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoFonteRecursoOrcamentaria)) {
            return false;
        }
        TipoFonteRecursoOrcamentaria other = (TipoFonteRecursoOrcamentaria) object;
        // Rejects a null id compared with a set one, and any two differing ids. The other's null
        // id compared with this set id also fails, because Integer.equals(null) is false.
        if ((this.getIdTipoFonteRecursoOrc() == null && other.getIdTipoFonteRecursoOrc() != null) || (this.getIdTipoFonteRecursoOrc() != null && !this.idTipoFonteRecursoOrc.equals(other.idTipoFonteRecursoOrc))) {
            return false;
        }
        // Two null ids reach this line and count as equal.
        return true;
    }

    @Override
    public String toString() {
        return this.getDescricao();
    }
}
