/*
 * Edits one RelacionamentoReceitaExtra kept in a field, through an entity manager made from
 * MainWindow's factory when the controller is built. Callers set the record, may call setDefaults,
 * use validate to get an error text or null, and then call save or delete. save commits and at
 * once begins again, so a transaction must already be active. delete only marks the record for
 * removal, which reaches the database at that next commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaExtraController
    extends GenericDao<RelacionamentoReceitaExtra> {

    private RelacionamentoReceitaExtra relacionamento;

    public RelacionamentoReceitaExtraController() {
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

        // Finds records of the same unit with the same account number. The unit id is joined into
        // the query text and the number is bound as a parameter, and the record, its unit and its
        // account must all be non-null.
        List<RelacionamentoReceitaExtra> lista =
            getEntityManager()
            .createQuery("Select r from RelacionamentoReceitaExtra r " +
                         "WHERE elencoConta.numeroContaContabil = :numeroContaContabil "+
                         "and r.unidadeGestora.idUnidadeGestora = "+relacionamento.getUnidadeGestora().getIdUnidadeGestora()+" ")
            .setParameter("numeroContaContabil", relacionamento.getElencoConta()
                                                               .getNumeroContaContabil())
            .getResultList();

        String output = "";

        // A match counts as a duplicate only while the record has no id, so editing an existing
        // record skips this check.
        if (lista != null && !lista.isEmpty()
            && relacionamento.getIdRelacionamentoReceitaExtra() == null) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
        }
        // With a current month of 3 and a record month of 2 in the same year, this message is
        // appended. A null month or year throws when unboxed.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != relacionamento.getMesReferencia().intValue()
            || MainWindow.unidadeGestora.getAnoReferencia().intValue() != relacionamento.getAnoReferencia().intValue()) {
            output +=
                "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(relacionamento);
        // validateBean gives null when there are no violations, so null comes back only when both
        // checks pass. Otherwise one text is returned, or both joined.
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
            && relacionamento.getIdRelacionamentoReceitaExtra() == null) {
            getEntityManager().persist(relacionamento);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public RelacionamentoReceitaExtra getRelacionamento() {
        return relacionamento;
    }

    public void setRelacionamento(RelacionamentoReceitaExtra valor) {

        this.relacionamento = valor;

    }

    public void setDefaults() {
        relacionamento.setUnidadeGestora(MainWindow.unidadeGestora);
        relacionamento.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        relacionamento.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        relacionamento.setStatusLancamento(false);
    }

}
