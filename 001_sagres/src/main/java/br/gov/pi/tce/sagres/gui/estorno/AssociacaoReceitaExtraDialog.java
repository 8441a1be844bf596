package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.RelacionamentoReceitaExtraController;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JCheckBox;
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
 * Associação dos códigos de receita extra-orçamentária do TCE às contas contábeis da UG.
 *
 * @see RelacionamentoReceitaExtra
 */
public class AssociacaoReceitaExtraDialog extends BasePanel {

    private static final String CONSULTA = "SELECT g FROM RelacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ";
    private RelacionamentoReceitaExtraController controller = new RelacionamentoReceitaExtraController();
    private Logger logger = Logger.getLogger(AssociacaoReceitaExtraDialog.class);
    private MailSender mailSender = new MailSender(MainWindow.unidadeGestora.getDescricao());
    public static AssociacaoReceitaExtraDialog instance = null;
    private JButton atualizarButton, fecharButton, novoButton, removerButton, salvarButton;
    private JComboBox filtroCombo, codigoCombo, contaCombo;
    private JCheckBox lancamentoCheckBox;
    private JTextField buscarField, statusField;
    private JTable table;
    private List<RelacionamentoReceitaExtra> relacionamentos;
    private Query relacionamentosQuery;
    private BindingGroup bindingGroup = new BindingGroup();

    public AssociacaoReceitaExtraDialog(JDialog dialog) {
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.bindParentDialog(dialog, controller);
        configureColumns();
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0 && controller.getRelacionamento() != relacionamentos.get(table.convertRowIndexToModel(table.getSelectedRow()))) {
                controller.setRelacionamento(null);
            }
        });
        preventWindowClosing();
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                instance = null;
            }
        });

        if (!hasDependentEntity(controller, "ElencoConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar os relacionamentos da receita extra, após cadastrar uma conta contábil.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        relacionamentosQuery = controller.getEntityManager().createQuery(CONSULTA);
        relacionamentos = Beans.isDesignTime() ? Collections.<RelacionamentoReceitaExtra>emptyList() : ObservableCollections.observableList(relacionamentosQuery.getResultList());
        List<?> contas = ObservableCollections.observableList(controller.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil").getResultList());
        List<?> codigos = ObservableCollections.observableList(controller.getEntityManager().createQuery("Select ap from CodigoReceitaExtra ap order by codigoItemTCE").getResultList());

        table = new JTable();
        JScrollPane scrollPane = new JScrollPane(table);
        salvarButton = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        atualizarButton = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        novoButton = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        removerButton = botao("/img/remover.png", "Remover", 0);
        fecharButton = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel associacaoPanel = new JPanel();
        codigoCombo = new JComboBox();
        contaCombo = new JComboBox();
        lancamentoCheckBox = new JCheckBox("Recebe Lançamento");
        JLabel codigoLabel = new JLabel("Código TCE:"), contaLabel = new JLabel("Conta contábil:"), buscarLabel = new JLabel("Buscar:");
        statusField = new JTextField();
        filtroCombo = new JComboBox(new DefaultComboBoxModel(new String[]{"Conta Contábil", "Descrição Conta"}));
        buscarField = new JTextField();

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, relacionamentos, table);
        coluna(jTableBinding, "${idRelacionamentoReceitaExtra}", "Código", Integer.class);
        coluna(jTableBinding, "${elencoConta.numeroContaContabil}", "C. Contábil", String.class);
        coluna(jTableBinding, "${elencoConta.descricaoConta}", "Descrição Conta", String.class);
        coluna(jTableBinding, "${codigoReceitaExtra.codigoItemTCE}", "Item TCE", String.class);
        coluna(jTableBinding, "${codigoReceitaExtra.descricaoItemTCE}", "Descrição Item TCE", String.class);
        bindingGroup.addBinding(jTableBinding);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removerButton, BeanProperty.create("enabled")));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, codigos, codigoCombo));
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.codigoReceitaExtra}"), codigoCombo, BeanProperty.create("selectedItem")));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, contas, contaCombo));
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.elencoConta}"), contaCombo, BeanProperty.create("selectedItem")));
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.statusLancamento}"), lancamentoCheckBox, BeanProperty.create("selected"));
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);
        for (Component campo : new Component[]{codigoCombo, contaCombo, lancamentoCheckBox}) {
            bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        }

        associacaoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Associação de Códigos Receita Extra"));
        GroupLayout panelLayout = new GroupLayout(associacaoPanel);
        associacaoPanel.setLayout(panelLayout);
        panelLayout.setAutoCreateContainerGaps(true);
        panelLayout.setAutoCreateGaps(true);
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(contaLabel).addComponent(codigoLabel))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contaCombo, 0, 613, Short.MAX_VALUE)
                .addGroup(panelLayout.createSequentialGroup().addComponent(codigoCombo, 0, 461, Short.MAX_VALUE).addComponent(lancamentoCheckBox))));
        panelLayout.setVerticalGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(contaLabel).addComponent(contaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(codigoLabel).addComponent(codigoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lancamentoCheckBox)));

        statusField.setEditable(false);
        statusField.setForeground(Color.RED);
        buscarField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                search();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE).addComponent(statusField)
                .addGroup(layout.createSequentialGroup().addComponent(buscarLabel).addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(buscarField))
                .addComponent(associacaoPanel)
                .addGroup(layout.createSequentialGroup().addComponent(novoButton).addComponent(removerButton).addComponent(atualizarButton).addComponent(salvarButton).addComponent(fecharButton)));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{atualizarButton, novoButton, removerButton, salvarButton});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buscarLabel).addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(buscarField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(associacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(novoButton).addComponent(removerButton).addComponent(atualizarButton).addComponent(salvarButton).addComponent(fecharButton)));

        bindingGroup.bind();
    }

    private JButton botao(String icone, String texto, int atalho) {
        JButton botao = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        botao.setMnemonic(atalho);
        botao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == salvarButton) {
                    save();
                } else if (evt.getSource() == atualizarButton) {
                    refresh();
                } else if (evt.getSource() == novoButton) {
                    addNew();
                } else if (evt.getSource() == removerButton) {
                    remove();
                } else {
                    close();
                }
            }
        });
        return botao;
    }

    private static void coluna(JTableBinding tabela, String expressao, String nome, Class<?> classe) {
        JTableBinding.ColumnBinding coluna = tabela.addColumnBinding(ELProperty.create(expressao));
        coluna.setColumnName(nome);
        coluna.setColumnClass(classe);
        coluna.setEditable(false);
    }

    private void refresh() {
        if (!super.confirmCancelPending()) {
            return;
        }
        java.util.Collection data = controller.getRefreshedList(relacionamentosQuery);
        relacionamentos.clear();
        relacionamentos.addAll(data);
        controller.setRelacionamento(null);
        super.setPendingOperation(false);
        statusField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remove() {
        if (!super.confirmCancelPending()) {
            return;
        }
        RelacionamentoReceitaExtra entity = relacionamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        controller.setRelacionamento(entity);
        controller.delete();
        relacionamentos.remove(entity);
        super.setPendingOperation(true);
        statusField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew() {
        if (!confirmCancelPending()) {
            return;
        }
        controller.setRelacionamento(new RelacionamentoReceitaExtra());
        controller.setDefaults();
        relacionamentos.add(controller.getRelacionamento());
        int row = table.convertRowIndexToView(relacionamentos.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        try {
            if (controller.getRelacionamento() == null) {
                controller.setRelacionamento(relacionamentos.get(table.convertRowIndexToModel(table.getSelectedRow())));
            }
            String erros = controller.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            super.setPendingOperation(false);
            refresh();
            statusField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            if (e instanceof PersistenceException && e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            logger.error(getClass().getName() + " - metodo save", e);
            mailSender.onError(getClass().getName() + " - metodo save", e);
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
            super.setPendingOperation(false);
            refresh();
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    private void close() {
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    private void search() {
        String campo = filtroCombo.getSelectedIndex() == 0 ? "g.elencoConta.numeroContaContabil" : "g.elencoConta.descricaoConta";
        List<RelacionamentoReceitaExtra> lista = controller.getEntityManager().createQuery(CONSULTA + "where " + campo + " like :filtro")
                .setParameter("filtro", buscarField.getText() + "%").getResultList();
        relacionamentos.clear();
        relacionamentos.addAll(lista);
    }

    private void configureColumns() {
        int[] larguras = {40, 100, 170, 100, 170};
        for (int i = 0; i < larguras.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        new ZebraTableCellRenderer(table).applyToAllColumns();
    }
}
