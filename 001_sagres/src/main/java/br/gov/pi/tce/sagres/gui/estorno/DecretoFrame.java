package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.DecretoDao;
import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;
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
import java.util.Date;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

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
import org.jdesktop.swingx.JXDatePicker;

/**
 * Cadastro dos decretos de atualização orçamentária; o botão "Atualizações" abre
 * as atualizações orçamentárias (alterações das dotações) do decreto selecionado.
 *
 * @see Decreto
 */
public class DecretoFrame extends BasePanel {

    private DecretoDao dao = new DecretoDao();
    private Logger logger = Logger.getLogger(DecretoFrame.class);
    private MailSender errorLogger = new MailSender(MainWindow.unidadeGestora.getDescricao());
    public static DecretoFrame instance = null;
    private JButton btnAtualizacoes, btnAtualizar, btnFechar, btnNovo, btnRemover, btnSalvar;
    private JXDatePicker dpDataDecreto;
    private JTextField txtNumeroDecreto, txtNumeroLei, txtBusca, txtMensagem;
    private JTable table;
    private List<Decreto> decretos;
    private Query queryDecretos;
    private BindingGroup bindingGroup = new BindingGroup();

    public DecretoFrame(JFrame jFramePai) {
        super(MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora == null ? 0 : MainWindow.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.bindParentFrame(jFramePai, dao);
        configureColumns();
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0 && dao.getDecreto() != decretos.get(table.convertRowIndexToModel(table.getSelectedRow()))) {
                dao.setDecreto(null);
            }
        });
        preventWindowClosing();
    }

    private void initComponents() {
        queryDecretos = dao.getEntityManager().createQuery("SELECT g FROM Decreto g order by g.dataDecreto, g.numeroDecreto");
        decretos = Beans.isDesignTime() ? Collections.<Decreto>emptyList() : ObservableCollections.observableList(queryDecretos.getResultList());

        table = new JTable();
        JScrollPane scrollTabela = new JScrollPane(table);
        btnSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        btnAtualizar = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        btnNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        btnRemover = botao("/img/remover.png", "Remover", 0);
        btnFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        btnAtualizacoes = botao("/img/lancamentos.png", "Atualizações", 0);
        JPanel pnlDados = new JPanel();
        JLabel lblNumeroDecreto = new JLabel("No. Decreto:"), lblDataDecreto = new JLabel("Data do Decreto:"), lblNumeroLei = new JLabel("No. Lei:"), lblBuscar = new JLabel("Buscar No. Decreto:");
        txtNumeroDecreto = new JTextField();
        txtNumeroLei = new JTextField();
        dpDataDecreto = new JXDatePicker();
        dpDataDecreto.setFormats(new String[]{"dd/MM/yyyy"});
        txtBusca = new JTextField();
        txtMensagem = new JTextField();

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, decretos, table);
        coluna(jTableBinding, "${dataDecreto}", "Data", Date.class);
        coluna(jTableBinding, "${numeroDecreto}", "No. Decreto", String.class);
        coluna(jTableBinding, "${numeroLei}", "No. Lei", String.class);
        coluna(jTableBinding, "${ano}", "Ano", Short.class);
        bindingGroup.addBinding(jTableBinding);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numeroDecreto}"), txtNumeroDecreto, BeanProperty.create("text"));
        binding.setConverter(new LeftPadConverter(8));
        bindingGroup.addBinding(binding);
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numeroLei}"), txtNumeroLei, BeanProperty.create("text")));
        bindingGroup.addBinding(dao.bindProperty(table, "selectedElement.dataDecreto", dpDataDecreto, "date"));
        for (Component campo : new Component[]{txtNumeroDecreto, txtNumeroLei, dpDataDecreto, btnRemover, btnAtualizacoes}) {
            bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        }

        pnlDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Dados do Decreto"));
        GroupLayout panelLayout = new GroupLayout(pnlDados);
        pnlDados.setLayout(panelLayout);
        panelLayout.setAutoCreateContainerGaps(true);
        panelLayout.setAutoCreateGaps(true);
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup().addComponent(lblNumeroDecreto).addComponent(txtNumeroDecreto, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblDataDecreto).addComponent(dpDataDecreto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblNumeroLei).addComponent(txtNumeroLei, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE).addComponent(btnAtualizacoes));
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblNumeroDecreto).addComponent(txtNumeroDecreto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblDataDecreto).addComponent(dpDataDecreto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblNumeroLei).addComponent(txtNumeroLei, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizacoes));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(Color.RED);
        txtBusca.addKeyListener(new KeyAdapter() {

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
                .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(lblBuscar).addComponent(txtBusca))
                .addComponent(txtMensagem).addComponent(pnlDados)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo).addComponent(btnRemover).addComponent(btnAtualizar).addComponent(btnSalvar).addComponent(btnFechar)));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(scrollTabela, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblBuscar).addComponent(txtBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(pnlDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                    addNew();
                } else if (evt.getSource() == btnRemover) {
                    remove();
                } else if (evt.getSource() == btnAtualizacoes) {
                    openAtualizacoes();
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
        java.util.Collection data = dao.getRefreshedList(queryDecretos);
        decretos.clear();
        decretos.addAll(data);
        dao.setDecreto(null);
        super.setPendingOperation(false);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remove() {
        if (!super.confirmCancelPending()) {
            return;
        }
        Decreto entity = decretos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setDecreto(entity);
        dao.delete();
        decretos.remove(entity);
        super.setPendingOperation(true);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew() {
        if (!confirmCancelPending()) {
            return;
        }
        dao.setDecreto(new Decreto());
        dao.initCompetencia();
        decretos.add(dao.getDecreto());
        int row = table.convertRowIndexToView(decretos.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save() {
        try {
            if (dao.getDecreto() == null) {
                dao.setDecreto(decretos.get(table.convertRowIndexToModel(table.getSelectedRow())));
            }
            String erros = dao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            dao.save();
            super.setPendingOperation(false);
            refresh();
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            if (e instanceof PersistenceException && e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            logger.error(getClass().getName() + " - metodo save", e);
            errorLogger.onError(getClass().getName() + " - metodo save", e);
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            super.setPendingOperation(false);
            refresh();
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void close() {
        if (super.confirmCancelPending()) {
            instance = null;
            super.disposeParent();
        }
    }

    /** Abre as atualizações orçamentárias do decreto selecionado, salvando-o antes se ainda é novo. */
    private void openAtualizacoes() {
        Decreto entity = dao.getDecreto() != null ? dao.getDecreto() : decretos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        if (entity.getIdDecreto() == null) {
            save();
            if (entity.getIdDecreto() == null) {
                return;
            }
        }
        JFrame parent = new JFrame();
        parent.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        parent.setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        AtualizacaoOrcamentariaDialog dialog = new AtualizacaoOrcamentariaDialog(entity, super.getParentFrame(), parent, true);
        dialog.setUndecorated(true);
        dialog.setTitle("Cadastro de Atualizações Orçamentárias do Decreto - Sagres 2011");
        dialog.setVisible(true);
    }

    private void filter() {
        List<Decreto> lista = dao.getEntityManager().createQuery("SELECT g FROM Decreto g where g.numeroDecreto like :busca order by g.dataDecreto, g.numeroDecreto")
                .setParameter("busca", txtBusca.getText() + "%").getResultList();
        decretos.clear();
        decretos.addAll(lista);
    }

    private void configureColumns() {
        table.getColumnModel().getColumn(0).setCellRenderer(new DateCellRenderer());
        new ZebraTableCellRenderer(table).applyExcludingSpecialRenderer();
    }

    public void setNullDecretoFrame() {
        instance = null;
    }
}
