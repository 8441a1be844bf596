/*
 * A Swing panel that lists accounting entries (LancamentoContabil) in a sortable table, mirrors
 * the selected row in a read-only detail panel, and offers month, date, number and description
 * filters plus buttons to add, remove, save, reload and open the entry's items dialog. All data
 * goes through one LancamentoContabilForm, which holds the entity manager, the entry being worked
 * on, and the validate, delete and save calls. Add and remove change the observable list and mark
 * a pending operation; save then calls the form's save and reloads, while Atualizar reloads and
 * drops the change. A selection listener clears the form's current entry when another row is
 * picked, so save and openItems fall back to the selected row. The static instance field points at
 * the open panel until it is closed.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.LancamentoContabilForm;
import br.gov.pi.tce.sagres.entity.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.TipoLancamento;
import br.gov.pi.tce.sagres.entity.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Extends BasePanel, which receives the reference month and year and supplies the query builders,
 * pending-operation tracking, period check and parent-frame handling that every action here calls.
 */
@SuppressWarnings({"serial", "unchecked"})
public class LancamentoContabilFrame extends BasePanel {

	// Shared by every action. Its current entry is either one chosen by addNew, remove, save or
	// openItems, or null, in which case save and openItems use the table's selected row.
	private LancamentoContabilForm repositorio = new LancamentoContabilForm();
	private Logger logger = Logger.getLogger(LancamentoContabilFrame.class);
	// Receives the same context string and exception as the log4j logger on every failure in save.
	// The unit description is used when a unit is loaded, and an empty string otherwise.
	private MailSender errorLogger = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
	// Set at the end of construction and cleared by close and setNullLancamentoContabilFrame, so
	// it stays non-null only while a panel is open.
	public static LancamentoContabilFrame instance = null;
	// Attached only to the numeroLancamento text binding.
	private LeftPadConverter converter = new LeftPadConverter();
	private DateCellRenderer renderer;
	private javax.swing.JLabel lblTipoLancamento;
	private javax.swing.JLabel lblMovimentoContabil;
	private javax.swing.JButton btnLancamentos;
	private javax.swing.JButton btnAtualizar;
	private javax.swing.JButton btnFechar;
	private javax.swing.JButton btnNovo;
	private javax.swing.JButton btnRemover;
	private javax.swing.JButton btnSalvar;
	private javax.swing.JComboBox cmbCampoBusca;
	private javax.swing.JComboBox cmbCompetencia;
	private org.jdesktop.swingx.JXDatePicker dpDataLancamento;
	private javax.swing.JLabel lblNumeroLancamento;
	private javax.swing.JLabel lblDescricao;
	private javax.swing.JLabel lblVisualizar;
	private javax.swing.JLabel lblBuscar;
	private javax.swing.JPanel pnlDados;
	private javax.swing.JScrollPane scrollTabela;
	private javax.swing.JScrollPane scrollDescricao;
	private javax.swing.JTextArea txtDescricao;
	private javax.swing.JTextField txtBusca;
	private javax.swing.JTextField txtMensagem;
	private javax.swing.JTextField txtNumeroLancamento;
	private javax.swing.JTextField txtTipoDescricao;
	private javax.swing.JTextField txtTipoNumero;
	private javax.swing.JTextField txtMovimentoNumero;
	private javax.swing.JTextField txtMovimentoDescricao;
	// Observable list bound to the table. Every reload and filter replaces its contents with clear
	// and addAll instead of assigning a new list, so the table binding keeps tracking the same
	// object.
	private List<LancamentoContabil> lancamentos;
	private List<TipoLancamento> tiposLancamento;
	private List<TipoMovimentoContabil> tiposMovimento;
	private javax.swing.JTable table;
	private javax.swing.JLabel lblDataLancamento;
	private Query queryLancamentos;
	private Query queryTiposLancamento;
	private Query queryTiposMovimento;
	// Collects every binding made in initComponents; they become active together at the end of
	// that method.
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;

	/** Creates new form LancamentoContabilFrame */
	public LancamentoContabilFrame(JFrame jFramePai) {
		// BasePanel gets the reference month and year of the loaded unit, or 0 and 0 when no unit
		// is loaded.
		super(MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getMesReferencia().shortValue(),
				MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getAnoReferencia().shortValue());
		// Outside a GUI designer, starts a transaction on the form's entity manager before any
		// query in initComponents runs.
		if (!Beans.isDesignTime()) {
			repositorio.getEntityManager().getTransaction().begin();
		}
		// Loads the entry list and builds every component and binding; the calls below rely on the
		// table columns that exist only after this.
		initComponents();
		// Novo, Remover, Salvar and Atualizar start hidden. Their listeners are still attached, so
		// the handlers run if something shows the buttons again.
		setButtonsVisible(new JButton[] { btnNovo, btnRemover, btnSalvar, btnAtualizar }, false);
		instance = this;
		// Hands the parent frame and the form to BasePanel; close and openItems later read the
		// frame back through disposeParent and getParentFrame.
		super.bindParentFrame(jFramePai, repositorio);
		// Widths and zebra rendering need the three columns that the table binding created.
		configureColumns();
		installSelectionListener();
		preventWindowClosing();
		// Runs last because selecting the current month fires cmbCompetencia's action listener.
		// That calls onCompetenciaChanged, which rebuilds the query and reloads the list.
		fillCompetencias();
	}

	// The queries and lists come first because the table binding below needs the list object. Each
	// binding is added to bindingGroup and activated by the final bind call.
	private void initComponents() {
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
		queryLancamentos = super
				.buildQuery(
						repositorio,
						"LancamentoContabil",
						" inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil ",
						Boolean.FALSE);
		// Wrapping the results in an observable list makes the table show adds and removes to the
		// list without any extra call; a designer gets an empty list.
		lancamentos = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections
				.observableList(queryLancamentos.getResultList());
		// Both lookup lists are loaded sorted by numero when the panel is built and are not
		// reloaded by refresh.
		queryTiposLancamento = Beans.isDesignTime() ? null : repositorio.getEntityManager().createQuery(
				"Select ap from TipoLancamento ap order by numero");
		tiposLancamento = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections
				.observableList(queryTiposLancamento.getResultList());
		queryTiposMovimento = Beans.isDesignTime() ? null : repositorio.getEntityManager().createQuery(
				"Select ap from TipoMovimentoContabil ap order by numero");
		tiposMovimento = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections
				.observableList(queryTiposMovimento.getResultList());

		renderer = new DateCellRenderer();
		scrollTabela = new javax.swing.JScrollPane();
		table = new javax.swing.JTable();
		btnSalvar = new javax.swing.JButton();
		btnAtualizar = new javax.swing.JButton();
		btnNovo = new javax.swing.JButton();
		btnRemover = new javax.swing.JButton();
		btnFechar = new javax.swing.JButton();
		pnlDados = new javax.swing.JPanel();
		dpDataLancamento = new org.jdesktop.swingx.JXDatePicker();
		// Same day/month/year pattern that filter expects when a 10-character date is typed in the
		// search box.
		dpDataLancamento.setFormats(new String[] { "dd/MM/yyyy" });
		// Built through the form instead of Bindings.createAutoBinding, and added to the group
		// like the others.
		org.jdesktop.beansbinding.Binding dataBinding = this.repositorio.bindProperty(table,
				"selectedElement.dataLancamento", dpDataLancamento, "date");
		bindingGroup.addBinding(dataBinding);
		lblDataLancamento = new javax.swing.JLabel();
		lblTipoLancamento = new javax.swing.JLabel();
		lblMovimentoContabil = new javax.swing.JLabel();
		lblNumeroLancamento = new javax.swing.JLabel();
		txtNumeroLancamento = new javax.swing.JTextField();
		lblDescricao = new javax.swing.JLabel();
		scrollDescricao = new javax.swing.JScrollPane();
		txtDescricao = new javax.swing.JTextArea();
		btnLancamentos = new javax.swing.JButton();
		txtTipoDescricao = new javax.swing.JTextField();
		txtTipoNumero = new javax.swing.JTextField();
		txtMovimentoNumero = new javax.swing.JTextField();
		txtMovimentoDescricao = new javax.swing.JTextField();
		cmbCampoBusca = new javax.swing.JComboBox();
		lblVisualizar = new javax.swing.JLabel();
		txtMensagem = new javax.swing.JTextField();
		lblBuscar = new javax.swing.JLabel();
		txtBusca = new javax.swing.JTextField();
		cmbCompetencia = new javax.swing.JComboBox();

		ActionHandler formListener = new ActionHandler();

		renderer.setLabelFor(renderer);

		// With the row sorter the view order can differ from list order, which is why remove, save
		// and openItems convert view indices to model indices and addNew converts the other way.
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);

		// READ_WRITE binding over lancamentos with three columns: the date (column 0), the number
		// as a String (column 1, which the selection listener reads), and the history text. None
		// of the columns can be edited in the table.
		org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings
				.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						lancamentos, table);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataLancamento}"));
		columnBinding.setColumnName("Data");
		columnBinding.setColumnClass(Date.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
				.create("${numeroLancamento}"));
		columnBinding.setColumnName("No.");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${descricao}"));
		columnBinding.setColumnName("Histórico");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		// Single selection lets remove, save and openItems work with one getSelectedRow value.
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		scrollTabela.setViewportView(table);
		// Set after jTableBinding.bind() because the column model has no columns before that.
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);

		btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
		// F-key mnemonics are shown underlined in each HTML label.
		btnSalvar.setMnemonic(KeyEvent.VK_F12);
		btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
		btnSalvar.addActionListener(formListener);
		btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
		btnAtualizar.setMnemonic(KeyEvent.VK_F5);
		btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
		btnAtualizar.addActionListener(formListener);
		btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		btnNovo.setMnemonic(KeyEvent.VK_F7);
		btnNovo.setText("<html>Novo - <u>F7</u></html>");
		btnNovo.addActionListener(formListener);
		btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
		btnRemover.setText("Remover");
		// Remover is enabled only while a row is selected, so remove does not run with a selected
		// row of -1 through this button.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), btnRemover,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		btnRemover.addActionListener(formListener);

		btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
		btnFechar.setMnemonic(KeyEvent.VK_F4);
		btnFechar.setText("<html>Fechar - <u>F4</u></html>");
		btnFechar.addActionListener(formListener);
		pnlDados
				.setBorder(javax.swing.BorderFactory.createTitledBorder(
						javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
						"Dados do Lançamento Contábil"));
		// The picker cannot be typed into and is enabled only with a selection. Its action events
		// go to onDateChanged.
		dpDataLancamento.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), dpDataLancamento,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		dpDataLancamento.addActionListener(formListener);
		lblDataLancamento.setText("Data de Lançamento:");
		lblTipoLancamento.setText("Tipo de Lançamento:");
		lblMovimentoContabil.setText("Movimento Contábil:");
		lblNumeroLancamento.setText("No. Lançamento:");
		txtNumeroLancamento.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroLancamento}"),
				txtNumeroLancamento, org.jdesktop.beansbinding.BeanProperty.create("text"));
		// The number binding is converted both ways through the LeftPadConverter.
		binding.setConverter(converter);
		bindingGroup.addBinding(binding);
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
						org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), txtNumeroLancamento,
						org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		lblDescricao.setText("Descrição:");
		txtDescricao.setColumns(20);
		txtDescricao.setEditable(false);
		txtDescricao.setLineWrap(true);
		txtDescricao.setRows(2);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.descricao}"), txtDescricao,
				org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
						org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), txtDescricao,
						org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		scrollDescricao.setViewportView(txtDescricao);
		btnLancamentos.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png")));
		btnLancamentos.setText("Lançamentos");
		// Lançamentos is enabled only with a selection, because openItems reads the selected row
		// when the form holds no entry.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), btnLancamentos,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		btnLancamentos.addActionListener(formListener);
		txtTipoDescricao.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoLancamento.descricao}"),
				txtTipoDescricao, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		txtTipoNumero.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoLancamento.numero}"),
				txtTipoNumero, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		txtMovimentoNumero.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoMovimentoContabil.numero}"),
						txtMovimentoNumero, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		txtMovimentoDescricao.setEditable(false);
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoMovimentoContabil.descricao}"),
						txtMovimentoDescricao, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		GroupLayout jPanel1Layout = new GroupLayout(pnlDados);
		pnlDados.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(GroupLayout.Alignment.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(jPanel1Layout
												.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(scrollDescricao, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, 783, Short.MAX_VALUE)
												.addGroup(GroupLayout.Alignment.LEADING,
														jPanel1Layout
																.createSequentialGroup()
																.addGroup(jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING, false)
																		.addComponent(lblDescricao,
																				GroupLayout.Alignment.LEADING)
																		.addGroup(GroupLayout.Alignment.LEADING,
																				jPanel1Layout
																						.createSequentialGroup()
																						.addGroup(jPanel1Layout
																								.createParallelGroup(
																										GroupLayout.Alignment.LEADING)
																								.addComponent(lblDataLancamento)
																								.addComponent(lblTipoLancamento))
																						.addPreferredGap(
																								LayoutStyle.ComponentPlacement.RELATED)
																						.addGroup(jPanel1Layout
																								.createParallelGroup(
																										GroupLayout.Alignment.LEADING)
																								.addGroup(jPanel1Layout
																										.createSequentialGroup()
																										.addComponent(txtTipoNumero,
																												GroupLayout.PREFERRED_SIZE,
																												28,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(txtTipoDescricao,
																												GroupLayout.DEFAULT_SIZE,
																												76,
																												Short.MAX_VALUE))
																								.addComponent(dpDataLancamento,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE))))
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(jPanel1Layout
																		.createParallelGroup(GroupLayout.Alignment.TRAILING)
																		.addComponent(lblNumeroLancamento)
																		.addComponent(lblMovimentoContabil))
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(jPanel1Layout
																		.createParallelGroup(GroupLayout.Alignment.LEADING)
																		.addGroup(jPanel1Layout
																				.createSequentialGroup()
																				.addComponent(txtNumeroLancamento,
																						GroupLayout.DEFAULT_SIZE,
																						303, Short.MAX_VALUE)
																				.addPreferredGap(
																						LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(btnLancamentos,
																						GroupLayout.PREFERRED_SIZE,
																						151,
																						GroupLayout.PREFERRED_SIZE))
																		.addGroup(jPanel1Layout
																				.createSequentialGroup()
																				.addComponent(txtMovimentoNumero,
																						GroupLayout.PREFERRED_SIZE,
																						28,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						LayoutStyle.ComponentPlacement.UNRELATED)
																				.addComponent(txtMovimentoDescricao,
																						GroupLayout.DEFAULT_SIZE,
																						422, Short.MAX_VALUE)))))
										.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addGroup(jPanel1Layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblDataLancamento)
								.addComponent(lblNumeroLancamento)
								.addComponent(txtNumeroLancamento, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(btnLancamentos)
								.addComponent(dpDataLancamento, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblTipoLancamento)
								.addComponent(lblMovimentoContabil)
								.addComponent(txtTipoNumero, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(txtTipoDescricao, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(txtMovimentoNumero, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(txtMovimentoDescricao, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addGap(8, 8, 8)
						.addComponent(lblDescricao).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(scrollDescricao, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(26, Short.MAX_VALUE)));

		// Placeholder model, replaced by fillCompetencias after construction.
		cmbCompetencia.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Todos" }));
		cmbCompetencia.addActionListener(formListener);
		lblVisualizar.setFont(new java.awt.Font("Dialog", 1, 15));
		lblVisualizar.setText("Visualizar:");
		txtMensagem.setEditable(false);
		txtMensagem.setForeground(new java.awt.Color(255, 0, 0));
		lblBuscar.setFont(new java.awt.Font("Dialog", 1, 15));
		lblBuscar.setText("Buscar:");
		// Search runs on key release, so each keystroke may run a query.
		txtBusca.addKeyListener(formListener);
		// The order matters: filter reads index 0 as date, 1 as number and anything else as
		// description.
		cmbCampoBusca
				.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Data", "Número", "Descrição" }));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
								.addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
								.addComponent(pnlDados, GroupLayout.Alignment.TRAILING,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup()
												.addComponent(btnNovo, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnRemover)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnFechar, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGroup(layout
										.createSequentialGroup()
										.addComponent(lblVisualizar)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblBuscar)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cmbCampoBusca, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(txtBusca, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)))
						.addContainerGap()));
		// Gives the four action buttons the same width.
		layout.linkSize(SwingConstants.HORIZONTAL,
				new Component[] { btnAtualizar, btnNovo, btnRemover, btnSalvar });
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(scrollTabela, GroupLayout.PREFERRED_SIZE, 199,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(lblVisualizar)
								.addComponent(lblBuscar)
								.addComponent(cmbCampoBusca, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(txtBusca, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(pnlDados, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(btnFechar, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(btnRemover)
								.addComponent(btnNovo, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addContainerGap(17, Short.MAX_VALUE)));

		// Activates every binding in the group; the table binding was already bound earlier so the
		// column model existed for the renderer.
		bindingGroup.bind();
	}

	// A single listener for all buttons, the date picker, the month combo and the search field,
	// dispatching on event source to the frame's private methods.
	private class ActionHandler implements java.awt.event.ActionListener, java.awt.event.KeyListener {
		ActionHandler() {
		}

		public void actionPerformed(java.awt.event.ActionEvent evt) {
			if (evt.getSource() == btnSalvar) {
				LancamentoContabilFrame.this.save(evt);
			} else if (evt.getSource() == btnAtualizar) {
				LancamentoContabilFrame.this.refresh(evt);
			} else if (evt.getSource() == btnNovo) {
				LancamentoContabilFrame.this.addNew(evt);
			} else if (evt.getSource() == btnRemover) {
				LancamentoContabilFrame.this.remove(evt);
			} else if (evt.getSource() == btnFechar) {
				LancamentoContabilFrame.this.close(evt);
			} else if (evt.getSource() == dpDataLancamento) {
				LancamentoContabilFrame.this.onDateChanged(evt);
			} else if (evt.getSource() == btnLancamentos) {
				LancamentoContabilFrame.this.openItems(evt);
			} else if (evt.getSource() == cmbCompetencia) {
				LancamentoContabilFrame.this.onCompetenciaChanged(evt);
			}
		}

		/**
		 * Only key release is used; press and typed are no-ops.
		 */
		public void keyPressed(java.awt.event.KeyEvent evt) {
		}

		public void keyReleased(java.awt.event.KeyEvent evt) {
			if (evt.getSource() == txtBusca) {
				LancamentoContabilFrame.this.filter(evt);
			}
		}

		public void keyTyped(java.awt.event.KeyEvent evt) {
		}
	}

	// Reloads the list from queryLancamentos unless confirmCancelPending reports that the user
	// kept a pending change. Save and onCompetenciaChanged call it with a null event.
	private void refresh(java.awt.event.ActionEvent evt) {
		if (!super.confirmCancelPending()) {
			return;
		}
		// The form's getRefreshedList runs the current query. The list's contents are then swapped
		// in place for the table binding.
		Collection data = repositorio.getRefreshedList(queryLancamentos);
		lancamentos.clear();
		lancamentos.addAll(data);
		// Clearing the flag makes this reload the point where unsaved add or remove changes are
		// dropped.
		super.setPendingOperation(Boolean.FALSE);
		txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	// Marks the selected entry for deletion in the form and drops it from the table. The change is
	// committed only by save, and Atualizar restores it by reloading.
	private void remove(java.awt.event.ActionEvent evt) {
		if (isOutOfCompetencia()) {
			return;
		}

		if (!super.confirmCancelPending()) {
			return;
		}
		// The selected row is a view index and must be converted for the list. Example: with the
		// table sorted by date descending, view row 0 may be list index 4.
		LancamentoContabil entity = lancamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
		repositorio.setLancamentoContabil(entity);
		// Deletes through the form first, then takes the same object out of the observable list so
		// the row disappears.
		repositorio.delete();
		lancamentos.remove(entity);
		super.setPendingOperation(Boolean.TRUE);
		txtMensagem
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	// Appends a new entry with the form's defaults, selects it and scrolls to it, leaving it
	// pending until save.
	private void addNew(java.awt.event.ActionEvent evt) {
		if (isOutOfCompetencia()) {
			return;
		}

		if (!confirmCancelPending()) {
			return;
		}
		// The new entity becomes the form's current entry, so save and openItems use it even
		// though it has no id yet.
		repositorio.setLancamentoContabil(new LancamentoContabil());
		repositorio.initDefaults();
		lancamentos.add(repositorio.getLancamentoContabil());
		// The new entry is at list index size-1, for example 5 after five loaded rows. The sorter
		// may show it at another view row, so the index is converted before selecting.
		int row = table.convertRowIndexToView(lancamentos.size() - 1);
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
		super.setPendingOperation(Boolean.TRUE);
		txtMensagem
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	// Takes the form's current entry, or the selected row when there is none, validates it and
	// saves through the form. Every path except a validation failure ends by clearing the pending
	// flag, reloading and writing a message.
	private void save(java.awt.event.ActionEvent evt) {
		if (isOutOfCompetencia()) {
			return;
		}
		try {
			// A null current entry means the selection listener cleared it, or nothing was set, so
			// the selected row is saved instead.
			if (repositorio.getLancamentoContabil() == null) {
				LancamentoContabil entity = lancamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
				repositorio.setLancamentoContabil(entity);
			}
			// validate returns null when the entry is acceptable, and otherwise the text shown to
			// the user. In that case the method stops with the pending flag unchanged.
			String erros = repositorio.validate();
			if (erros != null) {
				JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}
			repositorio.save();
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			txtMensagem.setText("Transação concluída com sucesso.");
		} catch (RollbackException rex) {
			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			errorLogger.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			// Merges the listed entries back before the reload, using a new transaction started in
			// mergeEntities.
			mergeEntities();
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			txtMensagem.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException cve) {
			// Shows the duplicate-record message only when the persistence error's direct cause is
			// Hibernate's ConstraintViolationException; other causes get only the status-bar
			// message.
			if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
				JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
						"Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			}
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
			errorLogger.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
			txtMensagem.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			super.setPendingOperation(Boolean.FALSE);
			refresh(null);
			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorLogger.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			txtMensagem.setText("Não foi possível efetivar operação.");
		}
	}

	// Clears the static instance and disposes the parent frame only when confirmCancelPending
	// allows it. Otherwise the panel stays open unchanged.
	private void close(java.awt.event.ActionEvent evt) {
		if (super.confirmCancelPending()) {
			instance = null;
			super.disposeParent();
		}
	}

	// Puts a new DateCellRenderer on the date column each time the picker fires an action.
	private void onDateChanged(ActionEvent evt) {
		table.getColumnModel().getColumn(0).setCellRenderer(new DateCellRenderer());
	}

	// Rebuilds queryLancamentos for the chosen month or for all months, then reloads through
	// refresh, which can still be cancelled by the pending-change prompt.
	private void onCompetenciaChanged(ActionEvent evt) {
		if (cmbCompetencia.getSelectedIndex() > 0) {
			month = (short) cmbCompetencia.getSelectedIndex();
			queryLancamentos = super
					.buildQuery(
							repositorio,
							"LancamentoContabil",
							" inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil",
							Boolean.FALSE);
		} else {
			queryLancamentos = super
					.buildQuery(
							repositorio,
							"LancamentoContabil",
							" inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil",
							Boolean.TRUE);
		}

		refresh(null);
	}

	// Opens the items dialog for the current or selected entry, saving it first when it has no id
	// yet.
	private void openItems(ActionEvent evt) {
		LancamentoContabil entity = null;
		// Same fallback as save: with no current entry the selected row is converted to its list
		// index and becomes current.
		if (repositorio.getLancamentoContabil() == null) {
			entity = lancamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
			repositorio.setLancamentoContabil(entity);
		} else {
			entity = repositorio.getLancamentoContabil();
		}

		// A null id means the entry was never persisted, so the items dialog cannot be opened
		// before a successful save.
		if (repositorio.getLancamentoContabil().getIdLancamentoContabil() == null) {
			save(null);
			// Stops when save did not leave a persisted current entry, for example after a
			// validation message or a caught failure.
			if (repositorio.getLancamentoContabil() == null
					|| repositorio.getLancamentoContabil().getIdLancamentoContabil() == null) {
				return;
			}
		} else {
			// Already persisted: the entry resolved above is put back in the form.
			repositorio.setLancamentoContabil(entity);
		}
		// A new frame that ignores its close button and carries the application icon is passed to
		// the dialog together with the panel's parent frame.
		JFrame parent = new JFrame();
		parent.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		parent.setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
		// The dialog works on the form's current entry, which may be the one just saved.
		LancamentoItensDialog dialog = new LancamentoItensDialog(repositorio.getLancamentoContabil(),
				super.getParentFrame(), parent, true);
		dialog.setUndecorated(true);
		dialog.setTitle("Cadastro de Itens do Lançamento Contábil - Sagres 2010");
		dialog.setVisible(true);
	}

	// Rebuilds the list from a filtered query based on the search text and the chosen field. An
	// empty or blank box runs the query with an empty condition and no parameter.
	private void filter(java.awt.event.KeyEvent evt) {
		String condicao = "";
		// value bound to the :busca parameter of the text conditions
		String busca = null;
		// The blank check trims, but the number and description patterns below use the untrimmed
		// text.
		if (!txtBusca.getText().trim().equals("")) {
			if (cmbCampoBusca.getSelectedIndex() == 0) {
				// A date search waits for at least 10 characters, the length of a dd/MM/yyyy date.
				// "05/03/201" has 9 and leaves the list as it was, while "05/03/2010" runs the
				// query.
				if (txtBusca.getText().trim().length() < 10) {
					return;
				}
				Date data = DateUtils.parseDate(txtBusca.getText());
				Query q = super
						.buildFilteredQuery(
								repositorio,
								"LancamentoContabil",
								" inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil ",
								" entity.dataLancamento between :dataInicial and :dataFinal ", Boolean.FALSE);
				// The range runs from the start to the end of the parsed day, so entries at any
				// time on that day match.
				q.setParameter("dataInicial", DateUtils.startOfDay(data));
				q.setParameter("dataFinal", DateUtils.endOfDay(data));
				java.util.List<LancamentoContabil> lista = q.getResultList();
				lancamentos.clear();
				lancamentos.addAll(lista);
				return;
			} else if (cmbCampoBusca.getSelectedIndex() == 1) {
				// Number search is a prefix match: typing "12" binds "12%".
				condicao = " entity.numeroLancamento like :busca ";
				busca = txtBusca.getText() + "%";
			} else {
				condicao = " entity.descricao like :busca ";
				// Description search matches anywhere in the text: typing "obra" binds "%obra%".
				busca = "%" + txtBusca.getText() + "%";
			}
		}
		// The condition text is fixed in code and the user's text goes in only as a bound
		// parameter.
		Query consulta = super
				.buildFilteredQuery(
						repositorio,
						"LancamentoContabil",
						" inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil ",
						condicao, Boolean.FALSE);
		if (busca != null) {
			consulta.setParameter("busca", busca);
		}
		java.util.List<LancamentoContabil> lista = consulta.getResultList();
		lancamentos.clear();
		lancamentos.addAll(lista);
	}

	// Preferred widths for date, number and history, then zebra striping on every column.
	private void configureColumns() {
		table.getColumnModel().getColumn(0).setPreferredWidth(90);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
		table.getColumnModel().getColumn(2).setPreferredWidth(540);
		ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
		mesclar.applyToAllColumns();
	}

	// Keeps the form's current entry in step with the table. When the user picks a row whose
	// number differs from the held entry's number, the entry is cleared so save and openItems fall
	// back to the selected row.
	public void installSelectionListener() {
		// Get the row selection model from the table
		ListSelectionModel rowSM = table.getSelectionModel();
		// Listen for changes in the selection
		rowSM.addListSelectionListener(new ListSelectionListener() {
			// Only the final event of a selection gesture is handled.
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// getValueAt and getSelectedRow both use view indices, so no model conversion
					// is needed here. Column 1 holds the number as a String.
					String numLancamento = (String) LancamentoContabilFrame.this.table.getValueAt(
							LancamentoContabilFrame.this.table.getSelectedRow(), 1);
					// The held entry is cleared only when it exists, has a number, and that number
					// differs from the row's. An entry with a null number, or the same number, is
					// kept.
					if (LancamentoContabilFrame.this.repositorio.getLancamentoContabil() != null
							&& LancamentoContabilFrame.this.repositorio.getLancamentoContabil()
									.getNumeroLancamento() != null
							&& !LancamentoContabilFrame.this.repositorio.getLancamentoContabil()
									.getNumeroLancamento().equals(numLancamento)) {
						LancamentoContabilFrame.this.repositorio.setLancamentoContabil(null);
					}
				}
			}
		});
	}

	// Exposes BasePanel's parent frame to callers outside this class.
	public JFrame getParentFrame2() {
		return super.getParentFrame();
	}

	private void fillCompetencias() {
		DefaultComboBoxModel dcb = new DefaultComboBoxModel();
		dcb.addElement("Todos");
		String atual = "";
		for (int i = 1; i < 13; i++) {
			String competencia = "";
			// Months below 10 get a leading zero: i=3 gives "03/" plus the year, and i=11 gives
			// "11/" plus the year.
			if (i < 10) {
				competencia = "0" + i + "/" + MainWindow.unidadeGestora.getAnoReferencia();
			} else {
				competencia = i + "/" + MainWindow.unidadeGestora.getAnoReferencia();
			}
			dcb.addElement(competencia);
			if (i == MainWindow.unidadeGestora.getMesReferencia().intValue()) {
				atual = competencia;
			}
		}
		cmbCompetencia.setModel(dcb);
		// Selecting this item fires the combo's action event, which reloads the list for that
		// month through onCompetenciaChanged.
		cmbCompetencia.setSelectedItem(atual);
	}

	// Returns true, after showing an error dialog, when BasePanel reports that the unit's
	// reference year and month differ from the panel's period. remove, addNew and save return
	// early in that case.
	private boolean isOutOfCompetencia() {
		boolean output = super.isDifferentPeriod(MainWindow.unidadeGestora.getAnoReferencia().shortValue(),
				MainWindow.unidadeGestora.getMesReferencia().shortValue());
		if (output) {
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Você está fora da competência atual e não pode inserir registros.",
							"Fora da competência", JOptionPane.ERROR_MESSAGE);
		}
		return output;
	}

	// After a failed commit, opens a new transaction and merges every listed entry, replacing the
	// list's contents in the same order with the objects merge returns.
	private void mergeEntities() {
		repositorio.getEntityManager().getTransaction().begin();
		// Built as a separate list because the observable list cannot be cleared while it is still
		// being iterated.
		List<LancamentoContabil> merged = new ArrayList<LancamentoContabil>(lancamentos.size());
		for (LancamentoContabil lancamento : lancamentos) {
			merged.add(repositorio.getEntityManager().merge(lancamento));
		}
		lancamentos.clear();
		lancamentos.addAll(merged);
	}
	// Clears the static instance without disposing anything, for callers that close the panel some
	// other way.
	public void setNullLancamentoContabilFrame() { instance = null; }
}
