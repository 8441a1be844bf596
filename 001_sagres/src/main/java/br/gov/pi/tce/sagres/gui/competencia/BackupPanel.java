/*
 * Swing panel shown in a dialog that tells the user where the backup of the open Unidade Gestora
 * will be written, runs Backup.realizarBackup on a SwingWorker and reports the result. While the
 * worker runs both buttons are disabled and the progress bar turns indeterminate; done re-enables
 * them and shows success or error. The static instance field points at the open panel: the
 * constructor sets it and the Fechar button clears it.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;

import java.io.File;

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
 * Backup do banco de dados (Derby) da Unidade Gestora aberta, na pasta {codigoUG}/Backup.
 */
public class BackupPanel extends BasePanel {

    /**
     * Static pointer to the open panel, set by the constructor and reset to null by the Fechar
     * button.
     */
    public static BackupPanel instance = null;
    private Logger logger = Logger.getLogger(BackupPanel.class);
    private JLabel iconLabel;
    private JLabel textoLabel;
    private JProgressBar barraProgresso;
    private JButton btnBackup;
    private JButton btnFechar;

    /**
     * The month and year of the open competence go to BasePanel; the null DAO means this panel
     * holds no EntityManager.
     */
    public BackupPanel(JDialog dialog) {
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        // The components are built before bindParentDialog and preventWindowClosing run on this
        // panel.
        initComponents();
        instance = this;
        super.bindParentDialog(dialog, null);
        preventWindowClosing();
    }

    private void initComponents() {
        iconLabel = new JLabel(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png")));
        // The path is resolved against the working directory, the same relative {codigoUG}/Backup
        // that Backup writes to, so the label shows the real destination.
        textoLabel = new JLabel("<html>Será gravada uma cópia do banco de dados da Unidade Gestora " + MainWindow.unidadeGestora.getCodigoUG()
                + "<br>na pasta " + new File(MainWindow.unidadeGestora.getCodigoUG(), "Backup").getAbsolutePath() + ".</html>");
        barraProgresso = new JProgressBar();
        btnBackup = new JButton();
        btnFechar = new JButton();

        barraProgresso.setStringPainted(true);
        barraProgresso.setString("");
        btnBackup.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnBackup.setText("Realizar Backup");
        btnBackup.addActionListener(evt -> onBackup());
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(evt -> {
            // Clears the static pointer before the dialog is disposed.
            instance = null;
            super.disposeParent();
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The bar starts at 420 pixels and stretches; the buttons stay at preferred size, aligned
        // to the right.
        layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(iconLabel).addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(textoLabel).addComponent(barraProgresso, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(btnBackup).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(iconLabel).addGroup(layout.createSequentialGroup()
                .addComponent(textoLabel).addGap(20).addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnBackup).addComponent(btnFechar))));
    }

    private void onBackup() {
        // Disabling both buttons stops a second backup and stops closing through Fechar while the
        // worker runs.
        btnBackup.setEnabled(false);
        btnFechar.setEnabled(false);
        barraProgresso.setIndeterminate(true);
        barraProgresso.setString("Aguarde! Realizando o backup...");
        new SwingWorker<File, Void>() {

            @Override
            protected File doInBackground() throws Exception {
                // Runs off the event thread; an exception here is kept by the worker and comes
                // back from get() in done.
                return Backup.realizarBackup();
            }

            @Override
            protected void done() {
                // done runs on the event thread and re-enables both buttons whatever the outcome,
                // so the user can retry.
                barraProgresso.setIndeterminate(false);
                btnBackup.setEnabled(true);
                btnFechar.setEnabled(true);
                try {
                    // get() returns the zip on success or throws an ExecutionException that wraps
                    // the failure of doInBackground.
                    File copia = get();
                    barraProgresso.setString("Backup concluído.");
                    JOptionPane.showMessageDialog(BackupPanel.this, "Backup realizado com sucesso.\nCópia gravada em: " + copia.getAbsolutePath(),
                            "Backup...", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    // Every failure lands here; the message suggests disk space, but the logged
                    // exception holds the real cause.
                    logger.error(BackupPanel.class.getName(), ex);
                    barraProgresso.setString("Backup não realizado.");
                    JOptionPane.showMessageDialog(BackupPanel.this, "Atenção! Não foi possível realizar o backup.\nVerifique se há espaço em disco para a realização do backup.",
                            "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }
}
