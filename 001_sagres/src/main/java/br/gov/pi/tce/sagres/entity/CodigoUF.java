/*
 * Maps the TCE.Codigo_UF table of federative units, each with a two-letter sigla and a name of up
 * to 40 characters. The setters for id, sigla and nome report every change, with its old and new
 * value, through the changeSupport inherited from EntityTCE; the three list setters report
 * nothing. Three inverse one-to-many lists expose the TecnicoResponsavel, AgentePolitico and
 * Fornecedor rows that reference a unit. Equality and hashing use only the generated id.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_UF", schema = "TCE")
public class CodigoUF extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodigoUF", nullable = false)
    private Integer idCodigoUF;
    /**
     * Length with min and max of 2 means exactly two characters, so SP passes while S or SPX fail.
     * NotEmpty also rejects null and the empty string.
     */
    @Basic(optional = false)
    @NotEmpty(message="A sigla é um campo de preenchimento obrigatório.")
    @Length(min = 2, max = 2, message="A sigla deve ter exatamente 2 caracteres.")
    @Column(name = "de_UF", nullable = false, length = 2)
    private String sigla;
    @Basic(optional = false)
    @NotEmpty(message="O nome da UF é de preenchimento obrigatório.")
    @Length(max = 40, message="O nome deve ter no máximo 40 caracteres.")
    @Column(name = "nm_UF", nullable = false, length = 40)
    private String nome;
    /**
     * The three lists are inverse sides keyed by each owner's codigoUF field; the foreign key is
     * written from the owning entity, not from these lists.
     */
    @OneToMany(mappedBy = "codigoUF")
    private List<TecnicoResponsavel> tecnicoResponsavelList;
    @OneToMany(mappedBy = "codigoUF")
    private List<AgentePolitico> agentePoliticoList;
    @OneToMany(mappedBy = "codigoUF")
    private List<Fornecedor> fornecedorList;

    public CodigoUF() {
    }

    public CodigoUF(Integer idCodigoUF) {
        this.idCodigoUF = idCodigoUF;
    }

    /**
     * Takes the sigla as deUF and the name as nmUF, in that order.
     */
    public CodigoUF(Integer idCodigoUF, String deUF, String nmUF) {
        this.idCodigoUF = idCodigoUF;
        this.sigla = deUF;
        this.nome = nmUF;
    }

    public Integer getIdCodigoUF() {
        return idCodigoUF;
    }

    public void setIdCodigoUF(Integer idCodigoUF) {
        // Captures the old value before the assignment so that listeners receive both the previous
        // and the new id.
        Integer oldIdCodigoUF = this.idCodigoUF;
        this.idCodigoUF = idCodigoUF;
        changeSupport.firePropertyChange("idCodigoUF", oldIdCodigoUF, idCodigoUF);
    }

    public String getSigla() {
            return sigla;
    }

    public void setSigla(String sigla) {
            String oldSigla = this.sigla;
            this.sigla = sigla;
            changeSupport.firePropertyChange("sigla", oldSigla, sigla);
    }

    public String getNome() {
            return nome;
    }

    public void setNome(String nome) {
            String oldNome = this.nome;
            this.nome = nome;
            changeSupport.firePropertyChange("nome", oldNome, nome);
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the id, like equals; before the insert assigns an id this is 0.
        hash += (getIdCodigoUF() != null ? getIdCodigoUF().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CodigoUF)) {
            return false;
        }
        CodigoUF other = (CodigoUF) object;
        // Equal only when both ids are null or both are set and equal; a null id against a set id,
        // or two different ids, gives false.
        if ((this.getIdCodigoUF() == null && other.getIdCodigoUF() != null) || (this.getIdCodigoUF() != null && !this.idCodigoUF.equals(other.idCodigoUF))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Falls back to the name alone when there is no sigla. Sigla SP with nome São Paulo gives
        // SP - São Paulo, and a set sigla with a null name gives SP - null.
        if(getSigla() != null){
            return getSigla() + " - " + getNome();
        } else {
            return getNome();
        }
    }
}
