package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Orcamento;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Controller para receber os dados da classe Modelo Orcamento e a classe
 * modelo MainWindow do projeto Sagres.
 */
public class OrcamentoController extends GenericDao<Orcamento> {

    /**
     * Variavel para receber a classe modelo
     */
    private Orcamento orcamento;

    /**
     * Construtor da classe
     */
    public OrcamentoController() {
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
     * Metodo para validar os dados da entidade Orcamento
     *
     * @return mensagens de validação, ou null se não houver erros
     */
    public String validate() {
        String output = "";
        List<Orcamento> lista;

        if (orcamento.getIdOrcamento() == null) {
            lista = getEntityManager().createQuery("Select r from Orcamento "
                    + "r WHERE r.ano = " + orcamento.getAno()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Já existe um orçamento para " + orcamento.getAno() + ".";
            }
        }
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != orcamento.getMesReferencia().intValue()
                || MainWindow.unidadeGestora.getAnoReferencia().intValue() != orcamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateBean(orcamento);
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
     * Metodo para remover os dados da entidade Orcamento
     */
    public void delete() {
        super.getEntityManager().remove(orcamento);
    }

    /**
     * Metodo para salvar os dados da entidade Orcamento
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.orcamento != null) {
            if (this.orcamento.getIdOrcamento() == null) {
                // null means, it's a new entity object
                getEntityManager().persist(this.orcamento);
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
     * Getter Orcamento
     *
     * @return Orcamento
     */
    public Orcamento getOrcamento() {
        return orcamento;
    }

    /**
     * Setter Orcamento
     *
     * @param orcamento
     */
    public void setOrcamento(Orcamento orcamento) {
        this.orcamento = orcamento;
    }

    /**
     * Adiciona informações sobre o período de referência atual ao objeto
     * orçamento
     */
    public void applyCurrentCompetence() {
        orcamento.setUnidadeGestora(MainWindow.unidadeGestora);
        orcamento.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        orcamento.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

}
