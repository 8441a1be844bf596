/*
 * Maps the TCE.Codigo_SubFuncao table to an entity that holds a subfunction number and a
 * description of up to 50 characters. A table constraint keeps the number unique. Bean validation
 * checks the fields before persistence. The named query lists all rows sorted by number, and the
 * inverse dotacaoList exposes the Dotacao rows that point here. Identity, hashing and equality all
 * rest on the database-generated id alone.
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
@Table(name = "Codigo_SubFuncao", schema = "TCE", uniqueConstraints = {
				@UniqueConstraint(columnNames={"NU_SUBFUNCAO"})
			 })
@NamedQueries({
// JPQL that returns every CodigoSubFuncao in ascending order of the Integer numero, so 9 comes
// before 10.
@NamedQuery(name = "CodigoSubFuncao.orderByNumero", query = "select e from CodigoSubFuncao e order by numero ")
})

public class CodigoSubFuncao extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database identity column assigns this on insert, so it stays null on a new object until
    // it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodSubfuncao", nullable = false)
    private Short idCodSubfuncao;
    @Basic(optional = false)
    @NotNull(message="O número da subfunção é de preenchimento obrigatório.")
    @Column(name = "NU_SUBFUNCAO", nullable = false)
    private Integer numero;
    @Basic(optional = false)
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message="A descrição deve ter no máximo 50 caracteres.")
    @Column(name = "de_SubFuncao", nullable = false, length = 50)
    private String descricao;
    // Inverse side of the relation: Dotacao.codigoSubfuncao owns the foreign key, so adding to
    // this list alone writes nothing to the database.
    @OneToMany(mappedBy = "codigoSubfuncao")
    private List<Dotacao> dotacaoList;

    public CodigoSubFuncao() {
    }

    public CodigoSubFuncao(Short idCodSubfuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
    }

    // Leaves numero null, so the NotNull rule on numero rejects the entity until setNumero is
    // called.
    public CodigoSubFuncao(Short idCodSubfuncao, String deSubFuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
        this.descricao = deSubFuncao;
    }

    public Short getIdCodSubfuncao() {
        return idCodSubfuncao;
    }

    public void setIdCodSubfuncao(Short idCodSubfuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
    }

    public Integer getNumero() {
            return numero;
    }

    public void setNumero(Integer numero) {
            this.numero = numero;
    }

    public String getDescricao() {
            return descricao;
    }

    public void setDescricao(String descricao) {
            this.descricao = descricao;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the id, matching equals; an object whose id is still null hashes to 0.
        hash += (getIdCodSubfuncao() != null ? getIdCodSubfuncao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CodigoSubFuncao)) {
            return false;
        }
        CodigoSubFuncao other = (CodigoSubFuncao) object;
        // Gives false when exactly one id is null or the ids differ; when both ids are null the
        // check passes and the objects count as equal.
        if ((this.getIdCodSubfuncao() == null && other.getIdCodSubfuncao() != null) || (this.getIdCodSubfuncao() != null && !this.idCodSubfuncao.equals(other.idCodSubfuncao))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString(){
    	// String concatenation prints a null field as the text null; numero 10 with descricao
    	// Teste gives 10 - Teste.
    	return getNumero()+" - "+getDescricao();
    }
}
