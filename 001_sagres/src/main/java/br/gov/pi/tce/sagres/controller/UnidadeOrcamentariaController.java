/*
 * Manages one UnidadeOrcamentaria at a time through an EntityManager made from MainWindow's
 * factory. The caller sets the entity, may stamp its reference year and month, then validates it
 * and saves or deletes it. save() commits the open transaction and at once begins another, so a
 * transaction must already be active when save is called. validate returns null when every check
 * passes, otherwise the error text.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class UnidadeOrcamentariaController extends GenericDao<UnidadeOrcamentaria> {

    /**
     * The entity every method works on; validate, delete and applyCurrentCompetencia use it
     * without a null check, so it must be set first.
     */
    private UnidadeOrcamentaria unidadeOrcamentaria;

    public UnidadeOrcamentariaController(){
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
        List<UnidadeOrcamentaria> lista;

        // The duplicate check runs only for a new entity (no id yet) linked to an administrative
        // gestora. It looks for any stored unit with the same number under the same gestora id.
        if (unidadeOrcamentaria.getIdUnidadeOrcamentaria()==null && unidadeOrcamentaria.getUnidadeGestoraAdm()!=null){
            lista = getEntityManager().createQuery(
                new StringBuilder()
                .append("Select r from UnidadeOrcamentaria r WHERE r.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria ")
                .append("and r.unidadeGestoraAdm.idUGestoraAdm = ").append(unidadeOrcamentaria.getUnidadeGestoraAdm().getIdUGestoraAdm()).toString())
                .setParameter("numeroUnidadeOrcamentaria", unidadeOrcamentaria.getNumeroUnidadeOrcamentaria())
                .getResultList();

            if (lista!=null && !lista.isEmpty()){
                output = "Atenção! Você não pode repetir o número desta unidade orçamentária.";
            }
        }

        String hValidator = super.validateBean(unidadeOrcamentaria);

        // Returns null only when both checks pass; when both fail, the two messages are joined
        // with no separator.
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
        // remove only schedules the deletion, which is written when a later save() commits the
        // transaction.
        super.getEntityManager().remove(unidadeOrcamentaria);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        // Only an entity without an id is persisted; changes to one this manager already tracks
        // are written by the commit below.
        if (unidadeOrcamentaria != null && unidadeOrcamentaria.getIdUnidadeOrcamentaria() == null) {
            getEntityManager().persist(unidadeOrcamentaria);
        }

        getEntityManager().getTransaction().commit();
        // Beginning a new transaction right after the commit keeps one active for the next delete
        // or save.
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the unidadeOrcamentaria
     */
    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    /**
     * @param unidadeOrcamentaria the unidadeOrcamentaria to set
     */
    public void setUnidadeOrcamentaria(UnidadeOrcamentaria unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    /**
     * Copies the reference year and month from the shared MainWindow.unidadeGestora onto the
     * current entity.
     */
    public void applyCurrentCompetencia() {
        unidadeOrcamentaria.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        unidadeOrcamentaria.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
