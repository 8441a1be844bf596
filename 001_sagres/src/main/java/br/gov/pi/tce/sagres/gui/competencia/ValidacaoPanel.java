/*
 * Runs CriticaValidator over the open Unidade Gestora on a background thread and lists the
 * inconsistency messages it returns. The panel builds its own GenericDao around a new
 * EntityManager and binds it to the parent dialog. The validator reads through that same
 * EntityManager. The messages field is shared by Validar, which replaces it after each run, and
 * Imprimir, which prints whatever it holds. Printing before any validation therefore sends an
 * empty list.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.saldo.CriticaValidator;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Valida os dados cadastrados da competência aberta (CriticaValidator) e lista as mensagens.
 */
public class ValidacaoPanel extends BasePanel {

    public static ValidacaoPanel instance = null;
    /**
     * Initialised before the constructor body runs, so bindParentDialog and every validation use
     * this one EntityManager.
     */
    private GenericDao<UnidadeGestora> persistencia = new GenericDao<UnidadeGestora>(MainWindow.entityManagerFactory.createEntityManager());
    private Logger logger = Logger.getLogger(ValidacaoPanel.class);
    /**
     * Starts empty and is replaced only after a validation succeeds. A failed run leaves the
     * previous list in place.
     */
    private List<String> mensagens = new ArrayList<String>();
    private JList listMensagens;
    private JProgressBar barraProgresso;
    private JButton btnValidar;
    private JButton btnImprimir;
    private JButton btnFechar;

    public ValidacaoPanel(JDialog dialog) {
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        initComponents();
        instance = this;
        // Unlike the maintenance panel, this one binds its DAO to the parent dialog.
        super.bindParentDialog(dialog, persistencia);
        preventWindowClosing();
    }

    private void initComponents() {
        listMensagens = new JList();
        barraProgresso = new JProgressBar();
        btnValidar = new JButton();
        btnImprimir = new JButton();
        btnFechar = new JButton();
        JScrollPane scrollMensagens = new JScrollPane(listMensagens);

        barraProgresso.setStringPainted(true);
        // Before the first validation, the bar shows the open competência.
        barraProgresso.setString("Competência " + ExportacaoTcePanel.competencia());
        btnValidar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnValidar.setText("Validar");
        btnValidar.addActionListener(evt -> onValidar());
        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png")));
        btnImprimir.setText("Imprimir");
        // The lambda reads mensagens at click time, so it prints the result of the latest
        // successful validation.
        btnImprimir.addActionListener(evt -> ExportacaoTcePanel.imprimir(mensagens, ExportacaoTcePanel.competencia(), barraProgresso));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(evt -> {
            instance = null;
            super.disposeParent();
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(scrollMensagens, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE).addComponent(barraProgresso, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(btnValidar).addComponent(btnImprimir).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap());
        // The message list starts 340 pixels high and absorbs any extra height. The bar and the
        // buttons keep their preferred heights.
        layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollMensagens, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnValidar).addComponent(btnImprimir).addComponent(btnFechar)).addContainerGap());
    }

    private void onValidar() {
        // Only Validar is disabled during a run; Imprimir and Fechar stay active.
        btnValidar.setEnabled(false);
        // The bar is indeterminate because validateAll reports no partial progress.
        barraProgresso.setIndeterminate(true);
        barraProgresso.setString("Aguarde! Validando os dados...");
        new SwingWorker<List<String>, Void>() {

            @Override
            protected List<String> doInBackground() {
                // Runs off the event thread, using the panel's own EntityManager and the open
                // Unidade Gestora.
                return new CriticaValidator(persistencia.getEntityManager(), MainWindow.unidadeGestora).validateAll();
            }

            @Override
            protected void done() {
                // The bar and the button are restored before the try, so both outcomes leave the
                // panel usable.
                barraProgresso.setIndeterminate(false);
                btnValidar.setEnabled(true);
                try {
                    // If validateAll threw, get() rethrows it. The list on screen and mensagens
                    // then keep their previous contents.
                    mensagens = get();
                    listMensagens.setListData(mensagens.toArray());
                    // For example, 3 messages give "3 inconsistência(s) encontrada(s).", and an
                    // empty list gives the "nenhuma" text.
                    barraProgresso.setString(mensagens.isEmpty() ? "Nenhuma inconsistência encontrada." : mensagens.size() + " inconsistência(s) encontrada(s).");
                } catch (Exception ex) {
                    logger.error(ValidacaoPanel.class.getName(), ex);
                    barraProgresso.setString("Validação não concluída.");
                    JOptionPane.showMessageDialog(ValidacaoPanel.this, "Não foi possível validar os dados.\nVerifique o log do sistema.", "Erro...", JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }
}
