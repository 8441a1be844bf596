/*
 * Shows, creates, edits and deletes the Retencao records of one Empenho in a Swing panel, working
 * through a single RetencaoController whose EntityManager runs every query. The constructor opens
 * a transaction and builds the form. The form loads four observable lists and binds them to a
 * table and three combos. The form fields are bound to the table's selected Retencao, so typing or
 * choosing a value writes straight into that entity. Button clicks reach addNew, removeSelected,
 * save, refresh and close through one FormListener. These share BasePanel's pending-operation
 * flag, and the static instance field tracks the open panel.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Pagamento;
import br.gov.pi.tce.sagres.entity.PagamentoEstorno;
import br.gov.pi.tce.sagres.entity.Retencao;
import br.gov.pi.tce.sagres.entity.TipoRetencao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.controller.RetencaoController;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Panel placed in a parent frame given to the constructor. Every list, query and edit here goes
 * through the one controller field and its EntityManager.
 */
public class RetencaoFrame extends BasePanel {

    /**
     * Holds the EntityManager and the current Retencao. When that Retencao is null, save falls
     * back to the entity of the selected table row.
     */
    private RetencaoController controller = new RetencaoController();
    private Logger logger = Logger.getLogger(RetencaoFrame.class);
    /**
     * Built once, from the unidade gestora description or an empty description when
     * MainWindow.unidadeGestora is null. Each catch block in save sends its exception here as well
     * as to the logger.
     */
    private MailSender errorLog = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Static, so it is shared by all panels. The constructor sets it to the newest panel, and both
     * close and the parent window's closing event set it back to null.
     */
    public static RetencaoFrame instance = null;
    /**
     * Converts in both directions between the selected row's valorRetencao and the text of
     * valorField.
     */
    private DecimalSeparatorConverter valorConverter = new DecimalSeparatorConverter();
    /**
     * Source of the defaults that addNew gives each new Retencao through controller.setDefaults.
     */
    private Pagamento pagamento = null;
    private CashCellRenderer cellRenderer;
    /**
     * Its id filters the queries built at the start of initComponents, so it must be assigned
     * before that call.
     */
    private Empenho empenho;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox estornoCombo;
    private JComboBox pagamentoCombo;
    private JComboBox tipoCombo;
    private JLabel valorLabel;
    private JPanel dadosPanel;
    private JPanel buttonPanel;
    private JTextField statusField;
    private JTextField valorField;
    /**
     * Observable wrappers around query results. The table and combos watch these exact list
     * objects, so the code changes them in place (clear, addAll, add, remove) and never assigns a
     * new list.
     */
    private List<Pagamento> pagamentos;
    private List<PagamentoEstorno> estornos;
    private List<Retencao> retencoes;
    private List<TipoRetencao> tipos;
    private JScrollPane tableScroll;
    private JTable table;
    private JLabel tipoLabel;
    private JLabel pagamentoLabel;
    private JLabel estornoLabel;
    /**
     * Kept after initComponents so refresh can run the same query again through the controller.
     */
    private Query retencoesQuery;
    private Query pagamentosQuery;
    private Query estornosQuery;
    private Query tiposQuery;
    private BindingGroup bindingGroup;

    /**
     * Crie um novo RetencaoFrame
     */
    public RetencaoFrame(Empenho emp, JFrame jFramePai, Pagamento pag) {
        // BasePanel receives the reference month and year, or 0 for both when no unidade gestora
        // is set.
        super((MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia()), (MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia()));
        // Both arguments are checked before any database work, because initComponents reads the
        // empenho id and addNew uses the pagamento.
        if (emp == null || pag == null) {
            throw new IllegalArgumentException("O empenho e o pagamento n\u00e3o podem ser nulos.");
        } else {
            empenho = emp;
            pagamento = pag;
        }
        // Opened before initComponents, so the queries and all later edits run inside this
        // transaction. It is skipped at design time, where initComponents also puts empty lists in
        // place of query results.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();

        // Passes the four editing buttons to BasePanel.setButtonsVisible with false; btnFechar is
        // left out of the call.
        this.setButtonsVisible(new JButton[]{btnNovo, btnAtualizar, btnRemover, btnSalvar}, (boolean) false);
        this.instance = this;
        // preventWindowClosing and close both call getParentFrame(), so the parent frame is bound
        // before either of them runs.
        super.bindParentFrame(jFramePai, controller);
        preventWindowClosing();
        // configureColumns and addSelectionListener need the table and its columns, which exist
        // only after initComponents.
        configureColumns();
        addSelectionListener();

        // Notificação que é necessário inserir
        // Um pagamento antes de inserir uma retenção
        if (!super.hasDependentEntity(controller, "Pagamento")) {
            JOptionPane.showMessageDialog(this,
                    "Aten\u00e7\u00e3o! Para efetuar um lan\u00e7amento de reten\u00e7\u00e3o, verifique\n"
                    + "se j\u00e1 foi cadastrado no m\u00ednimo um pagamento.",
                    "Depend\u00eancias n\u00e3o satisfeitas...", (int) JOptionPane.ERROR_MESSAGE);
        }

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Inner joins fetch the pagamento and tipoRetencao together with each Retencao, so a
        // Retencao lacking either is left out. The left join keeps rows whose pagamentoEstorno is
        // null. The empenho id is joined into the query text.
        retencoesQuery = controller.getEntityManager().createQuery("SELECT g FROM Retencao g inner join fetch g.pagamento inner join fetch g.tipoRetencao left join fetch g.pagamentoEstorno where g.pagamento.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
        // At design time this is an immutable empty list; otherwise the result list is wrapped so
        // bindings see every later add or remove.
        retencoes = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(retencoesQuery.getResultList());
        // Ordered by descricao, so the tipo combo lists its entries alphabetically.
        tiposQuery = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM TipoRetencao g order by descricao");
        tipos = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(tiposQuery.getResultList());
        // Pagamentos and estornos are limited to the same empenho, so their combos offer only
        // records of that empenho.
        pagamentosQuery = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT p FROM Pagamento p where p.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
        pagamentos = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(pagamentosQuery.getResultList());
        estornosQuery = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT p FROM PagamentoEstorno p where p.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
        estornos = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(estornosQuery.getResultList());

        empenho = new Empenho();
        cellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        tableScroll = new JScrollPane();
        table = new JTable();
        dadosPanel = new JPanel();
        valorLabel = new JLabel();
        tipoLabel = new JLabel();
        tipoCombo = new JComboBox<TipoRetencao>();
        valorField = new JTextField();
        pagamentoLabel = new JLabel();
        pagamentoCombo = new JComboBox<Pagamento>();
        estornoLabel = new JLabel();
        estornoCombo = new JComboBox<PagamentoEstorno>();
        statusField = new JTextField();
        buttonPanel = new JPanel();
        btnFechar = new JButton();
        btnAtualizar = new JButton();
        btnSalvar = new JButton();
        btnRemover = new JButton();
        btnNovo = new JButton();

        FormListener formListener = new FormListener();

        cellRenderer.setText("cashCellRenderer1");

        // With a row sorter, view rows can differ from model rows. That is why removeSelected and
        // save call convertRowIndexToModel before indexing retencoes.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // None of the four columns is editable, so values change only through the form fields
        // bound below. Column order: 0 code, 1 pagamento, 2 tipo description, 3 valor.
        // configureColumns, applyCellRenderer and the selection listener all rely on these
        // indexes.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, retencoes, table);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idRetencao}"));
        columnBinding.setColumnName("C\u00f3digo");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${pagamento}"));
        columnBinding.setColumnName("Pagamento");
        columnBinding.setColumnClass(br.gov.pi.tce.sagres.entity.Pagamento.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${tipoRetencao.descricao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorRetencao}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound now, outside the group, so the column model already holds the four columns when
        // column 3 gets its renderer.
        jTableBinding.bind();
        tableScroll.setViewportView(table);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Formats the valor column as money. applyCellRenderer replaces this renderer on each key
        // release in valorField.
        table.getColumnModel().getColumn(3).setCellRenderer(cellRenderer);

        dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Reten\u00e7\u00e3o"));

        valorLabel.setText("Valor R$:");

        tipoLabel.setText("Tipo:");

        JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tipos, tipoCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // The combo's selected item and the selected row's tipoRetencao follow each other. Picking
        // an item writes the new TipoRetencao into that Retencao entity.
        Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoRetencao}"), tipoCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // The data fields are enabled only while a table row is selected, so they can never write
        // into a missing entity.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), tipoCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), tipoCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Typed text passes through valorConverter into valorRetencao of the selected Retencao.
        // Selecting another row loads that row's value back into the field.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorRetencao}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(valorConverter);
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // A key release in valorField makes FormListener call applyCellRenderer.
        valorField.addKeyListener(formListener);

        pagamentoLabel.setText("Pagamento:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, pagamentos, pagamentoCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // Changing this combo moves the selected Retencao to another pagamento of the same
        // empenho, since the list holds only that empenho's pagamentos.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.pagamento}"), pagamentoCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), pagamentoCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        estornoLabel.setText("Estorno de Pagamento:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, estornos, estornoCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // pagamentoEstorno may be null for a row, as the left join in retencoesQuery allows, and
        // the combo then shows no selection.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.pagamentoEstorno}"), estornoCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), estornoCombo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Three rows of fields: pagamento, then estorno, then tipo with the valor label and field
        // beside it. tipoCombo keeps a fixed 362-pixel width.
        GroupLayout jPanel1Layout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(estornoLabel)
                .addComponent(tipoLabel)
                .addComponent(pagamentoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE, 362, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorLabel)
                .addGap(10, 10, 10)
                .addComponent(valorField))
                .addComponent(estornoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(pagamentoCombo, 0, 581, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(pagamentoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(pagamentoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(estornoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(estornoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(valorLabel)
                .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(tipoLabel))
                .addGap(18, 18, 18))
                );

        // Read-only red line. Each action writes the next instruction or the outcome here.
        statusField.setEditable(false);
        statusField.setForeground(new java.awt.Color(255, 0, 0));

        // Absolute positions from left to right: Novo at x=10, Remover at 139, Atualizar at 268,
        // Salvar at 397 and Fechar at 559, all at y=11. A width of -1 means preferred width.
        buttonPanel.setLayout(new AbsoluteLayout());

        // Icons load from the classpath. A missing image makes getResource return null, and the
        // ImageIcon constructor then throws.
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(formListener);
        buttonPanel.add(btnFechar, new AbsoluteConstraints(559, 11, 198, -1));

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(formListener);
        buttonPanel.add(btnAtualizar, new AbsoluteConstraints(268, 11, -1, -1));

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(formListener);
        buttonPanel.add(btnSalvar, new AbsoluteConstraints(397, 11, 123, -1));

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemover.setText("Remover");
        // Read-only binding: Remover is enabled only while a row is selected, which keeps
        // removeSelected from running without a selection.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), btnRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(formListener);
        buttonPanel.add(btnRemover, new AbsoluteConstraints(139, 11, 123, -1));

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(formListener);
        buttonPanel.add(btnNovo, new AbsoluteConstraints(10, 11, 123, -1));

        // Stacked from top to bottom: a 132-pixel table, the status line, the 130-pixel data
        // panel, then the button bar pushed down by flexible space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(statusField)
                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE)
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 767, Short.MAX_VALUE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );

        // Turns on every binding added to the group, so it must come after the last addBinding
        // call.
        bindingGroup.bind();
    }    

    /**
     * One instance serves all five buttons and valorField. Each handler picks its action by
     * comparing the event source by reference.
     */
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        /**
         * A source that matches none of the buttons is ignored.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                save(evt);
            } else if (evt.getSource() == btnAtualizar) {
                refresh(evt);
            } else if (evt.getSource() == btnNovo) {
                addNew(evt);
            } else if (evt.getSource() == btnRemover) {
                removeSelected(evt);
            } else if (evt.getSource() == btnFechar) {
                close(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * keyReleased runs after the key has changed the field's text, so the renderer is swapped
         * after each edit.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == valorField) {
                applyCellRenderer(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }// </editor-fold>                        

    /**
     * Does nothing when confirmCancelPending returns false. Otherwise it reloads retencoes and
     * clears the pending flag, which also discards unsaved edits. save calls it after each
     * outcome.
     */
    private void refresh(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // The rows are swapped inside the same list object, so the table binding keeps watching
        // it.
        Collection data = controller.getRefreshedList(retencoesQuery);
        retencoes.clear();
        retencoes.addAll(data);
        super.setPendingOperation(false);
        statusField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Only reachable with a selection, since Remover is enabled only then. The row leaves the
     * table now, and the status text tells the user that Salvar makes the deletion final and
     * Atualizar cancels it.
     */
    private void removeSelected(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        // Converts the view row to a model row before indexing. For example, with sorting, view
        // row 0 may be model row 2.
        Retencao entity = retencoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setRetencao(entity);
        controller.delete();
        retencoes.remove(entity);
        super.setPendingOperation(true);
        statusField.setText("Clique em 'Salvar' para efetivar a exclus\u00e3o, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * The controller gets the new Retencao before the row is selected. The selection listener then
     * fires on a row whose code is still null, so it leaves the controller's Retencao in place,
     * and save then works on this new object.
     */
    private void addNew(ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }
        controller.setRetencao(new Retencao());
        controller.setDefaults(pagamento);
        retencoes.add(controller.getRetencao());
        // The new entity sits at the end of the list. With three loaded records, row is 3, and
        // that row is selected and scrolled into view.
        int row = retencoes.size() - 1;
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * When the controller has no current Retencao, which is what the selection listener leaves
     * after choosing a saved row, the selected row's entity is taken. After a successful save the
     * pending flag is cleared and refresh reloads the list.
     */
    private void save(ActionEvent evt) {
        try {
            if (controller.getRetencao() == null) {
                Retencao entity = retencoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
                controller.setRetencao(entity);
            }
            // validate returns a message or null. On a message the method returns with the pending
            // flag still set, so the user can correct the fields and save again.
            String erros = controller.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", (int) JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            super.setPendingOperation(false);
            this.refresh((ActionEvent) null);
            statusField.setText("Transa\u00e7\u00e3o conclu\u00edda com sucesso.");
        } catch (RollbackException rex) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLog.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mergeRetencoes();
            super.setPendingOperation(false);
            this.refresh((ActionEvent) null);
            statusField.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");

        } catch (PersistenceException cve) {
            // The duplicate message appears only when the direct cause is exactly Hibernate's
            // ConstraintViolationException; a subclass of it fails this equals test. In every case
            // the pending flag is cleared, the list is reloaded and the error is reported.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Aten\u00e7\u00e3o! Voc\u00ea est\u00e1 duplicando um registro j\u00e1 cadastrado.",
                        "Duplica\u00e7\u00e3o n\u00e3o permitida...", (int) JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            this.refresh((ActionEvent) null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLog.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            statusField.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");
        } catch (Exception e) {
            super.setPendingOperation(false);
            this.refresh((ActionEvent) null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLog.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");
        }
    }

    /**
     * Closes only when confirmCancelPending allows it. It then clears the static instance and
     * disposes the whole parent frame, not just this panel.
     */
    private void close(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            this.instance = null;
            super.getParentFrame().dispose();
        }
    }

    /**
     * Puts a new CashCellRenderer on the valor column; the key event itself is not read.
     */
    private void applyCellRenderer(KeyEvent evt) {
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Widths follow the column order set in initComponents: code 60, pagamento 230, tipo 200,
     * valor 80. applyExcludingSpecialRenderer runs after column 3 already holds its
     * CashCellRenderer.
     */
    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(230);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setPreferredWidth(80);

        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyExcludingSpecialRenderer();

    }

    public JFrame getFrame() {
        return super.getParentFrame();
    }

    @Override
    public void preventWindowClosing() {
        super.getParentFrame().addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                instance = null;
            }
        });
    }

    /**
     * Adjusting events are skipped, so each finished selection change is handled once. When the
     * selected row's code column is non-null, the controller's Retencao is cleared so save uses
     * the selected row. For example, picking a saved row with code 15 clears it, while a new row
     * from addNew with a null code keeps it.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    if (id != null) {
                        controller.setRetencao(null);
                    }
                }
            }
        });
    }

    /**
     * Runs after a RollbackException, which leaves no active transaction, so it begins a new one.
     * merge returns a managed instance for each entity. Those instances replace the old ones in
     * the same list object and in the same order, so the bindings keep working. With an empty
     * list, only the transaction is begun.
     */
    private void mergeRetencoes() {
        controller.getEntityManager().getTransaction().begin();

        List<Retencao> merged = new ArrayList<Retencao>(retencoes.size());
        for (Retencao retencao : retencoes) {
            merged.add(controller.getEntityManager().merge(retencao));
        }
        retencoes.clear();
        retencoes.addAll(merged);
    }
}
