/*
 * Manages the editing of one ReceitaOrcamentaria with its own EntityManager, opened from the
 * factory in MainWindow. Unlike its siblings it offers no initNew, so callers must set the unit
 * and period on the entity themselves. validate finds duplicates by revenue number,
 * launched-revenue type, year and month, and rejects records outside the unit's open period. Its
 * messages are merged with the result of GenericDao's bean validation into one string, or null
 * when all pass.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaOrcamentariaController extends GenericDao<ReceitaOrcamentaria> {

	private ReceitaOrcamentaria receitaOrcamentaria;

	public ReceitaOrcamentariaController() {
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
		// The tipoReceitaLancada parameter is part of the key. The same revenue number with a
		// different type in the same month is not a duplicate.
		List<ReceitaOrcamentaria> lista = getEntityManager().createQuery(
				"Select r from ReceitaOrcamentaria r "
						+ "WHERE relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG "
						+ "and r.tipoReceitaLancada= :tipoReceitaLancada " + "and r.anoReferencia = "
						+ receitaOrcamentaria.getAnoReferencia() + " " + "and r.mesReferencia = "
						+ receitaOrcamentaria.getMesReferencia())
				.setParameter("numeroReceitaOrcamentariaUG",
						receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG())
				.setParameter("tipoReceitaLancada",receitaOrcamentaria.getTipoReceitaLancada()).getResultList();
		String output = "";
		if (lista != null && !lista.isEmpty()) {
			// Only unsaved entities, with a null id, are reported as repeats.
			if (receitaOrcamentaria.getIdRecOrcamentaria() == null) {
				output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
			}
		}
		// A mismatch in either the month or the year adds the period message, preceded by a
		// newline.
		if ((MainWindow.unidadeGestora.getMesReferencia() != receitaOrcamentaria.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia() != receitaOrcamentaria.getAnoReferencia().intValue())) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}

		String hValidator = super.validateBean(receitaOrcamentaria);
		// Picks among null, the local message, the bean validation message, or both concatenated.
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
	 * The removal is only scheduled here and reaches the database with save's commit.
	 */
	public void delete() {
		getEntityManager().remove(receitaOrcamentaria);
	}

	/**
	 * Persists the entity when it has no id, then commits the current transaction and begins a
	 * fresh one. Without an active transaction the commit fails.
	 */
	public void save() throws RollbackException, HibernateException, Exception {
		if (receitaOrcamentaria != null) {
			if (receitaOrcamentaria.getIdRecOrcamentaria() == null) {
				getEntityManager().persist(receitaOrcamentaria);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public ReceitaOrcamentaria getReceitaOrcamentaria() {
		return receitaOrcamentaria;
	}

	public void setReceitaOrcamentaria(ReceitaOrcamentaria entity) {
		this.receitaOrcamentaria = entity;
	}
}
