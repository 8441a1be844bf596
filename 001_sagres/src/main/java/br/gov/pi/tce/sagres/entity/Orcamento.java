/*
 * Maps the yearly budget row of TCE.Orcamento: the budget law and guidelines law numbers and
 * dates, the owning UnidadeGestora, and the revenue forecasts and allocations that point back to
 * it. The year alone is the business key: the table keeps dt_Ano unique, equals and hashCode
 * compare only ano, and getNamedQuery counts stored rows for that year. @FieldDescription gives
 * the character span of each field in a fixed-width text line, and montaIdentificadorRegistro
 * reads the year back from such a line. Most setters announce changes through the inherited
 * changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Orcamento", schema = "TCE", uniqueConstraints = {
@UniqueConstraint(columnNames = {"dt_Ano"})})
@NamedQueries({
@NamedQuery(name = "Orcamento.naoDeveExistir", query = "select count(*) from Orcamento obj where obj.ano = :ano")})
public class Orcamento extends EntityTCE implements Serializable
{

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Orcamento", nullable = false)
    private Integer idOrcamento;

    // The column is unique on its own across the whole table, so the database rejects a second
    // Orcamento for the same year even under another UnidadeGestora. Only a minimum of 2000 is
    // enforced.
    @Range(min = 2000, message = "O ano informado é inválido.")
    @NotNull(message = "O ano do orçamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start=7, end=10, description = "Ano de vigência da Lei orçamentária")
    private Short ano;
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "A data da aprovação da lei é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_LeiAprovacao", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start=11, end=18, description = "Data de aprovação da LOA")
    private Date dataAprovacaoLei;
    @NotNull(message = "A data da lei de diretrizes é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_LeiDiretrizes", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start=27, end=34, description = "Data de aprovação da LDO")
    private Date dataLeiDiretrizes;

    // Must lie in 1 to 12. Out-of-range or null values fail validation.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Must be non-empty and exactly 8 characters long, matching the 19 to 26 span.
    @NotEmpty(message = "O número da lei de aprovação é de preenchimento obrigatório.")
    @Length(min =8, max = 8, message = "O número da lei de aprovação deve ter exatamente 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiAprovacao", nullable = false, length = 8)
    @FieldDescription(start=19, end=26, description = "Número da Lei orçamentária")
    private String numeroLeiAprovacao;

    @NotEmpty(message = "O número da lei de diretrizes é de preenchimento obrigatório.")
    @Length(min =8, max = 8, message = "O número da lei de diretrizes deve ter exatamente 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiDiretrizes", nullable = false, length = 8)
    @FieldDescription(start=35, end=42, description = "Número da LDO")
    private String numeroLeiDiretrizes;
    
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ORC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side, mapped by the orcamento field of PrevisaoReceita, with no cascade. Saving or
    // removing an Orcamento does not save or remove its forecasts, and changing only this list
    // does not change the stored link.
    @OneToMany(mappedBy = "orcamento")
    private List<PrevisaoReceita> previsaoReceitaList;
    
    // Also the inverse side, but cascade ALL carries persist, merge, remove, refresh and detach on
    // the Orcamento over to each Dotacao in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "orcamento")
    private List<Dotacao> dotacaoList;

    public Orcamento()
    {
    }

    public Orcamento(Integer idOrcamento)
    {
        this.idOrcamento = idOrcamento;
    }

    // Sets every scalar field but not unidadeGestora or the lists, so setUnidadeGestora is needed
    // before the required-field validation passes.
    public Orcamento(Integer idOrcamento, Short dtAno, Short dtAnoReferencia, Date dtLeiAprovacao, Date dtLeiDiretrizes, Short dtMesReferencia, String nuLeiAprovacao, String nuLeiDiretrizes)
    {
        this.idOrcamento = idOrcamento;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataAprovacaoLei = dtLeiAprovacao;
        this.dataLeiDiretrizes = dtLeiDiretrizes;
        this.mesReferencia = dtMesReferencia;
        this.numeroLeiAprovacao = nuLeiAprovacao;
        this.numeroLeiDiretrizes = nuLeiDiretrizes;
    }

    // This setter and the two list setters further down assign without firing a change event.
    public void setIdOrcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    // Stores the old value first, so the event passed to changeSupport holds both the old and the
    // new year.
    public void setAno(Short newValue)
    {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue)
    {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataAprovacaoLei(Date newValue)
    {
        Date oldValue = this.dataAprovacaoLei;
        this.dataAprovacaoLei = newValue;
        changeSupport.firePropertyChange("dataAprovacaoLei", oldValue, newValue);
    }

    public void setDataLeiDiretrizes(Date newValue)
    {
        Date oldValue = this.dataLeiDiretrizes;
        this.dataLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("dataLeiDiretrizes", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue)
    {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroLeiAprovacao(String newValue)
    {
        String oldValue = this.numeroLeiAprovacao;
        this.numeroLeiAprovacao = newValue;
        changeSupport.firePropertyChange("numeroLeiAprovacao", oldValue, newValue);
    }

    public void setNumeroLeiDiretrizes(String newValue)
    {
        String oldValue = this.numeroLeiDiretrizes;
        this.numeroLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("numeroLeiDiretrizes", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue)
    {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
        this.previsaoReceitaList = previsaoReceitaList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    public Integer getIdOrcamento()
    {
        return idOrcamento;
    }

    public Short getAno()
    {
        return ano;
    }

    public Short getAnoReferencia()
    {
        return anoReferencia;
    }

    public Date getDataAprovacaoLei()
    {
        return dataAprovacaoLei;
    }

    public Date getDataLeiDiretrizes()
    {
        return dataLeiDiretrizes;
    }

    public Short getMesReferencia()
    {
        return mesReferencia;
    }

    public String getNumeroLeiAprovacao()
    {
        return numeroLeiAprovacao;
    }

    public String getNumeroLeiDiretrizes()
    {
        return numeroLeiDiretrizes;
    }

    public UnidadeGestora getUnidadeGestora()
    {
        return unidadeGestora;
    }

    public List<PrevisaoReceita> getPrevisaoReceitaList() {
        return previsaoReceitaList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    // Equality rests on ano only, matching the unique constraint. Two budgets of the same year are
    // equal whatever their id, laws or UnidadeGestora, and two with null ano are equal too. The
    // getClass check rules out subclasses.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Orcamento other = (Orcamento) obj;
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        return true;
    }

    // A Short hashes to its own value, so ano 2015 gives 19 * 5 + 2015 = 2110. A null ano gives
    // 95.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 19 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        return hash;
    }

    // Example: ano 2015 and law number 00012345 give "Orçamento Ano:2015 No. Lei Aprovação:
    // 00012345"; missing values print as null.
    @Override
    public String toString()
    {
        return "Orçamento Ano:"+getAno() + " No. Lei Aprovação: "+getNumeroLeiAprovacao();
    }

    // Prepares, without running it, a count of stored Orcamento rows with this object's year; a
    // non-zero count means the year is taken. The cast fails with ClassCastException for any other
    // type.
    public javax.persistence.Query getNamedQuery(Object obj, javax.persistence.EntityManager em)
    {
        Orcamento entity = (Orcamento) obj;
        javax.persistence.Query q = em.createNamedQuery("Orcamento.naoDeveExistir");
        q.setParameter("ano", entity.getAno());
        return q;
    }

    // substring(6, 10) takes the four characters at 0-based indices 6 to 9, the same span as start
    // 7, end 10 on ano counted from 1. A row that is null or shorter than 10 characters falls back
    // to echoing the whole line.
    public String montaIdentificadorRegistro(String row) {
        try {
            return (" Id: Ano " + row.substring(6, 10));
        } catch (Exception ex){
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
