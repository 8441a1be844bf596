/*
 * Edits one Fornecedor with its own EntityManager. initDefaults ties a new record to the current
 * unit and reference period. validate reports duplicate or malformed CPF/CNPJ values plus bean
 * validation errors, and save commits and reopens the transaction. hasEmpenhos counts Empenho rows
 * whose Fornecedor carries the same CPF/CNPJ.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Fornecedor;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class FornecedorForm extends GenericDao<Fornecedor> {
    private Fornecedor fornecedor;

    public FornecedorForm() {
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
        List<Fornecedor> lista;

        String testeAlteracao = "";
        // An existing Fornecedor is excluded from the duplicate search, so saving it unchanged
        // does not match itself.
        if (this.fornecedor.getIdFornecedor() != null) {
            testeAlteracao = "and r.idFornecedor <> " + this.fornecedor.getIdFornecedor() + " ";
        }

        lista = null;

        // The duplicate lookup is skipped when no CPF/CNPJ is set, leaving lista null and adding
        // no message.
        if (this.fornecedor.getCpfCnpj() != null) {
            lista = getEntityManager().createQuery("Select r from Fornecedor r WHERE r.cpfCnpj = :cpfCnpj " + testeAlteracao).setParameter("cpfCnpj", this.fornecedor.getCpfCnpj()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output = "Já existe um fornecedor com este mesmo número de CPF/CNPJ\n";
        }
        // Format checking runs only on a non-empty value, so an empty CPF/CNPJ produces no message
        // from this check.
        if ( this.fornecedor.getCpfCnpj() != null && !this.fornecedor.getCpfCnpj().equals("") && !br.gov.pi.tce.sagres.utils.DateUtils.isValidCpfCnpj(this.fornecedor.getCpfCnpj()) ){
            output = output + "O CPF/CNPJ informado é inválido.\n";
        }

        String hValidator = super.validateBean(this.fornecedor);
        
        // Null means valid; otherwise both message sources are concatenated, with the custom
        // messages first.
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
        super.getEntityManager().remove(this.fornecedor);
    }

    /**
     * Requires an active transaction. New records are persisted, and the commit is followed at
     * once by begin, so a transaction is open for the next call.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.fornecedor != null) {
            if (this.fornecedor.getIdFornecedor() == null) {
                getEntityManager().persist(this.fornecedor);
            }
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Fornecedor entity) {
        this.fornecedor = entity;
    }

    /**
     * Must run after setFornecedor; copies the unit and its reference year and month from
     * MainWindow.unidadeGestora.
     */
    public void initDefaults(){
        this.fornecedor.setUnidadeGestora(MainWindow.unidadeGestora);
        this.fornecedor.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.fornecedor.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

    public boolean hasEmpenhos(){
        // Matches by CPF/CNPJ value rather than by entity identity, so any Empenho whose
        // Fornecedor has the same number counts.
        Query q1 = super.getEntityManager().createQuery("select count(*) from Empenho obj where obj.fornecedor.cpfCnpj = :cpfCnpj").setParameter("cpfCnpj", this.fornecedor.getCpfCnpj());
        Object count = q1.getSingleResult();
        // A null or zero count means none; a count of 3, for example, returns true.
        if (count == null || ((Number) count).longValue() == 0){
            return false;
        } else {
            return true;
        }
    }
}
