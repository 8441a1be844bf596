/*
 * Edits and checks one liquidation reversal (LiquidacaoEstorno) through an EntityManager of its
 * own, built on GenericDao. A caller sets the entity with setLiquidacaoEstorno and may attach an
 * Empenho with setEmpenho. It then calls validate and, when that returns null, save or delete.
 * validate joins the messages from the reversal-total check, the duplicate-number check, the
 * competence check against MainWindow.unidadeGestora and bean validation. save commits the running
 * transaction and opens the next one, so a remove made by delete is written only at a later
 * commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LiquidacaoEstornoForm extends GenericDao<LiquidacaoEstorno> {
    /**
     * The record being edited; validate, delete and setEmpenho dereference it, so it must be set
     * before any of them is called.
     */
    private LiquidacaoEstorno liquidacaoEstorno;

    public LiquidacaoEstornoForm() {
        // Each form creates its own EntityManager, so its transaction and managed entities are
        // kept apart from those of other forms.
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
        String testeAlteracao = "";
        // A non-null id means an existing record is being edited, so this clause keeps it out of
        // the sum and duplicate queries; for a new record the clause is empty and all stored
        // reversals count.
        if (this.liquidacaoEstorno.getIdLiquidacaoEstorno() != null) {
            testeAlteracao = "and r.idLiquidacaoEstorno <> " + this.liquidacaoEstorno.getIdLiquidacaoEstorno() + " ";
        }

        String output = "";

        output +=  validateTotalEstornado(testeAlteracao);
        output +=  validateEstornoList(testeAlteracao);

        // Only records whose month and year match the current competence of the active unidade
        // gestora may be saved; either mismatch adds the message.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != this.liquidacaoEstorno.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != this.liquidacaoEstorno.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(this.liquidacaoEstorno);

        // Null means valid; otherwise the business messages come first, followed by the bean
        // validation text when there is any.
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

    private String validateTotalEstornado(String testeAlteracao){

        String output = "";
        // Without an empenho or a value there is nothing to total, so this check passes and leaves
        // those fields to bean validation.
        if (this.liquidacaoEstorno.getEmpenho() == null || this.liquidacaoEstorno.getValorEstorno() == null) {
            return output;
        }

        BigDecimal totalEstornado = null;
        try{
            // Sums the other reversals of the same empenho; grouping by the empenho number gives
            // one row, or no row when none exist.
            totalEstornado = (BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) From LiquidacaoEstorno r where r.empenho.idEmpenhos = " + this.liquidacaoEstorno.getEmpenho().getIdEmpenhos() + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        }catch(NoResultException e){
        }
        // A missing row raises NoResultException and leaves the total null, so it starts from zero
        // instead.
        if(totalEstornado == null){
            totalEstornado = new BigDecimal(BigInteger.ZERO);
        }

        totalEstornado = totalEstornado.add(this.liquidacaoEstorno.getValorEstorno());

        // Example: stored reversals of 300 plus this one of 250 give 550; against 500 liquidated
        // for the empenho in the reference year, 550 is greater and the message is returned.
        if(totalEstornado.compareTo(UtilsSagres.getTotalEmpenhoLiquidado(getEntityManager(),this.liquidacaoEstorno.getEmpenho().getIdEmpenhos().intValue(), MainWindow.unidadeGestora.getAnoReferencia())) > 0){
            output = "O valor total estornado é maior que o valor total liquidado.\n";
        }

        return output;
    }

    private String validateEstornoList(String testeAlteracao){
        String output = "";

        List<LiquidacaoEstorno> lista = null;
        if (this.liquidacaoEstorno.getEmpenho() != null) {
            // Looks for another reversal of the same empenho with the same number; without an
            // empenho no query runs and no duplicate is reported.
            lista = getEntityManager().createQuery("Select r from LiquidacaoEstorno r WHERE r.empenho.idEmpenhos = " + this.liquidacaoEstorno.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ").setParameter("numeroEstorno", this.liquidacaoEstorno.getNumeroEstorno()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output = output + "Já existe um estorno de liquidação para o empenho selecionado com este mesmo número.\n";
        }

        return output;
    }

    public void delete() {
        // The removal is only marked in the persistence context; it reaches the database at the
        // next transaction commit.
        super.getEntityManager().remove(this.liquidacaoEstorno);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (this.liquidacaoEstorno != null) {
            // Only a new record (null id) is persisted; an already managed record is written by
            // the commit below.
            if (this.liquidacaoEstorno.getIdLiquidacaoEstorno() == null) {
                getEntityManager().persist(this.liquidacaoEstorno);
            }
        }
        // Requires a transaction already active, since commit fails otherwise; beginning a new one
        // right after keeps the form ready for the next edit.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public LiquidacaoEstorno getLiquidacaoEstorno() {
        return liquidacaoEstorno;
    }

    public void setLiquidacaoEstorno(LiquidacaoEstorno ge) {
        this.liquidacaoEstorno = ge;
    }

    public void setEmpenho(Empenho empenho){
        // Stamps the record with the current competence, so the competence check in validate
        // passes for records created through this method.
        this.liquidacaoEstorno.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.liquidacaoEstorno.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.liquidacaoEstorno.setEmpenho(empenho);
    }
}
