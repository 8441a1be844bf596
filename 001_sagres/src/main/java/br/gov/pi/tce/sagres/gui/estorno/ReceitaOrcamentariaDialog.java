/*
 * Monthly entry screen for budget revenue records of the managing unit (UG), hosted in a JDialog.
 * The table, the two combos and the value field are bound to an observable list loaded for the
 * screen's month/year. Edits go through the controller inside one transaction that is opened in
 * the constructor and rolled back when the host window is disposed. New, Remover and Salvar work
 * only while the screen shows the UG's current competence. The arrows change the month, rebuild
 * the query and reload the list.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ReceitaOrcamentariaController;
import br.gov.pi.tce.sagres.entity.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.BorderFactory;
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
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Lançamento mensal da receita orçamentária; as setas navegam entre os meses do exercício.
 *
 * @see ReceitaOrcamentaria
 */
public class ReceitaOrcamentariaDialog extends BasePanel {

    /**
     * The alias g is used by the search condition in filter(), so it must stay. The inner join
     * leaves out records without a relationship, while the left join keeps records whose type is
     * null.
     */
    private static final String JUNCOES = " inner join fetch entity.relacionamentoReceitaOrcamentaria g left join fetch entity.tipoReceitaLancada ";
    private ReceitaOrcamentariaController controller = new ReceitaOrcamentariaController();
    private Logger logger = Logger.getLogger(ReceitaOrcamentariaDialog.class);
    /**
     * Falls back to an empty unit description so the reporter can be built when no UG is selected.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set when the screen is built and cleared only by close().
     */
    public static ReceitaOrcamentariaDialog instance = null;
    private JButton previousButton, nextButton, btnAtualizar, btnFechar, btnNovo, btnRemover, btnSalvar;
    private JComboBox receitaCombo, tipoCombo;
    private JLabel monthLabel;
    private JTextField searchField, messageField, valueField;
    private JTable table;
    private List<ReceitaOrcamentaria> receitas;
    private Query receitaQuery;
    private BindingGroup bindingGroup = new BindingGroup();

    public ReceitaOrcamentariaDialog(JDialog dialog) {
        // Starts on the UG's reference month/year, or 0/0 when there is no UG. checkCompetence
        // later compares the screen's month/year against these values.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            // The transaction opens before any query and stays open for the screen's lifetime.
            // save() reopens it after a failure, and disposeParent() rolls it back.
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        // Stores the dialog and the controller (as the DAO), so disposeParent() can roll back this
        // controller's transaction. It must run before preventWindowClosing, which reads the host
        // window.
        super.bindParentDialog(dialog, controller);
        preventWindowClosing();
        // Runs after initComponents has bound the table, because the columns it sizes are created
        // by the table binding.
        configureColumns();
        table.getSelectionModel().addListSelectionListener(e -> {
            // When the user selects a row other than the entity the controller holds, the
            // controller's entity is cleared, and save() then takes the selected row instead. A
            // row just added by addNew is already the controller's entity, so it is kept.
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0 && controller.getReceitaOrcamentaria() != receitas.get(table.convertRowIndexToModel(table.getSelectedRow()))) {
                controller.setReceitaOrcamentaria(null);
            }
        });

        // Counts the rows of the relationship entity. When there are none, it only warns; the
        // screen still opens.
        if (!super.hasDependentEntity(controller, "RelacionamentoReceitaOrcamentaria")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para efetuar um lançamento de receita orçamentária, verifique se já foi cadastrada\nno mínimo uma associação entre os códigos de receita do TCE e da UG.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        // The JPQL text embeds the current month/year, so changeMonth must rebuild this query
        // after it changes month.
        receitaQuery = super.buildQuery(controller, "ReceitaOrcamentaria", JUNCOES, false);
        // An observable list lets clear/add in refresh, filter and addNew update the table
        // directly.
        receitas = Beans.isDesignTime() ? Collections.<ReceitaOrcamentaria>emptyList() : ObservableCollections.observableList(receitaQuery.getResultList());
        List<?> relacionamentos = ObservableCollections.observableList(controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g order by g.numeroReceitaOrcamentariaUG").getResultList());
        List<?> tipos = ObservableCollections.observableList(controller.getEntityManager().createQuery("SELECT g FROM TipoReceitaLancada g order by numero").getResultList());

        table = new JTable();
        JScrollPane tableScroll = new JScrollPane(table);
        JPanel dataPanel = new JPanel();
        JLabel codigoLabel = new JLabel("Código da Receita:"), tipoLabel = new JLabel("Tipo da Receita:"), valueLabel = new JLabel("Valor R$:"), searchLabel = new JLabel("Buscar Código:");
        receitaCombo = new JComboBox();
        tipoCombo = new JComboBox();
        valueField = new JTextField();
        previousButton = botao("/img/setaesquerda.png", null, 0);
        monthLabel = new JLabel();
        nextButton = botao("/img/setadireita.png", null, 0);
        messageField = new JTextField();
        searchField = new JTextField();
        btnSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        btnAtualizar = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        btnNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        btnRemover = botao("/img/remover.png", "Remover", 0);
        btnFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        // READ_WRITE on the list, but coluna() makes every cell read-only. Edits come from the
        // combos and the value field below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receitas, table);
        coluna(jTableBinding, "${relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG}", "Código da Receita", String.class);
        coluna(jTableBinding, "${relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG}", "Descrição", String.class);
        coluna(jTableBinding, "${tipoReceitaLancada.descricao}", "Tipo", String.class);
        coluna(jTableBinding, "${valorLancamento}", "Valor", java.math.BigDecimal.class);
        // Joins month and year with a slash, without the zero padding that showMonth uses.
        coluna(jTableBinding, "${mesReferencia}${\"/\"}${anoReferencia}", "Mês/Ano", String.class);
        bindingGroup.addBinding(jTableBinding);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Remover is enabled only while a row is selected, so remove() always has a row to read.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled")));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, relacionamentos, receitaCombo));
        // Picking a code in the combo writes it into the selected record's relationship. Selecting
        // a row pushes that record's value back into the combo.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.relacionamentoReceitaOrcamentaria}"), receitaCombo, BeanProperty.create("selectedItem")));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, tipos, tipoCombo));
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.tipoReceitaLancada}"), tipoCombo, BeanProperty.create("selectedItem")));
        // The value text passes through DecimalSeparatorConverter in both directions between the
        // field and valorLancamento.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.valorLancamento}"), valueField, BeanProperty.create("text"));
        binding.setConverter(new DecimalSeparatorConverter());
        bindingGroup.addBinding(binding);
        // Combos and value field are disabled while nothing is selected, so edits always target a
        // selected record.
        for (Component campo : new Component[]{receitaCombo, tipoCombo, valueField}) {
            bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        }

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Dados da Receita Orçamentária"));
        GroupLayout panelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(panelLayout);
        panelLayout.setAutoCreateContainerGaps(true);
        panelLayout.setAutoCreateGaps(true);
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(codigoLabel).addComponent(tipoLabel))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(receitaCombo, 0, 715, Short.MAX_VALUE)
                .addGroup(panelLayout.createSequentialGroup().addComponent(tipoCombo, 0, 397, Short.MAX_VALUE).addComponent(valueLabel).addComponent(valueField, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))));
        panelLayout.setVerticalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(codigoLabel).addComponent(receitaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tipoLabel).addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(valueLabel).addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        monthLabel.setFont(new java.awt.Font("Dialog", 1, 15));
        showMonth();
        messageField.setEditable(false);
        messageField.setForeground(Color.RED);
        // Reloads on every key release, so the table follows the search text as it is typed.
        searchField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                filter();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 840, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.CENTER, layout.createSequentialGroup().addComponent(previousButton).addComponent(monthLabel).addComponent(nextButton))
                .addComponent(messageField)
                .addGroup(layout.createSequentialGroup().addComponent(searchLabel).addComponent(searchField))
                .addComponent(dataPanel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo).addComponent(btnRemover).addComponent(btnAtualizar).addComponent(btnSalvar).addComponent(btnFechar)));
        // Gives the four action buttons equal widths; Fechar keeps its own size.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(previousButton).addComponent(monthLabel).addComponent(nextButton))
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(searchLabel).addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnNovo).addComponent(btnRemover).addComponent(btnAtualizar).addComponent(btnSalvar).addComponent(btnFechar)));

        // Binds only after every binding has been added to the group.
        bindingGroup.bind();
    }

    private JButton botao(String icone, String texto, int atalho) {
        // A null texto gives an icon-only button, as for the month arrows.
        JButton botao = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        botao.setMnemonic(atalho);
        // One listener serves every button and dispatches by event source. The button fields are
        // assigned after botao returns, but they are compared only when a click happens. Any
        // source not matched, which here means btnFechar, closes the screen.
        botao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == btnSalvar) {
                    save();
                } else if (evt.getSource() == btnAtualizar) {
                    refresh();
                } else if (evt.getSource() == btnNovo) {
                    addNew();
                } else if (evt.getSource() == btnRemover) {
                    remove();
                } else if (evt.getSource() == previousButton) {
                    changeMonth(-1);
                } else if (evt.getSource() == nextButton) {
                    changeMonth(1);
                } else {
                    close();
                }
            }
        });
        return botao;
    }

    /**
     * Adds a non-editable column bound to an EL expression, with the given header and value class.
     */
    private static void coluna(JTableBinding tabela, String expressao, String nome, Class<?> classe) {
        JTableBinding.ColumnBinding coluna = tabela.addColumnBinding(ELProperty.create(expressao));
        coluna.setColumnName(nome);
        coluna.setColumnClass(classe);
        coluna.setEditable(false);
    }

    private void refresh() {
        // Asks before discarding unsaved changes, and aborts when the user declines.
        if (!super.confirmCancelPending()) {
            return;
        }
        java.util.Collection data = controller.getRefreshedList(receitaQuery);
        receitas.clear();
        receitas.addAll(data);
        // Clears the held entity and the pending flag, because the reloaded list replaces any
        // record added or removed locally.
        controller.setReceitaOrcamentaria(null);
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remove() {
        // Blocked outside the current competence, or when the user keeps pending changes.
        if (checkCompetence() || !super.confirmCancelPending()) {
            return;
        }
        // The row sorter is enabled, so the view index must be converted before indexing the list.
        ReceitaOrcamentaria entity = receitas.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setReceitaOrcamentaria(entity);
        // The deletion is only staged here. As the message says, Salvar makes it effective and
        // Atualizar reloads the list.
        controller.delete();
        receitas.remove(entity);
        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /** Novo lançamento na competência atual da unidade gestora (o controlador não a preenche). */
    private void addNew() {
        if (checkCompetence() || !confirmCancelPending()) {
            return;
        }
        ReceitaOrcamentaria receita = new ReceitaOrcamentaria();
        receita.setUnidadeGestora(MainWindow.unidadeGestora);
        receita.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        receita.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        controller.setReceitaOrcamentaria(receita);
        receitas.add(receita);
        // The new record is appended at the end of the model, but sorting can place it elsewhere
        // in the view. For example, with five rows sorted by value, model row 5 may show at view
        // row 0. Selecting it enables and binds the fields to it.
        int row = table.convertRowIndexToView(receitas.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        if (checkCompetence()) {
            return;
        }
        try {
            // The controller's entity is null when the user picked a different row (see the
            // selection listener), so the selected row is saved.
            if (controller.getReceitaOrcamentaria() == null) {
                controller.setReceitaOrcamentaria(receitas.get(table.convertRowIndexToModel(table.getSelectedRow())));
            }
            // A non-null result holds the validation messages; the save is then skipped and the
            // pending state kept.
            String erros = controller.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            // The pending flag is cleared first so that refresh() reloads without asking to
            // discard.
            super.setPendingOperation(false);
            refresh();
            messageField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            // A PersistenceException caused by a constraint violation is shown as a duplicate
            // record. Every failure is still logged and reported below.
            if (e instanceof PersistenceException && e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            logger.error(getClass().getName() + " - metodo save", e);
            errorReporter.onError(getClass().getName() + " - metodo save", e);
            // The screen relies on an open transaction, so it is started again if the failed save
            // left none active.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
            super.setPendingOperation(false);
            refresh();
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void close() {
        // Clears the static instance and closes the host (rolling back the transaction) only if
        // the user accepts discarding pending changes.
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    /** Passa ao mês anterior (-1) ou seguinte (+1) do exercício e recarrega a lista. */
    private void changeMonth(int passo) {
        // Keeps the month within 1 to 12; for example, month 12 with step +1 gives 13 and is
        // ignored.
        if (month + passo < 1 || month + passo > 12 || !super.confirmCancelPending()) {
            return;
        }
        month += passo;
        receitaQuery = super.buildQuery(controller, "ReceitaOrcamentaria", JUNCOES, false);
        // Already confirmed above, so the flag is cleared to stop refresh() from asking again.
        super.setPendingOperation(false);
        refresh();
        showMonth();
    }

    private void showMonth() {
        // Pads single-digit months, so month 3 shows as "03/" followed by the year.
        monthLabel.setText((month < 10 ? "0" + month : "" + month) + "/" + year);
    }

    private void filter() {
        // Prefix search on the UG code within the screen's month/year. For example, typing "11"
        // binds "11%" and matches codes starting with 11.
        List<ReceitaOrcamentaria> lista = super.buildFilteredQuery(controller, "ReceitaOrcamentaria", JUNCOES, "g.numeroReceitaOrcamentariaUG like :busca", false)
                .setParameter("busca", searchField.getText() + "%").getResultList();
        receitas.clear();
        receitas.addAll(lista);
    }

    private void configureColumns() {
        // Preferred widths for the five bound columns, in binding order. Column 3 is Valor and
        // gets the currency renderer.
        int[] larguras = {110, 330, 120, 100, 70};
        for (int i = 0; i < larguras.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
        new ZebraTableCellRenderer(table).applyExcludingSpecialRenderer();
    }

    private boolean checkCompetence() {
        // True when the screen shows a month/year other than the UG's reference competence. The
        // caller then stops.
        boolean output = super.isDifferentPeriod(MainWindow.unidadeGestora.getAnoReferencia(), MainWindow.unidadeGestora.getMesReferencia());
        if (output) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está fora da competência atual e não pode inserir registros.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return output;
    }
}
