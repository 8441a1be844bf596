/*
 * Maps rows of the TCE.Tipo_MovimentoContabil lookup table to a JPA entity. Each row holds a
 * generated id, a unique number and a description of up to 50 characters, and LancamentoContabil
 * rows refer to it through their tipoMovimentoContabil field. The named query lists the rows by
 * ascending number, and toString joins number and description with " - ". Identity, meaning equals
 * and hashCode, rests on the id only.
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
@Table(name = "Tipo_MovimentoContabil", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "nu_MovimentoContabil" }) })
@NamedQueries({ @NamedQuery(name = "TipoMovimentoContabil.orderByNumero", query = "select e from TipoMovimentoContabil e order by numero") })
public class TipoMovimentoContabil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the database at insert time (IDENTITY), so new instances carry null here until
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoMovimentoContabil", nullable = false)
    private Short idTipoMovimentoContabil;

    // Mapped to nu_MovimentoContabil, which the table-level unique constraint keeps distinct
    // across all rows.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_MovimentoContabil", nullable = false)
    private Short numero;

    // The validator checks non-empty text of at most 50 characters, the same limit the column
    // declares.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_MovimentoContabil", nullable = false, length = 50)
    private String descricao;

    // This list is the non-owning side. Associating a LancamentoContabil with this type means
    // setting that entity's tipoMovimentoContabil field, and adding here alone does not.
    @OneToMany(mappedBy = "tipoMovimentoContabil")
    private List<LancamentoContabil> lancamentoContabilList;

    public TipoMovimentoContabil() {
    }

    public TipoMovimentoContabil(Short idTipoMovimentoContabil) {
        this.idTipoMovimentoContabil = idTipoMovimentoContabil;
    }

    // numero is left null by this constructor, so it must be set before the entity can pass
    // validation.
    public TipoMovimentoContabil(Short idTipoMovimentoContabil, String deMovimentoContabil) {
        this.idTipoMovimentoContabil = idTipoMovimentoContabil;
        this.descricao = deMovimentoContabil;
    }

    public Short getIdTipoMovimentoContabil() {
        return idTipoMovimentoContabil;
    }

    public void setIdTipoMovimentoContabil(Short idTipoMovimentoContabil) {
        this.idTipoMovimentoContabil = idTipoMovimentoContabil;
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

    // The only setter here that publishes a change. It reads the current value before overwriting
    // it so that listeners on the inherited changeSupport get both the old and new description.
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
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
        // A null id contributes 0. Otherwise the hash equals the id's numeric value, so id 4 gives
        // 4.
        hash += (getIdTipoMovimentoContabil() != null ? getIdTipoMovimentoContabil().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof TipoMovimentoContabil)) {
            return false;
        }

        TipoMovimentoContabil other = (TipoMovimentoContabil) object;
        // Returns false when exactly one id is null or the ids differ. When both ids are null the
        // method falls through to true.
        if ((this.getIdTipoMovimentoContabil() == null && other.getIdTipoMovimentoContabil() != null)
                || (this.getIdTipoMovimentoContabil() != null
                        && !this.idTipoMovimentoContabil.equals(other.idTipoMovimentoContabil))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // A missing number or description appears as "null", for example "null - Crédito".
        return this.getNumero()+" - "+this.getDescricao();
    }
}
