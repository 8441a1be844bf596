/*
 * Edits the one general-registration record (CadastroGeral) of the management unit that MainWindow
 * currently holds, inside a dialog passed to the constructor. The constructor opens a transaction
 * on the controller's entity manager and builds the widgets and queries. It then loads the unit's
 * first matching record, or a new one, binds its properties to the widgets through the
 * controller's binding group, and fills the denomination from the unit. Button clicks and focus
 * losses go through ListenerHandler to the private handlers; salvar validates and saves, and after
 * a rollback it opens a new transaction and merges the record back. The controller is the shared
 * state holding the entity manager, the record and the bindings, and the static current field
 * points at the open panel until it is closed.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.entity.CadastroGeral;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.controller.CadastroGeralController;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

public class UnidadeGestoraDialog extends BasePanel {

    /**
     * Single controller for the panel: its entity manager runs the queries and the transaction, it
     * keeps the edited record, and its binding group collects every widget binding, so each
     * handler below acts on the record only through it.
     */
    private CadastroGeralController persistence = new CadastroGeralController();
    private Logger logger = Logger.getLogger(UnidadeGestoraDialog.class);
    /**
     * Built with the unit's description, or an empty string when no unit is selected; salvar
     * passes every failure it catches here as well as to the logger.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());

    /**
     * Set at the end of construction and cleared by fechar only when closing is confirmed, so it
     * refers to this panel only while it is open.
     */
    public static UnidadeGestoraDialog current = null;
    /**
     * Blank renderings of the masked fields: MaskFormatter shows each empty digit slot with its
     * default placeholder, a space, so an empty two-digit mask reads as indent2, an eight-digit
     * one as indent8 and a fourteen-digit one as indent14; indent8Alt equals indent8 because the
     * telephone and CEP masks are both eight digits.
     */
    private final String indent2 = "  ", indent8 = "        ", indent14 = "              ", indent8Alt = indent8;

    private JLabel lblComp;
    private JLabel lblUf;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox cbUf;
    private JXDatePicker dpLei;
    private JLabel lblDdd;
    private JLabel lblTelefone;
    private JLabel lblLei;
    private JPanel panelDados;
    private JTextField txtBairro;
    private JFormattedTextField txtCep;
    private JFormattedTextField txtCnpj;
    private JTextField txtComplemento;
    private JFormattedTextField txtDdd;
    private JTextField txtDenominacao;
    private JTextField txtEndereco;
    private JTextField lblMensagem;
    private JTextField txtMunicipio;
    private JTextField txtNumeroLei;
    private JFormattedTextField txtTelefone;
    /**
     * Backs the UF combo box through a JComboBoxBinding; it holds the query result wrapped in an
     * observable list, and is an empty list in design time.
     */
    private List<CodigoUF> ufs;
    private JLabel lblDenominacao;
    private JLabel lblBairro;
    private JLabel lblMunicipio;
    private JLabel lblCep;
    private JLabel lblDataLei;
    private JLabel lblEndereco;
    private JLabel lblCnpj;
    /**
     * Reused by bindCadastro for the first load and by atualizar for reloading; null in design
     * time.
     */
    private Query queryCadastro;
    private Query queryUfs;

    public UnidadeGestoraDialog(JDialog dialog) {

        // BasePanel receives the unit's reference month and year as ints, or 0 for both when no
        // unit is selected.
        super(MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getAnoReferencia().shortValue());

        // The transaction begins before any record is loaded or bound, so edits the bindings push
        // into the managed entity wait for persistence.save; in design time there is no entity
        // manager to use, so it is skipped.
        if (!Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }
        // Must come before bindCadastro, which needs both the widgets and queryCadastro created
        // here.
        initComponents();

        current = this;
        super.bindParentDialog(dialog, persistence);
        preventWindowClosing();
        // bindCadastro returns the bound record, and storing it in the controller is what lets
        // validate and save work on the same object the widgets edit.
        persistence.setCadastroGeral(bindCadastro());
        // A null id means bindCadastro found no stored record and created one, so only a new
        // record receives the current competence from the controller.
        if (persistence.getCadastroGeral().getIdCadastroGeral() == null) {
            persistence.applyCurrentCompetencia();
        }

        // Overwrites the denomination with the unit's description on every opening, whatever was
        // stored; txtDenominacao is read-only, so this is the only place this panel sets it.
        persistence.getCadastroGeral().setDenominacao(MainWindow.unidadeGestora.getDescricao());
    }

    private void initComponents() {
        // States are ordered by sigla and loaded once, when the panel is built.
        queryUfs = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("Select uf from CodigoUF uf order by sigla");
        ufs = Beans.isDesignTime() ? Collections.<CodigoUF>emptyList() : ObservableCollections.observableList(queryUfs.getResultList());
        // Filters records by the id of the unit held in MainWindow at build time; bindCadastro
        // caps it to one result.
        queryCadastro = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("Select cg from CadastroGeral cg where cg.unidadeGestora.idUnidadeGestora = " + MainWindow.unidadeGestora.getIdUnidadeGestora());

        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDados = new JPanel();
        dpLei = new JXDatePicker();
        txtDdd = new JFormattedTextField();
        txtTelefone = new JFormattedTextField();
        txtCep = new JFormattedTextField();
        txtCnpj = new JFormattedTextField();
        txtEndereco = new JTextField();
        txtDenominacao = new JTextField();
        txtBairro = new JTextField();
        txtComplemento = new JTextField();
        lblMunicipio = new JLabel();
        lblCep = new JLabel();
        lblCnpj = new JLabel();
        lblUf = new JLabel();
        txtMunicipio = new JTextField();
        cbUf = new JComboBox<>();
        lblDdd = new JLabel();
        lblComp = new JLabel();
        lblEndereco = new JLabel();
        lblBairro = new JLabel();
        lblTelefone = new JLabel();
        lblLei = new JLabel();
        txtNumeroLei = new JTextField();
        lblDataLei = new JLabel();
        lblDenominacao = new JLabel();
        lblMensagem = new JTextField();

        // One handler instance serves the action events of all five buttons and the focus events
        // of the four masked fields.
        ListenerHandler formListener = new ListenerHandler();

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each F-key mnemonic is shown underlined in the HTML label; of the buttons, only Salvar
        // and Fechar start enabled.
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(formListener);

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.setEnabled(false);
        btnAtualizar.addActionListener(formListener);

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.setEnabled(false);
        btnNovo.addActionListener(formListener);

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        btnRemover.setEnabled(false);
        btnRemover.addActionListener(formListener);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(formListener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Unidade Gestora"));

        // The date picker shows and parses the law date as day/month/year.
        dpLei.setFormats(new String[]{"dd/MM/yyyy"});

        // The MaskFormatter constructor declares ParseException for a malformed mask; these masks
        // are fixed literals, so the catch only prints the trace and the field is left without a
        // formatter.
        try {
            // In a mask, each # stands for one digit, so DDD takes two digits, the telephone and
            // CEP eight each, and the CNPJ fourteen.
            txtDdd.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The focus listener lets clearDddPlaceholder test the field text when the user leaves it.
        txtDdd.addFocusListener(formListener);

        try {
            txtTelefone.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("########")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        txtTelefone.addFocusListener(formListener);

        try {
            txtCep.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("########")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        txtCep.addFocusListener(formListener);

        try {
            txtCnpj.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##############")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        txtCnpj.addFocusListener(formListener);

        // Not editable because the constructor fills the denomination from the selected unit.
        txtDenominacao.setEditable(false);

        lblMunicipio.setText("Município:");

        lblCep.setText("Cep:");

        lblCnpj.setText("Cnpj:");

        lblUf.setText("UF:");

        lblDdd.setText("DDD:");

        lblComp.setText("Comp.:");

        lblEndereco.setText("Endereço:");

        lblBairro.setText("Bairro:");

        lblTelefone.setText("Tel.:");

        lblLei.setText("Lei:");

        lblDataLei.setText("Data Lei:");

        lblDenominacao.setText("Denominação");

        // Fields sit in a grid: right-aligned label columns (TRAILING) followed by left-aligned
        // field columns that stretch up to Short.MAX_VALUE, with the fixed numbers as preferred
        // widths in pixels.
        GroupLayout jPanel1Layout = new GroupLayout(panelDados);
        panelDados.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblCnpj)
                    .addComponent(lblBairro)
                    .addComponent(lblEndereco)
                    .addComponent(lblDenominacao))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtDenominacao, GroupLayout.DEFAULT_SIZE, 844, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtCnpj, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                                    .addComponent(txtBairro, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(lblMunicipio)
                                    .addComponent(lblDdd))
                                .addGap(12, 12, 12)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(txtDdd, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lblTelefone)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtTelefone, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
                                    .addComponent(txtMunicipio, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(lblUf)
                                    .addComponent(lblLei))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtNumeroLei, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                                    .addComponent(cbUf, 0, 112, Short.MAX_VALUE)))
                            .addComponent(txtEndereco, GroupLayout.PREFERRED_SIZE, 527, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblComp)
                            .addComponent(lblCep)
                            .addComponent(lblDataLei))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtCep, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                            .addComponent(txtComplemento, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                            .addComponent(dpLei, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Rows from top to bottom are denomination, address and complement, neighbourhood,
        // municipality, UF and CEP, then CNPJ, DDD, telephone, law and law date; the law number is
        // placed by a separate 98-pixel offset from the top.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblDenominacao, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtDenominacao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addComponent(txtComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblEndereco, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                .addComponent(txtEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblComp, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                        .addGap(9, 9, 9)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblBairro, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(6, 6, 6)
                                    .addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(lblMunicipio, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(txtMunicipio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblUf, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                                .addComponent(lblCep)
                                .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(4, 4, 4)
                                    .addComponent(lblCnpj))
                                .addComponent(txtCnpj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(4, 4, 4)
                                    .addComponent(lblDdd, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(4, 4, 4)
                                    .addComponent(txtDdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(4, 4, 4)
                                    .addComponent(lblTelefone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(4, 4, 4)
                                    .addComponent(txtTelefone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addComponent(lblLei, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                            .addComponent(dpLei, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(98, 98, 98)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addComponent(txtNumeroLei, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(lblDataLei, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // A read-only red text field serves as the status line that salvar writes its outcome to.
        lblMensagem.setEditable(false);
        lblMensagem.setForeground(new Color(255, 0, 0));

        // The panel itself stacks the data panel, the status line and a right-aligned row of
        // buttons.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblMensagem, GroupLayout.DEFAULT_SIZE, 942, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives the four action buttons the same width, taken from the widest of them; Fechar
        // keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvar)
                    .addComponent(btnAtualizar)
                    .addComponent(btnRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnNovo)
                    .addComponent(btnFechar))
                .addContainerGap())
        );
    }

    /**
     * Routes Swing events by comparing the event source with each widget by identity, so a widget
     * that is not listed is ignored.
     */
    private class ListenerHandler implements ActionListener, FocusListener {

        ListenerHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Only one branch runs per event, chosen by the button that was clicked.
            if (evt.getSource() == btnSalvar) {
                salvar(evt);
            } else if (evt.getSource() == btnAtualizar) {
                atualizar(evt);
            } else if (evt.getSource() == btnNovo) {
                novo(evt);
            } else if (evt.getSource() == btnRemover) {
                remover(evt);
            } else if (evt.getSource() == btnFechar) {
                fechar(evt);
            }
        }

        /**
         * Nothing is needed when a field gains focus; only leaving a field matters.
         */
        @Override
        public void focusGained(FocusEvent evt) {
        }

        @Override
        public void focusLost(FocusEvent evt) {
            // Each masked field has its own placeholder check because their mask lengths differ.
            if (evt.getSource() == txtDdd) {
                clearDddPlaceholder(evt);
            } else if (evt.getSource() == txtTelefone) {
                clearTelefonePlaceholder(evt);
            } else if (evt.getSource() == txtCep) {
                clearCepPlaceholder(evt);
            } else if (evt.getSource() == txtCnpj) {
                clearCnpjPlaceholder(evt);
            }
        }
    }

    /**
     * Reloads the stored record, after BasePanel's confirmCancelPending agrees to discard pending
     * edits; a false answer leaves everything unchanged.
     */
    private void atualizar(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // getRefreshedSingle runs queryCadastro again and its result replaces the record held by
        // the controller.
        persistence.setCadastroGeral(persistence.getRefreshedSingle(queryCadastro));
        // The freshly loaded record has no unsaved changes, so the pending flag set by
        // bindCadastro is cleared.
        super.setPendingOperation(Boolean.FALSE);
    }

    private void remover(ActionEvent evt) {
    }

    private void novo(ActionEvent evt) {
    }

    /**
     * Validates, saves, and reports the outcome in the status line; the pending flag is cleared
     * only when the save succeeds.
     */
    private void salvar(ActionEvent evt) {
        try {
            // validate returns null when the record is acceptable; any other value is the message
            // text, shown in an error dialog, and nothing is saved.
            String erros = persistence.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            persistence.save();
            super.setPendingOperation(Boolean.FALSE);
            lblMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            rex.printStackTrace();
            // A new transaction is begun so that later edits and saves run inside a transaction
            // again.
            persistence.getEntityManager().getTransaction().begin();
            // merge returns the managed copy of the record, and it replaces the controller's
            // reference so the next save works on the managed entity.
            persistence.setCadastroGeral(persistence.getEntityManager().merge(persistence.getCadastroGeral()));
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            lblMensagem.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            lblMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e1) {
            e1.printStackTrace();
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e1);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e1);
            lblMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when confirmCancelPending returns true; current is cleared before the parent
     * dialog is disposed, so no reference to a closed panel remains.
     */
    private void fechar(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            current = null;
            super.disposeParent();
        }
    }

    /**
     * When the field is left with both digit slots blank, its text equals indent2, and setting the
     * value to null keeps the DDD property bound to "value" at null instead of an earlier entry; a
     * partly filled field, such as one digit then a space, does not match and is left alone.
     */
    private void clearDddPlaceholder(FocusEvent evt) {
        if (this.txtDdd.getText().equals(indent2)) {
            this.txtDdd.setValue(null);
        }
    }

    /**
     * Same rule for the fourteen-slot CNPJ mask: only a fully blank text equal to indent14 clears
     * the value.
     */
    private void clearCnpjPlaceholder(FocusEvent evt) {
        if (this.txtCnpj.getText().equals(indent14)) {
            this.txtCnpj.setValue(null);
        }
    }

    /**
     * Same rule for the eight-slot telephone mask, compared with indent8.
     */
    private void clearTelefonePlaceholder(FocusEvent evt) {
        if (this.txtTelefone.getText().equals(indent8)) {
            this.txtTelefone.setValue(null);
        }
    }

    /**
     * Same rule for the eight-slot CEP mask; indent8Alt has the same eight spaces as indent8.
     */
    private void clearCepPlaceholder(FocusEvent evt) {
        if (this.txtCep.getText().equals(indent8Alt)) {
            this.txtCep.setValue(null);
        }
    }

    /**
     * Loads or creates the record and binds each of its properties to a widget; it runs once from
     * the constructor, after initComponents.
     */
    private CadastroGeral bindCadastro() {

        // The panel starts marked as having pending changes; salvar and atualizar set this back to
        // FALSE.
        super.setPendingOperation(Boolean.TRUE);

        CadastroGeral cg;

        try {
            // setMaxResults(1) keeps only the first match; when the unit has no record, get(0)
            // throws and the catch creates an empty CadastroGeral with a null id, which the
            // constructor uses to apply the current competence.
            cg = (CadastroGeral) (queryCadastro.setMaxResults(1).getResultList().get(0));
        } catch (Exception e1) {
            cg = new CadastroGeral();
        }

        // Plain text fields bind their "text" property, while the masked fields below bind "value"
        // and the date picker binds "date"; every binding joins the controller's group.
        Binding binding = persistence.bindProperty(cg, "denominacao", txtDenominacao, "text");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "endereco", txtEndereco, "text");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "complemento", txtComplemento, "text");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "bairro", txtBairro, "text");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "municipio", txtMunicipio, "text");
        persistence.getBindingGroup().addBinding(binding);

        // The combo's items come from ufs through this binding, added before the selectedItem
        // binding so the list already holds the CodigoUF objects that codigoUF is matched against.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, cbUf);
        persistence.getBindingGroup().addBinding(jComboBoxBinding);

        // The selected item is the CodigoUF entity itself, not its sigla, so codigoUF receives an
        // object from the ufs list.
        binding = persistence.bindProperty(cg, "codigoUF", cbUf, "selectedItem");
        persistence.getBindingGroup().addBinding(binding);

        // Binding "value" instead of "text" passes on only the value the formatter has committed,
        // not the raw text with its placeholder spaces.
        binding = persistence.bindProperty(cg, "cep", txtCep, "value");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "cnpj", txtCnpj, "value");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "ddd", txtDdd, "value");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "telefone", txtTelefone, "value");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "numeroLeiCriacao", txtNumeroLei, "text");
        persistence.getBindingGroup().addBinding(binding);

        binding = persistence.bindProperty(cg, "dataLeiCriacao", dpLei, "date");
        persistence.getBindingGroup().addBinding(binding);

        // All bindings in the group are activated together here, once every one has been added.
        persistence.getBindingGroup().bind();

        // The same object that was bound is returned, and the constructor stores it in the
        // controller.
        return cg;
    }
}
