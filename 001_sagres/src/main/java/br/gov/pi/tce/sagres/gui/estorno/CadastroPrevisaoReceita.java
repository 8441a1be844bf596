/*
 * Shows a panel for maintaining revenue forecasts (PrevisaoReceita). It has a sortable table of
 * all forecasts, a search bar, and a form whose combos and fields are bound to the selected table
 * row, so edits go straight into that entity. The controller's entity manager feeds the three
 * observable lists behind the table and the two combos. The controller also holds the entity that
 * save validates and persists. New and Remove only change the list and the controller and mark a
 * pending operation; Save commits it and Refresh reloads the list, discarding it. Each list is
 * refilled in place with clear and addAll, so the bindings keep tracking the same list object.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.PrevisaoReceitaController;
import br.gov.pi.tce.sagres.entity.Orcamento;
import br.gov.pi.tce.sagres.entity.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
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
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Esta classe é responsável por exibir e manipular a classe PrevisaoReceita.
 *
 */
public class CadastroPrevisaoReceita extends BasePanel {

    /**
     * Objeto responsável pelo acesso a base de dados.
     */
    private PrevisaoReceitaController controller = new PrevisaoReceitaController();

    /**
     * Objeto responsável por gerenciar os arquivos de log.
     */
    private Logger logger = Logger.getLogger(CadastroPrevisaoReceita.class);

    /**
     * Objeto responsável por reportar os erros.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Objeto responsável por controlar a execução do utilitário como singleton.
     */
    public static CadastroPrevisaoReceita instance = null;

    /**
     * Objeto responsável por converter o valor previsto entre o valor numérico
     * e o texto exibido no campo.
     */
    private DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    private CashCellRenderer cashCellRenderer;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox searchFieldCombo;
    private JComboBox codigoReceitaCombo;
    private JComboBox orcamentoCombo;
    private JLabel valorLabel;
    private JLabel anoLabel;
    private JLabel searchLabel;
    private JPanel dadosPanel;
    private JTextField anoField;
    private JTextField searchField;
    private JTextField messageField;
    private JTextField valorField;
    /**
     * Options for the budget combo, loaded once in initComponents and never reloaded by refresh or
     * search.
     */
    private List<Orcamento> orcamentos;
    /**
     * Observable list bound to the table; its order is the model order, so row indexes must be
     * converted between view and model whenever the sorter is active.
     */
    private List<PrevisaoReceita> previsoes;
    /**
     * Options for the revenue code combo, ordered by the UG revenue number so the combo lists them
     * in that order.
     */
    private List<RelacionamentoReceitaOrcamentaria> relacionamentos;
    private JScrollPane tableScroll;
    private JTable table;
    private JLabel orcamentoLabel;
    private JLabel codigoReceitaLabel;
    /**
     * Kept so refresh can rerun the same unfiltered query; search builds its own query instead and
     * does not change this one.
     */
    private Query previsoesQuery;
    private Query orcamentosQuery;
    private Query relacionamentosQuery;
    /**
     * Collects every binding in the panel so they can be bound together at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Este método é o construtor da classe.
     */
    public CadastroPrevisaoReceita(JDialog dialog) {
        // Passes the reference month and year of the current unidadeGestora to the base panel,
        // using 0 for both when none is set.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        // A transaction is begun on the controller's entity manager before the components run
        // their queries; after a rollback, mergeEntities begins a new one.
        controller.getEntityManager().getTransaction().begin();
        initComponents();
        // The singleton reference is set only after the components exist, and close clears it
        // again.
        instance = this;
        super.bindParentDialog(dialog, controller);
        super.preventWindowClosing();
        // Must run after initComponents, because the four table columns only exist once the table
        // binding has been bound.
        configureColumns();
        bindSelectionListener();
        //verifica se existem associações de receitas entre UG e TCE cadastradas
        if (!super.hasDependentEntity(controller, "RelacionamentoReceitaOrcamentaria")) {
            // Only the first missing dependency is reported, associations being checked before
            // budgets; either way the panel stays open.
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma previsão de receita, verifique se já foi cadastrado\n"
                    + "no mínimo uma associação entre os códigos de receita da TCE/UG.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        } //verifica se existem Orçamentos cadastrados
        else if (!super.hasDependentEntity(controller, "Orcamento")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma previsão de receita, verifique se já foi cadastrado\n"
                    + "no mínimo um Orçamento.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }

    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Fetch-joins the budget and the revenue association so the table's nested EL columns can
        // be read without further lookups.
        previsoesQuery = controller.getEntityManager().createQuery("SELECT g FROM PrevisaoReceita g inner join fetch g.orcamento inner join fetch g.relacionamentoReceitaOrcamentaria");
        // At design time the list is empty and the query is not run; at run time the results are
        // wrapped so list changes reach the table binding.
        previsoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(previsoesQuery.getResultList());

        orcamentosQuery = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM Orcamento g");
        orcamentos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(orcamentosQuery.getResultList());

        // The association query also fetch-joins the TCE revenue code, whose number the table
        // shows and the selection listener compares.
        relacionamentosQuery = controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta order by g.numeroReceitaOrcamentariaUG");
        relacionamentos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(relacionamentosQuery.getResultList());

        cashCellRenderer = new CashCellRenderer();
        tableScroll = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dadosPanel = new JPanel();
        valorLabel = new JLabel();
        orcamentoLabel = new JLabel();
        orcamentoCombo = new JComboBox<>();
        valorField = new JTextField();
        codigoReceitaLabel = new JLabel();
        codigoReceitaCombo = new JComboBox<>();
        anoLabel = new JLabel();
        anoField = new JTextField();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchFieldCombo = new JComboBox<>();
        searchField = new JTextField();

        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE ties the table rows to the previsoes list; every column is read-only, so
        // values are changed through the form fields bound further down.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, previsoes, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.codigoReceitaOrcamentaria.numero}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Código UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Descrição UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorPrevisto}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // Bound here rather than with the group, so the columns exist before the Valor column gets
        // its renderer and before configureColumns runs.
        jTableBinding.bind();
        tableScroll.setViewportView(table);

        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // Index 3 is the Valor column, the fourth column binding above, holding the BigDecimal
        // valorPrevisto.
        table.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each mnemonic is a function key matching the key underlined in the button label; Remove
        // has none.
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(formListener);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(formListener);

        newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(formListener);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover");
        // Remove is enabled only while a table row is selected, so removeEntity always has a
        // selected row to read.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removeButton.addActionListener(formListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Receita Prevista"));

        valorLabel.setText("Valor R$:");

        orcamentoLabel.setText("Orçamento:");

        // The combo's options come from orcamentos, which must contain the selected row's budget
        // for it to show as selected.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, orcamentos, orcamentoCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // Choosing a budget writes it straight into the selected forecast's orcamento, with no
        // separate apply step.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.orcamento}"), orcamentoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), orcamentoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The converter turns valorPrevisto into the field text and the typed text back into the
        // value on the selected forecast.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.valorPrevisto}"), valorField, BeanProperty.create("text"));
        binding.setConverter(converter);
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), valorField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Each key release in the value field reinstalls the Valor column renderer through
        // updateCellRenderer.
        valorField.addKeyListener(formListener);

        codigoReceitaLabel.setText("Código da Receita:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, codigoReceitaCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // As with the budget combo, choosing a revenue code writes the association into the
        // selected forecast.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.relacionamentoReceitaOrcamentaria}"), codigoReceitaCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), codigoReceitaCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        anoLabel.setText("Ano:");

        // The year is shown but cannot be typed in, so its READ_WRITE binding only ever carries
        // the entity's value to the field.
        anoField.setEditable(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.ano}"), anoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), anoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(orcamentoLabel).addComponent(codigoReceitaLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(codigoReceitaCombo, 0, -1, Short.MAX_VALUE).addComponent(orcamentoCombo, 0, 433, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(valorLabel).addComponent(anoLabel)).addGap(10, 10, 10).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(anoField, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE).addComponent(valorField, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(codigoReceitaLabel).addComponent(codigoReceitaCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(anoLabel).addComponent(anoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(orcamentoLabel).addComponent(orcamentoCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(valorLabel).addComponent(valorField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addGap(53, 53, 53)));

        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        // The order of these two entries is relied on by search, where index 0 filters by UG code
        // and index 1 by UG description.
        searchFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Código UG", "Descrição UG"}));

        // Searching runs on every key release, so the table is re-queried as the user types.
        searchField.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE).addComponent(messageField, GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE).addComponent(dadosPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(refreshButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(searchLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchFieldCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchField, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE))).addContainerGap()));

        // Gives these four buttons the same width; Close is left out and sized by its own group.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton, removeButton, saveButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(messageField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(searchLabel).addComponent(searchFieldCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(searchField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE).addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(closeButton).addComponent(saveButton).addComponent(refreshButton).addComponent(removeButton).addComponent(newButton)).addGap(20, 20, 20)));

        // Binds all the bindings added to the group, bringing the form fields in line with the
        // current selection.
        bindingGroup.bind();
    }

    /**
     * Várias operações executadas nos campos do formulário são registradas via
     * FormListener. A classe captura o evento e faz uma chamada de método
     * apropriada.
     */
    private class FormListener implements java.awt.event.ActionListener, KeyListener {

        /**
         * One listener instance serves all buttons and both text fields and dispatches by event
         * source.
         */
        FormListener() {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Compared by reference against the panel's own components, so an event from any other
            // source is ignored.
            if (evt.getSource() == saveButton) {
                CadastroPrevisaoReceita.this.save(evt);
            } else if (evt.getSource() == refreshButton) {
                CadastroPrevisaoReceita.this.refresh(evt);
            } else if (evt.getSource() == newButton) {
                CadastroPrevisaoReceita.this.newEntity(evt);
            } else if (evt.getSource() == removeButton) {
                CadastroPrevisaoReceita.this.removeEntity(evt);
            } else if (evt.getSource() == closeButton) {
                CadastroPrevisaoReceita.this.close(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // Only key releases are handled, so the field's text already includes the typed
            // character when the handler runs.
            if (evt.getSource() == valorField) {
                CadastroPrevisaoReceita.this.updateCellRenderer(evt);
            } else if (evt.getSource() == searchField) {
                CadastroPrevisaoReceita.this.search(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    private void refresh(java.awt.event.ActionEvent evt) {

        // When the user does not confirm dropping a pending change, nothing is reloaded.
        if (!super.confirmCancelPending()) {
            return;
        }

        // Runs the unfiltered forecast query through the controller, so any search filter in
        // effect is dropped.
        java.util.Collection data = controller.getRefreshedList(previsoesQuery);
        // The list is cleared and refilled rather than replaced, because the table binding holds
        // this list object.
        previsoes.clear();
        previsoes.addAll(data);

        // Clearing the pending flag here means a later Save, New or Remove will not ask to discard
        // anything.
        super.setPendingOperation(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");

    }

    private void removeEntity(java.awt.event.ActionEvent evt) {

        // Removing while another change is pending first asks whether that change may be
        // discarded.
        if (!super.confirmCancelPending()) {
            return;
        }

        // The selected row is a view index; with the row sorter on it is converted to the model
        // index before reading previsoes.
        PrevisaoReceita entity = (PrevisaoReceita) previsoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setPrevisaoReceita(entity);

        // The delete goes through the controller, while the row leaves the list at once; the
        // pending flag marks it for Save to commit or Refresh to undo.
        controller.delete();
        previsoes.remove(entity);

        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }

    private void newEntity(java.awt.event.ActionEvent evt) {

        if (!confirmCancelPending()) {
            return;
        }

        // The new entity is handed to the controller before initNew, so save later works on the
        // same object shown in the new row.
        controller.setPrevisaoReceita(new PrevisaoReceita());
        controller.initNew();
        previsoes.add(controller.getPrevisaoReceita());

        // The entity was appended at model index size - 1; for example, with 5 forecasts it sits
        // at model row 4, which the sorter may show elsewhere, so it is converted before
        // selecting.
        int row = table.convertRowIndexToView(previsoes.size() - 1);
        // Selecting the row points the form bindings at the new entity and fires the selection
        // listener.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));

        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

    }

    private void save(java.awt.event.ActionEvent evt) {

        try {

            // The selection listener may have cleared the controller's entity; in that case the
            // forecast in the selected row is saved.
            if (controller.getPrevisaoReceita() == null) {
                PrevisaoReceita entity = (PrevisaoReceita) previsoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
                controller.setPrevisaoReceita(entity);
            }

            // validate returns null when the entity is valid, otherwise the message shown to the
            // user, and nothing is saved.
            String erros = controller.validate();
            if (erros != null) {
                javax.swing.JOptionPane.showMessageDialog(this, erros, "Dados incorretos", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            // The pending flag is cleared before refresh, so refresh's confirmCancelPending check
            // sees no pending operation.
            super.setPendingOperation(Boolean.FALSE);
            this.refresh(null);
            messageField.setText("Transação concluída com sucesso.");

        } catch (javax.persistence.RollbackException rex) {
            // RollbackException is caught before PersistenceException because it is a subclass of
            // it and would otherwise be handled by that block.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After the rollback, a new transaction is begun and every listed forecast is replaced
            // by its managed copy before the list is reloaded.
            this.mergeEntities();
            super.setPendingOperation(Boolean.FALSE);
            this.refresh(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (javax.persistence.PersistenceException cve) {

            // The duplicate warning appears only when the cause is exactly Hibernate's
            // ConstraintViolationException class; all other persistence failures just log and
            // report.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", javax.swing.JOptionPane.ERROR_MESSAGE);
            }

            super.setPendingOperation(Boolean.FALSE);
            this.refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setPendingOperation(Boolean.FALSE);
            this.refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }

    }

    private void close(java.awt.event.ActionEvent evt) {

        // The panel stays open when the user does not agree to drop a pending change.
        if (super.confirmCancelPending()) {
            // Clearing the singleton reference lets a new panel be created after this one is
            // disposed.
            instance = null;
            super.disposeParent();
        }
    }

    /**
     * Reaplica o renderizador monetário na coluna de valor após a digitação no
     * campo de valor.
     */
    private void updateCellRenderer(KeyEvent evt) {

        // A new renderer instance is installed each time, instead of the cashCellRenderer field
        // used in initComponents.
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Efetua a realiza a pesquisa dos itens em relacão ao campo que foi digitado
     */
    private void search(KeyEvent evt) {

        // With empty or blank search text, condicao stays empty and filtro null, so the query
        // returns every forecast.
        String condicao = "";
        String filtro = null;
        // Blankness is tested on trimmed text, but the untrimmed text is used for the filter, so
        // leading spaces take part in the match.
        if (!searchField.getText().trim().equals("")) {
            if (searchFieldCombo.getSelectedIndex() == 0) {
                condicao = "where g.relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG like :filtro ";
                // A trailing % makes it a prefix match; for example, typing 11 gives the filter
                // 11% and matches UG codes 11, 110 and 1100.
                filtro = searchField.getText() + "%";
            } else if (searchFieldCombo.getSelectedIndex() == 1) {
                condicao = "where g.relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG like :filtro ";
                filtro = searchField.getText() + "%";
            }
        }

        // Uses the same joins as previsoesQuery, so the rows can be shown by the table's nested
        // columns.
        Query q = controller.getEntityManager().createQuery("SELECT g FROM PrevisaoReceita g inner join fetch g.orcamento inner join fetch g.relacionamentoReceitaOrcamentaria " + condicao);
        // o texto digitado é passado como parâmetro, não concatenado à consulta
        if (filtro != null) {
            // The parameter is set only when a condition was added, because the unfiltered query
            // has no :filtro parameter.
            q.setParameter("filtro", filtro);
        }
        List<PrevisaoReceita> lista = q.getResultList();
        // The results are refilled into the bound list, so the table shows them while the list
        // object stays the same.
        previsoes.clear();
        previsoes.addAll(lista);

    }

    /**
     * Método responsável por ajustar o tamanho preferido das colunas e também
     * definir o renderizador especial para a tabela.
     */
    private void configureColumns() {

        // ajusta a largura das colunas
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        // Indexes follow the order of the column bindings: TCE code, UG code, UG description,
        // value.
        table.getColumnModel().getColumn(1).setPreferredWidth(90);
        table.getColumnModel().getColumn(2).setPreferredWidth(350);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);

        // Called after the Valor column already has its cash renderer, and the method name states
        // that special renderers are excluded.
        ZebraTableCellRenderer zebraRenderer = new ZebraTableCellRenderer(table);
        zebraRenderer.applyExcludingSpecialRenderer();

    }

    /**
     * Método responsável por capturar o evento de seleção de linhas da tabela e
     * reagir efetuando as operações nas entidades relacionadas.
     */
    public void bindSelectionListener() {
        // Registers on the table's selection model, so it fires for clicks as well as for
        // selections set in code, such as by newEntity.
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //valida as linhas selecionadas
                if (e.getValueIsAdjusting()) {
                    // Selection events are ignored while the selection is still changing, so the
                    // check runs once per final selection.
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Retorna a linha selecionada

                    String codTCE = (String) table.getValueAt(table.getSelectedRow(), 0);
                    // Clears the controller's entity when it has no association yet, or when its
                    // TCE code equals that of the selected row, read from column 0 of the view.
                    // Save then takes the entity from the selected row instead. For example, a
                    // held entity with no association is cleared by any row selection.
                    if (controller.getPrevisaoReceita() != null
                            && (controller.getPrevisaoReceita().getRelacionamentoReceitaOrcamentaria() == null
                            || ((controller.getPrevisaoReceita().getRelacionamentoReceitaOrcamentaria() != null)
                            && (controller.getPrevisaoReceita().getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals(codTCE))))) {
                        controller.setPrevisaoReceita(null);
                    }
                }
            }
        });
    }

    /**
     * Método responsável por iniciar uma nova transação e efetuar o merge() de
     * todas as entidades da lista, substituindo-as pelas entidades gerenciadas.
     */
    private void mergeEntities() {
        // A new transaction is begun here because this runs after a rollback, before refresh
        // rebuilds the list.
        controller.getEntityManager().getTransaction().begin();
        List<PrevisaoReceita> merged = new ArrayList<>(previsoes.size());

        // merge returns the managed instance, so the loop builds a parallel list in the same order
        // as the entities being merged.
        for (PrevisaoReceita previsao : previsoes) {
            merged.add(controller.getEntityManager().merge(previsao));
        }
        // The list contents are replaced in place with the managed copies, keeping the list object
        // the bindings observe.
        previsoes.clear();
        previsoes.addAll(merged);

    }
}
