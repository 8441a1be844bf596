/*
 * Manages the editing of one ReceitaExcedida through its own EntityManager, opened from the
 * factory in MainWindow. Unlike the other revenue controllers, validate makes no database query.
 * It only checks that the record belongs to the unit's open month and year, then adds the
 * GenericDao bean validation result. Callers set the entity first, because every method after the
 * constructor uses it directly.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ReceitaExcedida;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaExcedidaController extends GenericDao<ReceitaExcedida> {

	private ReceitaExcedida receitaExcedida;

	public ReceitaExcedidaController() {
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
		String output = "";
		// For example, a record dated month 12 of one year is rejected while the unit is on month
		// 1 of the next, since either mismatch alone is enough.
		if ((MainWindow.unidadeGestora.getMesReferencia() != receitaExcedida.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia() != receitaExcedida.getAnoReferencia().intValue())) {
			output = "Não é permitido alterar um registro fora da competência atual.";
		}

		String hValidator = super.validateBean(receitaExcedida);
		// Returns null when nothing failed, one message when only one source reported, or both
		// joined directly.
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

	/**
	 * The removal takes effect in the database only at the commit inside the next save.
	 */
	public void delete() {
		super.getEntityManager().remove(receitaExcedida);
	}

	/**
	 * New entities, identified by a null id, are persisted. Edited ones are flushed by the commit.
	 * A new transaction is begun right away so later delete and save calls run inside one.
	 */
	public void save() throws RollbackException, HibernateException, Exception {
		if (receitaExcedida != null) {
			if (receitaExcedida.getIdReceitaExcedida() == null) {
				getEntityManager().persist(receitaExcedida);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public ReceitaExcedida getReceitaExcedida() {
		return receitaExcedida;
	}

	public void setReceitaExcedida(ReceitaExcedida entity) {
		this.receitaExcedida = entity;
	}

	/**
	 * Fills the unit and the current period so a fresh record passes the period check.
	 */
	public void initNew() {
		receitaExcedida.setUnidadeGestora(MainWindow.unidadeGestora);
		receitaExcedida.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		receitaExcedida.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
	}
	
	
}
