/*
 * Validates and stores one PagamentoRestoEstorno through its own EntityManager, following the same
 * pattern used for payments but without form bindings. validate builds a message from a limit
 * check on the total reversed, a duplicate-number check, the current reference month and year, and
 * bean validation. save persists new records, commits the open transaction and begins another, so
 * a transaction must already be active. Callers set the record with setPagamentoRestoEstorno
 * before any other call.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class PagamentoRestoEstornoController extends GenericDao<PagamentoRestoEstorno> {

	private PagamentoRestoEstorno pagamentoRestoEstorno;

	public PagamentoRestoEstornoController() {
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
	 * Returns null when everything passes, or else the accumulated messages followed by the bean
	 * validation text.
	 */
	public String validate() {
		// excludes the record itself from the checks when it is being edited
		String testeAlteracao = "";
		if (pagamentoRestoEstorno.getIdPagamentoRestosEstorno() != null) {
			// With id 9 this adds "and r.idPagamentoRestosEstorno <> 9 ", so the reversal being
			// edited is left out of both its total and its duplicate check.
			testeAlteracao = "and r.idPagamentoRestosEstorno <> " + pagamentoRestoEstorno.getIdPagamentoRestosEstorno() + " ";
		}

		String output = "";
		
		// Each check returns an empty string or a message ending in a newline, so the results can
		// be appended one after the other.
		output += checkTotalEstornado(testeAlteracao);			
		output += checkDuplicateEstorno(testeAlteracao);

		if (MainWindow.unidadeGestora.getMesReferencia() != pagamentoRestoEstorno.getMesReferencia().intValue()
				|| MainWindow.unidadeGestora.getAnoReferencia() != pagamentoRestoEstorno.getAnoReferencia().intValue()) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}
		String hValidator = super.validateBean(pagamentoRestoEstorno);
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

	private String checkTotalEstornado(String testeAlteracao) {
		String output = "";
		BigDecimal totalEstornado = null;
		// Without a value there is nothing to compare, so the check passes. Past this point
		// restoInscrito is dereferenced unguarded and must be set.
		if (pagamentoRestoEstorno.getValorEstorno() == null) {
			return output;
		}
		try {
			totalEstornado = (BigDecimal) getEntityManager()
					.createQuery("select sum(valorEstorno) From PagamentoRestoEstorno r "
							+ "where r.restoInscrito.idRestosInscritos = "
							+ pagamentoRestoEstorno.getRestoInscrito().getIdRestosInscritos() + testeAlteracao
							+ " group by r.restoInscrito.idRestosInscritos").getSingleResult();

		} catch (NoResultException e) {
		}
		if (totalEstornado == null) {
			// A missing sum counts as zero already reversed.
			totalEstornado = new BigDecimal(BigInteger.ZERO);
		}
		// For example, 300 already reversed plus a new 200 gives 500, which is more than an
		// empenho of 450, so the message is produced.
		totalEstornado = totalEstornado.add(pagamentoRestoEstorno.getValorEstorno());
		if (totalEstornado.compareTo(pagamentoRestoEstorno.getRestoInscrito().getValorEmpenho()) > 0) {
			output = "O valor total estornado é maior que o valor do empenho.\n";

		}
		return output;
	}

	private String checkDuplicateEstorno(String testeAlteracao) {
		String output = "";
		List<PagamentoRestoEstorno> lista = null;

		// Without a selected RestoInscrito the duplicate check is skipped.
		if (pagamentoRestoEstorno.getRestoInscrito() != null) {
			lista = getEntityManager()
					.createQuery("Select r from PagamentoRestoEstorno r "
							+ "WHERE r.restoInscrito.idRestosInscritos = "
							+ pagamentoRestoEstorno.getRestoInscrito().getIdRestosInscritos() + " " + testeAlteracao
							+ "and r.numeroEstorno = :numeroEstorno ")
					.setParameter("numeroEstorno", pagamentoRestoEstorno.getNumeroEstorno())
					.getResultList();

		}
		if (lista != null && !lista.isEmpty()) {
			output = output + "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
		}
		return output;
	}

	public void delete() {
		// The record stays in the database until save commits the transaction.
		super.getEntityManager().remove(pagamentoRestoEstorno);
	}

	public void save() throws RollbackException, HibernateException, Exception {

		if (pagamentoRestoEstorno != null && pagamentoRestoEstorno.getIdPagamentoRestosEstorno() == null) {
			getEntityManager().persist(pagamentoRestoEstorno);
		}
		getEntityManager().getTransaction().commit();
		// A new transaction is opened immediately, so later edits and deletes can be committed.
		getEntityManager().getTransaction().begin();
	}

	public PagamentoRestoEstorno getPagamentoRestoEstorno() {
		return pagamentoRestoEstorno;
	}

	public void setPagamentoRestoEstorno(PagamentoRestoEstorno estorno) {
		this.pagamentoRestoEstorno = estorno;
	}

	public void prepareNew(RestoInscrito restoInscrito) {
		pagamentoRestoEstorno.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		pagamentoRestoEstorno.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
		pagamentoRestoEstorno.setRestoInscrito(restoInscrito);
	}
}
