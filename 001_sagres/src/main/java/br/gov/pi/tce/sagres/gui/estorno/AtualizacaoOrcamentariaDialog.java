/*
 * Lets the user edit the budget updates that belong to one decree in a Swing dialog, with a table,
 * detail fields and one JPA transaction held open. The decree id set on the controller filters the
 * main query; the dialog loads the reference lists (dotações, receitas excedidas and tipos de
 * alteração) into observable lists. Beans Binding ties the table to its list and the detail fields
 * and combos to the selected row, so edits in the form write straight into the entity. Novo and
 * Remover change the list and set the pending flag. Salvar validates and saves through the
 * controller, and Atualizar reloads from the database and clears the flag; every exit path of
 * Salvar ends in a reload.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.AtualizacaoOrcamentariaController;
import br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Holds the create, delete, reload and save actions for the budget updates of the decree given at
 * construction, and a static handle to the open dialog.
 */
public class AtualizacaoOrcamentariaDialog extends BaseDialog {

    /**
     * Shared by every method here: it holds the decree, the entity being saved or deleted, and the
     * entity manager that runs every query and the open transaction.
     */
    private AtualizacaoOrcamentariaController controller = new AtualizacaoOrcamentariaController();
    private Logger logger = Logger.getLogger(AtualizacaoOrcamentariaDialog.class);
    /**
     * Sends failures from onSalvar together with the logger entry; it is built from the static
     * MainWindow.unidadeGestora, so that field must be set before this dialog is created.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora.getDescricao());
    /**
     * Converter on the Valor field binding, which moves the entity's value into the text field and
     * back again.
     */
    private DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    
    /**
     * Points to the open dialog; the constructor sets it, and onFechar and the parent frame's
     * closing listener clear it, so a non-null value means a dialog is believed to be open.
     */
    public static AtualizacaoOrcamentariaDialog instance = null;

    /**
     * The order of these steps is required: initComponents reads the decree id and the entity
     * manager, and configureColumns needs the table columns that initComponents creates.
     */
    public AtualizacaoOrcamentariaDialog(Decreto decreto, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        // Must come before initComponents, whose main query puts this decree's id into its WHERE
        // clause.
        this.controller.setDecreto(decreto);
        // The transaction begins once, here, and stays open for the dialog's whole life so that
        // edits made through the bindings can be saved later; at design time no database is
        // touched.
        if (!Beans.isDesignTime()) {
            this.controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // Assigns the static field through an instance reference, so every caller that reads the
        // class field sees this dialog.
        this.instance = this;
        // Passes the parent frame and the controller to the BaseDialog base class, whose
        // pending-operation and confirmation helpers the handlers below call.
        super.bindParentFrame(jFramePai, controller);
        configureColumns();
        // Despite its name, this registers only the row selection listener that onSalvar depends
        // on.
        this.setupLayout();
        // Registered last and on the parent frame, not on this dialog, so closing the main window
        // also clears the static instance.
        this.registerWindowListener();
    }

    /**
     * Builds the queries, lists, components, bindings and layout; at design time each query list
     * is replaced by an empty list so the form can be shown without a database.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Fetch joins load the decree, dotação, type and receita with each row in one query, so
        // the table and combos can show them without further loads; receitaExcedida is a left join
        // because it may be absent.
        queryAtualizacoes = controller.getEntityManager().createQuery("SELECT g FROM AtualizacaoOrcamentaria g inner join fetch g.decreto inner join fetch g.dotacao inner join fetch g.tipoAlteracaoOrcamentaria left join fetch g.receitaExcedida WHERE g.decreto.idDecreto = " + this.controller.getDecreto().getIdDecreto());
        // Wrapping the result in an observable list makes add, remove, clear and addAll show up in
        // the bound table at once, which the handlers rely on instead of rebuilding the table.
        atualizacoes = Beans.isDesignTime() ? Collections.emptyList() : (java.util.List<br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria>) org.jdesktop.observablecollections.ObservableCollections.observableList(queryAtualizacoes.getResultList());
        // Loads every dotação with all its related codes for the Dotação combo; it has no filter,
        // so the combo offers all of them, whichever decree is open.
        queryDotacoes = controller.getEntityManager().createQuery("SELECT g FROM Dotacao g inner join fetch g.modalidadeDespesa inner join fetch g.acao inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoElementoDespesa inner join fetch g.codigoFuncao inner join fetch g.codigoNaturezaDespesa inner join fetch g.codigoSubfuncao inner join fetch g.orcamento inner join fetch g.programa inner join fetch g.unidadeOrcamentaria"); // Query
        dotacoes = Beans.isDesignTime() ? Collections.emptyList() : (java.util.List<br.gov.pi.tce.sagres.entity.Dotacao>) org.jdesktop.observablecollections.ObservableCollections.observableList(queryDotacoes.getResultList());
        // Unlike the two queries above, these are left null at design time, because the list on
        // the next line is never filled from them then.
        queryReceitasExcedidas = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM ReceitaExcedida g"); // Query
        receitasExcedidas = Beans.isDesignTime() ? Collections.emptyList() : (java.util.List<br.gov.pi.tce.sagres.entity.ReceitaExcedida>) org.jdesktop.observablecollections.ObservableCollections.observableList(queryReceitasExcedidas.getResultList());
        queryTiposAlteracao = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM TipoAlteracaoOrcamentaria g order by numero"); // Query
        tiposAlteracao = Beans.isDesignTime() ? Collections.emptyList() : (java.util.List<br.gov.pi.tce.sagres.entity.TipoAlteracaoOrcamentaria>) org.jdesktop.observablecollections.ObservableCollections.observableList(queryTiposAlteracao.getResultList());

        cellRenderer = new CashCellRenderer();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        buttonNovo = new javax.swing.JButton();
        buttonRemover = new javax.swing.JButton();
        buttonAtualizar = new javax.swing.JButton();
        buttonSalvar = new javax.swing.JButton();
        buttonFechar = new javax.swing.JButton();
        panelDados = new javax.swing.JPanel();
        fieldDecreto = new javax.swing.JTextField();
        labelValor = new javax.swing.JLabel();
        fieldValor = new javax.swing.JTextField();
        labelAno = new javax.swing.JLabel();
        fieldAno = new javax.swing.JTextField();
        labelReceitaExcedida = new javax.swing.JLabel();
        comboReceitaExcedida = new javax.swing.JComboBox<>();
        labelDotacao = new javax.swing.JLabel();
        comboDotacao = new javax.swing.JComboBox<>();
        labelTipoAlteracao = new javax.swing.JLabel();
        labelDecreto = new javax.swing.JLabel();
        comboTipoAlteracao = new javax.swing.JComboBox<>();
        messageField = new javax.swing.JTextField();

        cellRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // A row sorter lets the user sort by column, so view row indexes and list indexes can
        // differ; every handler converts between them before touching the list.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binds the table to the atualizacoes list; each column below is read-only, so
        // values change only through the detail panel.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, atualizacoes, table);
        // Column 0 is the entity id; the selection listener reads it to tell a row already in the
        // database from a new one.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idAtualizacaoOrcamentaria}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${ano}"));
        columnBinding.setColumnName("Ano");
        columnBinding.setColumnClass(Short.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dotacao}"));
        columnBinding.setColumnName("Dotação");
        columnBinding.setColumnClass(br.gov.pi.tce.sagres.entity.Dotacao.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound now, ahead of the group, so that the four columns exist when column 3 gets its
        // renderer below and when configureColumns runs.
        jTableBinding.bind();
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);
        // Column 3 is Valor, the fourth binding above; adding or reordering column bindings would
        // move this renderer onto another column.
        table.getColumnModel().getColumn(3).setCellRenderer(cellRenderer);

        buttonNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        buttonNovo.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        buttonNovo.setText("<html>Novo - <u>F7</u></html>");
        buttonNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNovo(evt);
            }
        });

        buttonRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        buttonRemover.setText("Remover");
        buttonRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRemover(evt);
            }
        });

        buttonAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        buttonAtualizar.setMnemonic(java.awt.event.KeyEvent.VK_F5);
        buttonAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        buttonAtualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAtualizar(evt);
            }
        });

        buttonSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        buttonSalvar.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        buttonSalvar.setText("<html>Salvar- <u>F12</u></html>");
        buttonSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSalvar(evt);
            }
        });

        buttonFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        buttonFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        buttonFechar.setText("<html>Fechar - <u>F4</u></html>");
        buttonFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFechar(evt);
            }
        });

        panelDados.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Atualização Orçamentária"));

        fieldDecreto.setEditable(false);
        // Each detail binding reads a property of the row selected in the table; with no selection
        // the path resolves to nothing and the fields are left blank.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.decreto.numeroDecreto}"), fieldDecreto, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        labelValor.setText("Valor: R$");

        // Two-way: typed text goes through the converter and is written into the selected entity's
        // valor, so the change is already in the managed entity before Salvar.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valor}"), fieldValor, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(converter);
        bindingGroup.addBinding(binding);
        // Enables the field only while a row is selected, so nothing can be typed when there is no
        // entity to write into; the same rule repeats for Ano and the three combos.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldValor, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        fieldValor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        labelAno.setText("Ano:");

        fieldAno.setEditable(false);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.ano}"), fieldAno, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldAno, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        labelReceitaExcedida.setText("Receita Excedida:");

        // Fills the combo items from the reference list; the next binding then selects, and writes
        // back, the selected entity's receitaExcedida from among those items.
        org.jdesktop.swingbinding.JComboBoxBinding comboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receitasExcedidas, comboReceitaExcedida);
        bindingGroup.addBinding(comboBoxBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receitaExcedida}"), comboReceitaExcedida, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboReceitaExcedida, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        labelDotacao.setText("Dotação:");

        // The selected item has to match one of the loaded dotações for the combo to show the
        // row's dotação; the lists come from the same entity manager, which keeps this likely.
        comboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, dotacoes, comboDotacao);
        bindingGroup.addBinding(comboBoxBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dotacao}"), comboDotacao, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboDotacao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        labelTipoAlteracao.setText("Tipo da Alteração:");

        labelDecreto.setText("Decreto:");

        // Types are listed in the query's order by numero.
        comboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposAlteracao, comboTipoAlteracao);
        bindingGroup.addBinding(comboBoxBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoAlteracaoOrcamentaria}"), comboTipoAlteracao, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboTipoAlteracao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Detail panel: a row of decree, year and value on top, then the dotação, receita and type
        // combos with labels aligned to the right.
        GroupLayout jPanel1Layout = new GroupLayout(panelDados);
        panelDados.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(7, 7, 7)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(labelDotacao)
                                    .addComponent(labelReceitaExcedida)))
                            .addComponent(labelTipoAlteracao))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(comboDotacao, 0, 560, Short.MAX_VALUE)
                            .addComponent(comboTipoAlteracao, 0, 560, Short.MAX_VALUE)
                            .addComponent(comboReceitaExcedida, 0, 560, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(61, 61, 61)
                        .addComponent(labelDecreto)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldDecreto, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                        .addGap(26, 26, 26)
                        .addComponent(labelAno)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldAno, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                        .addGap(31, 31, 31)
                        .addComponent(labelValor)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldValor, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldDecreto, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .addComponent(labelDecreto, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .addComponent(fieldValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelValor)
                    .addComponent(labelAno)
                    .addComponent(fieldAno))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboDotacao)
                    .addComponent(labelDotacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboReceitaExcedida)
                    .addComponent(labelReceitaExcedida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboTipoAlteracao)
                    .addComponent(labelTipoAlteracao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Read-only red status line that the handlers use to tell the user what to do next or how
        // a save ended.
        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(buttonNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(panelDados, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelDados, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(buttonFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonRemover)
                    .addComponent(buttonNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Activates every auto binding and combo binding added to the group above, so the detail
        // fields follow the selection from this point on.
        bindingGroup.bind();

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 750 x 503 dialog: on a 1366 x 768 screen x is (1366 - 750) / 2 = 308 and y is
        // (768 - 503) / 2 = 132 after integer division.
        setBounds((screenSize.width-750)/2, (screenSize.height-503)/2, 750, 503);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds an unsaved entity as a new row, selects it so the detail panel edits it, and marks the
     * dialog as having a pending change.
     */
    private void onNovo(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNovo
        if (!confirmCancelPending()) {
            return;
        }

        // Made the controller's current entity, so onSalvar validates and saves this object rather
        // than a selected row.
        this.controller.setAtualizacaoOrcamentaria(new AtualizacaoOrcamentaria());

        // Called before the entity is added to the list, so the row first appears with whatever
        // the controller has set on it.
        this.controller.applyCurrentCompetencia();

        // The new row goes at the end of the model list, index size - 1; with sorting on, that row
        // may sit anywhere in the view.
        this.atualizacoes.add(this.controller.getAtualizacaoOrcamentaria());
        // Example: with three rows sorted by Valor descending and a new row whose value is 0,
        // model index 3 may map to view row 3 or earlier depending on the others; selecting the
        // view index keeps the right row chosen.
        int row = this.table.convertRowIndexToView(this.atualizacoes.size() - 1);
        this.table.setRowSelectionInterval(row, row);
        this.table.scrollRectToVisible(this.table.getCellRect(row, 0, true));

        // From here confirmCancelPending guards the other buttons until Salvar or Atualizar clears
        // the flag.
        super.setPendingOperation(true);
        this.messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }//GEN-LAST:event_onNovo

    /**
     * Marks the selected row for deletion in the controller and hides it from the table; the
     * deletion reaches the database only when Salvar runs.
     */
    private void onRemover(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRemover
        if (!super.confirmCancelPending()) {
            return;
        }

        // No selected row means nothing to remove, and the pending flag stays as it was.
        if (table.getSelectedRow() < 0) {
            return;
        }
        // The view row is converted to a model index because the table may be sorted.
        AtualizacaoOrcamentaria entity = this.atualizacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
        this.controller.setAtualizacaoOrcamentaria(entity);
        this.controller.delete();
        // Removing from the observable list drops the row from the table; Atualizar reloads it if
        // the user cancels.
        this.atualizacoes.remove(entity);

        super.setPendingOperation(true);
        this.messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }//GEN-LAST:event_onRemover

    /**
     * Reloads the decree's updates, replacing the list contents, and clears the pending flag;
     * onSalvar also calls it with a null event after each attempt.
     */
    private void onAtualizar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAtualizar
        if (!super.confirmCancelPending()) {
            return;
        }
        // Runs the same decree-filtered query that filled the list at start-up, through the
        // controller.
        Collection<AtualizacaoOrcamentaria> data = this.controller.getRefreshedList(queryAtualizacoes);
        // Clear and addAll keep the same observable list instance, which the table binding is
        // attached to; assigning a new list would leave the table showing the old one.
        this.atualizacoes.clear();
        this.atualizacoes.addAll(data);

        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }//GEN-LAST:event_onAtualizar

    /**
     * Saves the controller's current entity, or the selected row when there is none, then reloads;
     * each failure is logged, reported and followed by a reload.
     */
    @SuppressWarnings("empty-statement")
    private void onSalvar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSalvar

        try {
            // The selection listener clears the current entity whenever a row with an id is
            // selected, so null here means the user is saving edits made to an existing row.
            if (this.controller.getAtualizacaoOrcamentaria() == null) {
                // Uses the selected view row mapped to its model index, as in onRemover.
                AtualizacaoOrcamentaria entity = this.atualizacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
                this.controller.setAtualizacaoOrcamentaria(entity);
            }

            // A non-null result is the message to show; the save is skipped and the pending flag
            // and the data stay as they are so the user can correct them.
            String erros = this.controller.validate();

            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Persists the current entity and, through the shared entity manager, any changes the
            // bindings made to other loaded rows.
            this.controller.save();

            // The flag is cleared before onAtualizar, which begins with the same
            // confirmCancelPending check.
            super.setPendingOperation(false);

            onAtualizar(null);

            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            // RollbackException is a subclass of PersistenceException, so this catch must stay
            // above the next one to be reached.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex); // registra exceção em log
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            
            // Merges the loaded rows back into the entity manager after the failed commit, before
            // the reload below.
            this.mergeAtualizacoes();
            
            super.setPendingOperation(false);

            onAtualizar(null);

            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Matches only when the cause's class is exactly ConstraintViolationException; a
            // subclass, or a cause of another type, gets no duplicate warning but is still logged
            // and reported.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }

            // As in the rollback branch, the flag is cleared and the list reloaded so the table
            // shows the database state again.
            super.setPendingOperation(false);

            onAtualizar(null);

            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);

            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Catches any other failure, including one thrown before validation, with the same
            // cleanup as the branches above.
            super.setPendingOperation(false);

            onAtualizar(null);

            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            messageField.setText("Não foi possível efetivar operação.");
        }
    }//GEN-LAST:event_onSalvar

    /**
     * Closes only when confirmCancelPending returns true, and clears the static instance before
     * disposing.
     */
    private void onFechar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFechar
        if (super.confirmCancelPending()) {
            this.instance = null;
            dispose();
        }
    }//GEN-LAST:event_onFechar

    /**
     * Runs on each key release in the Valor field, putting a fresh CashCellRenderer on column 3 in
     * place of the one set in initComponents.
     */
    private void onKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyReleased
        // reaplica o renderizador monetário na coluna Valor
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }//GEN-LAST:event_onKeyReleased

    /**
     * Runs after initComponents, because the four columns exist only once the table binding is
     * bound.
     */
    private void configureColumns() {
        // define a largura preferida das colunas
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);

        // Applied after the widths, to every column of the table.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyToAllColumns();
    }

    /**
     * Keeps the controller's current entity in step with the selection: picking a saved row clears
     * it so onSalvar falls back to the selected row.
     */
    public void setupLayout() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    //Trabalho com seleção
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    // A null id keeps the current entity, so selecting the new row made by Novo
                    // does not lose it; a non-null id clears it.
                    if (id != null) {
                        controller.setAtualizacaoOrcamentaria(null);
                    }
                }
            }
        });
    }

    /**
     * The window closing listener is attached to the parent frame, so it runs when that frame is
     * being closed, not this dialog.
     */
    public void registerWindowListener() {
        super.getParentFrame().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Set through the class name because this is an anonymous class; it matches what
                // onFechar does on a normal close.
                AtualizacaoOrcamentariaDialog.instance = null;
            }
        });
    }
    
    /**
     * Turns the rows in the list into managed entities again after a rollback, keeping the same
     * list instance bound to the table.
     */
    private void mergeAtualizacoes() {
        // A failed commit leaves no active transaction, so a new one is begun before merge; later
        // saves need it active as well.
        if (!this.controller.getEntityManager().getTransaction().isActive()) {
            this.controller.getEntityManager().getTransaction().begin();
        }

        // Sized to the current row count, since it receives exactly one merged entity per row.
        List<AtualizacaoOrcamentaria> merged = new ArrayList<>(atualizacoes.size());

        for (AtualizacaoOrcamentaria a : atualizacoes) {
            // merge returns the managed copy and leaves the argument as it was, so the list must
            // be refilled with the returned objects.
            merged.add(this.controller.getEntityManager().merge(a));
        }

        // Clear and addAll swap the contents without replacing the list the table is bound to; the
        // order of rows is kept.
        atualizacoes.clear();
        atualizacoes.addAll(merged);
    }

    /**
     * Renderer for the Valor column, set in initComponents and later replaced by onKeyReleased.
     */
    private CashCellRenderer cellRenderer;
    private javax.swing.JLabel labelAno;
    private javax.swing.JButton buttonAtualizar;
    private javax.swing.JButton buttonFechar;
    private javax.swing.JButton buttonNovo;
    private javax.swing.JButton buttonRemover;
    private javax.swing.JButton buttonSalvar;
    private javax.swing.JComboBox comboDotacao;
    private javax.swing.JComboBox comboReceitaExcedida;
    private javax.swing.JComboBox comboTipoAlteracao;
    private javax.swing.JLabel labelValor;
    private javax.swing.JLabel labelDotacao;
    private javax.swing.JLabel labelReceitaExcedida;
    private javax.swing.JLabel labelTipoAlteracao;
    private javax.swing.JLabel labelDecreto;
    private javax.swing.JPanel panelDados;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextField fieldAno;
    private javax.swing.JTextField messageField;
    private javax.swing.JTextField fieldValor;
    private javax.swing.JTextField fieldDecreto;
    /**
     * Observable list that backs the table and the detail bindings; onNovo, onRemover, onAtualizar
     * and mergeAtualizacoes change its contents in place.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria> atualizacoes;
    private java.util.List<br.gov.pi.tce.sagres.entity.Dotacao> dotacoes;
    private java.util.List<br.gov.pi.tce.sagres.entity.ReceitaExcedida> receitasExcedidas;
    private java.util.List<br.gov.pi.tce.sagres.entity.TipoAlteracaoOrcamentaria> tiposAlteracao;
    private javax.swing.JTable table;
    /**
     * Kept after start-up so onAtualizar can run the same decree-filtered query again.
     */
    private javax.persistence.Query queryAtualizacoes;
    private javax.persistence.Query queryDotacoes;
    private javax.persistence.Query queryReceitasExcedidas;
    private javax.persistence.Query queryTiposAlteracao;
    /**
     * Holds the detail and combo bindings that initComponents activates together with bind.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
