/*
 * Exercises the Relatórios menu of a real MainWindow against the embedded database of one gestora
 * unit, and reads each generated report back as plain text. abrirUG sets the reference month to 3
 * in memory and in UGESTORA. It then gives every empty TCE table a default row (semear) and
 * inserts the February and March rows (dados), and only after that builds the window. Each test
 * calls relatorio, which clicks a menu item, fills the parameter screen, waits for the Jasper
 * viewer and joins the report texts. conferir then checks those texts for March and January. The
 * connection and window are static, so all tests of the class share one set of data written once
 * by the @BeforeClass method.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import static br.gov.pi.tce.sagres.TelaTeste.campo;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.preencher;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static br.gov.pi.tce.sagres.TelaTeste.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;

import java.awt.Component;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Menu Relatórios, clicado na MainWindow: cada relatório é preenchido no banco da UG com dados de
 * fevereiro e março de 2011 e lido do .jrprint que o ExibeRelThread grava antes de abrir o visualizador.
 */
public class RelatoriosTest {

    /**
     * Shared JDBC connection to MainWindow.dbUrl; semear, linha and dados do every insert through
     * it.
     */
    private static Connection con;
    /**
     * Built on the event thread only after all rows exist; relatorio reaches its menuRelatorios
     * field through campo.
     */
    private static MainWindow janela;

    @BeforeClass
    public static void abrirUG() throws Exception {
        // The Brazilian locale makes amounts come out as "1.234,56" and dates as "01/12/2011",
        // which is the format every expected string in the tests uses.
        Locale.setDefault(new Locale("pt", "BR"));
        BaseTeste.abrirUG();
        Login.configDB = new ConfigDB();
        Login.configDB.setBancoEmbutido(true);
        // The reference month is set both on the in-memory unit and, by the next statements, in
        // TCE.UGESTORA, so the window and the database agree on March.
        MainWindow.unidadeGestora.setMesReferencia((short) 3);
        con = DriverManager.getConnection(MainWindow.dbUrl);
        con.createStatement().executeUpdate("UPDATE TCE.UGESTORA SET DT_MESREFERENCIA = 3");
        semear();
        dados();
        // Created last, on the event dispatch thread, so the window starts with the seeded data
        // already present.
        naEdt(() -> janela = new MainWindow(MainWindow.entityManagerFactory, MainWindow.unidadeGestora, "teste"));
    }

    /** Uma linha padrão (id 1) em cada tabela vazia, para as chaves estrangeiras que os dados não dão. */
    private static void semear() throws Exception {
        // Names of every table in schema TCE; a name leaves this list once the table is known to
        // have at least one row.
        List<String> tabelas = new ArrayList<>();
        try (ResultSet rs = con.getMetaData().getTables(null, "TCE", null, new String[] {"TABLE"})) {
            while (rs.next()) {
                tabelas.add(rs.getString("TABLE_NAME"));
            }
        }
        tabelas.remove("SALDOCONTABILANALITICO"); // os saldos são gerados pelo GeradorSaldos
        // At most 10 passes. A default row whose foreign key points at a still-empty table fails,
        // so that table waits for a later pass. The 10 passes therefore bound how deep the chain
        // of parent tables may be.
        for (int volta = 0; volta < 10 && !tabelas.isEmpty(); volta++) {
            // Iterates over a copy because tables are removed from tabelas inside the loop.
            for (String t : new ArrayList<>(tabelas)) {
                try {
                    ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM TCE." + t);
                    rs.next();
                    // Only empty tables get a row; a table that already holds rows is left as is
                    // but still counts as done.
                    if (rs.getInt(1) == 0) {
                        linha(t);
                    }
                    // Reached only when the count and any insert succeeded; on SQLException the
                    // table stays listed for the next pass.
                    tabelas.remove(t);
                } catch (SQLException e) {
                    // a tabela pai ainda não tem linha: tenta na volta seguinte
                }
            }
        }
        // Comparing against "[]" makes a failure message name the tables still without a row after
        // 10 passes.
        assertEquals("tabelas sem linha padrão", "[]", tabelas.toString());
    }

    /**
     * Grava uma linha: as colunas dadas (nome, valor, ...) e, nas obrigatórias não dadas, 1 (chaves
     * estrangeiras e números), '1' (textos), 0 (valores), 2011 (anos), 12 (meses). Devolve o id novo.
     */
    private static int linha(String tabela, Object... pares) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        // Only the first primary-key column is read, so the id logic relies on a single-column
        // key.
        String pk;
        try (ResultSet rs = md.getPrimaryKeys(null, "TCE", tabela)) {
            rs.next();
            pk = rs.getString("COLUMN_NAME");
        }
        // The new id is MAX+1, or 1 on an empty table thanks to COALESCE. semear's default rows
        // therefore get id 1, and dados's February and March rows in the same table get 2 and 3.
        // That is why later calls pass literal ids such as ID_PROGRAMA 2 or ID_CADASTROCONTAS 3.
        ResultSet max = con.createStatement().executeQuery("SELECT COALESCE(MAX(" + pk + "), 0) + 1 FROM TCE." + tabela);
        max.next();
        // Insertion order is kept, so the column list, the "?" placeholders and setObject stay
        // aligned. A later put on an existing column replaces its value without moving it.
        Map<String, Object> valores = new LinkedHashMap<>();
        valores.put(pk, max.getInt(1));
        try (ResultSet rs = md.getColumns(null, "TCE", tabela, null)) {
            while (rs.next()) {
                String c = rs.getString("COLUMN_NAME");
                int t = rs.getInt("DATA_TYPE");
                // NULLABLE 0 is DatabaseMetaData.columnNoNulls: only NOT NULL columns other than
                // the key get defaults, and nullable columns are left out of the INSERT unless
                // passed in pares.
                if (rs.getInt("NULLABLE") == 0 && !c.equals(pk)) {
                    // Name prefixes win over the type: any DT_ANO column gets 2011 and any DT_MES
                    // column gets 12. The final fallback 1 makes default foreign keys point at
                    // semear's id-1 rows.
                    valores.put(c, c.startsWith("DT_ANO") ? 2011 : c.startsWith("DT_MES") ? 12
                            : t == Types.VARCHAR || t == Types.CHAR ? "1" : t == Types.DATE || t == Types.TIMESTAMP
                            ? Timestamp.valueOf("2011-12-01 00:00:00") : t == Types.NUMERIC || t == Types.DECIMAL ? BigDecimal.ZERO : 1);
                }
            }
        }
        // Pairs are applied after the defaults, so they override them. A Double goes through
        // BigDecimal.valueOf, so 1234.56 is stored as 1234.56 and not as its binary expansion.
        for (int i = 0; i < pares.length; i += 2) {
            valores.put((String) pares[i], pares[i + 1] instanceof Double ? BigDecimal.valueOf((Double) pares[i + 1]) : pares[i + 1]);
        }
        String colunas = String.join(", ", valores.keySet());
        PreparedStatement ps = con.prepareStatement("INSERT INTO TCE." + tabela + " (" + colunas + ") VALUES ("
                + String.join(", ", Collections.nCopies(valores.size(), "?")) + ")");
        int i = 1;
        for (Object v : valores.values()) {
            ps.setObject(i++, v);
        }
        ps.executeUpdate();
        // Returns the id computed from MAX unless a pair overwrote the key column.
        return (Integer) valores.get(pk);
    }

    /** Dados de fevereiro (FEV) e março (MAR) de 2011. */
    private static void dados() throws Exception {
        // Code 201002 with description "ADM MAR" is the row the Unidades Gestoras Administrativas
        // case expects in both months.
        linha("UGESTORAADM", "NU_CODUGESTORAADM", "201002", "DE_CODUGESTORAADM", "ADM MAR");
        // Month 2 then month 3. Descriptions end in FEV or MAR so conferir can spot February rows,
        // and codes embed the month digit: "0" + 3 + "001" gives "03001".
        for (int mes = 2; mes <= 3; mes++) {
            String m = mes == 2 ? "FEV" : "MAR";
            linha("UNIDADEORCAMENTARIA", "DT_MESREFERENCIA", mes, "NU_UNORCAMENTARIA", "0" + mes + "001", "DE_UORCAMENTARIA", "UO " + m);
            linha("PROGRAMA", "DT_MESREFERENCIA", mes, "NU_PROGRAMA", "000" + mes, "DE_PROGRAMA", "PROGRAMA " + m);
            linha("ACAO", "DT_MESREFERENCIA", mes, "NU_ACAO", "100" + mes, "DE_ACAO", "ACAO " + m);
            linha("CADASTROCONTA", "DT_MESREFERENCIA", mes, "NU_CONTA", mes + "222", "DE_CONTA", "CONTA " + m);
            // The inner linha calls run first and their returned ids become the foreign keys. The
            // account number "2" + mes is "23" for March, which shows up in the expected
            // "R03|23|1".
            linha("RELACIONAMENTORECEITAEXTRA", "DT_MESREFERENCIA", mes, "ID_ELENCOCONTAS", linha("ELENCOCONTA", "NU_CONTACONTABIL", "2" + mes), "ID_CODRECEITAEXTRA",
                    linha("CODIGO_RECEITAEXTRA", "NU_ITEMRECEITAEXTRATCE", "R0" + mes, "DE_ITEMRECEITAEXTRATCE", "RECEITA EXTRA " + m));
            linha("RELACIONAMENTODESPESAEXTRA", "DT_MESREFERENCIA", mes, "ID_ELENCOCONTAS", linha("ELENCOCONTA", "NU_CONTACONTABIL", "3" + mes), "ID_CODDESPESASEXTRA",
                    linha("CODIGO_DESPESAEXTRA", "NU_ITEMDESPESAEXTRATCE", "D0" + mes, "DE_ITEMDESPESAEXTRATCE", "DESPESA EXTRA " + m));
            int agente = linha("AGENTEPOLITICO", "DT_MESREFERENCIA", mes, "NO_AGENTEPOLITICO", "AGENTE " + m);
            linha("ORDENADOR", "DT_MESREFERENCIA", mes, "ID_AGENTEPOLITICO", agente);
            // 10 * mes + 7 gives 27 for February and 37 for March; conferir rejects "|27|" in
            // March-only reports.
            linha("DADOSESTATISTICOS", "DT_MESREFERENCIA", mes, "IN_NUMHOSPITAIS", mes * 10 + 7);
        }
        int iptu = linha("CODIGO_RECEITAORCAMENTARIA", "NU_RECEITAORCTCE", "11120200", "DE_RECEITAORCTCE", "IPTU");
        int fpm = linha("CODIGO_RECEITAORCAMENTARIA", "NU_RECEITAORCTCE", "17210100", "DE_RECEITAORCTCE", "FPM");
        int relFev = linha("RELACIONAMENTORECEITAORCAMENTARIA", "DT_MESREFERENCIA", 2, "ID_CODRECORCAMENTARIA", iptu,
                "NU_RECORCAMENTARIAUG", "11120200", "DE_RECEITAORCUG", "IPTU DA UG");
        int relMar = linha("RELACIONAMENTORECEITAORCAMENTARIA", "DT_MESREFERENCIA", 3, "ID_CODRECORCAMENTARIA", fpm,
                "NU_RECORCAMENTARIAUG", "17210100", "DE_RECEITAORCUG", "FPM DA UG");
        linha("PREVISAORECEITA", "DT_MESREFERENCIA", 2, "ID_RELRECEITAORCAMENTARIA", relFev, "VL_PREVISTO", 100.0);
        linha("PREVISAORECEITA", "DT_MESREFERENCIA", 3, "ID_RELRECEITAORCAMENTARIA", relMar, "VL_PREVISTO", 1234.56);
        int estornoReceita = linha("TIPO_RECEITA_LANCADA", "NU_TIPORECEITALANCADA", 2, "DE_TIPORECEITALANCADA", "ESTORNO");
        // Type 1 is the default row and estornoReceita is the "ESTORNO" type. In March, 300 minus
        // the 50 estorno is the expected 250,00 for the month. Adding February's 100 on the same
        // FPM relationship gives 350,00.
        linha("RECEITAORCAMENTARIA", "DT_MESREFERENCIA", 2, "ID_RELRECEITAORCAMENTARIA", relFev, "VL_LANCAMENTOORC", 200.0, "ID_TIPORECEITALANCADA", 1);
        linha("RECEITAORCAMENTARIA", "DT_MESREFERENCIA", 2, "ID_RELRECEITAORCAMENTARIA", relMar, "VL_LANCAMENTOORC", 100.0, "ID_TIPORECEITALANCADA", 1);
        linha("RECEITAORCAMENTARIA", "DT_MESREFERENCIA", 3, "ID_RELRECEITAORCAMENTARIA", relMar, "VL_LANCAMENTOORC", 300.0, "ID_TIPORECEITALANCADA", 1);
        linha("RECEITAORCAMENTARIA", "DT_MESREFERENCIA", 3, "ID_RELRECEITAORCAMENTARIA", relMar, "VL_LANCAMENTOORC", 50.0,
                "ID_TIPORECEITALANCADA", estornoReceita);
        // Relationship ids 2 and 3 are the February and March rows created in the loop; id 1 is
        // semear's default.
        linha("RECEITAEXTRA", "DT_MESREFERENCIA", 2, "VL_LANCAMENTOEXTRA", 40.0, "ID_RELACIONAMENTORECEITAEXTRA", 2);
        linha("RECEITAEXTRA", "DT_MESREFERENCIA", 3, "VL_LANCAMENTOEXTRA", 60.0, "ID_RELACIONAMENTORECEITAEXTRA", 3);
        linha("RECEITAEXTRA", "DT_MESREFERENCIA", 3, "VL_LANCAMENTOEXTRA", 15.25, "ID_RELACIONAMENTORECEITAEXTRA", 3,
                "ID_TIPORECEITALANCADA", estornoReceita);
        linha("DESPESAEXTRA", "DT_MESREFERENCIA", 2, "VL_LANCAMENTOEXTRA", 41.0, "ID_RELACIONAMENTODESPESAEXTRA", 2);
        linha("DESPESAEXTRA", "DT_MESREFERENCIA", 3, "VL_LANCAMENTOEXTRA", 70.0, "ID_RELACIONAMENTODESPESAEXTRA", 3);
        linha("SALDOMENSAL", "DT_MESREFERENCIA", 2, "VL_SALDO", 900.0, "ID_CADASTROCONTAS", 2);
        int saldoMar = linha("SALDOMENSAL", "DT_MESREFERENCIA", 3, "VL_SALDO", 1500.0, "ID_CADASTROCONTAS", 3);
        linha("CONCILIACAOBANCARIA", "DT_MESREFERENCIA", 3, "ID_SALDOMENSAL", saldoMar, "VL_CONCILIADO", 100.0);
        // A second reconciliation of March's balance, with its own sequence number and a
        // TIPO_CONCILIACAO row created inline.
        linha("CONCILIACAOBANCARIA", "DT_MESREFERENCIA", 3, "ID_SALDOMENSAL", saldoMar, "VL_CONCILIADO", 30.0, "NU_SEQUENCIAL", 2,
                "ID_TIPOCONCILIACAO", linha("TIPO_CONCILIACAO", "NU_TIPOCONCILIACAO", 4));
        // despesa orçamentária: dotações, empenhos, pagamentos e estornos
        int d2 = linha("DOTACAO", "DT_MESREFERENCIA", 2, "NU_CLASSIFICACAO", "319002", "VL_ORCADO", 500.0, "ID_PROGRAMA", 2);
        // d3 and d3b are both March allocations. d3b also points at ACAO id 3, which yields
        // "0003|1003|ACAO MAR" in the Quadro de Detalhamento case.
        int d3 = linha("DOTACAO", "DT_MESREFERENCIA", 3, "NU_CLASSIFICACAO", "319003", "VL_ORCADO", 1000.0, "ID_PROGRAMA", 3);
        int d3b = linha("DOTACAO", "DT_MESREFERENCIA", 3, "NU_CLASSIFICACAO", "339003", "VL_ORCADO", 250.5, "ID_PROGRAMA", 3, "ID_ACAO", 3);
        int fonte = linha("TIPO_FONTERECURSOORCAMENTARIA", "NU_TIPOFONTERECURSOORC", 2, "DE_TIPOFONTERECURSOORC", "RECURSOS PROPRIOS");
        // e2 is February's commitment on d2; its payments of 150 in February and 300 in March feed
        // the per-month and cumulative paid columns.
        int e2 = linha("EMPENHO", "DT_MESREFERENCIA", 2, "NU_EMPENHO", "EMPFEV", "ID_DOTACAO", d2, "VL_EMPENHO", 800.0, "ID_FONTERECURSO", fonte);
        int e3 = linha("EMPENHO", "DT_MESREFERENCIA", 3, "NU_EMPENHO", "EMPMAR1", "ID_DOTACAO", d3, "VL_EMPENHO", 1000.0, "ID_FONTERECURSO", fonte);
        linha("EMPENHO", "DT_MESREFERENCIA", 3, "NU_EMPENHO", "EMPMAR2", "ID_DOTACAO", d3b, "VL_EMPENHO", 200.0, "ID_FONTERECURSO", fonte);
        linha("EMPENHOESTORNO", "DT_MESREFERENCIA", 3, "ID_EMPENHO", e3, "VL_ESTORNO", 50.0);
        linha("PAGAMENTO", "DT_MESREFERENCIA", 2, "ID_EMPENHOS", e2, "VL_PAGAMENTO", 150.0);
        linha("PAGAMENTO", "DT_MESREFERENCIA", 3, "ID_EMPENHOS", e2, "VL_PAGAMENTO", 300.0, "NU_PARCELA", "2");
        linha("PAGAMENTO", "DT_MESREFERENCIA", 3, "ID_EMPENHOS", e3, "VL_PAGAMENTO", 600.0);
        linha("PAGAMENTOESTORNO", "DT_MESREFERENCIA", 3, "ID_EMPENHO", e3, "VL_ESTORNOPAGAMENTO", 100.0);
        linha("LIQUIDACAO", "DT_MESREFERENCIA", 3, "ID_EMPENHOS", e3, "VL_LIQUIDA", 700.0);
        linha("ATUALIZACAO_ORCAMENTARIA", "DT_MESREFERENCIA", 3, "ID_DOTACAO", d3, "VL_ALTERACAO", 300.0);
        linha("ATUALIZACAO_ORCAMENTARIA", "DT_MESREFERENCIA", 2, "ID_DOTACAO", d3, "VL_ALTERACAO", 80.0,
                "ID_TIPOALTERACAO", linha("TIPO_ALTERACAOORCAMENTARIA", "NU_TIPOALTERACAO", 11));
        linha("ATUALIZACAO_ORCAMENTARIA", "DT_MESREFERENCIA", 2, "ID_DOTACAO", d2, "VL_ALTERACAO", 40.0,
                "ID_TIPOALTERACAO", linha("TIPO_ALTERACAOORCAMENTARIA", "NU_TIPOALTERACAO", 6));
        // Worked numbers for Restos a Pagar: RP FEV 400 with 150 paid and a 20 estorno gives
        // "400,00|130,00|270,00". RP MAR 600 with 100 cancelled gives 500,00.
        int r2 = linha("RESTOINSCRITO", "DT_MESREFERENCIA", 2, "NU_EMPENHO", "RP FEV", "VL_EMPENHO", 400.0);
        int r3 = linha("RESTOINSCRITO", "DT_MESREFERENCIA", 3, "NU_EMPENHO", "RP MAR", "VL_EMPENHO", 600.0);
        linha("CANCELAMENTORESTO", "DT_MESREFERENCIA", 3, "ID_RESTOSINSCRITOS", r3, "VL_CANCELRESTO", 100.0);
        linha("PAGAMENTORESTO", "DT_MESREFERENCIA", 3, "ID_RESTOSINSCRITOS", r2, "VL_PAGAMENTO", 150.0);
        linha("PAGAMENTORESTOESTORNO", "DT_MESREFERENCIA", 3, "ID_RESTOSINSCRITOS", r2, "VL_ESTORNO", 20.0);
        // fornecedores
        int pi = linha("CODIGO_UF", "DE_UF", "PI", "NM_UF", "Piauí");
        // Teresina and Parnaíba belong to the PI row, and Fortaleza to a separate CE row, as the
        // fornecedores test needs.
        linha("FORNECEDOR", "NU_CPFCNPJ", "2", "NO_FORNECEDOR", "FORNECEDOR TERESINA", "DE_MUNICIPIO", "Teresina", "ID_CODIGOUF", pi);
        linha("FORNECEDOR", "NU_CPFCNPJ", "3", "NO_FORNECEDOR", "FORNECEDOR PARNAIBA", "DE_MUNICIPIO", "Parnaíba", "ID_CODIGOUF", pi);
        linha("FORNECEDOR", "NU_CPFCNPJ", "4", "NO_FORNECEDOR", "FORNECEDOR FORTALEZA", "DE_MUNICIPIO", "Fortaleza",
                "ID_CODIGOUF", linha("CODIGO_UF", "DE_UF", "CE", "NM_UF", "Ceará"));
        // contabilidade: conta sintética 1 (a linha padrão), analíticas 11 e 12
        con.createStatement().executeUpdate("UPDATE TCE.ELENCOCONTA SET ST_ESCRITURADA = 0, DE_CONTACONTABIL = 'ATIVO' WHERE ID_ELENCOCONTAS = 1");
        // The default account id 1 was renamed ATIVO just above; CAIXA and BANCOS are the accounts
        // whose balances the demonstrativoAnalitico test checks.
        int caixa = linha("ELENCOCONTA", "NU_CONTACONTABIL", "11", "DE_CONTACONTABIL", "CAIXA");
        int bancos = linha("ELENCOCONTA", "NU_CONTACONTABIL", "12", "DE_CONTACONTABIL", "BANCOS");
        int credito = linha("TIPO_NATUREZA", "NU_TIPONATUREZA", 2, "DE_TIPONATUREZA", "CREDITO");
        int movimento = linha("TIPO_MOVIMENTOCONTABIL", "NU_MOVIMENTOCONTABIL", 2, "DE_MOVIMENTOCONTABIL", "MOVIMENTO");
        // Each row holds month, movement type id, account id, nature id and value; 1 means the
        // default row. For example, {3, movimento, bancos, credito, 20.0} is March's 20,00 credit
        // on BANCOS.
        Object[][] lancamentos = {{1, 1, caixa, 1, 1000.0}, {2, movimento, caixa, credito, 300.0}, {2, movimento, bancos, 1, 300.0},
            {3, movimento, caixa, 1, 50.0}, {3, movimento, bancos, credito, 20.0}};
        for (Object[] l : lancamentos) {
            // Each item gets its own LANCAMENTOCONTABIL header, inserted first by the inner call.
            // Its number joins the account id, month and nature id.
            linha("LANCAMENTOCONTABILITEM", "DT_MESREFERENCIA", l[0], "ID_ELENCOCONTAS", l[2], "ID_TIPONATUREZA", l[3], "VL_LANCAMENTO", l[4],
                    "ID_LANCAMENTOCONTABIL", linha("LANCAMENTOCONTABIL", "DT_MESREFERENCIA", l[0], "ID_TIPOMOVIMENTOCONTABIL", l[1], "NU_LANCAMENTO", "L" + l[2] + l[0] + l[3]));
        }
    }

    /**
     * Clica no item do menu Relatórios; havendo tela, escolhe a competência (mês) e os campos dados e
     * clica em Visualizar. Espera o visualizador e devolve os textos do relatório, separados por '|'.
     */
    private static String relatorio(String item, int mes, Object... campos) throws Exception {
        // procurar also walks submenus, so the item text alone finds it at any depth.
        JMenuItem menu = procurar(campo(janela, "menuRelatorios"), item);
        // invokeLater keeps the test thread free to poll for the windows the click opens.
        SwingUtilities.invokeLater(menu::doClick);
        BasePanel tela = null;
        // Tabelas Internas opens the viewer with no parameter screen, so tela stays null and no
        // fields are filled or closed.
        if (!item.equals("Tabelas Internas")) {
            // Polls up to 200 times 50 ms, about 10 s, for a showing JFrame whose content pane is
            // a BasePanel.
            for (int i = 0; i < 200 && tela == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getContentPane() instanceof BasePanel) {
                        tela = (BasePanel) ((JFrame) w).getContentPane();
                    }
                }
            }
            // The month picks a combo index: March (3) selects index 2 and January selects index
            // 0.
            preencher(tela, "competenciaCombo", mes - 1);
            // The remaining arguments are field name and value pairs, such as "cidadeField",
            // "teres".
            preencher(tela, campos);
            clicar(tela, "printButton");
        }
        JasperViewer viewer = null;
        // Waits up to 600 times 50 ms, about 30 s, for the JasperViewer to show.
        for (int i = 0; i < 600 && viewer == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                viewer = w.isShowing() && w instanceof JasperViewer ? (JasperViewer) w : viewer;
            }
            // About once a second (every 20th pass), the assertion requires responder("OK") to
            // return null. Otherwise the test fails with the report name instead of waiting out
            // the full timeout.
            if (i % 20 == 19) {
                assertNull("erro ao gerar " + item, responder("OK"));
            }
        }
        // Reads the JRViewer's viewerContext field to reach the JasperPrint actually displayed.
        JRViewerController controle = campo(todos(viewer.getContentPane(), JRViewer.class).get(0), "viewerContext");
        // Starting with '|' and appending '|' after each text puts bars on both sides of every
        // text. Tests can then match whole values, and "|37|" never matches inside "137".
        StringBuilder texto = new StringBuilder("|");
        for (JRPrintPage pagina : controle.getJasperPrint().getPages()) {
            for (JRPrintElement e : pagina.getElements()) {
                // Only text elements count, in page order and then element order; other elements
                // add nothing.
                texto.append(e instanceof JRPrintText ? ((JRPrintText) e).getFullText() + "|" : "");
            }
        }
        JasperViewer v = viewer;
        naEdt(v::dispose);
        // Closing the parameter screen leaves no BasePanel frame showing, so the next call's
        // search cannot pick up a stale one.
        if (tela != null) {
            clicar(tela, "closeButton");
        }
        return texto.toString();
    }

    /**
     * Depth-first search that returns the first item whose text matches, or null. A submenu's own
     * text is never compared, only the items found inside it.
     */
    private static JMenuItem procurar(JMenu menu, String texto) {
        for (Component c : menu.getMenuComponents()) {
            JMenuItem achado = c instanceof JMenu ? procurar((JMenu) c, texto) : c instanceof JMenuItem ? (JMenuItem) c : null;
            if (achado != null && texto.equals(achado.getText())) {
                return achado;
            }
        }
        return null;
    }

    /**
     * Cada caso: item do menu, textos seguidos do relatório de 03/2011 (sem os dados de fevereiro, se
     * soMarco) e, se dados, os de 01/2011 (sem eles, 01/2011 não tem o primeiro texto do caso: relatório vazio).
     */
    private static void conferir(boolean soMarco, String[][] casos) throws Exception {
        for (String[] caso : casos) {
            String marco = relatorio(caso[0], 3);
            // The March report must carry "Competência: 3/2011" and the exact caso[1] sequence.
            // When soMarco is true, it must also contain neither "FEV" nor February's hospital
            // count "|27|".
            assertTrue(caso[0] + ": " + marco, marco.contains("|Competência: 3/2011|") && marco.contains("|" + caso[1] + "|")
                    && !(soMarco && (marco.contains("FEV") || marco.contains("|27|"))));
            String janeiro = relatorio(caso[0], 1);
            // For January, a third element must appear. Without one, the first text of caso[1]
            // must be absent, e.g. "03001" for Unidades Orçamentárias.
            assertTrue(caso[0] + ": " + janeiro, caso.length > 2 ? janeiro.contains("|" + caso[2] + "|")
                    : !janeiro.contains("|" + caso[1].split("\\|")[0] + "|"));
        }
    }

    /** Relatórios da consulta da MainWindow, filtrada pela competência (e o da consulta "Sim", sem filtro). */
    @Test
    public void relatoriosFiltradosPelaCompetencia() throws Exception {
        conferir(true, new String[][] {
            {"Unidades Gestoras Administrativas", "201001|PREFEITURA MUNICIPAL DE TESTE|201002|ADM MAR", "201002|ADM MAR"},
            {"Unidades Orçamentárias", "03001|UO MAR|1|Página 1"},
            {"Programas", "0003|PROGRAMA MAR|Página 1"},
            {"Ações", "1003|ACAO MAR|Página 1"},
            {"Contas Bancárias", "3222|CONTA MAR|Página 1"},
            {"Códigos de Receita Orçamentária", "17210100|FPM|17210100|FPM DA UG|Página 1"},
            {"Códigos de Receita Extra - Orçamentária", "R03|RECEITA EXTRA MAR|23|1|Página 1"},
            {"Códigos de Despesa Extra - Orçamentária", "D03|DESPESA EXTRA MAR|33|1|Página 1"},
            {"Agentes Políticos", "AGENTE MAR|1||||Página 1"},
            {"Ordenadores de Despesa", "AGENTE MAR||01/12/2011||Página 1"},
            {"Receita Prevista", "17210100|FPM|Transferências Correntes|1.234,56|Total|1.234,56"},
            {"Dados Estatísticos", "Hospitais:|37"},
            {"Quadro de Detalhamento da Despesa", "1.1.1.1|1|1.000,00|1|1|1|0003|1003|ACAO MAR|1.1.1.1|1|250,50|Total|1.250,50"},
            {"Receita Extra - Orçamentária", "R03|23|1|1|60,00|R03|23|1|2|15,25|Total|75,25"},
            {"Despesa Extra - Orçamentária", "D03|33|1|1|70,00|Total|70,00"},
            {"Saldo Mensal", "3222|CONTA MAR|1.500,00|70,00|Total|1.500,00|70,00"}});
    }

    /** Relatórios das consultas de ReportQueries/RevenueQueries para o mês (e até o mês) escolhido. */
    @Test
    public void relatoriosDasConsultasDoMes() throws Exception {
        // soMarco is false because these reports also sum months before March, so February
        // descriptions may legitimately appear.
        conferir(false, new String[][] {
            {"Receita Orçamentária", "17210100|FPM DA UG|1.234,56|250,00|50,00|350,00|50,00|Total|1.234,56|250,00|50,00|350,00|50,00"},
            {"Relação de Empenhos", "EMPMAR2|1|1|1|0003|1003|339003|200,00|0,00|0,00|0,00|EMPMAR1|1|1|1|0003|1|319003|1.000,00|50,00|600,00"
                + "|100,00|Total|1.200,00|50,00|600,00|100,00"},
            {"Receita Arrecadada", "17210100|FPM|Transferências Correntes|250,00|Total|250,00"},
            {"Despesa Paga por Fonte de Recurso", "RECURSOS PROPRIOS|800,00|950,00|Total|800,00|950,00",
                "RECURSOS PROPRIOS|0,00|0,00|Total|0,00|0,00"},
            {"Atualizações Orçamentárias", "1|1|500,00|0,00|40,00|0,00|0,00|540,00|800,00|1|1|1.000,00|300,00|0,00|0,00|80,00|1.220,00|950,00"
                + "|Total|1.500,00|300,00|40,00|0,00|80,00|1.760,00|1.750,00"},
            {"Despesa Empenhada Paga no Mês", "319002|1|0,00|0,00|300,00|0,00|1|319003|1|1.000,00|50,00|600,00|100,00|1|339003|1|200,00|0,00"
                + "|0,00|0,00|Total|1.200,00|50,00|900,00|100,00", "Total|0,00|0,00|0,00|0,00"},
            {"Restos a Pagar", "RP FEV|1|1|1|1|1|1|400,00|130,00|270,00|RP MAR|1|1|1|1|1|1|500,00|0,00|500,00|Total|900,00|130,00|770,00"},
            {"Demonstrativo da Execução da Despesa Orçamentária", "319003|1.000,00|220,00|0,00|1.000,00|1.000,00|50,00|700,00|500,00|500,00"
                + "|450,00|1|339003|250,50|0,00|0,00|200,00|200,00|0,00|0,00|0,00|0,00|200,00|Total|1.750,50|260,00|0,00|1.200,00|2.000,00"
                + "|50,00|700,00|800,00|950,00|1.000,00", "Total|1.750,50|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00"}});
    }

    /** Relatórios que trazem a própria consulta (setTablesParams): Receita x Despesa, Demonstrativo Financeiro, Tabelas Internas. */
    @Test
    public void relatoriosComConsultaPropria() throws Exception {
        conferir(false, new String[][] {
            {"Receita Arrecadada e Despesa Empenhada", "11|Receitas Tributárias|0,00|200,00|17|Transferências Correntes|250,00|350,00"
                + "|Total da Receita|250,00|550,00|Despesa Empenhada|1|1|1.150,00|1.950,00|Total da Despesa|1.150,00|1.950,00"
                + "|Resultado (Receita - Despesa)|-900,00|-1.400,00"},
            {"Demonstrativo Financeiro", "Receita Orçamentária|250,00|Receita Extra-Orçamentária|44,75|Saldo do mês anterior|900,00"
                + "|Total dos Ingressos|1.194,75|DISPÊNDIOS|Despesa Orçamentária paga|800,00|Restos a Pagar pagos|130,00"
                + "|Despesa Extra-Orçamentária - 1|70,00|Saldo para o mês seguinte|1.500,00|Total dos Dispêndios|2.500,00"}});
        // The month argument is unused here because this item has no parameter screen.
        String tabelas = relatorio("Tabelas Internas", 0);
        assertTrue(tabelas, tabelas.contains("|Tabelas Internas|") && tabelas.contains("|PI|Piauí|"));
    }

    /** Demonstrativo Analítico: saldos gerados pelo GeradorSaldos até fevereiro e o movimento de março. */
    @Test
    public void demonstrativoAnalitico() throws Exception {
        // CAIXA opens at 1000 minus February's 300 credit, which is 700, and adds March's 50 to
        // reach 750. BANCOS opens at February's 300 and drops by March's 20 credit to 280. The
        // synthetic ATIVO line totals both.
        String texto = relatorio("Demonstrativo Analítico", 3);
        assertTrue(texto, texto.contains("|1|ATIVO (S)|1.000,00|0,00|50,00|20,00|1.030,00||11|CAIXA|700,00|0,00|50,00|0,00|750,00||12|BANCOS"
                + "|300,00|0,00|0,00|20,00|280,00|") && texto.contains("|Total das contas analíticas|1.000,00|0,00|50,00|20,00|1.030,00|0,00|"));
    }

    /** Fornecedores filtrados pelo município (parte do nome) e pelo estado. */
    @Test
    public void fornecedores() throws Exception {
        // "teres" is a lowercase fragment, so the filter must match part of "Teresina" regardless
        // of case.
        String teresina = relatorio("Fornecedores", 1, "cidadeField", "teres");
        assertTrue(teresina, teresina.contains("|FORNECEDOR TERESINA|") && !teresina.contains("PARNAIBA") && !teresina.contains("FORTALEZA"));
        // The assertions require the chosen state to keep both PI suppliers and drop the CE one.
        String piaui = relatorio("Fornecedores", 1, "estadoCombo", 3);
        assertTrue(piaui, piaui.contains("|FORNECEDOR PARNAIBA|") && piaui.contains("|FORNECEDOR TERESINA|") && !piaui.contains("FORTALEZA"));
    }
}
