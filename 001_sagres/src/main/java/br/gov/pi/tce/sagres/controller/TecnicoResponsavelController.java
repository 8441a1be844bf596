/*
 * Holds one TecnicoResponsavel and carries it through validation, deletion and saving with an
 * entity manager built from MainWindow's shared factory. validate requires at least one of the
 * technician's name or the company name, checks a CPF and a CNPJ only when they are filled, and
 * adds the bean-validation result. It makes no competência check, although applyCurrentCompetencia
 * stamps the current unidade gestora, year and month from MainWindow. save persists only records
 * without an id, then commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.TecnicoResponsavel;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class TecnicoResponsavelController extends GenericDao<TecnicoResponsavel> {
    

    /**
     * Must be set before validate, delete, save or applyCurrentCompetencia.
     */
    private TecnicoResponsavel tecnicoResponsavel;

    public TecnicoResponsavelController(){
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

        // Names are trimmed before testing, so a name of only spaces counts as missing; the error
        // appears only when both names are missing.
        if ((tecnicoResponsavel.getNomeEmpresa()==null || tecnicoResponsavel.getNomeEmpresa().trim().equals("")) &&
            (tecnicoResponsavel.getNomeTecnicoResponsavel()==null || tecnicoResponsavel.getNomeTecnicoResponsavel().trim().equals(""))){
            
            output = "Informe o nome do técnico, ou a razão social da empresa responsável.\n";
        }

        // Null or empty skips the check; each filled document is validated on its own, so both
        // messages can appear.
        if (tecnicoResponsavel.getCpf()!=null && !tecnicoResponsavel.getCpf().equals("") && !DateUtils.isValidCpf(tecnicoResponsavel.getCpf())){
            output = output + "O CPF informado é inválido.\n";
        }

        // The CNPJ test is independent of the CPF test, so a record may carry either document,
        // both, or neither.
        if (tecnicoResponsavel.getCnpj()!=null && !tecnicoResponsavel.getCnpj().equals("") && !DateUtils.isValidCnpj(tecnicoResponsavel.getCnpj())){
            output = output + "O CNPJ informado é inválido.\n";
        }

        String hValidator = super.validateBean(tecnicoResponsavel);

        // For example, no names and a bad CPF give two lines, each ending in a newline, followed
        // by hValidator if bean validation also failed.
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
        // Takes effect in the database at the next save's commit.
        super.getEntityManager().remove(tecnicoResponsavel);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (tecnicoResponsavel != null && tecnicoResponsavel.getIdTecnicoResponsavel() == null) {
            getEntityManager().persist(tecnicoResponsavel);
        }

        // Commit needs an open transaction; the following begin keeps one open for later calls.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the tecnicoResponsavel
     */
    public TecnicoResponsavel getTecnicoResponsavel() {
        return tecnicoResponsavel;
    }

    /**
     * @param tecnicoResponsavel the tecnicoResponsavel to set
     */
    public void setTecnicoResponsavel(TecnicoResponsavel tecnicoResponsavel) {
        this.tecnicoResponsavel = tecnicoResponsavel;
    }

    public void applyCurrentCompetencia() {
        tecnicoResponsavel.setUnidadeGestora(MainWindow.unidadeGestora);
        tecnicoResponsavel.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        tecnicoResponsavel.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
