/*
 * Swing panel that maintains links between an accounting account (ElencoConta) and an
 * extra-expense code, with a flag for whether the link receives postings. The links are loaded
 * into an observable list shown in a sortable table, and the combo boxes and checkbox are bound to
 * the selected row, so edits change that entity directly. Novo and Remover change the list and the
 * controller and mark the panel as pending; Salvar validates and saves through the controller and
 * then reloads, while Atualizar discards pending work by reloading. The selection listener and
 * save share the controller's current entity: selecting a row with an id clears it, so save falls
 * back to the selected row, while a row with a null id keeps whatever entity the controller
 * already holds. A static instance field points at the open panel until close clears it.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.RelacionamentoDespesaExtraController;
import br.gov.pi.tce.sagres.entity.DespesaExtra;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Iterator;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * Relies on BasePanel for the pending-operation flag, confirmCancelPending, binding to the parent
 * dialog and disposing it, all used below.
 */
public class CadastroCodigoDespesaExtra extends BasePanel {

    /**
     * Owns the entity manager behind every query in this panel, and the current
     * RelacionamentoDespesaExtra that save, remove and addNew act on.
     */
    private RelacionamentoDespesaExtraController controller = new RelacionamentoDespesaExtraController();
    private Logger logger = Logger.getLogger(CadastroCodigoDespesaExtra.class);
    /**
     * Labels error reports with the unit's description, or with an empty text when no unit is
     * loaded; save uses it next to the logger on every failure.
     */
    private MailSender mailSender = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
     /**
      * Points at the panel currently open. The constructor sets it and close resets it to null.
      */
     public static CadastroCodigoDespesaExtra instance = null;

    /**
     * The order of steps matters: initComponents creates and binds the table, and only after that
     * do configureColumns and addSelectionListener have columns and a selection model to work on.
     */
    public CadastroCodigoDespesaExtra(JDialog dialog) {
        // Reference month and year come from the loaded unit; 0 is passed for both when
        // MainWindow.unidadeGestora is null.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(),
                MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        // Outside a GUI builder, a transaction is opened on the controller's entity manager before
        // any query in initComponents runs. At design time no database work is done.
        if (!Beans.isDesignTime()) {            
            controller.getEntityManager().getTransaction().begin();
        }

        initComponents();
        this.instance = this;
        super.bindParentDialog(dialog, controller);
        configureColumns();
        addSelectionListener();
        preventWindowClosing();
        
        // When no ElencoConta exists this only shows a warning; the panel is still built and
        // opened, but the account combo will have nothing to offer.
        if(!hasDependentEntity(controller, "ElencoConta"))
        {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Só será possível cadastrar os relacionamentos da despesa extra, após cadastrar uma conta contábil.", 
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }        
    }

    
    private JLabel contaLabel;
    private JButton atualizarButton;
    private JButton fecharButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton salvarButton;
    private JComboBox filtroCombo;
    private JComboBox codigoCombo;
    private JComboBox contaCombo;
    private JCheckBox lancamentoCheckBox;
    private JLabel buscarLabel;
    private JPanel associacaoPanel;
    private JTextField buscarField;
    private JTextField statusField;
    /**
     * These three lists are the sources of the table and combo bindings. refresh, search and
     * mergeEntities refill them in place, so the bound objects never change.
     */
    private java.util.List<DespesaExtra> codigos;
    private java.util.List<ElencoConta> contas;
    private java.util.List<RelacionamentoDespesaExtra> relacionamentos;
    private JScrollPane scrollPane;
    private JTable table;
    private JLabel codigoLabel;
    /**
     * Kept as a field so that refresh can run the same query again.
     */
    private javax.persistence.Query relacionamentosQuery;
    private javax.persistence.Query codigosQuery;
    private javax.persistence.Query contasQuery;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The fetch joins load each link's account and code in the same query, so the nested table
        // columns can read them.
        relacionamentosQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta");
        // Wrapped as observable lists so the bindings see every add, remove and clear. At design
        // time empty lists stand in, and no query is created.
        relacionamentos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(relacionamentosQuery.getResultList());
        contasQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil");
        contas = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(contasQuery.getResultList());
        codigosQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select ap from CodigoDespesaExtra ap order by codigoItemTCE");
        codigos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(codigosQuery.getResultList());        
        scrollPane = new JScrollPane();
        table = new JTable();
        salvarButton = new JButton();
        atualizarButton = new JButton();
        novoButton = new JButton();
        removerButton = new JButton();
        fecharButton = new JButton();
        associacaoPanel = new JPanel();
        codigoCombo = new JComboBox<DespesaExtra>();
        codigoLabel = new JLabel();
        contaLabel = new JLabel();
        contaCombo = new JComboBox<ElencoConta>();
        lancamentoCheckBox = new JCheckBox();
        statusField = new JTextField();
        buscarLabel = new JLabel();
        filtroCombo = new JComboBox<String>();
        buscarField = new JTextField();
        FormListener formListener = new FormListener();

        // With a row sorter, view and model row indexes can differ, which is why remove, save and
        // addNew convert them.
        table.setAutoCreateRowSorter(true);
        // Column reordering is disabled, so view column 0 always holds the Código (id) value that
        // the selection listener reads.
        table.getTableHeader().setReorderingAllowed(false);
        // The list binding is READ_WRITE, but every column below is non-editable. Changes to a row
        // are therefore made only through the combos and checkbox in the association panel.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, table);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idRelacionamentoDespesaExtra}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("C. Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${elencoConta.descricaoConta}"));
        columnBinding.setColumnName("Descrição Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);        
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoDespesaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoDespesaExtra.descricaoItemTCE}"));
        columnBinding.setColumnName("Descrição Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);        
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);

        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(formListener);

        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(formListener);

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(formListener);

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        // Remover is enabled only while a row is selected, so a click on it always finds a
        // selected row for remove to use.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removerButton.addActionListener(formListener);

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(formListener);

        associacaoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Associação de Códigos Despesa Extra"));
        // The items of the code combo come from the codigos list.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, codigos, codigoCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // READ_WRITE: choosing a code writes it into the selected link, and selecting another row
        // shows that row's code.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoDespesaExtra}"), codigoCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), codigoCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), contaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        codigoLabel.setText("Código TCE:");

        contaLabel.setText("Conta contábil:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, contas, contaCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.elencoConta}"), contaCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), contaCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        lancamentoCheckBox.setText("Recebe Lançamento");
        // Binds the checkbox both ways to the selected link's statusLancamento.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.statusLancamento}"), lancamentoCheckBox, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        // With no row selected, selectedElement is null and the property cannot be read; with a
        // null status the value is null. In both cases the box shows unchecked instead of failing.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);        
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), lancamentoCheckBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(associacaoPanel);
        associacaoPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(codigoLabel)
                    .addComponent(contaLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(contaCombo, 0, 613, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(codigoCombo, 0, 461, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lancamentoCheckBox, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contaLabel)
                    .addComponent(contaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(codigoLabel)
                    .addComponent(lancamentoCheckBox)
                    .addComponent(codigoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        statusField.setEditable(false);
        statusField.setForeground(new java.awt.Color(255, 0, 0));

        buscarLabel.setText("Buscar:");

        // search depends on this order: index 0 filters by account number and index 1 by account
        // description.
        filtroCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Conta Contábil", "Descrição Conta"}));

        // The field listens for key releases, so the table is filtered while the user types.
        buscarField.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                    .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(buscarLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buscarField, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE))
                    .addComponent(associacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(novoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atualizarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salvarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        // The four action buttons get equal widths; Fechar keeps its own width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{atualizarButton, novoButton, removerButton, salvarButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buscarLabel)
                    .addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buscarField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(associacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salvarButton)
                    .addComponent(atualizarButton)
                    .addComponent(removerButton)
                    .addComponent(novoButton)
                    .addComponent(fecharButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // All bindings become active together here. The table gets its columns only at this point,
        // which configureColumns relies on.
        bindingGroup.bind();
    }

    /**
     * A single listener serves every button and the search field, and tells them apart by
     * comparing the event source.
     */
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        /**
         * Sources are compared by identity against the button fields. Any other source is ignored.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == salvarButton) {
                save(evt);
            } else if (evt.getSource() == atualizarButton) {
                refresh(evt);
            } else if (evt.getSource() == novoButton) {
                addNew(evt);
            } else if (evt.getSource() == removerButton) {
                remove(evt);
            } else if (evt.getSource() == fecharButton) {
                close(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * keyReleased is used because by then the field's text already includes the key just
         * typed. Every release runs a new database query.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == buscarField) {
                search(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Discards unsaved work by reloading every link from the database.
     */
    private void refresh(ActionEvent evt) {

        // Returns at once when confirmCancelPending yields false, leaving the pending changes
        // untouched.
        if (super.confirmCancelPending() == false) {
            return;
        }

        java.util.Collection data = controller.getRefreshedList(relacionamentosQuery);
        // The list is cleared and refilled rather than replaced, because the table binding holds
        // this very list object.
        relacionamentos.clear();
        relacionamentos.addAll(data);
        // After a reload nothing is pending, so the flag is reset.
        super.setPendingOperation(Boolean.FALSE);
        statusField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Deletes the selected link through the controller and drops it from the table.
     */
    private void remove(ActionEvent evt) {

        if (super.confirmCancelPending() == false) {
            return;
        }

        // The selected view row is mapped to the model index. For example, if sorting puts model
        // index 3 at view row 0, selecting the top row deletes the entity at index 3.
        RelacionamentoDespesaExtra entity = relacionamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setRelacionamentoDespesaExtra(entity);
        controller.delete();
        relacionamentos.remove(entity);
        super.setPendingOperation(Boolean.TRUE);
        // As the status text says, the deletion takes effect on Salvar, and Atualizar reloads the
        // list instead.
        statusField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates a link, holds it in the controller and selects it in the table so the bound combos
     * edit it.
     */
    private void addNew(ActionEvent evt) {

        if (confirmCancelPending() == false) {
            return;
        }
        controller.setRelacionamentoDespesaExtra(new RelacionamentoDespesaExtra());
        controller.initNew();

        // The new entity is appended at the end of the model list.
        relacionamentos.add(controller.getRelacionamentoDespesaExtra());

        // With four rows, the new one sits at model index 4; convertRowIndexToView gives its
        // position under the current sort, which is then selected and scrolled into view.
        // Selecting it fires the selection listener, which reads the id shown in column 0 and
        // clears the controller's entity only when that id is non-null.
        int row = table.convertRowIndexToView(relacionamentos.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(Boolean.TRUE);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the controller's current entity. Every outcome except a validation error ends with
     * pending cleared and a reload.
     */
    private void save(ActionEvent evt) {
        try {

            // The entity is null when the user selected a row with an id, because the listener
            // cleared it. In that case the selected row is used, so a row must be selected at this
            // point.
            if (controller.getRelacionamentoDespesaExtra() == null) {
                RelacionamentoDespesaExtra entity = relacionamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
                controller.setRelacionamentoDespesaExtra(entity);
            }

            // validate returns a message to show, or null when the data is acceptable. On a
            // message nothing is saved and the pending state stays as it is.
            String erros = controller.validate();

            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.save();
            // The pending flag is cleared first, because refresh starts with confirmCancelPending
            // and returns early when that yields false.
            super.setPendingOperation(Boolean.FALSE);
            refresh((ActionEvent) null);
            statusField.setText("Transação concluída com sucesso.");

        } catch (javax.persistence.RollbackException rex) {

            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mailSender.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);

            // JPA detaches managed entities when a transaction rolls back; mergeEntities opens a
            // new transaction and puts managed copies into the list.
            this.mergeEntities();

            super.setPendingOperation(Boolean.FALSE);
            refresh((ActionEvent) null);
            statusField.setText("Não foi possível efetivar operação.");
        } catch (javax.persistence.PersistenceException cve) {

            // The duplicate-record dialog appears only when the direct cause's class is exactly
            // Hibernate's ConstraintViolationException, not a subclass. Other persistence errors
            // get only the status text.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }

            super.setPendingOperation(Boolean.FALSE);
            refresh((ActionEvent) null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mailSender.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            statusField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {

            super.setPendingOperation(Boolean.FALSE);
            refresh((ActionEvent) null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mailSender.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Leaves the panel and closes the dialog passed to the constructor, but only after the user
     * agrees to drop pending changes.
     */
    private void close(ActionEvent evt) {
        if (super.confirmCancelPending() == false) {
            return;
        }
        
        // The static reference is cleared before disposing, so instance no longer points at a
        // closed panel.
        instance = null;
        super.disposeParent();
        
    }

    /**
     * Reloads the table with links whose account number or account description starts with the
     * typed text.
     */
    private void search(KeyEvent evt) {

        java.util.List<RelacionamentoDespesaExtra> lista;
        String condicao = "";
        String filtro = null;

        // Blank or whitespace-only text adds no condition and lists every link. Otherwise the
        // untrimmed text gets a trailing "%" as a prefix pattern: "2.1" with Conta Contábil
        // selected matches account numbers beginning with "2.1".
        if (!buscarField.getText().trim().equals("")) {
            if (filtroCombo.getSelectedIndex() == 0) {
                condicao = "where g.elencoConta.numeroContaContabil like :filtro ";
                filtro = buscarField.getText() + "%";
            } else if (filtroCombo.getSelectedIndex() == 1) {
                condicao = "where g.elencoConta.descricaoConta like :filtro ";
                filtro = buscarField.getText() + "%";
            }
        }

        // The condition is appended after the fetch joins. The parameter is bound only when a
        // filter exists, because without a condition the query has no :filtro.
        Query query = controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta " + condicao);
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        lista = query.getResultList();
        
        // Replaces the list contents in place as refresh does, but without the
        // confirmCancelPending check and without touching the pending flag.
        relacionamentos.clear();
        relacionamentos.addAll(lista);
    }

    /**
     * Column indexes follow the binding order in initComponents: Código, account number, account
     * description, TCE item, item description.
     */
    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(170);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(170);

        // Applies the alternating-row renderer to every column of the table.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyToAllColumns();
    }

    /**
     * Keeps the controller's current entity in step with the table selection, which save depends
     * on.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty() == false) {
                    //Selected index changed.
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    if (id != null) {
                        controller.setRelacionamentoDespesaExtra((RelacionamentoDespesaExtra) null);
                    }
                }
            }
        });

    }

    /**
     * Called only after a rolled-back save, to swap every listed link for a managed copy.
     */
    private void mergeEntities() {

        // The failed transaction has ended, so a new one is begun before merging.
        controller.getEntityManager().getTransaction().begin();

        java.util.List<RelacionamentoDespesaExtra> merged = new ArrayList<RelacionamentoDespesaExtra>(relacionamentos.size());

        for (Iterator<RelacionamentoDespesaExtra> it = relacionamentos.iterator(); it.hasNext();) {
            RelacionamentoDespesaExtra entity = it.next();
            // merge returns the managed instance, and that instance, not the argument, is what
            // gets collected.
            merged.add(controller.getEntityManager().merge(entity));
        }

        // Refilled in place so the table binding keeps the same list object.
        relacionamentos.clear();
        relacionamentos.addAll(merged);
    }
    
}
