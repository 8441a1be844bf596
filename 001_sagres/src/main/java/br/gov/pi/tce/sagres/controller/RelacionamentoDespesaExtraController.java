/*
 * Manages one RelacionamentoDespesaExtra, which links an accounting account to a unidade gestora,
 * using an EntityManager opened from MainWindow's factory. The caller sets the entity, may call
 * initNew, runs validate, and then save or delete. Here the duplicate check covers the account
 * number within the same unit regardless of period. The period check still requires the record's
 * month and year to match the unit's open ones. initNew also starts new entries with
 * statusLancamento set to false.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoDespesaExtraController extends GenericDao<RelacionamentoDespesaExtra> {

	private RelacionamentoDespesaExtra relacionamentoDespesaExtra;

	public RelacionamentoDespesaExtraController() {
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
		// The unit id comes from the entity itself, not from MainWindow, so a relationship built
		// for another unit is checked against that unit's rows.
		List<RelacionamentoDespesaExtra> lista = getEntityManager().createQuery(
				"Select r from RelacionamentoDespesaExtra r " + "WHERE elencoConta.numeroContaContabil = :numeroContaContabil "
						+ "and r.unidadeGestora.idUnidadeGestora = "
						+ relacionamentoDespesaExtra.getUnidadeGestora().getIdUnidadeGestora() + " ")
				.setParameter("numeroContaContabil", relacionamentoDespesaExtra.getElencoConta().getNumeroContaContabil())
				.getResultList();
		String output = "";
		if (lista != null && !lista.isEmpty()) {
			// Only a new relationship is rejected when the account is already linked. An edited
			// one matches its own row.
			if (relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() == null) {
				output = "Atenção! Você está tentando repetir um ítem já existente.";
			}
		}
		// For example, a relationship stored for month 5 cannot be changed after the unit moves to
		// month 6.
		if ((MainWindow.unidadeGestora.getMesReferencia() != relacionamentoDespesaExtra.getMesReferencia().intValue())
				|| (MainWindow.unidadeGestora.getAnoReferencia() != relacionamentoDespesaExtra.getAnoReferencia()
						.intValue())) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}
		String hValidator = super.validateBean(relacionamentoDespesaExtra);
		// The result is null when valid. Otherwise it holds the local message, the bean validation
		// text, or both joined without a separator.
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
	 * The row disappears at the next save, whose commit applies the removal.
	 */
	public void delete() {
		super.getEntityManager().remove(relacionamentoDespesaExtra);
	}

	/**
	 * Existing entities are not merged. Their changes are written only while still managed by this
	 * manager. After the commit a new transaction is opened so further calls can work.
	 */
	public void save() throws RollbackException, HibernateException, Exception {

		if (relacionamentoDespesaExtra != null) {
			if (relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() == null) {
				getEntityManager().persist(relacionamentoDespesaExtra);
			}
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public RelacionamentoDespesaExtra getRelacionamentoDespesaExtra() {
		return relacionamentoDespesaExtra;
	}

	public void setRelacionamentoDespesaExtra(RelacionamentoDespesaExtra valor) {
		this.relacionamentoDespesaExtra = valor;
	}

	/**
	 * Besides the unit and period, marks the entry as not yet launched by setting statusLancamento
	 * to false.
	 */
	public void initNew() {
		relacionamentoDespesaExtra.setUnidadeGestora(MainWindow.unidadeGestora);
		relacionamentoDespesaExtra.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		relacionamentoDespesaExtra.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
		relacionamentoDespesaExtra.setStatusLancamento(Boolean.FALSE);
	}
}
