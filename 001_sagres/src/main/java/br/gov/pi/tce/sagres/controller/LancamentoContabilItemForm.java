/*
 * Edits one item of a LancamentoContabil using its own EntityManager. The parent entry is held
 * separately, so setLancamentoContabil must come before initDefaults, which links the item to it
 * and stamps the current reference period. sumDebitos and sumCreditos query the stored items of
 * that parent by nature description, and isBalanced compares the two totals. validate checks only
 * the reference period and bean validation, while save persists new items, commits and reopens the
 * transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.LancamentoContabilItem;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LancamentoContabilItemForm extends GenericDao<LancamentoContabilItem> {
    private LancamentoContabilItem lancamentoContabilItem;
    /**
     * Parent entry whose items are summed; initDefaults also copies it into new items.
     */
    private LancamentoContabil lancamentoContabil;

    public LancamentoContabilItemForm() {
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

        // An item is editable only when both its month and year equal the unit's current reference
        // period.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != this.lancamentoContabilItem.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != this.lancamentoContabilItem.getAnoReferencia().intValue()){
            output = output + "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(this.lancamentoContabilItem);
        
        // Null means valid; otherwise the period message is followed by the bean validator text.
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
        super.getEntityManager().remove(this.lancamentoContabilItem);
    }

    /**
     * Needs an active transaction. Items with an id are not persisted again, and begin right after
     * commit keeps a transaction open.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.lancamentoContabilItem != null) {
            if (this.lancamentoContabilItem.getIdItemLancamentoContabil() == null) {
                getEntityManager().persist(this.lancamentoContabilItem);
            }
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public LancamentoContabilItem getLancamentoContabilItem() {
        return lancamentoContabilItem;
    }

    public void setLancamentoContabilItem(LancamentoContabilItem value) {
        this.lancamentoContabilItem = value;
    }

    public void initDefaults(){
        this.lancamentoContabilItem.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.lancamentoContabilItem.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.lancamentoContabilItem.setLancamentoContabil(this.lancamentoContabil);
    }

    public LancamentoContabil getLancamentoContabil() {
        return lancamentoContabil;
    }

    public void setLancamentoContabil(LancamentoContabil value) {
        this.lancamentoContabil = value;
    }

    public BigDecimal sumDebitos() {
        BigDecimal totalDebito = BigDecimal.ZERO;
        try{
            // Only items whose nature description is exactly 'Débito' are summed; a sum over no
            // rows yields null, which becomes zero.
            totalDebito = (BigDecimal) getEntityManager().createQuery("SELECT sum(valorLancamento) FROM LancamentoContabilItem WHERE tipoNatureza.descricao = 'Débito' AND lancamentoContabil.idLancamentoContabil = " + this.lancamentoContabil.getIdLancamentoContabil()).getSingleResult();
            if(totalDebito == null)
                totalDebito = BigDecimal.ZERO;
            }
        catch(NoResultException e){
        }
        return totalDebito;
    }

    public BigDecimal sumCreditos() {
        BigDecimal totalCredito = BigDecimal.ZERO;
        try{
            // Same query as sumDebitos for 'Crédito' items; with no credit items, the total is
            // zero.
            totalCredito = (BigDecimal) getEntityManager().createQuery("SELECT sum(valorLancamento) FROM LancamentoContabilItem WHERE tipoNatureza.descricao = 'Crédito' AND lancamentoContabil.idLancamentoContabil = " + this.lancamentoContabil.getIdLancamentoContabil()).getSingleResult();
            if(totalCredito == null)
                totalCredito = BigDecimal.ZERO;
        }catch(NoResultException e){
        }
        return totalCredito;
    }

    /**
     * Lançamento está balanceado quando crédito - débito é zero.
     */
    public boolean isBalanced(){
        if (this.sumCreditos() == null && this.sumDebitos() == null ) return true;
        // compareTo ignores scale, so credits of 100.00 and debits of 100.0 count as balanced,
        // while credits of 150 and debits of 100 do not. Each sum is queried anew on every call.
        return (this.sumCreditos().compareTo(this.sumDebitos()) == 0);
    }
}
