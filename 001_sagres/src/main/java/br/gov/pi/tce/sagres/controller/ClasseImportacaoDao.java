package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade ClasseImportacao.
 */

public class ClasseImportacaoDao extends GenericDao<ClasseImportacao> {

    public ClasseImportacaoDao() {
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
}
