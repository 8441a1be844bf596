/*
 * Holds one CadastroGeral for editing through a beans-binding group and saves it with an entity
 * manager built from MainWindow's shared factory. validate returns null when no record is set;
 * otherwise it checks a filled CNPJ with DateUtils and adds the bean-validation result. Unlike the
 * other controllers, it has no delete and no competência check. applyCurrentCompetencia stamps the
 * current unidade gestora, year and month from MainWindow. save persists only a record without an
 * id, then commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CadastroGeral;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class CadastroGeralController extends GenericDao<CadastroGeral> {
    

    private CadastroGeral cadastroGeral;

    /**
     * Beans binding group
     */
    private BindingGroup bindingGroup = new BindingGroup();

    
    public CadastroGeralController(){
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    public BindingGroup getBindingGroup() {
        return this.bindingGroup;
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    @Override
    public CadastroGeral getRefreshedSingle(Query query) {
        return super.getRefreshedSingle(query);
    }
    
    public String validate(){
        // With no record set there is nothing to check, so it reports success instead of failing
        // on a null record.
        if (cadastroGeral==null){
            return null;
        }

        String output = "";

        // A null or empty CNPJ is not checked; only a filled value goes to DateUtils.isValidCnpj.
        if (cadastroGeral.getCnpj()!=null && !cadastroGeral.getCnpj().equals("") && !DateUtils.isValidCnpj(cadastroGeral.getCnpj())){
            output = output + "O CNPJ informado é inválido.\n";
        }

        String hValidator = super.validateBean(cadastroGeral);

        // For example, an invalid CNPJ plus a bean failure returns "O CNPJ informado é inválido."
        // and a newline, followed by hValidator.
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

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (cadastroGeral != null && cadastroGeral.getIdCadastroGeral() == null) {
            getEntityManager().persist(cadastroGeral);
        }

        // Commit needs an active transaction; beginning a new one right after leaves a transaction
        // open for the next save.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the cadastroGeral
     */
    public CadastroGeral getCadastroGeral() {
        return cadastroGeral;
    }

    /**
     * @param cadastroGeral the cadastroGeral to set
     */
    public void setCadastroGeral(CadastroGeral cadastroGeral) {
        this.cadastroGeral = cadastroGeral;
    }

    public void applyCurrentCompetencia() {
        cadastroGeral.setUnidadeGestora(MainWindow.unidadeGestora);
        cadastroGeral.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        cadastroGeral.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
