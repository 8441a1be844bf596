package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Ordenador;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Controller para receber os dados da classe Modelo Ordenador e a classe modelo
 * MainWindow do projeto Sagres.
 */
public class OrdenadorController extends GenericDao<Ordenador> {

    /**
     * Variavel para receber a classe modelo
     */
    private Ordenador ordenador;

    /**
     * Construtor da classe
     */
    public OrdenadorController() {
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    /**
     * Resgata o EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    /**
     * Metodo para validar os dados da entidade Ordenador
     *
     * @return mensagens de validação, ou null se não houver erros
     */
    public String validate() {
        String output = "";
        String hValidator = super.validateBean(ordenador);
        if (output.equals("") && hValidator == null) {
            return null;
        } else {
            if (!output.equals("") && hValidator == null) {
                return output;
            } else if (output.equals("") && hValidator != null) {
                return hValidator;
            } else {
                return output + hValidator;
            }
        }

    }

    /**
     * Metodo para remover dados na entidade Ordenador
     */
    public void delete() {
        super.getEntityManager().remove(ordenador);
    }

    /**
     * Metodo para salvar os dados da entidade Ordenador
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.ordenador != null) {
            if (this.ordenador.getIdOrdenador() == null) {
                // null means, it's a new entity object
                getEntityManager().persist(this.ordenador);
            }
        }
        // committing changes to the database
        getEntityManager().getTransaction().commit();
        // obtain a new transaction
        // this is needed to prevent an exception when method "save" will be
        // called the next time
        getEntityManager().getTransaction().begin();
    }

    /**
     * Getter Ordenador
     *
     * @return Ordenador
     */
    public Ordenador getOrdenador() {
        return ordenador;
    }

    /**
     * Setter Ordenador
     *
     * @param ordenador
     */
    public void setOrdenador(Ordenador ordenador) {
        this.ordenador = ordenador;
    }

    /**
     * Adiciona informaçãoes sobre o período de referência atual ao objeto
     * ordenador atual
     */
    public void applyCurrentCompetence() {
        ordenador.setUnidadeGestora(MainWindow.unidadeGestora);
        ordenador.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        ordenador.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
