/*
 * Keeps one PagamentoResto under edit in a Swing form, ties form components to its properties
 * through one shared BindingGroup, checks it against the payments already stored for the same
 * RestoInscrito and against the reference month and year of MainWindow.unidadeGestora, and writes
 * it through its own EntityManager. Callers set the record with setPagamentoResto before calling
 * prepareNew, validate or delete, since those read the field without a null check. save commits
 * the transaction that is already open and then begins another, so a transaction must be active
 * before the first save.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.PagamentoResto;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class CrudController extends GenericDao<PagamentoResto> {

	private PagamentoResto pagamentoResto;
	private BindingGroup bindingGroup;

	public CrudController() {
		// Each controller opens its own EntityManager from the shared factory, so the entities it
		// loads are tracked only by this instance.
		super(MainWindow.entityManagerFactory.createEntityManager());
		bindingGroup = new BindingGroup();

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
	 * Returns null when every check passes; otherwise it returns the business messages followed by
	 * the bean validation text. mesReferencia and anoReferencia must be non-null because they are
	 * unboxed below.
	 */
	public String validate() {
		String output = "";
		// excludes the record itself from the checks when it is being edited
		String testeAlteracao = "";
		if (pagamentoResto.getIdPagamentosRestos() != null) {
			// The id goes straight into the JPQL. With id 7 this adds "and r.idPagamentosRestos <>
			// 7 ", so an edited payment is not counted or flagged as its own duplicate.
			testeAlteracao = "and r.idPagamentosRestos <> " + pagamentoResto.getIdPagamentosRestos() + " ";
		}
		if (pagamentoResto.getRestoInscrito() != null) {
			output = checkTotalPago(testeAlteracao);
		}

		List<PagamentoResto> lista = null;

		if (pagamentoResto.getRestoInscrito() != null) {
			lista = getEntityManager()
					.createQuery("Select r from PagamentoResto r " + "WHERE r.restoInscrito.idRestosInscritos = "
							+ pagamentoResto.getRestoInscrito().getIdRestosInscritos() + " " + testeAlteracao
							+ "and r.numeroParcela = :numeroParcela ")
					.setParameter("numeroParcela", pagamentoResto.getNumeroParcela())
					.getResultList();

		}
		if (lista != null && !lista.isEmpty()) {
			output = output + "Atenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela.";
		}

		// Any month or year that differs from the unit's current one is rejected. For example,
		// month 3 is refused while the unit is on month 4.
		if (MainWindow.unidadeGestora.getMesReferencia() != pagamentoResto.getMesReferencia().intValue()
				|| MainWindow.unidadeGestora.getAnoReferencia() != pagamentoResto.getAnoReferencia().intValue()) {
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}
		String hValidator = super.validateBean(pagamentoResto);
		// A null result from validateBean is treated as no bean violations.
		if (output.equals("") && hValidator == null) {
			return null;
		} else if (!output.equals("") && hValidator == null) {
			return output;
		} else if (output.equals("") && hValidator != null) {
			return hValidator;
		} else {
			// Both texts are joined with no separator.
			return output + hValidator;
		}
	}

	public void delete() {
		// The removal reaches the database only when the transaction is committed, as save does.
		super.getEntityManager().remove(pagamentoResto);
		unbindAll();
	}

	public void save() throws RollbackException, HibernateException, Exception {

		// Only records with a null id are persisted. A record that has an id is written by the
		// commit only if this EntityManager manages it.
		if (pagamentoResto != null && pagamentoResto.getIdPagamentosRestos() == null) {
			getEntityManager().persist(pagamentoResto);

		}
		getEntityManager().getTransaction().commit();

		unbindAll();
		// A fresh transaction is opened at once, so the next save or delete has one to commit.
		getEntityManager().getTransaction().begin();

	}

	public PagamentoResto getPagamentoResto() {
		return pagamentoResto;
	}

	public void setPagamentoResto(PagamentoResto pagamento) {
		this.pagamentoResto = pagamento;
	}

	public void prepareNew(RestoInscrito empenho) {
		pagamentoResto.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
		pagamentoResto.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
		pagamentoResto.setRestoInscrito(empenho);
		pagamentoResto.setNumeroChave("");
	}

	public void bindProperty(Object objectSource, String propertySource, Component componentTarget, String propertyTarget,
			Converter... converter) {
		// Only the first converter is applied; any further ones are ignored.
		Binding binding = super.bindProperty(objectSource, propertySource, componentTarget, propertyTarget);
		if (converter != null && converter.length > 0) {
			binding.setConverter(converter[0]);
		}
		bindingGroup.addBinding(binding);
	}

	public void bindAll() {
		bindingGroup.bind();
	}

	public void unbindAll() {

		if (bindingGroup == null) {
			return;
		}
		// For each binding, the whole group is unbound and then that binding is removed. An
		// IllegalArgumentException from removeBinding is ignored.
		for (Binding binding : bindingGroup.getBindings()) {
			bindingGroup.unbind();
			try {
				bindingGroup.removeBinding(binding);
			} catch (java.lang.IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Adds the new value to the sum of the other payments on the same empenho. For example, stored
	 * 600 plus new 500 gives 1100, which is more than an empenho of 1000, so the message is
	 * returned.
	 */
	private String checkTotalPago(String testeAlteracao) {
		String output = "";
		BigDecimal totalPago = null;

		try {
			totalPago = (BigDecimal) getEntityManager()
					.createQuery("select sum(valorPagamento) From PagamentoResto r "
							+ "where r.restoInscrito.idRestosInscritos = "
							+ pagamentoResto.getRestoInscrito().getIdRestosInscritos() + testeAlteracao
							+ " group by r.restoInscrito.idRestosInscritos").getSingleResult();

		} catch (NoResultException e) {
		}

		// No rows, whether signalled by NoResultException or by a null sum, counts as zero paid.
		if (totalPago == null) {
			totalPago = BigDecimal.ZERO;
		}

		// A payment with no value skips the limit check, and an empty string is returned.
		if (pagamentoResto.getValorPagamento() != null) {
			totalPago = totalPago.add(pagamentoResto.getValorPagamento());

			if (totalPago.compareTo(pagamentoResto.getRestoInscrito().getValorEmpenho()) > 0) {
				output = "O valor total pago é maior que o valor do empenho.\n";
			}
		}
		return output;
	}
}
