package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade Decreto.
 */

public class DecretoDao extends GenericDao<Decreto> {

    private Decreto decreto;

    public DecretoDao() {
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
     * Valida a entidade ao ser salva.
     *
     * @return mensagem com as críticas encontradas.
     */
    public String validate() {
        String output = "";

        if ((MainWindow.unidadeGestora.getMesReferencia().intValue() != decreto
                .getMesReferencia().intValue())
                || (MainWindow.unidadeGestora.getAnoReferencia().intValue() != decreto
                .getAnoReferencia().intValue())) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(decreto);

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

        super.getEntityManager().remove(decreto);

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

        if ((decreto != null)
                && (decreto.getIdDecreto() == null)) {
            getEntityManager().persist(decreto);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Decreto getDecreto() {
        return decreto;
    }

    public void setDecreto(Decreto entity) {
        this.decreto = entity;
    }

    /**
     * Inicia a unidade gestora e os dados de competência do decreto.
     */
    public void initCompetencia() {
        decreto.setUnidadeGestora(MainWindow.unidadeGestora);
        decreto.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        decreto.setAno(MainWindow.unidadeGestora.getAnoReferencia());
        decreto.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }
}
