/*
 * Maps one budget revenue record of a unit to the TCE.RelacionamentoReceitaOrcamentaria table and
 * links it to a CodigoReceitaOrcamentaria, an ElencoConta and a UnidadeGestora, with a Bean
 * Validation message on each required field. Identity for equals and hashCode rests on
 * numeroReceitaOrcamentariaUG alone, as do the duplicate-check named query and the table's unique
 * constraint. Setters for mapped columns and associations notify listeners through the inherited
 * changeSupport with the old and new value; the id, list and transient setters do not.
 * inicializaTransientes fills the transient account number from elencoConta, and
 * montaIdentificadorRegistro labels a raw input line by the same character span the number field
 * declares.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on nu_RecOrcamentariaUG and the naoDeveExistir query below cover the same
 * rule: the query counts rows with a given number across every unit, year and month, so a nonzero
 * count means a row with that number already exists.
 */
@Entity
@Table(name = "RelacionamentoReceitaOrcamentaria", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_RecOrcamentariaUG"})})
@NamedQueries({
    @NamedQuery(name = "RelacionamentoReceitaOrcamentaria.naoDeveExistir", query
            = "select count(*) from RelacionamentoReceitaOrcamentaria obj where obj.numeroReceitaOrcamentariaUG = :numero")})
    
public class RelacionamentoReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // IDENTITY lets the database assign the key, so a newly constructed instance holds null here
    // until the provider inserts the row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelReceitaOrcamentaria", nullable = false)
    private Integer idRelReceitaOrcamentaria;

    // The @FieldDescription span 16 to 95 is 80 characters wide, the same as the @Length maximum
    // and the column length, so a full-width value fits without truncation.
    @NotEmpty(message = "A descrição da receita orçamentária é de preenchimento obrigatório.")
    @Length(min = 5, max = 80, message = "A descrição da receita orçamentária deve ter entre 5 e 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ReceitaOrcUG", nullable = false, length = 80)
    @FieldDescription(start = 16, end = 95, description = "Denominação da Receita Orçamentária")
    private String descricaoReceitaOrcamentariaUG;

    // Only a lower bound is set: any year from 2000 up to the Short maximum of 32767 passes
    // validation.
    @Range(min = 2000L, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Months outside 1 to 12, for example 0 or 13, fail validation with the message below.
    @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // The span 7 to 15 holds nine characters, matching both @Length max 9 and column length 9;
    // @NotEmpty is the only lower bound on length.
    @NotEmpty(message = "O número da receita orçamentária da UG é de preenchimento obrigatório.")
    @Length(max = 9, message = "O número da receita orçamentária da UG deve ter no máximo 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_RecOrcamentariaUG", nullable = false, length = 9)
    @FieldDescription(start = 7, end = 15, description = "Código de Receita Orçamentária utilizado pela unidade gestora")
    private String numeroReceitaOrcamentariaUG;

    // Starts as TRUE for the no-argument constructor, but the six-argument constructor overwrites
    // it with whatever it is given, including null, which then fails @NotNull.
    @NotNull(message = "O status do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Lancamento", nullable = false, length = 1)
    private Boolean statusLancamento = Boolean.TRUE;

    // Lazy and mandatory; the @TypeMapping span 96 to 104 is nine characters, read with a String
    // key.
    @NotNull(message = "O código da receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodRecOrcamentaria", referencedColumnName = "id_CodRecOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_COD_RECEITA_ORC")
    @TypeMapping(
        start = 96,
        end = 104,
        entityClass = CodigoReceitaOrcamentaria.class,
        keyType = String.class
    )    
    private CodigoReceitaOrcamentaria codigoReceitaOrcamentaria;

    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_ELENCO_CONTA")
    @ForeignReference
    private ElencoConta elencoConta;
    
    // Not persisted; it only holds a value after setNumeroContaContabil or inicializaTransientes,
    // and its @TransientSource points at ElencoConta.numeroContaContabil over the 14-character
    // span 105 to 118.
    @Transient
    @TransientSource(
        start = 105, 
        end = 118, 
        targetClass = ElencoConta.class, 
        fieldName = "numeroContaContabil")    
    private String numeroContaContabil;

    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RLC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side of the relation: mappedBy puts the foreign key on ReceitaOrcamentaria, so
    // adding to or removing from this list alone does not change the stored link.
    @OneToMany(mappedBy = "relacionamentoReceitaOrcamentaria")
    private List<ReceitaOrcamentaria> receitaOrcamentariaList;

    @OneToMany(mappedBy = "relacionamentoReceitaOrcamentaria")
    private List<PrevisaoReceita> previsaoReceitaList;

    @OneToMany(mappedBy = "relacionamentoReceitaOrcamentaria")
    private List<ReceitaExcedida> receitaExcedidaList;

    public RelacionamentoReceitaOrcamentaria() {
    }

    public RelacionamentoReceitaOrcamentaria(Integer idRelReceitaOrcamentaria) {
        this.idRelReceitaOrcamentaria = idRelReceitaOrcamentaria;
    }

    // Fills the scalar columns only; the three mandatory associations stay null and must be set
    // before validation can pass.
    public RelacionamentoReceitaOrcamentaria(Integer idRelReceitaOrcamentaria, String deReceitaOrcUG, Short dtAnoReferencia, Short dtMesReferencia, String nuRecOrcamentariaUG, Boolean stLancamento) {
        this.idRelReceitaOrcamentaria = idRelReceitaOrcamentaria;
        this.descricaoReceitaOrcamentariaUG = deReceitaOrcUG;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroReceitaOrcamentariaUG = nuRecOrcamentariaUG;
        this.statusLancamento = stLancamento;
    }

    // Unlike the column setters below, this fires no property change event.
    public void setIdRelReceitaOrcamentaria(Integer newValue) {
        this.idRelReceitaOrcamentaria = newValue;
    }

    public void setDescricaoReceitaOrcamentariaUG(String newValue) {
        // The old value is captured before the assignment so listeners receive both the previous
        // and the new value.
        String oldValue = this.descricaoReceitaOrcamentariaUG;
        this.descricaoReceitaOrcamentariaUG = newValue;
        changeSupport.firePropertyChange("descricaoReceitaOrcamentariaUG", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroReceitaOrcamentariaUG(String newValue) {
        String oldValue = this.numeroReceitaOrcamentariaUG;
        this.numeroReceitaOrcamentariaUG = newValue;
        changeSupport.firePropertyChange("numeroReceitaOrcamentariaUG", oldValue, newValue);
    }

    public void setStatusLancamento(Boolean newValue) {
        Boolean oldValue = this.statusLancamento;
        this.statusLancamento = newValue;
        changeSupport.firePropertyChange("statusLancamento", oldValue, newValue);
    }

    public void setCodigoReceitaOrcamentaria(CodigoReceitaOrcamentaria newValue) {
        CodigoReceitaOrcamentaria oldValue = this.codigoReceitaOrcamentaria;
        this.codigoReceitaOrcamentaria = newValue;
        changeSupport.firePropertyChange("codigoReceitaOrcamentaria", oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // The three list setters only replace the reference and fire no event.
    public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
        this.receitaOrcamentariaList = receitaOrcamentariaList;
    }

    public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
        this.previsaoReceitaList = previsaoReceitaList;
    }

    public void setReceitaExcedidaList(List<ReceitaExcedida> receitaExcedidaList) {
        this.receitaExcedidaList = receitaExcedidaList;
    }
    
    // Getters    
    public Integer getIdRelReceitaOrcamentaria() {
        return idRelReceitaOrcamentaria;
    }

    public String getDescricaoReceitaOrcamentariaUG() {
        return descricaoReceitaOrcamentariaUG;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    public Boolean getStatusLancamento() {
        return statusLancamento;
    }

    public CodigoReceitaOrcamentaria getCodigoReceitaOrcamentaria() {
        return codigoReceitaOrcamentaria;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
        return receitaOrcamentariaList;
    }

    public List<PrevisaoReceita> getPrevisaoReceitaList() {
        return previsaoReceitaList;
    }

    public List<ReceitaExcedida> getReceitaExcedidaList() {
        return receitaExcedidaList;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    // Plain assignment with no event, since the field is not a mapped column.
    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }
    
  
    // Equality ignores the id and every other field: two instances with the same
    // numeroReceitaOrcamentariaUG are equal, and so are two whose numbers are both null.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RelacionamentoReceitaOrcamentaria other = (RelacionamentoReceitaOrcamentaria) obj;
        // Null-safe comparison: a null number equals only another null number.
        if ((this.numeroReceitaOrcamentariaUG == null) ? (other.numeroReceitaOrcamentariaUG != null) : !this.numeroReceitaOrcamentariaUG.equals(other.numeroReceitaOrcamentariaUG)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the field that equals compares, which keeps the two consistent; with a null
        // number the result is 29 * 3 + 0 = 87.
        int hash = 3;
        hash = 29 * hash + (this.numeroReceitaOrcamentariaUG != null ? this.numeroReceitaOrcamentariaUG.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // String concatenation turns null parts into the text "null", so an empty instance prints
        // "null - null".
        return getNumeroReceitaOrcamentariaUG() + " - " + getDescricaoReceitaOrcamentariaUG();
    }
    
    // obj is cast without a type check, so any other type throws ClassCastException; the query's
    // count is read by the caller.
    public Query getNamedQuery(Object obj, EntityManager em) {
        RelacionamentoReceitaOrcamentaria entity = (RelacionamentoReceitaOrcamentaria) obj;
        Query q = em.createNamedQuery("RelacionamentoReceitaOrcamentaria.naoDeveExistir");
        q.setParameter("numero", entity.getNumeroReceitaOrcamentariaUG());
        return q;
    }

    // When elencoConta is null the transient keeps whatever value it already had.
    public void inicializaTransientes() {
        if (elencoConta != null) {
            numeroContaContabil = elencoConta.getNumeroContaContabil();
        }
    }
    
    // substring(6, 15) takes the nine characters at 1-based positions 7 to 15, the same span the
    // @FieldDescription on numeroReceitaOrcamentariaUG declares.
    public String montaIdentificadorRegistro(String row) {
        
        try {
            return " Id: Código da Receita Orç. da UG " + row.substring(6, 15);
        } catch (Exception ex) { 
            return "Linha do Arquivo [" + row + "]"; 
        }
    }      

}
