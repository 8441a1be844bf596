/*
 * Holds one Acao, set through setAcao, and carries it through validation, deletion and saving with
 * an entity manager of its own. That entity manager is built from the shared factory in
 * MainWindow. validate reads both the held record and the current unidade gestora in MainWindow.
 * applyCurrentCompetencia stamps that unit, year and month onto the record, so a record prepared
 * that way passes the competência check. save persists a new record, then commits and at once
 * opens a fresh transaction, and that commit also writes any pending delete.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Acao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AcaoController extends GenericDao<Acao> {
    

    /**
     * The record every other method works on; it must be set before validate, delete, save or
     * applyCurrentCompetencia, which dereference it.
     */
    private Acao acao;

    public AcaoController(){
        // Each controller instance gets a separate entity manager, so entities loaded here are
        // managed only by this instance.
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
        List<Acao> lista;

        // The repeated-number search runs only for a new record (no id) and only within the same
        // unidade gestora, so an edited record is never matched against itself.
        if (acao.getIdAcao()==null){
            lista = getEntityManager().createQuery(
                new StringBuilder()
                .append("Select r from Acao r WHERE r.numero = :numero ")
                .append("and r.unidadeGestora.idUnidadeGestora = ").append(acao.getUnidadeGestora().getIdUnidadeGestora()).toString())
                .setParameter("numero", acao.getNumero())
                .getResultList();

             if (lista!=null && !lista.isEmpty()){
                output = "Atenção! Você não pode repetir o número desta ação.";
            }
        }

        // Both sides are compared by intValue, so month and year must be non-null on the record
        // and on MainWindow.unidadeGestora. When only this check fails, the text begins with a
        // newline because output is still empty.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue()!=acao.getMesReferencia().intValue() ||
            MainWindow.unidadeGestora.getAnoReferencia().intValue()!=acao.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(acao);

        // null means the record passed every check. For example, a repeated number plus a bean
        // failure returns the repeated-number text followed directly by hValidator.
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
        // The row leaves the database only when a later save commits the transaction.
        super.getEntityManager().remove(acao);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (acao != null && acao.getIdAcao() == null) {
            getEntityManager().persist(acao);
        }

        // commit needs an active transaction; beginning a new one right away leaves one open for
        // the next save or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the acao
     */
    public Acao getAcao() {
        return acao;
    }

    /**
     * @param acao the acao to set
     */
    public void setAcao(Acao acao) {
        this.acao = acao;
    }

    public void applyCurrentCompetencia() {
        acao.setUnidadeGestora(MainWindow.unidadeGestora);
        acao.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        acao.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
