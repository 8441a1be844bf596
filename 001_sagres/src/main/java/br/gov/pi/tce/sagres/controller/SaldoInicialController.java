/*
 * Edits one SaldoInicial kept in a field, through an entity manager made from MainWindow's
 * factory. Callers set the record, may fill its unit and period with setDefaults, call validate
 * for an error text or null, and then save or delete. save commits and begins again, so a
 * transaction must already be active, and a delete reaches the database only at that commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.SaldoInicial;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldoInicialController
    extends GenericDao<SaldoInicial> {

    private SaldoInicial saldoInicial;

    public SaldoInicialController() {
        super(
            MainWindow.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns the entity manager.
     *
     * @return EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

  
    public String validate() {

        String output = "";

        // Only the period is checked here, with no duplicate lookup, so the message has no leading
        // line break. A null month or year throws when unboxed.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != saldoInicial.getMesReferencia().intValue()
            || MainWindow.unidadeGestora.getAnoReferencia().intValue() != saldoInicial.getAnoReferencia().intValue()) {
            output +=
                "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(saldoInicial);
        // null means both the period check and bean validation passed; otherwise one message, or
        // both joined, is returned.
        if (output.equals("") && hValidator == null)
            return null;

        if (!output.equals("") && hValidator == null)
            return output;

        if (output.equals("") && hValidator != null)
            return hValidator;

        return output + hValidator;
    }

    public void delete() {

        super.getEntityManager().remove(saldoInicial);

    }

 
    public void save() throws RollbackException, HibernateException, Exception {

        // A record that already has an id is not persisted again, so its changes are saved only if
        // the entity manager already tracks it.
        if (saldoInicial != null && saldoInicial.getIdSaldoInicial() == null) {
            getEntityManager().persist(saldoInicial);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public SaldoInicial getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(SaldoInicial ge) {
        this.saldoInicial = ge;

    }

    public void setDefaults() {
        saldoInicial.setUnidadeGestora(MainWindow.unidadeGestora);
        saldoInicial.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        saldoInicial.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
