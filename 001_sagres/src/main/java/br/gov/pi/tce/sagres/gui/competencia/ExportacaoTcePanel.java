/*
 * Panel in a dialog that lists the export classes marked 'S', and on confirmation runs
 * DataExporter and then closes the competence on a SwingWorker. When the worker ends, the summary
 * table and the history tab are refilled from the exporter, and on success the main window's
 * competence field is updated. The panel shares the static MainWindow.unidadeGestora:
 * encerrarCompetencia replaces it with the merged copy, so competencia() reads the next month from
 * then on. A single EntityManager from the DAO serves the class query, the exporter and the
 * closing transaction. Imprimir sends the history lines to the processing report.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.saldo.DataExporter;
import br.gov.pi.tce.sagres.saldo.GeradorSaldos;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Gera as informações da competência aberta para o TCE ({codigoUG}/Exportar/{UG}{MM}{AAAA}BM.zip)
 * e, concluída a geração, encerra a competência e abre a seguinte.
 */
public class ExportacaoTcePanel extends BasePanel {

    /**
     * Static pointer to the open panel; it is set in the constructor and cleared by Fechar or by
     * the window closing event.
     */
    public static ExportacaoTcePanel instance = null;
    /**
     * Creates its own EntityManager when the panel is built; it is handed to bindParentDialog and
     * used by every later step.
     */
    private GenericDao<ClasseExportacao> persistencia = new GenericDao<ClasseExportacao>(MainWindow.entityManagerFactory.createEntityManager());
    private Logger logger = Logger.getLogger(ExportacaoTcePanel.class);
    private MainWindow principal;
    /**
     * Created anew on each Gerar click and read in done for its classes and logs; null until the
     * first export.
     */
    private DataExporter exportador;
    /**
     * Captured before closing, because competencia() afterwards returns the next month; null until
     * the first export.
     */
    private String competenciaExportada;
    private List<ClasseExportacao> classes;
    /**
     * Empty until an export ends, which makes imprimir return at once when Imprimir is clicked
     * before that.
     */
    private List<String> historico = new ArrayList<String>();
    private JTabbedPane abas;
    private JTable tabelaSumario;
    private JList listHistorico;
    private JProgressBar barraProgresso;
    private JButton btnExportar;
    private JButton btnImprimir;
    private JButton btnFechar;
    private BindingGroup bindingGroup;

    public ExportacaoTcePanel(JDialog dialog, MainWindow principal) {
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        initComponents();
        instance = this;
        this.principal = principal;
        super.bindParentDialog(dialog, persistencia);
        preventWindowClosing();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Wrapped as an observable list so that the clear and addAll calls in done notify the
        // table binding.
        classes = ObservableCollections.observableList(persistencia.getEntityManager().createQuery("SELECT c FROM ClasseExportacao c where c.indicadorExportacao = 'S'").getResultList());
        abas = new JTabbedPane();
        tabelaSumario = new JTable();
        listHistorico = new JList();
        barraProgresso = new JProgressBar();
        btnExportar = new JButton();
        btnImprimir = new JButton();
        btnFechar = new JButton();

        // READ keeps the table following the list; the cells are never written back.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, classes, tabelaSumario);
        // Each pair is a ClasseExportacao property and its column header; the four transient
        // columns stay empty until an export fills them.
        String[][] colunas = {{"nomeClasse", "Classe"}, {"situacao", "Situação"}, {"registrosLidos", "Registros"}, {"valor", "Valor"}, {"informacoes", "Informações"}};
        for (String[] c : colunas) {
            JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${" + c[0] + "}"));
            columnBinding.setColumnName(c[1]);
            columnBinding.setEditable(false);
        }
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        new ZebraTableCellRenderer(tabelaSumario).applyToAllColumns();
        abas.addTab("Sumário", new ImageIcon(getClass().getResource("/img/graficos.png")), new JScrollPane(tabelaSumario));
        abas.addTab("Histórico", new ImageIcon(getClass().getResource("/img/lancamentos.png")), new JScrollPane(listHistorico));

        barraProgresso.setStringPainted(true);
        // The month is a Short concatenated as is, so month 3 appears as 3 and not 03.
        barraProgresso.setString("Competência " + competencia());

        btnExportar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnExportar.setText("Gerar Informações");
        btnExportar.addActionListener(this::onExportar);
        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png")));
        btnImprimir.setText("Imprimir");
        // The lambda reads historico and competenciaExportada at click time, so it prints the
        // latest export.
        btnImprimir.addActionListener(evt -> imprimir(historico, competenciaExportada, barraProgresso));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(this::onFechar);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(abas, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE).addComponent(barraProgresso, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(btnExportar).addComponent(btnImprimir).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap());
        layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().addComponent(abas, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnExportar).addComponent(btnImprimir).addComponent(btnFechar)).addContainerGap());
        layout.setAutoCreateGaps(true);
        bindingGroup.bind();
    }

    /** A competência aberta, como "M/AAAA". */
    static String competencia() {
        // Reads the static UG at each call, so the same call gives the exported month before
        // closing and the next month after it.
        return MainWindow.unidadeGestora.getMesReferencia() + "/" + MainWindow.unidadeGestora.getAnoReferencia();
    }

    private void onExportar(ActionEvent evt) {
        // Any answer other than Yes, including closing the question dialog, leaves without
        // changing anything.
        if (UtilsSagres.perguntar(this, "Serão geradas as informações da competência " + competencia() + " para o TCE, e a competência será encerrada.\nDeseja continuar?",
                "Gerar informações...") != JOptionPane.YES_OPTION) {
            return;
        }
        btnExportar.setEnabled(false);
        btnFechar.setEnabled(false);
        barraProgresso.setIndeterminate(true);
        // Taken before the worker starts, while the UG still points at the month being exported.
        competenciaExportada = competencia();
        // The destination {codigoUG}/Exportar is relative to the working directory, the same
        // folder named in the success message.
        exportador = new DataExporter(persistencia.getEntityManager(), new File(MainWindow.unidadeGestora.getCodigoUG() + MainWindow.fileSeparator + "Exportar"), MainWindow.unidadeGestora);
        new ExportWorker().execute();
    }

    private void onFechar(ActionEvent evt) {
        instance = null;
        super.disposeParent();
    }

    /**
     * Encerra a competência exportada: saldo contábil do mês, registro Cvd do mês, maior mês
     * processado e, até novembro, a competência seguinte.
     */
    private void encerrarCompetencia(EntityManager em) {
        short mes = MainWindow.unidadeGestora.getMesReferencia(), ano = MainWindow.unidadeGestora.getAnoReferencia();
        new GeradorSaldos(em).recalcularMesAtual(mes, ano);
        em.getTransaction().begin();
        Cvd cvd = new Cvd();
        cvd.setAnoReferencia(ano);
        cvd.setMesReferencia(mes);
        em.persist(cvd);
        // merge returns the managed copy; the changes are made on it, not on the static object
        // passed in.
        UnidadeGestora ug = em.merge(MainWindow.unidadeGestora);
        ug.setMaiorMesProcessado(mes);
        if (mes < 12) {
            ug.setMesReferencia((short) (mes + 1));
        }
        em.getTransaction().commit();
        // Replaced only after a successful commit; if the commit throws, the static UG keeps the
        // old month and the error reaches done.
        MainWindow.unidadeGestora = ug;
    }

    @Override
    public void preventWindowClosing() {
        getJanela().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }
        });
    }

    class ExportWorker extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            // If the export throws, encerrarCompetencia never runs and the competence stays open.
            exportador.export(barraProgresso);
            encerrarCompetencia(persistencia.getEntityManager());
            return null;
        }

        @Override
        protected void done() {
            // These refreshes run whatever the outcome, so the classes and logs the exporter
            // gathered are shown even after a failure.
            barraProgresso.setIndeterminate(false);
            btnFechar.setEnabled(true);
            classes.clear();
            // Clearing then adding through the observable list redraws the summary table with the
            // exporter's results.
            classes.addAll(exportador.getClasses());
            historico.clear();
            historico.addAll(exportador.getLogs());
            // setListData copies the array, so later changes to historico appear in the list only
            // after it is called again.
            listHistorico.setListData(historico.toArray());
            try {
                get();
                // Reads the UG that was just replaced, so the main window shows the next
                // competence.
                principal.getCompetenciaField().setText(competencia());
                barraProgresso.setString("Informações da competência " + competenciaExportada + " geradas. Competência atual: " + competencia());
                JOptionPane.showMessageDialog(ExportacaoTcePanel.this, "Informações geradas com sucesso na pasta " + new File(MainWindow.unidadeGestora.getCodigoUG(), "Exportar").getAbsolutePath()
                        + ".\nA competência " + competenciaExportada + " foi encerrada; a competência atual é " + competencia() + ".", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                logger.error(ExportacaoTcePanel.class.getName(), ex);
                // Only a failure re-enables Gerar; after a success it stays disabled, so the new
                // month cannot be exported from the same panel.
                btnExportar.setEnabled(true);
                barraProgresso.setString("Não foi possível gerar as informações.");
                JOptionPane.showMessageDialog(ExportacaoTcePanel.this, "Não foi possível gerar as informações para o TCE.\nVerifique o histórico e o log do sistema.",
                        "Erro...", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Imprime as linhas no relatório de processamento (relProcessamentoExp), como a importação. */
    static void imprimir(List<String> linhas, String competencia, JProgressBar barra) {
        if (linhas.isEmpty()) {
            return;
        }
        List<RelatorioExportacao> relatorio = new ArrayList<RelatorioExportacao>();
        for (String s : linhas) {
            relatorio.add(new RelatorioExportacao(s));
        }
        Map<Object, Object> parametros = new HashMap<Object, Object>();
        parametros.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
        parametros.put("COMPETENCIA", competencia);
        ExibeRelThread exibeRel = new ExibeRelThread("relProcessamentoExp");
        exibeRel.setNoConnectionParams(new ColecaoDataSource(relatorio), "reports/relProcessamentoExp", parametros, true);
        exibeRel.startWithProgress(barra);
    }
}
