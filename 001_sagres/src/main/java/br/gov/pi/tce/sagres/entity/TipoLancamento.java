/*
 * Maps a row of TCE.Tipo_Lancamento to a JPA entity with a database-generated Short id, a unique
 * Short numero and a description of up to 20 characters. The named query
 * TipoLancamento.orderByNumero lists every row by numero. LancamentoContabil rows reference this
 * type through tipoLancamento. Equality and hashing depend on the id only, and of the setters just
 * setDescricao notifies listeners through the inherited changeSupport.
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
 * Classe mapeada com a tabela Tipo_Lancamento
 * 
 *
 */
@Entity
@Table(name = "Tipo_Lancamento", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoLancamento" }) })
@NamedQueries({ @NamedQuery(name = "TipoLancamento.orderByNumero", query = "select e from TipoLancamento e order by numero ") })
public class TipoLancamento extends EntityTCE implements Serializable{

	private static final long serialVersionUID = 1L;

    // Generated by the database on insert, so it is null on a new instance until persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoLancamento", nullable = false)
    private Short idTipoLancamento;
    
    // The table's unique constraint on this column means two rows cannot share a numero.
    // Validation only checks that it is not null.
    @NotNull (message="O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoLancamento", nullable = false)
    private Short numero;
    
    // Null, "" or more than 20 characters fail validation, matching the column length.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=20, message="A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoLancamento", nullable = false, length = 20)
    private String descricao;
    
    // This is the inverse side, owned by LancamentoContabil.tipoLancamento, so changing this list
    // alone writes nothing.
    @OneToMany(mappedBy = "tipoLancamento")
    private List<LancamentoContabil> lancamentoContabilList;

    public TipoLancamento() {
    }

    public TipoLancamento(Short idTipoLancamento) {
        this.idTipoLancamento = idTipoLancamento;
    }

    // Leaves numero null, so the NotNull check fails until it is set.
    public TipoLancamento(Short idTipoLancamento, String descricao) {
        this.idTipoLancamento = idTipoLancamento;
        this.descricao = descricao;
    }

    public Short getIdTipoLancamento() {
        return idTipoLancamento;
    }

    public void setIdTipoLancamento(Short idTipoLancamento) {
        this.idTipoLancamento = idTipoLancamento;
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
	    // Sends the replaced text and the new text for the descricao property.
	    changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

    public List<LancamentoContabil> getLancamentoContabilList() {
        return lancamentoContabilList;
    }

    public void setLancamentoContabilList(List<LancamentoContabil> lancamentoContabilList) {
        this.lancamentoContabilList = lancamentoContabilList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0, and id 6 gives 6.
        hash += (getIdTipoLancamento() != null ? getIdTipoLancamento().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoLancamento)) {
            return false;
        }
        TipoLancamento other = (TipoLancamento) object;
        // Unequal when only this id is null, or when this id is set and differs from the other's.
        if ((this.getIdTipoLancamento() == null && other.getIdTipoLancamento() != null) || (this.getIdTipoLancamento() != null && !this.idTipoLancamento.equals(other.idTipoLancamento))) {
            return false;
        }
        // Two null ids also reach this line and compare equal.
        return true;
    }

    @Override
    public String toString() {
        // Numero 2 with descricao "Abc" gives "2 - Abc", and unset fields print as "null".
        return this.getNumero() + " - " + this.getDescricao();
    }
}
