/*
 * Holds one SaldoMensal and carries it through validation, deletion and saving with an entity
 * manager built from MainWindow's shared factory. validate rejects a new balance for a bank
 * account that already has one in the same month and year. It then checks the competência against
 * the current unidade gestora in MainWindow and adds the bean-validation result.
 * applyCurrentCompetencia copies that unit, year and month onto the record. save persists only
 * records without an id, then commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.SaldoMensal;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldoMensalController extends GenericDao<SaldoMensal> {

    /**
     * Must be set, with its cadastroConta, before validate runs, because the duplicate query
     * dereferences both.
     */
    private SaldoMensal saldoMensal;

    public SaldoMensalController(){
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
        List<SaldoMensal> lista;
        String output = "";

        // An account is matched by agency, number and account type rather than by its id, so
        // another CadastroConta row with the same three values counts as the same account. Year
        // and month are appended directly into the query text.
        lista = getEntityManager().createQuery(
                new StringBuilder()
                .append("Select sm from SaldoMensal sm WHERE sm.cadastroConta.numeroAgencia = :numeroAgencia ")
                .append("and sm.cadastroConta.numeroConta = :numeroConta ")
                .append("and sm.cadastroConta.tipoContaBancaria = :tipoContaBancaria ")
                .append("and sm.anoReferencia = ").append(saldoMensal.getAnoReferencia()).append(" ")
                .append("and sm.mesReferencia = ").append(saldoMensal.getMesReferencia()).toString())
                .setParameter("numeroAgencia", saldoMensal.getCadastroConta().getNumeroAgencia())
                .setParameter("numeroConta", saldoMensal.getCadastroConta().getNumeroConta())
                .setParameter("tipoContaBancaria", saldoMensal.getCadastroConta().getTipoContaBancaria())
                .getResultList();

        // An existing record (with an id) always finds itself in the list, so the duplicate
        // message is raised only for new records.
        if (lista!=null && !lista.isEmpty() && saldoMensal.getIdSaldoMensal()==null){
            output = "Atenção! Você está tentando cadastrar um saldo para uma conta que já possui lançamento nesta competência.";
        }

        if (MainWindow.unidadeGestora.getMesReferencia().intValue()!=saldoMensal.getMesReferencia().intValue() ||
            MainWindow.unidadeGestora.getAnoReferencia().intValue()!=saldoMensal.getAnoReferencia().intValue()){
            // When there is no duplicate message, this text starts with a newline because output
            // is empty.
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(saldoMensal);

        // For example, a duplicate in the wrong competência returns the duplicate text, a newline
        // and the competência text, followed directly by hValidator if bean validation also
        // failed.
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
        // Reaches the database only at the next save's commit.
        super.getEntityManager().remove(saldoMensal);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (saldoMensal != null && saldoMensal.getIdSaldoMensal() == null) {
            getEntityManager().persist(saldoMensal);
        }

        // The commit requires an active transaction, and the begin reopens one for the next call.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the saldoMensal
     */
    public SaldoMensal getSaldoMensal() {
        return saldoMensal;
    }

    /**
     * @param saldoMensal the saldoMensal to set
     */
    public void setSaldoMensal(SaldoMensal saldoMensal) {
        this.saldoMensal = saldoMensal;
    }

    public void applyCurrentCompetencia() {
        saldoMensal.setUnidadeGestora(MainWindow.unidadeGestora);
        saldoMensal.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        saldoMensal.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
