package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ElencoContaEditor extends GenericDao<ElencoConta> {

    private ElencoConta elencoConta;

    public ElencoContaEditor() {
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

    // Faz todas as validações dos campos da tela e retornar uma strings com um relatório de erros
    public String validate() {
        String output = "";

        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != elencoConta.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != elencoConta.getAnoReferencia().intValue()) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }


        String hValidator = super.validateBean(elencoConta);

        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output += hValidator;
        }
    }

    // Apaga o elemento que está sendo editado
    public void delete() {
        super.getEntityManager().remove(this.elencoConta);
    }

    // Grava o registro na base de dados
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.elencoConta != null && this.elencoConta.getIdElencoContas() == null) {
            this.getEntityManager().persist(this.elencoConta);
        }
        this.getEntityManager().getTransaction().commit();
        this.getEntityManager().getTransaction().begin();
    }

    // Apresenta qual é o registro que está sendo editado
    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    // Seta o registro a ser editado
    public void setElencoConta(ElencoConta novo) {
        this.elencoConta = novo;
    }

    // Prepara para a inclusão de um novo registro
    public void prepareNew() {
        this.elencoConta.setUnidadeGestora(MainWindow.unidadeGestora);
        this.elencoConta.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.elencoConta.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.elencoConta.setStatusEscriturada(Boolean.FALSE);
    }
}
