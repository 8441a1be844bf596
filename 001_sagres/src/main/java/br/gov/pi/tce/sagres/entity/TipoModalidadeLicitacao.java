/*
 * Maps rows of the TCE.Tipo_Modalidade_Licitacao lookup table to a JPA entity. Each row has a
 * database-generated id, a number that must be unique, and a description of up to 40 characters.
 * Empenho and RestoInscrito rows point at a row through their tipoModalidadeLicitacao field, and
 * the two lists here mirror those links. The named query returns all rows ordered by number.
 * equals and hashCode depend on the id alone, so a new unsaved instance hashes as 0 until the id
 * is assigned.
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
@Table(name = "Tipo_Modalidade_Licitacao", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "nu_TipoModalidadeLicitacao" }) })
@NamedQueries({ @NamedQuery(name = "TipoModalidadeLicitacao.orderByNumero", query = "select e from TipoModalidadeLicitacao e order by numero ") })
public class TipoModalidadeLicitacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Generated by the database on insert (IDENTITY), so it is null on a transient instance.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoModalidadeLicitacao", nullable = false)
    private Short idTipoModalidadeLicitacao;

    // Backed by a column under a unique constraint, so duplicate numbers are rejected at the
    // database even though validation only checks for null.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoModalidadeLicitacao", nullable = false)
    private Short numero;

    // NotEmpty rejects both null and "", and Length caps the text at 40 characters, matching the
    // column length.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoModalidadeLicitacao", nullable = false, length = 40)
    private String descricao;

    // This is a mapped (inverse) collection. The owning side is Empenho's tipoModalidadeLicitacao,
    // and only changes there reach the foreign key.
    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<Empenho> empenhoList;

    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<RestoInscrito> restoInscritoList;

    public TipoModalidadeLicitacao() {
    }

    public TipoModalidadeLicitacao(Short idTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
    }

    // Sets the id and description but leaves numero null, so numero must be filled before
    // validation passes.
    public TipoModalidadeLicitacao(Short idTipoModalidadeLicitacao, String deTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
        this.descricao = deTipoModalidadeLicitacao;
    }

    public Short getIdTipoModalidadeLicitacao() {
        return idTipoModalidadeLicitacao;
    }

    public void setIdTipoModalidadeLicitacao(Short idTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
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

    // Captures the previous value first so that the property-change event sent through the
    // inherited changeSupport carries both the old and new description. The numero setter sends no
    // such event.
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
        // With id 12 this returns 12, because Short hashes to its own value. With a null id it
        // returns 0.
        int hash = 0;
        hash += (getIdTipoModalidadeLicitacao() != null ? getIdTipoModalidadeLicitacao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof TipoModalidadeLicitacao)) {
            return false;
        }

        TipoModalidadeLicitacao other = (TipoModalidadeLicitacao) object;
        // The instanceof test above already sent null and foreign types to false. Here a null id
        // on only one side, or two different ids, makes the result false, so two instances with
        // null ids are equal.
        if ((this.getIdTipoModalidadeLicitacao() == null && other.getIdTipoModalidadeLicitacao() != null)
                || (this.getIdTipoModalidadeLicitacao() != null
                        && !this.idTipoModalidadeLicitacao.equals(other.idTipoModalidadeLicitacao))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // For example, numero 5 with description "X" prints "5 - X".
        return this.getNumero()+" - "+this.getDescricao() ;
    }
}
