/*
 * Base panel for list-and-form maintenance screens that work on an EntityManager and JFrame passed
 * in by the caller. The constructor starts a transaction if none is active, runs the JPQL query
 * and puts the rows in an observable list bound to the JTable. A subclass then declares columns
 * with coluna and form rows with campo or combo, and calls montar, which binds everything and
 * wires the buttons. Novo and Remover change only the in-memory list and mark work as pending.
 * Salvar validates and calls gravar, Atualizar reloads through recarregar, and closing rolls back
 * any transaction still active.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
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
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Tela de cadastro em lista e formulário do banco principal, aberta pelo Login
 * (antes de a MainWindow existir): trabalha com o EntityManager recebido, no
 * JFrame recebido, com os botões Novo (F7), Remover, Atualizar (F5), Salvar (F12)
 * e Fechar (F4) de ProgramaDialog.
 *
 * @param <E> entidade cadastrada
 */
abstract class CadastroBancoPrincipal<E> extends BasePanel {

    private final Logger logger = Logger.getLogger(getClass());
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JFrame frame;
    /**
     * Shared with the caller; this panel begins and rolls back transactions on it but does not
     * close it.
     */
    protected final EntityManager entityManager;
    private final Query query;
    /**
     * Observable wrapper over the query result; the table binding watches it, so adding or
     * removing elements updates the table rows.
     */
    protected final List<E> registros;
    protected final JTable table = new JTable();
    private final JTableBinding tableBinding;
    private final JPanel dataPanel = new JPanel();
    private final GroupLayout dataLayout = new GroupLayout(dataPanel);
    /**
     * The form is a two-column GroupLayout: labels right-aligned in rotulos, components
     * left-aligned in campos, and one baseline row per field in linhas.
     */
    private final GroupLayout.ParallelGroup rotulos = dataLayout.createParallelGroup(Alignment.TRAILING);
    private final GroupLayout.ParallelGroup campos = dataLayout.createParallelGroup(Alignment.LEADING);
    private final GroupLayout.SequentialGroup linhas = dataLayout.createSequentialGroup();
    protected final JTextField messageField = new JTextField();
    private final JButton newButton = new JButton(), removeButton = new JButton(), refreshButton = new JButton(),
            saveButton = new JButton(), closeButton = new JButton();

    /** Abre a transação da tela e carrega a lista da consulta jpql. */
    protected CadastroBancoPrincipal(JFrame frame, EntityManager entityManager, String jpql, String titulo) {
        super(0, 0);
        this.frame = frame;
        this.entityManager = entityManager;
        // The EntityManager may arrive with a transaction already open, and JPA throws
        // IllegalStateException when begin is called on an active one.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        query = entityManager.createQuery(jpql);
        registros = ObservableCollections.observableList(query.getResultList());
        // READ_WRITE table binding, though coluna makes every column read-only, so editing goes
        // through the form fields.
        tableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, registros, table);
        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), titulo));
        setParentFrame(frame);
    }

    /**
     * The record the subclass is currently editing; when it is null, save takes the selected row
     * instead.
     */
    protected abstract E getAtual();

    protected abstract void setAtual(E entidade);

    /** Cria um registro novo e o entrega ao controlador. */
    protected abstract E novo();

    /**
     * Returns null when the current record is valid, otherwise the text shown in the error dialog.
     */
    protected abstract String validar();

    protected abstract void gravar() throws Exception;

    protected abstract void excluir();

    /**
     * Receives this screen's own query and returns the rows that replace the list contents.
     */
    protected abstract Collection recarregar(Query consulta);

    /** Chamado quando o usuário seleciona um registro da lista. */
    protected void selecionado(E entidade) {
    }

    /**
     * Adds a read-only column showing an EL property of each row; call it before montar, which
     * binds the table binding.
     */
    protected void coluna(String propriedade, String nome, Class<?> tipo) {
        JTableBinding.ColumnBinding c = tableBinding.addColumnBinding(ELProperty.create("${" + propriedade + "}"));
        c.setColumnName(nome);
        c.setColumnClass(tipo);
        c.setEditable(false);
    }

    /** Acrescenta uma linha ao formulário; com propriedade, liga-a ao registro selecionado (alvo: propriedade do componente). */
    protected <C extends JComponent> C campo(String rotulo, C componente, String propriedade, String alvo) {
        // Without a property the component is only laid out and enabled with the selection, with
        // no value binding.
        if (propriedade != null) {
            AutoBinding b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table,
                    ELProperty.create("${selectedElement." + propriedade + "}"), componente, BeanProperty.create(alvo));
            // JCheckBox.selected is a primitive boolean, so a null or unreadable source, as when
            // no row is selected, becomes false instead of null.
            if (componente instanceof JCheckBox) {
                b.setSourceNullValue(false);
                b.setSourceUnreadableValue(false);
            }
            bindingGroup.addBinding(b);
        }
        // Every form component is disabled while the table has no selected row.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), componente, BeanProperty.create("enabled")));
        JLabel label = new JLabel(rotulo);
        rotulos.addComponent(label);
        campos.addComponent(componente, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
        linhas.addGroup(dataLayout.createParallelGroup(Alignment.BASELINE).addComponent(label)
                .addComponent(componente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        return componente;
    }

    /**
     * The item list is wrapped as an observable list for the combo's contents, and the chosen item
     * is bound to the record property through selectedItem.
     */
    protected JComboBox combo(String rotulo, List<?> itens, String propriedade) {
        JComboBox c = new JComboBox();
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, ObservableCollections.observableList(itens), c));
        return campo(rotulo, c, propriedade, "selectedItem");
    }

    /** Monta a tela com as colunas e campos declarados. */
    protected void montar() {
        bindingGroup.addBinding(tableBinding);
        // Remover is enabled only while a row is selected, which removeSelected depends on when it
        // reads the selected row.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled")));
        table.getTableHeader().setReorderingAllowed(false);
        // Single selection, since save, removeSelected and the form bindings each work on one
        // selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableScrollPane = new JScrollPane(table);
        botao(newButton, "novo", KeyEvent.VK_F7, "<html>Novo - <u>F7</u></html>");
        botao(removeButton, "remover", 0, "Remover");
        botao(refreshButton, "atualizar", KeyEvent.VK_F5, "<html>Atualizar - <u>F5</u></html>");
        botao(saveButton, "salvar", KeyEvent.VK_F12, "<html>Salvar- <u>F12</u></html>");
        botao(closeButton, "sair", KeyEvent.VK_F4, "<html>Fechar - <u>F4</u></html>");
        dataPanel.setLayout(dataLayout);
        dataLayout.setAutoCreateGaps(true);
        dataLayout.setAutoCreateContainerGaps(true);
        dataLayout.setHorizontalGroup(dataLayout.createSequentialGroup().addGroup(rotulos).addGroup(campos));
        dataLayout.setVerticalGroup(linhas);
        messageField.setEditable(false);
        messageField.setForeground(Color.RED);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addComponent(messageField).addComponent(dataPanel)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton).addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(removeButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(refreshButton)
                        .addPreferredGap(ComponentPlacement.RELATED).addComponent(saveButton).addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(closeButton))).addContainerGap());
        layout.linkSize(SwingConstants.HORIZONTAL, newButton, removeButton, refreshButton, saveButton);
        layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(newButton).addComponent(removeButton)
                        .addComponent(refreshButton).addComponent(saveButton).addComponent(closeButton)).addContainerGap());
        bindingGroup.bind();
        new ZebraTableCellRenderer(table).applyToAllColumns();

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still moving, and the -1 row
                // reported when the selection is cleared.
                if (e.getValueIsAdjusting() || table.getSelectedRow() < 0) {
                    return;
                }
                // The view index is converted to a model index before reading the list, because
                // the row order in the view can differ from the list.
                E entidade = registros.get(table.convertRowIndexToModel(table.getSelectedRow()));
                // Choosing a record other than the one being edited clears the current one, so the
                // next save picks up the newly selected row.
                if (getAtual() != entidade) {
                    setAtual(null);
                }
                selecionado(entidade);
            }
        });
        // Closing the window from its title bar also rolls back, without the pending-work check
        // that Fechar makes.
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                descartar();
            }
        });
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void botao(JButton botao, String icone, int tecla, String texto) {
        // The icon is read from /img/<name>.png on the classpath; if the file is missing, the URL
        // is null and the ImageIcon constructor fails.
        botao.setIcon(new ImageIcon(getClass().getResource("/img/" + icone + ".png")));
        botao.setMnemonic(tecla);
        botao.setText(texto);
        botao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // All five buttons share this dispatch on the event source; any source not
                // matched, meaning Fechar, falls through to close.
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

    /** Atualiza a lista apresentada na tela (descarta quaisquer mudanças pendentes). */
    private void refreshList() {
        if (!confirmCancelPending()) {
            return;
        }
        // The list is refilled in place rather than replaced, because the table binding and the
        // selection listener hold this same list.
        Collection data = recarregar(query);
        registros.clear();
        registros.addAll(data);
        setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected() {
        if (!confirmCancelPending()) {
            return;
        }
        // The row is made current before excluir so the subclass acts on it; it leaves the list
        // now, and the message asks for Salvar to make the removal final.
        E entidade = registros.get(table.convertRowIndexToModel(table.getSelectedRow()));
        setAtual(entidade);
        excluir();
        registros.remove(entidade);
        setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew() {
        if (!confirmCancelPending()) {
            return;
        }
        // The new record goes at the end of the list; with 4 rows already present it is model
        // index 4, which is converted to its view row, selected and scrolled into view so the form
        // binds to it.
        registros.add(novo());
        int row = table.convertRowIndexToView(registros.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        try {
            // With no current record the selected row is used; if no row is selected, the lookup
            // throws and the catch branch reports failure.
            if (getAtual() == null) {
                setAtual(registros.get(table.convertRowIndexToModel(table.getSelectedRow())));
            }
            String erros = validar();
            // On a validation message nothing is written and the pending state stays as it was.
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            gravar();
            // Pending is cleared before the reload, and the success text is set after it because
            // refreshList writes its own message.
            setPendingOperation(false);
            refreshList();
            messageField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            logger.error(getClass().getName() + " - metodo save", e);
            // A failed gravar can leave the transaction inactive, so a new one is begun to keep
            // the screen usable before the list is reloaded from recarregar.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
            }
            setPendingOperation(false);
            refreshList();
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void close() {
        // Runs only when the pending-work check passes: rolls back, calls MainWindow.resetInstance
        // with this panel and disposes the frame.
        if (confirmCancelPending()) {
            descartar();
            MainWindow.resetInstance(this);
            frame.dispose();
        }
    }

    /** Desfaz o que não foi salvo: o EntityManager é o do Login. */
    private void descartar() {
        // Rollback runs only on an active transaction, since JPA throws IllegalStateException
        // otherwise.
        EntityTransaction transacao = entityManager.getTransaction();
        if (transacao.isActive()) {
            transacao.rollback();
        }
    }

    /** O JFrame que hospeda a tela. */
    public JFrame getFrame() {
        return frame;
    }
}
