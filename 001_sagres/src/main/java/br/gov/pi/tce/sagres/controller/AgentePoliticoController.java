/*
 * Holds one AgentePolitico and carries it through validation, deletion and saving with an entity
 * manager it builds from MainWindow's shared factory. validate checks the CPF, then compares the
 * record's competência with the current unidade gestora in MainWindow, then runs bean validation,
 * and merges the messages. applyCurrentCompetencia copies that unit, year and month onto the
 * record. save persists only records without an id, then commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.AgentePolitico;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AgentePoliticoController extends GenericDao<AgentePolitico> {
    

    /**
     * Set through setAgentePolitico before any other method, since each one dereferences it.
     */
    private AgentePolitico agentePolitico;

    public AgentePoliticoController(){
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    public String validate(){
        String output = "";
        

        // A null or empty CPF skips the check; only a filled value is passed to
        // DateUtils.isValidCpf.
        if (agentePolitico.getCpf()!=null && !agentePolitico.getCpf().equals("") && !DateUtils.isValidCpf(agentePolitico.getCpf())){
            output = "O CPF informado é inválido.\n";
        }

        // Month and year must be non-null on both sides because intValue is called on them.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue()!=agentePolitico.getMesReferencia().intValue() ||
                MainWindow.unidadeGestora.getAnoReferencia().intValue()!=agentePolitico.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(agentePolitico);

        // For example, an invalid CPF in the wrong month yields "O CPF informado é inválido."
        // followed by two newlines and the competência text; with a bean failure as well,
        // hValidator is appended after it.
        if (output.equals("") && hValidator==null) {
            return null;
        } else if(!output.equals("") && hValidator==null){
            return output;
        } else if(output.equals("") && hValidator!=null){
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    public void delete() {
        // Takes effect in the database at the next save's commit.
        super.getEntityManager().remove(agentePolitico);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (agentePolitico != null && agentePolitico.getIdAgentePolitico() == null) {
            getEntityManager().persist(agentePolitico);
        }

        // Commit needs an active transaction; the immediate begin keeps one open for the next
        // operation.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the agentePolitico
     */
    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    /**
     * @param agentePolitico the agentePolitico to set
     */
    public void setAgentePolitico(AgentePolitico agentePolitico) {
        this.agentePolitico = agentePolitico;
    }

    public void applyCurrentCompetencia() {
        agentePolitico.setUnidadeGestora(MainWindow.unidadeGestora);
        agentePolitico.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        agentePolitico.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
