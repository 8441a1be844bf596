/*
 * GUI tests drive the bank-balance dialogs and the accounting-entry frame through the shared
 * screen helpers, then check both the Swing tables and the stored rows through queries. A one-time
 * setup stores one bank, two accounts (only the first with an opening balance), a reconciliation
 * type and two accounting entries, one per month, each with a debit item and a credit item of
 * equal value. Each test opens its own window and closes it at the end, relying only on that
 * shared data.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.entity.*;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** Saldos bancários (início do exercício, mês seguinte e conciliações) e o movimento de lançamentos contábeis importado. */
public class SaldoTest {

    /**
     * Account 11111, the only one given an opening balance, so the opening-balance table later has
     * exactly one row.
     */
    static CadastroConta contaA;

    @BeforeClass
    public static void cadastrosDeApoio() throws Exception {
        abrir();
        CodigoBanco banco = gravar(CodigoBanco.class, "numero", "001", "nome", "Banco do Brasil");
        TipoContaBancaria tipo = gravar(TipoContaBancaria.class, "numero", (short) 1, "descricao", "Movimento");
        contaA = gravar(CadastroConta.class, "descricao", "A - Movimento", "numeroAgencia", "1234", "numeroConta", "11111", "codigoBanco", banco, "tipoContaBancaria", tipo);
        // Account 22222 has no opening balance; it is the monthly balance still stored when
        // saldoParaOMesSeguinte ends.
        gravar(CadastroConta.class, "descricao", "B - FPM", "numeroAgencia", "1234", "numeroConta", "22222", "codigoBanco", banco, "tipoContaBancaria", tipo);
        gravar(SaldoInicial.class, "cadastroConta", contaA, "valorConta", new BigDecimal("321.00"));
        gravar(TipoConciliacao.class, "numero", (short) 2, "descricao", "Cheque não compensado");
        TipoLancamento tipoLancamento = gravar(TipoLancamento.class, "numero", (short) 1, "descricao", "Normal");
        TipoMovimentoContabil movimento = gravar(TipoMovimentoContabil.class, "numero", (short) 1, "descricao", "Abertura");
        TipoNatureza debito = gravar(TipoNatureza.class, "numero", (short) 1, "descricao", "Débito");
        TipoNatureza credito = gravar(TipoNatureza.class, "numero", (short) 2, "descricao", "Crédito");
        ElencoConta caixa = conta("11110000000000", "Caixa"), banco1 = conta("11120000000000", "Bancos");
        // Month 1 gets items of 100.00 and month 2 items of 200.00, because mes + "00.00" builds
        // the amount text, e.g. 2 gives "200.00".
        for (short mes = 1; mes <= 2; mes++) {
            LancamentoContabil l = gravar(LancamentoContabil.class, "mesReferencia", mes, "numeroLancamento", "0000000" + mes, "descricao", "Lançamento " + mes,
                    "dataLancamento", new Date(), "tipoLancamento", tipoLancamento, "tipoMovimentoContabil", movimento);
            gravar(LancamentoContabilItem.class, "mesReferencia", mes, "lancamentoContabil", l, "elencoConta", caixa, "tipoNatureza", debito, "valorLancamento", new BigDecimal(mes + "00.00"));
            gravar(LancamentoContabilItem.class, "mesReferencia", mes, "lancamentoContabil", l, "elencoConta", banco1, "tipoNatureza", credito, "valorLancamento", new BigDecimal(mes + "00.00"));
        }
    }

    @Test(timeout = 60000)
    public void saldoDoInicioDoExercicio() throws Exception {
        SaldoInicialDialog tela = abrir(SaldoInicialDialog::new);
        JTable tabela = campo(tela, "table");
        assertEquals(1, tabela.getRowCount());
        // Column 3 holds the 321.00 stored for account 11111 in the setup.
        assertEquals(new BigDecimal("321.00"), celula(tabela, 0, 3));
        clicar(tela, "fecharButton");
    }

    /** Dois saldos do mês, uma conta repetida recusada, duas conciliações (uma removida); remover o saldo remove as suas conciliações. */
    @Test(timeout = 90000)
    public void saldoParaOMesSeguinte() throws Exception {
        SaldoMensalDialog tela = abrir(SaldoMensalDialog::new);
        // Combo index i picks the first and then the second account, each with 1000,00 in the
        // comma-decimal format the field expects.
        for (int i = 0; i < 2; i++) {
            incluir(tela, "novoButton", "salvarButton", "contaBancariaCombo", i, "valorSaldoField", "1000,00");
        }
        // A second balance for the account at index 0 in the same month must be refused.
        assertTrue(recusar(tela, "novoButton", "salvarButton", "atualizarButton", "contaBancariaCombo", 0, "valorSaldoField", "1,00").contains("já possui lançamento"));
        // The row is found by the account number in column 1.
        selecionar(tela, "saldoTable", 1, "11111");
        for (String n : new String[]{"1", "2"}) {
            // Two reconciliations are added, with cheques 123451 and 123452 and values 10,00 and
            // 20,00.
            incluir(tela, "novaConciliacaoButton", "salvarConciliacaoButton", "naturezaCombo", 0, "dataPicker", new Date(), "chequeField", "12345" + n,
                    "descricaoField", "Cheque " + n, "lancamentoField", n, "valorField", n + "0,00");
        }
        // Row 0 of the two is removed; the query after it shows that "Cheque 1" is the one left.
        remover(tela, "conciliacaoTable", 0, 2, "removerConciliacaoButton", "salvarConciliacaoButton");
        assertEquals("Cheque 1", ler("select c.descricao from ConciliacaoBancaria c"));
        remover(tela, "saldoTable", 1, "11111", "removerButton", null);
        // Removing the balance asks about its reconciliations; answering "Sim" deletes them too,
        // which the count of zero at the end confirms.
        assertTrue(responder("Sim").contains("Conciliação"));
        clicar(tela, "salvarButton");
        clicar(tela, "nextButton");
        assertEquals("02/2011", ((JLabel) campo(tela, "periodoLabel")).getText());
        clicar(tela, "novoButton");
        // After moving to 02/2011, a new balance is refused as outside the current period.
        assertTrue(responder("OK").contains("fora da competência"));
        clicar(tela, "fecharButton");
        assertEquals("22222", ler("select s.cadastroConta.numeroConta from SaldoMensal s"));
        assertEquals(0L, ler("select count(c) from ConciliacaoBancaria c"));
    }

    /** Lançamentos importados do mês, os itens de cada um deles e as outras competências. */
    @Test(timeout = 60000)
    public void movimentoDeLancamentosContabeis() throws Exception {
        LancamentoContabilFrame tela = abrirFrame(LancamentoContabilFrame::new);
        JTable tabela = campo(tela, "table");
        // Only one entry is listed at first, and it is 00000001.
        assertEquals(1, tabela.getRowCount());
        selecionar(tela, "table", 1, "00000001");
        clicar(tela, "btnLancamentos");
        LancamentoItensDialog itens = LancamentoItensDialog.instance;
        JTable tabelaItens = campo(itens, "itensTable");
        assertEquals(2, tabelaItens.getRowCount());
        clicar(itens, "btnFechar");
        // Index 2 of the period combo shows only the month-2 entry, while index 0 lists both
        // entries.
        preencher(tela, "cmbCompetencia", 2);
        assertEquals("00000002", celula(tabela, 0, 1));
        preencher(tela, "cmbCompetencia", 0);
        assertEquals(2, tabela.getRowCount());
        for (String numero : new String[]{"00000002", "00000001"}) {
            selecionar(tela, "table", 1, numero);
            clicar(tela, "btnLancamentos");
            JTable doLancamento = campo(LancamentoItensDialog.instance, "itensTable");
            Set<String> debitos = new TreeSet<String>();
            // Cells are read on the Swing event thread. The TreeSet sorts the credit item's blank
            // debit cell before the amount, so entry 00000002 gives "[, 200.00]".
            naEdt(() -> Arrays.asList(0, 1).forEach(linha -> debitos.add(String.valueOf(doLancamento.getValueAt(linha, 3)))));
            assertEquals("[, " + numero.charAt(7) + "00.00]", debitos.toString());
            clicar(LancamentoItensDialog.instance, "btnFechar");
        }
        clicar(tela, "btnFechar");
        // Closing the frame clears its static instance.
        assertNull(LancamentoContabilFrame.instance);
    }
}
