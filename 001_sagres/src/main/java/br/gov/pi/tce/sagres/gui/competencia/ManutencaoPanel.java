/*
 * Compacts every base table in the TCE schema of the Derby database at MainWindow.dbUrl, so that
 * the disk space held by deleted rows is released. The constructor reads the open Unidade Gestora,
 * so that must be set before the panel is built. Executar disables both buttons and starts a
 * SwingWorker. The worker lists the tables from the Derby system catalog, compresses them one by
 * one and publishes the percentage done. Its done() re-enables the buttons and reports either the
 * table count or the failure. Fechar clears the static instance before disposing the parent
 * dialog.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Manutenção do banco de dados Derby da Unidade Gestora aberta: compacta as tabelas do
 * esquema TCE, devolvendo ao disco o espaço dos registros excluídos.
 */
public class ManutencaoPanel extends BasePanel {

    /**
     * Set when the constructor finishes and cleared only by Fechar, so a non-null value means a
     * panel is open.
     */
    public static ManutencaoPanel instance = null;
    private Logger logger = Logger.getLogger(ManutencaoPanel.class);
    private JLabel iconLabel;
    private JLabel textoLabel;
    private JProgressBar barraProgresso;
    private JButton btnExecutar;
    private JButton btnFechar;

    public ManutencaoPanel(JDialog dialog) {
        // Passes the month and year of the open Unidade Gestora, so MainWindow.unidadeGestora must
        // be set before this panel is built.
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        initComponents();
        instance = this;
        // No DAO is bound, since this panel reaches the database only through plain JDBC in the
        // worker.
        super.bindParentDialog(dialog, null);
        preventWindowClosing();
    }

    private void initComponents() {
        iconLabel = new JLabel(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png")));
        textoLabel = new JLabel("<html>As tabelas do banco de dados da Unidade Gestora " + MainWindow.unidadeGestora.getCodigoUG()
                + " serão compactadas.<br>Recomenda-se realizar o backup antes.</html>");
        barraProgresso = new JProgressBar();
        btnExecutar = new JButton();
        btnFechar = new JButton();

        barraProgresso.setStringPainted(true);
        // With string painting on, a null string would make the bar show a percentage. The empty
        // string keeps the bar blank until a run starts.
        barraProgresso.setString("");
        btnExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnExecutar.setText("<html>Executar - <u>F5</u></html>");
        btnExecutar.addActionListener(evt -> onExecutar());
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(evt -> {
            // The static instance is cleared before the parent is disposed, so it no longer points
            // at a closed panel.
            instance = null;
            super.disposeParent();
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The icon sits on the left, with a trailing-aligned column beside it. The progress bar
        // starts at 420 pixels wide and can grow with the window.
        layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(iconLabel).addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(textoLabel).addComponent(barraProgresso, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(btnExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(iconLabel).addGroup(layout.createSequentialGroup()
                .addComponent(textoLabel).addGap(20).addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnExecutar).addComponent(btnFechar))));
    }

    private void onExecutar() {
        // Both buttons stay disabled until done() runs, so neither a second compaction nor Fechar
        // can start while the worker is busy.
        btnExecutar.setEnabled(false);
        btnFechar.setEnabled(false);
        barraProgresso.setValue(0);
        barraProgresso.setString("Aguarde! Compactando as tabelas...");
        // The Integer result is the number of tables compressed. done() reads it with get().
        SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>() {

            @Override
            protected Integer doInBackground() throws Exception {
                // Each run opens its own connection on the worker thread. Try-with-resources
                // closes the call and the connection whether the run ends normally or by an
                // exception.
                try (Connection conexao = DriverManager.getConnection(MainWindow.dbUrl);
                        CallableStatement compactar = conexao.prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', ?, 1)")) {
                    List<String> tabelas = new ArrayList<String>();
                    // tabletype 'T' keeps only user base tables, so system tables and views are
                    // skipped. The names are gathered first so the total is known before progress
                    // is reported.
                    ResultSet rs = conexao.createStatement().executeQuery("select t.tablename from sys.systables t join sys.sysschemas s on t.schemaid = s.schemaid"
                            + " where s.schemaname = 'TCE' and t.tabletype = 'T'");
                    while (rs.next()) {
                        tabelas.add(rs.getString(1));
                    }
                    for (int i = 0; i < tabelas.size(); i++) {
                        compactar.setString(1, tabelas.get(i));
                        compactar.execute();
                        // The multiplication comes before the integer division, so 3 tables give
                        // 33, 66 and 100. With no tables the loop never runs, progress stays at 0
                        // and the result is 0.
                        setProgress(100 * (i + 1) / tabelas.size());
                    }
                    return tabelas.size();
                }
            }

            @Override
            protected void done() {
                // The buttons are re-enabled before the try, so they come back on success and on
                // failure alike.
                btnExecutar.setEnabled(true);
                btnFechar.setEnabled(true);
                try {
                    // get() rethrows any exception from doInBackground wrapped in an
                    // ExecutionException, which sends control to the error branch.
                    barraProgresso.setString("Manutenção concluída: " + get() + " tabelas compactadas.");
                    JOptionPane.showMessageDialog(ManutencaoPanel.this, "Manutenção concluída com sucesso: " + get() + " tabelas compactadas.",
                            "Manutenção...", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    logger.error(ManutencaoPanel.class.getName(), ex);
                    barraProgresso.setString("Manutenção não concluída.");
                    JOptionPane.showMessageDialog(ManutencaoPanel.this, "Atenção! Não foi possível concluir a manutenção do banco de dados.\nVerifique o log do sistema.",
                            "Erro...", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        // Fires for every worker property change, state as well as progress, and each time copies
        // the current progress into the bar. SwingWorker delivers these events on the event
        // dispatch thread.
        worker.addPropertyChangeListener(evt -> barraProgresso.setValue(worker.getProgress()));
        worker.execute();
    }
}
