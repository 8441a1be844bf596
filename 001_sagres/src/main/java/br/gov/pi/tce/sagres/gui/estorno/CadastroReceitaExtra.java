/*
 * Swing panel for listing, adding and deleting extra-budgetary revenue entries (ReceitaExtra) for
 * one month of the panel's year, backed by a ReceitaExtraController and its entity manager. A
 * transaction is begun in the constructor, the entries are loaded into an observable list bound to
 * the table, and the detail fields and combo follow the table's selected row. Buttons route
 * through FormListener to refresh, addNew, remove, save, close and the month arrows; each editing
 * action first passes checkCompetence and confirmCancelPending. Changes stay pending in the entity
 * manager until save, and refresh reloads the list from receitaQuery.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ReceitaExtraController;
import br.gov.pi.tce.sagres.entity.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.TipoReceitaLancada;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Holds state in shared instance fields: the controller's current entity, the pending-operation
 * flag kept by BasePanel, the month inherited from it, and the receitas list that every action
 * mutates in place.
 */
public class CadastroReceitaExtra extends BasePanel {

    /**
     * One controller per panel; its entity manager runs every query here and holds the transaction
     * begun in the constructor.
     */
    private ReceitaExtraController controller = new ReceitaExtraController();
    private org.apache.log4j.Logger logger = Logger.getLogger(CadastroReceitaExtra.class);
    /**
     * Error reports are labelled with the managing unit's description, or an empty label when no
     * unit is loaded yet.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set by the constructor and reset to null by close.
     */
    public static CadastroReceitaExtra instance = null;
    private DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    private CashCellRenderer cashCellRenderer;
    private javax.swing.JButton previousButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton btnAtualizar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnNovo;
    private javax.swing.JButton btnRemover;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox searchCombo;
    private javax.swing.JComboBox receitaCombo;
    private javax.swing.JLabel monthLabel;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JPanel dataPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTextField searchField;
    private javax.swing.JTextField messageField;
    private javax.swing.JTextField codeField;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JTextField valueField;
    /**
     * Observable list bound to the table; actions change its contents but never replace it, so the
     * binding keeps tracking the same instance.
     */
    private List<ReceitaExtra> receitas;
    private List<RelacionamentoReceitaExtra> relacionamentos;
    private List<TipoReceitaLancada> tipos;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JTable table;
    private javax.swing.JLabel tipoLabel;
    private javax.swing.JLabel codigoLabel;
    /**
     * Rebuilt by the month arrows; refresh reruns whatever query this field holds at the time.
     */
    private javax.persistence.Query receitaQuery;
    private javax.persistence.Query relacionamentoQuery;
    private javax.persistence.Query tipoQuery;
    /**
     * Collects every binding so bindingGroup.bind() at the end of initComponents activates them
     * together.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Month and year fall back to 0 when MainWindow has no managing unit, so the panel can still
     * be built without one.
     */
    public CadastroReceitaExtra(javax.swing.JDialog dialog) {
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());

        // The transaction must be open before initComponents, whose queries and later changes run
        // on this entity manager.
        if (!java.beans.Beans.isDesignTime()) {
            this.controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // Only Fechar and the month arrows stay visible; the new, remove, save and refresh actions
        // are still wired but their buttons are hidden.
        this.setButtonsVisible(new javax.swing.JButton[]{btnNovo, btnRemover, btnSalvar, btnAtualizar}, false);
        CadastroReceitaExtra.instance = this;
        super.bindParentDialog(dialog, this.controller);
        this.preventWindowClosing();
        configureColumns();
        addSelectionListener();

        // This warns only; the panel still opens when no RelacionamentoReceitaExtra exists, though
        // the code combo will then have nothing to choose.
        if (!super.hasDependentEntity(this.controller, "RelacionamentoReceitaExtra")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Para efetuar um lançamento de receita extra orçamentária, verifique se já foi cadastrado\no mínimo uma associação entre os códigos de receita com o elenco de contas.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the three queries first, then builds the widgets and bindings, and binds the group last
     * so each binding sees a fully set up component.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Fetch joins load the type, the relationship, its revenue code and its account in the
        // same query, which the table columns and search conditions then read.
        receitaQuery = super.buildQuery(this.controller, "ReceitaExtra", " inner join fetch entity.tipoReceitaLancada inner join fetch entity.relacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ", false);
        // At design time no query runs and every list is empty.
        receitas = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receitaQuery.getResultList());
        tipoQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM TipoReceitaLancada g order by numero");
        tipos = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(tipoQuery.getResultList());
        relacionamentoQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaExtra g");
        relacionamentos = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(relacionamentoQuery.getResultList());

        cashCellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        tableScroll = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        dataPanel = new javax.swing.JPanel();
        valueLabel = new javax.swing.JLabel();
        tipoLabel = new javax.swing.JLabel();
        codigoLabel = new javax.swing.JLabel();
        receitaCombo = new javax.swing.JComboBox();
        codeField = new javax.swing.JTextField();
        descriptionField = new javax.swing.JTextField();
        valueField = new javax.swing.JTextField();
        previousButton = new javax.swing.JButton();
        monthLabel = new javax.swing.JLabel();
        nextButton = new javax.swing.JButton();
        messageField = new javax.swing.JTextField();
        searchLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchCombo = new javax.swing.JComboBox();
        buttonPanel = new javax.swing.JPanel();
        btnFechar = new javax.swing.JButton();
        btnRemover = new javax.swing.JButton();
        btnNovo = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnAtualizar = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");

        // The row sorter makes view rows differ from list positions, which is why remove, addNew
        // and save convert indices before touching receitas.
        table.setAutoCreateRowSorter(true);

        table.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding keeps the table rows in step with the receitas list as items are
        // added, removed or replaced.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receitas, table);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${relacionamentoReceitaExtra.elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("Conta Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${relacionamentoReceitaExtra.elencoConta.descricaoConta}"));
        columnBinding.setColumnName("Descrição Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorLancamentoExtra}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        // Joins month and year with a slash and no padding, so month 3 appears as "3/" plus the
        // year, unlike the zero-padded month label.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${mesReferencia}${\"/\"}${anoReferencia}"));
        columnBinding.setColumnName("Mês/Ano");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // The table binding is bound here, ahead of bindingGroup.bind(), so its five columns exist
        // when column 3 gets the cash renderer below and when configureColumns sets widths.
        jTableBinding.bind();
        tableScroll.setViewportView(table);

        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column 3 is the Valor column, the fourth binding added above.
        table.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        dataPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Receita Extra Orçamentária"));

        valueLabel.setText("Valor R$:");

        tipoLabel.setText("Tipo da Receita:");

        codigoLabel.setText("Código da Receita:");

        receitaCombo.setEditable(true);
        // The combo lists every RelacionamentoReceitaExtra loaded at startup; it is not reloaded
        // by refresh or the month arrows.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, receitaCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // READ_WRITE, so picking a code in the combo writes that relationship into the selected
        // entry, and selecting a row shows the entry's relationship in the combo.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.relacionamentoReceitaExtra}"), receitaCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement == null}] || masterTable[${selectedElement != null}]"), receitaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        codeField.setEditable(false);
        // The three detail fields below are not editable and only mirror the selected row's type
        // number, type description and value.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoReceitaLancada.numero}"), codeField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        descriptionField.setEditable(false);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoReceitaLancada.descricao}"), descriptionField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        valueField.setEditable(false);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorLancamentoExtra}"), valueField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(dataPanel);
        dataPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(tipoLabel)
                .addComponent(codigoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(receitaCombo, 0, 715, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, 397, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(valueLabel, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valueField, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(codigoLabel)
                .addComponent(receitaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(tipoLabel)
                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(valueLabel)
                .addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(53, 53, 53))
        );

        previousButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/setaesquerda.png")));

        previousButton.addActionListener(formListener);

        monthLabel.setFont(new java.awt.Font("Dialog", 1, 15));
        // Pads one-digit months with a leading zero: month 3 gives "03/" plus the year, month 11
        // gives "11/" plus the year.
        monthLabel.setText((month < 10 ? "0" + month : (short) month) + "/" + year);

        nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/setadireita.png")));

        nextButton.addActionListener(formListener);

        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        // Filtering runs on key release, when the field text already holds the key just typed.
        searchField.addKeyListener(formListener);

        // Only indices 0 and 1 produce a search condition in filter; the two blank entries leave
        // the list unfiltered.
        searchCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Código da Receita", "No. Conta Contábil", " ", " "}));

        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");

        btnFechar.addActionListener(formListener);

        buttonPanel.add(btnFechar, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 10, 310, -1));

        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemover.setText("Remover");
        // READ binding keeps Remover enabled only while a table row is selected.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), btnRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        btnRemover.addActionListener(formListener);

        buttonPanel.add(btnRemover, new org.netbeans.lib.awtextra.AbsoluteConstraints(139, 11, 123, -1));

        btnNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setText("<html>Novo - <u>F7</u></html>");

        btnNovo.addActionListener(formListener);

        buttonPanel.add(btnNovo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, 123, -1));

        btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");

        btnSalvar.addActionListener(formListener);

        buttonPanel.add(btnSalvar, new org.netbeans.lib.awtextra.AbsoluteConstraints(268, 11, 123, -1));

        btnAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizar.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");

        btnAtualizar.addActionListener(formListener);

        buttonPanel.add(btnAtualizar, new org.netbeans.lib.awtextra.AbsoluteConstraints(401, 11, -1, -1));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 767, GroupLayout.PREFERRED_SIZE)
                .addComponent(dataPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGroup(layout.createSequentialGroup()
                .addGap(261, 261, 261)
                .addComponent(previousButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 840, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(previousButton)
                .addComponent(nextButton)
                .addComponent(monthLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(searchLabel)
                .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(33, 33, 33))
        );

        // Activates every binding added to the group that is not bound yet.
        bindingGroup.bind();
    }

    /**
     * Dispatches by comparing the event source with each button and the search field by identity;
     * sources it does not recognise are ignored.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == CadastroReceitaExtra.this.btnSalvar) {
                CadastroReceitaExtra.this.save(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.btnAtualizar) {
                CadastroReceitaExtra.this.refresh(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.btnNovo) {
                CadastroReceitaExtra.this.addNew(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.btnRemover) {
                CadastroReceitaExtra.this.remove(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.btnFechar) {
                CadastroReceitaExtra.this.close(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.previousButton) {
                CadastroReceitaExtra.this.previousMonth(evt);
            } else if (evt.getSource() == CadastroReceitaExtra.this.nextButton) {
                CadastroReceitaExtra.this.nextMonth(evt);
            }
        }

        @Override
        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        @Override
        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == CadastroReceitaExtra.this.searchField) {
                CadastroReceitaExtra.this.filter(evt);
            }
        }

        @Override
        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Returns early when the user refuses to discard pending changes; otherwise reloads the
     * current query's results and clears the pending flag.
     */
    private void refresh(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // The results are copied into the same observable list so the table and detail bindings
        // update without being rebuilt.
        Collection<ReceitaExtra> data = this.controller.getRefreshedList(receitaQuery);
        receitas.clear();
        receitas.addAll(data);
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * The deletion is only queued in the entity manager; it reaches the database when save runs,
     * and refresh reloads the list from receitaQuery instead.
     */
    private void remove(ActionEvent evt) {
        if (this.checkCompetence()) {
            return;
        }

        if (!super.confirmCancelPending()) {
            return;
        }

        // The selected view row is mapped to its list index because sorting can reorder rows; with
        // no selection getSelectedRow is -1.
        ReceitaExtra entity = receitas.get(table.convertRowIndexToModel(table.getSelectedRow()));
        this.controller.setReceitaExtra(entity);
        // The entity is deleted through the controller before it leaves the list, so the
        // controller still holds it when delete runs.
        this.controller.delete();
        receitas.remove(entity);
        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Appends an entity set up by controller.initNew, selects it and scrolls to it, leaving the
     * pending flag on until save or refresh.
     */
    private void addNew(ActionEvent evt) {
        if (checkCompetence()) {
            return;
        }

        if (!this.confirmCancelPending()) {
            return;
        }

        // The new entity becomes the controller's current one, which save later validates and
        // stores.
        this.controller.setReceitaExtra(new ReceitaExtra());
        this.controller.initNew();
        receitas.add(this.controller.getReceitaExtra());
        // The new entry is last in the list, but under sorting its view row can be anywhere; with
        // five sorted rows the new model index 5 may show as view row 0.
        int row = table.convertRowIndexToView(receitas.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the controller's current entity, or the selected row when none is set; validation
     * errors stop the save with a dialog and leave the pending state as is.
     */
    private void save(ActionEvent evt) {
        if (checkCompetence()) {
            return;
        }

        try {
            // The controller's entity can be null here after the selection listener cleared it, so
            // the selected row becomes the one saved.
            if (this.controller.getReceitaExtra() == null) {
                ReceitaExtra entity = receitas.get(table.convertRowIndexToModel(table.getSelectedRow()));
                this.controller.setReceitaExtra(entity);
            }

            // A non-null result is the message shown to the user; null means the entity passed
            // validation.
            String erros = controller.validate();
            if (erros != null) {

                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.controller.save();
            super.setPendingOperation(false);
            // After a successful save the list is reloaded from receitaQuery.
            refresh(null);
            messageField.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            // RollbackException is a subclass of PersistenceException, so it must be caught before
            // the broader handler below or that handler would take it.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After the rollback the list's entities are merged in a new transaction so the later
            // refresh and edits work on managed copies.
            mergeEntities();
            super.setPendingOperation(false);
            refresh(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (javax.persistence.PersistenceException cve) {
            // Class equality, not instanceof, so only Hibernate's ConstraintViolationException
            // itself triggers the duplicate warning; subclasses do not.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setPendingOperation(false);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }

    }

    /**
     * Disposes whichever container BasePanel holds, the frame first, only after the user accepts
     * discarding pending changes.
     */
    private void close(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // Cleared before disposal so the static reference no longer points at a closed panel.
        CadastroReceitaExtra.instance = null;

        if (super.getParentFrame() != null) {
            super.getParentFrame().dispose();
        } else if (super.getParentDialog() != null) {
            super.getParentDialog().dispose();
        }

    }

    /**
     * Steps back one month within the same year; month 1 is the lower bound and nothing happens
     * there.
     */
    private void previousMonth(ActionEvent evt) {
        if (month == 1) {
            return;
        }
        month--;
        // The query is rebuilt after the month changes and before refresh, which reruns
        // receitaQuery.
        this.receitaQuery = super.buildQuery(this.controller, "ReceitaExtra", " inner join fetch entity.tipoReceitaLancada inner join fetch entity.relacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ", false);
        refresh(null);
        monthLabel.setText((month < 10 ? "0" + month : (short) month) + "/" + year);
    }

    /**
     * Steps forward one month within the same year; at month 12 nothing happens.
     */
    private void nextMonth(ActionEvent evt) {
        if (month == 12) {
            return;
        }
        month++;
        this.receitaQuery = super.buildQuery(this.controller, "ReceitaExtra", " inner join fetch entity.tipoReceitaLancada inner join fetch entity.relacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ", false);
        refresh(null);
        monthLabel.setText((month < 10 ? "0" + month : (short) month) + "/" + year);
    }

    /**
     * Replaces the list contents with entries whose revenue code or account number starts with the
     * typed text, chosen by the search combo.
     */
    private void filter(KeyEvent evt) {

        // Empty or blank text keeps the condition empty, so the filtered query returns the
        // unfiltered list.
        String condicao = "";
        if (!searchField.getText().trim().equals("")) {
            // Single quotes are doubled so the search text stays inside the query literal
            String termo = searchField.getText().replace("'", "''");

            if (searchCombo.getSelectedIndex() == 0) {
                // The trailing percent sign makes this a prefix match: typing "12" selects codes
                // starting with 12.
                condicao = " entity.relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE like '" + termo + "%' ";
            } else if (searchCombo.getSelectedIndex() == 1) {
                condicao = " entity.relacionamentoReceitaExtra.elencoConta.numeroContaContabil like '" + termo + "%' ";
            }

        }
        // The filtered query uses the same fetch joins as receitaQuery; its results go into the
        // existing list so the bindings update.
        List<ReceitaExtra> lista = super.buildFilteredQuery(this.controller, "ReceitaExtra", " inner join fetch entity.tipoReceitaLancada inner join fetch entity.relacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ", condicao, false).getResultList();
        receitas.clear();
        receitas.addAll(lista);

    }

    /**
     * Relies on the table binding having created all five columns, so it must run after
     * initComponents.
     */
    private void configureColumns() {
        //Configura os tamanhos das colunas da table
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        table.getColumnModel().getColumn(1).setPreferredWidth(90);
        table.getColumnModel().getColumn(2).setPreferredWidth(350);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(80);

        // Zebra striping is applied after the cash renderer, which initComponents has already set
        // on column 3.
        ZebraTableCellRenderer renderer = new ZebraTableCellRenderer(table);
        renderer.applyExcludingSpecialRenderer();
    }

    /**
     * Clears the controller's current entity on some selection changes, so save falls back to the
     * row selected at that moment.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // An empty selection leaves the controller's entity untouched.
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Column 0 is the TCE code column; getSelectedRow is a view index, which is
                    // what getValueAt expects.
                    String codTCE = (String) table.getValueAt(table.getSelectedRow(), 0);
                    // The entity is dropped when it has no relationship yet, or when its TCE code
                    // equals the code of the row now selected; when the codes differ the
                    // controller keeps its entity.
                    if (controller.getReceitaExtra() != null && (controller.getReceitaExtra().getRelacionamentoReceitaExtra() == null || (controller.getReceitaExtra().getRelacionamentoReceitaExtra() != null && controller.getReceitaExtra().getRelacionamentoReceitaExtra().getCodigoReceitaExtra().getCodigoItemTCE().equals(codTCE)))) {
                        controller.setReceitaExtra(null);
                    }
                }
            }
        });
    }

    /**
     * Returns true, after showing an error dialog, when BasePanel reports a different period for
     * the managing unit's reference year and month; callers then abort.
     */
    private boolean checkCompetence() {
        boolean output = super.isDifferentPeriod(MainWindow.unidadeGestora.getAnoReferencia(), MainWindow.unidadeGestora.getMesReferencia());
        if (output) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está fora da competência atual e não pode inserir registros.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return output;
    }

    /**
     * Opens a new transaction, the old one having been rolled back, and swaps each list entry for
     * the managed copy merge returns.
     */
    private void mergeEntities() {
        controller.getEntityManager().getTransaction().begin();
        List<ReceitaExtra> merged = new ArrayList<ReceitaExtra>(receitas.size());
        for (ReceitaExtra receita : receitas) {
            // merge returns a managed instance rather than attaching the given one, so the
            // returned copy is kept.
            merged.add(controller.getEntityManager().merge(receita));
        }
        // Contents are replaced in place so the table binding keeps the same list instance.
        receitas.clear();
        receitas.addAll(merged);
    }
}
