/*
 * JPA entity for the TCE.Codigo_DespesaExtra table, holding an item code and a description, plus
 * the inverse list of RelacionamentoDespesaExtra rows. The named query
 * CodigoDespesaExtra.orderByNumero returns every row sorted by the code. The code and description
 * setters fire property-change events through the inherited changeSupport, while the id and list
 * setters do not. getNumero returns the same field as getCodigoItemTCE, and equality rests on the
 * id alone.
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
@Table(name = "Codigo_DespesaExtra", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_ItemDespesaExtraTCE"})})
@NamedQueries({
    // The JPQL sorts on the codigoItemTCE field, and since it is a String the order is
    // lexicographic: "10" comes before "9" unless the codes have equal width.
    @NamedQuery(name = "CodigoDespesaExtra.orderByNumero", query = "select e from CodigoDespesaExtra e order by codigoItemTCE ")})
public class CodigoDespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodDespesasExtra", nullable = false)
    private Integer idCodDespesasExtra;
    // Must be non-empty and at most 8 characters, and the unique constraint on
    // nu_ItemDespesaExtraTCE forbids repeating a code.
    @NotEmpty(message = "O código é de preenchimento obrigatório.")
    @Length(max = 8, message = "O código deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ItemDespesaExtraTCE", nullable = false, length = 8)
    private String codigoItemTCE;
    // Must be non-empty and at most 60 characters, matching the column length.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ItemDespesaExtraTCE", nullable = false, length = 60)
    private String descricaoItemTCE;
    // Inverse side: RelacionamentoDespesaExtra.codigoDespesaExtra holds the foreign key, so edits
    // to this list alone do not persist the relation.
    @OneToMany(mappedBy = "codigoDespesaExtra")
    private List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList;

    public CodigoDespesaExtra() {
    }

    public CodigoDespesaExtra(Integer idCodDespesasExtra) {
        this.idCodDespesasExtra = idCodDespesasExtra;
    }

    // Sets the id and the description only, so codigoItemTCE is null and toString starts with
    // "null - ".
    public CodigoDespesaExtra(Integer idCodDespesasExtra, String deItemDespesaExtraTCE) {
        this.idCodDespesasExtra = idCodDespesasExtra;
        this.descricaoItemTCE = deItemDespesaExtraTCE;
    }

    // Assigns the id without firing a property-change event, unlike the code and description
    // setters below.
    public void setIdCodDespesasExtra(Integer newValue) {
        this.idCodDespesasExtra = newValue;
    }

    public void setCodigoItemTCE(String newValue) {
        String oldValue = codigoItemTCE;
        this.codigoItemTCE = newValue;
        changeSupport.firePropertyChange("codigoItemTCE", oldValue, newValue);
    }

    public void setDescricaoItemTCE(String newValue) {
        String oldValue = descricaoItemTCE;
        this.descricaoItemTCE = newValue;
        changeSupport.firePropertyChange("descricaoItemTCE", oldValue, newValue);
    }

    public void setRelacionamentoDespesaExtraList(List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList) {
        this.relacionamentoDespesaExtraList = relacionamentoDespesaExtraList;
    }

    public Integer getIdCodDespesasExtra() {
        return idCodDespesasExtra;
    }

    public String getCodigoItemTCE() {
        return codigoItemTCE;
    }

    // Returns codigoItemTCE, the same value as getCodigoItemTCE, so callers reading a numero
    // property get the item code.
    public String getNumero() {
        return codigoItemTCE;
    }

    public String getDescricaoItemTCE() {
        return descricaoItemTCE;
    }

    public List<RelacionamentoDespesaExtra> getRelacionamentoDespesaExtraList() {
        return relacionamentoDespesaExtraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the Integer id's value as the hash, or 0 for a null id, which agrees with
        // equals.
        hash += (getIdCodDespesasExtra() != null ? getIdCodDespesasExtra().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoDespesaExtra)) {
            return false;
        }
        CodigoDespesaExtra other = (CodigoDespesaExtra) object;
        // Ids that are both null count as equal. A null id against a set id is unequal, and two
        // set ids must match by value.
        if ((this.getIdCodDespesasExtra() == null && other.getIdCodDespesasExtra() != null) || (this.getIdCodDespesasExtra() != null && !this.idCodDespesasExtra.equals(other.idCodDespesasExtra))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Produces "code - description", for example "0101 - Consignacoes", with "null" printed
        // for any unset part.
        return getCodigoItemTCE() + " - " + getDescricaoItemTCE();
    }
}
