/*
 * Static helpers that add up an Empenho's EmpenhoEstorno, Liquidacao, Pagamento and
 * PagamentoEstorno amounts with JPQL sum queries run through a caller-supplied EntityManager, work
 * out how much of a dotacao is in use, and ask yes/no questions in Swing. Each total starts at
 * zero and stays zero when the query yields null or throws, so callers such as isSaldoEmpenhoMenor
 * can subtract the results without null checks.
 */
package br.gov.pi.tce.sagres.utilssagres;

import java.awt.Component;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

public class UtilsSagres {

	/**
	 * Sums valorEstorno over the EmpenhoEstorno rows of idEmpenho in anoReferencia. With no
	 * matching rows the group by yields no result, getSingleResult throws, and the method returns
	 * zero.
	 */
	public static BigDecimal getTotalEmpenhoEstornado(EntityManager em,
			int idEmpenho, Short anoReferencia) {
		BigDecimal totalEstorno = BigDecimal.ZERO;
		try {
			totalEstorno = (BigDecimal) em
					.createQuery(
							"select sum(valorEstorno) "
									+ "From EmpenhoEstorno r "
									+ " where r.empenho.idEmpenhos = "
									+ idEmpenho
									+ " and r.anoReferencia =  "
									+ anoReferencia
									+ " group by r.empenho.numeroEmpenho")
					.getSingleResult();
			if (totalEstorno == null) {
				totalEstorno = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		return totalEstorno;
	}

	/**
	 * Returns the sum of valorEmpenho on the dotacao minus every valorEstorno on its Empenho rows,
	 * with no year filter on either query. Each query falls back to zero on its own: 1000
	 * committed and 150 reversed give 850, while a failed reversal query alone gives 1000.
	 */
	public static BigDecimal getTotalUtilizado(EntityManager em, int idDotacao) {
		BigDecimal totalEmpenhado = BigDecimal.ZERO;
		try {
			totalEmpenhado = (BigDecimal) em
					.createQuery(
							"select sum(valorEmpenho) "
									+ "From Empenho r where r.dotacao.idDotacao = "
									+ idDotacao + " " + " group by r.dotacao.idDotacao")
					.getSingleResult();
			if (totalEmpenhado == null) {
				totalEmpenhado = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}

		BigDecimal totalEstornado = BigDecimal.ZERO;
		try {
			totalEstornado = (BigDecimal) em
					.createQuery(
							"select sum(valorEstorno) "
									+ "from EmpenhoEstorno r where r.empenho.dotacao.idDotacao = "
									+ idDotacao + " " + "group by r.empenho.dotacao.idDotacao")
					.getSingleResult();
			if (totalEstornado == null) {
				totalEstornado = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		return totalEmpenhado.subtract(totalEstornado);
	}

	
	/**
	 * Same pattern as getTotalEmpenhoEstornado, summing Liquidacao.valorLiquidacao for the Empenho
	 * and year.
	 */
	public static BigDecimal getTotalEmpenhoLiquidado(EntityManager em,
			int idEmpenho, Short anoReferencia) {
		BigDecimal totalLiquidado = BigDecimal.ZERO;
		try {
			totalLiquidado = (BigDecimal) em
					.createQuery(
							"select sum(valorLiquidacao) "
									+ "From Liquidacao r "
									+ " where r.empenho.idEmpenhos = "
									+ idEmpenho
									+ " and r.anoReferencia =  "
									+ anoReferencia
									+ " group by r.empenho.numeroEmpenho")
					.getSingleResult();
			if (totalLiquidado == null) {
				totalLiquidado = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		return totalLiquidado;
	}

	/**
	 * Same pattern, summing PagamentoEstorno.valorEstorno for the Empenho and year.
	 */
	public static BigDecimal getTotalEmpenhoPagoEstornado(EntityManager em,
			int idEmpenho, Short anoReferencia) {
		BigDecimal totalPago = BigDecimal.ZERO;
		try {
			totalPago = (BigDecimal) em
					.createQuery(
							"select sum(valorEstorno) "
									+ "From PagamentoEstorno r "
									+ " where r.empenho.idEmpenhos = "
									+ idEmpenho
									+ " and r.anoReferencia =  "
									+ anoReferencia
									+ " group by r.empenho.numeroEmpenho")
					.getSingleResult();
			if (totalPago == null) {
				totalPago = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		return totalPago;
	}

	/**
	 * Same pattern, summing Pagamento.valorPagamento for the Empenho and year.
	 */
	public static BigDecimal getTotalEmpenhoPago(EntityManager em,
			int idEmpenho, Short anoReferencia) {
		BigDecimal totalPago = BigDecimal.ZERO;
		try {
			totalPago = (BigDecimal) em
					.createQuery(
							"select sum(valorPagamento) "
									+ "From Pagamento r "
									+ " where r.empenho.idEmpenhos = "
									+ idEmpenho
									+ " and r.anoReferencia =  "
									+ anoReferencia
									+ " group by r.empenho.numeroEmpenho")
					.getSingleResult();
			if (totalPago == null) {
				totalPago = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		return totalPago;
	}

	/**
	 * True when totalLiquidado exceeds valorEmpenho minus that year's reversals. For example,
	 * valorEmpenho 500 and reversals 100 give a saldo of 400, so a totalLiquidado of 450 returns
	 * true and 400 returns false.
	 */
	public static boolean isSaldoEmpenhoMenor(BigDecimal totalLiquidado,
			BigDecimal valorEmpenho, EntityManager em, int idEmpenho,
			Short anoReferencia) {
		BigDecimal saldoEmpenho = BigDecimal.ZERO;
		saldoEmpenho = valorEmpenho
				.subtract(getTotalEmpenhoEstornado(em, idEmpenho, anoReferencia));
		// BigDecimal.compareTo returns only -1, 0 or 1, so == 1 means strictly greater.
		return totalLiquidado.compareTo(saldoEmpenho) == 1;
	}
	
	
	/**
	 * Shows a modal question with Sim and Não buttons, Não preselected. Returns the index of the
	 * chosen button (0 for Sim, 1 for Não), or JOptionPane.CLOSED_OPTION when the dialog is
	 * closed.
	 */
	public static int perguntar(Component component, String texto, String barraTitulo){
		String[] opcoes={"Sim","Não"};
		         
		int resp=JOptionPane.showOptionDialog(
				component,
		                texto,barraTitulo,
		                JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,
		                null,opcoes,"Não");
		
		return resp;
	}

}
