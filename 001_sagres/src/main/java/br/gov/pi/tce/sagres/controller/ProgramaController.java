/*
 * Manages the editing of one Programa held in a field, using an EntityManager opened from the
 * shared factory in MainWindow. The caller sets the entity, may call initNew, and checks it with
 * validate before save or delete. validate reports three problems together: a repeated program
 * number within the same unidade gestora (checked only for new programs), a month or year outside
 * the unit's open period, and the messages from GenericDao's bean validation.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Programa;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ProgramaController extends GenericDao<Programa> {

	private Programa programa;

	public ProgramaController() {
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
		// The duplicate query runs only for programs without an id. Edits to a saved program
		// therefore never conflict with its own number.
		if (programa.getIdPrograma() == null) {

			List<Programa> lista = getEntityManager()
					.createQuery("Select r from Programa r " + "WHERE r.numeroPrograma = :numeroPrograma "
							+ "and r.unidadeGestora.idUnidadeGestora = "
							+ programa.getUnidadeGestora().getIdUnidadeGestora())
					.setParameter("numeroPrograma", programa.getNumeroPrograma()).getResultList();
			if (lista != null && !lista.isEmpty()) {
				output = "Atenção! Você não pode repetir o número deste programa.";
			}
		}
		// Both month and year must equal the unit's current values. A program from the previous
		// year with the same month still fails.
		if (MainWindow.unidadeGestora.getMesReferencia() != programa.getMesReferencia().intValue()
				|| MainWindow.unidadeGestora.getAnoReferencia() != programa.getAnoReferencia().intValue()) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}
		String hValidator = super.validateBean(programa);
		// null means everything passed. When both parts exist they are concatenated with no
		// separator.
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
	 * Only marks the entity for removal. The row is deleted when save next commits.
	 */
	public void delete() {
		super.getEntityManager().remove(programa);
	}

	/**
	 * Persists only when the id is null. It then commits the active transaction and begins
	 * another, which leaves a transaction open for later calls.
	 */
	public void save() throws RollbackException, HibernateException, Exception {

		if (programa != null) {
			if (programa.getIdPrograma() == null) {
				getEntityManager().persist(programa);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public Programa getPrograma() {
		return programa;
	}

	public void setPrograma(Programa ge) {
		this.programa = ge;
	}

	public void initNew() {
		programa.setUnidadeGestora(MainWindow.unidadeGestora);
		programa.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		programa.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());

	}
}
