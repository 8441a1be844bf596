/*
 * Maps rows of the TCE.Tipo_Meta lookup table to a JPA entity. Each row has a database-generated
 * id, a unique number and a required description of up to 20 characters, plus inverse links to the
 * Empenho and RestoInscrito rows that reference it. The named query loads every row sorted by
 * number, and toString shows a row as "number - description". Equality and hashing use only the
 * id, so an instance compares differently once the database has assigned its id.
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
@Table(name = "Tipo_Meta", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoMeta" }) })
@NamedQueries({ @NamedQuery(name = "TipoMeta.orderByNumero", query = "select e from TipoMeta e order by numero ") })
public class TipoMeta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // The database fills this in on insert (IDENTITY), so it stays null on a new instance until
    // that instance is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoMeta", nullable = false)
    private Short idTipoMeta;

    // The table's unique constraint on nu_TipoMeta stops two rows from sharing a number, even when
    // their descriptions differ.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoMeta", nullable = false)
    private Short numero;

    // Bean Validation checks emptiness and the 20-character limit before the insert, so an
    // over-long text fails with this message rather than at the column.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoMeta", nullable = false, length = 20)
    private String descricao;

    // This is the inverse side: the tipoMeta field on Empenho holds the foreign key. Adding to
    // this list alone writes nothing to the database.
    @OneToMany(mappedBy = "tipoMeta")
    private List<Empenho> empenhoList;

    @OneToMany(mappedBy = "tipoMeta")
    private List<RestoInscrito> restoInscritoList;

    public TipoMeta() {
    }

    public TipoMeta(Short idTipoMeta) {
        this.idTipoMeta = idTipoMeta;
    }

    // numero stays null here, so it must be set before the @NotNull check on it can pass.
    public TipoMeta(Short idTipoMeta, String deTipoMeta) {
        this.idTipoMeta = idTipoMeta;
        this.descricao = deTipoMeta;
    }

    public Short getIdTipoMeta() {
        return idTipoMeta;
    }

    public void setIdTipoMeta(Short idTipoMeta) {
        this.idTipoMeta = idTipoMeta;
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

    // This is the only setter in the class that notifies listeners. It passes the old and new
    // description to the inherited changeSupport.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public List<RestoInscrito> getRestoInscritoList() {
        return restoInscritoList;
    }

    public void setRestoInscritoList(List<RestoInscrito> restoInscritoList) {
        this.restoInscritoList = restoInscritoList;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Otherwise Short's hash is its value, so id 7 gives 7.
        int hash = 0;
        hash += (getIdTipoMeta() != null ? getIdTipoMeta().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof TipoMeta)) {
            return false;
        }

        TipoMeta other = (TipoMeta) object;
        // Returns false when exactly one id is null, or when both ids are set and differ. Two
        // instances that both have null ids therefore compare equal.
        if ((this.getIdTipoMeta() == null && other.getIdTipoMeta() != null)
                || (this.getIdTipoMeta() != null && !this.idTipoMeta.equals(other.idTipoMeta))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // A null field prints as "null". For example, numero 3 with no description gives "3 -
        // null".
        return this.getNumero() + " - " + this.getDescricao();
    }

}
