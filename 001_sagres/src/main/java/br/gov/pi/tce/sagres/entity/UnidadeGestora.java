/*
 * JPA entity for the TCE.UGestora table. It holds a reference year and month, a status, a
 * description, a short code, an optional start year and month, and the highest month processed.
 * Many one-to-many collections point back to it through each child's unidadeGestora field. Setters
 * for the reference year and month, status, description and code fire property change events
 * through the inherited changeSupport; the other setters only assign. Equality and hashing use
 * only the generated id, and toString shows the code.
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
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Representa uma Unidade Gestora.
 */
@Entity
@Table(name = "UGestora", schema = "TCE")
public class UnidadeGestora extends EntityTCE implements Serializable {

    /**
     * Fixed serialization version; if serialized instances are kept and the field layout changes
     * incompatibly, this must be changed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Identificador.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestora", nullable = false)
    private Integer idUnidadeGestora;
    /**
     * Ano de referência.
     */
    @Range(min = 2000,
    	   message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Mês de referência.
     */
    @Range(min = 1, max = 12, 
    	   message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Optional free status text of up to 17 characters in the column; no bean validation
     * constraint applies to it.
     */
    @Column(name = "st_CE", length = 17)
    private String statusCE;
    /**
     * Descrição.
     */
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "de_UGestora", length = 80)
    private String descricao;
        
    /**
     * Código da Unidade Gestora.
     */
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;    
    
    /**
     * Unlike the reference year this has no NotNull, so a null start year passes; a set value must
     * be 2000 or later.
     */
    @Range(min = 2000,
    	   message = "O ano inicial informado é inválido.")
    @Column(name = "dt_AnoInicial")
    private Short anoInicial;
    
    /**
     * Optional like the start year, but when set it must lie in 1 to 12, so 0 or 13 fails
     * validation.
     */
    @Range(min = 1, max = 12, 
    	   message = "O mês inicial informado é inválido.")
    @Column(name = "dt_MesInicial")
    private Short mesInicial;
    
    /**
     * Relacionamentos.
     */
    @OneToMany(mappedBy = "unidadeGestora")
    private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;
    /**
     * Each collection here is the inverse side named by mappedBy, so the child's unidadeGestora
     * field owns the foreign key. Adding or removing elements in these lists alone does not change
     * which unit a row belongs to; the child's field must be set.
     */
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Orcamento> orcamentoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Liquidacao> liquidacaoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Pagamento> pagamentoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<ReceitaOrcamentaria> receitaOrcamentariaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<TecnicoResponsavel> tecnicoResponsavelList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Gestor> gestorList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<SaldoInicial> saldoInicialList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<CadastroConta> cadastroContaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<AgentePolitico> agentePoliticoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Ordenador> ordenadorList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Acao> acaoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<ElencoConta> elencoContaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Empenho> empenhoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<ReceitaExtra> receitaExtraList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<DespesaExtra> despesaExtraList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Programa> programaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<LancamentoContabil> lancamentoContabilList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<PrevisaoReceita> previsaoReceitaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<ReceitaExcedida> receitaExcedidaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Fornecedor> fornecedorList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<RestoInscrito> restoInscritoList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Retencao> retencaoList;    
    @OneToMany(mappedBy = "unidadeGestora")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;
    @OneToMany(mappedBy = "unidadeGestora")
    private List<ConciliacaoBancaria> conciliacaoBancariaList; 
    
    @OneToMany(mappedBy = "unidadeGestora")
    private List<SaldoMensal> saldoMensalList;
    
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Dotacao> dotacaoList;
    
    @OneToMany(mappedBy = "unidadeGestora")
    private List<CadastroGeral> cadastroGeralList;    
    
    // maior mês já processado; o setter só aceita valores maiores que o atual
    @Column(name="nu_maiorMesProcessado")
    private Short maiorMesProcessado;
    
    @OneToMany(mappedBy = "unidadeGestora")
    private List<Decreto> decretoList;
    
    // CONSTRUTORES
    
    public UnidadeGestora() {
    }

    /**
     * Builds an instance that carries only the id, for example to refer to an existing row; all
     * other fields stay null.
     */
    public UnidadeGestora(Integer idUGestora) {
	this.idUnidadeGestora = idUGestora;
    }

    /**
     * The primitive shorts are autoboxed into the Short fields. Assigning the fields directly
     * skips the setters, so no property change events fire during construction.
     */
    public UnidadeGestora(Integer idUGestora, short dtAnoReferencia, short dtMesReferencia) {
	this.idUnidadeGestora = idUGestora;
	this.anoReferencia = dtAnoReferencia;
	this.mesReferencia = dtMesReferencia;
    }

    /**
     * Plain assignment with no change event; changing the id of a managed entity alters its equals
     * and hashCode results.
     */
    public void setIdUnidadeGestora(Integer idUnidadeGestora) {
	this.idUnidadeGestora = idUnidadeGestora;
    }
    
    /**
     * The field is assigned before the event fires, so listeners that read the entity see the new
     * year; the old value is captured first so the event carries both.
     */
    public void setAnoReferencia(Short anoReferencia) {
	Short oldAnoReferencia = this.anoReferencia;
	this.anoReferencia = anoReferencia;
	this.changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }
    
    /**
     * Same pattern as the year setter: the previous month is kept for the event, then the new one
     * is stored, then listeners are told.
     */
    public void setMesReferencia(Short mesReferencia) {
	Short oldMesReferencia = this.mesReferencia;
	this.mesReferencia = mesReferencia;
	this.changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    /**
     * Stores the new status and then reports the old and new values under the property name
     * statusCE.
     */
    public void setStatusCE(String newValue) {
	String oldValue = statusCE;
	statusCE = newValue;
	this.changeSupport.firePropertyChange("statusCE", oldValue, newValue);
    }
    
    /**
     * Replaces the whole list reference; no change event fires and, as the inverse side, the
     * children's owning field is left as it was.
     */
    public void setRelacionamentoReceitaExtraList(List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList) {
	this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
    }
    
    public void setOrcamentoList(List<Orcamento> orcamentoList) {
	this.orcamentoList = orcamentoList;
    }

    public void setLiquidacaoList(List<Liquidacao> liquidacaoList) {
        this.liquidacaoList = liquidacaoList;
    }

    public void setPagamentoList(List<Pagamento> pagamentoList) {
	this.pagamentoList = pagamentoList;
    }

    public void setRelacionamentoDespesaExtraList(List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList) {
	this.relacionamentoDespesaExtraList = relacionamentoDespesaExtraList;
    }

    public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
	this.receitaOrcamentariaList = receitaOrcamentariaList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
	this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    public void setGestorList(List<Gestor> gestorList) {
	this.gestorList = gestorList;
    }

    public void setSaldoInicialList(List<SaldoInicial> saldoInicialList) {
	this.saldoInicialList = saldoInicialList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
	this.cadastroContaList = cadastroContaList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
	this.agentePoliticoList = agentePoliticoList;
    }

    public void setOrdenadorList(List<Ordenador> ordenadorList) {
	this.ordenadorList = ordenadorList;
    }

    public void setAcaoList(List<Acao> acaoList) {
	this.acaoList = acaoList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
	this.elencoContaList = elencoContaList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
	this.empenhoList = empenhoList;
    }

    public void setReceitaExtraList(List<ReceitaExtra> receitaExtraList) {
	this.receitaExtraList = receitaExtraList;
    }

    public void setDespesaExtraList(List<DespesaExtra> despesaExtraList) {
	this.despesaExtraList = despesaExtraList;
    }

    public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList) {
	this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
    }

    public void setProgramaList(List<Programa> programaList) {
	this.programaList = programaList;
    }

    public void setLancamentoContabilList(List<LancamentoContabil> lancamentoContabilList) {
	this.lancamentoContabilList = lancamentoContabilList;
    }

    public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
	this.previsaoReceitaList = previsaoReceitaList;
    }

    public void setReceitaExcedidaList(List<ReceitaExcedida> receitaExcedidaList) {
	this.receitaExcedidaList = receitaExcedidaList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
	this.fornecedorList = fornecedorList;
    }

    public void setRestoInscritoList(List<RestoInscrito> restoInscritoList) {
	this.restoInscritoList = restoInscritoList;
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
	this.retencaoList = retencaoList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    public void setConciliacaoBancariaList(List<ConciliacaoBancaria> conciliacaoBancariaList) {
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }
    
    public void setSaldoMensalList(List<SaldoMensal> saldoMensalList) {
        this.saldoMensalList = saldoMensalList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }
    
    public void setCadastroGeralList(List<CadastroGeral> cadastroGeralList) {
        this.cadastroGeralList = cadastroGeralList;
    }
    
    public void setDecretoList(List<Decreto> decretoList) {
        this.decretoList = decretoList;
    }

    /**
     * Returns null for an instance whose row has not been inserted yet.
     */
    public Integer getIdUnidadeGestora() {
	return idUnidadeGestora;
    }

    public Short getAnoReferencia() {
	return anoReferencia;
    }

    public Short getMesReferencia() {
	return mesReferencia;
    }

    public String getStatusCE() {
	return statusCE;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * May return null before a code is set, because the NotEmpty check runs only when bean
     * validation is triggered.
     */
    public String getCodigoUG() {
        return codigoUG;
    }
    /**
     * Validation constraints are not checked here, so an empty or longer-than-80 value is stored
     * and reported to listeners until validation runs.
     */
    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    /**
     * Same event pattern as the description setter, under the property name codigoUG.
     */
    public void setCodigoUG(String newValue) {
        String oldValue = codigoUG;
        this.codigoUG = newValue;
        this.changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }	

    public Short getAnoInicial() {
        return anoInicial;
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    /**
     * Unlike the reference year setter, this assigns with no property change event, so listeners
     * are not told about start year changes.
     */
    public void setAnoInicial(Short anoInicial) {
        this.anoInicial = anoInicial;
    }

    public void setMesInicial(Short mesInicial) {
        this.mesInicial = mesInicial;
    }
    
    /**
     * Returns the field itself, not a copy, so changes made through the returned list act on the
     * entity's own collection.
     */
    public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList() {
	return relacionamentoReceitaExtraList;
    }
    
    public List<Orcamento> getOrcamentoList() {
	return orcamentoList;
    }

    public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public List<Pagamento> getPagamentoList() {
        return pagamentoList;
    }

    public List<RelacionamentoDespesaExtra> getRelacionamentoDespesaExtraList() {
        return relacionamentoDespesaExtraList;
    }

    public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
        return receitaOrcamentariaList;
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public List<Gestor> getGestorList() {
        return gestorList;
    }

    public List<SaldoInicial> getSaldoInicialList() {
        return saldoInicialList;
    }

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public List<Ordenador> getOrdenadorList() {
        return ordenadorList;
    }

    public List<Acao> getAcaoList() {
        return acaoList;
    }

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public List<ReceitaExtra> getReceitaExtraList() {
        return receitaExtraList;
    }

    public List<DespesaExtra> getDespesaExtraList() {
        return despesaExtraList;
    }

    public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList() {
        return relacionamentoReceitaOrcamentariaList;
    }

    public List<Programa> getProgramaList() {
        return programaList;
    }

    public List<LancamentoContabil> getLancamentoContabilList() {
        return lancamentoContabilList;
    }

    public List<PrevisaoReceita> getPrevisaoReceitaList() {
        return previsaoReceitaList;
    }

    public List<ReceitaExcedida> getReceitaExcedidaList() {
        return receitaExcedidaList;
    }

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public List<RestoInscrito> getRestoInscritoList() {
        return restoInscritoList;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }
    
    public List<SaldoMensal> getSaldoMensalList() {
        return saldoMensalList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }
    
    public List<CadastroGeral> getCadastroGeralList() {
	return cadastroGeralList;
    }
    
    public List<Decreto> getDecretoList() {
        return decretoList;
    }
    
    // hashCode e equals

    @Override
    public int hashCode() {
        // Only the id contributes: an unsaved instance with a null id hashes to 0, and one with id
        // 42 hashes to 42, the Integer's own hash. The value changes when the database assigns the
        // id.
        int hash = 0;
        hash += (getIdUnidadeGestora() != null ? getIdUnidadeGestora().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
	// Also returns false for null, since null is not an instance of any type; subclass instances
	// pass this check.
	if (!(object instanceof UnidadeGestora)) {
            return false;
        }
        UnidadeGestora other = (UnidadeGestora) object;
        // Two instances with null ids count as equal; a null id against a set one is unequal. With
        // ids 5 and 5 the result is true; with 5 against null, Integer.equals returns false. The
        // id is read through the getter for this but directly from the field of other.
        if ((this.getIdUnidadeGestora() == null && other.getIdUnidadeGestora() != null) 
           || (this.getIdUnidadeGestora() != null && !this.idUnidadeGestora.equals(other.idUnidadeGestora))) {
            return false;
        }
        return true;
    }

    
    @Override
    public String toString() {
	// Returns null when no code has been set.
	return this.getCodigoUG();
    }

    /**
     * Retorna o maior mês processado
     * 
     * @return Short
     */    
    public Short getMaiorMesProcessado() {
        // Null until the first call to the setter.
        return maiorMesProcessado;
    }

    /**Atualiza o maior mês processado, mantendo sempre o maior valor
     * @param maiorMesProcessado
     */
    public void setMaiorMesProcessado(Short maiorMesProcessado) {
        // When nothing is stored yet, any argument is taken, including null, so the first call
        // always sets the value.
        if(this.maiorMesProcessado == null) {
    	this.maiorMesProcessado = maiorMesProcessado;
        } else {
    	// Comparing the two Short values unboxes both, so a null argument here throws
    	// NullPointerException. Example: stored 3, argument 5 gives 5; argument 2 or 3 leaves 3,
    	// so the stored value never decreases.
    	if( this.maiorMesProcessado < maiorMesProcessado) {
    	    this.maiorMesProcessado = maiorMesProcessado;
    	}
        }
    }
}
