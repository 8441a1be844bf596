/*
 * Swing panel where the user picks a month of the managing unit's reference year and gets a report
 * for it. A constructor stores the report name, the parameters, the base SQL and the filter column
 * names, then builds the layout and a twelve-entry month combo. Visualizar calls exibir(), which
 * copies the parameters and adds month, year and subreport folder. It then builds the SQL in
 * montarConsulta and hands it to an ExibeRelThread that drives the progress bar. The public
 * constructors set the static instance, and setNullReportDialog clears it.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.revenue.ReportQueries;
import br.gov.pi.tce.sagres.revenue.RevenueQueries;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Tela dos relatórios do menu Relatórios: o usuário escolhe a competência (mês/ano
 * do exercício da UG) e o relatório é preenchido com a consulta ao banco da UG.
 */
public class ReportDialog extends BasePanel {

    /** Única instância aberta da tela. */
    public static ReportDialog instance = null;

    /**
     * Report file name, resolved under reports/ and also given to ExibeRelThread as its name.
     */
    private String nomeRelatorio;
    /**
     * Caller's parameters; exibir() works on a new HashMap copy, so the keys it adds never reach
     * this map.
     */
    private Map parametros;
    private String query;
    /**
     * Column names spliced as text into the WHERE clause that montarConsulta builds, with the
     * chosen year and month.
     */
    private String atributoAno;
    private String atributoMes;
    /**
     * "Sim" means the query runs as given. One of the known report names picks a prebuilt query.
     * Null or any other text means the competence filter is spliced into the query.
     */
    private String consulta;

    protected JPanel filtroPanel;
    protected JComboBox competenciaCombo;
    private JProgressBar progressBar;
    private JButton printButton;
    private JButton closeButton;

    /** Relatório da consulta dada, filtrada pela competência escolhida (atributoAno/atributoMes). */
    public ReportDialog(JFrame pai, String nomeRelatorio, Map parametros, String query, String atributoAno,
            String atributoMes) {
        // Passes a null consulta, so montarConsulta always takes the path that splices the WHERE
        // filter.
        this(pai, nomeRelatorio, parametros, query, atributoAno, atributoMes, null);
    }

    /**
     * Como o anterior; consulta "Sim": a consulta é usada como dada, sem filtro; consulta com o nome
     * do relatório: a consulta vem de ReportQueries/RevenueQueries para o mês e o ano escolhidos.
     */
    public ReportDialog(JFrame pai, String nomeRelatorio, Map parametros, String query, String atributoAno,
            String atributoMes, String consulta) {
        this(pai, nomeRelatorio);
        this.parametros = parametros;
        this.query = query;
        this.atributoAno = atributoAno;
        this.atributoMes = atributoMes;
        this.consulta = consulta;
        // Set last, after every field is stored.
        instance = this;
    }

    /** Tela das subclasses, que preenchem o próprio relatório em exibir(). */
    protected ReportDialog(JFrame pai, String nomeRelatorio) {
        // BasePanel receives the unit's reference month and year; exibir() later reads the
        // inherited year.
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        this.nomeRelatorio = nomeRelatorio;
        initComponents();
        setParentFrame(pai);
        DefaultComboBoxModel dcb = new DefaultComboBoxModel();
        // Builds labels zero-padded to two digits: i=3 with year 2011 gives "03/2011", i=11 gives
        // "11/2011". Index 0 is month 1, which mes() relies on.
        for (int i = 1; i < 13; i++) {
            dcb.addElement((i < 10 ? "0" : "") + i + "/" + MainWindow.unidadeGestora.getAnoReferencia());
        }
        // The combo exists only after initComponents, so the model is set after it.
        competenciaCombo.setModel(dcb);
    }

    private void initComponents() {
        filtroPanel = new JPanel();
        competenciaCombo = new JComboBox();
        progressBar = new JProgressBar();
        printButton = new JButton("Visualizar", new ImageIcon(getClass().getResource("/img/imprimir.png")));
        closeButton = new JButton("<html>Fechar - <u>F4</u></html>", new ImageIcon(getClass().getResource("/img/sair.png")));

        filtroPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Informe a Competência"));
        competenciaCombo.setFont(new Font("Dialog", 0, 18));
        filtroPanel.add(competenciaCombo);
        printButton.setMnemonic('V');
        printButton.setFocusable(false);
        printButton.addActionListener(evt -> exibir());
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.addActionListener(evt -> {
            // MainWindow.resetInstance is given this panel before its window is disposed.
            MainWindow.resetInstance(this);
            getParentFrame().dispose();
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(filtroPanel, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(printButton, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .addComponent(closeButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(filtroPanel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(printButton)
                .addComponent(closeButton)));
    }

    /** Mês da competência escolhida (o ano é o do exercício da UG, year). */
    protected int mes() {
        // DefaultComboBoxModel selects the first element when it is added, so with no user choice
        // this gives 1. Picking "05/2011" (index 4) gives 5.
        return competenciaCombo.getSelectedIndex() + 1;
    }

    /** Preenche e mostra o relatório da competência escolhida. */
    protected void exibir() {
        // A null parametros still works, because an empty map is used instead.
        Map p = parametros == null ? new HashMap() : new HashMap(parametros);
        p.put("MES_REFERENCIA", mes());
        p.put("ANO_REFERENCIA", year);
        // Relative folder, so subreports are found from the working directory, like the main
        // report under reports/.
        p.put("SUBREPORT_DIR", "reports/");
        exibir(montarConsulta(String.valueOf(mes()), String.valueOf(year)), p);
    }

    /** Preenche o relatório com o resultado da consulta, numa ExibeRelThread. */
    protected void exibir(String sql, Map p) {
        // Added here rather than in exibir(), so subclasses that call this overload directly also
        // get the unit's description. Note that it writes into the map passed in.
        p.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
        ExibeRelThread exibeRel = new ExibeRelThread(nomeRelatorio);
        exibeRel.setSimpleParams(sql, "reports/" + nomeRelatorio, p, MainWindow.dbUrl, MainWindow.dbDriver,
                Login.configDB.getUsuario(), Login.configDB.getSenha(), false);
        exibeRel.startWithProgress(progressBar);
    }

    /** Inicia a ExibeRelThread de um relatório que traz a própria consulta. */
    protected void exibirTabelas(Map p) {
        ExibeRelThread exibeRel = new ExibeRelThread(nomeRelatorio);
        // No SQL is passed, because the report itself carries its query; parameters get no
        // UGESTORA here unless the caller added it.
        exibeRel.setTablesParams("reports/" + nomeRelatorio, p, MainWindow.dbUrl, MainWindow.dbDriver,
                Login.configDB.getUsuario(), Login.configDB.getSenha());
        exibeRel.startWithProgress(progressBar);
    }

    private String montarConsulta(String mes, String ano) {
        // Checked before the switch, so "Sim" never reaches a report-name case and the stored
        // query goes out unfiltered.
        if ("Sim".equals(consulta)) {
            return query;
        }
        if (consulta != null) {
            switch (consulta) {
                case "relReceitaOrcamentaria":
                    return ReportQueries.receitaOrcamentariaQuery(mes, ano);
                case "relRelacaoEmpenhos":
                    return ReportQueries.empenhoSummaryQuery(mes, ano);
                case "relReceitaArrecadada":
                    // The embedded database gets buildMonthRevenueQuery; any other database gets
                    // buildMonthlyRevenueQuery.
                    return Login.configDB.isBancoEmbutido() ? RevenueQueries.buildMonthRevenueQuery(mes, ano)
                            : RevenueQueries.buildMonthlyRevenueQuery(mes, ano);
                case "relDemonstrativoDespesaPagaFonteRecurso":
                    return ReportQueries.despesaPagaPorFonteQuery(mes, ano);
                case "relDemonstrativoAtualizacaoOrcamentaria":
                    return ReportQueries.dotacaoAtualizadaQuery(mes, ano);
                case "relDespesaEmpenhadaPagaNoMes":
                    return ReportQueries.empenhoDetailQuery(mes, ano);
                case "relRestosPagar":
                    return ReportQueries.restoPagarQuery(mes, ano);
                case "relDemonExecucaoDespesaOrcamentaria":
                    return ReportQueries.dotacaoSaldoQuery(mes, ano);
                // An unknown name leaves the switch and falls through to the filter splice below.
                default:
            }
        }
        // o filtro da competência entra antes do GROUP BY / ORDER BY final
        String maiusculas = query.toUpperCase();
        // The WHERE is placed before the last GROUP BY; failing that, before the last ORDER BY;
        // failing both, at the end. Example with columns ano/mes, year 2011, month 3: "SELECT x
        // FROM t ORDER BY x" becomes "SELECT x FROM t  WHERE ano = 2011 AND mes = 3 ORDER BY x".
        int fim = maiusculas.lastIndexOf("GROUP BY");
        fim = fim < 0 ? maiusculas.lastIndexOf("ORDER BY") : fim;
        fim = fim < 0 ? query.length() : fim;
        return query.substring(0, fim) + " WHERE " + atributoAno + " = " + ano + " AND " + atributoMes + " = " + mes
                + " " + query.substring(fim);
    }

    public void setNullReportDialog() {
        // Clears the static reference so the next public constructor call starts with no open
        // dialog recorded.
        instance = null;
    }
}
