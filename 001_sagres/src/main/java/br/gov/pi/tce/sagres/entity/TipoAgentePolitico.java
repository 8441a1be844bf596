/*
 * Maps a lookup row of TCE.Tipo_AgentePolitico: a numeric code that is unique in the table, and a
 * description of up to 25 characters. Linked AgentePolitico rows are held on the inverse
 * agentePoliticoList. The named query returns every row ordered by that code. The setters for both
 * description and code report the old and new values through the inherited changeSupport, so bound
 * listeners see either edit. Identity for equals and hashCode comes only from the
 * database-generated id.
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
@Table(name = "Tipo_AgentePolitico", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_tipoAgentePolitico"})})
@NamedQueries({
    // numero is a Short here, so the order is numeric: 2 sorts before 10.
    @NamedQuery(name = "TipoAgentePolitico.orderByNumero", query = "select e from TipoAgentePolitico e order by numero")})
public class TipoAgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Assigned by the database on insert, so it is null on instances built with the no-argument
    // constructor until they are persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAgentePolitico", nullable = false)
    private Short idTipoAgentePolitico;
    
    // Only presence is validated here, and any Short value is accepted; uniqueness comes from the
    // table constraint.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_tipoAgentePolitico", nullable = false)
    private Short numero;
    
    @Basic(optional = false)
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 25, message = "A descrição pode ter no máximo 25 caracteres.")
    @Column(name = "de_TipoAgentePolitico", nullable = false, length = 25)
    private String descricao;
    
    // Inverse side of AgentePolitico.tipoAgentePolitico; the foreign key is written from that
    // side, so changes made only to this list are not stored.
    @OneToMany(mappedBy = "tipoAgentePolitico")
    private List<AgentePolitico> agentePoliticoList;
    

    public TipoAgentePolitico() {
    }

    public TipoAgentePolitico(Short idTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
    }

    // Leaves numero null, so the object fails the @NotNull check until setNumero is called.
    public TipoAgentePolitico(Short idTipoAgentePolitico, String deTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
        this.descricao = deTipoAgentePolitico;
    }

    public Short getIdTipoAgentePolitico() {
        return idTipoAgentePolitico;
    }

    public void setIdTipoAgentePolitico(Short idTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
    }
    
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    //numero
    public Short getNumero() {
        return numero;
    }
    
    public void setNumero(Short newValue) {
        // The old code is read before the assignment so the event carries both the previous and
        // the new value.
        Short oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }
       
    
    //agentePoliticoList
    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }    
    
    @Override
    public int hashCode() {
        int hash = 0;
        // A null id contributes 0, so all unsaved instances share hash 0; otherwise the hash is
        // the id value, e.g. 4 gives 4.
        hash += (getIdTipoAgentePolitico() != null ? getIdTipoAgentePolitico().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoAgentePolitico)) {
            return false;
        }
        TipoAgentePolitico other = (TipoAgentePolitico) object;
        // Returns false only when this id is null and the other's is not, or when this id is set
        // and differs; two null ids therefore compare equal.
        if ((this.getIdTipoAgentePolitico() == null && other.getIdTipoAgentePolitico() != null) || (this.getIdTipoAgentePolitico() != null && !this.idTipoAgentePolitico.equals(other.idTipoAgentePolitico))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the description is shown, with no code prefix as TipoAcao uses.
        return this.getDescricao();
    }
    
}
