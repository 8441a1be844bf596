/*
 * A Swing panel that lets the user pick one month of the managing unit's reference year and opens
 * the report of revenue collected against committed expenditure for that month. The constructor
 * builds the widgets and stores the panel in the static instance slot. It then attaches the panel
 * to its parent frame, hooks the frame's closing and fills the combo with twelve "MM/year"
 * entries. Pressing Visualizar splits the selected entry into month and year, puts them in a
 * parameter map and hands the map to an ExibeRelThread, which reports progress through the panel's
 * bar. Closing the panel, by button or by window, empties the static slot.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.BasePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.LayoutStyle;

public class RevenueReportDialog extends BasePanel {

    /**
     * Variável estática instance a qual será utilizada para uma única instância
     * da classe RevenueReportDialog.
     */
    public static RevenueReportDialog instance = null;

    private JButton printButton;
    private JButton closeButton;
    private JComboBox competenciaCombo;
    private JProgressBar progressBar;
    private JPanel competenciaPanel;

    /**
     * Creates new form RevenueReportDialog
     *
     * @param jFramePai é o Frame Pai da tela
     */
    public RevenueReportDialog(JFrame jFramePai) {
        // Month and year come from the global unidadeGestora and are narrowed to short for the
        // base class.
        super(MainWindow.unidadeGestora.getMesReferencia().shortValue(),
                MainWindow.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        instance = this;
        // preventWindowClosing reads the parent frame, so setParentFrame must run before it.
        // populateCompetencias must run after initComponents, because the combo is created there.
        super.setParentFrame(jFramePai);
        preventWindowClosing();
        populateCompetencias();
    }

    /**
     * Monta os componentes e o layout da tela.
     */
    private void initComponents() {

        closeButton = new JButton();
        printButton = new JButton();
        competenciaPanel = new JPanel();
        competenciaCombo = new JComboBox<>();
        progressBar = new JProgressBar();

        // Icons are loaded from the classpath root /img.
        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); //NOI18N
        // The mnemonic is the F4 key code, which matches the F4 underlined in the HTML label.
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RevenueReportDialog.this.onClose(evt);
            }
        });

        printButton.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png")));
        printButton.setMnemonic('V');
        printButton.setText("Visualizar");
        // This button never takes keyboard focus, so focus stays on the combo while the user picks
        // a month.
        printButton.setFocusable(false);
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RevenueReportDialog.this.onPrint(evt);
            }
        });

        competenciaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                "Informe a Competência"));

        // Font style 0 is plain, at 18 points.
        competenciaCombo.setFont(new java.awt.Font("Dialog", 0, 18));

        GroupLayout jPanel1Layout = new GroupLayout(competenciaPanel);
        competenciaPanel.setLayout(jPanel1Layout);
        // The combo keeps a fixed width of 152 after a 78 gap, and the trailing gap absorbs any
        // extra panel width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(78, 78, 78)
                .addComponent(competenciaCombo, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(93, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(competenciaCombo, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        // The month panel and the progress bar stretch across the full width. The Visualizar and
        // Fechar buttons share the bottom row, and Visualizar takes the spare width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(competenciaPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(printButton, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(competenciaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(printButton))
                .addContainerGap())
        );
    }

    /**
     * Método que destrói a instance e chama o dispose() do Frame Pai.
     *
     * @param evt não utilizado diretamente no método, mas é utilizado no
     * actionListener do botão Fechar
     */
    private void onClose(ActionEvent evt) {
        // The static slot is cleared so that it does not keep referring to a panel whose frame is
        // being disposed.
        instance = null;
        super.getParentFrame().dispose();
    }

    /**
     * Método ligado ao evento do botão Visualizar.
     *
     * @param evt não utilizado diretamente no método, mas é utilizado no
     * actionListener do botão Visualizar
     */
    private void onPrint(ActionEvent evt) {
        // Every entry has the form "MM/year" built by populateCompetencias. For example, "03/2015"
        // gives mes "03" from the first two characters and ano "2015" from everything after the
        // slash. A DefaultComboBoxModel selects its first element when that element is added, so a
        // selection exists from the start.
        String competencia = (String) competenciaCombo.getSelectedItem();
        String mes = competencia.substring(0, 2);
        String ano = competencia.substring(3);

        // Passando as coleção de parâmetros para a tela de relatório.
        Map<Object, Object> parametros = new HashMap<>();
        // parseInt removes the leading zero, so "03" becomes 3. Year and month go to the report as
        // Integer values, not strings.
        parametros.put("ANO", Integer.parseInt(ano));
        parametros.put("MES", Integer.parseInt(mes));
        parametros.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
        parametros.put("SUBREPORT_DIR", "");

        ExibeRelThread exibeRel = new ExibeRelThread("RelReceitaArrecDespEmpenhada");

        // Both branches pass the same parameters, URL, driver and credentials. They differ only in
        // the report template: the embedded database uses relRecArrecadadaDespEmpenhada, and any
        // other database uses the Sql variant.
        if (Login.configDB.isBancoEmbutido()) {
            exibeRel.setTablesParams("reports/relRecArrecadadaDespEmpenhada", parametros,
                    MainWindow.dbUrl, MainWindow.dbDriver, Login.configDB.getUsuario(), Login.configDB.getSenha());
            exibeRel.startWithProgress(progressBar);
        } else {
            exibeRel.setTablesParams("reports/relRecArrecadadaDespEmpenhadaSql", parametros,
                    MainWindow.dbUrl, MainWindow.dbDriver, Login.configDB.getUsuario(), Login.configDB.getSenha());
            exibeRel.startWithProgress(progressBar);
        }
    }

    /**
     * Registra um listener que limpa a instance quando a janela é fechada.
     */
    @Override
    public void preventWindowClosing() {
        // Despite the method's name, the listener does not stop the window from closing; it only
        // empties the static slot. Each call adds one more listener, and the constructor calls
        // this method once.
        super.getParentFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }
        });
    }

    /**
     * Gives outside callers the frame the panel was attached to in the constructor.
     */
    public JFrame getFrame() {
        return super.getParentFrame();
    }

    /**
     * Lets outside code empty the static slot without closing the frame.
     */
    public void setNullRevenueReportDialog() {
        instance = null;
    }

    /**
     * The model is filled with one entry per month, 1 through 12, each followed by the reference
     * year.
     */
    private void populateCompetencias() {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel();

        for (int i = 1; i < 13; i++) {
            // Months below 10 get a leading zero, so every entry starts with exactly two digits,
            // which the substring(0, 2) in onPrint relies on. For example, i = 7 gives "07/" plus
            // the year, while i = 11 gives "11/" plus the year.
            if (i < 10) {
                dcb.addElement("0" + i + "/" + MainWindow.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + MainWindow.unidadeGestora.getAnoReferencia());
            }
        }

        // Replacing the model discards any entries the combo had, so each call leaves exactly
        // twelve.
        competenciaCombo.setModel(dcb);
    }
}
