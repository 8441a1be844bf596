/*
 * Base for modal dialogs that edit one record through a GenericDao inside a single transaction,
 * which starts in the constructor. Subclasses register label/component pairs with campo, codigo
 * and related helpers, which also bind each component to a property. They then call montar, which
 * lays out the form, binds everything and centres the window. Salvar runs validar and then gravar.
 * After a failure it starts a new transaction if the old one has ended. Both ways of closing call
 * encerrar, which rolls back any active transaction and hands entidade to the listener. The static
 * factory de builds a concrete dialog from a validation Supplier and a Gravacao.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.Callback;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utils.MailSender;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Diálogo de cadastro de um registro ligado a um empenho ou resto inscrito:
 * campos com rótulo, mensagem de situação e os botões Salvar e Fechar. Cada
 * subclasse valida e grava pelo seu controlador; ao fechar, o listener recebe
 * a entidade editada.
 */
abstract class CadastroDialog extends BaseDialog {

    protected final Logger logger = Logger.getLogger(getClass());
    /**
     * Save failures are reported through this sender as well as the log. Building it needs
     * MainWindow.unidadeGestora.
     */
    protected final MailSender errorReporter = new MailSender(MainWindow.unidadeGestora.getDescricao());
    protected final BindingGroup bindingGroup = new BindingGroup();
    protected final JTextField statusField = new JTextField();
    protected final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * Passed to the listener on close, even when it is null or was never saved.
     */
    protected Object entidade;
    private final GenericDao<?> dao;
    /**
     * Alternates label String and component, in form order. montar reads it two entries at a time.
     */
    private final List<Object> campos = new ArrayList<>();
    /**
     * Every code field registered by codigo. erroCodigos walks them in registration order.
     */
    private final List<Codigo> codigos = new ArrayList<>();
    /**
     * One converter is shared by every field whose property ends in a segment starting with
     * "valor".
     */
    private final DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    private Callback listener;

    private record Codigo(JTextField campo, JLabel descricao, Function<String, String> busca) {
    }

    CadastroDialog(GenericDao<?> dao, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        this.dao = dao;
        // Every change made through this dialog runs in the transaction opened here. encerrar
        // rolls it back if it is still active on close.
        dao.getEntityManager().getTransaction().begin();
        bindParentFrame(jFramePai, dao);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The key code is set as the button's mnemonic.
        botao("Salvar - <u>F12</u>", "salvar", KeyEvent.VK_F12).addActionListener(e -> salvar());
        botao("Fechar - <u>F4</u>", "sair", KeyEvent.VK_F4).addActionListener(e -> {
            // The dialog closes only if BaseDialog confirms that pending changes may be dropped.
            if (confirmCancelPending()) {
                // Disposing from code does not fire windowClosing, so this path calls encerrar
                // itself. The listener below covers the window's own close control, so each path
                // calls encerrar once.
                encerrar();
                dispose();
            }
        });
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                encerrar();
            }
        });
    }

    /** Mensagens de erro do controlador, ou null se o registro pode ser gravado. */
    abstract String validar();

    /** Grava o registro pelo controlador. */
    abstract void gravar() throws Exception;

    /** Gravação pelo controlador. */
    interface Gravacao {

        void gravar() throws Exception;
    }

    /** Diálogo que valida e grava pelos métodos dados do controlador, com o frame da tela como dono. */
    static CadastroDialog de(GenericDao<?> dao, JFrame frame, Supplier<String> validacao, Gravacao gravacao) {
        // The frame serves both as the frame bound by bindParentFrame and as the AWT owner, and
        // the dialog is modal.
        return new CadastroDialog(dao, frame, frame, true) {

            @Override
            String validar() {
                return validacao.get();
            }

            @Override
            void gravar() throws Exception {
                gravacao.gravar();
            }
        };
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    protected JButton botao(String texto, String icone, int tecla) {
        JButton b = new JButton("<html>" + texto + "</html>", new ImageIcon(getClass().getResource("/img/" + icone + ".png")));
        b.setMnemonic(tecla);
        // Buttons appear right-aligned, in the order added: Salvar and Fechar first, then any a
        // subclass adds.
        buttonPanel.add(b);
        return b;
    }

    /** Acrescenta o campo ao formulário e o liga à propriedade da fonte (texto, data ou item do combo). */
    protected <C extends JComponent> C campo(String rotulo, Object fonte, String propriedade, C componente) {
        campos.add(rotulo);
        campos.add(componente);
        // With a null property the component is only shown, not bound. codigo relies on this for
        // its panel.
        if (propriedade != null) {
            Binding b = dao.bindProperty(fonte, propriedade, componente,
                    componente instanceof JXDatePicker ? "date" : componente instanceof JComboBox ? "selectedItem" : "text");
            // For "empenho.valorPago" the last segment "valorPago" gets the converter. A name with
            // no dot gives lastIndexOf -1, so the whole name is tested.
            if (propriedade.substring(propriedade.lastIndexOf('.') + 1).startsWith("valor")) {
                b.setConverter(converter);
            }
            bindingGroup.addBinding(b);
        }
        return componente;
    }

    /** Campo de código com a descrição dada pelo controlador ao sair do campo. */
    protected JTextField codigo(String rotulo, Object fonte, String propriedade, Function<String, String> busca) {
        JTextField campo = new JTextField(6);
        JLabel descricao = new JLabel();
        JPanel painel = new JPanel(new BorderLayout(6, 0));
        // The six-column code field sits on the left, and the description label fills the rest of
        // the row.
        painel.add(campo, BorderLayout.WEST);
        painel.add(descricao);
        Codigo c = new Codigo(campo, descricao, busca);
        codigos.add(c);
        campo.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                descrever(c);
            }
        });
        // The panel is added unbound, and only its text field is bound to the property on the next
        // line.
        campo(rotulo, null, null, painel);
        bindingGroup.addBinding(dao.bindProperty(fonte, propriedade, campo, "text"));
        return campo;
    }

    private static String descrever(Codigo c) {
        // Looks up the trimmed text. erroCodigos calls endsWith on the result, so busca must not
        // return null.
        String descricao = c.busca().apply(c.campo().getText().trim());
        c.descricao().setText(descricao);
        return descricao;
    }

    /** Consulta todos os códigos; retorna as mensagens dos não existentes, ou null. */
    protected String erroCodigos() {
        // Each refresh also updates every description label. Each code whose description ends with
        // "não existente." adds its own line.
        String erros = "";
        for (Codigo c : codigos) {
            String descricao = descrever(c);
            erros += descricao.endsWith("não existente.") ? descricao + "\n" : "";
        }
        // An empty result becomes null, matching validar's convention that null means no errors.
        return erros.isEmpty() ? null : erros;
    }

    protected JComboBox<Object> combo(String jpql) {
        // The combo holds a snapshot of the query results taken now; it is not refreshed later.
        return new JComboBox<>(dao.getEntityManager().createQuery(jpql).getResultList().toArray());
    }

    protected static JXDatePicker data() {
        JXDatePicker picker = new JXDatePicker();
        picker.setFormats("dd/MM/yyyy");
        return picker;
    }

    protected static JTextField somenteLeitura() {
        JTextField campo = new JTextField();
        campo.setEditable(false);
        return campo;
    }

    /**
     * Liga a tabela à lista (fonte) ou, com "lista", à lista do elemento
     * selecionado na tabela fonte; uma coluna por par propriedade, título.
     * Colunas "valor..." e "data..." saem em reais e dd/MM/yyyy.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void tabela(BindingGroup grupo, Object fonte, String lista, JTable tabela, String... colunas) {
        // Without lista, fonte must be a List and the rows follow it. With lista, the rows come
        // from that property of whatever element is selected in the fonte table.
        JTableBinding b = lista == null ? SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, (List) fonte, tabela)
                : SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, fonte, ELProperty.create("${selectedElement." + lista + "}"), tabela);
        // colunas comes in property/title pairs. For "valorEmpenho", "Valor", "dataEmissao",
        // "Data", the columns get BigDecimal and Date, which pick the currency and date renderers
        // below.
        for (int i = 0; i < colunas.length; i += 2) {
            b.addColumnBinding(ELProperty.create("${" + colunas[i] + "}")).setColumnName(colunas[i + 1]).setEditable(false)
                    .setColumnClass(colunas[i].startsWith("valor") ? BigDecimal.class : colunas[i].startsWith("data") ? Date.class : Object.class);
        }
        grupo.addBinding(b);
        tabela.setDefaultRenderer(BigDecimal.class, new CashCellRenderer());
        tabela.setDefaultRenderer(Date.class, new DateCellRenderer());
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.getTableHeader().setReorderingAllowed(false);
    }

    /** Monta a tela (o componente de cima, se houver, os campos, a mensagem e os botões), liga os campos e centraliza. */
    protected void montar(JComponent topo, String titulo) {
        JPanel dados = new JPanel();
        dados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), titulo));
        GroupLayout g = new GroupLayout(dados);
        dados.setLayout(g);
        g.setAutoCreateGaps(true);
        g.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup rotulos = g.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup valores = g.createParallelGroup();
        GroupLayout.SequentialGroup linhas = g.createSequentialGroup();
        // Each label String and the component after it form one form row, with the label tied to
        // its component.
        for (int i = 0; i < campos.size(); i += 2) {
            JLabel rotulo = new JLabel((String) campos.get(i));
            JComponent valor = (JComponent) campos.get(i + 1);
            rotulo.setLabelFor(valor);
            rotulos.addComponent(rotulo);
            // Values start at least 360 wide and can grow, while the labels share one
            // trailing-aligned column.
            valores.addComponent(valor, GroupLayout.PREFERRED_SIZE, 360, Short.MAX_VALUE);
            linhas.addGroup(g.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rotulo)
                    .addComponent(valor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        g.setHorizontalGroup(g.createSequentialGroup().addGroup(rotulos).addGroup(valores));
        g.setVerticalGroup(linhas);
        statusField.setEditable(false);
        statusField.setForeground(Color.RED);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup h = layout.createParallelGroup();
        GroupLayout.SequentialGroup v = layout.createSequentialGroup();
        if (topo != null) {
            h.addComponent(topo);
            // The optional top component starts 130 high and can grow. The panels added after it
            // keep their preferred heights.
            v.addComponent(topo, GroupLayout.PREFERRED_SIZE, 130, Short.MAX_VALUE);
        }
        // Order fixes the vertical layout: the data panel, then the status line, then the buttons.
        for (JComponent c : new JComponent[]{dados, statusField, buttonPanel}) {
            h.addComponent(c);
            v.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        layout.setHorizontalGroup(h);
        layout.setVerticalGroup(v);
        // Binding happens only after all fields have registered their bindings, so montar must be
        // the last setup call.
        bindingGroup.bind();
        pack();
        // With a null reference, the window is centred on the screen.
        setLocationRelativeTo(null);
    }

    private void salvar() {
        try {
            // A non-null result is shown as the error text, and nothing is saved.
            String erros = validar();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            gravar();
            // The pending flag is cleared only after gravar returns without an exception.
            setPendingOperation(false);
            statusField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            // If the failed save ended the transaction, a new one starts, so the user can retry
            // and encerrar still has a transaction to roll back.
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            // Only the direct cause is checked. Any other failure just logs, reports by mail and
            // sets the status line.
            if (e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            logger.error(getClass().getName() + " - metodo salvar", e);
            errorReporter.onError(getClass().getName() + " - metodo salvar", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /** Descarta o que não foi gravado e avisa o listener. */
    private void encerrar() {
        // Rolls back only when a transaction is still active, so work already committed is kept.
        if (dao.getEntityManager().getTransaction().isActive()) {
            dao.getEntityManager().getTransaction().rollback();
        }
        if (listener != null) {
            listener.handle(entidade);
        }
    }
}
