/*
 * Manages the editing of one PrevisaoReceita kept in a field. The caller sets the entity, may fill
 * it with initNew, checks it with validate, and then calls save or delete. Each instance opens its
 * own EntityManager from the factory shared in MainWindow. validate joins three checks into one
 * message, or returns null when all pass: a duplicate check against the database, a check that the
 * record's month and year match the open period of MainWindow.unidadeGestora, and the bean
 * validation from GenericDao.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.PrevisaoReceita;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class PrevisaoReceitaController extends GenericDao<PrevisaoReceita> {

	/**
	 * Entity under edit. validate, delete and initNew use it with no null check, so it must be set
	 * through the setter before any of them runs.
	 */
	private PrevisaoReceita previsaoReceita;

	public PrevisaoReceitaController() {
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

	public String validate() {
		// Finds rows with the same revenue number in the same reference year and month. A match
		// counts as a duplicate only when the edited entity has no id yet, so an existing row is
		// not flagged by matching itself.
		List<PrevisaoReceita> lista = getEntityManager().createQuery(
				"Select r from PrevisaoReceita r "
						+ "WHERE relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG "
						+ "and r.anoReferencia = " + previsaoReceita.getAnoReferencia() + " "
						+ "and r.mesReferencia = " + previsaoReceita.getMesReferencia())
				.setParameter("numeroReceitaOrcamentariaUG",
						previsaoReceita.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG())
				.getResultList();
		String output = "";
		if (lista != null && !lista.isEmpty()) {
			if (previsaoReceita.getIdPrevisaoReceita() == null) {
				output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
			}
		}
		// Compares the numbers with the unit's open period. A record for month 3 while the unit is
		// on month 4 gets the period message appended after a newline.
		if ((MainWindow.unidadeGestora.getMesReferencia() != previsaoReceita.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia() != previsaoReceita.getAnoReferencia().intValue())) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}

		String hValidator = super.validateBean(previsaoReceita);
		// Returns null only when both checks are silent. Otherwise it returns whichever part is
		// present, or both strings joined with no separator.
		if (output.equals("") && hValidator == null) {
			return null;
		} else if (!output.equals("") && hValidator == null) {
			return output;
		} else if (output.equals("") && hValidator != null) {
			return hValidator;
		} else {
			return output + hValidator;
		}
	}

	public void delete() {
		getEntityManager().remove(previsaoReceita);
	}

	/**
	 * Only new entities are persisted. Changes to an entity already managed here reach the
	 * database through the commit. A transaction must already be active on this manager, and a new
	 * one is begun right after so the next save or delete finds one open.
	 */
	public void save() throws RollbackException, HibernateException, Exception {
		if (previsaoReceita != null) {
			if (previsaoReceita.getIdPrevisaoReceita() == null) {
				getEntityManager().persist(previsaoReceita);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public PrevisaoReceita getPrevisaoReceita() {
		return previsaoReceita;
	}

	public void setPrevisaoReceita(PrevisaoReceita entity) {
		this.previsaoReceita = entity;
	}

	/**
	 * Copies the unit and its reference year and month into the entity, and sets ano to the
	 * reference year, so a new record passes the period check in validate.
	 */
	public void initNew() {
		previsaoReceita.setUnidadeGestora(MainWindow.unidadeGestora);
		previsaoReceita.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		previsaoReceita.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
		previsaoReceita.setAno(MainWindow.unidadeGestora.getAnoReferencia());
	}
	
}
