/*
 * Swing panel for listing, adding, editing and deleting ReceitaExcedida records, each tied to a
 * RelacionamentoReceitaOrcamentaria chosen from a combo box. Records are loaded through JPA
 * queries into an observable list that the table is bound to, and the form fields are bound to the
 * table's selected row, so edits go straight into the selected entity. New rows and deletions are
 * staged in the list and marked as pending through BasePanel; save validates and persists through
 * ReceitaExcedidaController, then reloads the list. A key listener on the search field re-queries
 * on each key release, either by exact date or by receipt code prefix.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ReceitaExcedidaController;
import br.gov.pi.tce.sagres.entity.ReceitaExcedida;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Edits run inside a transaction opened in the constructor on the controller's entity manager; the
 * controller's current entity decides what save validates and persists.
 */
public class ReceitaExcedidaDialog extends BasePanel {

    /**
     * Holds the current ReceitaExcedida and the entity manager that every query, merge and
     * transaction in this panel goes through.
     */
    private ReceitaExcedidaController manager;
    private Logger logger;
    private MailSender errorReporter;
    private DecimalSeparatorConverter converter;
    /**
     * Set at the end of the constructor and cleared to null only by close, so it points to the
     * open panel while its dialog is showing.
     */
    public static ReceitaExcedidaDialog instance = null;
    private CashCellRenderer cashRenderer;
    private DateCellRenderer dateRenderer;
    private JLabel receitaLabel;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox receitaCombo;
    private JComboBox searchCombo;
    private JXDatePicker datePicker;
    private JLabel valueLabel;
    private JLabel searchLabel;
    private JPanel dataPanel;
    private JTextField searchField;
    private JTextField messageField;
    private JTextField valueField;
    /**
     * Observable list bound READ_WRITE to the table, so clear, add and remove here update the
     * table rows directly; every reload replaces its contents rather than the list itself, keeping
     * the binding intact.
     */
    private List<ReceitaExcedida> receitas;
    /**
     * Choices for receitaCombo, loaded once in initComponents and not reloaded by refresh.
     */
    private List<RelacionamentoReceitaOrcamentaria> relacionamentos;
    private JScrollPane tableScroll;
    private JTable table;
    private JLabel dateLabel;
    /**
     * Kept so refresh can re-run the same fetch-join query through the controller.
     */
    private Query receitasQuery;
    private Query relacionamentosQuery;
    /**
     * Collects every binding made in initComponents; none is active until the bind call at the end
     * of that method.
     */
    private BindingGroup bindingGroup;

    /** Creates new form ReceitaExcedidaDialog */
    public ReceitaExcedidaDialog(JDialog dialog) {
        // Passes the reference month and year of MainWindow.unidadeGestora to BasePanel, or 0 and
        // 0 when no unit is loaded.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia().intValue(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia().intValue());
        this.manager = new ReceitaExcedidaController();
        this.logger = Logger.getLogger(ReceitaExcedidaDialog.class);
        // Errors from save are reported through this sender, labelled with the unit's description
        // or an empty text when no unit is loaded.
        this.errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
        this.converter = new DecimalSeparatorConverter();
        // Skipped in a GUI builder's design mode, where initComponents also uses empty lists
        // instead of running queries; otherwise a transaction is opened before anything is loaded
        // or edited, and mergeReceitas reopens one if a failed commit left none active.
        if (!Beans.isDesignTime()) {
            this.manager.getEntityManager().getTransaction().begin();
        }
        // Must run before the steps below, since they use the table, buttons and manager that it
        // creates and binds.
        initComponents();
        instance = this;
        // Hands the owning dialog and the controller to BasePanel, which later disposes that
        // dialog through disposeParent when close succeeds.
        super.bindParentDialog(dialog, manager);
        configureColumns();
        installSelectionListener();
        preventWindowClosing();
        
         // Only a warning: the panel is still built and shown when no
         // RelacionamentoReceitaOrcamentaria exists, but the combo will then offer no receipt code
         // to choose.
         if(!hasDependentEntity(manager, "RelacionamentoReceitaOrcamentaria"))
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar uma receita excedida,\n"
                    + "após efetuar uma associação entre os códigos do TCE com os códigos da UG.", 
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
    }

    @SuppressWarnings(value = "unchecked")
    private void initComponents() {
        // A new group per call; every binding below is added to it and activated together by
        // bindingGroup.bind().
        bindingGroup = new BindingGroup();
        // The fetch join loads each record's relationship with it, so the third column can show
        // its numeroReceitaOrcamentariaUG without further queries.
        receitasQuery = Beans.isDesignTime() ? null : manager.getEntityManager().createQuery("SELECT g FROM ReceitaExcedida g inner join fetch g.relacionamentoReceitaOrcamentaria");
        // Wrapping the result in an observable list is what lets the table binding see later
        // clear, add and remove calls on receitas.
        receitas = Beans.isDesignTime() ? Collections.<ReceitaExcedida>emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receitasQuery.getResultList());
        relacionamentosQuery = Beans.isDesignTime() ? null : manager.getEntityManager().createQuery("Select ap from RelacionamentoReceitaOrcamentaria ap");
        relacionamentos = Beans.isDesignTime() ? Collections.<RelacionamentoReceitaOrcamentaria>emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(relacionamentosQuery.getResultList());
        dateRenderer = new br.gov.pi.tce.sagres.utils.DateCellRenderer();
        cashRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        tableScroll = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dataPanel = new JPanel();
        datePicker = new JXDatePicker();
        datePicker.setFormats(new String[]{"dd/MM/yyyy"});
        receitaCombo = new JComboBox();
        dateLabel = new JLabel();
        receitaLabel = new JLabel();
        valueLabel = new JLabel();
        valueField = new JTextField();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchCombo = new JComboBox();
        searchField = new JTextField();
        FormListener formListener = new FormListener();

        dateRenderer.setText("dateCellRenderer1");
        cashRenderer.setText("cashCellRenderer");

        // With sorting on, view rows and model rows can differ, which is why remove, save and
        // newRecord convert indices before using receitas.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Columns are added in this order, so index 0 is the code, 1 the date, 2 the receipt code
        // and 3 the value; the renderers, widths and the selection listener rely on these indices.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receitas, table);
        // All four columns are read-only; editing happens only through the form fields bound to
        // the selected element.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idReceitaExcedida}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${data}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Código da Receita");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorExcedido}"));
        columnBinding.setColumnName("Valor - R$");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps selectedElement, and thus every form binding, pointing at exactly
        // one entity.
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        tableScroll.setViewportView(table);

        // Column 1 is the Data column and column 3 the Valor column, following the order the
        // column bindings were added.
        table.getColumnModel().getColumn(1).setCellRenderer(this.dateRenderer);
        table.getColumnModel().getColumn(3).setCellRenderer(this.cashRenderer);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        saveButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(formListener);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        refreshButton.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(formListener);

        newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(formListener);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removeButton.setText("Remover");
        // Remover is enabled only while a row is selected, so remove always has a selected row to
        // convert.
        Binding binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removeButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);
        removeButton.addActionListener(formListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Receita Excedida"));

        // Picking a date writes it straight into the selected entity's data property; nothing is
        // saved until save runs.
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.data}"), datePicker, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), datePicker, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);
        datePicker.addActionListener(formListener);

        // Fills receitaCombo with the loaded relationships, which the selectedItem binding below
        // then writes into the selected record.
        JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, receitaCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // Choosing an item sets the selected record's relacionamentoReceitaOrcamentaria; selecting
        // a row shows its current relationship in the combo.
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.relacionamentoReceitaOrcamentaria}"), receitaCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), receitaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        dateLabel.setText("Data:");

        receitaLabel.setText("Código da Receita:");

        valueLabel.setText("Valor:");

        // Text typed here is converted through DecimalSeparatorConverter into the selected
        // entity's valorExcedido, and its value is converted back for display.
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorExcedido}"), valueField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding12.setConverter(this.converter);
        bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valueField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);
        // Each key release installs a new cash renderer on the Valor column through
        // FormListener.keyReleased.
        valueField.addKeyListener(formListener);

        GroupLayout jPanel1Layout = new GroupLayout(dataPanel);
        dataPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(receitaLabel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(77, 77, 77)
                        .addComponent(dateLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(25, 25, 25)
                        .addComponent(valueLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(valueField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addComponent(receitaCombo, 0, 591, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(valueLabel)
                    .addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateLabel)
                    .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(receitaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(receitaLabel))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // Read-only status line; refresh, remove, newRecord and save each overwrite it with a hint
        // about the next step.
        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        // search relies on this order: index 0 searches by date, index 1 by receipt code prefix.
        searchCombo.setModel(new DefaultComboBoxModel(new String[]{"Data", "Código da Receita"}));

        searchField.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                    .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                    .addComponent(dataPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(newButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(refreshButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(searchLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Gives the New, Remove, Refresh and Save buttons the same width; the Close button keeps
        // its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton, removeButton, saveButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(refreshButton)
                    .addComponent(removeButton)
                    .addComponent(newButton)
                    .addComponent(closeButton))
                .addGap(6, 6, 6))
        );
        // Activates every binding gathered above at once, so the table and form show the loaded
        // data from the first paint.
        bindingGroup.bind();
    }

    /**
     * One listener for all buttons, the date picker and two text fields; it dispatches by
     * comparing the event source with each component by identity.
     */
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        /**
         * A source matching none of the compared components is ignored.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == ReceitaExcedidaDialog.this.saveButton) {
                ReceitaExcedidaDialog.this.save(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.refreshButton) {
                ReceitaExcedidaDialog.this.refresh(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.newButton) {
                ReceitaExcedidaDialog.this.newRecord(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.removeButton) {
                ReceitaExcedidaDialog.this.remove(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.closeButton) {
                ReceitaExcedidaDialog.this.close(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.datePicker) {
                ReceitaExcedidaDialog.this.applyDateRenderer(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Only key releases are handled, so the text already contains the typed character when
         * search or the value renderer runs.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == ReceitaExcedidaDialog.this.valueField) {
                ReceitaExcedidaDialog.this.applyCashRenderer(evt);
            } else if (evt.getSource() == ReceitaExcedidaDialog.this.searchField) {
                ReceitaExcedidaDialog.this.search(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Discards staged changes: reloads every record from the database and clears the pending flag;
     * save also calls it with a null event after each attempt.
     */
    private void refresh(ActionEvent evt) {
        // confirmCancelPending returning false means the user chose to keep pending changes, so
        // nothing is reloaded.
        if (!super.confirmCancelPending()) {
            return;
        }
        // Re-runs receitasQuery through the controller; its result replaces the table contents
        // below.
        Collection data = this.manager.getRefreshedList(receitasQuery);
        // Clearing and refilling the same observable list, instead of assigning a new one, keeps
        // the table binding attached to it.
        receitas.clear();
        receitas.addAll(data);
        // Reloaded data matches the database, so nothing is left to save.
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remove(ActionEvent evt) {

        if (!super.confirmCancelPending()) {
            return;
        }

        // The selected view row is converted to a model index because the sorter may have
        // reordered rows; with rows sorted by value, view row 0 can be model row 5.
        ReceitaExcedida entity = receitas.get(table.convertRowIndexToModel(table.getSelectedRow()));
        this.manager.setReceitaExcedida(entity);
        // The controller is given the entity first and then asked to delete it; the deletion takes
        // effect only when save runs.
        this.manager.delete();
        // Removing the entity from the list drops it from the table at once, though it still
        // exists in the database until save.
        receitas.remove(entity);
        // Marks a staged change so refresh and close ask before discarding it.
        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }

    private void newRecord(ActionEvent evt) {

        if (!confirmCancelPending()) {
            return;
        }

        this.manager.setReceitaExcedida(new ReceitaExcedida());
        this.manager.initNew();
        receitas.add(this.manager.getReceitaExcedida());
        // The new entity is the last model row, and the sorter may show it elsewhere; with 3
        // records sorted by date descending, model index 3 could be view row 0.
        int row = table.convertRowIndexToView(receitas.size() - 1);
        // Selecting the new row binds the form fields to it; if its code column is still null, the
        // selection listener leaves it as the controller's current entity.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        // Marks the unsaved record as pending so leaving without saving asks first.
        super.setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent evt) {


        try {
            // The controller's entity is null when the selection listener cleared it after an
            // existing row was selected, so the selected row's entity is used; after newRecord or
            // remove the controller already holds its entity.
            if (this.manager.getReceitaExcedida() == null) {
                // Needs a selected row here; getSelectedRow gives -1 when none is selected.
                ReceitaExcedida entity = receitas.get(table.convertRowIndexToModel(table.getSelectedRow()));
                this.manager.setReceitaExcedida(entity);
            }

            // validate returns null when the entity is acceptable, otherwise a message to show;
            // nothing is persisted in that case and pending state is kept.
            String erros = this.manager.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }


            // Pending is cleared before refresh is called so refresh's own confirmCancelPending
            // check sees no staged change.
            this.manager.save();
            super.setPendingOperation(false);
            refresh(null);
            // Set after refresh, since refresh writes its own hint into the same field.
            messageField.setText("Transação concluída com sucesso.");


        } catch (RollbackException rex) {
            // Caught before PersistenceException because RollbackException is a subclass of it in
            // JPA; reversing the order would send rollbacks to the generic branch.
            logger.error(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", rex);
            // Re-attaches the listed entities and reopens a transaction before reloading, so the
            // panel can keep working after the failed commit.
            mergeReceitas();
            super.setPendingOperation(false);
            refresh(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // A Hibernate ConstraintViolationException as the cause is reported to the user as a
            // duplicate record; other persistence failures only get the generic status message.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            refresh(null);
            logger.error(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure also drops staged changes and reloads, so the table always matches
            // the database after save returns.
            super.setPendingOperation(false);
            refresh(null);
            logger.error(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(this.getClass().getName().toString() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void close(ActionEvent evt) {

        // Only closes when there is no pending change or the user agrees to discard it.
        if (super.confirmCancelPending()) {
            // Cleared so the static reference no longer points at a panel whose dialog is
            // disposed.
            ReceitaExcedidaDialog.instance = null;
            super.disposeParent();
        }

    }

    private void applyDateRenderer(ActionEvent evt) {
        // A fresh DateCellRenderer is installed on the Data column each time the date picker fires
        // an action.
        table.getColumnModel().getColumn(1).setCellRenderer(new br.gov.pi.tce.sagres.utils.DateCellRenderer());

    }

    private void applyCashRenderer(KeyEvent evt) {
        // Runs on each key release in the value field, replacing the Valor column renderer with a
        // new CashCellRenderer.
        table.getColumnModel().getColumn(3).setCellRenderer(new br.gov.pi.tce.sagres.utils.CashCellRenderer());

    }

    /**
     * Runs on every key release in the search field and replaces the table contents with the query
     * result, without changing the pending flag.
     */
    @SuppressWarnings(value = "unchecked")
    private void search(KeyEvent evt) {
        String condicao = "";
        List<ReceitaExcedida> lista;
        // Blank or whitespace-only text reloads every record; condicao is still empty here, so the
        // query has no where clause.
        if (searchField.getText().trim().equals("")) {
            lista = (List) this.manager.getEntityManager().createQuery("SELECT g FROM ReceitaExcedida g inner join fetch g.relacionamentoReceitaOrcamentaria " + condicao).getResultList();
            receitas.clear();
            receitas.addAll(lista);
            return;
        } else if (searchCombo.getSelectedIndex() == 0) {
            // Waits for at least 10 characters, the length of a full dd/MM/yyyy date such as
            // 05/03/2012, before querying.
            if (searchField.getText().trim().length() < 10) {
                return;
            }
            // The untrimmed text is parsed; the query then covers that whole day from startOfDay
            // to endOfDay, since stored dates may carry a time.
            Date data = DateUtils.parseDate(searchField.getText());
            // The fetch join's alias here is data; the filter uses g.data between the two
            // parameters.
            Query q = this.manager.getEntityManager().createQuery("SELECT g FROM ReceitaExcedida g inner join fetch g.relacionamentoReceitaOrcamentaria data where g.data between :dataInicial and :dataFinal ");
            q.setParameter("dataInicial", DateUtils.startOfDay(data));
            q.setParameter("dataFinal", DateUtils.endOfDay(data));
            lista = q.getResultList();
            receitas.clear();
            receitas.addAll(lista);
            return;
        } else if (searchCombo.getSelectedIndex() == 1) {
            // A where clause is only built for the code search; the shared query below then runs
            // with it.
            condicao = " where g.relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG like :numero ";

        }

        Query consulta = this.manager.getEntityManager().createQuery("SELECT g FROM ReceitaExcedida g inner join fetch g.relacionamentoReceitaOrcamentaria " + condicao);
        if (!condicao.isEmpty()) {
            // The trailing percent sign makes this a prefix match: typing 1.1 matches codes such
            // as 1.1.2 and 1.12.
            consulta.setParameter("numero", searchField.getText() + "%");
        }
        lista = (List) consulta.getResultList();
        receitas.clear();
        receitas.addAll(lista);
    }

    private void configureColumns() {
        // Widths are set by column index, which follows the order of the column bindings in
        // initComponents.
        table.getColumnModel().getColumn(0).setPreferredWidth(70);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(70);
        // Applies alternating row shading to the table.
        new ZebraTableCellRenderer(table).apply();
    }

    /**
     * Called once in the constructor; calling it again would add a second listener.
     */
    public void installSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();


        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                // Skips intermediate events while a selection is being dragged or changed, acting
                // only on the final state.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // getValueAt takes a view row, so no index conversion is needed; column 0 is
                    // the record's code.
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    if (id != null) {
                        // A selected row with a code is an existing record, so the controller's
                        // entity is cleared and save takes the entity from the selected row; a row
                        // whose code is null keeps the current entity.
                        manager.setReceitaExcedida(null);
                    }
                }
            }
        });
    }

    // Re-attaches the listed entities to the persistence context after a failed commit.
    private void mergeReceitas() {

        // A failed commit can leave no active transaction, so a new one is begun to restore the
        // state the constructor set up.
        if (!this.manager.getEntityManager().getTransaction().isActive()) {
            this.manager.getEntityManager().getTransaction().begin();
        }

        // merge returns a managed copy and leaves its argument detached, so the list is rebuilt
        // from the returned instances in the same order.
        List<ReceitaExcedida> merged = new ArrayList<ReceitaExcedida>(receitas.size());
        for (ReceitaExcedida receita : receitas) {
            merged.add(this.manager.getEntityManager().merge(receita));
        }
        // Refilling the same observable list keeps the table binding attached while swapping in
        // the managed instances.
        receitas.clear();
        receitas.addAll(merged);
    }
}
