/*
 * Tests the extra-budget screens on data seeded once in cadastrosDeApoio through the Cadastros
 * helpers. The seed has four liability accounts, from 21100000000001 to 21100000000004, and one
 * receipt code and one expense code, related to accounts ...03 and ...04. It also has launch types
 * and one receipt and one expense for each of months 1 and 2. relacionar and navegar hold the
 * shared steps, and each test passes in the field and button names of its screen.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.entity.*;
import java.math.BigDecimal;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** Movimento extra-orçamentário: relacionamento dos códigos de receita e despesa extra, e os lançamentos importados do mês. */
public class ExtraTest {

    @BeforeClass
    public static void cadastrosDeApoio() throws Exception {
        abrir();
        // n from 1 to 4 gives accounts 21100000000001 through 21100000000004.
        for (int n = 1; n <= 4; n++) {
            conta("2110000000000" + n, "Consignação " + n);
        }
        // The remaining seeded rows refer to these codes, types and relations, so they are stored
        // before the monthly launches.
        CodigoReceitaExtra receita = gravar(CodigoReceitaExtra.class, "codigoItemTCE", "00000101", "descricaoItemTCE", "Consignações");
        CodigoDespesaExtra despesa = gravar(CodigoDespesaExtra.class, "codigoItemTCE", "00000201", "descricaoItemTCE", "Consignações");
        TipoReceitaLancada tipoReceita = gravar(TipoReceitaLancada.class, "numero", (short) 1, "descricao", "Arrecadação");
        TipoRegistroDespExtra tipoDespesa = gravar(TipoRegistroDespExtra.class, "numero", (short) 1, "descricao", "Pagamento");
        RelacionamentoReceitaExtra rre = gravar(RelacionamentoReceitaExtra.class, "codigoReceitaExtra", receita, "statusLancamento", true,
                "elencoConta", ler("select c from ElencoConta c where c.numeroContaContabil = '21100000000003'"));
        RelacionamentoDespesaExtra rde = gravar(RelacionamentoDespesaExtra.class, "codigoDespesaExtra", despesa, "statusLancamento", true,
                "elencoConta", ler("select c from ElencoConta c where c.numeroContaContabil = '21100000000004'"));
        for (short mes = 1; mes <= 2; mes++) {
            // The month is joined to the text: receipts get 10.00 in month 1 and 20.00 in month 2,
            // and expenses get 15.00 and 25.00.
            gravar(ReceitaExtra.class, "mesReferencia", mes, "valorLancamentoExtra", new BigDecimal(mes + "0.00"), "relacionamentoReceitaExtra", rre, "tipoReceitaLancada", tipoReceita);
            gravar(DespesaExtra.class, "mesReferencia", mes, "valorLancamentoExtra", new BigDecimal(mes + "5.00"), "relacionamentoDespesaExtra", rde, "tipoDespesaExtra", tipoDespesa);
        }
    }

    /** Relaciona duas contas ao código; repetir a conta é recusado; remove uma. b: botões Novo, Salvar, Atualizar, Remover, Fechar. */
    private static void relacionar(JPanel tela, String entidade, String... b) throws Exception {
        for (int i = 0; i < 2; i++) {
            // Relates the accounts at combo positions 0 and 1 to code position 0, with launching
            // checked.
            incluir(tela, b[0], b[1], "contaCombo", i, "codigoCombo", 0, "lancamentoCheckBox", true);
        }
        // Position 1 is already related, so saving it again must be refused with a message
        // mentioning "repetir".
        assertTrue(recusar(tela, b[0], b[1], b[2], "contaCombo", 1, "codigoCombo", 0).contains("repetir"));
        // Removes the relation for account 21100000000001.
        remover(tela, "table", 1, "21100000000001", b[3], b[1]);
        clicar(tela, b[4]);
        // The filter below ...03 leaves out the seeded relations, so exactly ...02 must remain.
        assertEquals("21100000000002", ler("select r.elencoConta.numeroContaContabil from " + entidade + " r where r.elencoConta.numeroContaContabil < '21100000000003'"));
    }

    @Test(timeout = 60000)
    public void relacionarReceitaExtra() throws Exception {
        relacionar(abrir(AssociacaoReceitaExtraDialog::new), "RelacionamentoReceitaExtra", "newButton", "saveButton", "refreshButton", "removeButton", "closeButton");
        // Closing must leave no open instance recorded.
        assertNull(AssociacaoReceitaExtraDialog.instance);
    }

    @Test(timeout = 60000)
    public void relacionarDespesaExtra() throws Exception {
        relacionar(abrir(CadastroCodigoDespesaExtra::new), "RelacionamentoDespesaExtra", "novoButton", "salvarButton", "atualizarButton", "removerButton", "fecharButton");
    }

    /** Mostra os lançamentos importados do mês e navega para o mês seguinte e de volta. */
    private static void navegar(JPanel tela, String mes, String fechar) throws Exception {
        JTable tabela = campo(tela, "table");
        // Only the month-1 launch shows, although the screen's table could list month 2 as well.
        assertEquals(1, tabela.getRowCount());
        assertEquals("1/2011", celula(tabela, 0, 4));
        clicar(tela, "nextButton");
        assertEquals("02/2011", ((JLabel) campo(tela, mes)).getText());
        assertEquals("2/2011", celula(tabela, 0, 4));
        // Two clicks from 02/2011: the second, made at 01/2011, is expected to leave the month
        // there with its single row.
        clicar(tela, "previousButton");
        clicar(tela, "previousButton");
        assertEquals("01/2011", ((JLabel) campo(tela, mes)).getText());
        assertEquals(1, tabela.getRowCount());
        clicar(tela, fechar);
    }

    @Test(timeout = 60000)
    public void lancamentoDeReceitaExtra() throws Exception {
        navegar(abrir(CadastroReceitaExtra::new), "monthLabel", "btnFechar");
    }

    @Test(timeout = 60000)
    public void lancamentoDeDespesaExtra() throws Exception {
        navegar(abrir(ExtraExpensePanel::new), "monthYearLabel", "closeButton");
    }
}
