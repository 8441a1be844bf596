/*
 * Shows every SaldoInicial row, with its bank account, in a sortable table bound to an observable
 * list, and lets the user add, remove, filter and save rows through one SaldoInicialController
 * whose entity manager runs all the queries. The constructor begins a transaction on that entity
 * manager before the components and their queries are built. create and remove work on the
 * controller and the list and mark a pending operation; save validates and saves it, and refresh
 * reloads the list and clears the flag. The controller's current entity is shared state: create
 * sets it, selecting a row with a non-null code clears it, and save falls back to the selected row
 * when it is null. When a save ends in a RollbackException, the list is merged into a newly begun
 * transaction before the refresh.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.SaldoInicialController;
import br.gov.pi.tce.sagres.entity.SaldoInicial;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Panel that is hosted in a parent dialog or frame, which BasePanel receives in the constructor
 * and close disposes.
 */
public class SaldoInicialDialog extends BasePanel {

    //atributos globais
    private SaldoInicialController saldoDao = new SaldoInicialController();
    private Logger logger = Logger.getLogger(SaldoInicialDialog.class);
    /**
     * Error reporter built with the description of MainWindow.unidadeGestora, or an empty
     * description when no unit is loaded, so construction does not fail on a null unit.
     */
    private MailSender errorLog = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set to the most recently built panel in the constructor and reset to null by close once the
     * user confirms.
     */
    public static SaldoInicialDialog instance = null;
    /**
     * Converter placed on the binding between the selected row's valorConta and the text of
     * valorField.
     */
    private DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    /**
     * Renderer for the Valor column, installed on column 3 in initComponents.
     */
    private CashCellRenderer cellRenderer;

    /**
     * Creates new form SaldoInicialDialog
     */
    public SaldoInicialDialog(JDialog dialog) {
        // Passes the reference month and year of MainWindow.unidadeGestora to BasePanel, or 0 and
        // 0 when no unit is loaded.
        super((MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia().intValue()),
                (MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia().intValue()));
        // The transaction must be open before initComponents runs the saldos and contas queries on
        // the same entity manager.
        saldoDao.getEntityManager().getTransaction().begin();
        initComponents();
        // Called after initComponents because the buttons are created there; before that the array
        // would hold only nulls.
        setButtonsVisible(new JButton[]{novoButton, removerButton, salvarButton, atualizarButton}, false);
        setButtonsVisible(new JButton[]{removerButton}, false);
        instance = this;
        // Hands the parent dialog and the controller to BasePanel, whose getParentDialog is used
        // later by close.
        super.bindParentDialog(dialog, saldoDao);
        super.preventWindowClosing();
        // Runs after initComponents so the table already has its four bound columns and the cash
        // renderer on column 3.
        this.configureColumns();
        this.addSelectionListener();

        // The warning does not stop construction; the panel still opens even when no CadastroConta
        // exists.
        if (!super.hasDependentEntity(saldoDao, "CadastroConta")) {
            // The text asks the user to register at least one bank account before adding a
            // balance.
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\npelo menos uma conta bancária.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    //gerencia botões do formulário
    private class EventHandler implements ActionListener, KeyListener {

        /**
         * Single listener shared by all five buttons and the search field; each handler compares
         * the event source by identity.
         */
        public EventHandler() {
        }

        /**
         * Each button maps to one private method, and the ActionEvent is passed along unused.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == salvarButton) {
                save(evt);
            } else if (evt.getSource() == atualizarButton) {
                refresh(evt);
            } else if (evt.getSource() == novoButton) {
                create(evt);
            } else if (evt.getSource() == removerButton) {
                remove(evt);
            } else if (evt.getSource() == fecharButton) {
                close(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * keyReleased is used rather than keyPressed because the typed character is already in the
         * field's text by then, so the filter sees the current search string.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == searchField) {
                // Qualified with the outer class because filter belongs to the dialog, not to this
                // inner class.
                SaldoInicialDialog.this.filter(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Stops without reloading when the user declines to drop a pending operation.
     */
    private void refresh(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // Uses saldosQuery, which has no where clause, so any search filter applied by filter is
        // dropped on refresh.
        Collection data = saldoDao.getRefreshedList(saldosQuery);
        // The list is cleared and refilled in place rather than replaced, because the table
        // binding holds this observable list object.
        saldos.clear();
        saldos.addAll(data);
        // After a reload no unsaved create or remove remains, so the pending flag is turned off.
        super.setPendingOperation(false);
        this.messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * The Remover button is enabled only while the table has a selected element, through the READ
     * binding set up in initComponents.
     */
    private void remove(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // The view row goes through convertRowIndexToModel because the table has an auto row
        // sorter, so a sorted view row can differ from the index in saldos.
        SaldoInicial entity = saldos.get(SaldoInicialDialog.this.table.convertRowIndexToModel(SaldoInicialDialog.this.table.getSelectedRow()));
        saldoDao.setSaldoInicial(entity);
        // The deletion is registered through the controller, and the row leaves the list now, but
        // the message tells the user it takes effect only on Salvar.
        saldoDao.delete();
        // Removing from the observable list drops the row from the table at once.
        saldos.remove(entity);
        super.setPendingOperation(true);
        this.messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * The same check as refresh and remove, so a second new row cannot be started over an unsaved
     * one without confirmation.
     */
    private void create(ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }
        // The new entity becomes the controller's current entity, which save later validates and
        // saves.
        saldoDao.setSaldoInicial(new SaldoInicial());
        saldoDao.setDefaults();
        // Adding the controller's entity, not a copy, keeps the table row and the saved object the
        // same instance.
        saldos.add(saldoDao.getSaldoInicial());
        // The new entity is the last element, so its model index is size minus one; with three
        // rows it lands at index 3.
        int row = saldos.size() - 1;
        table.setRowSelectionInterval(row, row);
        // Scrolls the table so the new row is visible.
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        this.messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent evt) {
        try {
            // A null entity here means the selection listener cleared it after the user picked an
            // existing row, so the selected row is used instead.
            if (saldoDao.getSaldoInicial() == null) {
                SaldoInicial entity = saldos.get(SaldoInicialDialog.this.table.convertRowIndexToModel(SaldoInicialDialog.this.table.getSelectedRow()));
                saldoDao.setSaldoInicial(entity);
            }
            // validate returns null when the data is valid, otherwise the text shown to the user;
            // 0 is the JOptionPane ERROR_MESSAGE type.
            String erros = saldoDao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", 0);
                return;
            }
            saldoDao.save();
            // The flag is cleared before refresh(null), which starts by checking
            // confirmCancelPending.
            super.setPendingOperation(false);
            this.refresh(null);
            this.messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Rollback leaves the listed entities detached, so they are merged again under a new
            // transaction before the list is refreshed.
            this.reloadSaldos();
            super.setPendingOperation(false);
            this.refresh(null);
            this.messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // The class is compared with equals, so only a cause whose class is exactly
            // Hibernate's ConstraintViolationException shows the duplicate warning; any other
            // cause falls through to the generic message.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", 0);
            }
            // Every catch branch ends the same way: the pending flag is cleared, the list is
            // reloaded, and the failure goes to both the logger and the mail reporter.
            super.setPendingOperation(false);
            this.refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            this.messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setPendingOperation(false);
            this.refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Nothing happens when the user declines to drop a pending operation; the window stays open
     * and instance is kept.
     */
    private void close(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            instance = null;
            // A parent frame takes precedence; the parent dialog is disposed only when there is no
            // frame.
            if (super.getParentFrame() != null) {
                super.getParentFrame().dispose();
            } else if (super.getParentDialog() != null) {
                super.getParentDialog().dispose();
            }
        }
    }

    /**
     * Builds the query from the selected column and the search text, then swaps the result into
     * the bound list in place.
     */
    private void filter(KeyEvent evt) {
        String condicao = "";
        // Text that is empty or only blanks gives no where clause, so every row is listed again.
        if (!searchField.getText().trim().equals("")) {
            // Combo index 0 is Conta and 1 is Título da Conta, matching the order of the model set
            // in initComponents.
            if (filterCombo.getSelectedIndex() == 0) {
                condicao = "where g.cadastroConta.numeroConta like :filtro ";
            } else if (filterCombo.getSelectedIndex() == 1) {
                condicao = "where g.cadastroConta.descricao like :filtro ";
            }
        }
        Query query = saldoDao.getEntityManager().createQuery("SELECT g FROM SaldoInicial g inner join fetch g.cadastroConta " + condicao);
        // o texto digitado entra como parâmetro, não concatenado na consulta
        if (!condicao.isEmpty()) {
            // The trailing % makes this a prefix search: typing 12 with Conta selected matches
            // account numbers that begin with 12. The untrimmed text is used here, so leading
            // blanks become part of the pattern.
            query.setParameter("filtro", searchField.getText() + "%");
        }
        List<SaldoInicial> lista = query.getResultList();
        // Cleared and refilled in place, like refresh, so the table binding keeps the same list.
        saldos.clear();
        saldos.addAll(lista);
    }

    private void configureColumns() {
        // Widths follow the column order set in initComponents: Código, Conta, Título da Conta and
        // Valor.
        this.table.getColumnModel().getColumn(0).setPreferredWidth(40);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(100);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(200);
        this.table.getColumnModel().getColumn(3).setPreferredWidth(100);

        //exclui as colunas da pintura zebra
        ZebraTableCellRenderer zebraRenderer = new ZebraTableCellRenderer(this.table);
        zebraRenderer.applyExcludingSpecialRenderer();
    }

    /**
     * The listener links table selection to the controller's current entity, which save reads.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = this.table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                //Ignora enquanto as mensagens de seleção forem sendo recebidas...
                if (e.getValueIsAdjusting()) {
                    return;
                }

                //verifica se existe linha selecionada
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Reads column 0, the Código column bound to idSaldoInicial, at the selected
                    // view row.
                    Integer codigo = (Integer) SaldoInicialDialog.this.table.getValueAt(SaldoInicialDialog.this.table.getSelectedRow(), 0);
                    if (codigo != null) {
                        // Clearing the entity makes save take the selected row; a row whose code
                        // is null leaves the controller's entity as it was, such as the one set by
                        // create.
                        saldoDao.setSaldoInicial(null);
                    }
                }
            }
        });
    }

    /**
     * Begins a new transaction, since the failed one is no longer usable, then replaces each
     * listed entity with the managed copy that merge returns.
     */
    private void reloadSaldos() {
        saldoDao.getEntityManager().getTransaction().begin();
        // Presized to the current list, and filled in the same order, so row positions in the
        // table stay the same after the swap.
        List<SaldoInicial> merged = new ArrayList<>(saldos.size());
        for (SaldoInicial saldo : saldos) {
            merged.add(saldoDao.getEntityManager().merge(saldo));
        }
        saldos.clear();
        saldos.addAll(merged);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton atualizarButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel contaLabel;
    private javax.swing.JTextField contaField;
    private javax.swing.JPanel dadosPanel;
    private javax.swing.JComboBox filterCombo;
    private javax.swing.JButton fecharButton;
    private javax.swing.JTextField messageField;
    private javax.swing.JButton novoButton;
    /**
     * Query for the bank accounts, with banco, elencoConta and tipoContaBancaria fetched and
     * ordered by description; it is built and run in initComponents.
     */
    private javax.persistence.Query contasQuery;
    private java.util.List<br.gov.pi.tce.sagres.entity.CadastroConta> contas;
    private javax.swing.JButton removerButton;
    private javax.swing.JButton salvarButton;
    private javax.persistence.Query saldosQuery;
    /**
     * Observable list shown by the table; refresh, filter, create, remove and reloadSaldos all
     * change it in place so the binding sees every change.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.SaldoInicial> saldos;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JTextField searchField;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTable table;
    private javax.swing.JLabel valorLabel;
    private javax.swing.JTextField valorField;
    /**
     * Group that holds the text field and Remover bindings; these bindings start working only when
     * the group is bound at the end of initComponents.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In a GUI designer no query is built, and the list below becomes an empty immutable list.
        saldosQuery = java.beans.Beans.isDesignTime() ? null : saldoDao.getEntityManager().createQuery("SELECT g FROM SaldoInicial g inner join fetch g.cadastroConta");
        // Wrapping the result in an observable list lets the table binding react to later clear,
        // add and remove calls.
        saldos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(saldosQuery.getResultList());
        contasQuery = saldoDao.getEntityManager().createQuery("SELECT g FROM CadastroConta g inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria order by g.descricao");
        contas = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(contasQuery.getResultList());
        cellRenderer = new CashCellRenderer();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        dadosPanel = new javax.swing.JPanel();
        valorLabel = new javax.swing.JLabel();
        contaLabel = new javax.swing.JLabel();
        valorField = new javax.swing.JTextField();
        contaField = new javax.swing.JTextField();
        messageField = new javax.swing.JTextField();
        searchLabel = new javax.swing.JLabel();
        filterCombo = new javax.swing.JComboBox<>();
        searchField = new javax.swing.JTextField();
        buttonPanel = new javax.swing.JPanel();
        fecharButton = new javax.swing.JButton();
        salvarButton = new javax.swing.JButton();
        atualizarButton = new javax.swing.JButton();
        novoButton = new javax.swing.JButton();
        removerButton = new javax.swing.JButton();

        EventHandler formListener = new EventHandler();

        // The renderer's text is overwritten whenever it renders a cell, so this value is not
        // shown in the table.
        cellRenderer.setText("cashCellRenderer1");

        // The row sorter is why every selected view row is converted to a model index before
        // reading saldos.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Each column below is non-editable, so the table only displays values; edits reach the
        // entities through the bound fields.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, saldos, table);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idSaldoInicial}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cadastroConta.numeroConta}"));
        columnBinding.setColumnName("Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cadastroConta.descricao}"));
        columnBinding.setColumnName("Título da Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorConta}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        scrollPane.setViewportView(table);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // Index 3 is the Valor column, the fourth one added to the binding; reordering the column
        // bindings would move the cash renderer.
        table.getColumnModel().getColumn(3).setCellRenderer(cellRenderer);

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Saldo Inicial"));

        valorLabel.setText("Valor R$:");

        contaLabel.setText("Conta Bancária:");

        valorField.setEditable(false);

        // Shows the selected row's valorConta through the decimal separator converter; the field
        // itself is read-only.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorConta}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(converter);
        bindingGroup.addBinding(binding);

        contaField.setEditable(false);

        // Shows the description of the selected row's bank account.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.cadastroConta.descricao}"), contaField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(dadosPanel);
        dadosPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contaLabel)
                .addGap(33, 33, 33)
                .addComponent(contaField, javax.swing.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(valorLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(contaLabel)
                    .addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorLabel)
                    .addComponent(contaField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(71, 71, 71))
        );

        messageField.setEditable(false);
        // Red text for the status line that every action updates.
        messageField.setForeground(java.awt.Color.red);

        searchLabel.setText("Buscar:");

        // The entry order fixes the indexes that filter tests: 0 for Conta and 1 for Título da
        // Conta.
        filterCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Conta", "Título da Conta" }));

        // The search field gets only a key listener, so filtering runs on key release and not on
        // Enter.
        searchField.addKeyListener(formListener);

        // Buttons are placed with absolute coordinates inside the button panel.
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(formListener);
        // x 527, y 11, width 230, default height.
        buttonPanel.add(fecharButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(527, 11, 230, -1));

        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(formListener);
        buttonPanel.add(salvarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(397, 11, 123, -1));

        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(formListener);
        buttonPanel.add(atualizarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(268, 11, -1, -1));

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(formListener);
        buttonPanel.add(novoButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, 123, -1));

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        // READ binding: the button's enabled state follows the selection and never writes back to
        // the table.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removerButton.addActionListener(formListener);
        buttonPanel.add(removerButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(139, 11, 123, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(dadosPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(searchLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(filterCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(searchField))
                        .addComponent(messageField)
                        .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE))
                    .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 767, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(filterCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(dadosPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(21, 21, 21))
        );

        // Activates the field and button bindings gathered above; the table binding was already
        // bound on its own earlier.
        bindingGroup.bind();
    }//GEN-END:initComponents
}
