/*
 * Swing panel for keeping monthly bank balances (SaldoMensal) and the bank reconciliation entries
 * (ConciliacaoBancaria) linked to each balance. Two controllers each hold an entity manager with
 * an open transaction. The upper table is bound to the balances loaded for the shown month, and
 * the lower table to the reconciliations of the selected balance. Beans Binding ties the edit
 * fields and the enabled state of buttons to those selections. Most actions change the lists and
 * controllers and mark the panel as pending, until 'Salvar' persists the change or 'Atualizar'
 * reloads from the database. Arrow buttons step the shown month within the year, and a footer
 * shows totals of balances and signed reconciliations.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ConciliacaoBancariaDao;
import br.gov.pi.tce.sagres.controller.SaldoMensalController;
import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.entity.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.SaldoMensal;
import br.gov.pi.tce.sagres.entity.TipoConciliacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Extends BasePanel, which supplies the inherited month and year fields, query building,
 * pending-operation tracking, period checks and the parent-dialog handling used throughout this
 * class.
 */
public class SaldoMensalDialog extends BasePanel {

    /**
     * Controller for balances. Its entity manager also runs the account, reconciliation-type and
     * initial reconciliation queries built in loadQueries. Its current SaldoMensal is the balance
     * that new reconciliations are attached to.
     */
    private SaldoMensalController saldoMensalService = new SaldoMensalController();
    /**
     * Controller for reconciliations, with its own entity manager and transaction.
     * removeConciliacoes, mergeConciliacoes and rebuildConciliacaoQuery work through it directly.
     */
    private ConciliacaoBancariaDao conciliacaoService = new ConciliacaoBancariaDao();
    private Logger logger = Logger.getLogger(SaldoMensalDialog.class);
    /**
     * The save handlers send error reports through this. The ternary guards against
     * MainWindow.unidadeGestora being null while the panel is built.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    
    /**
     * Holds the most recently constructed panel. The constructor sets it and fechar clears it when
     * the panel closes.
     */
    public static SaldoMensalDialog current = null;

    /**
     * One converter instance is shared by both money text-field bindings and turns the BigDecimal
     * values to and from text.
     */
    private DecimalSeparatorConverter currencyConverter = new DecimalSeparatorConverter();
    /**
     * Money renderers for column 3 of the balance table and column 2 of the reconciliation table.
     * Both indexes follow the column order set by the table bindings.
     */
    private CashCellRenderer conciliacaoCellRenderer;
    private CashCellRenderer saldoCellRenderer;

    private JButton previousButton;
    private JButton nextButton;
    private JButton atualizarButton;
    private JButton atualizarConciliacaoButton;
    private JButton fecharButton;
    private JButton novoButton;
    private JButton novaConciliacaoButton;
    private JButton removerButton;
    private JButton removerConciliacaoButton;
    private JButton salvarButton;
    private JButton salvarConciliacaoButton;

    private JComboBox contaBancariaCombo;
    private JComboBox naturezaCombo;
    private JXDatePicker dataPicker;

    private JLabel periodoLabel;
    private JLabel valorConciliadoLabel;
    private JLabel valorSaldoLabel;
    private JLabel conciliacaoTitleLabel;
    private JLabel descricaoLabel;
    private JLabel lancamentoLabel;
    private JLabel dataLabel;
    private JLabel chequeLabel;
    private JLabel naturezaLabel;
    private JLabel valorLabel;

    private JPanel saldoPanel;
    private JPanel conciliacaoPanel;

    private JScrollPane saldoScrollPane;
    private JScrollPane conciliacaoScrollPane;

    private JSeparator separator;

    private JTextField chequeField;
    private JTextField descricaoField;
    private JTextField lancamentoField;
    private JTextField statusField;
    private JTextField valorSaldoField;
    private JTextField valorField;
    private JTextField totalField;

    /**
     * Observable lists bound to the tables and combos. Handlers clear and refill them in place, so
     * the bindings keep watching the same list objects.
     */
    private List<ConciliacaoBancaria> conciliacoes;
    private List<CadastroConta> contasBancarias;
    private List<SaldoMensal> saldosMensais;
    private List<TipoConciliacao> tiposConciliacao;

    private JTable saldoTable;
    private JLabel contaLabel;

    /**
     * saldoQuery is rebuilt whenever the shown month changes. conciliacaoQuery is replaced on each
     * balance selection so that it filters by that balance's id.
     */
    private Query saldoQuery;
    private Query conciliacaoQuery;
    private Query contaQuery;
    private Query tipoQuery;
    private JTable conciliacaoTable;

    /**
     * Collects the auto-bindings so that a single bind call at the end of loadQueries activates
     * them all together.
     */
    private BindingGroup bindingGroup;
    
    /** Creates new form SaldoMensalDialog */
    public SaldoMensalDialog(JDialog dialog) {
        // Gives the base panel the managing unit's reference month and year, or 0 for both when no
        // unit is loaded.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(),
                MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());

        // Both entity managers start a transaction here, and the rest of the class expects one to
        // stay open. removeConciliacoes, mergeSaldos and mergeConciliacoes each begin a new
        // transaction after the previous one ends.
        saldoMensalService.getEntityManager().getTransaction().begin();
        conciliacaoService.getEntityManager().getTransaction().begin();
        
        // This must run before the steps below. configureColumns and bindSelectionListener read
        // the table column models and selection models that loadQueries creates.
        loadQueries();
        current = this;
        // Hands the enclosing dialog and the balance controller to the base panel; fechar later
        // closes that dialog through disposeParent.
        super.bindParentDialog(dialog, saldoMensalService);
        preventWindowClosing();
        configureColumns();
        bindSelectionListener();        
        // Verifica se existe conta bancária cadastrada.
        if (!super.hasDependentEntity(saldoMensalService, "CadastroConta")) {
            // This is only a warning. Construction continues and the panel still opens when no
            // bank account exists.
            JOptionPane.showMessageDialog(this,
                  "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\n"
                + "pelo menos uma conta bancária.",
                "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
        // Fills the footer totals from the balances loaded during construction.
        updateTotals();
    }

    /**
     * Besides loading the queries, this creates every widget, wires the listeners and bindings,
     * and lays out the panel. The shared bindingGroup is bound only at the very end, after every
     * binding has been added.
     */
    private void loadQueries() {
        bindingGroup = new BindingGroup();

        // Builds the base-panel query for SaldoMensal with the bank account join-fetched, so the
        // account columns render without further loading. The month handlers rebuild the same
        // query after each month change.
        saldoQuery = super.buildQuery(
                saldoMensalService, "SaldoMensal",
                " inner join fetch entity.cadastroConta ", false);
        // At design time the list is empty, so no database is touched. At run time the results are
        // wrapped in an observable list, so the bound table follows changes to the list.
        saldosMensais = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(
                saldoQuery.getResultList());

        // All bank accounts for the combo, ordered by description. Bank, account type and
        // elencoConta are fetched eagerly; elencoConta uses a left join, so accounts without it
        // still appear.
        contaQuery = saldoMensalService.getEntityManager().createQuery("SELECT g FROM CadastroConta g "
                + "inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria "
                + "order by g.descricao");
        contasBancarias = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(
                contaQuery.getResultList());

        // Reconciliation types ordered by number feed the natureza combo. updateTotals reads the
        // same numbers to decide the sign of each value.
        tipoQuery = Beans.isDesignTime() ? null : saldoMensalService.getEntityManager().createQuery(
                "SELECT tc FROM TipoConciliacao tc order by numero");
        tiposConciliacao = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(
                tipoQuery.getResultList());

        // Each reconciliation is fetched together with its parent balance and its type.
        conciliacaoQuery = Beans.isDesignTime() ? null : saldoMensalService.getEntityManager().createQuery(
                "Select c from ConciliacaoBancaria c inner join fetch c.saldoMensal " +
                "inner join fetch c.tipoConciliacao ");
        conciliacoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(
                conciliacaoQuery.getResultList());
        // This query runs once only to create the observable list, which is emptied at once. The
        // selection listener or refreshConciliacoes refills it for the selected balance.
        conciliacoes.clear();

        saldoCellRenderer = new CashCellRenderer();
        conciliacaoCellRenderer = new CashCellRenderer();
        saldoScrollPane = new JScrollPane();
        saldoTable = new JTable();
        salvarButton = new JButton();
        atualizarButton = new JButton();
        novoButton = new JButton();
        removerButton = new JButton();
        fecharButton = new JButton();
        saldoPanel = new JPanel();
        valorSaldoLabel = new JLabel();
        contaLabel = new JLabel();
        contaBancariaCombo = new JComboBox<Object>();
        valorSaldoField = new JTextField();
        conciliacaoTitleLabel = new JLabel();
        separator = new JSeparator();
        conciliacaoScrollPane = new JScrollPane();
        conciliacaoTable = new JTable();
        conciliacaoPanel = new JPanel();
        descricaoLabel = new JLabel();
        descricaoField = new JTextField();
        lancamentoLabel = new JLabel();
        lancamentoField = new JTextField();
        dataLabel = new JLabel();
        dataPicker = new JXDatePicker();
        // Dates are typed and shown as day/month/year.
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});
        chequeLabel = new JLabel();
        chequeField = new JTextField();
        naturezaLabel = new JLabel();
        naturezaCombo = new JComboBox<Object>();
        valorLabel = new JLabel();
        valorField = new JTextField();
        novaConciliacaoButton = new JButton();
        removerConciliacaoButton = new JButton();
        atualizarConciliacaoButton = new JButton();
        salvarConciliacaoButton = new JButton();
        valorConciliadoLabel = new JLabel();
        periodoLabel = new JLabel();
        nextButton = new JButton();
        previousButton = new JButton();
        totalField = new JTextField();
        statusField = new JTextField();

        FormListener formListener = new FormListener();

        saldoCellRenderer.setText("cashCellRenderer1");
        conciliacaoCellRenderer.setText("cashCellRenderer1");

        setPreferredSize(new java.awt.Dimension(747, 688));

        saldoTable.setAutoCreateRowSorter(true);
        saldoTable.getTableHeader().setReorderingAllowed(false);

        // Table rows follow saldosMensais. The columns are id, account number, account title,
        // value and month/year, in that order; the indexes 0 to 4 used elsewhere refer to this
        // order.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, saldosMensais, saldoTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${idSaldoMensal}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${cadastroConta.numeroConta}"));
        columnBinding.setColumnName("Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${cadastroConta.descricao}"));
        columnBinding.setColumnName("Título da Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${valorSaldo}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${mesReferencia}${\"/\"}${anoReferencia}"));
        columnBinding.setColumnName("Mês/Ano");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // This binding is bound at once instead of waiting for the group. That way the column
        // model already holds its five columns when the renderer is set on column 3 below and when
        // configureColumns sets the widths.
        jTableBinding.bind();
        saldoScrollPane.setViewportView(saldoTable);
        // Single selection keeps each handler's getSelectedRow call pointing at one balance.
        saldoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        saldoTable.getColumnModel().getColumn(3).setCellRenderer(saldoCellRenderer);

        salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(formListener);

        atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(formListener);

        novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(formListener);

        removerButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removerButton.setText("Remover");
        // Remover is enabled only while a balance row is selected. With the READ strategy the
        // button never writes back.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        removerButton.addActionListener(formListener);

        fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setMnemonic(KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(formListener);

        saldoPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "Dados do Saldo Mensal"));

        valorSaldoLabel.setText("Valor R$:");
        contaLabel.setText("Conta Bancária:");

        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, contasBancarias, contaBancariaCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // Two-way binding: the combo shows the selected balance's account, and picking another
        // account writes it into that balance.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.cadastroConta}"), contaBancariaCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // The account and value editors are disabled when nothing is selected, because there is
        // then no entity for them to write to.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), contaBancariaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorSaldo}"), valorSaldoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // The converter turns the BigDecimal into text for the field and turns typed text back
        // into a BigDecimal for the balance.
        binding.setConverter(currencyConverter);
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorSaldoField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Key releases in this field swap the value column renderer; see resetSaldoRenderer.
        valorSaldoField.addKeyListener(formListener);

        GroupLayout jPanel1Layout = new GroupLayout(saldoPanel);
        saldoPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contaLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contaBancariaCombo, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorSaldoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorSaldoField, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contaLabel)
                    .addComponent(contaBancariaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorSaldoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorSaldoLabel))
                .addGap(71, 71, 71))
        );

        conciliacaoTitleLabel.setText("Conciliação Bancária");

        conciliacaoTable.setAutoCreateRowSorter(true);
        conciliacaoTable.getTableHeader().setReorderingAllowed(false);

        // Reconciliation rows follow conciliacoes. The columns are launch number, type description
        // and value, so the value sits at index 2.
        jTableBinding = SwingBindings.createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, conciliacoes, conciliacaoTable);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${numeroSequencial}"));
        columnBinding.setColumnName("Lançamento");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${tipoConciliacao.descricao}"));
        columnBinding.setColumnName("Natureza");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(
                ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        // The reconciliation grid is usable only while a balance is selected above.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), conciliacaoTable, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        conciliacaoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        conciliacaoScrollPane.setViewportView(conciliacaoTable);
        conciliacaoTable.getColumnModel().getColumn(2).setCellRenderer(conciliacaoCellRenderer);

        conciliacaoPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "Dados da Conciliação Bancária"));

        descricaoLabel.setText("Descrição:");

        // Each detail field below edits one property of the selected reconciliation and is enabled
        // only while a reconciliation is selected.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.descricao}"), descricaoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), descricaoField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        lancamentoLabel.setText("No. Lançamento:");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroSequencial}"), lancamentoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), lancamentoField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        dataLabel.setText("Data:");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.data}"), dataPicker, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), dataPicker, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        chequeLabel.setText("Cheque:");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroCheque}"), chequeField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), chequeField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        naturezaLabel.setText("Natureza do valor:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, tiposConciliacao, naturezaCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // Choosing a natureza writes that TipoConciliacao into the selected reconciliation. Its
        // number then decides whether updateTotals adds or subtracts the value.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoConciliacao}"), naturezaCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), naturezaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        valorLabel.setText("Valor R$:");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valor}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(currencyConverter);
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Key releases in this field swap the renderer of the reconciliation value column; see
        // resetConciliacaoRenderer.
        valorField.addKeyListener(formListener);

        GroupLayout jPanel2Layout = new GroupLayout(conciliacaoPanel);
        conciliacaoPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(naturezaLabel)
                    .addComponent(descricaoLabel)
                    .addComponent(lancamentoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descricaoField, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(lancamentoField, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                                .addGap(41, 41, 41)
                                .addComponent(dataLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dataPicker, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                                .addGap(13, 13, 13))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(naturezaCombo, 0, 459, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(valorLabel)
                            .addComponent(chequeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(chequeField)
                            .addComponent(valorField, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(descricaoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lancamentoLabel)
                    .addComponent(lancamentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chequeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chequeLabel)
                    .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dataLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(naturezaLabel)
                    .addComponent(naturezaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorLabel))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        novaConciliacaoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        novaConciliacaoButton.setMnemonic('N');
        novaConciliacaoButton.setText("Novo");

        // New, update and save for reconciliations need a selected balance, because a new entry is
        // linked to the controller's current balance. Remover further down depends on a selected
        // reconciliation instead.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), novaConciliacaoButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        novaConciliacaoButton.addActionListener(formListener);

        removerConciliacaoButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removerConciliacaoButton.setText("Remover");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacaoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerConciliacaoButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        removerConciliacaoButton.addActionListener(formListener);

        atualizarConciliacaoButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarConciliacaoButton.setMnemonic('A');
        atualizarConciliacaoButton.setText("Atualizar");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), atualizarConciliacaoButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        atualizarConciliacaoButton.addActionListener(formListener);

        salvarConciliacaoButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        salvarConciliacaoButton.setMnemonic('S');
        salvarConciliacaoButton.setText("Salvar");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), salvarConciliacaoButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        salvarConciliacaoButton.addActionListener(formListener);

        valorConciliadoLabel.setFont(new Font("Dialog", 1, 15));
        valorConciliadoLabel.setText("Valor Conciliado:");

        periodoLabel.setFont(new Font("Dialog", 1, 15));
        // Months below 10 are zero-padded. Month 3 gives "03/" followed by the year, and month 11
        // gives "11/".
        periodoLabel.setText((month < 10 ? "0" + month : month)+ "/" + year);

        nextButton.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png")));
        nextButton.addActionListener(formListener);

        previousButton.setIcon(new ImageIcon(getClass().getResource("/img/setaesquerda.png")));
        previousButton.addActionListener(formListener);

        // Both footer fields only show output: the totals written by updateTotals and the hints
        // written by the handlers.
        totalField.setEditable(false);
        totalField.setForeground(new Color(255, 0, 51));

        statusField.setEditable(false);
        statusField.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(valorConciliadoLabel, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                        .addComponent(previousButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(periodoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nextButton))
                    .addComponent(saldoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(saldoScrollPane, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                    .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                    .addComponent(conciliacaoScrollPane, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(conciliacaoTitleLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(separator, GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerButton, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addComponent(conciliacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(totalField, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(novaConciliacaoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerConciliacaoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atualizarConciliacaoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salvarConciliacaoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The five lower buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {atualizarConciliacaoButton, fecharButton, novaConciliacaoButton, removerConciliacaoButton, salvarConciliacaoButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(saldoScrollPane, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(valorConciliadoLabel, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                    .addComponent(previousButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                    .addComponent(nextButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(periodoLabel, GroupLayout.DEFAULT_SIZE, 38, Short.MAX_VALUE)))
                .addGap(6, 6, 6)
                .addComponent(saldoPanel, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salvarButton)
                    .addComponent(atualizarButton)
                    .addComponent(removerButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(novoButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(conciliacaoTitleLabel, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(separator, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(conciliacaoScrollPane, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(conciliacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalField, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(novaConciliacaoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(removerConciliacaoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(atualizarConciliacaoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(salvarConciliacaoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
        // Activates every binding added to the group. Until this call, editors and buttons do not
        // follow the table selections.
        bindingGroup.bind();

    }
    
    /**
     * Routes each button click and each key release in the two value fields to its handler, found
     * by comparing the event source with each widget.
     */
    private class FormListener implements ActionListener, KeyListener {
        FormListener() {}
        
        /**
         * Sources are compared by identity. A widget not listed here triggers nothing.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == salvarButton) {
                SaldoMensalDialog.this.salvarSaldo(evt);
            }
            else if (evt.getSource() == atualizarButton) {
                SaldoMensalDialog.this.refreshSaldos(evt);
            }
            else if (evt.getSource() == novoButton) {
                SaldoMensalDialog.this.novoSaldo(evt);
            }
            else if (evt.getSource() == removerButton) {
                SaldoMensalDialog.this.removeSaldo(evt);
            }
            else if (evt.getSource() == fecharButton) {
                SaldoMensalDialog.this.fechar(evt);
            }
            else if (evt.getSource() == novaConciliacaoButton) {
                SaldoMensalDialog.this.novaConciliacao(evt);
            }
            else if (evt.getSource() == removerConciliacaoButton) {
                SaldoMensalDialog.this.removeConciliacao(evt);
            }
            else if (evt.getSource() == atualizarConciliacaoButton) {
                SaldoMensalDialog.this.refreshConciliacoes(evt);
            }
            else if (evt.getSource() == salvarConciliacaoButton) {
                SaldoMensalDialog.this.salvarConciliacao(evt);
            }
            else if (evt.getSource() == nextButton){
                SaldoMensalDialog.this.proximoMes(evt);
            }
            else if (evt.getSource() == previousButton){
                SaldoMensalDialog.this.mesAnterior(evt);
            }
        }
        
        public void keyPressed(KeyEvent evt) {       
}
        
        /**
         * Runs after each key in the two money fields, so the matching table column gets a fresh
         * renderer.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == valorSaldoField) {
                SaldoMensalDialog.this.resetSaldoRenderer(evt);
            }
            else if (evt.getSource() == valorField) {
                SaldoMensalDialog.this.resetConciliacaoRenderer(evt);
            }
        }
        
        public void keyTyped(KeyEvent evt) {        
}
        
    }

    /**
     * Reloads the balances and discards unsaved changes once the user confirms. When
     * confirmCancelPending returns false, everything stays as it was. It is also called with a
     * null event after saves and month changes.
     */
    private void refreshSaldos(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // Reloads through the controller and replaces the list contents in place, so the table
        // binding stays attached.
        Collection data = saldoMensalService.getRefreshedList(saldoQuery);
        saldosMensais.clear();
        saldosMensais.addAll(data);
        super.setPendingOperation(false);
        // Totals are recomputed only here and in the constructor, so they reflect stored data and
        // not unsaved edits.
        updateTotals();
        statusField.setText("Para cadastrar clique em 'Novo', para excluir clique 'Remover'.");
    }

    /**
     * Removes the selected balance from the list and marks the panel pending. Any reconciliations
     * listed for it are dealt with first, after the user agrees.
     */
    private void removeSaldo(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        if (!super.confirmCancelPending()) {
            return;
        }
        // Rows may be sorted, so the selected view row is converted to a model index before the
        // list lookup.
        SaldoMensal entity = saldosMensais.get(saldoTable.convertRowIndexToModel(
                saldoTable.getSelectedRow()));
        // Checks the reconciliations currently listed, which the selection listener loaded for
        // this balance.
        if (conciliacoes != null && conciliacoes.size() > 0) {
            String[] opcoes = {"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(this,
                  "Atenção! Este lançamento de Saldo Mensal possui lançamentos\n"
                + "de Conciliação Contábil. Para excluí-lo, você deve excluir primeiro estes lançamentos.\n"
                + "Deseja excluí-los agora?", "Excluir...",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Não");
            // Option 0 is "Sim". Choosing "Não" returns 1 and closing the dialog returns -1; both
            // abort.
            if (resp != 0) {
                return;
            }
            // These deletions are committed right away, so they stay deleted even if the user
            // later cancels the balance removal with 'Atualizar'.
            removeConciliacoes();
            // Reloads the balance from the database so that it no longer refers to the deleted
            // reconciliations before its own delete.
            saldoMensalService.getEntityManager().refresh(entity);
        }
        saldoMensalService.setSaldoMensal(entity);
        saldoMensalService.delete();
        // The entry leaves the list now, while the status text tells the user that 'Salvar' makes
        // the removal take effect.
        saldosMensais.remove(entity);
        super.setPendingOperation(true);
        statusField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Adds an empty balance for the current competence, selects it, scrolls to it and marks the
     * panel pending.
     */
    private void novoSaldo(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        if (!super.confirmCancelPending()) {
            return;
        }
        saldoMensalService.setSaldoMensal(new SaldoMensal());
        // Stamps the new balance with the current reference period before it appears in the table.
        saldoMensalService.applyCurrentCompetencia();
        saldosMensais.add(saldoMensalService.getSaldoMensal());
        // The new item is the last list entry. Converting its index to the view matters when the
        // table is sorted.
        int row = saldoTable.convertRowIndexToView(saldosMensais.size() - 1);
        saldoTable.setRowSelectionInterval(row, row);
        saldoTable.scrollRectToVisible(saldoTable.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and saves the current balance, then reloads the list. Each failure is logged and
     * reported, and the list is reloaded as well.
     */
    private void salvarSaldo(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        try {
            // Sem saldo corrente no serviço, usa a linha selecionada na tabela.
            if (saldoMensalService.getSaldoMensal() == null) {
                SaldoMensal entity = saldosMensais.get(saldoTable.convertRowIndexToModel(
                        saldoTable.getSelectedRow()));
                saldoMensalService.setSaldoMensal(entity);
            }
            // validate returns null when the data are acceptable, and otherwise the message to
            // show. On a message the save is skipped and the pending state is kept.
            String erros = saldoMensalService.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            saldoMensalService.save();
            super.setPendingOperation(false);
            refreshSaldos(null);
            statusField.setText("Transação concluída com sucesso. Para lançar conciliações bancárias selecione o saldo mensal e clique em 'Novo'.");
        }
        catch (RollbackException rex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Begins a fresh transaction and replaces the list items with managed copies before
            // reloading.
            mergeSaldos();
            super.setPendingOperation(false);
            refreshSaldos(null);
            statusField.setText("Não foi possível efetivar operação.");
        }
        catch (PersistenceException cve) {
            // The duplicate warning appears only when the cause is exactly
            // ConstraintViolationException. Other persistence errors are only logged and reported.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                  "Atenção! Você está duplicando um registro já cadastrado.",
                  "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            refreshSaldos(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            statusField.setText("Não foi possível efetivar operação.");
        }
        catch (Exception e) {
            super.setPendingOperation(false);
            refreshSaldos(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when the user confirms discarding pending changes, and clears the static
     * reference before disposing the parent.
     */
    private void fechar(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            current = null;
            super.disposeParent();
        }
    }

    /**
     * Creates an empty reconciliation with the current competence and links it to the controller's
     * current balance, which the selection listener set.
     */
    private void novaConciliacao(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        if (!confirmCancelPending()) {
            return;
        }
        conciliacaoService.setConciliacao(new ConciliacaoBancaria());
        conciliacaoService.initCompetencia();
        conciliacaoService.getConciliacao().setSaldoMensal(saldoMensalService.getSaldoMensal());
        conciliacoes.add(conciliacaoService.getConciliacao());
        // The new entry is the last model row. It is converted to the view index so the right row
        // is selected in a sorted grid.
        int row = conciliacaoTable.convertRowIndexToView(conciliacoes.size() - 1);
        conciliacaoTable.setRowSelectionInterval(row, row);
        conciliacaoTable.scrollRectToVisible(conciliacaoTable.getCellRect(row, 0, true));
        super.setPendingOperation(true);
    }

    /**
     * Removes the selected reconciliation from the list and hands it to the controller's delete,
     * then marks the panel pending.
     */
    private void removeConciliacao(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        if (!super.confirmCancelPending()) {
            return;
        }
        ConciliacaoBancaria entity = conciliacoes.get(conciliacaoTable.convertRowIndexToModel(
                conciliacaoTable.getSelectedRow()));
        conciliacaoService.setConciliacao(entity);
        conciliacaoService.delete();
        conciliacoes.remove(entity);
        super.setPendingOperation(true);
    }

    /**
     * Reloads the reconciliations of the current balance. When there is no current balance, for
     * example after a new unsaved row is selected, the list is only emptied.
     */
    private void refreshConciliacoes(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        if (saldoMensalService.getSaldoMensal() == null) {
            conciliacoes.clear();
            super.setPendingOperation(false);
            return;
        }
        // Rebuilds the query so that it filters by the current balance's id.
        rebuildConciliacaoQuery();
        Collection data = conciliacaoService.getRefreshedList(conciliacaoQuery);
        conciliacoes.clear();
        conciliacoes.addAll(data);
        super.setPendingOperation(false);
    }

    /**
     * Follows the same flow as salvarSaldo for the current reconciliation. When the controller has
     * none, it uses the selected grid row.
     */
    private void salvarConciliacao(ActionEvent evt) {
        if (isForaCompetencia()) {
            return;
        }
        try {
            if (conciliacaoService.getConciliacao() == null) {
                ConciliacaoBancaria entity = conciliacoes.get(conciliacaoTable.convertRowIndexToModel(
                        conciliacaoTable.getSelectedRow()));
                conciliacaoService.setConciliacao(entity);
            }
            String erros = conciliacaoService.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            conciliacaoService.save();
            super.setPendingOperation(false);
            refreshConciliacoes(null);
        }
        catch (RollbackException rex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", rex);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", rex);
            // Reattaches the listed reconciliations in a new transaction before reloading.
            mergeConciliacoes();
            super.setPendingOperation(false);
            refreshConciliacoes(null);
        }
        catch (PersistenceException cve) {
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                  "Atenção! Você está duplicando um registro já cadastrado.",
                  "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            refreshConciliacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
        }
        catch (Exception e) {
            super.setPendingOperation(false);
            refreshConciliacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
            errorReporter.onError(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
        }
    }

    /**
     * Moves to the next month within the same year. At 12 the click is ignored; the year is never
     * advanced.
     */
    private void proximoMes(ActionEvent evt){
        if (month == 12){
            return;
        }else{
            month++;
            // Rebuilt after the month change, so the reload below uses a query made with the new
            // month value.
            saldoQuery = super.buildQuery(saldoMensalService, "SaldoMensal",
                    " inner join fetch entity.cadastroConta ", false);
            refreshSaldos(null);
            periodoLabel.setText((month < 10 ? "0" + month : month)+"/"+year);
        }
    }

    /**
     * Mirrors proximoMes: at month 1 the click is ignored, and the year is never stepped back.
     */
    private void mesAnterior(ActionEvent evt){
        if (month == 1){
            return;
        }else{
            month--;
            saldoQuery = super.buildQuery(saldoMensalService, "SaldoMensal",
                    " inner join fetch entity.cadastroConta ", false);
            refreshSaldos(null);
            periodoLabel.setText((month < 10 ? "0" + month : month)+"/"+year);
        }
    }

    /**
     * Puts a new CashCellRenderer on the balance value column after every key release in the value
     * field.
     */
    private void resetSaldoRenderer(KeyEvent evt) {
        saldoTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Does the same for the reconciliation value column, index 2, after key releases in its value
     * field.
     */
    private void resetConciliacaoRenderer(KeyEvent evt) {
        conciliacaoTable.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Sets preferred widths for the five balance columns: id 40, number 100, title 200, value 100,
     * month/year 80.
     */
    private void configureColumns() {
        saldoTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        saldoTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        saldoTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        saldoTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        saldoTable.getColumnModel().getColumn(4).setPreferredWidth(80);

        // One zebra renderer is applied to the balance table, then pointed at the reconciliation
        // table with setTable and applied again.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(saldoTable);
        mesclar.applyExcludingSpecialRenderer();
        if(conciliacaoTable.getModel() != null)
        {
            mesclar.setTable(conciliacaoTable);
            mesclar.applyExcludingSpecialRenderer();
        }
    }

    /**
     * Keeps the balance controller and the reconciliation list in step with the selected balance
     * row.
     */
    public void bindSelectionListener() {
        ListSelectionModel rowSM = saldoTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a selection still in progress, so data are
                // loaded once for the final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    // Column 0 holds idSaldoMensal. A null id marks a new row not yet saved, which
                    // has no reconciliations to load.
                    Integer codigo = (Integer) saldoTable.getValueAt(saldoTable.getSelectedRow(), 0);
                    if (codigo == null) {
                        // Clearing the controller's balance makes salvarSaldo take the entity from
                        // the selected row, and makes refreshConciliacoes just empty the list.
                        saldoMensalService.setSaldoMensal(null);
                        conciliacoes.clear();
                        updateValorConciliado();
                    }
                    else {
                        SaldoMensal entity = saldosMensais.get(saldoTable.convertRowIndexToModel(
                                saldoTable.getSelectedRow()));
                        // This becomes the balance that novaConciliacao links new entries to and
                        // that rebuildConciliacaoQuery filters by.
                        saldoMensalService.setSaldoMensal(entity);
                        // Atualiza a lista de conciliações bancárias para este saldo mensal.
                        rebuildConciliacaoQuery();
                        conciliacoes.clear();
                        // Loads the reconciliations of this balance and then refreshes the label
                        // total.
                        conciliacoes.addAll(ObservableCollections.observableList(
                                conciliacaoQuery.getResultList()));
                        updateValorConciliado();
                    }
                }
            }
        });
    }

    /**
     * Sums every listed value regardless of natureza and shows the result in Brazilian currency
     * format. Values 100 and 30 give R$ 130,00, and an empty list shows zero.
     */
    private void updateValorConciliado() {
        BigDecimal valorConciliacao = new BigDecimal(0);
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            valorConciliacao = valorConciliacao.add(conciliacao.getValor());
        }
        valorConciliadoLabel.setText("Valor Conciliado: " +
                NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(
                    valorConciliacao));
    }

    /**
     * Builds the JPQL by appending the current balance's id, so a current balance must be set;
     * callers ensure this first. Id 7 ends the query with "= 7".
     */
    private void rebuildConciliacaoQuery() {
        conciliacaoQuery = conciliacaoService.getEntityManager().createQuery(
                "Select c from ConciliacaoBancaria c where saldoMensal.idSaldoMensal = " +
                saldoMensalService.getSaldoMensal().getIdSaldoMensal());
    }

    /**
     * Deletes each listed reconciliation through the reconciliation entity manager and commits at
     * once. It then begins a new transaction so that one stays open, as the constructor arranged.
     */
    private void removeConciliacoes() {
        // Usuário deve concordar na exclusão do mestre, por isto, pode excluir também as
        // conciliações sem mais confirmação nem operação de grade.
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            this.conciliacaoService.getEntityManager().remove(conciliacao);
        }
        this.conciliacaoService.getEntityManager().getTransaction().commit();
        this.conciliacaoService.getEntityManager().getTransaction().begin();
    }

    /**
     * Shows an error and returns true when the base panel reports a different period for the
     * unit's reference year and month. Write actions call this first and stop on true; refresh,
     * close and month navigation do not call it.
     */
    private boolean isForaCompetencia() {
        boolean output = super.isDifferentPeriod(
                MainWindow.unidadeGestora.getAnoReferencia(),
                MainWindow.unidadeGestora.getMesReferencia());
        if (output) {
            JOptionPane.showMessageDialog(this,
                  "Atenção! Você está fora da competência atual e não pode inserir registros.",
                  "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return output;
    }

    /**
     * Used after a failed balance save. It starts a new transaction and replaces each list item
     * with the entity manager's merged copy, so the list holds managed instances again. The list
     * object itself is kept, so the binding stays attached.
     */
    private void mergeSaldos() {
        saldoMensalService.getEntityManager().getTransaction().begin();
        List<SaldoMensal> merged = new ArrayList<SaldoMensal>(saldosMensais.size());
        for (SaldoMensal saldo : saldosMensais) {
            merged.add(saldoMensalService.getEntityManager().merge(saldo));
        }
        saldosMensais.clear();
        saldosMensais.addAll(merged);
    }

    /**
     * Does the same for the reconciliation list after a failed reconciliation save.
     */
    private void mergeConciliacoes() {
        conciliacaoService.getEntityManager().getTransaction().begin();
        List<ConciliacaoBancaria> merged = new ArrayList<ConciliacaoBancaria>(conciliacoes.size());
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            merged.add(conciliacaoService.getEntityManager().merge(conciliacao));
        }
        conciliacoes.clear();
        conciliacoes.addAll(merged);
    }
    
    /**
     * Computes the footer totals over all loaded balances. It uses each balance's own
     * reconciliation list, not the reconciliations shown in the grid.
     */
    private void updateTotals() {
        BigDecimal totalSaldoMensal = BigDecimal.ZERO;
        BigDecimal totalConciliacao = BigDecimal.ZERO;
        BigDecimal saldoConciliacao = BigDecimal.ZERO;

        for (SaldoMensal saldo : saldosMensais) {
            totalSaldoMensal = totalSaldoMensal.add(saldo.getValorSaldo());
            // Types other than 2 to 5 match neither branch and leave the conciliated total
            // unchanged.
            for (ConciliacaoBancaria conciliacao : saldo.getConciliacaoBancariaList()) {
                // Naturezas 2 e 3 somam ao total conciliado; 4 e 5 subtraem.
                if (conciliacao.getTipoConciliacao().getNumero() == 2 ||
                    conciliacao.getTipoConciliacao().getNumero() == 3) {
                    totalConciliacao = totalConciliacao.add(
                        conciliacao.getValor());
                }
                else if (conciliacao.getTipoConciliacao().getNumero() == 4 ||
                         conciliacao.getTipoConciliacao().getNumero() == 5) {
                    totalConciliacao = totalConciliacao.subtract(
                        conciliacao.getValor());
                }
            }
            // Balance total plus net reconciliation. With balances 1000 and 500, a type 2 entry of
            // 100 and a type 4 entry of 30, totalConciliacao is 70 and this gives 1570. With no
            // balances all three totals stay zero.
            saldoConciliacao = totalSaldoMensal.add(totalConciliacao);
        }
        // All three totals are formatted as Brazilian currency on one line.
        totalField.setText("Total Saldo Mensal: "
                + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(
                totalSaldoMensal) + "  Total Conciliado: "
                + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(
                totalConciliacao) + "  Total Saldo Conciliado: "
                + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(
                saldoConciliacao));
    }

}
