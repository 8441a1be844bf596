/*
 * Lets the user maintain UnidadeOrcamentaria records in a Swing panel that shows them in a
 * sortable table, with a detail form below it that edits the selected row. The rows come from JPA
 * queries run on the controller's entity manager. They sit in an observable list that Beans
 * Binding links to the table, and the form's text fields and combo boxes write straight into the
 * selected entity. Button clicks and search-field key releases all go through one listener, which
 * calls refresh, new, delete, save, close or filter. One transaction is begun when the panel is
 * built and stays open across edits until save hands the work to the controller. A
 * pending-operation flag in the base panel, checked through confirmCancelPending, keeps the user
 * from silently discarding unsaved work.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.UnidadeOrcamentariaController;
import br.gov.pi.tce.sagres.entity.Gestor;
import br.gov.pi.tce.sagres.entity.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Panel hosted inside a JDialog passed to the constructor; the base class receives the reference
 * month and year and owns the pending-operation flag.
 */
public class UnidadeOrcamentariaDialog extends BasePanel {

	/**
	 * Shared by every method here: its entity manager runs all queries and owns the open
	 * transaction, and it holds the entity that validate, save and delete act on.
	 */
	private UnidadeOrcamentariaController controller = new UnidadeOrcamentariaController();
	private Logger logger = Logger.getLogger(UnidadeOrcamentariaDialog.class);
	/**
	 * Failures caught in save are reported here, labelled with the class name and the save handler
	 * name.
	 */
	private MailSender errorReporter = new MailSender(
			MainWindow.unidadeGestora.getDescricao());
	/**
	 * Set when a panel is built and cleared by close, so it refers to the most recently opened
	 * panel until that one is closed.
	 */
	public static UnidadeOrcamentariaDialog instance = null;
	/**
	 * Applied only to the txtCodigo binding, so the code passes through this converter, built with
	 * width 5, on its way between entity and text field.
	 */
	private LeftPadConverter converter = new LeftPadConverter(5);

	/**
	 * Uses 0 for both month and year when MainWindow.unidadeGestora is null.
	 */
	public UnidadeOrcamentariaDialog(JDialog dialog) {
		super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora
				.getMesReferencia(), MainWindow.unidadeGestora == null ? 0
				: MainWindow.unidadeGestora.getAnoReferencia());

		// Every edit made through the bindings stays in this one transaction until save. The step
		// is skipped at design time, just as initComponents skips its queries then.
		if (!Beans.isDesignTime()) {
			controller.getEntityManager().getTransaction().begin();
		}
		// initComponents must come first because it creates tabela, which the calls that follow
		// configure and listen to.
		initComponents();
		instance = this;
		super.bindParentDialog(dialog, controller);
		configureColumns();
		addSelectionListener();
		this.preventWindowClosing();

		// Verificando se possui dependências para cadastro (Gestor e Técnico)
		if (!(this.hasDependentEntity(this.controller, "Gestor") && this
				.hasDependentEntity(this.controller, "TecnicoResponsavel"))) {
			// Only a warning: the constructor goes on and the panel stays usable even when no
			// Gestor or TecnicoResponsavel exists.
			JOptionPane
					.showMessageDialog(
							this,
							"Aten\u00e7\u00e3o! S\u00f3 ser\u00e1 poss\u00edvel cadastrar uma Unidade Or\u00e7ament\u00e1ria se houver\n"
									+ "ao menos um Gestor, e um T\u00e9cnico Respons\u00e1vel previamente cadastrados.",
							"Depend\u00eancias n\u00e3o satisfeitas...",
							JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * One instance serves every button and the search field, and it dispatches by comparing the
	 * event source to each component; an event from any other source does nothing.
	 */
	private class ActionKeyListener implements ActionListener, KeyListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Compares references, which works because each button field holds the one instance
			// this listener was registered on.
			if (evt.getSource() == btnSalvar) {
				save(evt);
			} else if (evt.getSource() == btnAtualizar) {
				refresh(evt);
			} else if (evt.getSource() == btnNovo) {
				newEntry(evt);
			} else if (evt.getSource() == btnRemover) {
				deleteSelected(evt);
			} else if (evt.getSource() == btnFechar) {
				close(evt);
			}
		}

		@Override
		public void keyPressed(KeyEvent evt) {
		}

		@Override
		public void keyReleased(KeyEvent evt) {
			// Filtering runs on key release, so the text read by filter already contains the
			// character just typed.
			if (evt.getSource() == txtBuscar) {
				filter(evt);
			}
		}

		@Override
		public void keyTyped(KeyEvent evt) {
		}
	}

	/*************************************************************************
	 * ACTION LISTENERS
	 *************************************************************************/
	private void refresh(ActionEvent evt) {
		// When the gate returns false, nothing is reloaded and any unsaved new, edited or removed
		// row stays as it is. Otherwise queryUnidades, the full unfiltered base query, is run
		// again through the controller. Save calls this with a null event, which is never read.
		if (!super.confirmCancelPending())
			return;

		java.util.Collection data = controller.getRefreshedList(queryUnidades);

		// Clears and refills the same list instance instead of assigning a new list, because the
		// table binding is attached to this instance and would keep showing the old one.
		unidades.clear();
		unidades.addAll(data);
		super.setPendingOperation(Boolean.FALSE);

		lblMensagem
				.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Relies on a row being selected, which the binding on btnRemover's enabled property
	 * (selectedElement != null) enforces. The removal is staged: the status text tells the user
	 * that Salvar makes it final and Atualizar cancels it.
	 */
	private void deleteSelected(ActionEvent evt) {
		if (!super.confirmCancelPending())
			return;

		// The table has an auto-created row sorter, so the view row must be mapped to a list
		// index; for example, after sorting by Descrição, view row 0 may be list index 3.
		UnidadeOrcamentaria entity = unidades.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
		// The controller must hold the entity before delete is called, since delete takes no
		// argument.
		controller.setUnidadeOrcamentaria(entity);
		controller.delete();
		// Removing the entity from the observable list also removes its row from the table through
		// the binding.
		unidades.remove(entity);
		super.setPendingOperation(Boolean.TRUE);

		lblMensagem
				.setText("Clique em 'Salvar' para efetivar a exclus\u00e3o, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * After the gate, a new entity gets the current competence from the controller and is appended
	 * as the last list element. Its row is then selected so the bound detail fields edit it.
	 */
	private void newEntry(ActionEvent evt) {
		if (!confirmCancelPending())
			return;

		controller.setUnidadeOrcamentaria(new UnidadeOrcamentaria());
		controller.applyCurrentCompetencia();
		unidades.add(controller.getUnidadeOrcamentaria());
		// The new entity is always at model index size-1, but the row sorter may show it
		// elsewhere, so the index is converted to a view row before selecting it.
		int row = tabela.convertRowIndexToView(unidades.size() - 1);
		// Selecting the row fires the selection listener, and because the new entity's code is
		// still null that listener clears the controller's entity; save then takes the entity back
		// from the selected row.
		tabela.setRowSelectionInterval(row, row);
		tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
		super.setPendingOperation(Boolean.TRUE);

		lblMensagem
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Método invocado ao se clicar em 'Salvar'.
	 */
	private void save(ActionEvent evt) {
		// The order is: resolve the entity, validate, save, clear the pending flag, then reload.
		// The three catch branches each clear the flag, reload, log, report and show a failure
		// message.
		try {

			// Editing an existing row never sets the controller's entity, and the selection
			// listener only clears it, so here the entity comes from the selected row, with its
			// view index mapped to the model index.
			if (controller.getUnidadeOrcamentaria() == null) {
				UnidadeOrcamentaria entity = unidades.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
				controller.setUnidadeOrcamentaria(entity);
			}

			// Validando os dados.
			String erros = controller.validate();

			// A non-null result is the error text to show. Returning here leaves the pending flag,
			// the list and the transaction as they were, so the user can correct the fields and
			// save again.
			if (erros != null) {
				JOptionPane.showMessageDialog(this, erros,
						"Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}

			controller.save();
			// The flag is cleared before refresh(null) because refresh begins with the
			// confirmCancelPending gate.
			super.setPendingOperation(Boolean.FALSE);
			this.refresh(null);
			lblMensagem.setText("Transa\u00e7\u00e3o conclu\u00edda com sucesso.");

		} catch (RollbackException rex) {
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", rex);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					rex);
			// A new transaction is begun and the listed entities are merged before the reload, so
			// later edits again have a transaction and managed instances to work with.
			reattachEntities();
			super.setPendingOperation(Boolean.FALSE);
			this.refresh(null);
			lblMensagem.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException cve) {
			// The duplicate-record dialog appears only when the direct cause is exactly
			// Hibernate's ConstraintViolationException; any other cause is only logged, reported
			// and shown in the status line.
			if (cve.getCause().getClass()
					.equals(ConstraintViolationException.class)) {
				JOptionPane
						.showMessageDialog(
								this,
								"Aten\u00e7\u00e3o! Voc\u00ea est\u00e1 duplicando um registro j\u00e1 cadastrado.",
								"Duplica\u00e7\u00e3o n\u00e3o permitida...",
								JOptionPane.ERROR_MESSAGE);
			}
			// Unlike the rollback branch, no new transaction is begun here before the reload.
			super.setPendingOperation(Boolean.FALSE);
			this.refresh(null);
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", cve);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					cve);
			lblMensagem.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			// Catch-all for every other failure, handled the same way as the generic persistence
			// case but with no dialog.
			super.setPendingOperation(Boolean.FALSE);
			this.refresh(null);
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			lblMensagem.setText("Não foi possível efetivar operação.");
		}
	}

	private void close(ActionEvent evt) {
		// When the gate returns false, the panel stays open and the static instance is kept.
		if (super.confirmCancelPending()) {
			instance = null;
			super.disposeParent();
		}
	}

	/*************************************************************************
	 * KEY LISTENERS
	 *************************************************************************/
	private void filter(KeyEvent evt) {
		// An empty condition with a null parameter lists every row. For example, combo index 0
		// with the text "02" gives "where g.numeroUnidadeOrcamentaria like :busca" bound to "02%",
		// a prefix match on the code. Trim is used only to test for blankness; the untrimmed text
		// is what gets bound.
		String condicao = "";
		String busca = null;
		if (!txtBuscar.getText().trim().equals("")) {
			if (comboBuscar.getSelectedIndex() == 0) {
				condicao = "where g.numeroUnidadeOrcamentaria like :busca ";
				busca = txtBuscar.getText() + "%";
			} else if (comboBuscar.getSelectedIndex() == 1) {
				condicao = "where g.descricao like :busca ";
				busca = txtBuscar.getText() + "%";
			}
		}

		// Uses the same fetch joins and ordering as queryUnidades, so the Instrumento Normativo
		// column and the detail combos find their associations already loaded. The search text is
		// bound as a parameter rather than joined into the query string.
		Query consulta = controller.getEntityManager().createQuery(
				"SELECT g FROM UnidadeOrcamentaria g "
						+ "inner join fetch g.tipoAtoJuridico "
						+ "inner join fetch g.gestor "
						+ "left join fetch g.tecnicoResponsavel "
						+ "left join fetch g.unidadeGestoraAdm " + condicao + " order by g.descricao");
		// busca stays null when the field is blank; comboBuscar has only the two entries tested
		// above.
		if (busca != null) {
			consulta.setParameter("busca", busca);
		}

		@SuppressWarnings("unchecked")
		List<UnidadeOrcamentaria> lista = consulta.getResultList();

		// Refills the bound list in place. Unlike refresh, this step has no confirmCancelPending
		// gate and leaves the pending flag unchanged.
		unidades.clear();
		unidades.addAll(lista);
	}

	/*************************************************************************
	 * GUI STUFF
	 *************************************************************************/

	/**
	 * Configura larguras de colunas.
	 */
	private void configureColumns() {
		// Indexes 0 to 2 follow the order of the column bindings in initComponents: code,
		// description, then the legal-act description.
		tabela.getColumnModel().getColumn(0).setPreferredWidth(40);
		tabela.getColumnModel().getColumn(1).setPreferredWidth(400);
		tabela.getColumnModel().getColumn(2).setPreferredWidth(160);

		// Must run after the table binding has created the columns, which is why the constructor
		// calls this after initComponents.
		ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(tabela);
		mesclar.applyToAllColumns();
	}

	/**
	 * Keeps the controller's entity only while the selected row shows the same code. For example,
	 * if the controller holds "00101" and the user clicks "00205", the entity is cleared; clicking
	 * "00101" keeps it. An entity with a null code is cleared on any selection.
	 */
	public void addSelectionListener() {
		ListSelectionModel rowSM = tabela.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				// Selection events that are still adjusting have already been ignored at this
				// point, so each settled change is handled once.
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// getSelectedRow and getValueAt both work in view coordinates, so they agree
					// even when the table is sorted. The cast is valid because column 0 is bound
					// as a String column.
					String codig = (String) tabela.getValueAt(
							tabela.getSelectedRow(), 0);

					if (controller.getUnidadeOrcamentaria() != null) {
						if (controller.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() == null
								|| (controller.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() != null && !controller
										.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria().equals(codig))) {
							// Clearing makes save fall back to the selected row's entity.
							controller.setUnidadeOrcamentaria(null);
						}
					}

				}
			}
		});
	}

	/**
	 * Builds every query and observable list before the components, because the bindings created
	 * later read these lists. At design time each query is null and each list is an empty
	 * immutable list, so no database access happens. Nothing is pushed between entities and
	 * widgets until bindingGroup.bind() at the end.
	 */
	private void initComponents() {

		bindingGroup = new BindingGroup();

		// Kept as a field because refresh runs this query again through the controller.
		queryUnidades = Beans.isDesignTime() ? null : controller
				.getEntityManager()
				.createQuery(
						"SELECT g FROM UnidadeOrcamentaria g "
								+ "inner join fetch g.tipoAtoJuridico "
								+ "inner join fetch g.gestor "
								+ "left join fetch g.tecnicoResponsavel "
								+ "left join fetch g.unidadeGestoraAdm order by g.descricao");
		// Wrapping the result in an observable list is what makes the table react to add, remove,
		// clear and addAll.
		unidades = Beans.isDesignTime() ? java.util.Collections
				.<UnidadeOrcamentaria> emptyList()
				: org.jdesktop.observablecollections.ObservableCollections
						.observableList(queryUnidades.getResultList());

		queryTiposAto = Beans.isDesignTime() ? null : controller
				.getEntityManager().createQuery(
						"Select ap from TipoAtoJuridico ap order by descricao");
		tiposAtoJuridico = Beans.isDesignTime() ? java.util.Collections
				.<TipoAtoJuridico> emptyList()
				: org.jdesktop.observablecollections.ObservableCollections
						.observableList(queryTiposAto.getResultList());

		// Only Gestor rows with statusSituacao = 1 are offered in comboGestor.
		queryGestores = Beans.isDesignTime() ? null : controller
				.getEntityManager()
				.createQuery(
						"Select ap from Gestor ap where statusSituacao = 1 order by agentePolitico.nome");
		gestores = Beans.isDesignTime() ? java.util.Collections
				.<Gestor> emptyList()
				: org.jdesktop.observablecollections.ObservableCollections
						.observableList(queryGestores.getResultList());

		queryTecnicos = Beans.isDesignTime() ? null : controller
				.getEntityManager()
				.createQuery(
						"Select ap from TecnicoResponsavel ap order by nomeTecnicoResponsavel, nomeEmpresa");
		tecnicos = Beans.isDesignTime() ? java.util.Collections
				.<TecnicoResponsavel> emptyList()
				: org.jdesktop.observablecollections.ObservableCollections
						.observableList(queryTecnicos.getResultList());

		queryUnidadesGestoras = Beans.isDesignTime() ? null : controller
				.getEntityManager().createQuery(
						"Select ap from UnidadeGestoraAdm ap order by descricao");
		unidadesGestoras = Beans.isDesignTime() ? java.util.Collections
				.<UnidadeGestoraAdm> emptyList()
				: org.jdesktop.observablecollections.ObservableCollections
						.observableList(queryUnidadesGestoras.getResultList());

		scrollPane = new JScrollPane();
		tabela = new JTable();
		btnSalvar = new JButton();
		btnAtualizar = new JButton();
		btnNovo = new JButton();
		btnRemover = new JButton();
		btnFechar = new JButton();
		panelDados = new JPanel();
		comboTipoAto = new JComboBox<>();
		lblCodigo = new JLabel();
		lblDescricao = new JLabel();
		lblInstrumento = new JLabel();
		txtCodigo = new JTextField();
		txtDescricao = new JTextField();
		lblGestor = new JLabel();
		comboGestor = new JComboBox<>();
		lblTecnico = new JLabel();
		comboTecnico = new JComboBox<>();
		lblUnidadeGestora = new JLabel();
		comboUnidadeGestora = new JComboBox<>();
		lblMensagem = new JTextField();
		lblBuscar = new JLabel();
		comboBuscar = new JComboBox<>();
		txtBuscar = new JTextField();

		ActionKeyListener formListener = new ActionKeyListener();

		// The auto row sorter lets users sort by clicking headers, which is why every selection
		// index is converted between view and model elsewhere.
		tabela.setAutoCreateRowSorter(true);
		tabela.getTableHeader().setReorderingAllowed(false);

		// All three columns are marked not editable below, so changes reach the entity only
		// through the detail fields and combos.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, unidades, tabela);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty
						.create("${numeroUnidadeOrcamentaria}"));
		columnBinding.setColumnName("C\u00f3digo");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
				.create("${descricao}"));
		columnBinding.setColumnName("Descri\u00e7\u00e3o");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty
				.create("${tipoAtoJuridico.descricao}"));
		columnBinding.setColumnName("Instrumento Normativo");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		// Single selection makes selectedElement refer to at most one entity, which all detail
		// bindings depend on.
		tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(tabela);



		btnSalvar.setIcon(new ImageIcon(getClass().getResource(
				"/img/salvar.png")));
		btnSalvar.setMnemonic(KeyEvent.VK_F12);
		btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
		btnSalvar.addActionListener(formListener);

		btnAtualizar.setIcon(new ImageIcon(getClass().getResource(
				"/img/atualizar.png")));
		btnAtualizar.setMnemonic(KeyEvent.VK_F5);
		btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
		btnAtualizar.addActionListener(formListener);

		btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		btnNovo.setMnemonic(KeyEvent.VK_F7);
		btnNovo.setText("<html>Novo - <u>F7</u></html>");
		btnNovo.addActionListener(formListener);

		btnRemover.setIcon(new ImageIcon(getClass().getResource(
				"/img/remover.png")));
		btnRemover.setText("Remover");

		// READ strategy, so the enabled state only follows the selection and is never written
		// back.
		Binding binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), btnRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		btnRemover.addActionListener(formListener);

		btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
		btnFechar.setMnemonic(KeyEvent.VK_F4);
		btnFechar.setText("<html>Fechar - <u>F4</u></html>");
		btnFechar.addActionListener(formListener);

		panelDados.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(new Color(0, 0, 0)),
				"Dados da Unidade Orçamentária"));

		// Fills comboTipoAto's items from tiposAtoJuridico.
		JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposAtoJuridico, comboTipoAto);
		bindingGroup.addBinding(jComboBoxBinding);

		// READ_WRITE, so choosing a combo item writes that TipoAtoJuridico into the selected
		// entity, and selecting a row shows the entity's value in the combo.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoAtoJuridico}"), comboTipoAto, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboTipoAto, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboTipoAto, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		lblCodigo.setText("C\u00f3digo:");

		lblDescricao.setText("Descrição:");

		lblInstrumento.setText("Instrumento Normativo:");

		// Typed text flows back into numeroUnidadeOrcamentaria through the converter, and the
		// selection listener compares against that property.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroUnidadeOrcamentaria}"), txtCodigo, org.jdesktop.beansbinding.BeanProperty.create("text"));
		binding.setConverter(converter);
		bindingGroup.addBinding(binding);
		// Like every detail widget, this field is enabled only while a row is selected.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), txtCodigo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.descricao}"), txtDescricao, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), txtDescricao, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		lblGestor.setText("Gestor:");

		jComboBoxBinding = SwingBindings.createJComboBoxBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, gestores, comboGestor);
		bindingGroup.addBinding(jComboBoxBinding);

		// Ties the selected entity's gestor to the combo; the combo holds only the gestores loaded
		// by queryGestores.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.gestor}"), comboGestor, BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboGestor, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		lblTecnico.setText("Técnico Responsável:");

		jComboBoxBinding = SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tecnicos, comboTecnico);
		bindingGroup.addBinding(jComboBoxBinding);

		// Writes the chosen TecnicoResponsavel into the selected entity; it is loaded with a left
		// join, so it may be null.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tecnicoResponsavel}"), comboTecnico, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), comboTecnico, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		lblUnidadeGestora.setText("Unidade Gestora Adm.:");

		jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesGestoras, comboUnidadeGestora);
		bindingGroup.addBinding(jComboBoxBinding);

		// Writes the chosen UnidadeGestoraAdm into the selected entity; it is also fetched with a
		// left join, so it may be null.
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeGestoraAdm}"), comboUnidadeGestora, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);
		binding = Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tabela, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), comboUnidadeGestora, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		// Labels sit in a trailing-aligned column on the left; code and description share the
		// first row, and each combo fills its own row at a default width of 717.
		GroupLayout jPanel1Layout = new GroupLayout(panelDados);
		panelDados.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																lblUnidadeGestora)
														.addComponent(lblGestor)
														.addComponent(
																lblInstrumento)
														.addComponent(
																lblTecnico)
														.addComponent(lblCodigo))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				txtCodigo,
																				GroupLayout.PREFERRED_SIZE,
																				72,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				lblDescricao)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				txtDescricao,
																				GroupLayout.DEFAULT_SIZE,
																				587,
																				Short.MAX_VALUE))
														.addComponent(
																comboTipoAto, 0,
																717,
																Short.MAX_VALUE)
														.addComponent(
																comboGestor, 0,
																717,
																Short.MAX_VALUE)
														.addComponent(
																comboTecnico, 0,
																717,
																Short.MAX_VALUE)
														.addComponent(
																comboUnidadeGestora,
																0, 717,
																Short.MAX_VALUE))
										.addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																txtCodigo,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																lblDescricao)
														.addComponent(
																txtDescricao,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(lblCodigo))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																comboTecnico,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(lblTecnico))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																comboGestor,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(lblGestor))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																comboTipoAto,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																lblInstrumento))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																lblUnidadeGestora)
														.addComponent(
																comboUnidadeGestora,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(15, Short.MAX_VALUE)));

		// A read-only red text field used as the status line that the action methods rewrite.
		lblMensagem.setEditable(false);
		lblMensagem.setForeground(new Color(255, 0, 0));

		lblBuscar.setText("Buscar:");

		// filter relies on this order: index 0 searches by code and index 1 by description.
		comboBuscar.setModel(new DefaultComboBoxModel<>(new String[] {
				"Código", "Descrição" }));

		// Only key releases on txtBuscar start a search; the combo has no listener, so changing it
		// takes effect on the next keystroke.
		txtBuscar.addKeyListener(formListener);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.TRAILING)
												.addComponent(panelDados,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(scrollPane,
														GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE,
														866, Short.MAX_VALUE)
												.addComponent(
														lblMensagem,
														GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE,
														866, Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		btnNovo,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnRemover)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnAtualizar,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnSalvar,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		btnFechar,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														GroupLayout.Alignment.LEADING,
														layout.createSequentialGroup()
																.addComponent(
																		lblBuscar)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		comboBuscar,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		txtBuscar,
																		GroupLayout.DEFAULT_SIZE,
																		749,
																		Short.MAX_VALUE)))
								.addContainerGap()));
		// Gives Novo, Remover, Atualizar and Salvar the same width; Fechar keeps its own width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {
				btnAtualizar, btnNovo, btnRemover, btnSalvar });
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(scrollPane,
										GroupLayout.PREFERRED_SIZE, 132,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(lblMensagem,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(lblBuscar)
												.addComponent(
														comboBuscar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														txtBuscar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(panelDados,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(btnSalvar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(btnAtualizar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(btnRemover)
												.addComponent(btnNovo,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(btnFechar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		// Activates every binding added above in a single call, after the layout is complete.
		bindingGroup.bind();
	}

	/**
	 * Reabre a transação e reanexa ao gerenciador as entidades da lista,
	 * substituindo-as pelas instâncias gerenciadas.
	 */
	@SuppressWarnings("unchecked")
	private void reattachEntities() {
		// Called only from save's rollback branch, after the failed transaction has ended, so
		// begin can start a new one.
		controller.getEntityManager().getTransaction().begin();
		// Sized to match the current list, since exactly one merged instance is added per element.
		List<UnidadeOrcamentaria> merged = new ArrayList<UnidadeOrcamentaria>(
				unidades.size());
		for (UnidadeOrcamentaria unidade : unidades) {
			// merge returns the managed instance rather than managing its argument, so the
			// returned object is the one kept in the list.
			merged.add(controller.getEntityManager().merge(unidade));
		}
		// Refilled in place so the table binding, which is attached to this list instance, shows
		// the managed instances.
		unidades.clear();
		unidades.addAll(merged);
	}

	private JLabel lblInstrumento;
	private JLabel lblUnidadeGestora;
	/**
	 * Active gestores only; its results fill gestores for comboGestor.
	 */
	private Query queryGestores;
	private JButton btnAtualizar;
	private JButton btnFechar;
	private JButton btnNovo;
	private JButton btnRemover;
	private JButton btnSalvar;
	/**
	 * Holds the two search modes "Código" and "Descrição", which filter tells apart by index.
	 */
	private JComboBox comboBuscar;
	private JComboBox comboGestor;
	private JComboBox comboTecnico;
	private JComboBox comboTipoAto;
	private JComboBox comboUnidadeGestora;
	private JLabel lblGestor;
	private JLabel lblTecnico;
	private JLabel lblBuscar;
	private JPanel panelDados;
	private Query queryTecnicos;
	private JTextField txtBuscar;
	private JTextField txtCodigo;
	private JTextField txtDescricao;
	/**
	 * A text field despite its lbl prefix; it serves as the status line.
	 */
	private JTextField lblMensagem;
	private List<Gestor> gestores;
	private List<TecnicoResponsavel> tecnicos;
	private List<TipoAtoJuridico> tiposAtoJuridico;
	private List<UnidadeGestoraAdm> unidadesGestoras;
	/**
	 * The observable list behind the table. It is always changed in place by clear, addAll, add
	 * and remove, never reassigned after initComponents.
	 */
	private List<UnidadeOrcamentaria> unidades;
	private Query queryTiposAto;
	private Query queryUnidadesGestoras;
	private JScrollPane scrollPane;
	private JTable tabela;
	/**
	 * Holds every table, combo and property binding so that they are all bound together at the end
	 * of initComponents.
	 */
	private BindingGroup bindingGroup;
	/**
	 * The unfiltered base query; refresh runs it again, and filter builds a filtered version with
	 * the same joins.
	 */
	private Query queryUnidades;
	private JLabel lblCodigo;
	private JLabel lblDescricao;
}
