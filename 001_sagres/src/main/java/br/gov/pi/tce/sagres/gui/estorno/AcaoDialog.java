package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.AcaoController;
import br.gov.pi.tce.sagres.entity.Acao;
import br.gov.pi.tce.sagres.entity.TipoAcao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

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
 * Cadastro das ações (projeto, atividade ou operação especial) da unidade gestora.
 *
 * @see Acao
 */
public class AcaoDialog extends BasePanel {

    private AcaoController dao = new AcaoController();
    private Logger logger = Logger.getLogger(AcaoDialog.class);
    private MailSender errorLogger = new MailSender(MainWindow.unidadeGestora.getDescricao());
    public static AcaoDialog instance = null;
    private JButton refreshButton, closeButton, newButton, removeButton, saveButton;
    private JComboBox searchTypeCombo, tipoCombo;
    private JTextField searchField, codeField, descriptionField, messageField;
    private JTable table;
    private List<Acao> acoes;
    private Query query;
    private BindingGroup bindingGroup;

    /** Cria uma nova instância de AcaoDialog */
    public AcaoDialog(JDialog dialog) {
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.bindParentDialog(dialog, dao);
        configureColumns();
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0 && dao.getAcao() != acoes.get(table.convertRowIndexToModel(table.getSelectedRow()))) {
                dao.setAcao(null);
            }
        });
        preventWindowClosing();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        query = dao.getEntityManager().createQuery("SELECT g FROM Acao g inner join fetch g.tipoAcao order by g.descricao");
        acoes = Beans.isDesignTime() ? Collections.<Acao>emptyList() : ObservableCollections.observableList(query.getResultList());
        List<TipoAcao> tipos = ObservableCollections.observableList(dao.getEntityManager().createQuery("SELECT t FROM TipoAcao t order by t.numero").getResultList());

        table = new JTable();
        JScrollPane tableScrollPane = new JScrollPane(table);
        saveButton = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        refreshButton = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        newButton = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        removeButton = botao("/img/remover.png", "Remover", 0);
        closeButton = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel dataPanel = new JPanel();
        JLabel codeLabel = new JLabel("C\u00f3digo:"), descriptionLabel = new JLabel("Descri\u00e7\u00e3o:"), tipoLabel = new JLabel("Tipo da A\u00e7\u00e3o:"), searchLabel = new JLabel("Buscar:");
        codeField = new JTextField();
        descriptionField = new JTextField();
        tipoCombo = new JComboBox();
        messageField = new JTextField();
        searchTypeCombo = new JComboBox(new DefaultComboBoxModel(new String[]{"N\u00famero", "Descri\u00e7\u00e3o"}));
        searchField = new JTextField();

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, acoes, table);
        coluna(jTableBinding, "${numero}", "C\u00f3digo");
        coluna(jTableBinding, "${descricao}", "Descri\u00e7\u00e3o");
        coluna(jTableBinding, "${tipoAcao.descricao}", "Tipo");
        bindingGroup.addBinding(jTableBinding);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled")));
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numero}"), codeField, BeanProperty.create("text"));
        binding.setConverter(new LeftPadConverter(4));
        bindingGroup.addBinding(binding);
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.descricao}"), descriptionField, BeanProperty.create("text")));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, tipos, tipoCombo));
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.tipoAcao}"), tipoCombo, BeanProperty.create("selectedItem")));
        for (java.awt.Component campo : new java.awt.Component[]{codeField, descriptionField, tipoCombo}) {
            bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        }

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da A\u00e7\u00e3o"));
        GroupLayout panelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(panelLayout);
        panelLayout.setAutoCreateContainerGaps(true);
        panelLayout.setAutoCreateGaps(true);
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(codeLabel).addComponent(descriptionLabel).addComponent(tipoLabel))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(codeField, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE).addComponent(tipoCombo, 0, 638, Short.MAX_VALUE)));
        panelLayout.setVerticalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(codeLabel).addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(descriptionLabel).addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tipoLabel).addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        messageField.setEditable(false);
        messageField.setForeground(new java.awt.Color(255, 0, 0));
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
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 745, Short.MAX_VALUE).addComponent(messageField)
                .addGroup(layout.createSequentialGroup().addComponent(searchLabel).addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(searchField))
                .addComponent(dataPanel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton).addComponent(removeButton).addComponent(refreshButton).addComponent(saveButton).addComponent(closeButton)));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{refreshButton, newButton, removeButton, saveButton});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(searchLabel).addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(newButton).addComponent(removeButton).addComponent(refreshButton).addComponent(saveButton).addComponent(closeButton)));

        bindingGroup.bind();
    }

    private JButton botao(String icone, String texto, int atalho) {
        JButton botao = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        botao.setMnemonic(atalho);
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
        return botao;
    }

    private static void coluna(JTableBinding tabela, String expressao, String nome) {
        JTableBinding.ColumnBinding coluna = tabela.addColumnBinding(ELProperty.create(expressao));
        coluna.setColumnName(nome);
        coluna.setColumnClass(String.class);
        coluna.setEditable(false);
    }

    /** Atualiza a lista de ações (descarta as mudanças pendentes). */
    private void refreshList() {
        if (!super.confirmCancelPending()) {
            return;
        }
        java.util.Collection data = dao.getRefreshedList(query);
        acoes.clear();
        acoes.addAll(data);
        dao.setAcao(null);
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected() {
        if (!super.confirmCancelPending()) {
            return;
        }
        Acao entity = acoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setAcao(entity);
        dao.delete();
        acoes.remove(entity);
        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew() {
        if (!confirmCancelPending()) {
            return;
        }
        dao.setAcao(new Acao());
        dao.applyCurrentCompetencia();
        acoes.add(dao.getAcao());
        int row = table.convertRowIndexToView(acoes.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        try {
            if (dao.getAcao() == null) {
                dao.setAcao(acoes.get(table.convertRowIndexToModel(table.getSelectedRow())));
            }
            String erros = dao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            dao.save();
            super.setPendingOperation(false);
            refreshList();
            messageField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            if (e instanceof PersistenceException && e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            falha(e);
        }
    }

    private void falha(Exception e) {
        logger.error(getClass().getName() + " - metodo save", e);
        errorLogger.onError(getClass().getName() + " - metodo save", e);
        if (!dao.getEntityManager().getTransaction().isActive()) {
            dao.getEntityManager().getTransaction().begin();
        }
        super.setPendingOperation(false);
        refreshList();
        messageField.setText("Não foi possível efetivar operação.");
    }

    private void close() {
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    /** Substitui a lista pelas ações que atendem ao critério de busca. */
    private void filter() {
        String campo = searchTypeCombo.getSelectedIndex() == 0 ? "g.numero" : "g.descricao";
        List<Acao> lista = dao.getEntityManager().createQuery("SELECT g FROM Acao g inner join fetch g.tipoAcao where " + campo + " like :filtro order by g.descricao")
                .setParameter("filtro", searchField.getText() + "%").getResultList();
        acoes.clear();
        acoes.addAll(lista);
    }

    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(330);
        table.getColumnModel().getColumn(2).setPreferredWidth(130);
        new ZebraTableCellRenderer(table).applyToAllColumns();
    }
}
