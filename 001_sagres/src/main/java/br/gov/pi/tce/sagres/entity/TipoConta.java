/*
 * JPA entity for an account type with a generated Short id, a number that must be unique in the
 * table and a required description. Validation annotations carry the user messages, and the
 * setters fire property changes through changeSupport. equals and hashCode use only the id, and
 * toString joins number and description.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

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
@Table(name = "Tipo_Conta", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoConta"})})
@NamedQueries({
    // Lists every account type in ascending order of number.
    @NamedQuery(name = "TipoConta.orderByNumero", query = "select e from TipoConta e order by numero")})
public class TipoConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoConta", nullable = false)
    private Short idTipoConta;

    // Bean validation rejects null here, and the unique constraint makes the database reject a
    // second row with the same number.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoConta", nullable = false)
    private Short numero;

    // NotEmpty rejects null and empty text, and the 100-character limit matches the column length.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 100, message = "A descrição pode ter no máximo 100 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoConta", nullable = false, length = 100)
    private String descricao;

    // Inverse side of the link owned by ElencoConta.tipoConta; the setter fires no change and does
    // not update the other side.
    @OneToMany(mappedBy = "tipoConta")
    private List<ElencoConta> elencoContaList;

    public Short getIdTipoConta() {
        return idTipoConta;
    }

    public void setIdTipoConta(Short newValue) {
        Short oldValue = idTipoConta;
        idTipoConta = newValue;
        changeSupport.firePropertyChange("idTipoConta", oldValue, newValue);
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        Short oldValue = numero;
        numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setElencoContaList(List<ElencoConta> newValue) {
        elencoContaList = newValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Two unsaved instances are equal, because Objects.equals returns true for two null ids.
        return obj instanceof TipoConta && Objects.equals(getIdTipoConta(), ((TipoConta) obj).getIdTipoConta());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; giving an id to an instance already held in a HashSet changes its
        // hash, so the set no longer finds it.
        return Objects.hashCode(getIdTipoConta());
    }

    @Override
    public String toString() {
        // Number 3 with description "Bancos" yields "3 - Bancos"; missing values print as "null".
        return getNumero() + " - " + getDescricao();
    }
}
