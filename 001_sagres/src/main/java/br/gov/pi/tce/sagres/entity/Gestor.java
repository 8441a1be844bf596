/*
 * JPA entity for a row of TCE.Gestor, which links an AgentePolitico to a UnidadeGestora for a
 * period with a required start date, an optional end date, and a reference year and month. Setters
 * of persistent fields store the new value, then publish a change event through the inherited
 * changeSupport. The transient fields cpf, dataVigencia and tipoData carry character positions
 * that match the slices montaIdentificadorRegistro reads from a line; inicializaTransientes fills
 * cpf from the linked agent. getNamedQuery builds a count query on the agent and start date, the
 * same pair the table's unique constraint covers.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.TransientSource;

import java.io.Serializable;
import java.text.SimpleDateFormat;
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
 * The unique constraint forbids two rows with the same political agent and the same dt_inicio, so
 * one agent can hold several periods only if their start dates differ.
 */
@Entity
@Table(name = "Gestor", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "id_AgentesPoliticos", "dt_inicio" }) })
@NamedQueries({
        // Counts rows that share the agent and start date; a result above zero means inserting the
        // bound entity would collide with the unique constraint.
        @NamedQuery(name = "Gestor.naoDeveExistir", query = "select count(*) from Gestor obj where obj.agentePolitico = :agentePolitico and obj.dataInicio = :dataInicio ")})
public class Gestor extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Gestor", nullable = false)
    private Integer idGestor;
    // Only a lower bound of 2000 is set, so any later year passes.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Nullable end of the period with no @NotNull, yet equals and hashCode still include it.
    @Column(name = "dt_final")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;
    @NotNull(message = "A data inicial é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_inicio", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicio;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Stored in a one-character column; null is allowed because there is no @NotNull.
    @Column(name = "st_Situacao", length = 1)
    private Boolean statusSituacao;
    // Lazy, required many-to-one; its column is one of the two in the unique constraint and the
    // named query.
    @NotNull(message = "O agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_AgentesPoliticos", referencedColumnName = "id_AgentesPoliticos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_GES_AGENTE_POLITICO")
    @ForeignReference
    private AgentePolitico agentePolitico;
    // Not persisted: positions 7 to 17 span 11 characters, the same slice
    // montaIdentificadorRegistro reads with substring(6, 17). JPA does not fill it;
    // inicializaTransientes does.
    @Transient @TransientSource(targetClass = AgentePolitico.class, fieldName = "cpf", start = 7, end = 17)
    private String cpf;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_GES_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side, mapped by the gestor field of UnidadeOrcamentaria, so changing this list alone
    // does not change the stored foreign key.
    @OneToMany(mappedBy = "gestor")
    private List<UnidadeOrcamentaria> unidadeOrcamentariaList;
    // Positions 18 to 25 are eight characters, the slice substring(17, 25) reads in
    // montaIdentificadorRegistro.
    @Transient
    @FieldDescription(description = "", start = 18, end = 25)
    private Date dataVigencia;
    // Covers the single position 26; being transient, it is lost when the entity is reloaded.
    @Transient 
    @FieldDescription(description = "", start = 26, end = 26)
    private String tipoData;
    
    public Gestor() {
    }

    public Gestor(Integer idGestor) {
        this.idGestor = idGestor;
    }

    // Assigns fields directly, so no change events fire. agentePolitico and unidadeGestora stay
    // null, which the @NotNull rules reject until their setters are called.
    public Gestor(Integer idGestor, Short dtAnoReferencia, Date dtFinal, Date dtInicio, Short dtMesReferencia) {
        this.idGestor = idGestor;
        this.anoReferencia = dtAnoReferencia;
        this.dataFinal = dtFinal;
        this.dataInicio = dtInicio;
        this.mesReferencia = dtMesReferencia;
    }

    public void setIdGestor(Integer idGestor) {
        this.idGestor = idGestor;
    }

    // The field is assigned before the event fires, so a listener that reads the property back
    // already sees the new value; every event-firing setter here keeps that order.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, anoReferencia);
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

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, mesReferencia);
    }

    public void setStatusSituacao(Boolean statusSituacao) {
        Boolean oldStatusSituacao = this.statusSituacao;
        this.statusSituacao = statusSituacao;
        changeSupport.firePropertyChange("statusSituacao", oldStatusSituacao, statusSituacao);
    }

    public void setAgentePolitico(AgentePolitico agentePolitico) {
        AgentePolitico oldAgentePolitico = this.agentePolitico;
        this.agentePolitico = agentePolitico;
        changeSupport.firePropertyChange("agentePolitico", oldAgentePolitico, agentePolitico);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldUnidadeGestora = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, unidadeGestora);
    }

    // This setter fires no change event, and neither do the id and transient setters.
    public void setUnidadeOrcamentariaList(List<UnidadeOrcamentaria> unidadeOrcamentariaList) {
        this.unidadeOrcamentariaList = unidadeOrcamentariaList;
    }

    public Integer getIdGestor() {
        return idGestor;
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

    public Boolean getStatusSituacao() {
        return statusSituacao;
    }

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<UnidadeOrcamentaria> getUnidadeOrcamentariaList() {
        return unidadeOrcamentariaList;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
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
    
    // Two instances are equal when agentePolitico, dataInicio and dataFinal each match, by
    // reference or by equals; a null field matches only null. The id is ignored, so rows with
    // different ids but the same three values are equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Gestor other = (Gestor) obj;
        if ((this.agentePolitico != other.agentePolitico) && (this.agentePolitico == null || !this.agentePolitico.equals(other.agentePolitico))) {
            return false;
        }
        if ((this.dataInicio != other.dataInicio) && (this.dataInicio == null || !this.dataInicio.equals(other.dataInicio))) {
            return false;
        }
        if ((this.dataFinal != other.dataFinal) && (this.dataFinal == null || !this.dataFinal.equals(other.dataFinal))) {
            return false;
        }
        return true;
    }

    // Uses the same three fields as equals, so equal objects hash alike. With all three null the
    // hash goes 7, 623, 55447, then 4934783.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + (this.dataFinal != null ? this.dataFinal.hashCode() : 0);
        hash = 89 * hash + (this.dataInicio != null ? this.dataInicio.hashCode() : 0);
        hash = 89 * hash + (this.agentePolitico != null ? this.agentePolitico.hashCode() : 0);
        return hash;
    }

    // Expects dataInicio and agentePolitico to be set, because formatting a null date or calling
    // getNome on a null agent throws. A new SimpleDateFormat per call avoids sharing that
    // non-thread-safe formatter.
    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return " Data Início: " + sdf.format(this.getDataInicio()) + " Agente: " + this.getAgentePolitico().getNome();
    }
    
    // Reads the key from the argument, not from this instance; obj must be a Gestor or the cast
    // throws ClassCastException. The query is returned unexecuted.
    public Query getNamedQuery(Object obj, EntityManager em){
        Gestor entity = (Gestor)obj;
        Query q = em.createNamedQuery("Gestor.naoDeveExistir");
        q.setParameter("agentePolitico", entity.getAgentePolitico());
        q.setParameter("dataInicio", entity.getDataInicio());
        
        return q;
    }
    
    // Leaves cpf untouched when no agent is linked. Since cpf is not stored, call this after
    // loading.
    public void inicializaTransientes(){
        if (this.agentePolitico != null){
            this.cpf = this.agentePolitico.getCpf();
        }
    }
    
    // Positions 7 to 17 hold the CPF and 18 to 25 the date, matching the field annotations. For a
    // line shorter than 25 characters, substring throws and the catch returns the whole line in
    // brackets; a null line gives "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String linha){
        try{
            return " Id: Cpf do Agente Político " + linha.substring(6, 17) + ", data de início/fim " + linha.substring(17, 25);
        } catch (Exception ex){
            return "Linha do Arquivo [" + linha + "]";
        }
    }
}
