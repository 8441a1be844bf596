/*
 * JPA entity for the TCE.Codigo_CategoriaEconomica table, holding a numeric category number and a
 * description, plus the inverse list of Dotacao rows. The named query
 * CodigoCategoriaEconomica.orderByNumero returns every row sorted by number. Unlike the sibling
 * code entities, its setters assign the fields directly and fire no events on changeSupport, so
 * bound listeners are not told of changes. Identity for equals and hashCode is the Short id alone.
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
@Table(name = "Codigo_CategoriaEconomica", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"NU_catEconomica"})})
@NamedQueries({
    @NamedQuery(name = "CodigoCategoriaEconomica.orderByNumero", query = "select e from CodigoCategoriaEconomica e order by numero ")})
public class CodigoCategoriaEconomica extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // A Short identity keeps generated ids within 1..32767 on the Java side.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodCatEconomica", nullable = false)
    private Short idCodCatEconomica;
    // numero is a Short, so @NotNull replaces the @NotEmpty and @Length checks used on String
    // codes. The unique constraint on NU_catEconomica forbids duplicate numbers.
    @NotNull(message = "O número da categoria econômica é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "NU_catEconomica", nullable = false)
    private Short numero;
    // Validation rejects null, empty, or text longer than 25 characters, matching the column
    // length.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 25, message = "A descrição deve ter no máximo 25 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CatEconomica", nullable = false, length = 25)
    private String descricao;
    // Inverse side: the relation is stored through Dotacao.codigoCategoriaEconomica, not through
    // this list.
    @OneToMany(mappedBy = "codigoCategoriaEconomica")
    private List<Dotacao> dotacaoList;

    public CodigoCategoriaEconomica() {
    }

    public CodigoCategoriaEconomica(Short idCodCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
    }

    // Sets the description but leaves numero null, so toString gives "null - " followed by the
    // description.
    public CodigoCategoriaEconomica(Short idCodCatEconomica, String deCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
        this.descricao = deCatEconomica;
    }

    public Short getIdCodCatEconomica() {
        return idCodCatEconomica;
    }

    public void setIdCodCatEconomica(Short idCodCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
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

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Short.hashCode returns the value itself, so id 7 hashes to 7 and a null id hashes to 0.
        hash += (getIdCodCatEconomica() != null ? getIdCodCatEconomica().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoCategoriaEconomica)) {
            return false;
        }
        CodigoCategoriaEconomica other = (CodigoCategoriaEconomica) object;
        // Ids that are both null count as equal. Otherwise the Short values must match, so ids 3
        // and 3 are equal and 3 against null is not.
        if ((this.getIdCodCatEconomica() == null && other.getIdCodCatEconomica() != null) || (this.getIdCodCatEconomica() != null && !this.idCodCatEconomica.equals(other.idCodCatEconomica))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders, for example, "1 - Corrente", joining the number and the description with " - ".
        return getNumero() + " - " + getDescricao();
    }
}
