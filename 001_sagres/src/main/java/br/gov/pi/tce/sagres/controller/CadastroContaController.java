/*
 * Holds one CadastroConta and carries it through validation, deletion and saving with an entity
 * manager built from MainWindow's shared factory. validate compares the record's month and year
 * with the current unidade gestora in MainWindow, then adds the bean-validation result.
 * applyCurrentCompetencia copies that unit, year and month onto the record. save persists records
 * without an id, then commits and begins a new transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CadastroContaController extends GenericDao<CadastroConta> {
    

    /**
     * Must be set before validate, delete, save or applyCurrentCompetencia.
     */
    private CadastroConta cadastroConta;

    
    public CadastroContaController(){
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

        // Month and year must be non-null on both objects because intValue is called on each.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue()!=cadastroConta.getMesReferencia().intValue() ||
            MainWindow.unidadeGestora.getAnoReferencia().intValue()!=cadastroConta.getAnoReferencia().intValue()){
            output = output + "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(cadastroConta);

        // null means valid. When both checks fail, the competência text is followed directly by
        // hValidator, with no separator.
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
        // Written to the database only at the next save's commit.
        super.getEntityManager().remove(cadastroConta);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        // A record that already has an id is not persisted again; if it is managed by this entity
        // manager, the commit writes its changes.
        if (cadastroConta != null && cadastroConta.getIdCadastroContas() == null) {
            getEntityManager().persist(cadastroConta);
        }

        // Commit requires an open transaction, and the begin that follows keeps one open for the
        // next operation.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the cadastroConta
     */
    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    /**
     * @param cadastroConta the cadastroConta to set
     */
    public void setCadastroConta(CadastroConta cadastroConta) {
        this.cadastroConta = cadastroConta;
    }

    public void applyCurrentCompetencia() {
        cadastroConta.setUnidadeGestora(MainWindow.unidadeGestora);
        cadastroConta.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        cadastroConta.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
