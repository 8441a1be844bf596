/*
 * Swing panel for listing and editing Orcamento records, backed by a JPA EntityManager held by an
 * OrcamentoController. All records are loaded, ordered by year, into an observable list. Beans
 * Binding ties that list to a JTable, and ties the detail fields to whichever row is selected. One
 * ButtonListener sends each button to the novo, remover, salvar, refresh or fechar method. The
 * controller's current Orcamento is shared state: novo sets it, the selection listener clears it,
 * and salvar falls back to the selected row when it is null. A pending-operation flag inherited
 * from BasePanel is set after novo or remover and reset after a save or refresh, and
 * confirmCancelPending checks it before most actions.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.OrcamentoController;
import br.gov.pi.tce.sagres.entity.Orcamento;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Panel registered in the static instance field while it is open. It relies on BasePanel for the
 * parent dialog, the pending flag and closing behaviour.
 */
public class CadastroOrcamento extends BasePanel {

    /**
     * Single controller used by every action; its EntityManager supplies both the list query and
     * the transactions begun in the constructor and in mergeEntities.
     */
    private OrcamentoController controller = new OrcamentoController();
    private Logger logger = Logger.getLogger(CadastroOrcamento.class);
    /**
     * Mail-based error reporter, used alongside log4j in each catch of salvar; it falls back to an
     * empty description when no unidadeGestora is set.
     */
    private MailSender errorLog = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set at the end of the constructor and reset to null only in fechar, so it refers to the most
     * recently built panel that has not been closed.
     */
    public static CadastroOrcamento instance = null;

    /** Cria uma nova instância do painel CadastroOrcamento */
    public CadastroOrcamento(JDialog dialog) {
        // Reference month and year come from the current unidadeGestora, with 0 for both when none
        // is set.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        // Under a GUI designer no EntityManager is touched; at run time a transaction is opened
        // once, before any entity is loaded or edited.
        if (!java.beans.Beans.isDesignTime()) {
            //Obtem uma transação para o EntityManager.
            controller.getEntityManager().getTransaction().begin();
        }
        // Components must exist before bindParentDialog, configureColumns and
        // addSelectionListener, which all use the table.
        initComponents();
        instance = this;

        // vincula o diálogo pai e o controlador a este painel
        super.bindParentDialog(dialog, controller);
        configureColumns();
        addSelectionListener();
        preventWindowClosing();
    }

    /**
     * Builds the query, the bound list, the table, buttons, detail fields and layouts. Bindings
     * are collected in bindingGroup and only activated by the bind call at the end, except the
     * table binding, which is bound early.
     */
    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // The query is kept in a field so refresh can rerun it through
        // controller.getRefreshedList.
        query = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT entity FROM Orcamento entity order by ano"); //NOI18N //NOI18N
        // Wrapping the results in an observable list means add, remove and clear on orcamentos
        // show up as table rows through the JTableBinding.
        orcamentos = java.beans.Beans.isDesignTime() ? java.util.Collections.<Orcamento>emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        salvarButton = new javax.swing.JButton();
        atualizarButton = new javax.swing.JButton();
        novoButton = new javax.swing.JButton();
        removerButton = new javax.swing.JButton();
        fecharButton = new javax.swing.JButton();
        dadosPanel = new javax.swing.JPanel();
        anoField = new javax.swing.JTextField();
        numeroLeiDiretrizesField = new javax.swing.JTextField();
        dataLeiAprovacaoPicker = new org.jdesktop.swingx.JXDatePicker();
        dataLeiAprovacaoPicker.setFormats(new String[]{"dd/MM/yyyy"});
        anoLabel = new javax.swing.JLabel();
        numeroLeiAprovacaoField = new javax.swing.JTextField();
        numeroLeiDiretrizesLabel = new javax.swing.JLabel();
        numeroLeiAprovacaoLabel = new javax.swing.JLabel();
        dataLeiDiretrizesLabel = new javax.swing.JLabel();
        dataLeiAprovacaoLabel = new javax.swing.JLabel();
        dataLeiDiretrizesPicker = new org.jdesktop.swingx.JXDatePicker();
        dataLeiDiretrizesPicker.setFormats(new String[]{"dd/MM/yyyy"});
        messageField = new javax.swing.JTextField();

        ButtonListener formListener = new ButtonListener();

        // With sorting enabled, view row indices can differ from list indices, which is why
        // remover and salvar call convertRowIndexToModel.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        // READ_WRITE table binding over orcamentos; each column is made non-editable, so changes
        // go through the detail fields below instead of the cells.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, orcamentos, table);
        // Column 0 holds idOrcamento as Integer; the selection listener reads this column and
        // casts it to Integer.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idOrcamento}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${ano}"));
        columnBinding.setColumnName("Ano");
        columnBinding.setColumnClass(Short.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroLeiAprovacao}"));
        columnBinding.setColumnName("Lei Orçamentária");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroLeiDiretrizes}"));
        columnBinding.setColumnName("Lei Diretrizes");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Binding the table here, ahead of bindingGroup.bind, creates the table columns so the
        // getColumn calls just below find four columns instead of an empty column model.
        jTableBinding.bind();

        // Single selection keeps getSelectedRow pointing at the one entity the detail fields show.
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);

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
        // Remover is enabled only while the table has a selected element, so remover normally
        // finds a selected row.
        org.jdesktop.beansbinding.Binding binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);
        removerButton.addActionListener(formListener);

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(formListener);

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Orçamento"));


        // Each detail field is bound in pairs: its value READ_WRITE to a property of the selected
        // entity, so typing writes into that entity, and its enabled state to whether any row is
        // selected.
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.ano}"), anoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding12);
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), anoField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroLeiDiretrizes}"), numeroLeiDiretrizesField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding12);
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), numeroLeiDiretrizesField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        // Date pickers bind their date property directly to the entity's date fields, using the
        // dd/MM/yyyy format set above.
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dataAprovacaoLei}"), dataLeiAprovacaoPicker, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding12);
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), dataLeiAprovacaoPicker, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        anoLabel.setText("Ano do Orçamento:");

        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroLeiAprovacao}"), numeroLeiAprovacaoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding12);
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), numeroLeiAprovacaoField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        numeroLeiDiretrizesLabel.setText("Número da Lei de Diretrizes:");

        numeroLeiAprovacaoLabel.setText("Número da Lei Orçamentária:");

        dataLeiDiretrizesLabel.setText("Data da Lei de Diretrizes:");

        dataLeiAprovacaoLabel.setText("Data da Lei Orçamentária:");

        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dataLeiDiretrizes}"), dataLeiDiretrizesPicker, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding12);
        binding12 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), dataLeiDiretrizesPicker, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        // Detail panel: labels in a right-aligned column, then year on the first row, then
        // approval-law date and number, then guidelines-law date and number.
        GroupLayout jPanel1Layout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(dataLeiAprovacaoLabel).addComponent(anoLabel).addComponent(dataLeiDiretrizesLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(jPanel1Layout.createSequentialGroup().addComponent(dataLeiDiretrizesPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(numeroLeiDiretrizesLabel)).addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup().addComponent(dataLeiAprovacaoPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(numeroLeiAprovacaoLabel))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(numeroLeiDiretrizesField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE).addComponent(numeroLeiAprovacaoField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))).addComponent(anoField, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(anoLabel).addComponent(anoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dataLeiAprovacaoLabel).addComponent(dataLeiAprovacaoPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(numeroLeiAprovacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(numeroLeiAprovacaoLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dataLeiDiretrizesLabel).addComponent(dataLeiDiretrizesPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(numeroLeiDiretrizesLabel).addComponent(numeroLeiDiretrizesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(32, Short.MAX_VALUE)));

        // Read-only red status line where each action writes its next-step hint or its outcome.
        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE).addComponent(messageField, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(novoButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removerButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(atualizarButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(salvarButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fecharButton))).addContainerGap()));

        // Gives the four action buttons the same width; the close button keeps its own size.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{atualizarButton, novoButton, removerButton, salvarButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(salvarButton).addComponent(atualizarButton).addComponent(removerButton).addComponent(novoButton).addComponent(fecharButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Activates every binding added to the group, including the selection-driven field and
        // enabled bindings.
        bindingGroup.bind();

    }

    /**
     * One listener shared by the five buttons; it tells them apart by comparing the event source
     * with each button field.
     */
    private class ButtonListener implements java.awt.event.ActionListener {

        ButtonListener() {
        }

        /**
         * Events from any other source fall through every branch and do nothing.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {

            if (evt.getSource() == salvarButton) {

                salvar(evt);
            } else if (evt.getSource() == atualizarButton) {

                refresh(evt);
            } else if (evt.getSource() == novoButton) {

                novo(evt);
            } else if (evt.getSource() == removerButton) {

                remover(evt);
            } else if (evt.getSource() == fecharButton) {

                fechar(evt);
            }
        }
    }

    /**
     * Reloads the list from the database and clears the pending flag, but only if
     * confirmCancelPending allows it. salvar calls it with a null event, which is unused.
     */
    private void refresh(java.awt.event.ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // getRefreshedList receives the stored query.
        Collection data = controller.getRefreshedList(query);
        // The list is cleared and refilled in place instead of replaced, because the table binding
        // holds this exact list object.
        orcamentos.clear();
        orcamentos.addAll(data);
        super.setPendingOperation(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remover(java.awt.event.ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // The selected view row is converted to a list index before lookup, because the row sorter
        // may have reordered the view.
        Orcamento entity = orcamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setOrcamento(entity);
        // controller.delete is called and the row is dropped from the list, but the pending flag
        // and the message tell the user that only Salvar makes the removal final and Atualizar
        // undoes it.
        controller.delete();
        // Removing from the observable list removes the table row at once.
        orcamentos.remove(entity);
        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void novo(java.awt.event.ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }
        // A fresh entity becomes the controller's current one; applyCurrentCompetence is applied
        // to it before it enters the list.
        controller.setOrcamento(new Orcamento());
        controller.applyCurrentCompetence();
        // Appended at the end of the list. Selecting index size minus one enables the detail
        // fields and binds them to the selected element. For example, with 3 rows the selection
        // goes to index 3.
        orcamentos.add(controller.getOrcamento());
        int row = orcamentos.size() - 1;
        // This selection fires the selection listener; it clears the controller's entity only when
        // column 0 of the selected row is non-null.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the controller's current entity after validation. Every failure path resets the flag,
     * reloads and reports on the status line.
     */
    private void salvar(java.awt.event.ActionEvent evt) {
        try {
            // Null here means the selection listener cleared the controller, so the entity to save
            // is taken from the selected row instead.
            if (controller.getOrcamento() == null) {
                Orcamento entity = orcamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
                controller.setOrcamento(entity);
            }
            // validate returns null when the data is acceptable, and otherwise an error text that
            // is shown in a dialog; the method returns with the pending flag unchanged.
            String erros = controller.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            // Setting the flag to false before refresh lets refresh's confirmCancelPending check
            // run with no pending operation.
            super.setPendingOperation(Boolean.FALSE);
            refresh(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After a rollback the entities are merged back into a new transaction before the
            // reload.
            mergeEntities();
            super.setPendingOperation(Boolean.FALSE);
            refresh(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            //Avisa o usuário quando a falha é uma violação de restrição (registro duplicado).
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setPendingOperation(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLog.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when confirmCancelPending agrees; otherwise the panel stays open and instance is
     * kept.
     */
    private void fechar(java.awt.event.ActionEvent evt) {
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    /**
     * Repeats the widths from initComponents and installs the zebra renderer, which needs the
     * columns that the early table binding created.
     */
    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyToAllColumns();
    }

    /** Adds a listener that clears the pending operation and the controller's current Orcamento when a row is selected. */
    public void addSelectionListener() {
        // The listener sits on the selection model, so it fires for clicks and for the
        // programmatic selection in novo.
        javax.swing.ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                // Intermediate events are skipped so the body runs once per completed selection
                // change.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                javax.swing.ListSelectionModel lsm = (javax.swing.ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // getValueAt takes a view index, so it matches getSelectedRow even when the
                    // table is sorted.
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    if (id != null) {
                        // Clearing the controller makes the next salvar take the selected row. For
                        // a row whose code is null, the controller's current entity is left as it
                        // is.
                        controller.setOrcamento(null);
                    }
                }
            }
        });
    }

    /**
     * Begins a new transaction on the same EntityManager and merges every listed entity into it.
     * Because JPA merge returns the managed instance and leaves its argument as it was, the list
     * is refilled with the returned instances.
     */
    private void mergeEntities() {
        controller.getEntityManager().getTransaction().begin();
        List<Orcamento> merged = new ArrayList<Orcamento>(orcamentos.size());
        for (Orcamento orcamento : orcamentos) {
            merged.add(controller.getEntityManager().merge(orcamento));
        }
        // Cleared and refilled in place so the table binding keeps watching the same list.
        orcamentos.clear();
        orcamentos.addAll(merged);
    }

    private javax.swing.JLabel anoLabel;
    private javax.swing.JButton atualizarButton;
    private javax.swing.JButton fecharButton;
    private javax.swing.JButton novoButton;
    private javax.swing.JButton removerButton;
    private javax.swing.JButton salvarButton;
    private org.jdesktop.swingx.JXDatePicker dataLeiDiretrizesPicker;
    private org.jdesktop.swingx.JXDatePicker dataLeiAprovacaoPicker;
    private javax.swing.JLabel numeroLeiAprovacaoLabel;
    private javax.swing.JLabel numeroLeiDiretrizesLabel;
    private javax.swing.JPanel dadosPanel;
    private javax.swing.JTextField anoField;
    private javax.swing.JTextField numeroLeiDiretrizesField;
    private javax.swing.JTextField numeroLeiAprovacaoField;
    private javax.swing.JTextField messageField;
    /**
     * Observable list shared by the table binding and every action method; it is created in
     * initComponents.
     */
    private List<Orcamento> orcamentos;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTable table;
    private javax.swing.JLabel dataLeiAprovacaoLabel;
    private javax.swing.JLabel dataLeiDiretrizesLabel;
    /**
     * Query created once in initComponents and reused by each refresh.
     */
    private Query query;
    /**
     * Holds every binding of the panel; they are activated together at the end of initComponents.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
