/*
 * Generic list-and-form editing screen. The constructor opens a transaction on the DAO's
 * EntityManager and loads a JPQL query's rows into an observable list that is bound to the table.
 * A subclass then declares columns, form rows and bound fields, and calls montar, which lays out
 * the panel, activates every binding and installs listeners. Fields follow the table's selected
 * element, so typing writes straight into the selected entity. New, Remove, Refresh, Save and
 * Close all act on the shared list registros and delegate persistence to the subclass hooks, while
 * BasePanel's pending-operation flag tracks unsaved changes between them.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFormattedTextField;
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
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Tela de cadastro em lista e formulário, montada como ProgramaDialog: a tabela
 * mostra os registros da consulta, os campos editam o registro selecionado e os
 * botões Novo (F7), Remover, Atualizar (F5), Salvar (F12) e Fechar (F4) repassam
 * as operações ao controlador da subclasse.
 *
 * @param <E> entidade cadastrada
 */
public abstract class CadastroPanel<E> extends BasePanel {

    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Built once per panel from the current management unit's description, or from an empty string
     * when none is set; save and falha report errors through it.
     */
    private final MailSender errorLogger = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Collects the bindings made by the helper methods; nothing in it is live until montar calls
     * bind.
     */
    private final BindingGroup bindingGroup = new BindingGroup();
    private final GenericDao<E> dao;
    /**
     * Kept so that refreshList can hand the same query to recarregar on every reload.
     */
    private final Query query;
    /**
     * The list that the table binding displays; adding, removing or clearing here changes the
     * table rows. It is indexed by model index, not view index.
     */
    private final List<E> registros;
    private final JTable table = new JTable();
    private final JTableBinding tableBinding;
    /**
     * Form rows queued by linha are turned into layout only by montarFormulario inside montar, so
     * linha calls must come before montar.
     */
    private final List<Object[]> linhas = new ArrayList<Object[]>();
    /**
     * Refill actions for the combo lists, run by refreshList so the choices are re-read together
     * with the main list.
     */
    private final List<Runnable> recargas = new ArrayList<Runnable>();
    private final JPanel dataPanel = new JPanel();
    private final JTextField messageField = new JTextField();
    private final JButton newButton = new JButton(), removeButton = new JButton(), refreshButton = new JButton(),
            saveButton = new JButton(), closeButton = new JButton();
    /**
     * Stays null unless busca is called; montar adds the search row only when it is set, so busca
     * must come before montar.
     */
    private JComboBox searchTypeCombo;
    private final JTextField searchField = new JTextField();

    /**
     * Abre a transação da tela e carrega a lista da consulta jpql; a subclasse
     * declara depois as colunas e os campos e chama {@link #montar()}. A janela
     * que hospeda a tela é o JDialog de MainWindow.showModal ou o JFrame de showFrame.
     */
    protected CadastroPanel(Window janela, GenericDao<E> dao, String jpql, String titulo) {
        // Reference month and year come from the current management unit, and both are 0 when none
        // is set.
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(),
                MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        this.dao = dao;
        // The transaction begins before anything is loaded and is not committed here; mergeList
        // begins a new one if it is no longer active.
        dao.getEntityManager().getTransaction().begin();
        query = dao.getEntityManager().createQuery(jpql);
        registros = ObservableCollections.observableList(query.getResultList());
        // The binding stays unbound while coluna adds columns to it; montar puts it in the group
        // and binds it.
        tableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, registros, table);
        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), titulo));
        // The window must be a JFrame or a JDialog, because any other Window fails the cast.
        if (janela instanceof JFrame) {
            super.bindParentFrame((JFrame) janela, dao);
        } else {
            super.bindParentDialog((JDialog) janela, dao);
        }
    }

    /** Registro em edição no controlador. */
    protected abstract E getAtual();

    /**
     * Receives null to drop the entity being edited; the selection listener and save both rely on
     * this.
     */
    protected abstract void setAtual(E entidade);

    /** Cria um registro novo, entrega-o ao controlador e aplica os valores iniciais. */
    protected abstract E novo();

    /**
     * Returns error text, which save shows in a dialog before stopping, or null to go on to
     * gravar.
     */
    protected abstract String validar();

    /**
     * Every exception thrown here is handled in save, either as a rollback, a persistence error or
     * a general failure.
     */
    protected abstract void gravar() throws Exception;

    /**
     * Called after setAtual has been given the row being removed and before that row leaves the
     * list; the deletion becomes final only when Save is pressed.
     */
    protected abstract void excluir();

    /**
     * Receives the stored query and returns the rows that replace the whole list.
     */
    protected abstract Collection recarregar(Query consulta);

    /** Se a tela permite incluir ou remover registros agora (quando não, avisa o usuário). */
    protected boolean podeAlterar() {
        return true;
    }

    /** Motivo que impede remover o registro, ou null se pode ser removido. */
    protected String impedimentoRemocao(E entidade) {
        return null;
    }

    protected void coluna(String propriedade, String nome, Class<?> tipo) {
        // Each row shows the EL property, for example coluna("nome", "Nome", String.class) shows
        // ${nome}. Columns appear in call order, which larguras indexes into, and must be declared
        // before montar.
        JTableBinding.ColumnBinding c = tableBinding.addColumnBinding(ELProperty.create("${" + propriedade + "}"));
        c.setColumnName(nome);
        c.setColumnClass(tipo);
        c.setEditable(false);
    }

    /** Acrescenta ao formulário uma linha de pares rótulo, campo. */
    protected void linha(Object... rotulosECampos) {
        linhas.add(rotulosECampos);
    }

    /** Liga a propriedade do registro selecionado ao campo (habilitado só com seleção). */
    protected <C extends JComponent> C campo(C componente, String propriedade, String alvo) {
        return campo(componente, propriedade, alvo, null);
    }

    /** Como {@link #campo(JComponent, String, String)}, com o conversor dado entre propriedade e campo. */
    protected <C extends JComponent> C campo(C componente, String propriedade, String alvo, Converter conversor) {
        // A two-way link between selectedElement.propriedade and the component property alvo. When
        // no row is selected, the source cannot be read.
        AutoBinding b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table,
                ELProperty.create("${selectedElement." + propriedade + "}"), componente, BeanProperty.create(alvo));
        b.setConverter(conversor);
        // Check boxes get false for null or unreadable values, so they show unchecked instead of
        // failing to convert.
        if (componente instanceof JCheckBox) {
            b.setSourceNullValue(false);
            b.setSourceUnreadableValue(false);
        }
        bindingGroup.addBinding(b);
        // The component is also made enabled only while a row is selected.
        return comSelecao(componente);
    }

    /** Habilita o componente só quando há um registro selecionado. */
    protected <C extends JComponent> C comSelecao(C componente) {
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), componente, BeanProperty.create("enabled")));
        return componente;
    }

    /** Registro da linha selecionada na tabela. */
    protected E selecionado() {
        // The table sorts its rows, so the selected view row must be converted before indexing
        // registros; after sorting by name, view row 0 may be model row 3.
        return registros.get(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    protected JTextField texto(String propriedade) {
        return campo(new JTextField(), propriedade, "text");
    }

    /** Campo só de dígitos com a máscara dada (quantidade de '#'); vazio vale null. */
    protected JFormattedTextField mascara(String propriedade, String mascara) {
        final JFormattedTextField f = new JFormattedTextField();
        try {
            f.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter(mascara)));
        } catch (ParseException ex) {
            // With a bad mask, the error is only logged and the field keeps its default formatter.
            logger.error(ex);
        }
        f.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                // An untouched mask shows only placeholder spaces; clearing the value makes the
                // bound property null instead of keeping the last valid value.
                if (f.getText().trim().isEmpty()) {
                    f.setValue(null);
                }
            }
        });
        return campo(f, propriedade, "value");
    }

    /** Lista de escolha da consulta jpql, lida de novo a cada {@link #refreshList()}. */
    protected JComboBox combo(String propriedade, String jpql) {
        JComboBox c = new JComboBox();
        // The query is built once and rerun by the refill action.
        final Query consulta = dao.getEntityManager().createQuery(jpql);
        final List lista = ObservableCollections.observableList(consulta.getResultList());
        // The same observable list is refilled in place, so the combo binding that watches it
        // shows the new items without being rebound.
        recargas.add(() -> {
            lista.clear();
            lista.addAll(consulta.getResultList());
        });
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, lista, c));
        // The selected item is bound directly to the property, so the list items must be of the
        // property's type.
        return campo(c, propriedade, "selectedItem");
    }

    protected JXDatePicker data(String propriedade) {
        JXDatePicker d = new JXDatePicker();
        // Dates are typed and shown as day/month/year.
        d.setFormats("dd/MM/yyyy");
        return campo(d, propriedade, "date");
    }

    /**
     * Linha "Buscar:" acima do formulário: ao digitar, a lista passa a ter os registros da consulta
     * jpql (com %s no lugar do campo escolhido e o parâmetro :filtro) cujo campo começa pelo texto.
     */
    protected void busca(final String jpql, final String... rotulosECampos) {
        searchTypeCombo = new JComboBox();
        // The varargs alternate a label and a field expression: even indexes fill the combo. For
        // example, ("Nome", "u.nome", "E-mail", "u.email") gives two choices.
        for (int i = 0; i < rotulosECampos.length; i += 2) {
            searchTypeCombo.addItem(rotulosECampos[i]);
        }
        searchField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                // Choice index i picks element 2i+1, so choice 1 above puts u.email in place of
                // %s. The filter is the typed text plus %, a prefix match, and the query reruns on
                // every key release.
                List<E> lista = dao.getEntityManager().createQuery(String.format(jpql, rotulosECampos[2 * searchTypeCombo.getSelectedIndex() + 1]))
                        .setParameter("filtro", searchField.getText() + "%").getResultList();
                // The table shows only the matches until the next search or refresh.
                registros.clear();
                registros.addAll(lista);
            }
        });
    }

    /** Larguras preferidas das colunas da tabela, na ordem (depois de {@link #montar()}). */
    protected void larguras(int... larguras) {
        for (int i = 0; i < larguras.length; i++) {
            // Columns exist only after montar has bound the table binding, and there must be no
            // more widths than columns.
            table.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /** Monta o formulário, liga os componentes e prepara a janela, como o construtor de ProgramaDialog. */
    protected void montar() {
        bindingGroup.addBinding(tableBinding);
        // Remove is enabled only while a row is selected.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled")));
        // Sorting can reorder the view, which is why selecionado and addNew convert between view
        // and model indexes.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableScrollPane = new JScrollPane(table);
        botao(saveButton, "salvar", KeyEvent.VK_F12, "<html>Salvar- <u>F12</u></html>");
        botao(refreshButton, "atualizar", KeyEvent.VK_F5, "<html>Atualizar - <u>F5</u></html>");
        botao(newButton, "novo", KeyEvent.VK_F7, "<html>Novo - <u>F7</u></html>");
        // A key of 0 tells botao to set no mnemonic, so Remove has no F-key.
        botao(removeButton, "remover", 0, "Remover");
        botao(closeButton, "sair", KeyEvent.VK_F4, "<html>Fechar - <u>F4</u></html>");
        // Form rows are laid out here, so linha and the field helpers must all have been called
        // already.
        montarFormulario();
        messageField.setEditable(false);
        messageField.setForeground(Color.RED);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(Alignment.LEADING)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 745, Short.MAX_VALUE)
                .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 745, Short.MAX_VALUE);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup().addContainerGap()
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED);
        if (searchTypeCombo != null) {
            JLabel rotulo = new JLabel("Buscar:");
            horizontal.addGroup(layout.createSequentialGroup().addComponent(rotulo).addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED).addComponent(searchField));
            vertical.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(rotulo)
                    .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addGroup(horizontal
                .addComponent(dataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton).addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(removeButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(refreshButton)
                        .addPreferredGap(ComponentPlacement.RELATED).addComponent(saveButton).addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(closeButton))).addContainerGap());
        // The four action buttons share one width, while Close keeps its own.
        layout.linkSize(SwingConstants.HORIZONTAL, refreshButton, newButton, removeButton, saveButton);
        layout.setVerticalGroup(vertical
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(saveButton).addComponent(refreshButton)
                        .addComponent(removeButton).addComponent(newButton).addComponent(closeButton)).addContainerGap());
        // Columns, fields, combo lists and enabled flags all become live at this point.
        bindingGroup.bind();

        // Renderers are set after bind because the table columns exist only then. Date columns get
        // the date renderer and BigDecimal columns the money renderer, chosen by the class given
        // to coluna.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (Date.class.equals(table.getColumnClass(i))) {
                table.getColumnModel().getColumn(i).setCellRenderer(new DateCellRenderer());
            } else if (BigDecimal.class.equals(table.getColumnClass(i))) {
                table.getColumnModel().getColumn(i).setCellRenderer(new CashCellRenderer());
            }
        }
        new ZebraTableCellRenderer(table).applyToAllColumns();
        // The listener is installed only after binding, so it sees the final selection model.
        addSelectionListener();
        preventWindowClosing();
    }

    private void botao(JButton botao, String icone, int tecla, String texto) {
        // Icons are read from the classpath as /img/<icone>.png.
        botao.setIcon(new ImageIcon(getClass().getResource("/img/" + icone + ".png")));
        if (tecla != 0) {
            botao.setMnemonic(tecla);
        }
        botao.setText(texto);
        // One listener body dispatches on the event source; any button not matched falls through
        // to close.
        botao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == saveButton) {
                    save();
                } else if (evt.getSource() == refreshButton) {
                    refreshList();
                } else if (evt.getSource() == newButton) {
                    addNew();
                } else if (evt.getSource() == removeButton) {
                    removeSelected();
                } else {
                    close();
                }
            }
        });
    }

    /** Grade de rótulos alinhados; o último campo de cada linha ocupa o resto da largura. */
    private void montarFormulario() {
        GroupLayout l = new GroupLayout(dataPanel);
        dataPanel.setLayout(l);
        l.setAutoCreateGaps(true);
        l.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup horizontal = l.createParallelGroup(Alignment.LEADING);
        GroupLayout.SequentialGroup vertical = l.createSequentialGroup();
        List<Component> rotulos = new ArrayList<Component>();
        for (Object[] itens : linhas) {
            GroupLayout.SequentialGroup h = l.createSequentialGroup();
            GroupLayout.ParallelGroup v = l.createParallelGroup(Alignment.BASELINE);
            // Each row alternates a label text and a component, so pairs are read two at a time.
            for (int i = 0; i < itens.length; i += 2) {
                JLabel rotulo = new JLabel((String) itens[i], SwingConstants.RIGHT);
                Component c = (Component) itens[i + 1];
                // The last pair in a row stretches from a minimum of 120 to unlimited, while
                // earlier pairs are fixed at 230. For a row ("Nome:", a, "CPF:", b), a stays at
                // 230 and b grows.
                boolean ultimo = i + 2 >= itens.length;
                h.addComponent(rotulo).addComponent(c, ultimo ? 120 : 230, 230, ultimo ? Short.MAX_VALUE : 230);
                v.addComponent(rotulo).addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                rotulos.add(rotulo);
            }
            horizontal.addGroup(h);
            vertical.addGroup(v);
        }
        l.setHorizontalGroup(horizontal);
        l.setVerticalGroup(vertical);
        // All labels share one width, so fields line up across rows.
        l.linkSize(SwingConstants.HORIZONTAL, rotulos.toArray(new Component[0]));
    }

    /** Atualiza a lista apresentada na tela (descarta quaisquer mudanças pendentes). */
    protected void refreshList() {
        // If the user refuses to discard pending changes, nothing is reloaded.
        if (!super.confirmCancelPending()) {
            return;
        }
        // Fresh rows are fetched first; the list is cleared and the combo lists are refilled
        // before the rows are added back.
        Collection data = recarregar(query);
        registros.clear();
        recargas.forEach(Runnable::run);
        registros.addAll(data);
        // After a reload the screen matches the database, so nothing is pending.
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    protected void removeSelected() {
        if (!podeAlterar() || !super.confirmCancelPending()) {
            return;
        }
        E entity = selecionado();
        String impedimento = impedimentoRemocao(entity);
        if (impedimento != null) {
            JOptionPane.showMessageDialog(this, impedimento, "Remoção não permitida...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The controller is pointed at the row before excluir is called. The row leaves the list
        // now, but the deletion takes effect only on Save, and Refresh restores it.
        setAtual(entity);
        excluir();
        registros.remove(entity);
        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew() {
        if (!podeAlterar() || !super.confirmCancelPending()) {
            return;
        }
        // The new entity goes to the end of the model list.
        registros.add(novo());
        // It is converted to a view index because sorting may place the new row elsewhere;
        // selecting it makes the form fields edit it.
        int row = table.convertRowIndexToView(registros.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    protected void save() {
        String metodo = getClass().getName() + " - metodo jBtSalvarActionPerformed";
        try {
            // When the controller holds nothing, for example after the selection listener cleared
            // it, the selected row becomes the entity to save.
            if (getAtual() == null) {
                setAtual(selecionado());
            }
            String erros = validar();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            gravar();
            // Clearing the flag first lets the confirmCancelPending check in refreshList run with
            // no pending operation.
            super.setPendingOperation(false);
            refreshList();
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            logger.error(metodo, rex);
            errorLogger.onError(metodo, rex);
            mergeList();
            super.setPendingOperation(false);
            refreshList();
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Only constraint violations get a dialog; other persistence errors only set the
            // message line.
            if (cve.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(false);
            refreshList();
            logger.error(metodo, cve);
            errorLogger.onError(metodo, cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure follows the same reset-and-report steps as the persistence case.
            falha(metodo, e);
        }
    }

    /** Registra o erro da operação, recarrega a lista e avisa que ela não foi efetivada. */
    protected void falha(String metodo, Exception e) {
        // Clears pending changes, reloads the list, then logs and mails the error.
        super.setPendingOperation(false);
        refreshList();
        logger.error(metodo, e);
        errorLogger.onError(metodo, e);
        messageField.setText("Não foi possível efetivar operação.");
    }

    protected void mensagem(String texto) {
        messageField.setText(texto);
    }

    private void close() {
        // The window is disposed only if the user accepts losing any pending changes.
        if (super.confirmCancelPending()) {
            super.disposeParent();
        }
    }

    /** Ao mudar a seleção, o controlador deixa de editar o registro anterior. */
    private void addSelectionListener() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Intermediate drag events and an empty selection are ignored.
                if (e.getValueIsAdjusting() || table.getSelectedRow() < 0) {
                    return;
                }
                // The comparison is by reference: unless the controller holds the very object that
                // is selected, it is cleared, and save later adopts the selected row.
                if (getAtual() != selecionado()) {
                    setAtual(null);
                }
            }
        });
    }

    /** Além do aviso de alterações pendentes, libera a instância da tela quando a janela se fecha. */
    @Override
    public void preventWindowClosing() {
        super.preventWindowClosing();
        // Closing the window releases MainWindow's reference to this panel.
        getJanela().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                MainWindow.resetInstance(CadastroPanel.this);
            }
        });
    }

    private void mergeList() {
        // After a rollback the transaction may be inactive, and merge needs an active one.
        if (!dao.getEntityManager().getTransaction().isActive()) {
            dao.getEntityManager().getTransaction().begin();
        }
        List<E> merged = new ArrayList<E>(registros.size());
        for (E entidade : registros) {
            // Merge returns managed instances, which replace the list entries before save reloads
            // the list.
            merged.add(dao.getEntityManager().merge(entidade));
        }
        registros.clear();
        registros.addAll(merged);
    }
}
