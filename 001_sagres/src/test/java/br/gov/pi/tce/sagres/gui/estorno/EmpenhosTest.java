/*
 * Tests the Empenhos and Restos a Pagar screens and the validation rules of their controllers
 * against one UG database. abrirUG stores the support records once for the class, plus empenho
 * 0000009 and a resto, all through Cadastros.gravar. Later tests add rows to that same database,
 * so records accumulate between tests. Screen tests press buttons found by their text, fill fields
 * found by their label text and wait for dialogs by polling Window.getWindows. The import test
 * writes fixed-width files and runs them through ImportacaoDialog before reopening the list.
 * Stored values are checked by JPQL through Cadastros.ler.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.abrirFrame;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static br.gov.pi.tce.sagres.TelaTeste.todos;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.gravar;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.ler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.annotation.ImportadorTest;
import br.gov.pi.tce.sagres.controller.CrudController;
import br.gov.pi.tce.sagres.controller.EmpenhoEditor;
import br.gov.pi.tce.sagres.controller.LiquidacaoForm;
import br.gov.pi.tce.sagres.controller.PagamentoController;
import br.gov.pi.tce.sagres.controller.PagamentoEstornoController;
import br.gov.pi.tce.sagres.controller.RestoInscritoController;
import br.gov.pi.tce.sagres.entity.*;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.gui.competencia.ImportacaoDialog;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menus "Empenhos" e "Restos a Pagar": as telas abertas como a MainWindow as abre, e as regras dos controladores. */
public class EmpenhosTest {

    /**
     * Month 0 is January in GregorianCalendar, so this is 10 January 2011, inside the 01/2011
     * competence that gravar stamps on records.
     */
    private static final Date DIA = new GregorianCalendar(2011, 0, 10).getTime();
    /**
     * Empenho 0000009, worth 600, in the ação 2002 dotação, and resto 0000009, worth 300; both are
     * shared by the rule tests.
     */
    private static Empenho empenho;
    private static RestoInscrito resto;

    @BeforeClass
    public static void abrirUG() throws Exception {
        Cadastros.abrir();
        // The same political agent is reused as the budget unit's gestor and as ordenador.
        AgentePolitico agente = gravar(AgentePolitico.class, "nome", "JOSE DA SILVA",
                "tipoAgentePolitico", gravar(TipoAgentePolitico.class, "numero", (short) 1, "descricao", "Prefeito"));
        UnidadeOrcamentaria uo = gravar(UnidadeOrcamentaria.class, "numeroUnidadeOrcamentaria", "01001", "descricao", "GABINETE",
                "tipoAtoJuridico", gravar(TipoAtoJuridico.class, "numero", (short) 1, "descricao", "Lei"),
                "gestor", gravar(Gestor.class, "agentePolitico", agente, "dataInicio", DIA),
                "unidadeGestoraAdm", gravar(UnidadeGestoraAdm.class, "descricao", "PREFEITURA", "numeroUGAdm", "201001", "status", true));
        // Property pairs shared by both dotações: unit 01001, an updated value of 1000 and the
        // same classification codes.
        Object[] dotacao = {"unidadeOrcamentaria", uo, "ano", (short) 2011, "valorAtualizado", new BigDecimal("1000"),
            "valorOrcado", new BigDecimal("1000"), "valorUtilizado", BigDecimal.ZERO,
            "orcamento", gravar(Orcamento.class, "ano", (short) 2011, "dataAprovacaoLei", DIA, "dataLeiDiretrizes", DIA, "numeroLeiAprovacao", "00012011", "numeroLeiDiretrizes", "00022010"),
            "programa", gravar(Programa.class, "numeroPrograma", "0001", "descricaoPrograma", "ADMINISTRACAO", "descricaoObjetivo", "MANTER"),
            "acao", gravar(Acao.class, "numero", "2001", "descricao", "MANUTENCAO", "tipoAcao", gravar(TipoAcao.class, "numero", "2", "descricao", "Atividade")),
            "codigoFuncao", gravar(CodigoFuncao.class, "numero", 4, "descricao", "ADMINISTRACAO"),
            "codigoSubfuncao", gravar(CodigoSubFuncao.class, "numero", 122, "descricao", "ADMINISTRACAO GERAL"),
            "codigoCategoriaEconomica", gravar(CodigoCategoriaEconomica.class, "numero", (short) 3, "descricao", "CORRENTES"),
            "codigoNaturezaDespesa", gravar(CodigoNaturezaDespesa.class, "numero", (short) 3, "descricao", "OUTRAS"),
            "modalidadeDespesa", gravar(CodigoModalidadeDespesa.class, "numero", (short) 90, "descricao", "DIRETA"),
            "codigoElementoDespesa", gravar(CodigoElementoDespesa.class, "numero", "30", "descricao", "MATERIAL DE CONSUMO")};
        gravar(Dotacao.class, concat(dotacao, "classificacao", "339030"));
        // gravar applies pairs in order, so the appended acao pair overrides the first one. This
        // dotação therefore belongs to ação 2002 and reuses the one stored TipoAcao.
        Dotacao d = gravar(Dotacao.class, concat(dotacao, "classificacao", "339030", "acao", gravar(Acao.class, "numero", "2002", "descricao", "OUTRA",
                "tipoAcao", ler("from TipoAcao"))));
        // Pairs shared by the setup empenho and the setup resto.
        Object[] codigos = {"codigoSubelemento", gravar(CodigoSubelemento.class, "numero", "001", "conteudo", "MATERIAL", "descricaoSubelemento", "EXPEDIENTE",
                "codigoElementoDespesa", d.getCodigoElementoDespesa()),
            "tipoFonteRecursoOrcamentaria", gravar(TipoFonteRecursoOrcamentaria.class, "numero", (short) 1, "descricao", "PROPRIOS"),
            "tipoEmpenho", gravar(TipoEmpenho.class, "numero", (short) 1, "descricao", "ORDINARIO"),
            "tipoMeta", gravar(TipoMeta.class, "numero", (short) 1, "descricao", "FISICA"),
            "tipoModalidadeLicitacao", gravar(TipoModalidadeLicitacao.class, "numero", (short) 1, "descricao", "CONVITE")};
        Object[] fornecedor = {"fornecedor", gravar(Fornecedor.class, "nome", "PAPELARIA LTDA", "cpfCnpj", "11222333000181", "municipio", "TERESINA",
            "codigoUF", gravar(CodigoUF.class, "sigla", "PI", "nome", "Piaui")),
            "ordenador", gravar(Ordenador.class, "agentePolitico", agente, "unidadeOrcamentaria", uo, "dataInicio", DIA)};
        // The bank account used for payments. pagoAteLiquidadoAteEmpenhado reads it back, and 5678
        // is the account number written in the imported Pagamento line.
        gravar(CadastroConta.class, "descricao", "CONTA MOVIMENTO", "numeroAgencia", "1234", "numeroConta", "5678",
                "codigoBanco", gravar(CodigoBanco.class, "numero", "001", "nome", "BANCO DO BRASIL"),
                "tipoContaBancaria", gravar(TipoContaBancaria.class, "numero", (short) 1, "descricao", "MOVIMENTO"));
        // The retention type needed for the retentions recorded later.
        gravar(TipoRetencao.class, "numero", (short) 1, "descricao", "INSS");
        // This commits 600 of the 1000 in the ação 2002 dotação, which
        // saldoDaDotacaoENumeroDoEmpenho relies on.
        empenho = gravar(Empenho.class, concat(concat(codigos, fornecedor), "dotacao", d, "numeroEmpenho", "0000009", "ano", (short) 2011,
                "dataEmpenho", DIA, "valorEmpenho", new BigDecimal("600"), "historico", "SERVICOS"));
        // A resto from 2010 with 300 processed and nothing unprocessed; regrasDoResto tests
        // payments against its 300.
        resto = gravar(RestoInscrito.class, concat(codigos, "numeroEmpenho", "0000009", "ano", (short) 2010, "dataEmpenho", DIA,
                "unidadeOrcamentaria", "01001", "numeroCodigoFuncao", (short) 4, "numeroCodigoSubfuncao", (short) 122, "numeroPrograma", "0001",
                "numeroAcao", "2001", "numeroClassificacao", "339030", "codigoModalidadeDespesa", d.getModalidadeDespesa(), "numeroCredor", "11222333000181",
                "cpfOrdenador", "52998224725", "valorEmpenho", new BigDecimal("300"), "valorProcessado", new BigDecimal("300"),
                "valorNaoProcessado", BigDecimal.ZERO, "historico", "RESTO"));
    }

    /**
     * Copies a with room for b, then appends b: concat({x, y}, z) gives {x, y, z}. Callers use it
     * to override earlier pairs with later ones.
     */
    private static Object[] concat(Object[] a, Object... b) {
        Object[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Dois empenhos na dotação 339030 (um código errado e um valor acima do saldo recusados); o estorno do empenho, a
     * liquidação e seu estorno, o pagamento e sua retenção chegam pela importação (a tela só os mostra); o estorno do
     * pagamento é lançado na tela.
     */
    @Test(timeout = 180000)
    public void empenhosImportacaoEEstornoDoPagamento() throws Exception {
        EmpenhoWindow tela = abrirFrame(EmpenhoWindow::new);
        // Label and value pairs in which integers are combo indices. Função 99 and a value of 1500
        // are meant to be refused first.
        Object[] campos = {"No. Empenho:", "0000001", "Data:", DIA, "Valor: R$", "1500,00", "U.O.:", "01001", "Função:", "99",
            "Subfunção:", "122", "Programa:", "0001", "Ação:", "2001", "Classificação:", "339030", "Subelemento:", 0,
            "Fonte de recurso:", 0, "Credor:", 0, "Ordenador:", 0, "Tipo de empenho:", 0, "Meta:", 0,
            "Modalidade de licitação:", 0, "Histórico:", "MATERIAL DE EXPEDIENTE"};
        // newEmpenhoLink opens an EmpenhoDialog, which janela finds among the open windows.
        clicar(tela, "newEmpenhoLink");
        EmpenhoDialog dialogo = janela(EmpenhoDialog.class);
        preencher(dialogo, campos);
        apertar(dialogo, "Salvar");
        // Each rejection is answered, and the same dialog is corrected and saved again.
        assertEquals("Função não existente.\n", responder("OK"));
        preencher(dialogo, "Função:", "4");
        apertar(dialogo, "Salvar");
        // 1500 exceeds the dotação's updated value of 1000.
        assertEquals("O total empenhado não pode ser maior que o valor atualizado da dotação.\n", responder("OK"));
        // 800 fits, and the second empenho of 150 brings the ação 2001 total to 950, still within
        // 1000.
        preencher(dialogo, "Valor: R$", "800,00");
        salvarEFechar(dialogo);
        clicar(tela, "newEmpenhoLink");
        dialogo = janela(EmpenhoDialog.class);
        // The pairs are filled in order, so the later pairs override the earlier ones.
        preencher(dialogo, concat(campos, "No. Empenho:", "0000002", "Função:", "4", "Valor: R$", "150,00"));
        salvarEFechar(dialogo);
        naEdt(() -> tela.getJanela().dispose());

        // Triples of file name, layout line length and the line content after the common prefix.
        // The values expected below are 50, 500, 100, 400 and 40.
        importar("EmpenhoEstorno", 203, "0000001" + "10012011" + "0000000000005000" + "ANULACAO PARCIAL",
                "Liquidacao", 81, "0000001" + "10012011" + "0000000000050000" + String.format(" %-20s%-5sPI", "NF 10", ""),
                "LiquidacaoEstorno", 203, "0000001" + "10012011" + "0000000000010000" + "DEVOLUCAO DE MATERIAL",
                "Pagamento", 106, "0000001" + "10012011" + "0000000000040000" + String.format("%-12s%40s1", "5678", ""),
                "Retencao", 47, "0000001" + "0000000000004000" + "01");
        EmpenhoWindow lista = abrirFrame(EmpenhoWindow::new);
        // Counts 0000001 and 0000002 from this test plus the setup's 0000009.
        assertEquals(3, ((JTable) TelaTeste.campo(lista, "empenhoTable")).getRowCount());
        selecionar(lista, "empenhoTable", "0000001");
        // Each imported record shows up under the selected empenho 0000001.
        for (String tabela : new String[]{"estornoTable", "liquidacaoTable", "pagamentoTable"}) {
            assertEquals(tabela, 1, ((JTable) TelaTeste.campo(lista, tabela)).getRowCount());
        }
        selecionar(lista, "pagamentoTable", "0000001");
        clicar(lista, "retencaoLink");
        // RetencaoFrame keeps its open instance in a static field, which is read here after the
        // link opens it.
        assertEquals(1, ((JTable) TelaTeste.campo(RetencaoFrame.instance, "table")).getRowCount());
        naEdt(() -> RetencaoFrame.instance.getJanela().dispose());
        clicar(lista, "pagamentoEstornoLink");
        PagamentoEstornoDialog estorno = janela(PagamentoEstornoDialog.class);
        // Novo starts a new record in the estorno dialog before its fields are filled.
        apertar(estorno, "Novo");
        preencher(estorno, "No. Estorno:", "1", "Data:", DIA, "Valor: R$", "100,00", "Descrição:", "DEVOLUCAO");
        salvarEFechar(estorno);

        // The setup empenho sits in the ação 2002 dotação, so only the two empenhos entered here
        // match ação 2001.
        assertEquals(2L, ler("select count(e) from Empenho e where e.dotacao.classificacao = '339030' and e.dotacao.acao.numero = '2001'"));
        assertEquals(new BigDecimal("50.00"), ler("select e.valorEstorno from EmpenhoEstorno e where e.empenho.numeroEmpenho = '0000001'"));
        assertEquals(new BigDecimal("500.00"), ler("select l.valorLiquidacao from Liquidacao l where l.empenho.numeroEmpenho = '0000001'"));
        assertEquals(new BigDecimal("100.00"), ler("select l.valorEstorno from LiquidacaoEstorno l where l.empenho.numeroEmpenho = '0000001'"));
        assertEquals(new BigDecimal("400.00"), ler("select p.valorPagamento from Pagamento p where p.empenho.numeroEmpenho = '0000001'"));
        assertEquals(new BigDecimal("40.00"), ler("select r.valorRetencao from Retencao r where r.pagamento.empenho.numeroEmpenho = '0000001'"));
        assertEquals(new BigDecimal("100.00"), ler("select p.valorEstorno from PagamentoEstorno p where p.empenho.numeroEmpenho = '0000001'"));
        naEdt(() -> lista.getJanela().dispose());
    }

    /**
     * Grava os arquivos (nome, tamanho da linha no layout, linha após UG, ano, U.O. e número do empenho 0000001) e os lê e incorpora
     * na tela Importar Dados.
     */
    private static void importar(Object... arquivos) throws Exception {
        // The folder is named after the UG code, with an Importar subfolder.
        File dir = new File(MainWindow.unidadeGestora.getCodigoUG() + "/Importar");
        dir.mkdirs();
        // The import classes are registered in one transaction, and the index i (0, 3, 6 and so
        // on) goes along as the third argument.
        Cadastros.em.getTransaction().begin();
        for (int i = 0; i < arquivos.length; i += 3) {
            ImportadorTest.classe(Cadastros.em, (String) arquivos[i], (Integer) arquivos[i + 1], i);
            // The 16-character prefix plus the content is padded with spaces to the line length
            // minus 6: for EmpenhoEstorno, at 203, the line is 197 characters.
            ImportadorTest.arquivo(dir, (String) arquivos[i], String.format("%-" + ((Integer) arquivos[i + 1] - 6) + "s", "2011010010000001" + arquivos[i + 2]));
        }
        Cadastros.em.getTransaction().commit();
        ImportacaoDialog importacao = TelaTeste.abrir(ImportacaoDialog::new);
        // With the pause option off, the only question answered before the read worker is joined
        // is the read confirmation.
        TelaTeste.preencher(importacao, "chkImportarPausa", false);
        // The read is confirmed and its worker joined, so any inconsistencies are known before
        // incorporation.
        clicar(importacao, "btnImportar");
        assertTrue(esperar("Sim").contains("Deseja efetuar a leitura"));
        ((SwingWorker) TelaTeste.campo(importacao, "importWorker")).get();
        JList erros = TelaTeste.campo(importacao, "listInconsistencias");
        // The first inconsistency, if any, becomes the failure message, so a bad layout shows its
        // reason.
        assertEquals(String.valueOf(erros.getModel().getSize() > 0 ? erros.getModel().getElementAt(0) : ""), 0, erros.getModel().getSize());
        clicar(importacao, "btnIncorporar");
        // After the success message the post-incorporation worker is joined, so screens opened
        // later see the stored records.
        assertEquals("Importação concluída com sucesso.", esperar("OK"));
        ((SwingWorker) TelaTeste.campo(importacao, "posIncorporacaoWorker")).get();
        clicar(importacao, "btnFechar");
    }

    private static String esperar(String opcao) throws Exception {
        String msg;
        // Spins without pause until responder returns a message; the test timeout bounds the wait.
        while ((msg = responder(opcao)) == null) {
        }
        return msg;
    }

    /** Resto inscrito (ano do exercício atual recusado), um pagamento, uma retenção, um cancelamento e um estorno do pagamento. */
    @Test(timeout = 120000)
    public void restoComPagamentoERetencao() throws Exception {
        RestoInscritoPanel tela = abrirFrame(RestoInscritoPanel::new);
        // Each section of the panel is a JPanel with a titled border, and its Novo button opens a
        // CadastroDialog.
        apertar(painel(tela, "Restos Inscritos"), "Novo");
        CadastroDialog dialogo = janela(CadastroDialog.class);
        preencher(dialogo, "No. Empenho:", "0000077", "Ano:", "2011", "Data:", DIA, "U.O.:", "01001", "Função:", "4", "Subfunção:", "122",
                "Programa:", "0001", "Ação:", "2001", "Classificação:", "339030", "Subelemento:", 0, "Fonte de recurso:", 0,
                "Tipo de empenho:", 0, "Meta:", 0, "Modalidade de licitação:", 0, "CPF/CNPJ do credor:", "11222333000181",
                "CPF do ordenador:", "52998224725", "Valor: R$", "1000,00", "Processado: R$", "1000,00", "Não processado: R$", "0",
                "Histórico:", "OBRAS");
        apertar(dialogo, "Salvar");
        // 2011 is refused as not earlier than the current year, while 2010 passes.
        assertEquals("O ano deve ser inferior ao ano atual.\n", responder("OK"));
        preencher(dialogo, "Ano:", "2010");
        salvarEFechar(dialogo);
        // Selecting 0000077 makes it the resto that the following dialogs record against.
        selecionar(tela, "restoTable", "0000077");

        apertar(painel(tela, "Pagamentos"), "Novo");
        dialogo = janela(CadastroDialog.class);
        // Conta at index 0, and a payment of 400 out of the resto's 1000.
        preencher(dialogo, "Parcela:", "1", "Data:", DIA, "Valor: R$", "400,00", "Conta:", 0);
        salvarEFechar(dialogo);
        // The retention belongs to the selected payment, parcel 1.
        selecionar(tela, "pagamentoTable", "1");
        apertar(painel(tela, "Retenções do Pagamento"), "Novo");
        dialogo = janela(CadastroDialog.class);
        preencher(dialogo, "Tipo:", 0, "Valor: R$", "40,00");
        salvarEFechar(dialogo);
        apertar(painel(tela, "Cancelamentos"), "Novo");
        dialogo = janela(CadastroDialog.class);
        preencher(dialogo, "Número:", "1", "Data:", DIA, "Valor: R$", "100,00", "Descrição:", "PRESCRICAO");
        salvarEFechar(dialogo);
        apertar(painel(tela, "Estornos de Pagamento"), "Novo");
        dialogo = janela(CadastroDialog.class);
        preencher(dialogo, "No. Estorno:", "1", "Data:", DIA, "Valor: R$", "50,00", "Descrição:", "DEVOLUCAO");
        salvarEFechar(dialogo);

        // The stored values match those typed: 400, 40, 100 and 50.
        assertEquals(new BigDecimal("400.00"), ler("select p.valorPagamento from PagamentoResto p where p.restoInscrito.numeroEmpenho = '0000077'"));
        assertEquals(new BigDecimal("40.00"), ler("select r.valorRetencao from RetencaoResto r where r.pagamentoResto.restoInscrito.numeroEmpenho = '0000077'"));
        assertEquals(new BigDecimal("100.00"), ler("select c.valor from CancelamentoResto c where c.restoInscrito.numeroEmpenho = '0000077'"));
        assertEquals(new BigDecimal("50.00"), ler("select p.valorEstorno from PagamentoRestoEstorno p where p.restoInscrito.numeroEmpenho = '0000077'"));
        JTable retencoes = TelaTeste.campo(tela, "retencaoTable");
        assertEquals(1, retencoes.getRowCount());
        naEdt(() -> tela.getJanela().dispose());
    }

    /** Saldo da dotação da ação 2002 (o estorno devolve saldo) e número único do empenho na dotação. */
    @Test
    public void saldoDaDotacaoENumeroDoEmpenho() throws Exception {
        // The editor is loaded with the ação 2002 path, where the setup empenho already takes 600
        // of the 1000.
        EmpenhoEditor editor = new EmpenhoEditor();
        editor.loadUnidadeOrcamentaria("01001");
        editor.loadCodigoFuncao("4");
        editor.loadCodigoSubFuncao("122");
        editor.loadPrograma("0001");
        editor.loadAcao("2002");
        Empenho novo = new Empenho();
        editor.setEmpenho(novo);
        editor.prepareNew();
        // 600 plus 500 is 1100, above 1000, and number 0000009 already exists in this dotação, so
        // both messages are expected.
        novo.setValorEmpenho(new BigDecimal("500"));
        novo.setNumeroEmpenho("0000009");
        String erros = editor.validate("339030");
        assertTrue(erros, erros.contains("O total empenhado não pode ser maior que o valor atualizado da dotação."));
        assertTrue(erros, erros.contains("Já existe um empenho com este mesmo número para esta dotação."));
        // An estorno of 100 lowers the committed total to 500, so another 500 reaches exactly 1000
        // and the value message goes away. The number is changed so that only that check is left.
        gravar(EmpenhoEstorno.class, "empenho", empenho, "numeroEstorno", "1", "dataEstorno", DIA, "valorEstorno", new BigDecimal("100"),
                "descricao", "ANULACAO");
        novo.setNumeroEmpenho("0000010");
        erros = editor.validate("339030");
        assertFalse(erros, erros.contains("O total empenhado"));
    }

    /** Liquidado até o empenhado menos o anulado; pago até o liquidado, parcela única; estorno até o pago. */
    @Test
    public void pagoAteLiquidadoAteEmpenhado() throws Exception {
        LiquidacaoForm liquidacao = new LiquidacaoForm();
        liquidacao.setLiquidacao(new Liquidacao());
        liquidacao.setEmpenho(empenho);
        // One cent above the 600 committed, so it fails whether or not estornos recorded by other
        // tests are counted.
        liquidacao.getLiquidacao().setValorLiquidacao(new BigDecimal("600.01"));
        assertTrue(liquidacao.validate().startsWith("O valor total liquidado é maior que o saldo entre o empenho e o total estornado."));
        // 200 is liquidated, which makes 200 the payment ceiling.
        gravar(Liquidacao.class, "empenho", empenho, "numeroLiquidacao", 1, "dataLiquidacao", DIA, "valorLiquidacao", new BigDecimal("200"),
                "numeroDocumento", "NF 1");
        // assignEmpenho ties the payment to the setup empenho, whose liquidations set the ceiling.
        PagamentoController pagamento = new PagamentoController();
        pagamento.setPagamento(new Pagamento());
        pagamento.assignEmpenho(empenho);
        pagamento.getPagamento().setValorPagamento(new BigDecimal("200.01"));
        assertTrue(pagamento.validate().startsWith("O valor total pago é maior que o valor total liquidado neste empenho."));
        // A stored payment of 150 in parcel 1 makes a new parcel 1 a duplicate and sets the
        // estorno ceiling at 150.
        gravar(Pagamento.class, "empenho", empenho, "numeroParcela", "1", "dataPagamento", DIA, "valorPagamento", new BigDecimal("150"),
                "cadastroConta", ler("from CadastroConta"));
        pagamento.getPagamento().setValorPagamento(new BigDecimal("50"));
        pagamento.getPagamento().setNumeroParcela("1");
        assertTrue(pagamento.validate().contains("Já existe um pagamento para o empenho selecionado com este mesmo número de parcela."));
        PagamentoEstornoController estorno = new PagamentoEstornoController();
        estorno.setPagamentoEstorno(new PagamentoEstorno());
        estorno.assignEmpenho(empenho);
        estorno.getPagamentoEstorno().setValorEstorno(new BigDecimal("150.01"));
        assertTrue(estorno.validate().startsWith("O valor total estornado é maior que o valor total pago para este empenho."));
    }

    /** Resto: ano anterior ao atual, processado mais não processado até o valor, pago até o valor. */
    @Test
    public void regrasDoResto() throws Exception {
        RestoInscritoController controller = new RestoInscritoController();
        RestoInscrito novo = new RestoInscrito();
        controller.setResto(novo);
        controller.setDefaults();
        novo.setAno((short) 2011);
        novo.setValorEmpenho(new BigDecimal("100"));
        novo.setValorProcessado(new BigDecimal("60"));
        // 60 plus 41 is 101, above the value of 100. With ano 2011 both messages are expected, the
        // year message first.
        novo.setValorNaoProcessado(new BigDecimal("41"));
        String erros = controller.validate();
        assertTrue(erros, erros.startsWith("O ano deve ser inferior ao ano atual.\nO somatório do valor processado com o valor não processado"));
        CrudController pagamento = new CrudController();
        pagamento.setPagamentoResto(new PagamentoResto());
        // The payment is prepared for the setup resto of 300, and 300.01 exceeds it.
        pagamento.prepareNew(resto);
        pagamento.getPagamentoResto().setValorPagamento(new BigDecimal("300.01"));
        assertTrue(pagamento.validate().startsWith("O valor total pago é maior que o valor do empenho."));
    }

    /** Preenche os campos do diálogo pelos rótulos: texto, data ou índice do combo. */
    private static void preencher(Container dialogo, Object... pares) throws Exception {
        for (int i = 0; i < pares.length; i += 2) {
            JComponent campo = null;
            // The last label with matching text wins, and getLabelFor gives its field.
            for (JLabel rotulo : todos(dialogo, JLabel.class)) {
                campo = pares[i].equals(rotulo.getText()) ? (JComponent) rotulo.getLabelFor() : campo;
            }
            // When the labelled component is a JPanel, its first text field is filled instead.
            TelaTeste.preencher(null, campo instanceof JPanel ? todos(campo, JTextField.class).get(0) : campo, pares[i + 1]);
        }
    }

    private static void apertar(Container c, String texto) throws Exception {
        for (AbstractButton b : todos(c, AbstractButton.class)) {
            // The first button whose text contains the given text is used.
            if (b.getText().contains(texto)) {
                // The click is queued with invokeLater so that a modal message it opens does not
                // block this thread. The two empty event-thread tasks then wait for the click and
                // for the events it queues.
                SwingUtilities.invokeLater(b::doClick);
                naEdt(() -> { });
                naEdt(() -> { });
                return;
            }
        }
        throw new AssertionError("botão não encontrado: " + texto);
    }

    private static void salvarEFechar(CadastroDialog dialogo) throws Exception {
        apertar(dialogo, "Salvar");
        // Salvar must open no message; a message here means the screen refused the record.
        assertNull(TelaTeste.mensagemAberta());
        assertEquals("Transação concluída com sucesso.", dialogo.statusField.getText());
        apertar(dialogo, "Fechar");
    }

    /** Seleciona a linha da tabela (campo da tela) cuja primeira coluna tem o valor dado. */
    private static void selecionar(Object tela, String tabela, String valor) throws Exception {
        JTable t = TelaTeste.campo(tela, tabela);
        naEdt(() -> {
            // The loop does not stop at a match, so the last matching row stays selected. With no
            // match, nothing is selected and no error is raised.
            for (int i = 0; i < t.getRowCount(); i++) {
                if (valor.equals(String.valueOf(t.getValueAt(i, 0)))) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    private static JPanel painel(Container tela, String titulo) {
        for (JPanel p : todos(tela, JPanel.class)) {
            // Only panels whose border is a TitledBorder with exactly this title match, and the
            // first one found is returned.
            if (p.getBorder() instanceof TitledBorder && titulo.equals(((TitledBorder) p.getBorder()).getTitle())) {
                return p;
            }
        }
        throw new AssertionError("painel não encontrado: " + titulo);
    }

    private static <T extends Window> T janela(Class<T> classe) throws Exception {
        // Tries up to 100 rounds 50 ms apart, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (classe.isInstance(w) && w.isShowing()) {
                    return classe.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("janela não abriu: " + classe.getSimpleName());
    }
}
