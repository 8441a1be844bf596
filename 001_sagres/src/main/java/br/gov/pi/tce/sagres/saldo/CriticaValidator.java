/*
 * Builds a list of Portuguese critique messages for one unidade gestora's accounting data by
 * running one check routine per entity type through a JPA EntityManager. The constructor stores
 * the EntityManager and the UG. validateAll runs the private validators in a fixed order and
 * appends each one's messages. Most validators load the records filed under the UG's reference
 * year and month, then compare each record's dates, years, amounts and text against the UG's
 * reference or initial month and year. The Empenho and RestoInscrito checks also run native SQL
 * sum queries, index the rows by id in a HashMap, and hand each row to a helper that compares the
 * running totals.
 */
package br.gov.pi.tce.sagres.saldo;

import br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.entity.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.entity.DespesaExtra;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.LancamentoContabilItem;
import br.gov.pi.tce.sagres.entity.Liquidacao;
import br.gov.pi.tce.sagres.entity.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.entity.Orcamento;
import br.gov.pi.tce.sagres.entity.Pagamento;
import br.gov.pi.tce.sagres.entity.PagamentoResto;
import br.gov.pi.tce.sagres.entity.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.entity.SaldoInicial;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.utils.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;

public class CriticaValidator {

	/**
	 * Shared by every validator. Each HQL or SQL string below is built by concatenating the UG's
	 * reference year and month, except where a query loads a whole table.
	 */
	private EntityManager entityManager;
	private UnidadeGestora unidadeGestora;

	/**
	 * A null EntityManager or a null UG is rejected with IllegalArgumentException. The assignments
	 * that come before the checks have no effect in that case, because a constructor that throws
	 * yields no instance.
	 */
	public CriticaValidator(final EntityManager em, final UnidadeGestora ug) {
		entityManager = em;
		unidadeGestora = ug;

		if (em == null) {
			throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
		}

		if (ug == null) {
			throw new IllegalArgumentException("A unidade gestora não pode ser nula.");
		}
	}

	/**
	 * Calls each validator once, in this order, and concatenates their lists, so messages come out
	 * grouped by entity in this sequence. An empty result means no check fired. Each println marks
	 * one finished step on standard output, so if a validator throws, the last marker printed
	 * shows which step was reached.
	 */
	@SuppressWarnings("unchecked")
	public List<String> validateAll() {
		List<String> listaCriticas = new ArrayList<String>();

		listaCriticas.addAll(validateReceitaOrcamentaria());
		System.out.println("validarReceitaOrcamentaria-Ok");

		listaCriticas.addAll(validateReceitaExtra());
		System.out.println("validarReceitaExtra-Ok");

		listaCriticas.addAll(validateDespesaExtra());
		System.out.println("validarDespesaExtra-Ok");

		listaCriticas.addAll(validateSaldoMensal());
		System.out.println("validarSaldoMensal-Ok");

		listaCriticas.addAll(validateEmpenho());
		System.out.println("validarEmpenho-Ok");

		listaCriticas.addAll(validateLiquidacao());
		System.out.println("validarLiquidacao-Ok");

		listaCriticas.addAll(validateEmpenhoEstorno());
		System.out.println("validarEstornoEmpenho-Ok");

		listaCriticas.addAll(validateLiquidacaoEstorno());
		System.out.println("validarEstornoLiquidacao-Ok");

		listaCriticas.addAll(validatePagamento());
		System.out.println("validarPagamento-Ok");

		listaCriticas.addAll(validatePagamentoResto());
		System.out.println("validarPagamentoRestos-Ok");

		listaCriticas.addAll(validateCadastroConta());
		System.out.println("validarCadastroConta-Ok");

		listaCriticas.addAll(validateRelacionamentoReceitaOrcamentaria());
		System.out.println("validarRelReceitaOrcamentaria-Ok");

		listaCriticas.addAll(validateRelacionamentoReceitaExtra());
		System.out.println("validarRelReceitaExtra-Ok");

		listaCriticas.addAll(validateRelacionamentoDespesaExtra());
		System.out.println("validarRelDespesaExtra-Ok");

		listaCriticas.addAll(validateOrcamento());
		System.out.println("validarOrcamento-Ok");

		listaCriticas.addAll(validatePrevisaoReceita());
		System.out.println("validarReceitaPrevista-Ok");

		listaCriticas.addAll(validateUnidadeOrcamentaria());
		System.out.println("validarUnidadeOrcamentaria-Ok");

		listaCriticas.addAll(validateDotacao());
		System.out.println("validarDotacao-Ok");

		listaCriticas.addAll(validateAtualizacaoOrcamentaria());
		System.out.println("validarAtualizacaoOrcamentaria-Ok");

		listaCriticas.addAll(validateDecreto());
		System.out.println("validarDecreto-Ok");

		listaCriticas.addAll(validateConciliacaoBancaria());
		System.out.println("validarConciliacaoBancaria-Ok");

		listaCriticas.addAll(validateSaldoInicial());
		System.out.println("validarSaldoInicial-Ok");

		listaCriticas.addAll(validateLancamentoContabil());
		System.out.println("validarLancamentoContabil-Ok");

		listaCriticas.addAll(validateRestoInscrito());
		System.out.println("validarRestoInscrito-Ok");

		listaCriticas.addAll(validateElencoConta());
		System.out.println("validarElencoConta-Ok");

		listaCriticas.addAll(validateCancelamentoResto());
		System.out.println("validarCancelamentoResto-Ok");

		return listaCriticas;
	}

	/**
	 * Loads this month's cancellations. A record filed under the reference month can still carry a
	 * date in another month, and this check reports that mismatch.
	 */
	private List<String> validateCancelamentoResto() {
		List<String> listaCriticas = new ArrayList<String>();

		List<CancelamentoResto> resultados = entityManager.createQuery(
				"From CancelamentoResto where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (CancelamentoResto r : resultados) {
			// The date is formatted with pattern "MM" and parsed back to an int. For example, a
			// date in March gives "03" and then 3, which must equal mesReferencia. The same idiom
			// is used by every month check below.
			int mesCanc = Integer.parseInt(new SimpleDateFormat("MM").format(r.getData()));
			if (mesCanc != unidadeGestora.getMesReferencia()) {
				listaCriticas.add("O cancelamento de resto de empenho " + r.toString()
						+ " está fora do mês atual. " + "Para corrigir acesse Informes >> Restos a Pagar.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Checks each account of this month's chart of accounts for its number format and its link to
	 * a parent account. It then checks that the whole table has at least one level-1 account, one
	 * analytic account and one synthetic account.
	 */
	private List<String> validateElencoConta() {
		List<String> listaCriticas = new ArrayList<String>();

		List<ElencoConta> resultados = entityManager.createQuery(
				"From ElencoConta where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (ElencoConta r : resultados) {

			// matches() requires the entire string to be the 14 digits. A number with dots, spaces
			// or a sign fails, and so does a 13-digit number.
			Pattern p = Pattern.compile("([0-9]{14})");
			Matcher m = p.matcher(r.getNumeroContaContabil());
			if (!m.matches()) {
				listaCriticas
						.add("A conta contábil "
								+ r.getNumeroContaContabil()
								+ " deve possuir exatamente 14 números, e não deve ter sinais. "
								+ "Para corrigir acesse Informes >> Elenco Contas.");
			}

			// Only accounts that have a parent get the three parent checks, so root accounts skip
			// them.
			if (r.getElencoContaPai() != null) {
				// A parent whose statusEscriturada is true, that is an analytic account by the
				// comment further down, produces a message. A parent therefore has to be
				// synthetic.
				if (r.getElencoContaPai().getStatusEscriturada() == true) {
					listaCriticas
							.add("A conta contábil "
									+ r.getNumeroContaContabil()
									+ " possui uma conta de nível superior que não é sintética. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}

				// A null parent level is reported on its own, and the else-branch then skips the
				// arithmetic that would unbox it. Otherwise the child's level must be exactly one
				// more than the parent's: a child at level 3 needs a parent at level 2, and a
				// parent at level 1 gives a message.
				if (r.getElencoContaPai().getNivel() == null) {
					listaCriticas
							.add("Não foi informato o nível da conta de nível superior da conta contábil "
									+ r.getNumeroContaContabil());
				} else if (r.getNivel() - 1 != r.getElencoContaPai().getNivel()) {
					listaCriticas
							.add("A conta de nível superior da conta contábil "
									+ r.getNumeroContaContabil()
									+ " deve ser um nível acima do nível da mesma. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}

				// Only the first character of the two numbers is compared, so any parent and child
				// whose numbers start with the same digit pass this test.
				if (!r.getElencoContaPai().getNumeroContaContabil().substring(0, 1)
						.equals(r.getNumeroContaContabil().substring(0, 1))) {
					listaCriticas
							.add("A conta de nível superior da conta contábil "
									+ r.getNumeroContaContabil()
									+ " deve ter uma parte comum ao número da mesma. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}

			}
		}

		// O plano de contas deve possuir contas analíticas (escrituradas),
		// sintéticas e de nível igual a 1.
		try {
			// None of these three counts has a year or month filter, so they cover every
			// ElencoConta row the EntityManager can see.
			Long numAnaliticas = (Long) entityManager
					.createQuery("select count(*) From ElencoConta where statusEscriturada = true")
					.getSingleResult();
			Long numSinteticas = (Long) entityManager
					.createQuery("select count(*) From ElencoConta where statusEscriturada = false")
					.getSingleResult();
			Long numContaNivelUm = (Long) entityManager.createQuery(
					"select count(*) From ElencoConta where nivel = 1").getSingleResult();

			// count(*) returns a Long. The null checks come before the unboxing comparison with 0.
			if (numContaNivelUm != null && numContaNivelUm == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil de nível 1. Para corrigir acesse Informes >> Elenco Contas.");
			}

			if (numAnaliticas != null && numAnaliticas == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil analítica. Para corrigir acesse Informes >> Elenco Contas.");
			}

			if (numSinteticas != null && numSinteticas == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil sintética. Para corrigir acesse Informes >> Elenco Contas.");
			}
		} catch (NonUniqueResultException n) {
			// A failing count query only prints its stack trace. Messages gathered before it
			// remain, and the method still returns them.
			n.printStackTrace();
		} catch (NoResultException n) {
			n.printStackTrace();
		}

		return listaCriticas;
	}

	/**
	 * Two sources feed this check. An HQL query loads this month's restos. A native query loads,
	 * for every resto of the reference year with no month filter, the sums of payments, payment
	 * reversals and cancellations, each correlated by resto id and year. The sums are later
	 * checked against each resto's value.
	 */
	private List<String> validateRestoInscrito() {

		List<String> listaCriticas = new ArrayList<String>();

		System.out.println("List<RestoInscrito> resultados");
		List<RestoInscrito> resultados = entityManager.createQuery(
				"From RestoInscrito where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();
		System.out.println("Fim->List<RestoInscrito> resultados");

		System.out.println("List<Object[]> validacoes");
		List<Object[]> validacoes = entityManager
				.createNativeQuery(
						"SELECT RI.DT_ANOREFERENCIA, RI.ID_RESTOSINSCRITOS,  "
								+ "     (SELECT SUM(PR.VL_PAGAMENTO) FROM TCE.PAGAMENTORESTO PR "
								+ "        WHERE PR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND PR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA "
								+ " ) TOTALPAGORESTO,  "
								+ "     (SELECT SUM(PRE.VL_ESTORNO) FROM TCE.PAGAMENTORESTOESTORNO PRE "
								+ "        WHERE PRE.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND PRE.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA ) TOTALESTORNOPAGORESTO,  "
								+ "     (SELECT SUM(CR.VL_CANCELRESTO) From TCE.CANCELAMENTORESTO CR "
								+ "        WHERE CR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND CR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA "
								+ " ) TOTALESTORNORESTO "
								+ " FROM TCE.RESTOINSCRITO RI WHERE RI.DT_ANOREFERENCIA=:DT_ANOREFERENCIA")
				.setParameter("DT_ANOREFERENCIA", unidadeGestora.getAnoReferencia()).getResultList();
		System.out.println("Fim->List<Object[]> validacoes");

		Map<Integer, Object[]> hMapValidacoes = new HashMap<Integer, Object[]>();
		for (Object[] oValidacao : validacoes) {
			// Index 1 is ID_RESTOSINSCRITOS in the select list. Rows are keyed by resto id so the
			// loop below can fetch the matching totals row.
			hMapValidacoes.put((Integer) oValidacao[1], oValidacao);
		}
		System.out.println("Fim->for(Object[] oValidacao : validacoes){");

		for (RestoInscrito r : resultados) {
			System.out.println("Resto Inscrito: " + r.getNumeroEmpenho() + " / " + r.getAno() + " / "
					+ r.getUnidadeOrcamentaria());
			// A resto must come from a year strictly earlier than the reference year. An ano equal
			// to anoReferencia fails, and anoReferencia - 1 passes.
			if (r.getAno() >= unidadeGestora.getAnoReferencia()) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " se refere a um ano igual ou superior ao ano vigente. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// The test is length < 50, so a histórico of 49 characters fails and one of exactly 50
			// passes.
			if (r.getHistorico().length() < 50) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ter mais que 50 caracteres. " + "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// compareTo returns -1, 0 or 1, so "< 1" flags both zero and negative values.
			if (r.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ser superior a 0 (Zero). " + "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// get returns null when no totals row exists for this id. checkRestoInscritoTotals
			// then treats every total as zero.
			listaCriticas.addAll(checkRestoInscritoTotals(r, hMapValidacoes.get(r.getIdRestosInscritos())));
		}

		return listaCriticas;
	}

	/**
	 * Each entry of the month needs a date in the reference month and at least one item. Its items
	 * must all be positive, and their debits must balance their credits.
	 */
	private List<String> validateLancamentoContabil() {
		List<String> listaCriticas = new ArrayList<String>();

		List<LancamentoContabil> resultados = entityManager.createQuery(
				"From LancamentoContabil where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (LancamentoContabil r : resultados) {
			// Same "MM" month check as the other validators, applied to the entry's
			// dataLancamento.
			int mesConc = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataLancamento()));

			if (mesConc != unidadeGestora.getMesReferencia()) {
				listaCriticas
						.add("O lançamento contábil "
								+ r.toString()
								+ " está fora do mês atual. "
								+ "Para corrigir acesse Informes >> Movimento de Lançamentos Contábeis.");
			}

			// An empty item list gets one message, and the balance test is skipped because both
			// sums would be zero.
			if (r.getLancamentoContabilItemList().size() == 0) {
				listaCriticas
						.add("O lançamento contábil "
								+ r.toString()
								+ " não possui lançamentos. "
								+ "Para corrigir acesse Informes >> Movimento de Lançamentos Contábeis.");
			} else {
				BigDecimal debitos = BigDecimal.ZERO;
				BigDecimal creditos = BigDecimal.ZERO;

				for (LancamentoContabilItem l : r.getLancamentoContabilItemList()) {
					// Items whose natureza number is 1 add to debits, and every other natureza
					// adds to credits. For example, items D 100, C 60 and C 40 give debits 100 and
					// credits 100, so no message.
					if (l.getTipoNatureza().getNumero() == 1) {
						debitos = debitos.add(l.getValorLancamento());
					} else {
						creditos = creditos.add(l.getValorLancamento());
					}

					// Non-positive items are still added to the sums. Each one adds its own
					// message, so two bad items produce two identical lines.
					if (l.getValorLancamento().compareTo(BigDecimal.ZERO) < 1) {
						listaCriticas
								.add("O lançamento contábil "
										+ r.toString()
										+ " possui lançamentos cujo valor é menor ou igual a 0 (Zero). "
										+ "Para corrigir acesse Informes >> Movimento de Lançamentos Contábeis.");
					}
				}

				// O somatório dos débitos deve ser igual ao somatório dos
				// créditos.
				if (creditos.compareTo(debitos) != 0) {
					listaCriticas
							.add("O lançamento contábil "
									+ r.toString()
									+ " possui lançamentos de crédito e débito cujos valores não fecham. "
									+ "Para corrigir acesse Informes >> Movimento de Lançamentos Contábeis.");
				}
			}
		}

		return listaCriticas;
	}

	/**
	 * The query loads this month's saldos. Any of them whose mesReferencia differs from the UG's
	 * mesInicial is reported, so a saldo inicial filed in any month other than the initial month
	 * gives a message.
	 */
	private List<String> validateSaldoInicial() {
		List<String> listaCriticas = new ArrayList<String>();

		List<SaldoInicial> resultados = entityManager.createQuery(
				"From SaldoInicial where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (SaldoInicial r : resultados) {
			// intValue() on both sides compares the numbers rather than the identities of the
			// Integer objects.
			if (r.getMesReferencia().intValue() != unidadeGestora.getMesInicial().intValue()) {
				listaCriticas
						.add("O saldo inicial da conta "
								+ r.getCadastroConta().getNumeroConta()
								+ " está fora do mês de início da prestação de contas. "
								+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Checks that each reconciliation of the month is dated in the reference month and that its
	 * value has the sign its type allows.
	 */
	@SuppressWarnings("deprecation")
	private List<String> validateConciliacaoBancaria() {

		List<String> listaCriticas = new ArrayList<String>();

		List<ConciliacaoBancaria> resultados = entityManager.createQuery(
				"From ConciliacaoBancaria where anoReferencia = "
						+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (ConciliacaoBancaria r : resultados) {
			// The reconciliation date's "MM" field must equal the reference month.
			int mesConc = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getData()));
			if (mesConc != unidadeGestora.getMesReferencia()) {
				listaCriticas.add("A conciliação bancária "
						+ r.toString()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}

			// Type number 1 must carry exactly zero. compareTo is used so that 0.00 also counts as
			// zero. Because of the else-if, a type-1 row never reaches the positivity test below.
			if (r.getTipoConciliacao().getNumero() == 1
					&& r.getValor().compareTo(BigDecimal.ZERO) != 0) {
				listaCriticas.add("O valor da conciliação bancária "
						+ r.toString()
						+ " do tipo 'Saldo conforme extrato bancário' não deve ser diferente de 0 (Zero). "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			} else if (r.getTipoConciliacao().getNumero() != 1
					&& r.getValor().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O valor da conciliação bancária "
						+ r.toString()
						+ " deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Checks that a decree's year does not exceed the reference year, and that both the decree
	 * number and the authorising law number end in a year that is no later than the reference
	 * year.
	 */
	private List<String> validateDecreto() {

		List<String> listaCriticas = new ArrayList<String>();

		List<Decreto> resultados = entityManager.createQuery(
				"From Decreto where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (Decreto r : resultados) {
			// Only a later year is reported. A decree from an earlier year passes.
			if (r.getAno() > unidadeGestora.getAnoReferencia()) {
				listaCriticas.add("O ano do Decreto "
						+ r.toString()
						+ " não deve ser superior ao ano vigente. "
						+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}

			// anoTeste starts at 0, so when the parse below fails, the comparison that follows is
			// false and only the format message is added.
			int anoTeste = 0;
			try {
				// substring(4) takes every character from index 4 on. For example, "00012010"
				// gives "2010" and then 2010. A 9-character "000012010" gives 12010, which is
				// above any reference year. A string shorter than 4 characters throws
				// StringIndexOutOfBoundsException, and one of exactly 4 characters gives "", which
				// throws NumberFormatException.
				anoTeste = Integer.parseInt(r.getNumeroDecreto().substring(4));
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				listaCriticas
						.add("O número do Decreto "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012010. "
								+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}

			// A parsed year above anoReferencia gets the same wording as a parse failure.
			if (anoTeste > unidadeGestora.getAnoReferencia()) {
				listaCriticas
						.add("O número do Decreto "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012010. "
								+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}

			try {
				// anoTeste is reused for the law number with the same from-index-4 rule and the
				// same two exceptions.
				anoTeste = Integer.parseInt(r.getNumeroLei().substring(4));
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				listaCriticas
						.add("O número da lei que autorizou o Decreto "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012010 "
								+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}

			if (anoTeste > unidadeGestora.getAnoReferencia()) {
				listaCriticas
						.add("O número da lei que autorizou o Decreto "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012010 "
								+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}
		}

		return listaCriticas;
	}

    /**
     * The only rule here is that each budget update of the month must carry the reference year in
     * its ano field.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
	private List<String> validateAtualizacaoOrcamentaria() {

		List<String> listaCriticas = new ArrayList<String>();

		List<AtualizacaoOrcamentaria> resultados = entityManager
				.createQuery(
						"From AtualizacaoOrcamentaria where anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia()).getResultList();

		for (AtualizacaoOrcamentaria r : resultados) {

			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da Atualização Orçamentária "
								+ r.toString()
								+ " deve ser o ano vigente. "
								+ "Para corrigir acesse Informes >> Decreto / Atualização Orçamentária.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Checks that each dotação of the month was registered in the initial month and year, belongs
	 * to the reference year, and has a value of zero or more.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateDotacao() {

		List<String> listaCriticas = new ArrayList<String>();

		List<Dotacao> resultados = entityManager.createQuery(
				"From Dotacao where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (Dotacao r : resultados) {
			// The query only returns rows of the current reference month. So once the reference
			// month is past the initial month, every dotação still filed under it gets this
			// message, and a wrong year has the same effect.
			if (r.getMesReferencia().intValue() != unidadeGestora.getMesInicial().intValue()
					|| r.getAnoReferencia().intValue() != unidadeGestora.getAnoInicial().intValue()) {
				listaCriticas
						.add("Dotações só podem ser cadastradas no mês de início da prestação de contas. "
								+ "Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}

			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da Dotação deve ser o ano vigente. "
								+ "Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}

			// Only negatives are reported here (< 0), so a zero orçado passes, unlike the ≤ 0
			// checks elsewhere.
			if (r.getValorOrcado().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas
						.add("A Dotação do item de despesa "
								+ r.getClassificacao()
								+ " possui um valor inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Adds at most one message, and only when all three conditions hold: the current month is the
	 * initial month, there are no unidades for it, and the UG code starts with "201". Any other
	 * month or code never produces it.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateUnidadeOrcamentaria() {

		List<String> listaCriticas = new ArrayList<String>();

		List<UnidadeOrcamentaria> resultados = entityManager.createQuery(
				"From UnidadeOrcamentaria where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		int mes = unidadeGestora.getMesReferencia();
		// mes is an int and getMesInicial() is unboxed, so == compares numeric values.
		if (mes == unidadeGestora.getMesInicial() && resultados.size() == 0
				&& unidadeGestora.getCodigoUG().startsWith("201")) {
			listaCriticas
					.add("No mês inicial da prestação de contas é obrigatório que haja cadastro de unidades orçamentárias. "
							+ "Para corrigir acesse Informes >> Orçamento >> Unidade Orçamentária.");
		}

		return listaCriticas;
	}

	/**
	 * Checks each revenue forecast of the month for its year, the type and escrituração of its
	 * linked account, and a value of zero or more.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validatePrevisaoReceita() {

		List<String> listaCriticas = new ArrayList<String>();

		List<PrevisaoReceita> resultados = entityManager
				.createQuery(
						"From PrevisaoReceita where anoReferencia = " + unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = " + unidadeGestora.getMesReferencia())
				.getResultList();

		for (PrevisaoReceita r : resultados) {
			// The record's year is narrowed with shortValue() and widened back to int before it is
			// compared with the UG's year.
			if (unidadeGestora.getAnoReferencia().intValue() != r.getAnoReferencia().shortValue()) {
				listaCriticas
						.add("O ano da receita "
								+ r.getRelacionamentoReceitaOrcamentaria().toString()
								+ " deve ser igual ao ano vigente. "
								+ "Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}

			// The account type must be number 2, which the message names 'Conta de Receita'. Any
			// other type number is reported.
			if (r.getRelacionamentoReceitaOrcamentaria().getElencoConta().getTipoConta()
					.getNumero() != 2) {
				listaCriticas
						.add("Na receita fixada "
								+ r.getRelacionamentoReceitaOrcamentaria().toString()
								+ " o tipo da conta contábil vinculada ao código da receita "
								+ "deve ser do tipo 'Conta de Receita'. "
								+ "Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}

			// Zero is allowed. Only a negative previsto value gives a message.
			if (r.getValorPrevisto().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas
						.add("Na receita fixada "
								+ r.getRelacionamentoReceitaOrcamentaria().toString()
								+ " o valor deve ser maior ou igual a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}

			// getStatusEscriturada() is unboxed by the negation. A non-escriturada account is
			// reported.
			if (!r.getRelacionamentoReceitaOrcamentaria().getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("A conta contábil da receita fixada de número contábil "
								+ r.getRelacionamentoReceitaOrcamentaria().toString()
								+ " deve ser escriturada. "
								+ "Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Unlike most validators, this query filters by year only, so every budget record of the
	 * reference year is checked, whatever its month.
	 */
	private List<String> validateOrcamento() {

		List<String> listaCriticas = new ArrayList<String>();

		List<Orcamento> resultados = entityManager.createQuery(
				"From Orcamento where anoReferencia = " + unidadeGestora.getAnoReferencia()).getResultList();

		for (Orcamento r : resultados) {
			// A budget filed in any month other than the UG's initial month is reported.
			int mes = unidadeGestora.getMesInicial();
			if (mes != r.getMesReferencia()) {
				listaCriticas
						.add("O orçamento só pode ser cadastrado no mês inicial da prestação de contas. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The reference year is narrowed with shortValue() before comparison with the budget's
			// ano.
			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().shortValue()) {
				listaCriticas
						.add("O ano do orçamento é inválido. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The lower bound is DateUtils.parseDate of "31/12/" plus anoReferencia - 2. For a
			// reference year Y, an approval date must lie between that bound and the current clock
			// time, so an approval made during Y-1 passes. Because of the upper bound, the result
			// depends on when the check runs.
			Date anoAnterior = DateUtils.parseDate("31/12/"
					+ (unidadeGestora.getAnoReferencia() - 2));
			if (r.getDataAprovacaoLei().getTime() > (new Date().getTime())
					|| r.getDataAprovacaoLei().getTime() < anoAnterior.getTime()) {
				listaCriticas
						.add("A data de aprovação do orçamento é inválida. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// The same rule as the decree numbers applies: the characters from index 4 on must
				// parse as a year no later than the reference year. A parse failure and a
				// too-short string each give the "invalid number" message.
				int anoLei = Integer.parseInt(r.getNumeroLeiAprovacao().substring(4));
				if (anoLei > unidadeGestora.getAnoReferencia()) {
					listaCriticas
							.add("O ano da lei orçamentária é inválido. "
									+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException n) {
				listaCriticas
						.add("O número da lei orçamentária é inválido. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			} catch (StringIndexOutOfBoundsException s) {
				listaCriticas
						.add("O número da lei orçamentária é inválido. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			// Only an upper bound applies here: the LDO date must not be later than the current
			// time.
			if (r.getDataLeiDiretrizes().getTime() > (new Date().getTime())) {
				listaCriticas
						.add("A data da lei de diretrizes deve ser anterior à data atual. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// The same from-index-4 year rule is applied to the LDO number, with the same two
				// failure messages.
				int anoLDO = Integer.parseInt(r.getNumeroLeiDiretrizes().substring(4));
				if (anoLDO > unidadeGestora.getAnoReferencia()) {
					listaCriticas
							.add("O ano da Lei de Diretrizes deve ser inferior ou igual ao ano vigente. "
									+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException n) {
				listaCriticas
						.add("O número da lei de diretrizes é inválido. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			} catch (StringIndexOutOfBoundsException s) {
				listaCriticas
						.add("O número da lei de diretrizes é inválido. "
								+ "Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}
		}

		return listaCriticas;

	}

	/**
	 * Every extra-budget expense mapping of the month must point to an escriturada account.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateRelacionamentoDespesaExtra() {

		List<String> listaCriticas = new ArrayList<String>();

		List<RelacionamentoDespesaExtra> resultados = entityManager.createQuery(
				"From RelacionamentoDespesaExtra where anoReferencia = "
						+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (RelacionamentoDespesaExtra r : resultados) {
			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("A conta contábil do despesa extra de número contábil "
								+ r.getElencoConta().getNumeroContaContabil()
								+ " deve ser escriturada. "
								+ "Para corrigir acesse Informes >> Relacionar Códigos >> Receita Despesa - Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Every extra-budget revenue mapping of the month must point to an escriturada account.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateRelacionamentoReceitaExtra() {
		List<String> listaCriticas = new ArrayList<String>();

		List<RelacionamentoReceitaExtra> resultados = entityManager
				.createQuery(
						"From RelacionamentoReceitaExtra where anoReferencia = "
								+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
								+ unidadeGestora.getMesReferencia()).getResultList();

		for (RelacionamentoReceitaExtra r : resultados) {
			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("A conta contábil do receita extra de número contábil "
								+ r.getElencoConta().getNumeroContaContabil()
								+ " deve ser escriturada. "
								+ "Para corrigir acesse Informes >> Relacionar Códigos >> Receita Extra - Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Checks each revenue-code mapping of the month for a description of at least 5 characters and
	 * for an escriturada account of type number 2.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateRelacionamentoReceitaOrcamentaria() {

		List<String> listaCriticas = new ArrayList<String>();

		List<RelacionamentoReceitaOrcamentaria> resultados = entityManager
				.createQuery(
						"From RelacionamentoReceitaOrcamentaria where anoReferencia = "
								+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
								+ unidadeGestora.getMesReferencia()).getResultList();

		for (RelacionamentoReceitaOrcamentaria r : resultados) {

			// length < 5 means a 4-character description fails and one of 5 characters passes.
			if (r.getDescricaoReceitaOrcamentariaUG().length() < 5) {
				listaCriticas
						.add("A descrição da receita orçamentária de código "
								+ r.getNumeroReceitaOrcamentariaUG()
								+ " deve ter no mínimo 5 caracteres. "
								+ "Para corrigir acesse Informes >> Associação Códigos TCE -> UG.");
			}

			// Type number 2 is the type the message calls 'Conta de Receita'. Any other type is
			// reported.
			if (r.getElencoConta().getTipoConta().getNumero() != 2) {
				listaCriticas
						.add("O tipo da conta contábil da receita orçamentária de código "
								+ r.getNumeroReceitaOrcamentariaUG()
								+ " deve ser do tipo 'Conta de Receita'. "
								+ "Para corrigir acesse Informes >> Associação Códigos TCE -> UG.");
			}

			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("A conta contábil da receita orçamentária de código "
								+ r.getNumeroReceitaOrcamentariaUG()
								+ " deve ser escriturada. "
								+ "Para corrigir acesse Informes >> Associação Códigos TCE -> UG.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Loads every CadastroConta with no year or month filter. It requires exactly one account
	 * whose bank number is "000", then checks each account's number, its linked ledger account,
	 * and its saldo inicial.
	 */
	@SuppressWarnings("unchecked")
	private List<String> validateCadastroConta() {
		List<String> listaCriticas = new ArrayList<String>();

		List<CadastroConta> resultados = entityManager.createQuery("From CadastroConta ")
				.getResultList();

		// Any exception from the count query leaves tmp at 0, which then reads as "no account
		// found".
		Long tmp = new Long(0);
		try {
			tmp = (Long) entityManager.createQuery(
					"select count(*) from CadastroConta where codigoBanco.numero = '000'")
					.getSingleResult();
		} catch (Exception ignorar) {
			tmp = new Long(0);
		}

		// tmp is unboxed for both comparisons. A count of 0 and a count above 1 each give their
		// own message, and a count of exactly 1 passes.
		if (tmp == 0) {
			listaCriticas
					.add("Deve haver pelo menos uma conta caixa cadastrada no sistema. "
							+ "Para corrigir acesse Informes >> Contas Bancárias.");
		} else if (tmp > 1) {
			listaCriticas
					.add("Deve haver apenas uma conta caixa cadastrada no sistema. "
							+ "Para corrigir acesse Informes >> Contas Bancárias.");
		}

		for (CadastroConta r : resultados) {
			// The number "000000000000" is only accepted on an account whose descrição equals
			// "Caixa". equals is case-sensitive, so "caixa" also gives a message.
			if (r.getNumeroConta().equals("000000000000")
					&& !r.getDescricao().equals("Caixa")) {
				listaCriticas
						.add("Apenas a conta bancária 'Caixa' pode ter o número da conta igual a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			if (r.getElencoConta() == null) {
				listaCriticas.add("A conta bancária '" + r.getNumeroConta()
						+ "' não possui uma conta contábil associada. "
						+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// The pattern needs exactly 12 letters or digits in the whole string. "00000012345X"
			// passes, while "12345" and "0000-0012345" fail. The Pattern is recompiled for each
			// account.
			Pattern p = Pattern.compile("[0-9A-Za-z]{12}");
			Matcher m = p.matcher(r.getNumeroConta());
			if (!m.matches()) {
				listaCriticas
						.add("A conta bancária deve ter 12 caracteres sendo permitido apenas números e letras e preenchido com zeros a esquerda. Ex.: 00000012345X. "
								+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// The type test is skipped when no ledger account is linked, since that case is
			// reported above, and also for the number "000000000000". Otherwise the type must be
			// number 1.
			if (r.getElencoConta() != null && r.getElencoConta().getTipoConta().getNumero() != 1
					&& !r.getNumeroConta().equals("000000000000")) {
				listaCriticas
						.add("A conta contábil usada na conta bancária de número "
								+ r.getNumeroConta()
								+ " não é do tipo 'Conta Bancária'. "
								+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			if (r.getElencoConta() != null && !r.getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("A conta contábil usada na conta bancária de número "
								+ r.getNumeroConta() + " deve ser escriturada. "
								+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// Only accounts whose mesReferencia equals the UG's initial month must have a saldo
			// inicial. The lookup has no year filter, so a saldo from any year satisfies it.
			if (r.getMesReferencia().intValue() == unidadeGestora.getMesInicial().intValue()) {
				try {
					List lista = entityManager
							.createQuery(
									"FROM SaldoInicial where cadastroConta.idCadastroContas = "
											+ r.getIdCadastroContas()).getResultList();

					if (lista == null || lista.size() == 0) {
						listaCriticas
								.add("A conta bancária de número "
										+ r.getNumeroConta()
										+ " não possui um saldo inicial no mês de início "
										+ "de prestação de contas. "
										+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
					}

				} catch (Exception nre) {
					listaCriticas
							.add("A conta bancária de número "
									+ r.getNumeroConta()
									+ " não possui um saldo inicial no mês de início "
									+ "de prestação de contas. "
									+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
				}
			}

		}

		return listaCriticas;
	}

	/**
	 * Checks each payment of restos made this month for its date month, a positive value, and a
	 * cheque or document number.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validatePagamentoResto() {

		List<String> listaCriticas = new ArrayList<String>();

		List<PagamentoResto> resultados = entityManager.createQuery(
				"From PagamentoResto where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (PagamentoResto r : resultados) {
			// The payment date's "MM" field must equal the reference month.
			int mesPagamento = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataPagamento()));
			if (mesPagamento != unidadeGestora.getMesReferencia()) {
				listaCriticas
						.add("O pagamento de resto cuja parcela é No. "
								+ r.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ r.getRestoInscrito().getNumeroEmpenho()
								+ " está fora do mês atual. "
								+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// Zero and negative payments are flagged, since compareTo < 1 covers both.
			if (r.getValorPagamento().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas
						.add("O pagamento de resto cuja parcela é No. "
								+ r.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ r.getRestoInscrito().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// A message is added only when both fields are missing, and a value that is null or
			// blank after trim counts as missing. For example, a cheque of "  " with a null debit
			// gives a message, while a blank cheque with debit "123" passes.
			if ((r.getNumeroCheque() == null || r.getNumeroCheque().trim().equals(""))
					&& (r.getNumeroDebitoAutomatico() == null || r.getNumeroDebitoAutomatico()
							.trim().equals(""))) {
				listaCriticas
						.add("O pagamento de resto cuja parcela é No. "
								+ r.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ r.getRestoInscrito().getNumeroEmpenho()
								+ " deve ter o número do cheque, ou o número do documento. "
								+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Runs the checks that the two estorno validators and the liquidação validator below repeat:
	 * reference year, date not before the empenho date, date within the reference month, and a
	 * positive value. Payments also need a cheque or document number.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validatePagamento() {

		List<String> listaCriticas = new ArrayList<String>();

		List<Pagamento> resultados = entityManager.createQuery(
				"From Pagamento where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (Pagamento r : resultados) {
			if (r.getAnoReferencia().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano do pagamento de parcela No. "
								+ r.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é diferente do ano atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// getTime() compares instants to the millisecond, so a payment dated the same instant
			// as the empenho passes, and any earlier instant fails.
			if (r.getDataPagamento().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas
						.add("A data do pagamento de parcela No. "
								+ r.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesPagamento = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataPagamento()));
			if (mesPagamento != unidadeGestora.getMesReferencia()) {
				listaCriticas
						.add("O pagamento de parcela No. "
								+ r.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorPagamento().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas
						.add("O pagamento de parcela No. "
								+ r.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// Same rule as for restos: a cheque or a document number must be non-blank after trim.
			if ((r.getNumeroCheque() == null || r.getNumeroCheque().trim().equals(""))
					&& (r.getNumeroDebitoAutomatico() == null || r.getNumeroDebitoAutomatico()
							.trim().equals(""))) {
				listaCriticas
						.add("O pagamento de parcela No. "
								+ r.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " deve ter o número do cheque, ou o número do documento. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Runs the same four checks as payments, applied to liquidation reversals, and also requires a
	 * non-blank descrição.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateLiquidacaoEstorno() {

		List<String> listaCriticas = new ArrayList<String>();

		List<LiquidacaoEstorno> resultados = entityManager.createQuery(
				"From LiquidacaoEstorno where anoReferencia = "
						+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (LiquidacaoEstorno r : resultados) {
			if (r.getAnoReferencia().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano do estorno de liquidação No. "
								+ r.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é diferente do ano atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getDataEstorno().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas
						.add("A data do estorno de liquidação No. "
								+ r.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesLiquidacao = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataEstorno()));
			if (mesLiquidacao != unidadeGestora.getMesReferencia()) {
				listaCriticas
						.add("O estorno de liquidação No. "
								+ r.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas
						.add("O estorno de liquidação No. "
								+ r.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// trim() means a descrição made only of spaces counts as blank.
			if (r.getDescricao().trim().equals("")) {
				listaCriticas
						.add("O estorno de liquidação No. "
								+ r.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " possui está com a descrição em branco. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Runs the same checks as liquidation reversals, applied to empenho reversals.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateEmpenhoEstorno() {

		List<String> listaCriticas = new ArrayList<String>();

		List<EmpenhoEstorno> resultados = entityManager.createQuery(
				"From EmpenhoEstorno where anoReferencia = "
						+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (EmpenhoEstorno r : resultados) {
			if (r.getAnoReferencia().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas.add("O ano do estorno No. "
						+ r.getNumeroEstorno() + " ref. ao empenho No. "
						+ r.getEmpenho().getNumeroEmpenho() + " é diferente do ano atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getDataEstorno().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas.add("A data do estorno No. "
						+ r.getNumeroEstorno() + " ref. ao empenho No. "
						+ r.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. " + "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesLiquidacao = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataEstorno()));
			if (mesLiquidacao != unidadeGestora.getMesReferencia()) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno()
						+ " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. " + "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno()
						+ " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está com valor igual ou inferior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getDescricao().trim().equals("")) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno()
						+ " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " possui está com a descrição em branco. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}

		return listaCriticas;
	}

	/**
	 * Runs the same date, year and value checks on liquidações. A document of type number 1 must
	 * also have a UF and a document number.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateLiquidacao() {

		List<String> listaCriticas = new ArrayList<String>();

		List<Liquidacao> resultados = entityManager.createQuery(
				"From Liquidacao where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (Liquidacao r : resultados) {
			if (r.getAnoReferencia().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da liquidação No. "
								+ r.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é diferente do ano atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getDataLiquidacao().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas
						.add("A data da liquidação No. "
								+ r.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesLiquidacao = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataLiquidacao()));
			if (mesLiquidacao != unidadeGestora.getMesReferencia()) {
				listaCriticas
						.add("A liquidação No. "
								+ r.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorLiquidacao().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas
						.add("A liquidação No. "
								+ r.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ r.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// Only type number 1 needs both fields. Null or blank after trim in either field
			// triggers the message, and other types skip this test.
			if (r.getTipoDocumento().getNumero() == 1
					&& (r.getUfDocumento() == null || r.getUfDocumento().trim().equals("")
					|| r.getNumeroDocumento() == null || r.getNumeroDocumento().trim().equals(""))) {
				listaCriticas.add("A liquidação No. " + r.getNumeroLiquidacao()
						+ " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " possui No. de Documento/UF inválidos. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Checks each empenho of the month for its year and month, its expense element against the
	 * supplier, its bidding number, its histórico, its value and the year of its budget. It then
	 * checks its running totals against the sums from the native query.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateEmpenho() {

		List<String> listaCriticas = new ArrayList<String>();
		List<Empenho> resultados = entityManager.createQuery(
				"From Empenho where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		// Columns are, in order: 0 id, 1 number, 2 reversal sum, 3 liquidation sum, 4
		// liquidation-reversal sum, 5 payment sum, 6 payment-reversal sum, then the month and the
		// year. Each sum covers the same reference year as the empenho, and SUM gives null when
		// there are no rows. checkEmpenhoTotals reads these columns by index 2 to 6.
		List<Object[]> validaEmpenho = entityManager
				.createNativeQuery(
						"SELECT EMP.ID_EMPENHOS, EMP.NU_EMPENHO, "
								+ "       (SELECT SUM(EES.VL_ESTORNO) FROM TCE.EMPENHOESTORNO EES "
								+ "         WHERE EES.ID_EMPENHO = EMP.ID_EMPENHOS AND EES.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNO, "
								+ "       (SELECT SUM(LIQ.VL_LIQUIDA) FROM TCE.LIQUIDACAO LIQ "
								+ "         WHERE LIQ.ID_EMPENHOS=EMP.ID_EMPENHOS AND LIQ.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_LIQUIDACAO, "
								+ "       (SELECT SUM(LQE.VL_ESTORNOLIQUIDA) "
								+ "          FROM TCE.LIQUIDACAOESTORNO LQE "
								+ "         WHERE LQE.ID_EMPENHO=EMP.ID_EMPENHOS AND LQE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNOLIQUIDA, "
								+ "       (SELECT SUM(PAG.VL_PAGAMENTO) "
								+ "          FROM TCE.PAGAMENTO PAG "
								+ "         WHERE PAG.ID_EMPENHOS=EMP.ID_EMPENHOS AND PAG.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_PAGAMENTO, "
								+ "       (SELECT SUM(PGE.VL_ESTORNOPAGAMENTO) "
								+ "          FROM TCE.PAGAMENTOESTORNO PGE "
								+ "         WHERE PGE.ID_EMPENHO=EMP.ID_EMPENHOS AND PGE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA ) SUM_VALOR_ESTORNOPAGAMENTO, "
								+ "       EMP.DT_MESREFERENCIA, EMP.DT_ANOREFERENCIA "
								+ "  FROM TCE.EMPENHO EMP "
								+ " WHERE EMP.DT_ANOREFERENCIA="
								+ unidadeGestora.getAnoReferencia()
								+ "  "
								+ " AND EMP.DT_MESREFERENCIA="
								+ unidadeGestora.getMesReferencia()).getResultList();

		Map<Integer, Object[]> hValidaEmpenho = new HashMap<Integer, Object[]>();
		for (Object[] oValidacao : validaEmpenho) {
			// The id column is converted through toString() and parseInt, so the key is an Integer
			// whatever numeric type the driver returns.
			hValidaEmpenho.put(Integer.parseInt(oValidacao[0].toString()),
					oValidacao);
		}

		for (Empenho r : resultados) {
			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas.add("O empenho de número " + r.getNumeroEmpenho()
						+ " não pertence ao ano atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}
			// The empenho date's "MM" field must equal the reference month.
			int mesEmpenho = Integer.parseInt(new SimpleDateFormat("MM").format(r.getDataEmpenho()));
			if (mesEmpenho != unidadeGestora.getMesReferencia()) {
				listaCriticas.add("O empenho de número " + r.getNumeroEmpenho()
						+ " não pertence ao mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			String numeroElementoDespesa = r.getDotacao().getCodigoElementoDespesa()
					.getNumero();
			// The message fires only when all three conditions hold: the element number is one of
			// the nine listed, the supplier's CPF/CNPJ differs from "00000000000000", and the
			// classificação starts with "31". An element outside the list never triggers it.
			if ((numeroElementoDespesa.equals("01")
					|| numeroElementoDespesa.equals("03")
					|| numeroElementoDespesa.equals("04")
					|| numeroElementoDespesa.equals("09")
					|| numeroElementoDespesa.equals("11")
					|| numeroElementoDespesa.equals("16")
					|| numeroElementoDespesa.equals("18")
					|| numeroElementoDespesa.equals("48") || numeroElementoDespesa
					.equals("92"))
					&& !r.getFornecedor().getCpfCnpj().equals("00000000000000")
					&& r.getDotacao().getClassificacao().substring(0, 2).equals("31")) {
				listaCriticas
						.add("O empenho de número "
								+ r.getNumeroEmpenho()
								+ " está com elemento de despesa incompatível com o fornecedor informado. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// Modalidade numbers other than 6 and 9 need a bidding number that is non-blank and
			// exactly 9 characters long. A missing number or one of another length gets the
			// "NNNN/ANO" message.
			if (r.getTipoModalidadeLicitacao().getNumero() != 6
					&& r.getTipoModalidadeLicitacao().getNumero() != 9) {
				if (r.getNumeroLicitatorioProcedimento() != null
						&& !r.getNumeroLicitatorioProcedimento().trim().equals("")
						&& r.getNumeroLicitatorioProcedimento().length() == 9) {
					try {

						// The first four characters must parse as an int, and their value is
						// discarded. The character at index 4 is never checked. The year is read
						// from index 5 onward, so a number whose year part is 1999 gives the
						// invalid-year message, as does a year above anoReferencia.
						Integer.parseInt(r.getNumeroLicitatorioProcedimento()
								.substring(0, 4));
						int anoLic = Integer.parseInt(r.getNumeroLicitatorioProcedimento()
								.substring(5));

						if (anoLic > unidadeGestora.getAnoReferencia() || anoLic < 2000) {
							listaCriticas
									.add("O empenho de número "
											+ r.getNumeroEmpenho()
											+ " está com um ano inválido para o número de Procedimento Licitatório. "
											+ "Para corrigir acesse Informes >> Empenhos.");
						}
					} catch (NumberFormatException n) {
						listaCriticas
								.add("O empenho de número "
										+ r.getNumeroEmpenho()
										+ " está com um número de processo licitatório no formato inválido. Formato esperado: NNNN/ANO. "
										+ "Para corrigir acesse Informes >> Empenhos.");
					}

				} else {
					listaCriticas
							.add("O empenho de número "
									+ r.getNumeroEmpenho()
									+ " deve ter um número de Procedimento Licitatório no formato NNNN/ANO. "
									+ "Para corrigir acesse Informes >> Empenhos.");
				}
			} else if (r.getNumeroLicitatorioProcedimento() != null
					&& !r.getNumeroLicitatorioProcedimento().equals("")) {
				listaCriticas
						.add("O empenho de número "
								+ r.getNumeroEmpenho()
								+ " está com um número de processo licitatório inválido para o tipo cadastrado. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// The same 50-character minimum as restos: 49 characters fail and 50 pass.
			if (r.getHistorico().length() < 50) {
				listaCriticas.add("O histórico do empenho de número "
						+ r.getNumeroEmpenho()
						+ " possui uma descrição inferior a 50 caracteres. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O valor do empenho de número "
						+ r.getNumeroEmpenho() + " deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// The year of the budget that the dotação belongs to must equal the reference year.
			if (r.getDotacao().getOrcamento().getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O empenho de número "
								+ r.getNumeroEmpenho()
								+ " está relacionado a um orçamento cujo ano é diferente do ano atual. "
								+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// get returns null when the native query found no row. The helper then reads every
			// total as zero.
			listaCriticas.addAll(checkEmpenhoTotals(r,
					hValidaEmpenho.get(r.getIdEmpenhos())));

		}

		return listaCriticas;
	}

	/**
	 * Every registered bank account, with no filter on the account itself, must have at least one
	 * saldo mensal row in the reference year and month. The rows are counted per account by a
	 * grouped native query.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateSaldoMensal() {

		List<String> listaCriticas = new ArrayList<String>();

		List<CadastroConta> resultados = entityManager.createQuery("From CadastroConta ")
				.getResultList();
		List<Object[]> listaSaldoMensal = entityManager
				.createNativeQuery(
						"SELECT SM.ID_CADASTROCONTAS, "
								+ "        COUNT(*) CONTAGEM "
								+ " FROM TCE.SALDOMENSAL SM "
								+ "WHERE SM.DT_ANOREFERENCIA="
								+ unidadeGestora.getAnoReferencia()
								+ " "
								+ "  AND SM.DT_MESREFERENCIA="
								+ unidadeGestora.getMesReferencia()
								+ " "
								+ "GROUP BY "
								+ "SM.ID_CADASTROCONTAS").getResultList();

		Map<Integer, Object[]> hMapSaldoMensal = new HashMap<Integer, Object[]>();
		for (Object[] oSaldoMensal : listaSaldoMensal) {
			try {
				// The account id is cast to Integer. A row whose cast fails only prints its stack
				// trace, so that account is then reported as having no saldo mensal.
				hMapSaldoMensal.put((Integer) oSaldoMensal[0], oSaldoMensal);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		for (CadastroConta r : resultados) {
			Object[] oSaldoMensal = hMapSaldoMensal.get(r.getIdCadastroContas());
			// A missing map entry, or a count below 1, gives the message for that account.
			if (oSaldoMensal == null || (Integer) oSaldoMensal[1] < 1) {
				listaCriticas.add("Não há nenhum lançamento de saldo mensal para a conta bancária "
						+ r.getNumeroConta()
						+ " da agência "
						+ r.getNumeroAgencia()
						+ " "
						+ "do banco "
						+ r.getCodigoBanco().getNumero()
						+ " dentro deste mês. "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}
		}

		return listaCriticas;
	}

	/**
	 * Flags non-positive extra-budget expenses. It then checks that the month's total extra-budget
	 * expense is not below the month's paid restos net of their reversals.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private List<String> validateDespesaExtra() {

		List<String> listaCriticas = new ArrayList<String>();

		List<DespesaExtra> resultados = entityManager.createQuery(
				"From DespesaExtra where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (DespesaExtra r : resultados) {
			if (r.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("Não é permitido nos lançamentos de Despesa Extra, "
						+ "valores zerados ou negativos. Código despesa: "
						+ r.getIdDespesaExtra()
						+ "Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Despesa.");
			}
		}

		BigDecimal totalDespesaExtra = BigDecimal.ZERO;
		BigDecimal totalPagamentosRestos = BigDecimal.ZERO;
		BigDecimal totalPagamentosRestosEstorno = BigDecimal.ZERO;

		BigDecimal saldoPagamentosRestos = BigDecimal.ZERO;

		// Somatorio despesa extra
		try {
			// SUM over no rows returns null, which is replaced by zero. An exception is swallowed
			// and leaves the initial zero, and the same applies to the two sums below.
			totalDespesaExtra = (BigDecimal) entityManager.createQuery(
					"select sum(valorLancamentoExtra) From DespesaExtra r  where r.anoReferencia =  "
							+ unidadeGestora.getAnoReferencia() + " and r.mesReferencia =  "
							+ unidadeGestora.getMesReferencia()).getSingleResult();

			if (totalDespesaExtra == null) {
				totalDespesaExtra = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Somatorio pagamentos restos
		try {
			totalPagamentosRestos = (BigDecimal) entityManager
					.createQuery(
							"select sum(valorPagamento) From PagamentoResto r  where r.anoReferencia =  "
									+ unidadeGestora.getAnoReferencia()
									+ " and r.mesReferencia =  "
									+ unidadeGestora.getMesReferencia()).getSingleResult();

			if (totalPagamentosRestos == null) {
				totalPagamentosRestos = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Somatorio estorno de pagamentos restos
		try {
			totalPagamentosRestosEstorno = (BigDecimal) entityManager
					.createQuery(
							"select sum(valorEstorno) From PagamentoRestoEstorno r  where r.anoReferencia =  "
									+ unidadeGestora.getAnoReferencia()
									+ " and r.mesReferencia =  "
									+ unidadeGestora.getMesReferencia()).getSingleResult();

			if (totalPagamentosRestosEstorno == null) {
				totalPagamentosRestosEstorno = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Somatorio pagamentos restos - estornos de restos
		saldoPagamentosRestos = totalPagamentosRestos
				.subtract(totalPagamentosRestosEstorno);

		// Despesa Extra nao pode ser menor que o Saldo de Pagamentos restos
		if (totalDespesaExtra.compareTo(saldoPagamentosRestos) == -1) {
			listaCriticas
					.add("O somatório de despesa extra não pode ser inferior ao saldo dos pagamentos de restos de empenhos dentro do mês. "
							+ "Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Despesa.");
		}

		return listaCriticas;
	}

	/**
	 * Every extra-budget revenue record of the month must have a value above zero.
	 */
	@SuppressWarnings({ "unchecked" })
	private List<String> validateReceitaExtra() {

		List<String> listaCriticas = new ArrayList<String>();

		List<ReceitaExtra> resultados = entityManager.createQuery(
				"From ReceitaExtra where anoReferencia = " + unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();

		for (ReceitaExtra r : resultados) {
			if (r.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("Não é permitido nos lançamentos de Receita Extra, "
						+ "valores zerados ou negativos. "
						+ "Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Receita.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Every revenue record of the month must be positive and booked to an escriturada account.
	 * When the month has no records, a UG whose code starts with "201" also gets a message.
	 */
	@SuppressWarnings({ "unchecked" })
	private List<String> validateReceitaOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();

		List<ReceitaOrcamentaria> resultados = entityManager.createQuery(
				"From ReceitaOrcamentaria where anoReferencia = "
						+ unidadeGestora.getAnoReferencia() + " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (ReceitaOrcamentaria r : resultados) {
			if (r.getValorLancamento().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("Não é permitido nos lançamentos de Receita Orçamentária, "
						+ "valores zerados ou negativos. "
						+ "Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
			}
			if (!r.getRelacionamentoReceitaOrcamentaria().getElencoConta().getStatusEscriturada()) {
				listaCriticas
						.add("Não é permitido lançamentos de Receita Orçamentária para contas contábeis não escrituradas. "
								+ "Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
			}
		}

		if (resultados.size() == 0 && unidadeGestora.getCodigoUG().startsWith("201")) {
			listaCriticas
					.add("Toda prefeitura deve conter ao menos um lançamento de Receita Orçamentária "
							+ "dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
		}

		return listaCriticas;
	}

	/**
	 * o is the native-query row for this resto, or null when none was found. When o is null, the
	 * print block's NullPointerException is caught and printed, and every total below falls back
	 * to zero. Indices follow the select list: 2 paid, 3 payment reversals, 4 cancellations.
	 */
	private List<String> checkRestoInscritoTotals(RestoInscrito resto, Object[] o) {

		List<String> listaCriticas = new ArrayList<String>();
		BigDecimal totalPagoResto = BigDecimal.ZERO;

		try {
			System.out.print("o[0]" + o[0]); // DT_ANOREFERENCIA
			System.out.print("o[1]" + o[1]); // ID_RESTOSINSCRITOS
			System.out.print("o[2]" + o[2]); // TOTALPAGORESTO
			System.out.print("o[3]" + o[3]); // TOTALESTORNOPAGORESTO
			System.out.println("o[4]" + o[4]); // TOTALESTORNORESTO
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// The cast sits in a try block, so a null row or a non-BigDecimal value both leave the
			// total at zero.
			totalPagoResto = (BigDecimal) o[2];
			if (totalPagoResto == null) {
				totalPagoResto = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
			totalPagoResto = BigDecimal.ZERO;
		}

		BigDecimal totalEstornoPagoResto = BigDecimal.ZERO;
		try {
			totalEstornoPagoResto = (BigDecimal) o[3];
			if (totalEstornoPagoResto == null) {
				totalEstornoPagoResto = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
			totalEstornoPagoResto = BigDecimal.ZERO;
		}

		// The net paid amount must not be negative. Reversals above payments, such as 100 paid and
		// 150 reversed, give a message.
		BigDecimal saldoPagamento = totalPagoResto.subtract(totalEstornoPagoResto);
		if (saldoPagamento.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho()
					+ " possui um valor de estorno de pagamento superior ao valor de pago.");
		}

		BigDecimal totalEstornoResto = BigDecimal.ZERO;
		try {
			totalEstornoResto = (BigDecimal) o[4];
			if (totalEstornoResto == null) {
				totalEstornoResto = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
			totalEstornoResto = BigDecimal.ZERO;
		}

		// The net paid amount may not exceed the resto value minus its cancellations. For example,
		// a value of 1000 with 300 cancelled leaves 700, and 800 paid with 50 reversed gives 750,
		// so compareTo returns 1 and the message is added.
		BigDecimal saldoResto = resto.getValorEmpenho().subtract(totalEstornoResto);
		if (saldoPagamento.compareTo(saldoResto) == 1) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho()
					+ " possui um valor pago superior ao valor do empenhado.");
		}

		return listaCriticas;
	}

	/**
	 * Checks a chain of balances, each bounded by the one before: net empenho (value minus
	 * reversals) must be at least zero, net liquidated must not exceed net empenho, and net paid
	 * must not exceed net liquidated. A null row or an uncastable column is swallowed silently and
	 * the total stays at zero.
	 */
	private List<String> checkEmpenhoTotals(Empenho empenho, Object[] o) {

		List<String> listaCriticas = new ArrayList<String>();

		// Total Estornado
		BigDecimal totalEstornado = BigDecimal.ZERO;
		try {
			totalEstornado = (BigDecimal) o[2];
			if (totalEstornado == null) {
				totalEstornado = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal saldoEmpenho = empenho.getValorEmpenho().subtract(totalEstornado);
		if (saldoEmpenho.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O valor total estornado ref. ao empenho No. "
					+ empenho.getNumeroEmpenho() + " é superior ao valor do empenho.");
		}

		// Total liquidado
		BigDecimal totalLiquidado = BigDecimal.ZERO;
		try {
			totalLiquidado = (BigDecimal) o[3];
			if (totalLiquidado == null) {
				totalLiquidado = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Total estorno/liquidacao
		BigDecimal totalEstornoLiquidacao = BigDecimal.ZERO;
		try {
			totalEstornoLiquidacao = (BigDecimal) o[4];
			if (totalEstornoLiquidacao == null) {
				totalEstornoLiquidacao = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Saldo/liquidacao
		BigDecimal saldoLiquidado = totalLiquidado.subtract(totalEstornoLiquidacao);
		// Worked example: an empenho of 1000 with 200 reversed gives 800. Liquidations of 900 with
		// 50 reversed give 850, which is above 800, so the message is added.
		if (saldoEmpenho.compareTo(saldoLiquidado) < 0) {
			listaCriticas.add("O valor total liquidado ref. ao empenho No. "
					+ empenho.getNumeroEmpenho() + " é superior ao saldo do empenho.");
		}

		// Total pago
		BigDecimal totalPago = BigDecimal.ZERO;
		try {
			totalPago = (BigDecimal) o[5];
			if (totalPago == null) {
				totalPago = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal totalEstornoPagamento = BigDecimal.ZERO;
		try {
			totalEstornoPagamento = (BigDecimal) o[6];
			if (totalEstornoPagamento == null) {
				totalEstornoPagamento = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Saldo/pago
		BigDecimal saldoPago = totalPago.subtract(totalEstornoPagamento);
		// Continuing the example: payments of 600 with none reversed give 600. That does not
		// exceed the net liquidated 850, so no message is added.
		if (saldoLiquidado.compareTo(saldoPago) < 0) {
			listaCriticas.add("O valor total pago ref. ao empenho No. "
					+ empenho.getNumeroEmpenho() + " é superior ao saldo de liquidação.");
		}
		return listaCriticas;
	}
}
