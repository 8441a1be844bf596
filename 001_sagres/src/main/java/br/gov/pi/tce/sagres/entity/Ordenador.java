/*
 * JPA entity for a row of TCE.Ordenador, tying an AgentePolitico to an UnidadeOrcamentaria and an
 * UnidadeGestora for a reference month and year, with a start date and an optional end date.
 * Setters of persisted properties publish property-change events through the inherited
 * changeSupport, so listeners see both old and new values. Four transient fields carry start/end
 * position annotations that line up with the substring offsets in montaIdentificadorRegistro.
 * inicializaTransientes fills cpf and numeroUnidadeOrcamentaria from the loaded associations.
 * getNamedQuery binds the same three values that the table's unique constraint covers.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.TransientSource;

import java.io.Serializable;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows at most one row per agente político, start date and unidade
 * orçamentária, so the same person may hold several periods or several units.
 */
@Entity
@Table(name = "Ordenador", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {
        "id_AgentePolitico",
        "dt_inicio",
        "id_UnOrcamentaria"
    })
})
@NamedQueries({
    // Counts rows with the same triple as the unique constraint; a result above zero means an
    // insert would collide with an existing row.
    @NamedQuery(name = "Ordenador.naoDeveExistir", query = "select count(*) from Ordenador obj where obj.agentePolitico = :agentePolitico and obj.dataInicio = :dataInicio and obj.unidadeOrcamentaria = :unidadeOrcamentaria")
})
public class Ordenador extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Filled by the database identity column on insert, so it stays null on a new instance until
    // it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Ordenador", nullable = false)
    private Integer idOrdenador;

    // Only a lower bound is checked, so any year from 2000 up to the Short maximum of 32767 passes
    // validation.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // dataFinal is the only date with no NotNull, so an open period is stored with a null end.
    @Column(name = "dt_final")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;

    @NotNull(message = "A data inicial é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_inicio", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicio;

    // Month is checked as 1 to 12 inclusive, so 0 or 13 is rejected before reaching the database.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Lazily fetched, so toString and inicializaTransientes load the AgentePolitico on first
    // access, which needs an open persistence context.
    @NotNull(message = "O agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_AgentePolitico", referencedColumnName = "id_AgentesPoliticos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_AGENTE_POLITICO")
    @ForeignReference
    private AgentePolitico agentePolitico;

    // Not persisted; declared as positions 7 to 17 of a row, which is indexes 6 to 16 counted from
    // zero, the same 11 characters montaIdentificadorRegistro reads.
    @Transient
    @TransientSource(start = 7, end = 17, targetClass = AgentePolitico.class, fieldName = "cpf")
    private String cpf;

    @Column(name = "st_situacao", length = 1)
    private Boolean statusSituacao;

    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_UN_ORCAMENTARIA")
    @ForeignReference
    private UnidadeOrcamentaria unidadeOrcamentaria;

    // número da Unidade Orçamentária
    @Transient
    @TransientSource(start = 18, end = 22, targetClass = UnidadeOrcamentaria.class, fieldName = "numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;

    // Required like the other two associations, but it is outside the unique constraint, equals
    // and hashCode, and carries no ForeignReference marker.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side: Empenho.ordenador owns the join column, so changing this list alone writes
    // nothing to the database.
    @OneToMany(mappedBy = "ordenador")
    private List<Empenho> empenhoList;

    // Positions 23 to 30 match row.substring(22, 30) in montaIdentificadorRegistro, an 8-character
    // span.
    @Transient
    @FieldDescription(start = 23, end = 30, description = "")
    private Date dataVigencia;

    // A single position, 31, so the value is at most one character.
    @Transient
    // tipo da dataVigencia
    @FieldDescription(start = 31, end = 31, description = "")
    private String tipoData;

    public Ordenador() {
    }

    // Builds a reference holding only the key, with every required field still null.
    public Ordenador(Integer id) {
        this.idOrdenador = id;
    }

    // Leaves unidadeOrcamentaria and unidadeGestora null, and both are NotNull, so they must be
    // set before validation or persisting. No change events fire for these assignments.
    public Ordenador(Integer idOrdenador, Short dtAnoReferencia, Date dtFinal, Date dtInicio, Short dtMesReferencia, AgentePolitico idAgentePolitico) {
        this.idOrdenador = idOrdenador;
        this.anoReferencia = dtAnoReferencia;
        this.dataFinal = dtFinal;
        this.dataInicio = dtInicio;
        this.mesReferencia = dtMesReferencia;
        this.agentePolitico = idAgentePolitico;
    }

    //métodos acessores

    public void setIdOrdenador(Integer idOrdenador) {
        this.idOrdenador = idOrdenador;
    }

    public void setAnoReferencia(Short anoReferencia) {
        // The old value is captured before the overwrite so listeners get both values;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setDataFinal(Date dataFinal) {
        Date oldDataFinal = this.dataFinal;
        this.dataFinal = dataFinal;
        changeSupport.firePropertyChange("dataFinal", oldDataFinal, dataFinal);
    }

    public void setDataInicio(Date dataInicio) {
        Date oldDataInicio = this.dataInicio;
        this.dataInicio = dataInicio;
        changeSupport.firePropertyChange("dataInicio", oldDataInicio, dataInicio);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public void setAgentePolitico(AgentePolitico idAgentePolitico) {
        AgentePolitico oldAgentePolitico = this.agentePolitico;
        this.agentePolitico = idAgentePolitico;
        // Passes the field after assignment, which now holds the same reference as the parameter.
        changeSupport.firePropertyChange("agentePolitico", oldAgentePolitico, agentePolitico);
    }

    public void setStatusSituacao(Boolean stSituacao) {
        Boolean oldStatusSituacao = this.statusSituacao;
        this.statusSituacao = stSituacao;
        changeSupport.firePropertyChange("statusSituacao", oldStatusSituacao, statusSituacao);
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria unidadeOrcamentaria) {
        UnidadeOrcamentaria oldUnidadeOrcamentaria = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = unidadeOrcamentaria;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldUnidadeOrcamentaria, unidadeOrcamentaria);
    }

    public void setUnidadeGestora(UnidadeGestora idUnidadeGestora) {
        UnidadeGestora oldUnidadeGestora = this.unidadeGestora;
        this.unidadeGestora = idUnidadeGestora;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, unidadeGestora);
    }

    // Unlike the other setters, this fires no change event.
    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    //métodos de leitura
    
    public Integer getIdOrdenador() {
        return idOrdenador;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public Boolean getStatusSituacao() {
        return statusSituacao;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public String getCpf() {
        return cpf;
    }

    // The transient setters fire no change events and are not persisted.
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }    

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public Date getDataVigencia() {
        return dataVigencia;
    }

    public void setDataVigencia(Date dataVigencia) {
        this.dataVigencia = dataVigencia;
    }

    public String getTipoData() {
        return tipoData;
    }

    public void setTipoData(String tipoData) {
        this.tipoData = tipoData;
    }
    
    

    // Equality uses dataFinal, dataInicio, agentePolitico and unidadeOrcamentaria only, so two
    // unsaved instances with those four equal are equal whatever their id, year or month.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Ordenador other = (Ordenador) obj;
        // The reference test makes two nulls equal; past it, a null on this side means the other
        // is non-null, so the objects differ.
        if (this.dataFinal != other.dataFinal && (this.dataFinal == null || !this.dataFinal.equals(other.dataFinal))) {
            return false;
        }
        if (this.dataInicio != other.dataInicio && (this.dataInicio == null || !this.dataInicio.equals(other.dataInicio))) {
            return false;
        }
        if (this.agentePolitico != other.agentePolitico && (this.agentePolitico == null || !this.agentePolitico.equals(other.agentePolitico))) {
            return false;
        }
        if (this.unidadeOrcamentaria != other.unidadeOrcamentaria && (this.unidadeOrcamentaria == null || !this.unidadeOrcamentaria.equals(other.unidadeOrcamentaria))) {
            return false;
        }
        return true;
    }

    // Hashes the same four fields as equals, keeping equal objects on equal hashes. With all four
    // null the result is 7 × 29^4 = 4950967.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + (this.dataFinal != null ? this.dataFinal.hashCode() : 0);
        hash = 29 * hash + (this.dataInicio != null ? this.dataInicio.hashCode() : 0);
        hash = 29 * hash + (this.agentePolitico != null ? this.agentePolitico.hashCode() : 0);
        hash = 29 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    // Requires agentePolitico to be set; it may load the lazy association to read the name.
    @Override
    public String toString() {
        return getAgentePolitico().getNome();
    }
    
    @Override
    public Query getNamedQuery(Object entity, EntityManager em){
        // The cast requires entity to be an Ordenador; any other type throws ClassCastException.
        Ordenador param = (Ordenador) entity;
        // The query is only built and bound here; the caller runs it and reads the count.
        Query q = em.createNamedQuery("Ordenador.naoDeveExistir");
        q.setParameter("agentePolitico", param.getAgentePolitico());
        q.setParameter("dataInicio", param.getDataInicio());
        q.setParameter("unidadeOrcamentaria",param.getUnidadeOrcamentaria());
        return q;
    }
    
    

    /**
     * Inicializa os campos transients, pegando os dados que se encontram nos
     * objetos associados. Campos preenchidos: cpf e numeroUnidadeOrcamentaria
     *
     */
    public void inicializaTransientes() {
        // Each null guard leaves its transient field as it was when the association is missing.
        if (this.agentePolitico != null) {
            // Perceba que estou acessando agentePolitico, que é a classe associada,
            // e não o agentePolitico transient (cpf) pois este está null.
            cpf = agentePolitico.getCpf();
        }
        // neste caso, eu quero o número da Unidade Orçamentária.
        if (this.unidadeOrcamentaria != null) {
            // Reads the number from the associated entity, the same source the TransientSource
            // annotation names.
            numeroUnidadeOrcamentaria = unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        // Offsets in a row: 6 to 17 is the 11-character cpf span, 17 to 22 the unit number, 22 to
        // 30 the date span. The label lists the unit last, even though it comes before the dates
        // in the row.
        try {
            return " Id: Cpf do Agente Político " + row.substring(6, 17)
                    + ", data de início/fim " + row.substring(22, 30)
                    + ", U.O " + row.substring(17, 22);
        } catch (Exception ex) {
            // Any failure falls back to echoing the whole row. A 25-character row passes the first
            // substring but fails at substring(22, 30). A null row reaches here as a
            // NullPointerException and yields "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
