package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;

import java.util.Collection;
import java.util.Iterator;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade CodigoUGestora.
 */

public class CodigoUGestoraDao {

    private CodigoUGestora codigoUGestora;
    private EntityManager entityManager;

    /**
     * Preência o DAO com uma instância do <code>EntityManager</code>.
     *
     * @param entityManager
     */
    public CodigoUGestoraDao(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Retorna uma instância do <code>EntityManager</code>.
     *
     * @return <code>EntityManager</code>.
     */
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Execulta uma SQL Query para pesquisar os dados da classe.
     *
     * @param query
     */
    public Collection executeQuery(Query query) {
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();

        Collection data = query.getResultList();
        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
            Object entity = (Object) iterator.next();
            getEntityManager().refresh(entity);
        }

        return data;
    }

    /**
     * Remove o objeto do banco de dados.
     */
    public void delete() {

        getEntityManager().remove(codigoUGestora);

    }

    /**
     * Salva o objeto no banco de dados.
     */
    public void save() throws RollbackException, HibernateException,
            Exception {

        if ((codigoUGestora != null)
                && (codigoUGestora.getIdCodUGestora() == null)) {
            getEntityManager().persist(codigoUGestora);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    public void setCodigoUGestora(CodigoUGestora entity) {
        this.codigoUGestora = entity;
    }

    public void loadByCodigoUG(String codigoUG) {
        try {
            this.codigoUGestora = null;
            this.codigoUGestora = (CodigoUGestora) getEntityManager().createQuery("From CodigoUGestora " +
                    "where codigoUG = :codigoUG").setParameter("codigoUG", codigoUG).getSingleResult();
        } catch (NonUniqueResultException e) {
        } catch (NoResultException n) {
        }
    }
}
