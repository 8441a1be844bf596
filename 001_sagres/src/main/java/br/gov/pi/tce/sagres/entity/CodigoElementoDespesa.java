/*
 * JPA entity for the TCE.Codigo_ElementoDespesa table, holding a two-character element number and
 * a description. It carries two inverse lists, Dotacao and CodigoSubelemento, both mapped by a
 * codigoElementoDespesa field on the other side. The named query
 * CodigoElementoDespesa.orderByNumero lists every row by number. Its setters assign directly and
 * fire no property-change events on changeSupport. equals and hashCode depend only on
 * idCodElementoDespesa.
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_ElementoDespesa", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_ElementoDespesa"})})
@NamedQueries({
    // numero is a String, so the sort is lexicographic: "9" sorts after "10" unless stored
    // zero-padded as "09".
    @NamedQuery(name = "CodigoElementoDespesa.orderByNumero", query = "select e from CodigoElementoDespesa e order by numero ")})
public class CodigoElementoDespesa extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodElementoDespesa", nullable = false)
    private Integer idCodElementoDespesa;
    // Must be non-empty and at most 2 characters, and the unique constraint on nu_ElementoDespesa
    // forbids duplicates.
    @NotEmpty(message = "O número do elemento de despesa é um campo de preenchimento obrigatório.")
    @Length(max = 2, message = "O número deve ter no máximo 2 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ElementoDespesa", nullable = false, length = 2)
    private String numero;
    // Must be non-empty and at most 70 characters, matching the column length.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 70, message = "A descrição deve ter no máximo 70 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Elemento", nullable = false, length = 70)
    private String descricao;
    // Both lists are inverse sides whose foreign keys live in Dotacao and CodigoSubelemento, so
    // the stored relation is changed there, not by editing these lists.
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<Dotacao> dotacaoList;
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<CodigoSubelemento> codigoSubelementoList;

    public CodigoElementoDespesa() {
    }

    public CodigoElementoDespesa(Integer idCodElementoDespesa) {
        this.idCodElementoDespesa = idCodElementoDespesa;
    }

    // Fills only the id and the description, so numero stays null until setNumero is called.
    public CodigoElementoDespesa(Integer idCodElementoDespesa, String deElemento) {
        this.idCodElementoDespesa = idCodElementoDespesa;
        this.descricao = deElemento;
    }

    public Integer getIdCodElementoDespesa() {
        return idCodElementoDespesa;
    }

    public void setIdCodElementoDespesa(Integer idCodElementoDespesa) {
        this.idCodElementoDespesa = idCodElementoDespesa;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    public List<CodigoSubelemento> getCodigoSubelementoList() {
        return codigoSubelementoList;
    }

    public void setCodigoSubelementoList(List<CodigoSubelemento> codigoSubelementoList) {
        this.codigoSubelementoList = codigoSubelementoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the id's value as the hash, for example 12 for id 12, or 0 for a null id.
        hash += (getIdCodElementoDespesa() != null ? getIdCodElementoDespesa().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoElementoDespesa)) {
            return false;
        }
        CodigoElementoDespesa other = (CodigoElementoDespesa) object;
        // Ids that are both null compare equal. Otherwise the values must match, so an unsaved
        // entity with a null id never equals a saved one.
        if ((this.getIdCodElementoDespesa() == null && other.getIdCodElementoDespesa() != null) || (this.getIdCodElementoDespesa() != null && !this.idCodElementoDespesa.equals(other.idCodElementoDespesa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Joins the number and the description, for example "30 - Material de Consumo", printing
        // "null" for unset parts.
        return getNumero() + " - " + getDescricao();
    }
}
