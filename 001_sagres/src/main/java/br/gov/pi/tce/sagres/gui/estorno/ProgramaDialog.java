/*
 * Shows every Programa record in a sortable table, with a detail form for editing, adding and
 * removing them. The constructor begins a transaction on the controller's EntityManager and loads
 * an ordered JPQL query into an observable list. Beans Binding ties the table, the remove button
 * and the detail fields to that list and to the selected row. Buttons go through FormListener to
 * the new, remove, refresh, save and close handlers, and add and remove set a pending flag that
 * the other handlers check through confirmCancelPending. Save validates and persists through the
 * shared controller, then reloads the list, and typing in the search field replaces the list with
 * filtered query results.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ProgramaController;
import br.gov.pi.tce.sagres.entity.Programa;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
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
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * <p>Classe destinada a apresentar uma lista de todos os programas
 * cadastrados.
 * </p>
 *
 * @see Programa
 */
public class ProgramaDialog extends BasePanel {

    /**
     * Shared by every handler: it owns the EntityManager and its transaction, and holds the
     * current Programa that validate, save and delete act on.
     */
    private ProgramaController dao = new ProgramaController();
    private Logger logger = Logger.getLogger(ProgramaDialog.class);
    /**
     * Receives the error reports from save's exception handlers; it is built with the unit's
     * description, or an empty string when no unit is loaded.
     */
    private MailSender errorLogger = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set by the constructor and reset to null by close and by the window-closing listeners, so it
     * is non-null only while a form built here is open.
     */
    public static ProgramaDialog instance = null;
    /**
     * Used as the converter on the two-way binding between the selected row's numeroPrograma and
     * codeField; it is constructed with the width argument 4.
     */
    private LeftPadConverter converter = new LeftPadConverter(4);
    private JButton refreshButton,  closeButton,  newButton,  removeButton,  saveButton;
    private JComboBox searchTypeCombo;
    private JLabel searchLabel, objectiveLabel;
    private JPanel dataPanel;
    private JTextField searchField;
    private JTextField codeField,  descriptionField,  objectiveField,  messageField;
    /**
     * Observable list backing the table binding, so clear/addAll here are seen by the table;
     * refresh, filter and mergeList change its contents in place instead of replacing the
     * reference, which keeps the binding attached.
     */
    private List<Programa> programs;
    private JScrollPane tableScrollPane;
    private JTable table;
    private JLabel codeLabel, descriptionLabel;
    /**
     * Kept so refreshList can rerun the original unfiltered, ordered query after filter has
     * narrowed the list.
     */
    private Query query;

    private BindingGroup bindingGroup;

    /** Cria uma nova instância de ProgramaDialog */
    public ProgramaDialog(JDialog dialog) {
        // Passes the unit's reference month and year to BasePanel, or 0 for both when no unit is
        // loaded, so the form can still be built without one.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia().shortValue());
        if (!Beans.isDesignTime()) {
            // Opens the transaction that later delete and save calls work within; it is skipped in
            // a GUI builder, where no database is available.
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        // Must run after initComponents and before preventWindowClosing, which reads the parent
        // frame or dialog and registers no listener if neither is set.
        super.bindParentDialog(dialog, dao);
        // Relies on the three table columns that the table binding created inside initComponents.
        configureColumns();
        addSelectionListener();
        preventWindowClosing();
    }

    /** Método chamado a partir do construtor para inicializar o formulário.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // In design time the query stays null and the list is empty, so the bindings below still
        // have something to bind to.
        query = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM Programa g order by descricaoPrograma");
        programs = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());

        tableScrollPane = new javax.swing.JScrollPane();
        table = new JTable();
        saveButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        newButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        dataPanel = new javax.swing.JPanel();
        codeLabel = new JLabel();
        descriptionLabel = new JLabel();
        codeField = new javax.swing.JTextField();
        descriptionField = new javax.swing.JTextField();
        objectiveLabel = new javax.swing.JLabel();
        objectiveField = new javax.swing.JTextField();
        messageField = new javax.swing.JTextField();
        searchLabel = new javax.swing.JLabel();
        searchTypeCombo = new javax.swing.JComboBox();
        searchField = new javax.swing.JTextField();

        FormListener formListener = new FormListener();

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Read-write binding over the program list, but each column is set non-editable, so edits
        // reach the entities only through the detail fields below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, programs, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroPrograma}"));
        columnBinding.setColumnName("C\u00f3digo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricaoPrograma}"));
        columnBinding.setColumnName("Descri\u00e7\u00e3o");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricaoObjetivo}"));
        columnBinding.setColumnName("Objetivo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableScrollPane.setViewportView(table);

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        saveButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(formListener);

        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        refreshButton.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(formListener);

        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(formListener);

        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover");

        // Enables the remove button only while a row is selected, which keeps removeSelected from
        // reading a selected row of -1.
        Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removeButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        removeButton.addActionListener(formListener);

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        dataPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Programa"));

        codeLabel.setText("C\u00f3digo:");

        descriptionLabel.setText("Descri\u00e7\u00e3o:");

        // Two-way binding: typing in the code field writes straight into the selected entity, and
        // the converter turns values in both directions.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroPrograma}"), codeField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(converter);
        bindingGroup.addBinding(binding);

        // Each enabled binding disables its field when no row is selected, so there is nothing to
        // edit until a row is chosen or added.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), codeField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.descricaoPrograma}"), descriptionField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), descriptionField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        objectiveLabel.setText("Objetivo:");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.descricaoObjetivo}"), objectiveField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), objectiveField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(dataPanel);
        dataPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(descriptionLabel).addComponent(codeLabel).addComponent(objectiveLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(objectiveField, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE).addContainerGap()).addComponent(codeField, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE).addContainerGap())))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(codeLabel).addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(descriptionLabel).addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(objectiveField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(objectiveLabel)).addContainerGap(14, Short.MAX_VALUE))
                );

        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        // The order of these options matters: filter maps index 0, 1 and any other index to the
        // number, description and objective columns.
        searchTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"N\u00famero", "Descri\u00e7\u00e3o", "Objetivo"}));

        // Only a key listener is attached; filter runs on key release, when the field's text
        // already includes the typed character.
        searchField.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 745, Short.MAX_VALUE).addComponent(messageField, GroupLayout.DEFAULT_SIZE, 745, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(refreshButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton)).addComponent(dataPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(searchLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchField, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE))).addContainerGap())
                );

        // Gives the four action buttons the same width; the close button is left out of this
        // group.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{refreshButton, newButton, removeButton, saveButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(searchLabel).addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(saveButton).addComponent(refreshButton).addComponent(removeButton).addComponent(newButton).addComponent(closeButton)).addContainerGap())
                );

        // Activates the remove button and detail field bindings; the table binding was already
        // bound on its own above.
        bindingGroup.bind();
    }

    /**
     * One listener for all buttons and the search field; it picks the handler by comparing the
     * event source against each component.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {

        FormListener() {
        }

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == saveButton) {
                ProgramaDialog.this.save(evt);
            } else if (evt.getSource() == refreshButton) {
                ProgramaDialog.this.refreshList(evt);
            } else if (evt.getSource() == newButton) {
                ProgramaDialog.this.addNew(evt);
            } else if (evt.getSource() == removeButton) {
                ProgramaDialog.this.removeSelected(evt);
            } else if (evt.getSource() == closeButton) {
                ProgramaDialog.this.close(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        /**
         * Uses key release rather than key press because the text field has updated its text by
         * then, so the query sees the full search term.
         */
        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == searchField) {
                ProgramaDialog.this.filter(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Atualiza a lista de programas apresentada na tela, (descarta quaisquer
     * mudanças pendentes)
     * @param evt event parameter
     */
    private void refreshList(ActionEvent evt) {
        // Returns without reloading if the user declines to discard pending changes. The save
        // paths clear the pending flag before calling here.
        if (!super.confirmCancelPending()) {
            return;
        }

        // The fresh results replace the list contents, which leaves the table bound to the same
        // observable list.
        Collection data = dao.getRefreshedList(query);
        programs.clear();
        programs.addAll(data);
        super.setPendingOperation(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Remove o programa selecionado.
     * @param evt event parameter
     */
    private void removeSelected(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // The table has a row sorter, so the view row must be converted to a list index. For
        // example, after sorting by description, view row 0 may be list entry 7.
        Programa entity = programs.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setPrograma(entity);
        // The deletion is only staged in the open transaction; the pending flag set below makes
        // Salvar commit it, or Atualizar discard it through a reload.
        dao.delete();
        programs.remove(entity);
        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Adiciona um novo programa à lista apresentada na tela.
     * @param evt event parameter
     */
    private void addNew(ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }

        // The new entity becomes the controller's current Programa, so a later save validates and
        // persists this one.
        dao.setPrograma(new Programa());
        dao.initNew();

        // Appended at the end of the model, but the sorter may show it elsewhere. The last model
        // index is converted to its view row before it is selected and scrolled into view, and
        // selecting it enables the detail fields.
        programs.add(dao.getPrograma());
        int row = table.convertRowIndexToView(programs.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Salva os dados do programa.
     * @param evt event parameter
     */
    private void save(ActionEvent evt) {
        try {
            // The selection listener can clear the controller's current Programa, so in that case
            // the entity is taken from the selected row, converted to a model index as in
            // removeSelected.
            if (dao.getPrograma() == null) {
                Programa entity = programs.get(table.convertRowIndexToModel(table.getSelectedRow()));
                dao.setPrograma(entity);
            }

            // A null result means the data is valid; any other text is shown to the user, and
            // nothing is saved or reloaded.
            String erros = dao.validate();

            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // After a successful save the pending flag is cleared before refreshList, and the list
            // is reloaded from the database.
            dao.save();
            super.setPendingOperation(Boolean.FALSE);
            this.refreshList(null);
            messageField.setText("Transação concluída com sucesso.");

        } catch (javax.persistence.RollbackException rex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            this.mergeList();
            super.setPendingOperation(Boolean.FALSE);
            this.refreshList(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (javax.persistence.PersistenceException cve) {
            // Only a Hibernate ConstraintViolationException cause gets the duplicate-record
            // dialog; any other cause only gets logged and the status message.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(Boolean.FALSE);
            this.refreshList(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure also clears the pending flag and reloads the list, so the table
            // shows the database state again.
            super.setPendingOperation(Boolean.FALSE);
            this.refreshList(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Fecha o formulário.
     * @param evt event parameter
     */
    private void close(ActionEvent evt) {
        // Closes only if the user accepts losing pending changes; the parent frame is disposed if
        // there is one, otherwise the parent dialog.
        if (super.confirmCancelPending()) {
            instance = null;
            if (super.getParentFrame() != null) {
                super.getParentFrame().dispose();
            } else if (super.getParentDialog() != null) {
                super.getParentDialog().dispose();
            }
        }
    }

    /**
     * Busca os programas que correspondem ao criterio de busca e substitui
     * com eles a lista existente.
     * @param evt event parameter
     */
    private void filter(KeyEvent evt) {

        // With an empty condition the query has no where clause, so a blank or whitespace-only
        // search loads every program.
        String condicao = "";

        if (!searchField.getText().trim().equals("")) {

            if (searchTypeCombo.getSelectedIndex() == 0) {
                condicao = "where g.numeroPrograma like :filtro ";
            } else if (searchTypeCombo.getSelectedIndex() == 1) {
                condicao = "where g.descricaoPrograma like :filtro ";
            } else {
                condicao = "where g.descricaoObjetivo like :filtro ";
            }
        }

        Query consulta = dao.getEntityManager().createQuery("SELECT g FROM Programa g " + condicao + " order by g.descricaoPrograma");
        if (!condicao.isEmpty()) {
            // Prefix match on the untrimmed text, so typing 12 matches 12, 120 and 1234 but not
            // 312. The parameter is bound only when a where clause was added.
            consulta.setParameter("filtro", searchField.getText() + "%");
        }
        List<Programa> lista = consulta.getResultList();

        // Replaces the list contents in place, so the bound table shows only the matching
        // programs, ordered by description.
        programs.clear();
        programs.addAll(lista);

    }

    /** Configura a largura das colunas */
    private void configureColumns() {
        // The widths apply in binding order: code, description and objective.
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(230);
        table.getColumnModel().getColumn(2).setPreferredWidth(230);
        // Sets a ZebraTableCellRenderer on every column of the table.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyToAllColumns();
    }

    /**
     * Adiciona um listener para mudanças de seleção na tabela
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while a selection is still changing, so the check
                // below runs once the selection is final.
                if (e.getValueIsAdjusting()) {
                    return;
                } //end if

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                if (!lsm.isSelectionEmpty()) {
                    // getValueAt takes view indices, so the code is read from the row as shown,
                    // without converting to a model index.
                    String numero = (String) table.getValueAt(table.getSelectedRow(), 0);

                    // Clears the controller's current Programa when it has no number or its number
                    // differs from the selected row's. For example, with program 0001 held and row
                    // 0002 selected, it is cleared, and save then takes row 0002 from the
                    // selection.
                    if (ProgramaDialog.this.dao.getPrograma() != null
                            && (ProgramaDialog.this.dao.getPrograma().getNumeroPrograma() == null
                            || (ProgramaDialog.this.dao.getPrograma().getNumeroPrograma() != null && !ProgramaDialog.this.dao.getPrograma().getNumeroPrograma().equals(numero)))) {

                        ProgramaDialog.this.dao.setPrograma(null);
                    } //end if

                } //end if

            } //end value changed
        });
    }

    /**
     * Registra um listener que libera a instância corrente quando a janela
     * (JFrame ou JDialog) que contém o formulário é fechada.
     */
    @Override
    public void preventWindowClosing() {
        // Checks the frame first and then the dialog, the same order close uses.
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    // Closing through the window's own control only clears the static instance;
                    // unlike close, it does not ask about pending changes.
                    ProgramaDialog.instance = null;
                } //end window closing
            });
        } else if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    ProgramaDialog.instance = null;
                } //end window closing
            });
        }
    }

    /**
     * Retorna o container (JFrame) do formulário,
     *
     * @return JFrame
     */
    public JFrame getFrame() {
        // Can return null when the form is hosted in a dialog, since close and
        // preventWindowClosing also allow the parent frame to be absent.
        return super.getParentFrame();
    }

    private void mergeList() {
        // After a rollback a new transaction is needed before the following reload and save calls.
        dao.getEntityManager().getTransaction().begin();
        List<Programa> merged = new ArrayList<Programa>(programs.size());

        for (Programa programa : programs) {
            // merge returns managed copies, and those copies replace the list contents, so later
            // edits through the bindings reach entities the EntityManager manages.
            merged.add(dao.getEntityManager().merge(programa));
        }

        programs.clear();
        programs.addAll(merged);
    } //end mergeList method
}//end class
