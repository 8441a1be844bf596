/*
 * Maps a row of TCE.Tipo_FonteRecurso to a JPA entity with a database-generated Short id, a unique
 * Short numero and a description of up to 70 characters. The named query
 * TipoFonteRecurso.orderByNumero lists all rows by numero. Two inverse lists expose the Pagamento
 * and PagamentoResto rows whose tipoFonteRecurso field points here. Equality and hashing use the
 * id only, and setDescricao is the one setter that reports changes through the inherited
 * changeSupport.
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
 * Classe mapeada com a tabela Tipo_FonteRecurso
 * 
 *
 */
@Entity
@Table(name = "Tipo_FonteRecurso", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoFonteRecurso" }) })
@NamedQueries({ @NamedQuery(name = "TipoFonteRecurso.orderByNumero", query = "select e from TipoFonteRecurso e order by numero ") })
public class TipoFonteRecurso extends EntityTCE implements Serializable{
    
	private static final long serialVersionUID = 1L;

    // The id column is id_TipoFonteRecursos while the numero column is nu_TipoFonteRecurso, and
    // both names must match the table as written. The id stays null until the insert returns the
    // generated value.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoFonteRecursos", nullable = false)
    private Short idTipoFonteRecursos;
    
    @NotNull (message="O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoFonteRecurso", nullable = false)
    private Short numero;
    
    // The 70-character validation limit equals the column length, so text that validates also fits
    // the column.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=70, message="A descrição pode ter no máximo 70 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoFonteRecursos", nullable = false, length = 70)
    private String descricao;
    
    // Owned by Pagamento.tipoFonteRecurso, so edits to this list alone are not written.
    @OneToMany(mappedBy = "tipoFonteRecurso")
    private List<Pagamento> pagamentoList;
    
    // Follows the same rule as pagamentoList, with PagamentoResto.tipoFonteRecurso as the owner.
    @OneToMany(mappedBy = "tipoFonteRecurso")
    private List<PagamentoResto> pagamentoRestoList;

    public TipoFonteRecurso() {
    }

    public TipoFonteRecurso(Short idTipoFonteRecursos) {
        this.idTipoFonteRecursos = idTipoFonteRecursos;
    }

    // Numero stays null, so the NotNull check fails until setNumero is called.
    public TipoFonteRecurso(Short idTipoFonteRecursos, String descricao) {
        this.idTipoFonteRecursos = idTipoFonteRecursos;
        this.descricao = descricao;
    }

    public Short getIdTipoFonteRecursos() {
        return idTipoFonteRecursos;
    }

    public void setIdTipoFonteRecursos(Short idTipoFonteRecursos) {
        this.idTipoFonteRecursos = idTipoFonteRecursos;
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
        // Listeners get the text held before the call and the new text.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<Pagamento> getPagamentoList() {
        return pagamentoList;
    }

    public void setPagamentoList(List<Pagamento> pagamentoList) {
        this.pagamentoList = pagamentoList;
    }

    public List<PagamentoResto> getPagamentoRestoList() {
        return pagamentoRestoList;
    }

    public void setPagamentoRestoList(List<PagamentoResto> pagamentoRestoList) {
        this.pagamentoRestoList = pagamentoRestoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id 9 gives 9, and a null id gives 0.
        hash += (getIdTipoFonteRecursos() != null ? getIdTipoFonteRecursos().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoFonteRecurso)) {
            return false;
        }
        TipoFonteRecurso other = (TipoFonteRecurso) object;
        // Unequal when only this id is null, or when this id is set and differs. Two null ids fall
        // through as equal.
        if ((this.getIdTipoFonteRecursos() == null && other.getIdTipoFonteRecursos() != null) || (this.getIdTipoFonteRecursos() != null && !this.idTipoFonteRecursos.equals(other.idTipoFonteRecursos))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Numero 5 with descricao "Abc" gives "5 - Abc", and unset fields print as "null".
        return this.getNumero() + " - " + this.getDescricao();
    }
    
}
