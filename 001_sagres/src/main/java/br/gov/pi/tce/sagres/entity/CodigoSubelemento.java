/*
 * Maps the TCE.Codigo_Subelemento table, where each row is a subelement numbered within one
 * CodigoElementoDespesa. Each row carries a required content text and an optional short
 * description. The pair of parent element and number is unique, so the same number may repeat
 * under different elements. Bean validation checks required fields and lengths, the parent element
 * is loaded lazily, and empenhoList exposes the Empenho rows that point here. Equality and hashing
 * use only the generated id.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_Subelemento", schema = "TCE", uniqueConstraints = {
				@UniqueConstraint(columnNames={"id_CodElementoDespesa", "nu_subelemento"})
		})
@NamedQueries(
		@NamedQuery(name = "CodigoSubelemento.orderByNumero", query = "select e from CodigoSubelemento e order by numero ")
	)

public class CodigoSubelemento extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodSubelemento", nullable = false)
    private Short idCodSubelemento;
    // Stored as text of at most 3 characters rather than as a number, so a value such as 001 keeps
    // its leading zeros.
    @Basic(optional = false)
    @NotEmpty(message="O número é de preenchimento obrigatório.")
    @Length(max = 3, message="O número deve ter no máximo 3 caracteres.")
    @Column(name = "nu_subelemento", nullable = false, length = 3)
    private String numero;
    @Basic(optional = false)
    @NotEmpty(message="O conteúdo é de preenchimento obrigatório.")
    @Length(max = 1000, message="A descrição deve ter no máximo 1000 caracteres.")
    @Column(name = "de_Conteudo", nullable = false, length = 1000)
    private String conteudo;
    // Optional, unlike conteudo: it has no NotEmpty rule and no nullable=false, so it may be null,
    // and toString then returns null.
    @Column(name = "de_Subelemento", length = 85)
    @Length(max = 85, message="A descrição deve ter no máximo 85 caracteres.")
    private String descricaoSubelemento;
    // Required many-to-one parent: both the optional=false mapping and the NotNull rule reject a
    // missing element. With LAZY fetch the element is only loaded when it is first accessed.
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false,  fetch = FetchType.LAZY)
    @ForeignKey( name = "FK_CS_COD_ELEMENTO_DESPESA")
    @NotNull(message = "O elemento é de preenchimento obrigatório.")
    private CodigoElementoDespesa codigoElementoDespesa;
    // Inverse side owned by Empenho.codigoSubelemento; changing only this list does not update any
    // foreign key.
    @OneToMany(mappedBy = "codigoSubelemento")
    private List<Empenho> empenhoList;

    public CodigoSubelemento() {
    }

    public CodigoSubelemento(Short idCodSubelemento) {
        this.idCodSubelemento = idCodSubelemento;
    }

    // Sets id and conteudo only; numero and the parent element still have to be set before
    // validation passes.
    public CodigoSubelemento(Short idCodSubelemento, String deConteudo) {
        this.idCodSubelemento = idCodSubelemento;
        this.conteudo = deConteudo;
    }

    public Short getIdCodSubelemento() {
        return idCodSubelemento;
    }

    public void setIdCodSubelemento(Short idCodSubelemento) {
        this.idCodSubelemento = idCodSubelemento;
    }

    public String getConteudo() {
            return conteudo;
    }

    public void setConteudo(String conteudo) {
            this.conteudo = conteudo;
    }

    public String getDescricaoSubelemento() {
            return descricaoSubelemento;
    }

    public void setDescricaoSubelemento(String descricaoSubelemento) {
            this.descricaoSubelemento = descricaoSubelemento;
    }

    public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    public void setCodigoElementoDespesa(CodigoElementoDespesa codigoElementoDespesa) {
        this.codigoElementoDespesa = codigoElementoDespesa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Based on the id alone, consistent with equals; a null id yields 0.
        hash += (getIdCodSubelemento() != null ? getIdCodSubelemento().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CodigoSubelemento)) {
            return false;
        }
        CodigoSubelemento other = (CodigoSubelemento) object;
        // Compares ids only: false if just one id is null or they differ, true if both are null or
        // both are equal.
        if ((this.getIdCodSubelemento() == null && other.getIdCodSubelemento() != null) || (this.getIdCodSubelemento() != null && !this.idCodSubelemento.equals(other.idCodSubelemento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the optional description, so the result is null when descricaoSubelemento was
        // never set.
        return getDescricaoSubelemento();
    }    
}
