/*
 * JPA entity for the TCE.Codigo_Banco table, holding a bank number and a bank name, plus the
 * inverse list of CadastroConta rows. The named query CodigoBanco.orderByNumero loads every row
 * sorted by number. The setters for id, nome and numero fire property-change events through the
 * inherited changeSupport, while the list setter does not. equals and hashCode rely on idBanco
 * alone.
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

/**
 * The database rejects a second row with the same nu_Banco value, independent of the Bean
 * Validation checks below.
 */
@Entity
@Table(name = "Codigo_Banco", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_Banco"})})
@NamedQueries({
    @NamedQuery(name = "CodigoBanco.orderByNumero", query = "select e from CodigoBanco e order by numero ")})
public class CodigoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Banco", nullable = false)
    private Integer idBanco;
    // @NotEmpty rejects null or "", and @Length caps the value at 3 characters, so any length from
    // 1 to 3 passes validation.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 3, message = "O número deve ter exatamente 3 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Banco", nullable = false, length = 3)
    private String numero;
    @NotEmpty(message = "O nome é de preenchimento obrigatório.")
    @Length(max = 55, message = "O nome deve ter no máximo 55 caracteres.")
    @Column(name = "nm_Banco", length = 55, nullable = false)
    private String nome;
    // Inverse side: CadastroConta.codigoBanco owns the foreign key, so adding to this list alone
    // does not change the stored relation.
    @OneToMany(mappedBy = "codigoBanco")
    private List<CadastroConta> cadastroContaList;

    public CodigoBanco() {
    }

    public CodigoBanco(Integer idBanco) {
        this.idBanco = idBanco;
    }

    // Sets the id and the number but leaves nome null, so toString gives, for example, "001 -
    // null".
    public CodigoBanco(Integer idBanco, String nuBanco) {
        this.idBanco = idBanco;
        this.numero = nuBanco;
    }

    public Integer getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Integer idBanco) {
        Integer oldIdBanco = this.idBanco;
        this.idBanco = idBanco;
        changeSupport.firePropertyChange("idBanco", oldIdBanco, idBanco);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        String oldNmBanco = this.nome;
        this.nome = nome;
        changeSupport.firePropertyChange("nome", oldNmBanco, nome);
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldNuBanco = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldNuBanco, numero);
    }

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    @Override
    public int hashCode() {
        // The hash is the id's hash, or 0 when the id is null, which matches equals because equals
        // also looks only at the id.
        int hash = 0;
        hash += (getIdBanco() != null ? getIdBanco().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoBanco)) {
            return false;
        }
        CodigoBanco other = (CodigoBanco) object;
        // Two null ids compare equal. Equal ids compare equal. A null id against id 4 is unequal.
        // The instanceof test lets subclass instances compare equal too.
        if ((this.getIdBanco() == null && other.getIdBanco() != null) || (this.getIdBanco() != null && !this.idBanco.equals(other.idBanco))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // String concatenation prints null parts as "null", so the result never throws.
        return getNumero() + " - " + getNome();
    }
}
