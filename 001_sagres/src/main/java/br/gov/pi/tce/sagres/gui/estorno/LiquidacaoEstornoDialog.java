/*
 * Shows the liquidation reversals (LiquidacaoEstorno) of one Empenho in a sortable table and lets
 * the user add, remove and save them through a LiquidacaoEstornoForm facade. The constructor opens
 * a transaction on the facade's entity manager, then loads the reversals with a JPQL query into an
 * observable list that a JTable binding tracks; the detail fields are bound to the table's
 * selected element rather than to the facade. Novo and Remover change the list and the facade and
 * mark an operation as pending, Salvar validates and saves and then reloads, and Atualizar reloads
 * and discards whatever is pending. The facade's current reversal is shared state: Novo, Remover
 * and Salvar set it, and the selection listener clears it when another saved row is chosen. The
 * static instance field refers to the open dialog and is cleared when it is closed through Fechar
 * or when the parent frame is closing.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.LiquidacaoEstornoForm;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

public class LiquidacaoEstornoDialog extends BaseDialog {

	/** facade de acesso aos dados do banco */
	private LiquidacaoEstornoForm facade = new LiquidacaoEstornoForm();

	private Logger logger = Logger.getLogger(LiquidacaoEstornoDialog.class);

	/**
	 * Built when the field is initialised, so MainWindow.unidadeGestora must already be non-null
	 * when the dialog is constructed. onSalvar uses it to report each persistence failure it
	 * catches.
	 */
	private MailSender errorHandler = new MailSender(MainWindow.unidadeGestora
			.getDescricao());

	/**
	 * Set as the converter on the binding between valorEstorno and the text of valorEstornoField.
	 */
	private DecimalSeparatorConverter valueConverter = new DecimalSeparatorConverter();

	/**
	 * The required, non-null empenho whose reversals are listed. It fixes the query's filter, and
	 * onNovo hands it to the facade for each new reversal.
	 */
	private Empenho empenho;

	/**
	 * Set to this at the end of the constructor. onFechar clears it, and so does the parent
	 * frame's windowClosing listener.
	 */
	public static LiquidacaoEstornoDialog instance = null;

	private CashCellRenderer cashRenderer;

	private DateCellRenderer dateRenderer;

	private JLabel numeroEstornoLabel;

	private JButton atualizarButton;

	private JButton fecharButton;

	private JButton novoButton;

	private JButton removerButton;

	private JButton salvarButton;

	private JXDatePicker dataPicker;

	private JLabel valorLabel;

	private JLabel dataLabel;

	private JLabel descricaoLabel;

	private JLabel empenhoLabel;

	private JPanel dadosPanel;

	private JPanel buttonPanel;

	private JScrollPane tableScrollPane;

	private JScrollPane descricaoScrollPane;

	private JTextArea descricaoArea;

	private JTextField empenhoField;

	private JTextField mensagemField;

	private JTextField numeroEstornoField;

	private JTextField valorEstornoField;

	/**
	 * Observable list backing the table binding, indexed in model order. Handlers change it in
	 * place with add, remove, clear and addAll, so the table stays bound to this same instance.
	 */
	private java.util.List<LiquidacaoEstorno> liquidacoes;

	private JTable table;

	/**
	 * Kept so that onAtualizar can run it again through getRefreshedList. It is null at design
	 * time.
	 */
	private Query query;

	private BindingGroup bindingGroup;

	/**
	 * Construtor da tela.
	 * 
	 * @param jFramePai
	 *            frame principal
	 */
	public LiquidacaoEstornoDialog(Empenho emp, JFrame jFramePai,
			java.awt.Frame parent, boolean modal) {
		// Everything after the null check relies on empenho, because initComponents builds the
		// query from empenho.getIdEmpenhos().
		super(parent, modal);
		if (emp == null) {
			throw new IllegalArgumentException(
					"O empenho não pode ser nulo.");
		}
		empenho = emp;
		// The transaction is begun before initComponents runs the query, and so before any handler
		// uses the entity manager.
		facade.getEntityManager().getTransaction().begin();
		// Must run before the calls that follow, since they all use the table and buttons created
		// here.
		initComponents();
		// Passes novo, remover, salvar and atualizar to BaseDialog with false, so Fechar is the
		// only button this constructor leaves out of that call.
		setButtonsVisible(
				new JButton[] { novoButton, removerButton, salvarButton,
						atualizarButton }, false);
		instance = this;
		super.bindParentFrame(jFramePai, facade);
		configureColumns();
		setupLayout();
		// Runs last because it registers on getParentFrame(), after bindParentFrame has received
		// jFramePai.
		addWindowCloseListener();
	}

	/**
	 * Inicializa os componentes da tela
	 */
	private void initComponents() {
		bindingGroup = new BindingGroup();

		// The id is concatenated into the JPQL. The inner join fetch loads each reversal's empenho
		// together with it, so the Empenho column and the empenho.numeroEmpenho binding can read
		// it. At design time the entity manager is not touched at all.
		query = Beans
				.isDesignTime() ? null
				: facade
						.getEntityManager()
						.createQuery(
								"SELECT g FROM LiquidacaoEstorno g inner join fetch g.empenho WHERE g.empenho.idEmpenhos = "
										+ empenho.getIdEmpenhos());
		// The result list is wrapped with ObservableCollections so that the table binding sees
		// rows added or removed later. The raw cast adapts the wrapper to the declared element
		// type.
		liquidacoes = Beans
				.isDesignTime() ? Collections.emptyList()
				: (java.util.List) ObservableCollections
						.observableList(query.getResultList());
		dateRenderer = new DateCellRenderer();
		cashRenderer = new CashCellRenderer();
		tableScrollPane = new JScrollPane();
		table = new JTable();
		dadosPanel = new JPanel();
		empenhoField = new JTextField();
		valorLabel = new JLabel();
		valorEstornoField = new JTextField();
		numeroEstornoLabel = new JLabel();
		numeroEstornoField = new JTextField();
		empenhoLabel = new JLabel();
		descricaoLabel = new JLabel();
		dataLabel = new JLabel();
		dataPicker = new JXDatePicker();
		descricaoScrollPane = new JScrollPane();
		descricaoArea = new JTextArea();
		mensagemField = new JTextField();
		buttonPanel = new JPanel();
		salvarButton = new JButton();
		removerButton = new JButton();
		fecharButton = new JButton();
		novoButton = new JButton();
		atualizarButton = new JButton();

		dateRenderer.setText("dateCellRenderer1");

		cashRenderer.setText("cashCellRenderer1");

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// With a row sorter, view rows can differ from model rows once the user sorts. That is why
		// onRemover and onSalvar convert the selected row before indexing liquidacoes.
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);

		// Columns follow the order of addColumnBinding: 0 numeroEstorno, 1 dataEstorno, 2 empenho,
		// 3 valorEstorno. Code elsewhere addresses columns by these indices, including the
		// renderers, configureColumns and the selection listener that reads column 0.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, liquidacoes, table);
		JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(ELProperty.create("${numeroEstorno}"));
		columnBinding.setColumnName("No. Estorno");
		// Declared as String, and the selection listener casts column 0 values to String.
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${dataEstorno}"));
		columnBinding.setColumnName("Data");
		columnBinding.setColumnClass(java.util.Date.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${empenho}"));
		columnBinding.setColumnName("Empenho");
		columnBinding.setColumnClass(br.gov.pi.tce.sagres.entity.Empenho.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${valorEstorno}"));
		columnBinding.setColumnName("Valor Estorno");
		columnBinding.setColumnClass(java.math.BigDecimal.class);
		columnBinding.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		// Bound here, ahead of the group bind near the end, so that getColumn(1) and getColumn(3)
		// below find the bound columns.
		jTableBinding.bind();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableScrollPane.setViewportView(table);
		table.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
		table.getColumnModel().getColumn(3).setCellRenderer(cashRenderer);

		dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(new java.awt.Color(0, 0, 0)),
				"Dados do Estorno da Liquidação"));

		empenhoField.setEditable(false);

		// Each detail field follows the selected row through the table's selectedElement, so
		// choosing a row shows that row's reversal without going through the facade.
		Binding binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty
						.create("${selectedElement.empenho.numeroEmpenho}"),
				empenhoField, BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		valorLabel.setText("Valor: R$");

		valorEstornoField.setEditable(false);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.valorEstorno}"),
				valorEstornoField, BeanProperty.create("text"));
		// The converter sits between the BigDecimal value and the field's text.
		binding.setConverter(valueConverter);
		bindingGroup.addBinding(binding);
		// The enabled binding disables the field whenever no row is selected. The same pattern is
		// repeated for the number, date and description fields.
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty
						.create("${selectedElement != null}"),
				valorEstornoField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		// Each key release installs a new cash renderer on column 3 by way of onValorKeyReleased.
		valorEstornoField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				onValorKeyReleased(evt);
			}
		});

		numeroEstornoLabel.setText("No. Estorno:");
		numeroEstornoField.setEditable(false);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.numeroEstorno}"),
				numeroEstornoField, BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty
						.create("${selectedElement != null}"),
				numeroEstornoField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		descricaoLabel.setText("Descrição:");

		dataLabel.setText("Data:");

		empenhoLabel.setText("Empenho:");

		// The picker shows and parses dates as day/month/four-digit year.
		dataPicker.setFormats(new String[] { "dd/MM/yyyy" });
		dataPicker.setEditable(false);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty
						.create("${selectedElement.dataEstorno}"), dataPicker,
				BeanProperty.create("date"));
		bindingGroup.addBinding(binding);
		binding = Bindings
				.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
						table, ELProperty
								.create("${selectedElement != null}"),
						dataPicker, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		// Each action on the picker installs a new date renderer on column 1 by way of
		// onDataChanged.
		dataPicker.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDataChanged(evt);
			}
		});

		descricaoArea.setColumns(20);
		descricaoArea.setEditable(false);
		descricaoArea.setLineWrap(true);
		descricaoArea.setRows(5);
		descricaoArea.setWrapStyleWord(true);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.descricao}"),
				descricaoArea, BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty
						.create("${selectedElement != null}"), descricaoArea,
				BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		descricaoScrollPane.setViewportView(descricaoArea);

		GroupLayout jPanel1Layout = new GroupLayout(
				dadosPanel);
		dadosPanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(descricaoLabel)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(empenhoLabel)
														.addComponent(dataLabel)))
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(
												descricaoScrollPane,
												GroupLayout.DEFAULT_SIZE,
												716, Short.MAX_VALUE)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												jPanel1Layout
														.createSequentialGroup()
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING)
																		.addComponent(
																				dataPicker,
																				GroupLayout.Alignment.LEADING,
																				GroupLayout.DEFAULT_SIZE,
																				352,
																				Short.MAX_VALUE)
																		.addComponent(
																				empenhoField,
																				GroupLayout.DEFAULT_SIZE,
																				352,
																				Short.MAX_VALUE))
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																numeroEstornoLabel)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																numeroEstornoField,
																GroupLayout.PREFERRED_SIZE,
																115,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(valorLabel)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																valorEstornoField,
																GroupLayout.PREFERRED_SIZE,
																128,
																GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
										.addComponent(
												valorEstornoField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(valorLabel).addComponent(empenhoLabel).addComponent(
												empenhoField,
												GroupLayout.DEFAULT_SIZE,
												24, Short.MAX_VALUE).addComponent(
												numeroEstornoLabel).addComponent(
												numeroEstornoField))
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
										.addComponent(dataLabel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addComponent(dataPicker,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(descricaoLabel)
										.addComponent(descricaoScrollPane,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));

		// A read-only status line in red. Every handler writes its next-step hint or its result
		// here.
		mensagemField.setEditable(false);
		mensagemField.setForeground(new java.awt.Color(255, 0, 0));

		// With AbsoluteLayout each button has a fixed x, y and width, given in the order x, y,
		// width, height; a height of -1 keeps the preferred height. For example, salvar sits at x
		// 515 with width 134, just left of fechar at x 655.
		buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/salvar.png"))); // NOI18N
		salvarButton.setMnemonic(KeyEvent.VK_F12);
		salvarButton.setText("<html>Salvar- <u>F12</u></html>");
		salvarButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSalvar(evt);
			}
		});
		buttonPanel.add(salvarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(515, 11, 134, -1));

		removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/remover.png"))); // NOI18N
		removerButton.setText("Remover");
		removerButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onRemover(evt);
			}
		});
		buttonPanel.add(removerButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(165, 11, 114, -1));

		fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/sair.png"))); // NOI18N
		fecharButton.setMnemonic(KeyEvent.VK_F4);
		fecharButton.setText("<html>Fechar - <u>F4</u></html>");
		fecharButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onFechar(evt);
			}
		});
		buttonPanel.add(fecharButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(655, 11, 135, -1));

		novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/novo.png"))); // NOI18N
		novoButton.setMnemonic(KeyEvent.VK_F7);
		novoButton.setText("<html>Novo - <u>F7</u></html>");
		novoButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNovo(evt);
			}
		});
		buttonPanel.add(novoButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, 145, -1));

		atualizarButton.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/atualizar.png"))); // NOI18N
		atualizarButton.setMnemonic(KeyEvent.VK_F5);
		atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
		atualizarButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAtualizar(evt);
			}
		});
		buttonPanel.add(atualizarButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(289, 11, 220, -1));

		GroupLayout layout = new GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								layout.createSequentialGroup().addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																tableScrollPane,
																GroupLayout.DEFAULT_SIZE,
																800,
																Short.MAX_VALUE)
														.addComponent(
																dadosPanel,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																mensagemField,
																GroupLayout.DEFAULT_SIZE,
																800,
																Short.MAX_VALUE)
														.addComponent(
																buttonPanel,
																GroupLayout.PREFERRED_SIZE,
																800,
																Short.MAX_VALUE))
										.addContainerGap()));

		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								layout.createSequentialGroup().addContainerGap()
										.addComponent(tableScrollPane,
												GroupLayout.PREFERRED_SIZE,
												127,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												mensagemField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												dadosPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												17, Short.MAX_VALUE)
										.addComponent(
												buttonPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		// Activates the detail-field bindings added above, now that every component exists.
		bindingGroup.bind();

		pack();
		// Centres the packed dialog. For example, a 1280x1024 screen and an 840x500 dialog give a
		// location of (220, 262).
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dialogSize = getSize();
		setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
	}

	/**
	 * Método chamado pelo botão 'Novo'
	 * 
	 * @param evt
	 *            informaçes do evento
	 */
	private void onNovo(java.awt.event.ActionEvent evt) {
		// confirmCancelPending comes from BaseDialog; when it returns false, nothing is changed.
		if (!confirmCancelPending()) {
			return;
		}
		// A fresh reversal becomes the facade's current entity, and the facade also receives this
		// dialog's empenho.
		this.facade.setLiquidacaoEstorno(new LiquidacaoEstorno());
		facade.setEmpenho(empenho);
		// Appending to the observable list adds a table row at the end of the model. With 3
		// reversals already listed, row becomes 3.
		liquidacoes.add(facade.getLiquidacaoEstorno());
		int row = liquidacoes.size() - 1;
		// Selecting the new row fires the selection listener. The new entity's numeroEstorno is
		// null, so the listener keeps it in the facade.
		table.setRowSelectionInterval(row, row);
		table
				.scrollRectToVisible(table.getCellRect(row, 0,
						Boolean.TRUE.booleanValue()));
		// Marks the dialog as pending until Salvar or Atualizar clears the flag.
		setPendingOperation(Boolean.TRUE.booleanValue());
		mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Método chamado pelo botão 'Remover'
	 * 
	 * @param evt
	 *            informaçes do evento
	 */
	private void onRemover(java.awt.event.ActionEvent evt) {
		if (!super.confirmCancelPending()) {
			return;
		}
		// Expects a selected row, because getSelectedRow returns -1 when none is selected. The
		// view index is converted because the table may be sorted.
		LiquidacaoEstorno entity = liquidacoes
				.get(table.convertRowIndexToModel(table.getSelectedRow()));
		facade.setLiquidacaoEstorno(entity);
		// The entity is handed to facade.delete before it leaves the list. The status text tells
		// the user the removal takes effect on Salvar and can be cancelled with Atualizar.
		facade.delete();
		liquidacoes.remove(entity);
		setPendingOperation(Boolean.TRUE.booleanValue());
		mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * Método chamado pelo botão 'Atualizar'
	 * 
	 * @param evt
	 *            informaçes do evento
	 */
	private void onAtualizar(java.awt.event.ActionEvent evt) {
		if (!super.confirmCancelPending()) {
			return;
		}
		// The list is refilled with clear and addAll instead of being replaced, so the table
		// binding keeps observing the same list.
		Collection data = facade.getRefreshedList(query);
		liquidacoes.clear();
		liquidacoes.addAll(data);
		// Clears the pending flag that Novo and Remover set.
		setPendingOperation(Boolean.FALSE.booleanValue());
		mensagemField
				.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Método chamado pelo botão 'Salvar'
	 * 
	 * @param evt
	 *            informaçes do evento
	 */
	private void onSalvar(java.awt.event.ActionEvent evt) {
		try {
			// The facade may have no current reversal, either because none was set or because the
			// selection listener cleared it. In that case the reversal of the selected row is
			// used.
			if (facade.getLiquidacaoEstorno() == null) {
				LiquidacaoEstorno entity = liquidacoes
						.get(table.convertRowIndexToModel(table
								.getSelectedRow()));
				facade.setLiquidacaoEstorno(entity);
			}
			String erros = facade.validate();
			// A non-null result is treated as error text. The dialog returns early and keeps the
			// pending state, so the user can correct the data and save again.
			if (erros != null) {
				javax.swing.JOptionPane.showMessageDialog(this, erros,
						"Dados incorretos",
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			facade.save();
			// The flag is cleared before calling onAtualizar, which starts with its own
			// confirmCancelPending check. The success text is written after the reload because
			// onAtualizar overwrites the status line.
			setPendingOperation(Boolean.FALSE.booleanValue());
			onAtualizar(null);
			mensagemField
					.setText("Transação concluída com sucesso.");
		} catch (RollbackException rex) {
			logger
					.error(
							this.getClass().getName()
									+ " - metodo jBtSalvarActionPerformed",
							rex);
			errorHandler
					.onError(
							this.getClass().getName()
									+ " - metodo jBtSalvarActionPerformed",
							rex);
			// Starts a new transaction and swaps the list contents for managed copies before the
			// reload.
			mergeLiquidacoes();
			setPendingOperation(Boolean.FALSE.booleanValue());
			onAtualizar(null);
			mensagemField.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException cve) {
			// Only a cause whose class is exactly Hibernate's ConstraintViolationException shows
			// the duplicate warning. Subclasses and deeper causes do not match, but they still
			// follow the rest of this path.
			if (cve.getCause() != null && cve.getCause().getClass().equals(
					ConstraintViolationException.class)) {
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"Atenção! Você está duplicando um registro já cadastrado.",
								"Duplicação não permitida...",
								javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			// Every failure path clears the pending flag and reloads, so the table shows the
			// stored data again.
			setPendingOperation(Boolean.FALSE.booleanValue());
			onAtualizar(null);
			logger.error(this.getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", cve);
			errorHandler.onError(this.getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", cve);
			mensagemField.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			setPendingOperation(Boolean.FALSE.booleanValue());
			onAtualizar(null);
			logger.error(this.getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			errorHandler.onError(this.getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Método chamado pelo botão 'Fechar'
	 * 
	 * @param evt
	 *            informações do evento
	 */
	private void onFechar(java.awt.event.ActionEvent evt) {
		// The dialog closes and the static reference is cleared only when confirmCancelPending
		// agrees.
		if (super.confirmCancelPending()) {
			instance = null;
			dispose();
		}
	}

	/**
	 * Método chamado toda vez que o valor do datepicker for alterado. Coloca
	 * um novo renderer de data na coluna de data da tabela.
	 * 
	 * @param evt
	 *            evento que chamou o método
	 */
	private void onDataChanged(java.awt.event.ActionEvent evt) {
		// Each change installs a new DateCellRenderer, so the renderer created in initComponents
		// no longer serves column 1 after the first change.
		table.getColumnModel().getColumn(1).setCellRenderer(
				new DateCellRenderer());
	}

	/**
	 * Método chamado toda vez que uma tecla é solta no campo valor. Coloca um
	 * novo renderer de valor na coluna de valor da tabela.
	 * 
	 * @param evt
	 *            evento que chamou o método
	 */	
	private void onValorKeyReleased(java.awt.event.KeyEvent evt) {
		// As in onDataChanged, each key release replaces the column 3 renderer with a new
		// instance.
		table.getColumnModel().getColumn(3).setCellRenderer(
				new CashCellRenderer());
	}

	/**
	 * Configura a largura inicial das colunas e aplica o renderer de linhas a
	 * todas as colunas da JTable.
	 * 
	 */
	private void configureColumns() {
		// Preferred widths of 80, 80, 250 and 90 for number, date, empenho and value. It runs
		// after initComponents, which has already bound the columns and set the renderers for
		// columns 1 and 3.
		table.getColumnModel().getColumn(0).setPreferredWidth(80);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
		table.getColumnModel().getColumn(2).setPreferredWidth(250);
		table.getColumnModel().getColumn(3).setPreferredWidth(90);
		ZebraTableCellRenderer mesclar =
				new ZebraTableCellRenderer(table);
		mesclar.applyToAllColumns();
	}

	/**
	 * Registra o listener de seleção da tabela: ao selecionar uma linha, marca
	 * a tela sem operação pendente e descarta o estorno do facade quando ele
	 * não corresponde à linha selecionada.
	 */
	public void setupLayout() {
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events with getValueIsAdjusting set are skipped, so only the final selection is
				// handled.
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// getValueAt takes view indices, so the selected row needs no conversion here.
					String numero = (String) table.getValueAt(table
							.getSelectedRow(), 0);
					// For example, if the facade holds reversal "0005" and the user selects
					// "0007", the facade is cleared and onSalvar will take the selected row's
					// entity. A facade entity with no number yet, such as one just created by
					// Novo, is kept.
					if (facade.getLiquidacaoEstorno() != null
							&& facade.getLiquidacaoEstorno()
									.getNumeroEstorno() != null
							&& !facade.getLiquidacaoEstorno()
									.getNumeroEstorno().equals(numero)) {
						facade.setLiquidacaoEstorno(null);
					}
				}
			}
		});
	}

	/**
	 * Adiciona listener para marcar tela como fechada quando for solicitado o
	 * fechamento do frame pai.
	 */
	public void addWindowCloseListener() {
		// Listens on the parent frame, not the dialog itself. It only clears the static reference
		// and leaves the dialog open.
		getParentFrame().addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				instance = null;
			}

		});
	}
	/** Inicia nova transação e substitui as entidades da lista pelas
	 * entidades gerenciadas retornadas pelo merge.
	 */
	private void mergeLiquidacoes() {
		// Opened again because onSalvar calls this only after a RollbackException, once the
		// earlier transaction has ended.
		facade.getEntityManager().getTransaction().begin();
		java.util.List<LiquidacaoEstorno> merged=
				new ArrayList<LiquidacaoEstorno>(liquidacoes.size());
		// merge returns managed instances, and they are collected in list order. Replacing the
		// contents in place keeps each table row pointing at the managed instance of the same
		// reversal.
		for (LiquidacaoEstorno liquidacao : liquidacoes)
		merged.add(facade.getEntityManager().merge(liquidacao));
		liquidacoes.clear();
		liquidacoes.addAll(merged);
	}
}
