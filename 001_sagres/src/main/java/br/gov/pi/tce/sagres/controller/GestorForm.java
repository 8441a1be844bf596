/*
 * Edits one Gestor with its own EntityManager. validate relies only on bean validation,
 * initDefaults stamps the current unit and reference period, and save commits and reopens the
 * transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Gestor;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class GestorForm extends GenericDao<Gestor> {
    private Gestor gestor;

    public GestorForm() {
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    @Override
    public javax.persistence.EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    public String validate() {
        String output = "";

        // No custom check fills output, so the result is either null or the bean validator message
        // alone.
        String hValidator = super.validateBean(this.gestor);
        
        if (output.equals("") && hValidator==null) {
            return  null;
        } else if(!output.equals("") && hValidator == null){
            return output;
        } else if (output.equals("") && hValidator!=null) {
            return hValidator;
        }else{
            return output + hValidator;
        }
    }

    public void delete() {
        super.getEntityManager().remove(this.gestor);
    }

    /**
     * Assumes a transaction is already active. A Gestor without an id is persisted, and the commit
     * is followed by begin so a transaction stays open.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.gestor != null) {
            if (this.gestor.getIdGestor() == null) {
                getEntityManager().persist(this.gestor);
            }
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Gestor getGestor() {
        return gestor;
    }

    public void setGestor(Gestor gestor) {
        this.gestor = gestor;
    }

    /**
     * Needs setGestor first, since it writes into the held Gestor.
     */
    public void initDefaults(){
        this.gestor.setUnidadeGestora(MainWindow.unidadeGestora);
        this.gestor.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.gestor.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
