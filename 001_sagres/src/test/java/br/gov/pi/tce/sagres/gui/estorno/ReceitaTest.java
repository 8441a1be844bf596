/*
 * Tests the revenue screens on data seeded once in cadastrosDeApoio: a 2011 budget, and two
 * receipt accounts and TCE codes. The UG relations are numbered 000000001 and 000000002, and the
 * launch types are Arrecadação and Dedução. Each screen test adds two records, checks that a
 * duplicate is refused, removes one record and closes the screen. It then queries the database for
 * what should remain. The monthly launch test also moves to February, where the screen lists that
 * month's launch and refuses a new one.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.entity.*;
import java.util.Date;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** Receita: associação de códigos TCE / UG, receita fixada, excesso de arrecadação e lançamento da receita orçamentária. */
public class ReceitaTest {

    @BeforeClass
    public static void cadastrosDeApoio() throws Exception {
        abrir();
        // The budget for 2011 is the only choice in the budget combo that receitaFixada picks
        // from.
        gravar(Orcamento.class, "ano", (short) 2011, "numeroLeiAprovacao", "00000001", "numeroLeiDiretrizes", "00000002", "dataAprovacaoLei", new Date(), "dataLeiDiretrizes", new Date());
        // n="1" gives account 41112001000000, code 11120201, UG number 000000001 and type 1
        // Arrecadação. n="2" gives the matching ...2 values with type 2 Dedução.
        for (String n : new String[]{"1", "2"}) {
            ElencoConta conta = conta("4111200" + n + "000000", "Receita " + n);
            CodigoReceitaOrcamentaria codigo = gravar(CodigoReceitaOrcamentaria.class, "idCodRecOrcamentaria", Integer.valueOf(n), "numero", "1112020" + n, "descricao", "IPTU " + n);
            gravar(RelacionamentoReceitaOrcamentaria.class, "numeroReceitaOrcamentariaUG", "00000000" + n, "descricaoReceitaOrcamentariaUG", "Receita da UG " + n,
                    "statusLancamento", true, "codigoReceitaOrcamentaria", codigo, "elencoConta", conta);
            gravar(TipoReceitaLancada.class, "numero", Short.valueOf(n), "descricao", n.equals("1") ? "Arrecadação" : "Dedução");
        }
    }

    @Test(timeout = 60000)
    public void associacaoDeCodigos() throws Exception {
        AssociacaoCodigoReceitaForm tela = abrir(AssociacaoCodigoReceitaForm::new);
        for (String n : new String[]{"11", "12"}) {
            // Adds UG codes "11" and "12", each with launching checked.
            incluir(tela, "btnNovo", "btnSalvar", "txtCodigoUG", n, "txtDescricaoUG", "Taxa " + n, "cmbCodigoReceita", 0, "cmbElencoConta", 0, "chkRecebeLancamento", true);
        }
        // UG code "12" already exists, so the save must be refused even with other fields changed.
        assertTrue(recusar(tela, "btnNovo", "btnSalvar", "btnAtualizar", "txtCodigoUG", "12", "txtDescricaoUG", "Outra taxa", "cmbCodigoReceita", 1, "cmbElencoConta", 1).contains("repetir"));
        remover(tela, "tabela", 2, "11", "btnRemover", "btnSalvar");
        clicar(tela, "btnFechar");
        assertEquals(Boolean.TRUE, ler("select r.statusLancamento from RelacionamentoReceitaOrcamentaria r where r.numeroReceitaOrcamentariaUG = '12'"));
        // Three relations: the two seeded in cadastrosDeApoio plus "12".
        assertEquals(3L, ler("select count(r) from RelacionamentoReceitaOrcamentaria r"));
    }

    @Test(timeout = 60000)
    public void receitaFixada() throws Exception {
        CadastroPrevisaoReceita tela = abrir(CadastroPrevisaoReceita::new);
        for (int i = 0; i < 2; i++) {
            // Values are typed in the Brazilian format, with a comma as the decimal mark; the
            // database holds 25000.00.
            incluir(tela, "newButton", "saveButton", "codigoReceitaCombo", i, "orcamentoCombo", 0, "valorField", "25000,00");
        }
        assertTrue(recusar(tela, "newButton", "saveButton", "refreshButton", "codigoReceitaCombo", 1, "orcamentoCombo", 0, "valorField", "1,00").contains("repetir"));
        // Removing the forecast for 000000001 leaves exactly one, which the single-result query
        // below relies on.
        remover(tela, "table", 1, "000000001", "removeButton", "saveButton");
        clicar(tela, "closeButton");
        assertEquals(new java.math.BigDecimal("25000.00"), ler("select p.valorPrevisto from PrevisaoReceita p"));
    }

    @Test(timeout = 60000)
    public void excessoDeArrecadacao() throws Exception {
        ReceitaExcedidaDialog tela = abrir(ReceitaExcedidaDialog::new);
        for (int i = 0; i < 2; i++) {
            // i=0 types "100,00" and i=1 types "200,00"; 100.00 is removed later, so 200.00
            // remains.
            incluir(tela, "newButton", "saveButton", "receitaCombo", i, "datePicker", new Date(), "valueField", (i + 1) + "00,00");
        }
        // Repeating the first revenue on the same date must be refused with a message containing
        // "duplicando".
        assertTrue(recusar(tela, "newButton", "saveButton", "refreshButton", "receitaCombo", 0, "datePicker", new Date(), "valueField", "5,00").contains("duplicando"));
        remover(tela, "table", 3, "100.00", "removeButton", "saveButton");
        clicar(tela, "closeButton");
        assertEquals(new java.math.BigDecimal("200.00"), ler("select r.valorExcedido from ReceitaExcedida r"));
    }

    /** Lançamentos do mês; nos outros meses a lista é a deles e a tela não aceita lançamentos. */
    @Test(timeout = 60000)
    public void receitaOrcamentariaDoMes() throws Exception {
        // A month-2 launch on relation 000000002, so February's list has something to show.
        gravar(ReceitaOrcamentaria.class, "mesReferencia", (short) 2, "valorLancamento", new java.math.BigDecimal("7.00"),
                "relacionamentoReceitaOrcamentaria", ler("select r from RelacionamentoReceitaOrcamentaria r where r.numeroReceitaOrcamentariaUG = '000000002'"));
        ReceitaOrcamentariaDialog tela = abrir(ReceitaOrcamentariaDialog::new);
        for (int tipo = 0; tipo < 2; tipo++) {
            // Same revenue, one launch per type: Arrecadação and Dedução.
            incluir(tela, "btnNovo", "btnSalvar", "receitaCombo", 0, "tipoCombo", tipo, "valueField", "1500,00");
        }
        assertTrue(recusar(tela, "btnNovo", "btnSalvar", "btnAtualizar", "receitaCombo", 0, "tipoCombo", 1, "valueField", "3,00").contains("repetir"));
        // Removing the Dedução launch leaves one launch in month 1.
        remover(tela, "table", 2, "Dedução", "btnRemover", "btnSalvar");
        JTable tabela = campo(tela, "table");
        clicar(tela, "nextButton");
        assertEquals("02/2011", ((JLabel) campo(tela, "monthLabel")).getText());
        assertEquals(1, tabela.getRowCount());
        assertEquals(new java.math.BigDecimal("7.00"), celula(tabela, 0, 3));
        // In February, outside the competence, Novo must answer with a message instead of starting
        // a record.
        clicar(tela, "btnNovo");
        assertTrue(responder("OK").contains("fora da competência"));
        clicar(tela, "previousButton");
        assertEquals(1, tabela.getRowCount());
        clicar(tela, "btnFechar");
        // Two launches: the one left in month 1 and the month-2 one seeded at the start of this
        // test.
        assertEquals(2L, ler("select count(r) from ReceitaOrcamentaria r"));
    }
}
