/*
 * Drives the budget screens end to end: each test opens a window, adds records by naming the new
 * and save buttons followed by field/value pairs, checks that a duplicate is refused with a given
 * message, removes one row, closes the window and then checks the stored rows with a query. The
 * class-level setup writes the code tables, the 2011 budget and one unit, program and action. The
 * static fields keep the entities the later tests link to. Dotações for the balance tests come
 * from the dotacao helper, which starts each at 1000.00 so the expected balances can be worked out
 * by hand.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static br.gov.pi.tce.sagres.gui.estorno.Cadastros.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.controller.AtualizacaoOrcamentariaController;
import br.gov.pi.tce.sagres.controller.DotacaoEditor;
import br.gov.pi.tce.sagres.entity.*;
import br.gov.pi.tce.sagres.gui.MainWindow;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** Orçamento: Fundamentação Legal, Unidade Orçamentária, Programa, Ação, Dotação e Decreto / Atualização Orçamentária. */
public class OrcamentoTest {

    /**
     * Set once in cadastrosDeApoio and used as the budget and links of every dotação written by
     * the dotacao helper.
     */
    static Orcamento orcamento;
    static UnidadeOrcamentaria uo;
    static Programa programa;
    static Acao acao;
    /**
     * Kept so the balance tests can pick the type that adds (suplementacao, number 1) or the one
     * that subtracts (anulacao, number 11), as the expected totals show.
     */
    static TipoAlteracaoOrcamentaria suplementacao, anulacao;

    @BeforeClass
    public static void cadastrosDeApoio() throws Exception {
        abrir();
        // One set of field/value pairs is reused for three code tables, so category, nature and
        // modality all get number 3 and the description Despesa.
        Object[] codigo = {"numero", (short) 3, "descricao", "Despesa"};
        gravar(CodigoFuncao.class, "numero", 10, "descricao", "Saúde");
        gravar(CodigoSubFuncao.class, "numero", 301, "descricao", "Atenção Básica");
        gravar(CodigoCategoriaEconomica.class, codigo);
        gravar(CodigoNaturezaDespesa.class, codigo);
        gravar(CodigoModalidadeDespesa.class, codigo);
        gravar(CodigoElementoDespesa.class, "numero", "11", "descricao", "Vencimentos");
        gravar(CodigoElementoDespesa.class, "numero", "13", "descricao", "Obrigações patronais");
        gravar(TipoAcao.class, "numero", "2", "descricao", "Atividade");
        suplementacao = gravar(TipoAlteracaoOrcamentaria.class, "numero", (short) 1, "descricao", "Crédito suplementar");
        anulacao = gravar(TipoAlteracaoOrcamentaria.class, "numero", (short) 11, "descricao", "Anulação");
        gravar(TipoAtoJuridico.class, "numero", (short) 1, "descricao", "Lei");
        gravar(UnidadeGestoraAdm.class, "descricao", "Prefeitura", "numeroUGAdm", "201001", "status", true);
        // The Prefeito type is written inline and its result is passed as the agent's
        // tipoAgentePolitico; the agent is kept for the Gestor below.
        AgentePolitico agente = gravar(AgentePolitico.class, "nome", "Maria", "tipoAgentePolitico", gravar(TipoAgentePolitico.class, "numero", (short) 1, "descricao", "Prefeito"));
        gravar(Gestor.class, "agentePolitico", agente, "dataInicio", new Date(), "statusSituacao", true);
        gravar(TecnicoResponsavel.class, "email", "t@orgao.example", "municipio", "Teresina", "crc", "123", "nomeTecnicoResponsavel", "José",
                "codigoUF", gravar(CodigoUF.class, "sigla", "PI", "nome", "Piauí"));
        orcamento = gravar(Orcamento.class, "ano", (short) 2011, "numeroLeiAprovacao", "00000001", "numeroLeiDiretrizes", "00000002", "dataAprovacaoLei", new Date(), "dataLeiDiretrizes", new Date());
        // The act type, gestor and unidade gestora are read back by queries over their whole
        // tables, and the setup has written one row of each by this point.
        uo = gravar(UnidadeOrcamentaria.class, "numeroUnidadeOrcamentaria", "00001", "descricao", "Secretaria de Saúde", "tipoAtoJuridico", ler("select t from TipoAtoJuridico t"),
                "gestor", ler("select g from Gestor g"), "unidadeGestoraAdm", ler("select u from UnidadeGestoraAdm u"));
        programa = gravar(Programa.class, "numeroPrograma", "0001", "descricaoPrograma", "Saúde para todos", "descricaoObjetivo", "Atender");
        acao = gravar(Acao.class, "numero", "0001", "descricao", "Manter a rede", "tipoAcao", ler("select t from TipoAcao t"));
    }

    /**
     * Writes a 2011 dotação with 1000.00 orçado and atualizado and nothing used, linked to the
     * shared budget, unit, program and action. Its elemento de despesa is a new row numbered by
     * the classification from its fifth character on, e.g. "319092" gives "92".
     */
    private static Dotacao dotacao(String classificacao) throws Exception {
        return gravar(Dotacao.class, "ano", (short) 2011, "classificacao", classificacao, "valorOrcado", new BigDecimal("1000.00"), "valorAtualizado", new BigDecimal("1000.00"),
                "valorUtilizado", BigDecimal.ZERO, "orcamento", orcamento, "unidadeOrcamentaria", uo, "programa", programa, "acao", acao,
                "codigoFuncao", ler("select c from CodigoFuncao c"), "codigoSubfuncao", ler("select c from CodigoSubFuncao c"),
                "codigoCategoriaEconomica", ler("select c from CodigoCategoriaEconomica c"), "codigoNaturezaDespesa", ler("select c from CodigoNaturezaDespesa c"),
                "modalidadeDespesa", ler("select c from CodigoModalidadeDespesa c"),
                "codigoElementoDespesa", gravar(CodigoElementoDespesa.class, "numero", classificacao.substring(4), "descricao", "Elemento"));
    }

    /**
     * Reads the stored value by id through a query, so the tests check what was saved after their
     * updates rather than the field of the Dotacao object they hold.
     */
    private static BigDecimal valorAtualizado(Dotacao d) {
        return (BigDecimal) ler("select d.valorAtualizado from Dotacao d where d.idDotacao = " + d.getIdDotacao());
    }

    @Test(timeout = 60000)
    public void fundamentacaoLegal() throws Exception {
        CadastroOrcamento tela = abrir(CadastroOrcamento::new);
        // Two budgets, 2012 and 2013, beside the 2011 one from setup.
        for (String ano : new String[]{"2012", "2013"}) {
            incluir(tela, "novoButton", "salvarButton", "anoField", ano, "numeroLeiAprovacaoField", "00000010", "dataLeiAprovacaoPicker", new Date(),
                    "numeroLeiDiretrizesField", "00000009", "dataLeiDiretrizesPicker", new Date());
        }
        // A second 2012 budget with another law number must be refused with the duplicate-year
        // message.
        assertTrue(recusar(tela, "novoButton", "salvarButton", "atualizarButton", "anoField", "2012", "numeroLeiAprovacaoField", "00000011", "dataLeiAprovacaoPicker", new Date(),
                "numeroLeiDiretrizesField", "00000009", "dataLeiDiretrizesPicker", new Date()).contains("Já existe um orçamento para 2012"));
        // Removes the row whose column 1 shows 2013; after closing, only 2012 is above 2011, hence
        // the count of 1.
        remover(tela, "table", 1, 2013, "removerButton", "salvarButton");
        clicar(tela, "fecharButton");
        assertEquals(1L, ler("select count(o) from Orcamento o where o.ano > 2011"));
    }

    @Test(timeout = 60000)
    public void unidadeOrcamentaria() throws Exception {
        UnidadeOrcamentariaDialog tela = abrir(UnidadeOrcamentariaDialog::new);
        for (String codigo : new String[]{"10", "11"}) {
            // Each combo takes its first item, one of the single rows written in setup; codes 10
            // and 11 are stored padded, as 00010 and 00011.
            incluir(tela, "btnNovo", "btnSalvar", "txtCodigo", codigo, "txtDescricao", "Secretaria " + codigo, "comboTipoAto", 0, "comboGestor", 0, "comboTecnico", 0, "comboUnidadeGestora", 0);
        }
        assertTrue(recusar(tela, "btnNovo", "btnSalvar", "btnAtualizar", "txtCodigo", "11", "txtDescricao", "Outra", "comboTipoAto", 0, "comboGestor", 0, "comboTecnico", 0,
                "comboUnidadeGestora", 0).contains("repetir o número"));
        remover(tela, "tabela", 0, "00010", "btnRemover", "btnSalvar");
        clicar(tela, "btnFechar");
        // The pattern '0001_' matches 00010 to 00019 but not the setup's 00001, so only 00011 is
        // left to count.
        assertEquals(1L, ler("select count(u) from UnidadeOrcamentaria u where u.numeroUnidadeOrcamentaria like '0001_'"));
    }

    @Test(timeout = 60000)
    public void programa() throws Exception {
        ProgramaDialog tela = abrir(ProgramaDialog::new);
        incluir(tela, "newButton", "saveButton", "codeField", "10", "descriptionField", "Educação", "objectiveField", "Ensinar");
        incluir(tela, "newButton", "saveButton", "codeField", "11", "descriptionField", "Obras", "objectiveField", "Construir");
        assertTrue(recusar(tela, "newButton", "saveButton", "refreshButton", "codeField", "10", "descriptionField", "Outro", "objectiveField", "Outro").contains("repetir o número"));
        // Code 10 was stored as 0010 and is found by that text in column 0.
        remover(tela, "table", 0, "0010", "removeButton", "saveButton");
        JTable tabela = campo(tela, "table");
        // Sorting column 0 on the Swing thread before the last inclusion makes that inclusion run
        // against a sorted view.
        naEdt(() -> tabela.getRowSorter().toggleSortOrder(0));
        incluir(tela, "newButton", "saveButton", "codeField", "12", "descriptionField", "Saneamento", "objectiveField", "Tratar");
        clicar(tela, "closeButton");
        // The setup's 0001 plus 0011 and 0012; 0010 was removed.
        assertEquals(3L, ler("select count(p) from Programa p"));
        assertEquals("Obras", ler("select p.descricaoPrograma from Programa p where p.numeroPrograma = '0011'"));
    }

    @Test(timeout = 60000)
    public void acao() throws Exception {
        AcaoDialog tela = abrir(AcaoDialog::new);
        incluir(tela, "newButton", "saveButton", "codeField", "10", "descriptionField", "Construir escola", "tipoCombo", 0);
        incluir(tela, "newButton", "saveButton", "codeField", "11", "descriptionField", "Reformar posto", "tipoCombo", 0);
        // Starting a new record and then selecting another row leaves unsaved changes, so refresh
        // must ask before discarding them; the answer is Sim.
        clicar(tela, "newButton");
        selecionar(tela, "table", 0, "0011");
        clicar(tela, "refreshButton");
        assertTrue(responder("Sim").startsWith("Existem alterações que não foram salvas"));
        assertTrue(recusar(tela, "newButton", "saveButton", "refreshButton", "codeField", "11", "descriptionField", "Outra", "tipoCombo", 0).contains("repetir o número"));
        remover(tela, "table", 0, "0010", "removeButton", "saveButton");
        clicar(tela, "closeButton");
        // The setup's 0001 and 0011 remain.
        assertEquals(2L, ler("select count(a) from Acao a"));
        assertEquals("Atividade", ler("select a.tipoAcao.descricao from Acao a where a.numero = '0011'"));
    }

    @Test(timeout = 60000)
    public void dotacao() throws Exception {
        DotacaoPanel tela = abrir(DotacaoPanel::new);
        // Each of the first nine combos found in dataPanel is paired with item 0, as the
        // field/value array that preencher takes.
        List<JComboBox> combos = todos((JPanel) campo(tela, "dataPanel"), JComboBox.class);
        Object[] classificacao = new Object[18];
        for (int i = 0; i < 9; i++) {
            classificacao[2 * i] = combos.get(i);
            classificacao[2 * i + 1] = 0;
        }
        for (String c : new String[]{"319011", "319013"}) {
            clicar(tela, "newButton");
            // Index 17 holds the ninth combo's item: 0 for 319011 and 1 for 319013.
            classificacao[17] = c.endsWith("11") ? 0 : 1;
            preencher(tela, classificacao);
            // The value is typed with a decimal comma; 1500,50 is stored as 1500.50.
            preencher(tela, "txtClassificacao", c, "txtValorOrcado", "1500,50");
            clicar(tela, "saveButton");
            // No message dialog may be left open after a good save.
            assertNull(mensagemAberta());
        }
        // A new dotação's atualizado starts equal to its orçado.
        assertEquals(new BigDecimal("1500.50"), ler("select d.valorAtualizado from Dotacao d where d.classificacao = '319011'"));
        clicar(tela, "newButton");
        preencher(tela, classificacao);
        // newButton was already clicked and the combos filled, so recusar gets null for it; 319013
        // now exists and must be refused.
        assertTrue(recusar(tela, null, "saveButton", "refreshButton", "txtClassificacao", "319013", "txtValorOrcado", "1").contains("Já existe uma dotação"));
        // With no save button given, the removal asks for confirmation; the answer Sim follows and
        // the message names the classification.
        remover(tela, "table", 5, "319011", "removeButton", null);
        assertTrue(responder("Sim").contains("319011"));
        clicar(tela, "closeButton");
        assertEquals(0L, ler("select count(d) from Dotacao d where d.classificacao = '319011'"));
        assertEquals(1L, ler("select count(d) from Dotacao d where d.classificacao = '319013'"));
    }

    /** Dotações só na competência inicial da UG: fora dela a tela recusa Novo e o controlador recusa a gravação. */
    @Test(timeout = 60000)
    public void dotacaoSoNaCompetenciaInicial() throws Exception {
        // Month 2 is outside the initial competence; the finally block puts month 1 back so later
        // tests sharing this static state run in the first month.
        MainWindow.unidadeGestora.setMesReferencia((short) 2);
        try {
            DotacaoPanel tela = abrir(DotacaoPanel::new);
            clicar(tela, "newButton");
            assertTrue(responder("OK").contains("fora da competência inicial"));
            clicar(tela, "closeButton");
            // Checks the same rule below the screen: the editor must refuse a dotação whose month
            // is 2.
            DotacaoEditor editor = new DotacaoEditor();
            editor.setDotacao(dotacao("319099"));
            editor.getDotacao().setMesReferencia((short) 2);
            assertTrue(editor.validate().contains("fora da competência inicial"));
        } finally {
            MainWindow.unidadeGestora.setMesReferencia((short) 1);
        }
    }

    /** Saldo da dotação: valor atualizado = orçado + suplementações - anulações, recalculado por recalculateAll. */
    @Test(timeout = 60000)
    public void saldoDaDotacaoRecalculado() throws Exception {
        Dotacao d = dotacao("319092");
        Decreto decreto = gravar(Decreto.class, "ano", (short) 2011, "numeroDecreto", "00000092", "numeroLei", "92", "dataDecreto", new Date());
        for (Object[] a : new Object[][]{{suplementacao, "200.00"}, {anulacao, "50.00"}}) {
            gravar(AtualizacaoOrcamentaria.class, "ano", (short) 2011, "decreto", decreto, "dotacao", d, "tipoAlteracaoOrcamentaria", a[0], "valor", new BigDecimal((String) a[1]));
        }
        // With 1000.00 orçado, +200.00 suplementação and -50.00 anulação, the recalculated value
        // is 1150.00.
        new DotacaoEditor().recalculateAll();
        assertEquals(new BigDecimal("1150.00"), valorAtualizado(d));
    }

    /** Decreto com duas atualizações orçamentárias; remover uma desfaz o seu efeito na dotação. */
    @Test(timeout = 90000)
    public void decretoComAtualizacoes() throws Exception {
        Dotacao d = dotacao("319091");
        DecretoFrame tela = abrirFrame(DecretoFrame::new);
        // Two decrees, 101 and 102, stored padded to eight digits.
        incluir(tela, "newButton", "saveButton", "txtNumeroDecreto", "101", "dpDataDecreto", new Date(), "txtNumeroLei", "55");
        incluir(tela, "newButton", "saveButton", "txtNumeroDecreto", "102", "dpDataDecreto", new Date(), "txtNumeroLei", "56");
        // No date is given, so the save is refused with a message about the decree date.
        assertTrue(recusar(tela, "newButton", "saveButton", "refreshButton", "txtNumeroDecreto", "103", "txtNumeroLei", "57").contains("data do decreto"));
        remover(tela, "table", 1, "00000102", "removeButton", "saveButton");
        selecionar(tela, "table", 1, "00000101");
        // Opens the updates of decree 00000101; the dialog is reached through its static instance.
        clicar(tela, "btnAtualizacoes");
        AtualizacaoOrcamentariaDialog atualizacoes = AtualizacaoOrcamentariaDialog.instance;
        JComboBox dotacoes = campo(atualizacoes, "comboDotacao");
        // Finds the combo position of the dotação written above by comparing ids, without assuming
        // the list order.
        int linhaDotacao = 0;
        while (!((Dotacao) dotacoes.getItemAt(linhaDotacao)).getIdDotacao().equals(d.getIdDotacao())) {
            linhaDotacao++;
        }
        // Type item 0 acts as suplementação and item 1 as anulação, as the expected 1000.00 +
        // 200.00 - 50.00 = 1150.00 shows.
        incluir(atualizacoes, "buttonNovo", "buttonSalvar", "fieldValor", "200,00", "comboDotacao", linhaDotacao, "comboTipoAlteracao", 0);
        incluir(atualizacoes, "buttonNovo", "buttonSalvar", "fieldValor", "50,00", "comboDotacao", linhaDotacao, "comboTipoAlteracao", 1);
        assertEquals(new BigDecimal("1150.00"), valorAtualizado(d));
        // Removing the 50.00 row, found in column 3, undoes the anulação: 1150.00 + 50.00 =
        // 1200.00.
        remover(atualizacoes, "table", 3, new BigDecimal("50.00"), "buttonRemover", "buttonSalvar");
        clicar(atualizacoes, "buttonFechar");
        clicar(tela, "closeButton");
        // Closing the frame must clear its static instance.
        assertNull(DecretoFrame.instance);
        assertEquals(new BigDecimal("1200.00"), valorAtualizado(d));
        // The 200.00 update is the one left, and it stays linked to decree 00000101.
        assertEquals("00000101", ler("select a.decreto.numeroDecreto from AtualizacaoOrcamentaria a where a.dotacao.idDotacao = " + d.getIdDotacao()));
    }

    /** Alterar o valor de uma atualização já gravada muda a dotação só pela diferença. */
    @Test(timeout = 60000)
    public void alterarAtualizacaoAplicaSoADiferenca() throws Exception {
        Dotacao d = dotacao("319093");
        // Drives the controller without a screen; the transaction of its entity manager is begun
        // first.
        AtualizacaoOrcamentariaController controller = new AtualizacaoOrcamentariaController();
        controller.getEntityManager().getTransaction().begin();
        controller.setDecreto(gravar(Decreto.class, "ano", (short) 2011, "numeroDecreto", "00000093", "numeroLei", "93", "dataDecreto", new Date()));
        controller.setAtualizacaoOrcamentaria(new AtualizacaoOrcamentaria());
        controller.applyCurrentCompetencia();
        // The dotação is fetched through the controller's entity manager, so it belongs to the
        // same persistence context as the update.
        controller.getAtualizacaoOrcamentaria().setDotacao(controller.getEntityManager().find(Dotacao.class, d.getIdDotacao()));
        controller.getAtualizacaoOrcamentaria().setTipoAlteracaoOrcamentaria(anulacao);
        controller.getAtualizacaoOrcamentaria().setValor(new BigDecimal("100.00"));
        // Saving 100.00 and then 30.00 on the same update must leave 1000.00 - 30.00 = 970.00, not
        // 1000.00 - 100.00 - 30.00 = 870.00.
        controller.save();
        controller.getAtualizacaoOrcamentaria().setValor(new BigDecimal("30.00"));
        controller.save();
        assertEquals(new BigDecimal("970.00"), valorAtualizado(d));
    }
}
