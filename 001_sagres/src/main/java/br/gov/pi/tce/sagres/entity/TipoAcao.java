/*
 * Maps a lookup row of the TCE.Tipo_Acao table: a one-character code and a description of up to 50
 * characters. Its Acao rows are reachable through the inverse acaoList. The named query lists all
 * rows ordered by that code, and toString joins code and description for display. Equality and
 * hashing rest on the database-generated id alone, and only description changes are reported
 * through the inherited changeSupport.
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
@Table(name = "Tipo_Acao", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_tipoAcao"})})
@NamedQueries({
    // The code is a String, so rows are sorted by character, not by numeric value.
    @NamedQuery(name = "TipoAcao.orderByNumero", query = "select e from TipoAcao e order by numero")})
public class TipoAcao extends EntityTCE implements Serializable {    

	private static final long serialVersionUID = 1L;    
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Tipo_Acao", nullable = false)
    private Short idTipoAcao;    
    
    // @NotEmpty together with @Length(max = 1) means the code must be exactly one character, and
    // the table's unique constraint forbids two rows sharing it.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 1, message = "O número deve ter apenas 1 caracter.")
    @Basic(optional = false)
    @Column(name = "nu_tipoAcao", nullable = false, length = 1)
    private String numero;
    
    @Basic(optional = false)
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Column(name = "de_TipoAcao", nullable = false, length = 50)
    private String descricao;
    
    // Inverse side: the foreign key is written from Acao.tipoAcao, so editing only this list does
    // not change what is stored.
    @OneToMany(mappedBy = "tipoAcao")
    private List<Acao> acaoList;

    public TipoAcao() {
    }    

    public TipoAcao(Short idTipoAcao) {
        this.idTipoAcao = idTipoAcao;
    }

    public TipoAcao(Short idTipoAcao, String deTipoAcao) {
        this.idTipoAcao = idTipoAcao;
        this.descricao = deTipoAcao;
    }

    public Short getIdTipoAcao() {
        return idTipoAcao;
    }

    public void setIdTipoAcao(Short idTipoAcao) {
        this.idTipoAcao = idTipoAcao;
    }
    
    public String getNumero() {
		return numero;
	}
    
    public void setNumero(String numero) {
		this.numero = numero;
	}
    
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
    	String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<Acao> getAcaoList() {
        return acaoList;
    }

    public void setAcaoList(List<Acao> acaoList) {
        this.acaoList = acaoList;
    }   

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id contributes 0; otherwise the hash is the Short's own value, e.g. id 7 gives 7.
        hash += (getIdTipoAcao() != null ? getIdTipoAcao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoAcao)) {
            return false;
        }
        TipoAcao other = (TipoAcao) object;
        // Two instances that both have a null id pass this test and are reported equal.
        if ((this.getIdTipoAcao() == null && other.getIdTipoAcao() != null) || (this.getIdTipoAcao() != null && !this.idTipoAcao.equals(other.idTipoAcao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // E.g. numero "3" and descricao "Projeto" give "3 - Projeto"; an unset field appears as
        // "null".
        return this.getNumero() + " - " + this.getDescricao();
    }        
	
}
