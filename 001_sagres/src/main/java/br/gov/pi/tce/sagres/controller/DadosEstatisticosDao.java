/*
 * Data access for one DadosEstatisticos held in a field, on its own EntityManager from
 * MainWindow's factory. Callers set or init the entity, call validate, then delete or save, and
 * save commits the transaction. Validation and competence both compare against
 * MainWindow.unidadeGestora.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.DadosEstatisticos;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade DadosEstatisticos.
 */

public class DadosEstatisticosDao extends GenericDao<DadosEstatisticos> {

	private DadosEstatisticos dadosEstatisticos;

	public DadosEstatisticosDao() {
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
	 * Valida a entidade do banco de dados.
	 * 
	 * @return mensagem com as críticas encontradas.
	 */
	public String validate() {
		String output = "";

		// Comparing intValue() compares the numbers, not boxed references, so the record must
		// match both the current month and year.
		if ((MainWindow.unidadeGestora.getMesReferencia().intValue() != dadosEstatisticos
				.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia().intValue() != dadosEstatisticos
						.getAnoReferencia().intValue())) {
			output += "Não é permitido alterar um registro fora da competência atual.";
		}

		String hValidator = super.validateBean(dadosEstatisticos);

		// A null result means no problems were found; otherwise the competence message comes
		// first, followed directly by the bean validator's text.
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

		// Only marks the entity for removal; the delete reaches the database when save commits.
		super.getEntityManager().remove(dadosEstatisticos);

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

		// A null id marks a record not yet persisted; changes to records already managed are
		// written by the commit alone.
		if ((dadosEstatisticos != null)
				&& (dadosEstatisticos.getIdDadosEstatisticos() == null)) {
			getEntityManager().persist(dadosEstatisticos);
		}

		// Commit needs an active transaction; beginning a new one right away leaves the DAO ready
		// for the next save.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public DadosEstatisticos getDadosEstatisticos() {
		return dadosEstatisticos;
	}

	public void setDadosEstatisticos(DadosEstatisticos entity) {
		this.dadosEstatisticos = entity;
	}

	/**
	 * Copying these values from the current unit means a new record passes the competence check in
	 * validate.
	 */
	public void initCompetencia() {

		this.dadosEstatisticos.setUnidadeGestora(MainWindow.unidadeGestora);
		this.dadosEstatisticos.setAnoReferencia(MainWindow.unidadeGestora
				.getAnoReferencia());
		this.dadosEstatisticos.setMesReferencia(MainWindow.unidadeGestora
				.getMesReferencia());
	}

}
