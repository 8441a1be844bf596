/*
 * Manages the editing of one ReceitaExtra through an EntityManager created from MainWindow's
 * shared factory. The caller sets the entity, may call initNew to stamp the unit and period, runs
 * validate, and then save or delete. validate treats another record with the same TCE item code in
 * the same reference year and month as a duplicate, but only for unsaved entities. It also rejects
 * records outside the unit's open period and appends the GenericDao bean validation output.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaExtraController extends GenericDao<ReceitaExtra> {

	private ReceitaExtra receitaExtra;

	public ReceitaExtraController() {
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
		// The item code is reached through relacionamentoReceitaExtra and codigoReceitaExtra, so
		// both must be non-null on the entity before validate is called.
		List<ReceitaExtra> lista = getEntityManager().createQuery(
				"Select r from ReceitaExtra r " + "WHERE relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE = :codigoItemTCE "
						+ "and r.anoReferencia = " + receitaExtra.getAnoReferencia() + " "
						+ "and r.mesReferencia = " + receitaExtra.getMesReferencia())
				.setParameter("codigoItemTCE",
						receitaExtra.getRelacionamentoReceitaExtra().getCodigoReceitaExtra().getCodigoItemTCE())
				.getResultList();
		String output = "";
		if (lista != null && !lista.isEmpty()) {
			// An entity with an id is being edited, so a match is expected to be itself and is not
			// reported.
			if (receitaExtra.getIdReceitaExtra() == null) {
				output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
			}
		}
		// Uses the same period rule as the other controllers. Month or year differing from
		// MainWindow.unidadeGestora adds the message after a newline.
		if ((MainWindow.unidadeGestora.getMesReferencia() != receitaExtra.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia() != receitaExtra.getAnoReferencia().intValue())) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}

		String hValidator = super.validateBean(receitaExtra);
		// null signals a valid entity to the caller. Any text is a message to show.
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
		getEntityManager().remove(receitaExtra);
	}

	/**
	 * A transaction must already be active on this manager. It is committed here, then a new one
	 * is begun for the next operation.
	 */
	public void save() throws RollbackException, HibernateException, Exception {
		if (receitaExtra != null) {
			if (receitaExtra.getIdReceitaExtra() == null) {
				getEntityManager().persist(receitaExtra);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public ReceitaExtra getReceitaExtra() {
		return receitaExtra;
	}

	public void setReceitaExtra(ReceitaExtra entity) {
		this.receitaExtra = entity;
	}

	/**
	 * Sets the unit and its current year and month on the entity under edit.
	 */
	public void initNew() {
		receitaExtra.setUnidadeGestora(MainWindow.unidadeGestora);
		receitaExtra.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		receitaExtra.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
	}
}
