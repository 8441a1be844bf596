/*
 * A Swing panel for keeping Ordenador records, each linking an AgentePolitico to a
 * UnidadeOrcamentaria with start and end dates and an active flag. initComponents loads three
 * lists through the controller's EntityManager and wraps them as observable lists. It binds them
 * to a table, two combo boxes, two date pickers and a checkbox, so editing a control writes
 * straight into the selected entity. All five buttons go through one ActionHandler: add and remove
 * only mark work as pending, save commits it through the controller, and refresh reloads from the
 * database. The controller's current Ordenador is shared state: addNew and remove set it, the
 * selection listener clears it, and save falls back to the selected row when it is null.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.OrdenadorController;
import br.gov.pi.tce.sagres.entity.AgentePolitico;
import br.gov.pi.tce.sagres.entity.Ordenador;
import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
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
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Extends BasePanel, which receives the reference month and year and supplies the
 * pending-operation flag, confirmCancelPending, bindParentDialog and disposeParent used throughout
 * this class.
 */
public class CadastroOrdenador extends BasePanel {

	/**
	 * Holds the EntityManager behind every query here and the Ordenador currently being worked on;
	 * see save for how that entity is chosen.
	 */
	private OrdenadorController controller = new OrdenadorController();
        private Logger logger = Logger.getLogger(CadastroOrdenador.class);
	/**
	 * Error reports are labeled with the description of the current management unit, read once
	 * when the panel is built.
	 */
	private MailSender errorReporter = new MailSender(
                        MainWindow.unidadeGestora.getDescricao());
	
	/**
	 * Public static handle; this class only ever assigns null to it, here, in the constructor and
	 * in close.
	 */
	public static CadastroOrdenador instance = null;
        
        private JLabel labelAgente;
        private JLabel labelUnidade;
        private JButton btnAtualizar;
        private JButton btnFechar;
        private JButton btnNovo;
        private JButton btnRemover;
        private JButton btnSalvar;
        private JComboBox agenteCombo;
        private JComboBox unidadeCombo;
        private JCheckBox ativoCheckBox;
        private JXDatePicker dataFinalPicker;
        private JXDatePicker dataInicialPicker;
        private JPanel dadosPanel;
        private JTextField messageField;
        /**
         * The three lists are observable and are cleared and refilled in place, never reassigned
         * after initComponents, so the table and combo bindings keep pointing at the same objects.
         */
        private List<AgentePolitico> agentes;
        private List<Ordenador> ordenadores;
        private List<UnidadeOrcamentaria> unidades;
        private JScrollPane tableScroll;
        private JTable table;
        private JLabel labelDataInicial;
        private JLabel labelDataFinal;
        
         /**
          * Kept as a field so refresh can run the same JPQL again; the unit query, by contrast, is
          * a local used once.
          */
         private Query ordenadoresQuery;
        private Query agentesQuery;
        private BindingGroup bindingGroup;

	/**
	 * Month and year fall back to 0 when no management unit is set. Outside design time a
	 * transaction is begun before initComponents runs its queries; the only other begin is in
	 * mergeOrdenadores, after a rollback.
	 */
	public CadastroOrdenador(JDialog dialog) {
		super(MainWindow.unidadeGestora == null ? 0
                                : MainWindow.unidadeGestora.getMesReferencia(),
                        MainWindow.unidadeGestora == null ? 0
                                : MainWindow.unidadeGestora.getAnoReferencia());
                if (!Beans.isDesignTime()) {
                    controller.getEntityManager().getTransaction().begin();
                }
		initComponents();
		instance = null;
		super.bindParentDialog(dialog, controller);
		preventWindowClosing();
		// configureColumns and installSelectionListener work on the table columns that
		// initComponents bound, so they must run after it.
		configureColumns();
		installSelectionListener();

		// Only a warning: the dialog tells the user that an agent and a unit must exist first, and
		// construction continues either way.
		if (!hasDependentEntity(controller, "AgentePolitico")
				|| !hasDependentEntity(controller, "UnidadeOrcamentaria")) {
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Só será possível cadastrar um ordenador, após cadastrar\n"
									+ "um Agente Político e uma Unidade Orçamentária.",
							"Dependências não satisfeitas...",
							JOptionPane.ERROR_MESSAGE);
		}
	}

        @SuppressWarnings("unchecked")
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        private void initComponents()
        {
                // Every binding below is added to this group and activated together by
                // bindingGroup.bind() at the end; the table binding is also bound on its own as
                // soon as its columns are set.
                bindingGroup = new BindingGroup();
                
                // The fetch joins load each ordenador's agent and unit in the same query, so the
                // name and description columns can be read from the results. Being inner joins,
                // they leave out any ordenador that lacks either one.
                ordenadoresQuery = (Beans.isDesignTime())?null:controller.getEntityManager()
                                .createQuery("SELECT o FROM Ordenador o "
                                + "inner join fetch o.agentePolitico "
                                + "inner join fetch o.unidadeOrcamentaria");
                // At design time no query runs and the list is empty, so the panel can be built
                // without an EntityManager.
                ordenadores = (Beans.isDesignTime())?Collections.EMPTY_LIST:ObservableCollections
                                .observableList(ordenadoresQuery.getResultList());
                agentesQuery = (Beans.isDesignTime())?null:controller.getEntityManager()
                                .createQuery("Select ap from AgentePolitico ap "
                                
                                + "order by nome");
                // Agents come sorted by name, which is the order shown in the agent combo; units
                // keep whatever order the database returns.
                agentes = (Beans.isDesignTime())?Collections.EMPTY_LIST:ObservableCollections
                                .observableList(agentesQuery.getResultList());
                
                Query queryUnidadeOrcamentaria = (Beans.isDesignTime())?null:controller.getEntityManager()
                                .createQuery("Select uo from UnidadeOrcamentaria uo");
                unidades = (Beans.isDesignTime())?Collections.EMPTY_LIST:ObservableCollections
                                .observableList(queryUnidadeOrcamentaria.getResultList());
                
                tableScroll = new JScrollPane();
                table = new JTable();
                btnSalvar = new JButton();
                btnAtualizar = new JButton();
                btnNovo = new JButton();
                btnRemover = new JButton();
                btnFechar = new JButton();
                dadosPanel = new JPanel();
                labelUnidade = new JLabel();
                labelDataFinal = new JLabel();
                agenteCombo = new JComboBox<>();
                dataFinalPicker = new JXDatePicker();
                
                // bind the final date picker to the selected ordenador's dataFinal
                dataFinalPicker.setFormats("dd/MM/yyyy");
                // controller.bindProperty links the selected row's dataFinal to the picker's date,
                // so editing the picker edits the entity shown in the table.
                Binding binding = controller.bindProperty(table,
                                "selectedElement.dataFinal", 
                                dataFinalPicker, "date");
                bindingGroup.addBinding(binding);
                dataInicialPicker = new JXDatePicker();
               
                // bind the initial date picker to the selected ordenador's dataInicio
                dataInicialPicker.setFormats("dd/MM/yyyy");
                binding = controller.bindProperty(table,
                                "selectedElement.dataInicio", dataInicialPicker, "date");
                bindingGroup.addBinding(binding);
                unidadeCombo = new JComboBox<>();
                labelDataInicial = new JLabel();
                labelAgente = new JLabel();
                ativoCheckBox = new JCheckBox();
                messageField = new JTextField();
                ActionHandler formListener = new ActionHandler();
                // Sorting is on, so view and model row indexes can differ; remove, save and addNew
                // convert between them.
                table.setAutoCreateRowSorter(true);
                // Column reordering is off so that view column 0 stays the code column, which
                // configureColumns and the selection listener read.
                table.getTableHeader().setReorderingAllowed(false);

                // jtableBinding
                JTableBinding jTableBinding = SwingBindings.createJTableBinding(
                                AutoBinding.UpdateStrategy.READ_WRITE, ordenadores, table);
                // All three columns are read-only; editing happens in the detail controls below,
                // which follow the selected element.
                JTableBinding.ColumnBinding columnBinding = jTableBinding
                    .addColumnBinding(ELProperty.create("${idOrdenador}"));
                columnBinding.setColumnName("Código");
                columnBinding.setColumnClass(Integer.class);
                columnBinding.setEditable(false);
                columnBinding = jTableBinding.addColumnBinding(
                    ELProperty.create("${agentePolitico.nome}"));
                columnBinding.setColumnName("Agente Político");
                columnBinding.setColumnClass(String.class);
                columnBinding.setEditable(false);
                columnBinding = jTableBinding.addColumnBinding(ELProperty
                    .create("${unidadeOrcamentaria.descricao}"));
                columnBinding.setColumnName("Un. Orçamentária");
                columnBinding.setColumnClass(String.class);
                columnBinding.setEditable(false);
                bindingGroup.addBinding(jTableBinding);

                jTableBinding.bind();

                // Single selection matches the selectedElement bindings, which follow exactly one
                // row.
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                tableScroll.setViewportView(table);

                btnSalvar.setIcon(new ImageIcon(getClass().getResource(
                                                "/img/salvar.png")));
                btnSalvar.setMnemonic(KeyEvent.VK_F12);
                btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
                btnSalvar.addActionListener(formListener);

                btnAtualizar.setIcon(new ImageIcon(getClass()
                                .getResource("/img/atualizar.png")));
                btnAtualizar.setMnemonic(KeyEvent.VK_F5);
                btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
                btnAtualizar.addActionListener(formListener);

                btnNovo.setIcon(new ImageIcon(getClass().getResource(
                                                "/img/novo.png")));
                btnNovo.setMnemonic(KeyEvent.VK_F7);
                btnNovo.setText("<html>Novo - <u>F7</u></html>");
                btnNovo.addActionListener(formListener);

                btnRemover.setIcon(new ImageIcon(getClass().getResource(
                                                "/img/remover.png")));
                btnRemover.setText("Remover");
                // enable the remove button only while a row is selected
                binding = Bindings.createAutoBinding(
                                AutoBinding.UpdateStrategy.READ, table,
                                ELProperty.create("${selectedElement != null}"),
                                btnRemover, BeanProperty.create("enabled"));
                bindingGroup.addBinding(binding);
                btnRemover.addActionListener(formListener);

                btnFechar.setIcon(new ImageIcon(getClass().getResource(
                                                "/img/sair.png")));
                btnFechar.setMnemonic(KeyEvent.VK_F4);
                btnFechar.setText("<html>Fechar - <u>F4</u></html>");
                btnFechar.addActionListener(formListener);

                dadosPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createLineBorder(new Color(0, 0, 0)),
                                "Dados Ordenador"));

                labelUnidade.setText("Un. Orçamentária:");

                labelDataFinal.setText("Data Final:");
                
                // Combo items come from the agentes list; the next binding drives the selected
                // item from the selected ordenador's agentePolitico and writes it back.
                JComboBoxBinding jComboBoxBinding = SwingBindings
                .createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                                agentes, agenteCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // bind ordenador selection to agentes combo selection
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        table, ELProperty
                                        .create("${selectedElement.agentePolitico}"),
                        agenteCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // bind enabled property of agentes combo to selected ordenador existente
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                        ELProperty.create("${selectedElement != null}"), agenteCombo,
                        BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
                       
        
        // Same pattern as the agent combo, over the unidades list and the selected entity's
        // unidadeOrcamentaria.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                        AutoBinding.UpdateStrategy.READ_WRITE, unidades, unidadeCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // bind table ordenador selection to unidades combo selection
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        table, ELProperty
                                        .create("${selectedElement.unidadeOrcamentaria}"),
                        unidadeCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // bind enabled property of unidades combo to selected ordenador existente
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                        ELProperty.create("${selectedElement != null}"), unidadeCombo,
                        BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding); 
                
                labelDataInicial.setText("Data Inicial:");

                labelAgente.setText("Agente Político:");

                ativoCheckBox.setText("Ativo");
                // bind the checkbox to the selected ordenador's statusSituacao
                binding = Bindings.createAutoBinding(
                                AutoBinding.UpdateStrategy.READ_WRITE, table,
                                ELProperty.create("${selectedElement.statusSituacao}"),
                                ativoCheckBox, BeanProperty.create("selected"));
                // When statusSituacao is null the box shows unchecked; with no selected row the
                // property is unreadable, and the box is also unchecked.
                binding.setSourceNullValue(false);
                binding.setSourceUnreadableValue(false);
                bindingGroup.addBinding(binding);

                GroupLayout jPanel1Layout = new GroupLayout(dadosPanel);
                dadosPanel.setLayout(jPanel1Layout);
                jPanel1Layout
                    .setHorizontalGroup(jPanel1Layout
                            .createParallelGroup(Alignment.LEADING)
                            .addGroup(
                                jPanel1Layout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(
                                        jPanel1Layout
                                            .createParallelGroup(Alignment.TRAILING)
                                            .addComponent(labelDataInicial)
                                            .addComponent(labelAgente)
                                            .addComponent(labelUnidade))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(
                                        jPanel1Layout
                                            .createParallelGroup(Alignment.LEADING)
                                            .addComponent(agenteCombo, 0, 604, Short.MAX_VALUE)
                                            .addGroup(
                                                jPanel1Layout
                                                    .createSequentialGroup()
                                                    .addComponent(dataInicialPicker, 
                                                            GroupLayout.PREFERRED_SIZE, -1,
                                                            GroupLayout.PREFERRED_SIZE)
                                                    .addGap(33, 33, 33)
                                                    .addComponent(labelDataFinal)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(dataFinalPicker,
                                                            GroupLayout.PREFERRED_SIZE, -1, 
                                                            GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                                    .addComponent(ativoCheckBox))
                                            .addComponent(unidadeCombo, 0, 604, Short.MAX_VALUE))
                                    .addGap(16, 16, 16)));
                jPanel1Layout
                    .setVerticalGroup(jPanel1Layout
                            .createParallelGroup(Alignment.LEADING)
                            .addGroup(
                                jPanel1Layout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(
                                        jPanel1Layout
                                            .createParallelGroup(Alignment.BASELINE)
                                            .addComponent(labelUnidade)
                                            .addComponent(unidadeCombo,
                                                GroupLayout.PREFERRED_SIZE, -1,
                                                GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addGroup(
                                        jPanel1Layout
                                            .createParallelGroup(Alignment.BASELINE)
                                            .addComponent(labelAgente)
                                            .addComponent(agenteCombo,
                                                GroupLayout.PREFERRED_SIZE,
                                                -1, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addGroup(
                                        jPanel1Layout
                                            .createParallelGroup(Alignment.BASELINE)
                                            .addComponent(labelDataInicial)
                                            .addComponent(dataInicialPicker, 
                                                   GroupLayout.PREFERRED_SIZE, -1,
                                                   GroupLayout.PREFERRED_SIZE)
                                           .addComponent(labelDataFinal)
                                           .addComponent(dataFinalPicker, 
                                                   GroupLayout.PREFERRED_SIZE, -1, 
                                                   GroupLayout.PREFERRED_SIZE)
                                            .addComponent(ativoCheckBox))
                                    .addContainerGap(15, Short.MAX_VALUE)));

                // Read-only status line, in red, where each action writes what the user should do
                // next.
                messageField.setEditable(false);
                messageField.setForeground(new Color(255, 0, 0));

                GroupLayout layout = new GroupLayout(this);
                this.setLayout(layout);
                layout.setHorizontalGroup(layout
                    .createParallelGroup(Alignment.LEADING)
                    .addGroup(
                        layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(
                                layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 757,
                                            Short.MAX_VALUE)
                                    .addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE, 
                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 
                                            757, Short.MAX_VALUE)
                                    .addGroup(
                                        layout.createSequentialGroup()
                                            .addComponent(btnNovo)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(btnRemover)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(btnAtualizar)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(btnSalvar)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(btnFechar)))
                            .addContainerGap()));
                // Gives four of the buttons the same width; the close button keeps its own size.
                layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
                btnAtualizar, btnNovo, btnRemover, btnSalvar });
                layout.setVerticalGroup(layout
                    .createParallelGroup(Alignment.LEADING)
                    .addGroup(
                        layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132,
                                GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(messageField, GroupLayout.PREFERRED_SIZE, -1, 
                            GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, -1,
                                GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(
                                layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(btnSalvar)
                                    .addComponent(btnAtualizar).addComponent(btnRemover)
                                    .addComponent(btnNovo).addComponent(btnFechar))
                            .addContainerGap(-1, Short.MAX_VALUE)));

                // Activates every binding in the group now that all controls exist.
                bindingGroup.bind();
        }// </editor-fold>

    /**
     * One listener for all five buttons, choosing the action by comparing the event source with
     * each button by identity.
     */
    private class ActionHandler implements ActionListener {

        ActionHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                CadastroOrdenador.this.save(evt);
            } else if (evt.getSource() == btnAtualizar) {
                CadastroOrdenador.this.refresh(evt);

            } else if (evt.getSource() == btnNovo) {
                CadastroOrdenador.this.addNew(evt);
            } else if (evt.getSource() == btnRemover) {
                CadastroOrdenador.this.remove(evt);
            } else if (evt.getSource() == btnFechar) {
                CadastroOrdenador.this.close(evt);
            }

        }
    }

	/**
	 * Discards unsaved edits by reloading; when confirmCancelPending returns false, nothing
	 * changes. The list is cleared and refilled rather than replaced, so the table binding keeps
	 * tracking it. save calls this with null after every attempt, and the event argument is never
	 * read.
	 */
	private void refresh(ActionEvent evt) {
		if( ! super.confirmCancelPending()){
			return;
		}
		// getRefreshedList runs ordenadoresQuery again through the controller and returns the rows
		// that refill the list.
		Collection data = controller.getRefreshedList(ordenadoresQuery);
		ordenadores.clear();
		ordenadores.addAll(data);
		
		super.setPendingOperation(false);
		messageField.setText("Para cadastrar clique em 'Novo', para excluir, "
				+ "selecione o item e clique 'Remover'.");
	}

	/**
	 * Deletion is two-step. controller.delete() is called and the row leaves the list at once, but
	 * the pending flag is set, and the status line says Salvar makes it final while Atualizar
	 * cancels it.
	 */
	private void remove(ActionEvent evt) {
		if( ! super.confirmCancelPending()){
			return;
		}
		// The selected view row is converted to a model index because sorting may reorder rows;
		// e.g. view row 0 of a list sorted by agent name may be model index 4.
		Ordenador entity = ordenadores.get(table.convertRowIndexToModel(table.getSelectedRow()));

		controller.setOrdenador(entity);
		controller.delete();
		ordenadores.remove(entity);

		super.setPendingOperation(true);
		messageField
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * The new entity is put in the controller before its row is selected. When the selection
	 * listener runs and finds the code column null, it leaves that entity in place for save.
	 */
	private void addNew(ActionEvent evt) {
		if( ! super.confirmCancelPending()){
			return;
		}
		
		controller.setOrdenador(new Ordenador());
		controller.applyCurrentCompetence();
		ordenadores.add(controller.getOrdenador());
		// The new element is last in the model: with 3 existing rows its model index is 3. Sorting
		// may show it elsewhere, so the view index is used for selecting and scrolling.
		int row = table.convertRowIndexToView(ordenadores.size() - 1);
		// Selecting the row points every detail binding at the new entity, so the user fills it in
		// through the controls.
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));

		super.setPendingOperation(true);
		messageField
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Saves the controller's current Ordenador, or the selected row's entity when that is null.
	 * validate returns null when the data passes; otherwise the message is shown and the pending
	 * state is kept. Every other outcome clears the pending flag and reloads from the database, so
	 * changes that failed leave the list.
	 */
	private void save(ActionEvent evt) {

		try {

			// Null after the user selects a saved row, since the selection listener clears it;
			// non-null after addNew or remove, which set it.
			if (controller.getOrdenador() == null) {
				Ordenador entity = ordenadores.get(table.convertRowIndexToModel(table.getSelectedRow()));

				controller.setOrdenador(entity);
			}
			String erros = controller.validate();
			if (erros != null) {
				JOptionPane.showMessageDialog(this, erros, "Dados incorretos",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			controller.save();
			// Cleared before refresh(null), whose first step checks pending state. The success
			// text is written after refresh has overwritten the status line.
			super.setPendingOperation(false);
			refresh(null);
			messageField.setText("Transação concluída com sucesso.");

		} catch (RollbackException rex) {
			// RollbackException extends PersistenceException, so it must be caught before the
			// clause below. After a rollback the list's entities are merged again and a
			// transaction is begun before reloading.
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					rex);
			this.mergeOrdenadores();
			super.setPendingOperation(false);
			refresh(null);
			messageField.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException cve) {
			// A ConstraintViolationException as the direct cause is reported to the user as a
			// duplicate record; other persistence errors are only logged and sent through
			// errorReporter.
			if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
				JOptionPane
						.showMessageDialog(
								this,
								"Atenção! Você está duplicando um registro já cadastrado.",
								"Duplicação não permitida...",
								JOptionPane.ERROR_MESSAGE);
			}
			super.setPendingOperation(false);
			refresh(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					cve);
			messageField.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			// Any other failure gets the same reset, log and report, without a dialog for the
			// user.
			super.setPendingOperation(false);
			refresh(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorReporter.onError(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			messageField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Closes the parent dialog only when confirmCancelPending allows it, clearing instance first.
	 */
	private void close(ActionEvent evt) {
		if ((super.confirmCancelPending())) {
			instance = null;
			super.disposeParent();
		}
	}

	/**
	 * Sets preferred widths for the code and agent columns and applies zebra row rendering to
	 * every column; indexes 0 and 1 assume the column order bound in initComponents.
	 */
	private void configureColumns() {
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(280);
		table.getColumnModel().getColumn(1).setPreferredWidth(280);
		ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
		mesclar.applyToAllColumns();
	}

	/**
	 * When a selection settles on a row whose code column is non-null, the controller's current
	 * entity is cleared. save then takes the selected row's entity instead of one left from addNew
	 * or remove.
	 */
	public void installSelectionListener() {
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// getValueAt takes a view row, matching getSelectedRow, and column 0 is the
					// Código column because reordering is disabled.
					Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
					if (id != null) {
						controller.setOrdenador(null);
                                        }
				}

			}
		});
	}

	/**
	 * Called only from save after a RollbackException. It begins a transaction if none is active,
	 * then swaps every list element for the managed instance that merge returns. The list is
	 * refilled in place so the table binding keeps tracking it.
	 */
	private void mergeOrdenadores(){
                if(!controller.getEntityManager().getTransaction().isActive()){
                    controller.getEntityManager().getTransaction().begin();
                }
		List<Ordenador> merged = new ArrayList<>(ordenadores.size());
		for (Ordenador ordenador : ordenadores) {
			merged.add(controller.getEntityManager().merge(ordenador));
		}
		ordenadores.clear();
		ordenadores.addAll(merged);
	}
}
