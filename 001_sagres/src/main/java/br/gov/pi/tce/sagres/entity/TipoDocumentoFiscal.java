/*
 * Maps a row of TCE.Tipo_DocumentoFiscal to a JPA entity with a database-generated id, a numero
 * the table keeps unique, and a description of up to 50 characters. The named query orderByNumero
 * lists every row sorted by numero. Liquidacao rows point here through their tipoDocumento field.
 * Equality and hashing rest on the id alone, and only setDescricao reports changes through the
 * inherited changeSupport.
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

/**
 * Classe mapeada com a tabela Tipo_DocumentoFiscal
 * 
 *
 */
@Entity
@Table(name = "Tipo_DocumentoFiscal", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoDocumento" }) })
@NamedQueries({ @NamedQuery(name = "TipoDocumentoFiscal.orderByNumero", query = "select e from TipoDocumentoFiscal e order by numero ") })
public class TipoDocumentoFiscal extends EntityTCE implements Serializable{

	private static final long serialVersionUID = 1L;

    // Assigned by the database on insert (IDENTITY), so it is null on a new instance until it is
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDocumento", nullable = false)
    private Integer idTipoDocumento;
    
    @Basic(optional = false)
    @NotNull(message="O número é um campo de preenchimento obrigatório.")
    @Column(name = "nu_TipoDocumento", nullable = false)
    private Integer numero;
    
    // NotEmpty rejects null and the empty string, and the 50-character limit matches the column
    // length.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=50, message="A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoDocumento", nullable = false, length = 50)
    private String descricao;
    
    // This is the inverse side: Liquidacao.tipoDocumento owns the foreign key, so changing only
    // this list writes nothing.
    @OneToMany(mappedBy = "tipoDocumento")
    private List<Liquidacao> liquidacaoList;

    public TipoDocumentoFiscal() {
    }

    public TipoDocumentoFiscal(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    // Leaves numero null, so validation fails until setNumero is called.
    public TipoDocumentoFiscal(Integer idTipoDocumento, String deTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
        this.descricao = deTipoDocumento;
    }

    public Integer getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }


    public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public void setLiquidacaoList(List<Liquidacao> liquidacaoList) {
        this.liquidacaoList = liquidacaoList;
    }

    public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	@Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0, and id 12 gives 12 because Integer.hashCode returns the value itself.
        hash += (getIdTipoDocumento() != null ? getIdTipoDocumento().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoDocumentoFiscal)) {
            return false;
        }
        TipoDocumentoFiscal other = (TipoDocumentoFiscal) object;
        // Returns false when only this id is null, or when this id is set and differs from the
        // other's, including when the other's id is null.
        if ((this.getIdTipoDocumento() == null && other.getIdTipoDocumento() != null) || (this.getIdTipoDocumento() != null && !this.idTipoDocumento.equals(other.idTipoDocumento))) {
            return false;
        }
        // Also reached when both ids are null, so two unsaved instances are equal.
        return true;
    }

    @Override
    public String toString() {
        return this.getDescricao();
    }
}
