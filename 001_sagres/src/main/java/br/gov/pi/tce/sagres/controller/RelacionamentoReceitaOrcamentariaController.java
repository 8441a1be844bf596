/*
 * Edits one RelacionamentoReceitaOrcamentaria kept in a field, through an entity manager made from
 * MainWindow's factory. Callers set the record, may fill its unit, period and status with
 * setDefaults, get an error text or null from validate, and then call save or delete. save commits
 * and begins a new transaction straight away, so one must already be active. A delete is written
 * only when that commit runs.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaOrcamentariaController
    extends GenericDao<RelacionamentoReceitaOrcamentaria> {

    private RelacionamentoReceitaOrcamentaria relacionamento;

    public RelacionamentoReceitaOrcamentariaController() {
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

        // Looks up records of the same unit with the same numeroReceitaOrcamentariaUG. The unit id
        // is concatenated into the query text while the number is a bound parameter, so the record
        // and its unit must be non-null.
        List<RelacionamentoReceitaOrcamentaria> lista =
            getEntityManager()
            .createQuery("Select r from RelacionamentoReceitaOrcamentaria r " +
                         "WHERE numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG "+
                         "and r.unidadeGestora.idUnidadeGestora = "+relacionamento.getUnidadeGestora().getIdUnidadeGestora()+" ")
            .setParameter("numeroReceitaOrcamentariaUG", relacionamento.getNumeroReceitaOrcamentariaUG())
            .getResultList();

        String output = "";

        // Only a record without an id yet is reported as a repeat, so saving changes to an
        // existing record passes this check.
        if (lista != null && !lista.isEmpty()
            && relacionamento.getIdRelReceitaOrcamentaria() == null) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
        }
        // The record must be in MainWindow's current period: a record from year 2014 while the
        // current year is 2015 gets this message. A null month or year throws when unboxed.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != relacionamento.getMesReferencia().intValue()
            || MainWindow.unidadeGestora.getAnoReferencia().intValue() != relacionamento.getAnoReferencia().intValue()) {
            output +=
                "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(relacionamento);
        // Both messages are kept when both checks fail, the period text first, and null means
        // neither check found a problem.
        if (output.equals("") && hValidator == null)
            return null;

        if (!output.equals("") && hValidator == null)
            return output;

        if (output.equals("") && hValidator != null)
            return hValidator;

        return output + hValidator;
    }

    public void delete() {

        super.getEntityManager().remove(relacionamento);

    }

    public void save() throws RollbackException, HibernateException, Exception {

        if (relacionamento != null
            && relacionamento.getIdRelReceitaOrcamentaria() == null) {
            getEntityManager().persist(relacionamento);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public RelacionamentoReceitaOrcamentaria getRelacionamento() {
        return relacionamento;
    }

    public void setRelacionamento(RelacionamentoReceitaOrcamentaria valor) {

        this.relacionamento = valor;

    }

    public void setDefaults() {
        relacionamento.setUnidadeGestora(MainWindow.unidadeGestora);
        relacionamento.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        relacionamento.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        relacionamento.setStatusLancamento(false);
    }

}
