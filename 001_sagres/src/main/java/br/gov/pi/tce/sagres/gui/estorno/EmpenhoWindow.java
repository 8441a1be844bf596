/*
 * Lists empenho records in a sortable table bound to an observable list, with three detail tables
 * (anulações, liquidações, pagamentos) that follow the selected row, a resumo of totals for that
 * row and a grand total for every listed empenho. The list comes from a query built by
 * BasePanel.buildQuery and is narrowed either by the month combo or by a search run on Enter; each
 * reload clears and refills the same list so the table binding keeps tracking it. All buttons and
 * the search field go through one listener to handlers that set the shared EmpenhoEditor's current
 * empenho and open a dialog. Dialogs for empenho, anulação, liquidação and pagamento get this
 * window as listener, and handle reloads the list and reapplies the matching table setup. A static
 * instance field is set by the constructor and cleared by close.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.EmpenhoEditor;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.Liquidacao;
import br.gov.pi.tce.sagres.entity.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.entity.Pagamento;
import br.gov.pi.tce.sagres.entity.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.Callback;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Esta classe representa as operações de manutenção CRUD da tabela
 * EMPENHO.
 */
public class EmpenhoWindow extends BasePanel implements Callback {

    /**
     * Shared editor used throughout. Its entity manager runs every query and holds the transaction
     * begun in the constructor. Its current empenho, set through setEmpenho, is what the edit,
     * retenção and estorno actions and updateSummary read.
     */
    private EmpenhoEditor manager = new EmpenhoEditor();
    /**
     * Set to the newest window by the constructor and reset to null by close and
     * setNullEmpenhoWindow; within this class it is only written, never read.
     */
    public static EmpenhoWindow instance = null;

    /**
     *  Creates new form
     */
    public EmpenhoWindow(JFrame jFramePai) {
        // Passes the reference month and year of MainWindow.unidadeGestora to BasePanel, or 0 for
        // both when no unidade gestora is set. The inherited month and year are read later by
        // configureMonthCombo and searchEmpenhos.
        super((MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia().intValue()),
              (MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia().intValue()));

        // The transaction is begun on the editor's entity manager before initComponents runs the
        // first query through that same entity manager.
        manager.getEntityManager().getTransaction().begin();
        initComponents();
        // The Novo links of the anulação, liquidação and pagamento panels are passed to
        // setButtonsVisible with false; their handlers stay wired in EmpenhoListener.
        super.setButtonsVisible(new JButton[]{newEmpenhoEstornoLink, newLiquidacaoLink, newPagamentoLink}, false);
        EmpenhoWindow.instance = this;
        super.bindParentFrame(jFramePai, manager);
        // Order matters here. configureEmpenhoColumns needs the columns that the table binding
        // created in initComponents. configureMonthCombo must replace the model and select the
        // month before monthFilterChanged reads the selected index. updateTotalEmpenhado then
        // formats whatever list that call loaded.
        configureEmpenhoColumns();
        addSelectionListener();
        preventWindowClosing();
        configureMonthCombo();
        // Called with a null event only to load the list for the month chosen in
        // configureMonthCombo; the event argument is never read.
        monthFilterChanged(null);
        updateTotalEmpenhado();
    }

    /**
     * Builds every component, binds empenhoTable to the empenhos list and each detail table to a
     * list of the selected empenho, lays out the five panels, then binds the whole group. It runs
     * a query, so the editor and its transaction must already exist.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        query = super.buildQuery(manager, "Empenho", "", Boolean.TRUE);

        // At design time no query runs and the table gets an empty list. At run time the results
        // are wrapped in an observable list, so adds and removes on empenhos reach the bound
        // table.
        empenhos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        dateRenderer = new DateCellRenderer();
        cashRenderer = new CashCellRenderer();
        closeButton = new JButton();
        empenhoPanel = new JPanel();
        empenhoScroll = new JScrollPane();
        empenhoTable = new JTable();
        searchLabel = new JLabel();
        searchField = new JTextField();
        viewLabel = new JLabel();
        monthComboBox = new JComboBox<>();
        totalEmpenhadoField = new JTextField();
        newEmpenhoLink = new JXHyperlink();
        editEmpenhoLink = new JXHyperlink();
        filterLabel = new JLabel();
        filterComboBox = new JComboBox<>();
        estornoPanel = new JPanel();
        estornoScroll = new JScrollPane();
        estornoTable = new JTable();
        editEmpenhoEstornoLink = new JXHyperlink();
        newEmpenhoEstornoLink = new JXHyperlink();
        liquidacaoPanel = new JPanel();
        liquidacaoScroll = new JScrollPane();
        liquidacaoTable = new JTable();
        newLiquidacaoLink = new JXHyperlink();
        editLiquidacaoLink = new JXHyperlink();
        liquidacaoEstornoLink = new JXHyperlink();
        pagamentoPanel = new JPanel();
        pagamentoScroll = new JScrollPane();
        pagamentoTable = new JTable();
        newPagamentoLink = new JXHyperlink();
        editPagamentoLink = new JXHyperlink();
        retencaoLink = new JXHyperlink();
        pagamentoEstornoLink = new JXHyperlink();
        resumoPanel = new JPanel();
        totalEmpenhoLabel = new JLabel();
        totalLiquidadoLabel = new JLabel();
        totalEstornoLiquidacaoLabel = new JLabel();
        totalAnuladoLabel = new JLabel();
        totalPagoLabel = new JLabel();
        totalEstornoPagamentoLabel = new JLabel();
        totalAnuladoField = new JTextField();
        totalPagoField = new JTextField();
        totalLiquidadoField = new JTextField();
        totalEstornoLiquidacaoField = new JTextField();
        totalEstornoPagamentoField = new JTextField();
        totalEmpenhoField = new JTextField();

        // One listener instance handles every action and key event of the form and dispatches on
        // the event source.
        EmpenhoListener formListener = new EmpenhoListener();

        dateRenderer.setLabelFor(dateRenderer);

        cashRenderer.setText("cashCellRenderer1");

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        // The mnemonic uses the F4 key code, which the underlined F4 in the HTML label shows.
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        empenhoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Empenhos"));

        // Row sorting is on, so a view row can differ from its position in empenhos. Each lookup
        // into the list therefore goes through convertRowIndexToModel first.
        empenhoTable.setAutoCreateRowSorter(true);
        empenhoTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding of the whole list to the table; all three columns below are marked
        // non-editable, so the table only displays data.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhos, empenhoTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEmpenho}"));
        columnBinding.setColumnName("No. Empenho");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEmpenho}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEmpenho}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        // The binding is bound right away so its three columns exist before the renderers are set
        // on columns 1 and 2; it is already bound when added to the group.
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        empenhoTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        empenhoScroll.setViewportView(empenhoTable);

        // Column 1 holds dataEmpenho and column 2 valorEmpenho, following the order of the column
        // bindings above.
        empenhoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        empenhoTable.getColumnModel().getColumn(2).setCellRenderer(cashRenderer);

        searchLabel.setText("Localizar:");

        // Only key releases are acted on, and searchEmpenhos ignores every key except Enter.
        searchField.addKeyListener(formListener);

        viewLabel.setText("Visualizar:");

        monthComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Todos" }));
        // Each change of month reloads the list through monthFilterChanged.
        monthComboBox.addActionListener(formListener);

        // Read-only field that updateTotalEmpenhado overwrites with the pt-BR formatted sum of the
        // listed empenhos.
        totalEmpenhadoField.setEditable(false);
        totalEmpenhadoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalEmpenhadoField.setForeground(new java.awt.Color(204, 0, 0));
        totalEmpenhadoField.setHorizontalAlignment(JTextField.RIGHT);
        totalEmpenhadoField.setText("R$0,00");

        newEmpenhoLink.setForeground(new java.awt.Color(0, 0, 0));
        newEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newEmpenhoLink.setText("Novo");
        newEmpenhoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        newEmpenhoLink.addActionListener(formListener);

        editEmpenhoLink.setForeground(new java.awt.Color(0, 0, 0));
        editEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
        editEmpenhoLink.setText("Visualizar");
        editEmpenhoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        editEmpenhoLink.addActionListener(formListener);

        filterLabel.setText("Filtrar por:");

        // Entry order matters: buildSearchFilter treats index 0 as número, 1 as data and any other
        // index as valor.
        filterComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Número", "Data", "Valor" }));

        // Empenho panel layout: table and grand total span the full width, with the filter and
        // month row and then the search and link row beneath them.
        javax.swing.GroupLayout jPNEmpenhoLayout = new javax.swing.GroupLayout(empenhoPanel);
        empenhoPanel.setLayout(jPNEmpenhoLayout);
        jPNEmpenhoLayout.setHorizontalGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNEmpenhoLayout.createSequentialGroup().addContainerGap().addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPNEmpenhoLayout.createSequentialGroup().addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(filterLabel, javax.swing.GroupLayout.Alignment.TRAILING).addComponent(searchLabel, javax.swing.GroupLayout.Alignment.TRAILING)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(searchField).addComponent(filterComboBox, 0, 116, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addGroup(jPNEmpenhoLayout.createSequentialGroup().addComponent(viewLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(monthComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(jPNEmpenhoLayout.createSequentialGroup().addComponent(newEmpenhoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(editEmpenhoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))).addComponent(totalEmpenhadoField, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE).addComponent(empenhoScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)).addContainerGap()));
        jPNEmpenhoLayout.setVerticalGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPNEmpenhoLayout.createSequentialGroup().addComponent(empenhoScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(totalEmpenhadoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(filterLabel).addComponent(filterComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(viewLabel).addComponent(monthComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(searchLabel).addComponent(editEmpenhoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(newEmpenhoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(14, 14, 14)));

        estornoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Anulação do Empenho"));

        estornoTable.setAutoCreateRowSorter(true);
        estornoTable.getTableHeader().setReorderingAllowed(false);

        // Bound to the selectedElement of empenhoTable, so this table shows the anulações of
        // whichever empenho row is selected and switches with each new selection.
        ELProperty eLProperty = ELProperty.create("${selectedElement.empenhoEstornoList}");
        jTableBinding = SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty, estornoTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data Estorno");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Enables the anulação table only while an empenho row is selected.
        Binding binding18 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), estornoTable, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding18);
        empenhoTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        estornoScroll.setViewportView(estornoTable);

        editEmpenhoEstornoLink.setForeground(new java.awt.Color(0, 0, 0));
        editEmpenhoEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
        editEmpenhoEstornoLink.setText("Visualizar");
        editEmpenhoEstornoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        editEmpenhoEstornoLink.addActionListener(formListener);

        newEmpenhoEstornoLink.setForeground(new java.awt.Color(0, 0, 0));
        newEmpenhoEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newEmpenhoEstornoLink.setText("Novo");
        newEmpenhoEstornoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        newEmpenhoEstornoLink.addActionListener(formListener);

        javax.swing.GroupLayout jPNEstornoEmpenhoLayout = new javax.swing.GroupLayout(estornoPanel);
        estornoPanel.setLayout(jPNEstornoEmpenhoLayout);
        // Anulação panel: a fixed-width table with its Novo and Visualizar links right-aligned
        // beneath it.
        jPNEstornoEmpenhoLayout.setHorizontalGroup(jPNEstornoEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPNEstornoEmpenhoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).addGroup(jPNEstornoEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addGroup(jPNEstornoEmpenhoLayout.createSequentialGroup().addComponent(newEmpenhoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(editEmpenhoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addComponent(estornoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 317, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(33, 33, 33)));
        jPNEstornoEmpenhoLayout.setVerticalGroup(jPNEstornoEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNEstornoEmpenhoLayout.createSequentialGroup().addContainerGap().addComponent(estornoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPNEstornoEmpenhoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(editEmpenhoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(newEmpenhoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE)));

        liquidacaoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Liquidação"));

        liquidacaoTable.setAutoCreateRowSorter(true);
        liquidacaoTable.getTableHeader().setReorderingAllowed(false);

        // Same pattern for liquidações; numeroLiquidacao is declared as Integer here, while the
        // other number columns are String.
        eLProperty = ELProperty.create("${selectedElement.liquidacaoList}");
        jTableBinding = SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty, liquidacaoTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroLiquidacao}"));
        columnBinding.setColumnName("No. Liquidação");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataLiquidacao}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorLiquidacao}"));
        columnBinding.setColumnName("Valor ");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        empenhoTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        liquidacaoScroll.setViewportView(liquidacaoTable);

        newLiquidacaoLink.setForeground(new java.awt.Color(0, 0, 0));
        newLiquidacaoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newLiquidacaoLink.setText("Novo");
        newLiquidacaoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        newLiquidacaoLink.addActionListener(formListener);

        editLiquidacaoLink.setForeground(new java.awt.Color(0, 0, 0));
        editLiquidacaoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
        editLiquidacaoLink.setText("Visualizar");
        editLiquidacaoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        editLiquidacaoLink.addActionListener(formListener);

        liquidacaoEstornoLink.setForeground(new java.awt.Color(0, 0, 0));
        liquidacaoEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        liquidacaoEstornoLink.setText("Estorno");
        liquidacaoEstornoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        liquidacaoEstornoLink.addActionListener(formListener);

        javax.swing.GroupLayout jPNLiquidacaoLayout = new javax.swing.GroupLayout(liquidacaoPanel);
        liquidacaoPanel.setLayout(jPNLiquidacaoLayout);
        jPNLiquidacaoLayout.setHorizontalGroup(jPNLiquidacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNLiquidacaoLayout.createSequentialGroup().addContainerGap().addGroup(jPNLiquidacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(liquidacaoScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPNLiquidacaoLayout.createSequentialGroup().addComponent(newLiquidacaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(editLiquidacaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(liquidacaoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPNLiquidacaoLayout.setVerticalGroup(jPNLiquidacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNLiquidacaoLayout.createSequentialGroup().addComponent(liquidacaoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNLiquidacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(liquidacaoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(editLiquidacaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(newLiquidacaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(26, Short.MAX_VALUE)));

        pagamentoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Pagamento"));

        pagamentoTable.setAutoCreateRowSorter(true);
        pagamentoTable.getTableHeader().setReorderingAllowed(false);

        // Shows the pagamentoList of the selected empenho; the model row order of this table is
        // the list order that editPagamento and newRetencao index into.
        eLProperty = ELProperty.create("${selectedElement.pagamentoList}");
        jTableBinding = SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty, pagamentoTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroParcela}"));
        columnBinding.setColumnName("Parcela");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataPagamento}"));
        columnBinding.setColumnName("Data Pagamento");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorPagamento}"));
        columnBinding.setColumnName("Valor Pago");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        empenhoTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        pagamentoScroll.setViewportView(pagamentoTable);

        newPagamentoLink.setForeground(new java.awt.Color(0, 0, 0));
        newPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newPagamentoLink.setText("Novo");
        newPagamentoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        newPagamentoLink.addActionListener(formListener);

        editPagamentoLink.setForeground(new java.awt.Color(0, 0, 0));
        editPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
        editPagamentoLink.setText("Visualizar");
        editPagamentoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        editPagamentoLink.addActionListener(formListener);

        retencaoLink.setForeground(new java.awt.Color(0, 0, 0));
        retencaoLink.setIcon(new ImageIcon(getClass().getResource("/img/retencao.png")));
        retencaoLink.setText("Retenção");
        retencaoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        retencaoLink.addActionListener(formListener);

        pagamentoEstornoLink.setForeground(new java.awt.Color(0, 0, 0));
        pagamentoEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        pagamentoEstornoLink.setText("Estorno");
        pagamentoEstornoLink.setClickedColor(new java.awt.Color(0, 0, 0));
        pagamentoEstornoLink.addActionListener(formListener);

        // Pagamento panel: a fixed-width table above four links, Novo, Visualizar, Estorno and
        // Retenção, aligned to the right.
        javax.swing.GroupLayout jPNPagamentoLayout = new javax.swing.GroupLayout(pagamentoPanel);
        pagamentoPanel.setLayout(jPNPagamentoLayout);
        jPNPagamentoLayout.setHorizontalGroup(jPNPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNPagamentoLayout.createSequentialGroup().addContainerGap().addComponent(pagamentoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(41, Short.MAX_VALUE)).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPNPagamentoLayout.createSequentialGroup().addContainerGap(83, Short.MAX_VALUE).addComponent(newPagamentoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(editPagamentoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(pagamentoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(retencaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPNPagamentoLayout.setVerticalGroup(jPNPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPNPagamentoLayout.createSequentialGroup().addComponent(pagamentoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPNPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(retencaoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(pagamentoEstornoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(editPagamentoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(newPagamentoLink, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE)));

        resumoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Resumo"));

        // Six labelled, read-only totals that updateSummary fills for the selected empenho; each
        // field starts at R$0,00.
        totalEmpenhoLabel.setText("Total do Empenho:");

        totalLiquidadoLabel.setText("Total Liquidado:");

        totalEstornoLiquidacaoLabel.setText("Total Estorno Liquidação:");

        totalAnuladoLabel.setText("Total Anulado:");

        totalPagoLabel.setText("Total Pago:");

        totalEstornoPagamentoLabel.setText("Total Estorno Pagamento:");

        totalLiquidadoField.setEditable(false);
        totalLiquidadoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalLiquidadoField.setForeground(new java.awt.Color(204, 0, 0));
        totalLiquidadoField.setHorizontalAlignment(JTextField.RIGHT);
        totalLiquidadoField.setText("R$0,00");

        totalPagoField.setEditable(false);
        totalPagoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalPagoField.setForeground(new java.awt.Color(204, 0, 0));
        totalPagoField.setHorizontalAlignment(JTextField.RIGHT);
        totalPagoField.setText("R$0,00");

        totalAnuladoField.setEditable(false);
        totalAnuladoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalAnuladoField.setForeground(new java.awt.Color(204, 0, 0));
        totalAnuladoField.setHorizontalAlignment(JTextField.RIGHT);
        totalAnuladoField.setText("R$0,00");

        totalEstornoLiquidacaoField.setEditable(false);
        totalEstornoLiquidacaoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalEstornoLiquidacaoField.setForeground(new java.awt.Color(204, 0, 0));
        totalEstornoLiquidacaoField.setHorizontalAlignment(JTextField.RIGHT);
        totalEstornoLiquidacaoField.setText("R$0,00");

        totalEstornoPagamentoField.setEditable(false);
        totalEstornoPagamentoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalEstornoPagamentoField.setForeground(new java.awt.Color(204, 0, 0));
        totalEstornoPagamentoField.setHorizontalAlignment(JTextField.RIGHT);
        totalEstornoPagamentoField.setText("R$0,00");

        totalEmpenhoField.setEditable(false);
        totalEmpenhoField.setFont(new java.awt.Font("Dialog", 1, 12));
        totalEmpenhoField.setForeground(new java.awt.Color(204, 0, 0));
        totalEmpenhoField.setHorizontalAlignment(JTextField.RIGHT);
        totalEmpenhoField.setText("R$0,00");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(resumoPanel);
        resumoPanel.setLayout(jPanel1Layout);
        // Labels form a right-aligned column and the fields stretch beside them. Rows run in the
        // order empenho, anulado, liquidado, estorno de liquidação, pago, estorno de pagamento.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false).addComponent(totalLiquidadoLabel).addComponent(totalAnuladoLabel).addComponent(totalEmpenhoLabel).addComponent(totalEstornoPagamentoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(totalEstornoLiquidacaoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(totalPagoLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(totalPagoField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).addComponent(totalEstornoLiquidacaoField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).addComponent(totalEmpenhoField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).addComponent(totalAnuladoField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).addComponent(totalLiquidadoField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).addComponent(totalEstornoPagamentoField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalEmpenhoLabel).addComponent(totalEmpenhoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalAnuladoLabel).addComponent(totalAnuladoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalLiquidadoLabel).addComponent(totalLiquidadoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalEstornoLiquidacaoLabel).addComponent(totalEstornoLiquidacaoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalPagoLabel).addComponent(totalPagoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(totalEstornoPagamentoLabel).addComponent(totalEstornoPagamentoField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(28, Short.MAX_VALUE)));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // Left column holds the empenho panel above the resumo; right column stacks anulação,
        // liquidação, pagamento and the close button.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(resumoPanel, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(empenhoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(14, 14, 14).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(pagamentoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(liquidacaoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(estornoPanel, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(closeButton, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(estornoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(liquidacaoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(pagamentoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()).addGroup(layout.createSequentialGroup().addComponent(empenhoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(resumoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(17, 17, 17)))));

        // Binding the group last activates binding18, the only binding not already bound while the
        // tables were built.
        bindingGroup.bind();
    }

    /*
     * Listener Comum a todos os componentes da Frame
     */
    private class EmpenhoListener implements ActionListener, KeyListener {

        /**
         * Compares the event source by identity with the close button, the month combo and each
         * link, then calls the matching handler; events from any other source fall through with no
         * effect. The liquidação and pagamento Estorno links lead to the new-estorno handlers, and
         * the Retenção link leads to newRetencao.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == closeButton) {
                EmpenhoWindow.this.closeClicked(evt);
            } else if (evt.getSource() == monthComboBox) {
                EmpenhoWindow.this.monthFilterChanged(evt);
            } else if (evt.getSource() == newEmpenhoLink) {
                EmpenhoWindow.this.newEmpenho(evt);
            } else if (evt.getSource() == editEmpenhoLink) {
                EmpenhoWindow.this.editEmpenho(evt);
            } else if (evt.getSource() == editEmpenhoEstornoLink) {
                EmpenhoWindow.this.editEmpenhoEstorno(evt);
            } else if (evt.getSource() == newEmpenhoEstornoLink) {
                EmpenhoWindow.this.newEmpenhoEstorno(evt);
            } else if (evt.getSource() == newLiquidacaoLink) {
                EmpenhoWindow.this.newLiquidacao(evt);
            } else if (evt.getSource() == editLiquidacaoLink) {
                EmpenhoWindow.this.editLiquidacao(evt);
            } else if (evt.getSource() == liquidacaoEstornoLink) {
                EmpenhoWindow.this.newLiquidacaoEstorno(evt);
            } else if (evt.getSource() == newPagamentoLink) {
                EmpenhoWindow.this.newPagamento(evt);
            } else if (evt.getSource() == editPagamentoLink) {
                EmpenhoWindow.this.editPagamento(evt);
            } else if (evt.getSource() == retencaoLink) {
                EmpenhoWindow.this.newRetencao(evt);
            } else if (evt.getSource() == pagamentoEstornoLink) {
                EmpenhoWindow.this.newPagamentoEstorno(evt);
            }
        }

        /**
         * Key presses and typed keys are ignored; searching reacts on release.
         */
        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // Only the search field registers this listener for keys, but the source is still
            // checked before searching.
            if (evt.getSource() == searchField) {
                EmpenhoWindow.this.searchEmpenhos(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Closes only when BasePanel.confirmCancelPending returns true; otherwise the window stays
     * open and nothing changes.
     */
    private void closeClicked(java.awt.event.ActionEvent evt) {
        if (super.confirmCancelPending()) {
            close();
        }
    }

    private void monthFilterChanged(java.awt.event.ActionEvent evt) {
        // verifica se um mês específico foi selecionado
        if (monthComboBox.getSelectedIndex() > 0) {
            month = (short) monthComboBox.getSelectedIndex();
            query = super.buildQuery(manager, "Empenho", "", Boolean.FALSE);
        } else {
            query = super.buildQuery(manager, "Empenho", "", Boolean.TRUE);
        }
        // getRefreshedList re-reads the rows through the editor. The list is cleared and refilled
        // rather than replaced because the table binding holds this exact list object.
        Collection data = manager.getRefreshedList(query);
        empenhos.clear();
        empenhos.addAll(data);
        updateTotalEmpenhado();
    }

    /**
     * Builds a JPQL where clause ending in a space from the search text and the filter combo. It
     * returns an empty string for no restriction, or null when the text can't be used for the
     * chosen filter, which makes searchEmpenhos do nothing.
     */
    private String buildSearchFilter() {
        if (filterComboBox.getSelectedIndex() == 0) {
            // Prefix match with single quotes doubled, so O'1 becomes like 'O''1%'. Empty text
            // gives like '%', which matches every non-null number.
            return "where numeroEmpenho like '" + searchField.getText().replace("'", "''") + "%' ";
        } else if (filterComboBox.getSelectedIndex() == 1) {
            // An empty date removes the restriction, so the search then lists every empenho for
            // the month selection.
            if (searchField.getText().equals("")) {
                return "";
            } else if (searchField.getText().length() >= 10 && DateUtils.isValidDate(searchField.getText())) {
                return "where dataEmpenho between '"
                        + DateUtils.toDatabaseDate(searchField.getText()) + " 00:00:00' "
                        + "and '" + DateUtils.toDatabaseDate(searchField.getText()) + " 23:59:59' ";
            } else {
                // A partial or invalid date yields null, so pressing Enter on it leaves the list
                // as it is.
                return null;
            }
        } else {
            // aceita apenas valores numéricos na consulta
            if (!searchField.getText().matches("-?\\d+(\\.\\d+)?")) {
                return null;
            }
            // Only text that matched the pattern reaches this point, so the value is always a
            // plain numeric literal.
            return "where valorEmpenho = " + searchField.getText() + " ";
        }
    }

    /**
     * Runs on every key release but acts only for Enter. The query built here is local, so the
     * query field keeps the month filter, and a later reload from handle shows the month list
     * again instead of the search result.
     */
    private void searchEmpenhos(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
            return;
        }
        String restricao = buildSearchFilter();
        if (restricao == null) {
            return;
        }
        Query qr = null;
        if (monthComboBox.getSelectedIndex() == 0) {
            qr = manager.getEntityManager().createQuery("SELECT entity FROM Empenho entity " + restricao);
        } else {
            // Example with year 2010 and month 3: the clause "where numeroEmpenho like '12%' "
            // becomes ... where numeroEmpenho like '12%'  and anoReferencia = 2010 and
            // mesReferencia = 3, while an empty clause becomes ... where anoReferencia = 2010 and
            // mesReferencia = 3.
            qr = manager.getEntityManager().createQuery("SELECT entity FROM Empenho entity "
                    + (restricao.equals("") ? "where " : restricao + " and ")
                    + "anoReferencia = " + year + " and mesReferencia = " + month);
        }
        // Refilled in place and the grand total recomputed, as in monthFilterChanged.
        Collection data = manager.getRefreshedList(qr);
        empenhos.clear();
        empenhos.addAll(data);
        updateTotalEmpenhado();
    }

    /**
     * Needs a selected empenho. The view row is converted to a list index because sorting can
     * reorder rows. That empenho becomes the editor's current one before the dialog opens with no
     * existing anulação, which means a new one.
     */
    private void newEmpenhoEstorno(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o seu estorno.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Empenho entity = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        manager.setEmpenho(entity);
        openEmpenhoEstornoDialog((EmpenhoEstorno) null, entity);
    }

    /**
     * Edits the selected anulação. manager.getEmpenho() normally already matches the selected
     * empenho, since each selection change runs updateSummary, which calls selectCurrentEmpenho.
     * The empenho row is read here only when the editor has none.
     */
    private void editEmpenhoEstorno(java.awt.event.ActionEvent evt) {
        if (estornoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o estorno ao qual deseja alterar.",
                                          "Estorno não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        // The anulação table is bound to the selected empenho's empenhoEstornoList, so its model
        // row index is the position in that list.
        EmpenhoEstorno entity = manager.getEmpenho().getEmpenhoEstornoList().get(estornoTable.convertRowIndexToModel(estornoTable.getSelectedRow()));
        // The dialog gets the anulação's own empenho rather than the editor's.
        openEmpenhoEstornoDialog(entity, entity.getEmpenho());
    }

    /**
     * Same flow as newEmpenhoEstorno: needs an empenho row, sets it on the editor, and opens the
     * liquidação dialog with no existing liquidação.
     */
    private void newLiquidacao(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar a liquidação.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Empenho entity = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        manager.setEmpenho(entity);
        openLiquidacaoDialog((Liquidacao) null, entity);
    }

    /**
     * Same flow as editEmpenhoEstorno, looking the selected row up in liquidacaoList of the
     * editor's empenho.
     */
    private void editLiquidacao(java.awt.event.ActionEvent evt) {
        if (liquidacaoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois a liquidação à qual deseja alterar.",
                                          "Liquidação não selecionada...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        Liquidacao entity = manager.getEmpenho().getLiquidacaoList().get(liquidacaoTable.convertRowIndexToModel(liquidacaoTable.getSelectedRow()));
        openLiquidacaoDialog(entity, entity.getEmpenho());
    }

    /**
     * Same flow as newLiquidacao, opening the pagamento dialog for a new pagamento.
     */
    private void newPagamento(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o pagamento.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Empenho entity = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        manager.setEmpenho(entity);
        openPagamentoDialog((Pagamento) null, entity);
    }

    /**
     * Same flow as editLiquidacao, looking the selected row up in pagamentoList.
     */
    private void editPagamento(java.awt.event.ActionEvent evt) {
        if (pagamentoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja alterar.",
                                          "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        Pagamento entity = manager.getEmpenho().getPagamentoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));
        openPagamentoDialog(entity, entity.getEmpenho());
    }

    /**
     * Needs both an empenho row and a pagamento row. An already open RetencaoFrame is shown and
     * brought to the front as it is, so the pagamento chosen here reaches the retenção screen only
     * when a new frame is built.
     */
    private void newRetencao(java.awt.event.ActionEvent evt) {
        if (pagamentoTable.getSelectedRow() == -1 || empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja lançar a retenção.",
                                          "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        Pagamento entity = manager.getEmpenho().getPagamentoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));
        if (RetencaoFrame.instance != null) {
            RetencaoFrame.instance.setVisible(true);
            RetencaoFrame.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Retenção - Sagres 2010");
            // MainWindow.showFrame receives the new panel, its frame and this class.
            MainWindow.showFrame(new RetencaoFrame(manager.getEmpenho(), frame, entity), frame, getClass());
        }
    }

    /**
     * Needs only an empenho row; the dialog gets the editor's current empenho. Unlike the
     * pagamento dialog, this method registers no listener on it.
     */
    private void newPagamentoEstorno(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno do pagamento.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        PagamentoEstornoDialog dialog = new PagamentoEstornoDialog(manager.getEmpenho(), super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setTitle("Cadastro de Estorno de Pagamento - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Same checks as newPagamentoEstorno, then opens the liquidação estorno dialog for the
     * editor's empenho.
     */
    private void newLiquidacaoEstorno(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno de liquidação.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (manager.getEmpenho() == null) {
            Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            manager.setEmpenho(emp);
        }
        openLiquidacaoEstornoDialog(manager.getEmpenho());
    }

    /**
     * Clears the editor's empenho, so openEmpenhoDialog passes null and the dialog starts a new
     * record.
     */
    private void newEmpenho(java.awt.event.ActionEvent evt) {
        manager.setEmpenho((Empenho) null);
        openEmpenhoDialog();
    }

    /**
     * inicializaTransientes is called on the selected entity before it becomes the editor's
     * empenho and the dialog opens for it.
     */
    private void editEmpenho(java.awt.event.ActionEvent evt) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista.",
                                          "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Empenho entity = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        entity.inicializaTransientes();
        manager.setEmpenho(entity);
        openEmpenhoDialog();
    }

    /**
     * Each dialog gets a fresh undecorated JFrame together with the parent frame and TRUE; this
     * one has no listener set.
     */
    private void openLiquidacaoEstornoDialog(Empenho emp) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        LiquidacaoEstornoDialog dialog = new LiquidacaoEstornoDialog(emp, super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setTitle("Cadastro de Estorno de Liquidação - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Registers this window as listener, so the dialog can report back through handle; for a
     * Pagamento, handle reloads the list and reapplies the pagamento column setup.
     */
    private void openPagamentoDialog(Pagamento pag, Empenho emp) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        PaymentDialog dialog = new PaymentDialog(pag, emp, super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setListener(this);
        dialog.setTitle("Cadastro de Pagamento - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Built like openPagamentoDialog; a Liquidacao passed back to handle reapplies the liquidação
     * column setup.
     */
    private void openLiquidacaoDialog(Liquidacao liquidacao, Empenho emp) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        LiquidacaoDialog dialog = new LiquidacaoDialog(liquidacao, emp, super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setListener(this);
        dialog.setTitle("Cadastro de Liquidação - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Built like openPagamentoDialog; an EmpenhoEstorno passed back to handle reapplies the
     * anulação column setup.
     */
    private void openEmpenhoEstornoDialog(EmpenhoEstorno empEstorno, Empenho emp) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        EmpenhoEstornoDialog dialog = new EmpenhoEstornoDialog(empEstorno, emp, super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setListener(this);
        dialog.setTitle("Cadastro de Estornos de Empenho - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Passes the editor's current empenho, which is null for a new record; an Empenho passed back
     * to handle reloads the list without restoring the selection.
     */
    private void openEmpenhoDialog() {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);
        EmpenhoDialog dialog = new EmpenhoDialog(manager.getEmpenho(), super.getParentFrame(), jFrame, Boolean.TRUE);
        dialog.setListener(this);
        dialog.setTitle("Cadastro de Empenho - Sagres 2010");
        dialog.setVisible(Boolean.TRUE);
    }
    private CashCellRenderer cashRenderer;
    private DateCellRenderer dateRenderer;
    private JTable estornoTable;
    private JButton closeButton;
    private JComboBox monthComboBox;
    private JComboBox filterComboBox;
    private JXHyperlink editEmpenhoEstornoLink;
    private JXHyperlink editEmpenhoLink;
    private JXHyperlink editLiquidacaoLink;
    private JXHyperlink editPagamentoLink;
    private JXHyperlink liquidacaoEstornoLink;
    private JXHyperlink pagamentoEstornoLink;
    private JXHyperlink newEmpenhoEstornoLink;
    private JXHyperlink newEmpenhoLink;
    private JXHyperlink newLiquidacaoLink;
    private JXHyperlink newPagamentoLink;
    private JXHyperlink retencaoLink;
    private JLabel searchLabel;
    private JLabel totalEmpenhoLabel;
    private JLabel viewLabel;
    private JLabel totalLiquidadoLabel;
    private JLabel totalEstornoLiquidacaoLabel;
    private JLabel totalAnuladoLabel;
    private JLabel totalPagoLabel;
    private JLabel totalEstornoPagamentoLabel;
    private JLabel filterLabel;
    private JPanel empenhoPanel;
    private JPanel estornoPanel;
    private JPanel liquidacaoPanel;
    private JPanel pagamentoPanel;
    private JPanel resumoPanel;
    private JScrollPane empenhoScroll;
    private JScrollPane estornoScroll;
    private JScrollPane liquidacaoScroll;
    private JScrollPane pagamentoScroll;
    private JTextField totalAnuladoField;
    private JTextField searchField;
    private JTextField totalEmpenhadoField;
    private JTextField totalEstornoLiquidacaoField;
    private JTextField totalEstornoPagamentoField;
    private JTextField totalLiquidadoField;
    private JTextField totalPagoField;
    private JTextField totalEmpenhoField;
    private JTable liquidacaoTable;
    /**
     * Observable list bound to empenhoTable. It is assigned only in initComponents, and every
     * reload refills it with clear and addAll.
     */
    private List<Empenho> empenhos;
    private JTable empenhoTable;
    private JTable pagamentoTable;
    /**
     * Query from initComponents or the latest month change; handle and refreshEmpenhos reload with
     * it, while searches never replace it.
     */
    private javax.persistence.Query query;
    /**
     * Holds every binding of the form; created and bound in initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Main table setup: width 80 for each column, zebra striping on the number column, the date
     * renderer on column 1 and the currency renderer on column 2. Each call creates a new zebra
     * renderer.
     */
    private void configureEmpenhoColumns() {
        empenhoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        empenhoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        empenhoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer();
        empenhoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        empenhoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        empenhoTable.getColumnModel().getColumn(2).setCellRenderer(cashRenderer);
    }

    /**
     * Same setup for the anulação table. getColumn throws if the table has fewer than three
     * columns at that moment, so this runs only after a selection or a reload from handle.
     */
    private void configureEstornoColumns() {
        estornoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        estornoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        estornoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer();
        estornoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        estornoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        estornoTable.getColumnModel().getColumn(2).setCellRenderer(cashRenderer);
    }

    /**
     * Same setup for the liquidação table, with the same three-column requirement.
     */
    private void configureLiquidacaoColumns() {
        liquidacaoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer();
        liquidacaoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        liquidacaoTable.getColumnModel().getColumn(2).setCellRenderer(cashRenderer);
    }

    /**
     * Same setup for the pagamento table, with the same three-column requirement.
     */
    private void configurePagamentoColumns() {
        pagamentoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer();
        pagamentoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        pagamentoTable.getColumnModel().getColumn(2).setCellRenderer(cashRenderer);
    }

    /**
     * Watches selection changes on the main table and skips events while the selection is still
     * adjusting. On a final change it schedules work on the event thread that reapplies the detail
     * tables' column setup and refreshes the resumo. An emptied selection does nothing, leaving
     * the last totals on screen.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = empenhoTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // The empty check is made inside the deferred task, so it reflects the selection
                // at the time the task runs, not when the event fired.
                javax.swing.SwingUtilities.invokeLater(() -> { if (!lsm.isSelectionEmpty()) { // depois que as tabelas ligadas ao empenho recebem suas colunas
                    if (EmpenhoWindow.this.estornoTable.getColumnModel() != null) {
                        configureEstornoColumns();
                        EmpenhoWindow.this.estornoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (EmpenhoWindow.this.liquidacaoTable.getColumnModel() != null) {
                        configureLiquidacaoColumns();
                        EmpenhoWindow.this.liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (EmpenhoWindow.this.pagamentoTable.getColumnModel() != null) {
                        configurePagamentoColumns();
                        EmpenhoWindow.this.pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    // updateSummary first makes the selected row the editor's current empenho,
                    // which the edit and estorno actions then rely on.
                    updateSummary();
                }});
            }
        });
    }

    /**
     * Returns the frame BasePanel keeps as parent, the one passed to bindParentFrame in the
     * constructor.
     */
    public javax.swing.JFrame getFrame() {
        return super.getParentFrame();
    }

    private void configureMonthCombo() {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel<>();
        dcb.addElement("Todos");
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                dcb.addElement("0" + i + "/" + MainWindow.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + MainWindow.unidadeGestora.getAnoReferencia());
            }
        }
        monthComboBox.setModel(dcb);
        monthComboBox.setSelectedItem((month < 10 ? "0" : "") + month + "/" + year);
    }

    /**
     * Callback from the dialogs. Null and unknown types are ignored. An Empenho reloads the list
     * with query and updates the grand total without restoring a selection. An anulação,
     * liquidação or pagamento reloads while keeping the selected row, makes that row the editor's
     * empenho, and reapplies the column setup of the matching detail table.
     */
    @Override
    public void handle(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof Empenho) {
            Collection data = manager.getRefreshedList(query);
            empenhos.clear();
            empenhos.addAll(data);
            updateTotalEmpenhado();
        } else if (object instanceof EmpenhoEstorno) {
            refreshEmpenhos();
            selectCurrentEmpenho();
            configureEstornoColumns();
        } else if (object instanceof Liquidacao) {
            refreshEmpenhos();
            selectCurrentEmpenho();
            configureLiquidacaoColumns();
        } else if (object instanceof Pagamento) {
            refreshEmpenhos();
            selectCurrentEmpenho();
            configurePagamentoColumns();
        }
    }

    /**
     * Saves the selected view row, reloads with query, and selects the same position again. This
     * restores a row position, not a particular entity. setRowSelectionInterval throws if the
     * saved row is -1 or beyond the end of the reloaded list.
     */
    private void refreshEmpenhos() {
        int i = empenhoTable.getSelectedRow();
        Collection data = manager.getRefreshedList(query);
        empenhos.clear();
        empenhos.addAll(data);
        empenhoTable.setRowSelectionInterval(i, i);
        updateTotalEmpenhado();
    }

    /**
     * Maps the selected view row through the sorter to an index in empenhos and makes that empenho
     * the editor's current one; a row must be selected.
     */
    private void selectCurrentEmpenho() {
        Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        manager.setEmpenho(emp);
    }

    /**
     * Adds valorEmpenho of every listed empenho and formats the sum as Brazilian currency. An
     * empty list gives R$ 0,00, and 1000.00 plus 250.50 gives R$ 1.250,50.
     */
    private String calculateTotalEmpenhado() {
        BigDecimal valor = BigDecimal.ZERO;
        for (Empenho e : empenhos) {
            valor = valor.add(e.getValorEmpenho());
        }
        return NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
    }

    private void updateTotalEmpenhado() {
        totalEmpenhadoField.setText("Total Empenhado: " + calculateTotalEmpenhado());
    }

    /**
     * Fills the resumo for the selected empenho: its own value plus five sums over its pagamento,
     * liquidação, anulação, liquidação estorno and pagamento estorno lists, each formatted as
     * pt-BR currency. For example, pagamentos of 100.00 and 250.50 put R$ 350,50 in the Total Pago
     * field.
     */
    private void updateSummary() {
        // Syncs the editor with the selection first, since every total below reads
        // manager.getEmpenho().
        selectCurrentEmpenho();
        String total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(manager.getEmpenho().getValorEmpenho());
        totalEmpenhoField.setText(total);
        // Each sum restarts from zero; a null value in any entry makes BigDecimal.add throw.
        BigDecimal valor = BigDecimal.ZERO;
        for (Pagamento p : manager.getEmpenho().getPagamentoList()) {
            valor = valor.add(p.getValorPagamento());
        }
        total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
        totalPagoField.setText(total);
        valor = BigDecimal.ZERO;
        for (Liquidacao l : manager.getEmpenho().getLiquidacaoList()) {
            valor = valor.add(l.getValorLiquidacao());
        }
        total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
        totalLiquidadoField.setText(total);
        valor = BigDecimal.ZERO;
        for (EmpenhoEstorno e : manager.getEmpenho().getEmpenhoEstornoList()) {
            valor = valor.add(e.getValorEstorno());
        }
        total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
        totalAnuladoField.setText(total);
        valor = BigDecimal.ZERO;
        for (LiquidacaoEstorno le : manager.getEmpenho().getLiquidacaoEstornoList()) {
            valor = valor.add(le.getValorEstorno());
        }
        total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
        totalEstornoLiquidacaoField.setText(total);
        valor = BigDecimal.ZERO;
        for (PagamentoEstorno le : manager.getEmpenho().getPagamentoEstornoList()) {
            valor = valor.add(le.getValorEstorno());
        }
        total = NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(valor);
        totalEstornoPagamentoField.setText(total);
    }

    /**
     * Clears the static instance before BasePanel disposes the parent frame.
     */
    public void close() {
        EmpenhoWindow.instance = null;
        super.disposeParent();
    }
    /**
     * Clears the static instance without disposing the frame.
     */
    public void setNullEmpenhoWindow() { instance = null; }
}
