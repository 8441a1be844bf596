/*
 * Maps one row of the TCE.Programa table and also describes where the same record sits in a
 * fixed-width text line. Each @FieldDescription gives a field's 1-based, inclusive column span,
 * and montaIdentificadorRegistro reads the program number from that same span. The record is
 * identified by numeroPrograma alone: equals, hashCode, the unique constraint and the count query
 * built by getNamedQuery all key on it. Most setters pass the old and new value through the
 * inherited changeSupport so that bound listeners see each edit.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Programa", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = {"nu_Programa"}) })
@NamedQueries({
    // Counts rows that share a program number; a count above zero means the number is already
    // stored. getNamedQuery returns the query unexecuted, with the parameter bound.
    @NamedQuery(name = "Programa.naoDeveExistir", query = "select count(*) from Programa obj where obj.numeroPrograma = :numeroPrograma")
})
public class Programa extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Programa", nullable = false)
    private Integer idPrograma;
    // Columns 81–230 are 150 characters wide, which matches the length limit exactly.
    @NotEmpty(message = "A descrição do objetivo é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição objetivo deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Objetivo", nullable = false, length = 150)
    @FieldDescription(start = 81, end = 230, description = "Descrição do Objetivo do Programa")
    private String descricaoObjetivo;
    // Columns 11–80 are 70 characters wide, which matches the 70-character limit.
    @NotEmpty(message = "A descrição do programa é de preenchimento obrigatório.")
    @Length(max = 70, message = "A descrição programa deve ter no máximo 70 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Programa", nullable = false, length = 70)
    @FieldDescription(start = 11, end = 80, description = "Denominação do Programa")
    private String descricaoPrograma;
    // Only a lower bound of 2000 is checked; a Short cannot exceed 32767.
    @Range(min = 2000L, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Must be exactly 4 characters, and columns 7–10 supply those 4. This value alone decides
    // equality and duplicate detection.
    @NotEmpty(message = "O número do programa é de preenchimento obrigatório.")
    @Length(min = 4, max = 4, message = "O número do programa deve ter exatamente 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Programa", nullable = false, length = 4)
    @FieldDescription(start = 7, end = 10, description = "Código do Programa utilizado pela LOA")
    private String numeroPrograma;
    // Required, yet no constructor sets it, so callers must assign it before validating or
    // persisting.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side owned by Dotacao.programa; changing only this list does not change the stored
    // link.
    @OneToMany(mappedBy = "programa")
    private List<Dotacao> dotacaoList;

    public Programa() {
    }

    public Programa(Integer idPrograma) {
        this.idPrograma = idPrograma;
    }

    // Assigns fields directly, so no change events fire, and unidadeGestora stays null.
    public Programa(Integer idPrograma, String deObjetivo, String dePrograma, Short dtAnoReferencia, Short dtMesReferencia, String nuPrograma) {
        this.idPrograma = idPrograma;
        this.descricaoObjetivo = deObjetivo;
        this.descricaoPrograma = dePrograma;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroPrograma = nuPrograma;
    }

    public Integer getIdPrograma() {
        return idPrograma;
    }

    public String getDescricaoObjetivo() {
        return descricaoObjetivo;
    }

    public String getDescricaoPrograma() {
        return descricaoPrograma;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    // Unlike the other field setters, the id and dotacao list setters fire no property-change
    // event.
    public void setIdPrograma(Integer newValue) {
    	idPrograma = newValue;
    }

    // The bound-setter pattern captures the old value before assigning, so listeners receive both
    // the old and the new value.
    public void setDescricaoObjetivo(String newValue) {
        String oldValue = descricaoObjetivo;
        this.descricaoObjetivo = newValue;
        changeSupport.firePropertyChange("descricaoObjetivo", oldValue, newValue);
    }

    public void setDescricaoPrograma(String newValue) {
        String oldValue = descricaoPrograma;
        this.descricaoPrograma = newValue;
        changeSupport.firePropertyChange("descricaoPrograma", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroPrograma(String newValue) {
        String oldValue = numeroPrograma;
        this.numeroPrograma = newValue;
        changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    // Two programs are equal when both numbers are null or the numbers are equal strings. The id
    // and every other field are ignored, so an unsaved program with number "0001" equals the
    // stored one.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Programa other = (Programa) obj;
        if ((this.numeroPrograma == null) ? (other.numeroPrograma != null) : !this.numeroPrograma.equals(other.numeroPrograma)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals. A null number gives 17 * 5 = 85; otherwise the result is
        // 85 plus the string's hash.
        int hash = 5;
        hash = 17 * hash + (this.numeroPrograma != null ? this.numeroPrograma.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, so an empty instance shows "null - null".
        return this.getNumeroPrograma() + " - " + this.getDescricaoPrograma();
    }

    // obj must be a Programa or the cast throws ClassCastException. Only the program number is
    // bound.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Programa entity = (Programa) obj;
        Query q = em.createNamedQuery("Programa.naoDeveExistir");
        q.setParameter("numeroPrograma", entity.getNumeroPrograma());
        return q;
    }

    // substring(6, 10) reads 0-based indices 6–9, which are columns 7–10. For example, a line
    // "0000010012..." yields "0012". A line shorter than 10 characters, or a null line, throws
    // inside the try, and the whole line is quoted instead.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do Programa " + row.substring(6, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }

    }
}
