package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.DotacaoEditor;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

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
 * Cadastro da despesa fixada (dotações) do orçamento. As dotações só são
 * cadastradas ou removidas na competência inicial da unidade gestora.
 *
 * @see Dotacao
 */
public class DotacaoPanel extends BasePanel {

    private static final String CONSULTA = "SELECT g FROM Dotacao g inner join fetch g.unidadeOrcamentaria inner join fetch g.programa inner join fetch g.acao inner join fetch g.codigoFuncao inner join fetch g.codigoSubfuncao "
            + "inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoNaturezaDespesa inner join fetch g.modalidadeDespesa inner join fetch g.codigoElementoDespesa ";
    private DotacaoEditor controller = new DotacaoEditor();
    private Logger logger = Logger.getLogger(DotacaoPanel.class);
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora.getDescricao());
    public static DotacaoPanel instance = null;
    private JButton btnAtualizar, btnFechar, btnNovo, btnRemover, btnSalvar;
    private JComboBox comboBuscar;
    private JTextField txtBuscar, txtClassificacao, txtValorOrcado, txtValorAtualizado, txtValorUtilizado, lblMensagem;
    private JTable tabela;
    private List<Dotacao> dotacoes;
    private Query queryDotacoes;
    private BindingGroup bindingGroup = new BindingGroup();
    private JPanel panelDados = new JPanel();
    private GroupLayout.ParallelGroup rotulos, campos;
    private GroupLayout.SequentialGroup linhas;

    public DotacaoPanel(JDialog dialog) {
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.bindParentDialog(dialog, controller);
        configureColumns();
        tabela.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tabela.getSelectedRow() >= 0 && controller.getDotacao() != dotacoes.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()))) {
                controller.setDotacao(null);
            }
        });
        preventWindowClosing();

        if (controller.findOrcamentoByYear() == null || !hasDependentEntity(controller, "UnidadeOrcamentaria") || !hasDependentEntity(controller, "Programa") || !hasDependentEntity(controller, "Acao")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar uma dotação se houver o orçamento do ano, e ao menos\numa Unidade Orçamentária, um Programa e uma Ação previamente cadastrados.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        queryDotacoes = controller.getEntityManager().createQuery(CONSULTA + "order by g.classificacao");
        dotacoes = Beans.isDesignTime() ? Collections.<Dotacao>emptyList() : ObservableCollections.observableList(queryDotacoes.getResultList());

        tabela = new JTable();
        JScrollPane scrollPane = new JScrollPane(tabela);
        btnSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        btnAtualizar = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        btnNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        btnRemover = botao("/img/remover.png", "Remover", 0);
        btnFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        lblMensagem = new JTextField();
        JLabel lblBuscar = new JLabel("Buscar:");
        comboBuscar = new JComboBox(new DefaultComboBoxModel(new String[]{"Unidade Orçamentária", "Classificação"}));
        txtBuscar = new JTextField();

        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, dotacoes, tabela);
        coluna(jTableBinding, "${unidadeOrcamentaria.numeroUnidadeOrcamentaria}", "U.O.", String.class);
        coluna(jTableBinding, "${codigoFuncao.numero}", "Função", Integer.class);
        coluna(jTableBinding, "${codigoSubfuncao.numero}", "Subfunção", Integer.class);
        coluna(jTableBinding, "${programa.numeroPrograma}", "Programa", String.class);
        coluna(jTableBinding, "${acao.numero}", "Ação", String.class);
        coluna(jTableBinding, "${classificacao}", "Classificação", String.class);
        coluna(jTableBinding, "${valorOrcado}", "Valor Orçado", java.math.BigDecimal.class);
        coluna(jTableBinding, "${valorAtualizado}", "Valor Atualizado", java.math.BigDecimal.class);
        coluna(jTableBinding, "${valorUtilizado}", "Valor Utilizado", java.math.BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled")));

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Dados da Dotação"));
        GroupLayout panelLayout = new GroupLayout(panelDados);
        panelDados.setLayout(panelLayout);
        panelLayout.setAutoCreateContainerGaps(true);
        panelLayout.setAutoCreateGaps(true);
        rotulos = panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        campos = panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        linhas = panelLayout.createSequentialGroup();
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup().addGroup(rotulos).addGroup(campos));
        panelLayout.setVerticalGroup(linhas);
        combo("Unidade Orçamentária:", "unidadeOrcamentaria", "SELECT c FROM UnidadeOrcamentaria c order by c.numeroUnidadeOrcamentaria");
        combo("Função:", "codigoFuncao", "SELECT c FROM CodigoFuncao c order by c.numero");
        combo("Subfunção:", "codigoSubfuncao", "SELECT c FROM CodigoSubFuncao c order by c.numero");
        combo("Programa:", "programa", "SELECT c FROM Programa c order by c.numeroPrograma");
        combo("Ação:", "acao", "SELECT c FROM Acao c order by c.numero");
        combo("Categoria Econômica:", "codigoCategoriaEconomica", "SELECT c FROM CodigoCategoriaEconomica c order by c.numero");
        combo("Natureza da Despesa:", "codigoNaturezaDespesa", "SELECT c FROM CodigoNaturezaDespesa c order by c.numero");
        combo("Modalidade:", "modalidadeDespesa", "SELECT c FROM CodigoModalidadeDespesa c order by c.numero");
        combo("Elemento da Despesa:", "codigoElementoDespesa", "SELECT c FROM CodigoElementoDespesa c order by c.numero");
        txtClassificacao = campo("Classificação:", "classificacao", true);
        txtValorOrcado = campo("Valor Orçado R$:", "valorOrcado", true);
        txtValorAtualizado = campo("Valor Atualizado R$:", "valorAtualizado", false);
        txtValorUtilizado = campo("Valor Utilizado R$:", "valorUtilizado", false);

        lblMensagem.setEditable(false);
        lblMensagem.setForeground(Color.RED);
        txtBuscar.addKeyListener(new KeyAdapter() {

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
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 866, Short.MAX_VALUE).addComponent(lblMensagem)
                .addGroup(layout.createSequentialGroup().addComponent(lblBuscar).addComponent(comboBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtBuscar))
                .addComponent(panelDados)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo).addComponent(btnRemover).addComponent(btnAtualizar).addComponent(btnSalvar).addComponent(btnFechar)));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblBuscar).addComponent(comboBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnNovo).addComponent(btnRemover).addComponent(btnAtualizar).addComponent(btnSalvar).addComponent(btnFechar)));

        bindingGroup.bind();
    }

    private JButton botao(String icone, String texto, int atalho) {
        JButton botao = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        botao.setMnemonic(atalho);
        botao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == btnSalvar) {
                    save();
                } else if (evt.getSource() == btnAtualizar) {
                    refresh();
                } else if (evt.getSource() == btnNovo) {
                    newEntry();
                } else if (evt.getSource() == btnRemover) {
                    deleteSelected();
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

    /** Acrescenta ao painel de dados uma linha com o rótulo e o componente ligado à propriedade da dotação selecionada. */
    private void linha(String rotulo, Component componente, Binding binding) {
        JLabel label = new JLabel(rotulo);
        rotulos.addComponent(label);
        campos.addComponent(componente, 0, 700, Short.MAX_VALUE);
        linhas.addGroup(((GroupLayout) panelDados.getLayout()).createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label).addComponent(componente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        bindingGroup.addBinding(binding);
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), componente, BeanProperty.create("enabled")));
    }

    private void combo(String rotulo, String propriedade, String consulta) {
        JComboBox combo = new JComboBox();
        List<?> itens = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(controller.getEntityManager().createQuery(consulta).getResultList());
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(UpdateStrategy.READ_WRITE, itens, combo));
        linha(rotulo, combo, Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement." + propriedade + "}"), combo, BeanProperty.create("selectedItem")));
    }

    private JTextField campo(String rotulo, String propriedade, boolean editavel) {
        JTextField campo = new JTextField();
        campo.setEditable(editavel);
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement." + propriedade + "}"), campo, BeanProperty.create("text"));
        if (!propriedade.equals("classificacao")) {
            binding.setConverter(new DecimalSeparatorConverter());
        }
        linha(rotulo, campo, binding);
        return campo;
    }

    private void refresh() {
        if (!super.confirmCancelPending()) {
            return;
        }
        java.util.Collection data = controller.getRefreshedList(queryDotacoes);
        dotacoes.clear();
        dotacoes.addAll(data);
        controller.setDotacao(null);
        super.setPendingOperation(false);
        lblMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /** Remove a dotação selecionada; DotacaoEditor.delete() já efetiva a exclusão. */
    private void deleteSelected() {
        if (foraDaCompetenciaInicial() || !super.confirmCancelPending()) {
            return;
        }
        Dotacao entity = dotacoes.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        if (UtilsSagres.perguntar(this, "Confirma a exclusão da dotação " + entity.getClassificacao() + "?", "Exclusão") == JOptionPane.YES_OPTION) {
            try {
                controller.setDotacao(entity);
                controller.delete();
                refresh();
                lblMensagem.setText("Dotação excluída.");
            } catch (Exception e) {
                falha(e);
            }
        }
    }

    private void newEntry() {
        if (foraDaCompetenciaInicial() || !confirmCancelPending()) {
            return;
        }
        controller.setDotacao(new Dotacao());
        controller.prepareNew();
        dotacoes.add(controller.getDotacao());
        int row = tabela.convertRowIndexToView(dotacoes.size() - 1);
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        lblMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        try {
            if (controller.getDotacao() == null) {
                controller.setDotacao(dotacoes.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())));
            }
            if (controller.getDotacao().getIdDotacao() == null) {
                controller.getDotacao().setValorAtualizado(controller.getDotacao().getValorOrcado());
            }
            String erros = controller.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.save();
            super.setPendingOperation(false);
            refresh();
            lblMensagem.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            falha(e);
        }
    }

    private void falha(Exception e) {
        if (e instanceof PersistenceException && e.getCause() instanceof ConstraintViolationException) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
        }
        logger.error(getClass().getName() + " - metodo save", e);
        errorReporter.onError(getClass().getName() + " - metodo save", e);
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        super.setPendingOperation(false);
        refresh();
        lblMensagem.setText("Não foi possível efetivar operação.");
    }

    /** As dotações só são cadastradas ou excluídas na competência inicial da unidade gestora. */
    private boolean foraDaCompetenciaInicial() {
        boolean fora = super.isDifferentPeriod(MainWindow.unidadeGestora.getAnoInicial(), MainWindow.unidadeGestora.getMesInicial());
        if (fora) {
            JOptionPane.showMessageDialog(this, "Não é permitido cadastrar/alterar uma dotação fora da competência inicial.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return fora;
    }

    private void close() {
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    private void filter() {
        String campo = comboBuscar.getSelectedIndex() == 0 ? "g.unidadeOrcamentaria.numeroUnidadeOrcamentaria" : "g.classificacao";
        List<Dotacao> lista = controller.getEntityManager().createQuery(CONSULTA + "where " + campo + " like :busca order by g.classificacao")
                .setParameter("busca", txtBuscar.getText() + "%").getResultList();
        dotacoes.clear();
        dotacoes.addAll(lista);
    }

    private void configureColumns() {
        for (int i = 6; i < 9; i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new CashCellRenderer());
        }
        new ZebraTableCellRenderer(tabela).applyExcludingSpecialRenderer();
    }
}
