/*
 * Builds the analytic trial summary for one month and year. It first makes sure stored analytic
 * balances exist for the earlier months of that year, generating the missing ones through
 * GeradorSaldos. It then reads every account of the chart with its monthly debit and credit
 * movements and its previous-month debit and credit balances, using a native query written for
 * either the embedded database or the other server. Monthly movements of each analytic account
 * (flag 1) are added into the synthetic accounts (flag 0) whose numbers are its prefixes, and only
 * analytic accounts feed six running totals. The caller gets the accounts and those totals in one
 * array, or null if any step throws.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.saldo.GeradorSaldos;
import br.gov.pi.tce.sagres.utilssagres.DemAnalitico;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

class AnalyticalSummaryThread extends Thread {

    /**
     * Required by the constructor to be non-null, and used both to generate missing balances and
     * to run the summary queries.
     */
    private EntityManager entityManager;
    private Logger logger = Logger.getLogger(AnalyticalSummaryThread.class);

    public AnalyticalSummaryThread(EntityManager em) {
        super();
        if (em == null) {
            throw new IllegalArgumentException("Não é permitido informar um 'entityManager' null.");
        }
        this.entityManager = em;
    }

    @SuppressWarnings("rawtypes")
	public Object[] buildAnalyticalSummary(int mes, int ano) {
        // Keyed by trimmed account number; synthetic accounts are read back from it by prefix
        // while the rows are walked.
        Map<String, DemAnalitico> listaDemAnalitico = new HashMap<>();
        List lista = null;
        BigDecimal totalSaldoAnteDebito = BigDecimal.ZERO;
        BigDecimal totalSaldoAnteCredito = BigDecimal.ZERO;
        BigDecimal totalSaldoMensalDebito = BigDecimal.ZERO;
        BigDecimal totalSaldoMensalCredito = BigDecimal.ZERO;
        BigDecimal totalSaldoTotalDebito = BigDecimal.ZERO;
        BigDecimal totalSaldoTotalCredito = BigDecimal.ZERO;

        try {

            GeradorSaldos geraSaldoAnterior = new GeradorSaldos(entityManager);

            try {
                String queryVerificadora = "Select max(sca.mesReferencia) from SaldoContabilAnalitico sca where "
                        + "sca.anoReferencia = " + ano;

                // The latest month already stored for the year; max over no rows gives null rather
                // than throwing, so that case goes to the else branch below.
                Short resultadoQueryVerificadora = (Short) entityManager.createQuery(queryVerificadora).getSingleResult();

                int breakMes;
                breakMes = resultadoQueryVerificadora == null ? -1 : resultadoQueryVerificadora;

                // Gera os saldos dos meses ainda não gerados antes do mês informado.
                if (breakMes >= 0) {
                    // Fills only the gap before the requested month: if months up to 3 are stored
                    // and mes is 6, months 4 and 5 are generated; if the stored month is already
                    // mes - 1 or later, nothing runs.
                    for (int i = breakMes + 1; i < mes; i++) {
                        geraSaldoAnterior.generateMonthBalance(i, ano);
                    }
                } else {
                    geraSaldoAnterior.generateBalances(mes, ano);
                }

            } catch (NoResultException e) {
                // The query found nothing, so the whole year's balances are generated instead.
                geraSaldoAnterior.generateYearBalance(ano);
                e.printStackTrace();
            }

            String query;

            // Both branches build the same columns: a 14-character account number padded with
            // spaces, description, monthly debit (natureza 1) and credit (natureza 2) sums for
            // movement types 2 and 3, the month-before balances, and the ST_ESCRITURADA flag; only
            // the string functions differ.
            if (Login.configDB.isBancoEmbutido()) {
                query = "" +
                        "Select substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) "
                        + "|| char('              ', 14),1,14) as NU_CONTACONTABIL, de_ContaContabil, "
                        + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
                        + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
                        + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = "
                        + "lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento "
                        + "on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
                        + "tipoMovimento.nu_MovimentoContabil in (2,3) and lanc.DT_ANOREFERENCIA = " + ano + " and "
                        + "lanc.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 1 and "
                        + "lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, " +

                        "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
                        + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
                        + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = "
                        + "lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento "
                        + "on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
                        + "tipoMovimento.nu_MovimentoContabil in (2,3) and lanc.DT_ANOREFERENCIA = " + ano + " and "
                        + "lanc.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and "
                        + "lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, " +

                        "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo "
                        + "on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = " + ano + " "
                        + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 "
                        + "and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, " +

                        "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo "
                        + "on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = " + ano + " "
                        + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 2 "
                        + "and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, " +

                        "elencoConta.ST_ESCRITURADA " +
                        "From TCE.ElencoConta elencoConta " +
                        "order by substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) "
                        + "|| char('              ', 14),1,14) asc";
            } else {
                // Uses + for concatenation and substring in place of the embedded branch's
                // rtrim/char/substr.
                query = "" +
                        "Select substring(NU_CONTACONTABIL+'              ',1,14) as NU_CONTACONTABIL, de_ContaContabil, "
                        + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
                        + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
                        + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = "
                        + "lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento "
                        + "on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
                        + "tipoMovimento.nu_MovimentoContabil in (2,3) and lanc.DT_ANOREFERENCIA = " + ano + " and "
                        + "lanc.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS "
                        + "= elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, " +

                        "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
                        + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
                        + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = "
                        + "lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento "
                        + "on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
                        + "tipoMovimento.nu_MovimentoContabil in (2,3) and lanc.DT_ANOREFERENCIA = " + ano + " and "
                        + "lanc.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS "
                        + "= elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, " +

                        "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo "
                        + "on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
                        + "where saldo.dt_anoreferencia = " + ano + " and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 "
                        + "and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, " +

                        "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo "
                        + "on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
                        + "where saldo.dt_anoreferencia = " + ano + " and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 2 "
                        + "and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, " +

                        "elencoConta.ST_ESCRITURADA " +
                        "From TCE.ElencoConta elencoConta " +
                        "order by substring(NU_CONTACONTABIL+'              ',1,14) asc";
            }

            // Rows come back ordered by the padded number, so a shorter prefix account such as "1"
            // plus spaces is read before "11"; the roll-up below only finds parents already put in
            // the map.
            lista = entityManager.createNativeQuery(query).getResultList();

            Iterator verificaTam = lista.iterator();

            // maiorTam ends as the longest trimmed account number; temZeroADireita becomes true as
            // soon as two rows have different trimmed lengths, which picks how parents are looked
            // up below.
            int maiorTam = 0;
            boolean temZeroADireita = false;

            // Verifica se as contas têm tamanhos diferentes e guarda o maior tamanho.
            while (verificaTam.hasNext()) {
                Object[] object = (Object[]) verificaTam.next();
                // Column 0 is the padded account number, so trimming gives its real length.
                int tamObjAtual = ((String) object[0]).trim().length();
                if ((maiorTam != 0) && (maiorTam != tamObjAtual)) {
                    temZeroADireita = true;
                }
                if (maiorTam < tamObjAtual) {
                    maiorTam = tamObjAtual;
                }
            }

            for (Iterator it = lista.iterator(); it.hasNext();) {

                Object[] object = (Object[]) it.next();

                String conta = ((String) object[0]).trim();
                // Columns 1 to 5 map to description and the four amounts; column 6,
                // ST_ESCRITURADA, is parsed as a short and read back by getAnalitica.
                DemAnalitico demAnaliticoAtual = new DemAnalitico(conta, (String) object[1],
                        (BigDecimal) object[2], (BigDecimal) object[3], (BigDecimal) object[4], (BigDecimal) object[5],
                        Short.valueOf(Short.parseShort(object[6].toString())), null);

                // Stored before the roll-up, so an analytic account can meet itself as one of its
                // own prefixes.
                listaDemAnalitico.put(conta, demAnaliticoAtual);

                if (demAnaliticoAtual.getAnalitica() == 1) {
                    // Soma os valores mensais da conta analítica nas contas sintéticas que a agregam.
                    int i = 0;
                    // Walks every prefix of the account number from length 1 upward.
                    for (; i < conta.length(); i++) {
                        DemAnalitico d = null;
                        

                        if (temZeroADireita) {
                            // With mixed lengths the prefix is looked up as is: for "1101" the
                            // keys are "1", "11", "110" and "1101".
                            d = listaDemAnalitico.get(conta.substring(0, i + 1));
                        } else {
                            // With equal lengths parents are zero-padded, so a prefix ending in
                            // '0' would repeat the previous lookup and is skipped.
                            if (conta.charAt(i) == '0') {
                                continue;
                            }
                            // Example with maiorTam 6 and account "110100": the keys tried are
                            // "100000", "110000" and then "110100", position 2 being skipped as a
                            // '0'.
                            d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0, i + 1), maiorTam, "0"));
                        }

                        if (d == null) {
                            continue;
                        }

                        // Only synthetic parents collect the child's monthly movements; previous
                        // balances are not rolled up.
                        if (d.getAnalitica() == 0) {

                            d.setValorCreditoMensal(d.getValorCreditoMensal().
                                    add(demAnaliticoAtual.getValorCreditoMensal()));

                            d.setValorDebitoMensal(d.getValorDebitoMensal().
                                    add(demAnaliticoAtual.getValorDebitoMensal()));
                            continue;
                        }

                        // An analytic account under a different number is passed over; reaching
                        // the account's own entry ends the walk.
                        if (!d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil())) {
                            continue;
                        }
                        break;
                    }

                    // Totals take analytic accounts only, so amounts already rolled into synthetic
                    // parents are not counted twice.
                    totalSaldoAnteDebito = totalSaldoAnteDebito.add(demAnaliticoAtual.getValorDebitoSaldoAnterior());
                    totalSaldoAnteCredito = totalSaldoAnteCredito.add(demAnaliticoAtual.getValorCreditoSaldoAnterior());
                    totalSaldoMensalDebito = totalSaldoMensalDebito.add(demAnaliticoAtual.getValorDebitoMensal());
                    totalSaldoMensalCredito = totalSaldoMensalCredito.add(demAnaliticoAtual.getValorCreditoMensal());

                    // Net balance as previous credit minus previous debit plus monthly credit
                    // minus monthly debit: 100 - 30 + 20 - 150 = -60.
                    BigDecimal total = demAnaliticoAtual.getValorCreditoSaldoAnterior().
                            subtract(demAnaliticoAtual.getValorDebitoSaldoAnterior()).
                            add(demAnaliticoAtual.getValorCreditoMensal()).
                            subtract(demAnaliticoAtual.getValorDebitoMensal());

                    // A negative net counts as debit by its absolute value (the -60 above adds 60
                    // to the debit total); zero or more counts as credit.
                    if (total.compareTo(BigDecimal.ZERO) < 0) {
                        totalSaldoTotalDebito = totalSaldoTotalDebito.add(total.negate());
                    } else {
                        totalSaldoTotalCredito = totalSaldoTotalCredito.add(total);
                    }

                }
            }

            Object[] retorno = {listaDemAnalitico.values(), totalSaldoAnteDebito,
                totalSaldoAnteCredito, totalSaldoMensalDebito, totalSaldoMensalCredito,
                totalSaldoTotalDebito, totalSaldoTotalCredito};

            return retorno;

        } catch (Exception e) {
            logger.error("Método run da classe VerificaCorrigeElencoContas.", e);
            e.printStackTrace();
        }

        // Reached only after an exception, so callers must handle a null result.
        return null;
    }

}
