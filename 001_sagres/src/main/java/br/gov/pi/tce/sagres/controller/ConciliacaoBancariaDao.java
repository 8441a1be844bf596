/*
 * Keeps one bank reconciliation record and moves it between the screens and the database through
 * its own EntityManager, created from the shared factory in MainWindow. Call setConciliacao before
 * validate, delete, save or initCompetencia. initCompetencia stamps the record with the current
 * managing unit and its month and year, which validate later checks. save commits the open
 * transaction, so a removal from delete reaches the database only then.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade ConciliacaoBancaria.
 */

public class ConciliacaoBancariaDao extends GenericDao<ConciliacaoBancaria> {

    private ConciliacaoBancaria conciliacao;

    public ConciliacaoBancariaDao() {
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

    /**
     * Valida a entidade do banco de dados.
     *
     * @return mensagem com as críticas encontradas.
     */
    public String validate() {
        String output = "";

        // Rejects a record whose month or year differs from those of MainWindow.unidadeGestora, so
        // only the current competence can be changed.
        if ((MainWindow.unidadeGestora.getMesReferencia().intValue() != conciliacao.getMesReferencia()
                .intValue())
                || (MainWindow.unidadeGestora.getAnoReferencia().intValue() != conciliacao
                .getAnoReferencia().intValue())) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(conciliacao);

        // Joins the two checks. It returns null when both pass and the single message when one
        // fails. When both fail, it returns the competence message followed directly by the bean
        // message, with no separator.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            output += hValidator;
            return output;
        }
    }

    /**
     * Remove a entidade do banco de dados.
     */
    public void delete() {

        super.getEntityManager().remove(conciliacao);

    }

    /**
     * Salva a entidade no banco de dados.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException,
            Exception {

        // Only a record without an id is persisted; one that already has an id is left to the
        // commit below.
        if ((conciliacao != null)
                && (conciliacao.getIdConBancaria() == null)) {

            getEntityManager().persist(conciliacao);
        }

        // Commit needs an active transaction; beginning a new one right after leaves one open for
        // the next delete or save.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ConciliacaoBancaria getConciliacao() {
        return conciliacao;
    }

    public void setConciliacao(ConciliacaoBancaria entity) {
        this.conciliacao = entity;
    }

    public void initCompetencia() {
        this.conciliacao.setUnidadeGestora(MainWindow.unidadeGestora);
        this.conciliacao.setAnoReferencia(MainWindow.unidadeGestora
                .getAnoReferencia());
        this.conciliacao.setMesReferencia(MainWindow.unidadeGestora
                .getMesReferencia());
    }
}
