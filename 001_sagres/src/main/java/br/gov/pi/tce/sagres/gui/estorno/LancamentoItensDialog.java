/*
 * Shows the items of one accounting entry in a table and lets the user add, remove, save and
 * reload them. The constructor gives the entry to a LancamentoContabilItemForm and opens a
 * transaction on the form's entity manager. It then loads the items, natures and accounts through
 * that manager and binds the table and the read-only detail fields with Beans Binding. Button
 * handlers change the shared observable itensList and the form's current item, set BaseDialog's
 * pending flag, and save or reload through the form. Every close goes through close(), which
 * disposes the dialog only when pending work is confirmed and debits match credits.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.LancamentoContabilItemForm;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.LancamentoContabilItem;
import br.gov.pi.tce.sagres.entity.TipoNatureza;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class LancamentoItensDialog extends BaseDialog
{

	/**
	 * Holds the entry, the item being edited and the entity manager that every query and save in
	 * this dialog goes through.
	 */
	private LancamentoContabilItemForm form = new LancamentoContabilItemForm();
	private Logger logger = Logger.getLogger(LancamentoItensDialog.class);
	/**
	 * Built when the dialog is created, so MainWindow.unidadeGestora must already be set at that
	 * point. It is used in save() to report each caught failure alongside the log4j logger.
	 */
	private MailSender errorLogger = new MailSender(MainWindow.unidadeGestora.getDescricao());
	/**
	 * Converts the selected item's valorLancamento for the text of valorField.
	 */
	private DecimalSeparatorConverter valorConverter = new DecimalSeparatorConverter();
	/**
	 * Set at the end of construction and reset to null by close() and when the parent frame
	 * closes.
	 */
	public static LancamentoItensDialog instance = null;
	private Frame owner;
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel tipoLancamentoLabel;
	private JLabel movimentoContabilLabel;
	private JButton btnAtualizar;
	private JButton btnFechar;
	private JButton btnNovo;
	private JButton btnRemover;
	private JButton btnSalvar;
	private JXDatePicker dataLancamentoPicker;
	private JLabel valorLabel;
	private JLabel numeroLancamentoLabel;
	private JLabel naturezaLabel;
	private JLabel lancamentoLabel;
	private JPanel itensPanel;
	private JPanel dadosPanel;
	private JPanel buttonPanel;
	private JScrollPane tableScroll;
	private JTextField mensagemField;
	private JTextField numeroLancamentoField;
	private JTextField movimentoField;
	private JTextField valorField;
	private JTextField lancamentoNumeroField;
	private JTextField tipoLancamentoField;
	private JTextField naturezaNumeroField;
	private JTextField naturezaDescricaoField;
	/**
	 * The accounts and natures lists are loaded by initComponents but are not bound to any
	 * component here.
	 */
	private List<ElencoConta> contasList;
	/**
	 * Observable wrapper bound to itensTable. Handlers change its contents in place rather than
	 * replacing it, so the table binding keeps tracking the same list.
	 */
	private List<LancamentoContabilItem> itensList;
	private List<TipoNatureza> naturezasList;
	private JTable itensTable;
	private JLabel dataLabel;
	private Query itensQuery;
	private Query contasQuery;
	private Query naturezasQuery;
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;

	public LancamentoItensDialog(final LancamentoContabil lancContabil, JFrame jFramePai, final Frame parent, boolean modal)
	{
		super(parent, modal);
		//<editor-fold defaultstate="collapsed" desc="Instantiate objects"> 
		owner = parent;
		form.setLancamentoContabil(lancContabil);

		if (!Beans.isDesignTime())
		{
			// The transaction is opened before initComponents, so the three queries below run
			// inside it.
			form.getEntityManager().getTransaction().begin();
		}

		// Must run before configureColumns, which reads the five table columns created by the
		// column bindings here.
		initComponents();
		      // Passes the four editing buttons to BaseDialog with false. Fechar is not in that
		      // call.
		      setButtonsVisible(new JButton[]
					{
						btnNovo, btnRemover, btnSalvar, btnAtualizar
					}, false);
		
		instance = this;
		// Links this dialog and its form to the given frame through BaseDialog.
		// installWindowListener later reads that frame back with getParentFrame.
		super.bindParentFrame(jFramePai, form);
		configureColumns();
		setupLayout();
		installWindowListener();
		//</editor-fold>
	}

	/**
	 * Builds the queries, lists, components, bindings and layout in one pass. bindingGroup.bind()
	 * at the end activates the detail-field bindings registered along the way.
	 */
	private void initComponents()
	{
		//Varável for binding data.
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

		//List of itens do lançamento
		itensQuery = Beans.isDesignTime() ? null
				: form.getEntityManager().createQuery(
						"SELECT g FROM LancamentoContabilItem g "
						+ "inner join fetch g.elencoConta "
						+ "inner join fetch g.lancamentoContabil "
						+ "left join fetch g.tipoNatureza "
						+ "WHERE g.lancamentoContabil.idLancamentoContabil = " + form.getLancamentoContabil().getIdLancamentoContabil());
		// At design time the GUI builder gets empty lists and no queries, so it can render the
		// form without a database.
		itensList = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(itensQuery.getResultList());

		//List of Natureza
		naturezasQuery = Beans.isDesignTime() ? null : form.getEntityManager().createQuery("SELECT g FROM TipoNatureza g");
		naturezasList = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(naturezasQuery.getResultList());

		//List of Elenco de Contas
		contasQuery = Beans.isDesignTime() ? null : form.getEntityManager().createQuery("SELECT g FROM ElencoConta g order by numeroContaContabil");
		contasList = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(contasQuery.getResultList());

		tableScroll = new JScrollPane();
		itensTable = new JTable();
		itensPanel = new JPanel();
		lancamentoNumeroField = new JTextField();
		valorLabel = new JLabel();
		valorField = new JTextField();
		naturezaLabel = new JLabel();
		lancamentoLabel = new JLabel();
		naturezaNumeroField = new JTextField();
		naturezaDescricaoField = new JTextField();
		dadosPanel = new JPanel();
		dataLabel = new JLabel();
		dataLancamentoPicker = new JXDatePicker();
		// The date picker shows and parses dates as day/month/year.
		dataLancamentoPicker.setFormats(new String[]
		{
			"dd/MM/yyyy"
		});
		tipoLancamentoLabel = new JLabel();
		movimentoContabilLabel = new JLabel();
		numeroLancamentoLabel = new JLabel();
		numeroLancamentoField = new JTextField();
		tipoLancamentoField = new JTextField();
		movimentoField = new JTextField();
		mensagemField = new JTextField();
		buttonPanel = new JPanel();
		btnSalvar = new JButton();
		btnNovo = new JButton();
		btnAtualizar = new JButton();
		btnFechar = new JButton();
		btnRemover = new JButton();

		// The window-close button does nothing by itself. The listener below sends it through
		// close(), so the same pending and balance checks apply as for Fechar.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent evt)
			{
				close(null);
			}
		});

		itensTable.setAutoCreateRowSorter(true);
		// Column reordering is disabled so that view column 0 stays the code column, which
		// setupLayout reads by index.
		itensTable.getTableHeader().setReorderingAllowed(false);

		// READ_WRITE table binding over itensList. Items added to or removed from the observable
		// list appear as rows without a manual model update.
		org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensList, itensTable);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idItemLancamentoContabil}"));
		columnBinding.setColumnName("Código");
		columnBinding.setColumnClass(Integer.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${tipoNatureza.descricao}"));
		columnBinding.setColumnName("Natureza");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${elencoConta.numeroContaContabil}"));
		columnBinding.setColumnName("Conta Contábil");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		// Débito shows the amount unless the nature is 'Crédito', and Crédito (below) shows it
		// unless the nature is 'Débito'. A 'Débito' item of 150 shows 150 under Débito and an
		// empty Crédito cell. An item whose description is neither value shows the amount in both
		// columns.
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${(tipoNatureza.descricao == 'Crédito') ? '' : valorLancamento}"));
		columnBinding.setColumnName("Débito");
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${(tipoNatureza.descricao == 'Débito') ? '' : valorLancamento}"));
		columnBinding.setColumnName("Crédito");
		columnBinding.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		itensTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		tableScroll.setViewportView(itensTable);

		itensPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Itens do Lançamento Contábil"));

		lancamentoNumeroField.setEditable(false);
		// Each detail field below follows the table's selectedElement. When nothing is selected,
		// the path yields no value.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.lancamentoContabil.numeroLancamento}"), lancamentoNumeroField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		valorLabel.setText("Valor: R$");

		valorField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorLancamento}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		binding.setConverter(valorConverter);
		bindingGroup.addBinding(binding);
		// valorField is enabled only while a row is selected.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		naturezaLabel.setText("Natureza:");

		lancamentoLabel.setText("Lançamento:");

		naturezaNumeroField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoNatureza.numero}"), naturezaNumeroField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		naturezaDescricaoField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoNatureza.descricao}"), naturezaDescricaoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		GroupLayout jPanel1Layout = new GroupLayout(itensPanel);
		itensPanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(lancamentoLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lancamentoNumeroField, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(naturezaLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(naturezaNumeroField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(naturezaDescricaoField, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(valorLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(valorField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(valorLabel).addComponent(lancamentoNumeroField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).addComponent(naturezaLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lancamentoLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).addComponent(naturezaNumeroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(naturezaDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(21, 21, 21)));

		dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Lançamento"));

		dataLabel.setFont(new Font("Dialog", 0, 12));
		dataLabel.setText("Data de Lançamento:");

		dataLancamentoPicker.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.lancamentoContabil.dataLancamento}"), dataLancamentoPicker, org.jdesktop.beansbinding.BeanProperty.create("date"));
		bindingGroup.addBinding(binding);
		// The picker's action listener calls onDataChanged, which has an empty body.
		dataLancamentoPicker.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				onDataChanged(evt);
			}
		});

		tipoLancamentoLabel.setFont(new Font("Dialog", 0, 12));
		tipoLancamentoLabel.setText("Tipo de Lançamento:");

		movimentoContabilLabel.setFont(new Font("Dialog", 0, 12));
		movimentoContabilLabel.setText("Movimento Contábil:");

		numeroLancamentoLabel.setFont(new Font("Dialog", 0, 12));
		numeroLancamentoLabel.setText("No. Lançamento:");

		numeroLancamentoField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.lancamentoContabil.numeroLancamento}"), numeroLancamentoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		tipoLancamentoField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.lancamentoContabil.tipoLancamento.descricao}"), tipoLancamentoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		movimentoField.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itensTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.lancamentoContabil.tipoMovimentoContabil.descricao}"), movimentoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		GroupLayout jPanel2Layout = new GroupLayout(dadosPanel);
		dadosPanel.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup().addComponent(dataLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dataLancamentoPicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup().addGap(25, 25, 25).addComponent(numeroLancamentoLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(numeroLancamentoField))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(movimentoContabilLabel).addComponent(tipoLancamentoLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(tipoLancamentoField).addComponent(movimentoField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)).addContainerGap()));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dataLabel).addComponent(dataLancamentoPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tipoLancamentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tipoLancamentoLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(movimentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(numeroLancamentoLabel).addComponent(numeroLancamentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(movimentoContabilLabel)).addContainerGap(30, Short.MAX_VALUE)));

		// mensagemField is a read-only status line in red. The handlers write their next-step
		// hints into it.
		mensagemField.setEditable(false);
		mensagemField.setForeground(new java.awt.Color(255, 0, 0));

		buttonPanel.setLayout(new AbsoluteLayout());

		btnSalvar.setIcon(new ImageIcon(this.getClass().getResource("/img/salvar.png")));
		btnSalvar.setMnemonic(KeyEvent.VK_F12);
		btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
		btnSalvar.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				save(evt);
			}
		});
		// In AbsoluteConstraints the arguments are x, y, width and height. A height of -1 keeps
		// the button's preferred height.
		buttonPanel.add(btnSalvar, new AbsoluteConstraints(240, 10, 120, -1));

		btnNovo.setIcon(new ImageIcon(this.getClass().getResource("/img/novo.png")));
		btnNovo.setMnemonic(KeyEvent.VK_F7);
		btnNovo.setText("<html>Novo - <u>F7</u></html>");
		btnNovo.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				addItem(evt);
			}
		});
		buttonPanel.add(btnNovo, new AbsoluteConstraints(10, 11, 110, -1));
		btnAtualizar.setIcon(new ImageIcon(this.getClass().getResource("/img/atualizar.png")));
		btnAtualizar.setMnemonic((int) KeyEvent.VK_F5);
		btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
		btnAtualizar.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				refresh(evt);
			}
		});
		buttonPanel.add(btnAtualizar, new AbsoluteConstraints(360, 10, 130, -1));
		btnFechar.setIcon(new ImageIcon(this.getClass().getResource("/img/sair.png")));
		btnFechar.setMnemonic((int) KeyEvent.VK_F4);
		btnFechar.setText("<html>Fechar - <u>F4</u></html>");
		btnFechar.addActionListener(new java.awt.event.ActionListener()
		{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				close(evt);
			}
		});
		buttonPanel.add(btnFechar, new AbsoluteConstraints(531, 11, 260, -1));
		btnRemover.setIcon(new ImageIcon(this.getClass().getResource("/img/remover.png")));
		btnRemover.setText("Remover");
		btnRemover.addActionListener(new java.awt.event.ActionListener()
		{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				removeItem(evt);
			}
		});
		buttonPanel.add(btnRemover, new AbsoluteConstraints(130, 10, 110, -1));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(itensPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(dadosPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 791, Short.MAX_VALUE).addComponent(tableScroll, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 791, Short.MAX_VALUE).addComponent(mensagemField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 791, Short.MAX_VALUE).addComponent(buttonPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(itensPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(34, 34, 34).addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(33, 33, 33)));

		bindingGroup.bind();

		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a fixed 817x541 window. On a 1920x1080 screen, x = (1920-817)/2 = 551 and y =
		// (1080-541)/2 = 269 after integer division.
		setBounds((screenSize.width - 817) / 2, (screenSize.height - 541) / 2, 817, 541);
	}

	/**
	 * Adds a blank item, selects it and marks the dialog as pending. The item is only persisted
	 * when save() runs.
	 */
	private void addItem(ActionEvent evt)
	{
		// Stops here if confirmCancelPending returns false, leaving the list and the form as they
		// were.
		if (!confirmCancelPending())
		{
			return;
		}
		// The new item becomes the form's current item, so save() validates and saves it rather
		// than looking up the table selection.
		form.setLancamentoContabilItem(new LancamentoContabilItem());
		form.initDefaults();
		itensList.add(form.getLancamentoContabilItem());
		// The new item is the last element of the list, so its index is size - 1. With 3 existing
		// items it is row 3.
		int row = itensList.size() - 1;
		itensTable.setRowSelectionInterval(row, row);
		itensTable.scrollRectToVisible(itensTable.getCellRect(row, 0, true));
		super.setPendingOperation(Boolean.TRUE);
		mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Hands the selected item to form.delete() and drops it from the visible list. The pending
	 * flag and message then ask the user to save or refresh.
	 */
	private void removeItem(ActionEvent evt)
	{
		if (!super.confirmCancelPending())
		{
			return;
		}
		// The selected view row is converted to a model index because the table has a row sorter,
		// and view order can differ from list order.
		LancamentoContabilItem entity = itensList.get(itensTable.convertRowIndexToModel(itensTable.getSelectedRow()));
		form.setLancamentoContabilItem(entity);
		form.delete();
		itensList.remove(entity);
		super.setPendingOperation(Boolean.TRUE);
		mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * Replaces the table contents with the form's reloaded query results and clears the pending
	 * flag.
	 */
	private void refresh(ActionEvent evt)
	{
		if (!super.confirmCancelPending())
		{
			return;
		}
		// The list is cleared and refilled instead of reassigned, so the existing JTableBinding
		// keeps observing itensList.
		Collection data = form.getRefreshedList(itensQuery);
		itensList.clear();
		itensList.addAll(data);
		super.setPendingOperation(Boolean.FALSE);
		((JFrame) owner).setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Validates and saves the form's current item, then reloads the table. Each failure path logs
	 * to both loggers, clears pending and reloads.
	 */
	private void save(ActionEvent evt)
	{
		try
		{
			// The item is null after the selection listener clears it for a row with a code. In
			// that case the selected table row becomes the item to save.
			if (form.getLancamentoContabilItem() == null)
			{
				LancamentoContabilItem entity = itensList.get(itensTable.convertRowIndexToModel(itensTable.getSelectedRow()));
				form.setLancamentoContabilItem(entity);
			}
			// A null return from validate means no errors. Any other string is shown to the user,
			// and nothing is saved.
			String erros = form.validate();
			if (erros != null)
			{
				JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}
			form.save();
			// The pending flag is cleared before refresh(null), which itself begins with
			// confirmCancelPending.
			super.setPendingOperation(Boolean.FALSE);
			((JFrame) owner).setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			refresh(null);
			mensagemField.setText("Transação concluída com sucesso.");
		}
		catch (javax.persistence.RollbackException rex)
		{
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			// After a rollback, reloadItems opens a new transaction and merges each listed item
			// before the table is reloaded.
			reloadItems();
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
		catch (PersistenceException cve)
		{
			// The class is compared exactly, so the duplicate-record dialog appears only when the
			// direct cause is ConstraintViolationException itself, not a subclass or a deeper
			// cause. Other persistence errors still fall through to the common handling below.
			if (cve.getCause().getClass().equals(ConstraintViolationException.class))
			{
				JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			}
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
			errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
		catch (Exception e)
		{
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Both the Fechar button and the window-close button arrive here. Because && short-circuits,
	 * validateTotals is not consulted when confirmCancelPending returns false.
	 */
	private void close(ActionEvent evt)
	{
		if (super.confirmCancelPending() && validateTotals())
		{
			// The static reference is cleared before disposing, so after close() instance no
			// longer points at a disposed dialog.
			instance = null;
			dispose();
		}
	}

	private void onDataChanged(ActionEvent evt)
	{
	}

	/**
	 * Sets widths for the five bound columns in binding order: code, nature, account, debit and
	 * credit. It then applies the zebra renderer to every column.
	 */
	private void configureColumns()
	{
		itensTable.getColumnModel().getColumn(0).setPreferredWidth(40);
		itensTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		itensTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		itensTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		itensTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(itensTable);
		mesclar.applyToAllColumns();
	}

	/**
	 * Registers the table selection listener that decides whether save() uses the form's current
	 * item or the selected row.
	 */
	public void setupLayout()
	{
		ListSelectionModel rowSM = itensTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the intermediate events of a drag or multi-step change and acts only on
				// the final selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty())
				{
					((JFrame) owner).setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					// Reads the code column of the selected view row. The value is an Integer
					// because column 0 was bound with that class.
					Integer id = (Integer) itensTable.getValueAt(itensTable.getSelectedRow(), 0);
					if (id != null)
					{
						// A row with a code drops the form's current item, so save() falls back to
						// the selected row. A row without a code keeps whatever addItem placed in
						// the form.
						form.setLancamentoContabilItem(null);
					}
				}
			}
		});
	}

	/**
	 * When the frame linked in bindParentFrame closes, the static instance is cleared even though
	 * close() never ran for this dialog.
	 */
	public void installWindowListener()
	{
		super.getParentFrame().addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent evt)
			{
				instance = null;
			}
		});
	}

	/**
	 * Asks the form whether debit and credit totals match. If they do not, it shows an error over
	 * the owner frame and returns false, which keeps close() from disposing the dialog.
	 */
	private boolean validateTotals()
	{
		if (!form.isBalanced())
		{
			JOptionPane.showMessageDialog(owner, "O total de lançamentos de crédito deve coincidir com o total de lançamentos de débito.",
					"Valores incompatíveis...", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Used after a rollback. It opens a new transaction on the form's entity manager, replaces
	 * each listed item with the instance returned by merge, and swaps them into the observable
	 * list in the same order.
	 */
	private void reloadItems()
	{
		form.getEntityManager().getTransaction().begin();
		// Sized to the current list so the merged copies fit without resizing.
		List<LancamentoContabilItem> merged = new ArrayList<LancamentoContabilItem>(itensList.size());
		for (LancamentoContabilItem item : itensList)
		{
			merged.add(form.getEntityManager().merge(item));
		}
		// Cleared and refilled in place, as in refresh, so the table binding keeps observing the
		// same list.
		itensList.clear();
		itensList.addAll(merged);
	}
}
