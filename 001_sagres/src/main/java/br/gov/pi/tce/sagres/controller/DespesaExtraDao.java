/*
 * Holds one extra-budget expense item and carries it between the screens and the database through
 * its own EntityManager, created from the shared factory in MainWindow. Set the item with
 * setDespesaExtra before the other calls; initCompetencia copies the current managing unit, month
 * and year onto it. validate checks for a repeated item in the same competence, for edits outside
 * the current competence and for bean constraints, and returns null when all pass. save commits
 * and reopens the transaction, which also writes any pending delete.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.DespesaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade DespesaExtra.
 */

public class DespesaExtraDao extends GenericDao<DespesaExtra> {

    private DespesaExtra despesaExtra;

    public DespesaExtraDao() {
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
     * Valida a entidade a ser salva.
     *
     * @return mensagem com as críticas encontradas.
     */
    public String validate() {
        // Finds records with the same TCE item code in the entity's year and month. The year and
        // month are written into the query text, while the item code is bound as a parameter. The
        // search is not limited to the managing unit.
        List<DespesaExtra> lista =
            getEntityManager().createQuery("Select r from DespesaExtra r "
                + "WHERE r.relacionamentoDespesaExtra"
                + ".codigoDespesaExtra.codigoItemTCE = :codigoItemTCE "
                + "and r.anoReferencia = "
                + despesaExtra.getAnoReferencia()
                + " "
                + "and r.mesReferencia = "
                + despesaExtra.getMesReferencia())
                .setParameter("codigoItemTCE", despesaExtra
                .getRelacionamentoDespesaExtra()
                .getCodigoDespesaExtra().getCodigoItemTCE())
                .getResultList();

        String output = "";

        // Only a new item (no id) is reported as a repeat, so editing a saved item does not clash
        // with its own row.
        if ((lista != null) && (!lista.isEmpty())
                && (despesaExtra.getIdDespesaExtra() == null)) {
            output = "Atenção! Você está tentando repetir um ítem de"
                + " despesa que já existente nesta competência.";
        }

        if ((MainWindow.unidadeGestora.getMesReferencia().intValue() != despesaExtra
                .getMesReferencia().intValue())
                || (MainWindow.unidadeGestora.getAnoReferencia().intValue() != despesaExtra
                    .getAnoReferencia().intValue())) {
            // The leading newline puts this message on its own line when the repeat warning is
            // already present.
            output += 
                "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(despesaExtra);

        // Returns null when nothing failed, otherwise the messages found, with the bean message
        // appended last without a separator.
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

        getEntityManager().remove(despesaExtra);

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

        if ((despesaExtra != null)
                && (despesaExtra.getIdDespesaExtra() == null)) {

            getEntityManager().persist(despesaExtra);
        }

        // Commit requires a transaction already open. The new one begun afterwards keeps the
        // manager ready for the next remove or persist, which stays unwritten until the next
        // commit.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public DespesaExtra getDespesaExtra() {
        return despesaExtra;
    }

    public void setDespesaExtra(DespesaExtra entity) {
        this.despesaExtra = entity;
    }

    /**
     * Vincula o dados competência em que o ítem de despesa será utilizado.
     */
    public void initCompetencia() {
        this.despesaExtra.setUnidadeGestora(MainWindow.unidadeGestora);
        this.despesaExtra.setAnoReferencia(MainWindow.unidadeGestora
                .getAnoReferencia());
        this.despesaExtra.setMesReferencia(MainWindow.unidadeGestora
                .getMesReferencia());
    }
}
