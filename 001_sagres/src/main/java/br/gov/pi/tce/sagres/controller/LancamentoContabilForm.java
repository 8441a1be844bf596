/*
 * Edits one LancamentoContabil with its own EntityManager. initDefaults attaches a new entry to
 * the current unit and period and gives it an empty item list. validate rejects a repeated entry
 * number within the same unit for new entries, rejects records outside the current period, and
 * adds bean validation failures. save persists new entries, commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.LancamentoContabilItem;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LancamentoContabilForm extends GenericDao<LancamentoContabil>  {
    private LancamentoContabil lancamentoContabil;

    public LancamentoContabilForm() {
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
        List<LancamentoContabil> lista;

        // The number uniqueness check runs only for entries not yet saved, so editing an existing
        // entry never triggers it, even when its number changes.
        if (this.lancamentoContabil.getIdLancamentoContabil() == null) {
            // The search is scoped to the entry's own unit, so the same number may appear in
            // different units.
            lista = getEntityManager().createQuery("Select r from LancamentoContabil r WHERE r.numeroLancamento = :numeroLancamento " + "and r.unidadeGestora.idUnidadeGestora = " + this.lancamentoContabil.getUnidadeGestora().getIdUnidadeGestora()).setParameter("numeroLancamento", this.lancamentoContabil.getNumeroLancamento()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o número deste lançamento contábil.";
            }
        }

        // Both month and year must match the unit's current reference; the leading newline
        // separates this message from the duplicate message.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != this.lancamentoContabil.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != this.lancamentoContabil.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(this.lancamentoContabil);
        
        // Null signals success; otherwise the custom messages precede the bean validator text.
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
        super.getEntityManager().remove(this.lancamentoContabil);
    }

    /**
     * Requires an active transaction. The commit writes the new or managed entry, and begin
     * immediately opens the next transaction.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.lancamentoContabil != null) {
            if (this.lancamentoContabil.getIdLancamentoContabil() == null) {
                getEntityManager().persist(this.lancamentoContabil);
            }
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public LancamentoContabil getLancamentoContabil() {
        return lancamentoContabil;
    }

    public void setLancamentoContabil(LancamentoContabil entity) {
        this.lancamentoContabil = entity;
    }

    public void initDefaults(){
        this.lancamentoContabil.setUnidadeGestora(MainWindow.unidadeGestora);
        this.lancamentoContabil.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.lancamentoContabil.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        // A fresh empty list lets items be added to a new entry without a null check.
        this.lancamentoContabil.setLancamentoContabilItemList(new ArrayList<LancamentoContabilItem>());
    }

}
