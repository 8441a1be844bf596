/*
 * Manages the restos a pagar of the unidade gestora in one panel of five linked tables: the
 * restos, and for the selected resto its pagamentos, cancelamentos and estornos, plus the
 * retenções of the selected pagamento. Detail tables are bound to the selected element's lists, so
 * changing a selection refills them. Each Novo or Visualizar link opens a CadastroDialog built on
 * its own controller, with this panel as the dialog's Callback. handle reloads the restos from the
 * panel's query and restores the selections by position.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.CancelamentoRestoDao;
import br.gov.pi.tce.sagres.controller.CrudController;
import br.gov.pi.tce.sagres.controller.PagamentoRestoEstornoController;
import br.gov.pi.tce.sagres.controller.RestoInscritoController;
import br.gov.pi.tce.sagres.controller.RetencaoRestoController;
import br.gov.pi.tce.sagres.entity.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.PagamentoResto;
import br.gov.pi.tce.sagres.entity.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.entity.RetencaoResto;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.Callback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Restos a pagar: os restos inscritos da UG e, do resto selecionado, os
 * pagamentos (com suas retenções), os cancelamentos e os estornos de
 * pagamento, cada um cadastrado num diálogo pelo seu controlador.
 */
public class RestoInscritoPanel extends BasePanel implements Callback {

    public static RestoInscritoPanel instance = null;
    /**
     * This controller serves only the list: its entity manager runs the query and the reload in
     * handle. Each dialog works through a controller of its own.
     */
    private final RestoInscritoController controller = new RestoInscritoController();
    private final BindingGroup bindingGroup = new BindingGroup();
    private final Query query;
    private final List<RestoInscrito> restos;
    private final JTable restoTable = new JTable();
    private final JTable pagamentoTable = new JTable();
    private final JTable retencaoTable = new JTable();
    private final JTable cancelamentoTable = new JTable();
    private final JTable estornoTable = new JTable();

    @SuppressWarnings("unchecked")
    public RestoInscritoPanel(JFrame jFramePai) {
        // The reference month and year come from the unidade gestora held statically by
        // MainWindow, so it must be set before this panel is built.
        super(MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getAnoReferencia());
        // The transaction is begun on the list controller's entity manager before the query runs.
        controller.getEntityManager().getTransaction().begin();
        query = buildQuery(controller, "RestoInscrito", "", true);
        // The list is wrapped as observable so that clearing and refilling it in handle updates
        // the resto table.
        restos = ObservableCollections.observableList(query.getResultList());
        CadastroDialog.tabela(bindingGroup, restos, null, restoTable, "numeroEmpenho", "No. Empenho", "ano", "Ano",
                "unidadeOrcamentaria", "U.O.", "valorEmpenho", "Valor");
        // This is a master-detail binding: the pagamento table shows the pagamentoRestoList of
        // whatever resto is selected in restoTable. The cancelamento and estorno tables follow the
        // same resto, and the retenções follow the selected pagamento.
        CadastroDialog.tabela(bindingGroup, restoTable, "pagamentoRestoList", pagamentoTable, "numeroParcela", "Parcela",
                "dataPagamento", "Data", "valorPagamento", "Valor Pago");
        CadastroDialog.tabela(bindingGroup, pagamentoTable, "retencaoRestoList", retencaoTable, "tipoRetencao", "Tipo", "valorRetencao", "Valor");
        CadastroDialog.tabela(bindingGroup, restoTable, "cancelamentoRestoList", cancelamentoTable, "numero", "Número", "data", "Data", "valor", "Valor");
        CadastroDialog.tabela(bindingGroup, restoTable, "pagamentoRestoEstornoList", estornoTable, "numeroEstorno", "No. Estorno",
                "dataEstorno", "Data", "valorEstorno", "Valor");
        // All five tables are bound at once, after every binding has been added to the group.
        bindingGroup.bind();
        // Novo for a resto needs no selection, so its required table is null. Every Visualizar
        // needs a row in its own table. Each other Novo needs its parent row: a resto, or a
        // pagamento for retenções.
        JPanel restoPanel = painel("Restos Inscritos", restoTable, acao(this::abrirResto, null, true), acao(this::abrirResto, restoTable, false));
        JPanel pagamentoPanel = painel("Pagamentos", pagamentoTable, acao(this::abrirPagamento, restoTable, true), acao(this::abrirPagamento, pagamentoTable, false));
        JPanel retencaoPanel = painel("Retenções do Pagamento", retencaoTable, acao(this::abrirRetencao, pagamentoTable, true), acao(this::abrirRetencao, retencaoTable, false));
        JPanel cancelamentoPanel = painel("Cancelamentos", cancelamentoTable, acao(this::abrirCancelamento, restoTable, true), acao(this::abrirCancelamento, cancelamentoTable, false));
        JPanel estornoPanel = painel("Estornos de Pagamento", estornoTable, acao(this::abrirEstorno, restoTable, true), acao(this::abrirEstorno, estornoTable, false));
        JButton closeButton = new JButton("<html>Fechar - <u>F4</u></html>", new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.addActionListener(e -> {
            // Closing goes ahead only when pending changes may be dropped. The static instance is
            // then cleared before the parent frame is disposed.
            if (confirmCancelPending()) {
                instance = null;
                disposeParent();
            }
        });
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The resto panel sits on the left, with the four detail panels stacked to its right. The
        // close button is aligned to the trailing edge below both.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup().addComponent(restoPanel, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup().addComponent(pagamentoPanel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                                .addComponent(retencaoPanel).addComponent(cancelamentoPanel).addComponent(estornoPanel)))
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup().addComponent(restoPanel)
                        .addGroup(layout.createSequentialGroup().addComponent(pagamentoPanel).addComponent(retencaoPanel)
                                .addComponent(cancelamentoPanel).addComponent(estornoPanel)))
                .addComponent(closeButton));
        // The static instance is published only once the layout is complete.
        instance = this;
        bindParentFrame(jFramePai, controller);
        preventWindowClosing();
    }

    /** Painel com a tabela e os links Novo e Visualizar. */
    private static JPanel painel(String titulo, JTable tabela, ActionListener novo, ActionListener visualizar) {
        JPanel painel = new JPanel(new BorderLayout());
        painel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), titulo));
        JScrollPane scroll = new JScrollPane(tabela);
        // The scroll pane asks for 360 by 90. The group layout decides the final size.
        scroll.setPreferredSize(new java.awt.Dimension(360, 90));
        painel.add(scroll);
        JPanel links = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        links.add(link("Novo", "novo", novo));
        links.add(link("Visualizar", "editar", visualizar));
        painel.add(links, BorderLayout.SOUTH);
        return painel;
    }

    private static JXHyperlink link(String texto, String icone, ActionListener acao) {
        JXHyperlink link = new JXHyperlink();
        link.setText(texto);
        // The icon is looked up on the classpath by name, so "novo" gives /img/novo.png.
        link.setIcon(new ImageIcon(RestoInscritoPanel.class.getResource("/img/" + icone + ".png")));
        link.setForeground(Color.BLACK);
        link.setClickedColor(Color.BLACK);
        link.addActionListener(acao);
        return link;
    }

    /**
     * Link "Novo" (abre um registro novo) ou "Visualizar" (abre o selecionado na
     * tabela); exige uma linha selecionada na tabela dada.
     */
    @SuppressWarnings("unchecked")
    private <T> ActionListener acao(Consumer<T> abrir, JTable exigida, boolean novo) {
        // The selection is read when the link is clicked, not when the listener is built. For Novo
        // the required row is only checked and null is passed on. The abrir method then reads the
        // parent from the table itself.
        return e -> {
            Object selecionado = exigida == null ? null : elemento(exigida);
            if (exigida != null && selecionado == null) {
                JOptionPane.showMessageDialog(this, "Atenção! Selecione um registro na lista.", "Nada selecionado...", JOptionPane.ERROR_MESSAGE);
            } else {
                abrir.accept(novo ? null : (T) selecionado);
            }
        };
    }

    private static Object elemento(JTable tabela) {
        // A negative selected row means nothing is selected, and null is returned without reading
        // the property. Otherwise the table's selectedElement property gives the bound element of
        // that row.
        return tabela.getSelectedRow() < 0 ? null : BeanProperty.create("selectedElement").getValue(tabela);
    }

    private RestoInscrito resto() {
        return (RestoInscrito) elemento(restoTable);
    }

    private void exibir(CadastroDialog dialog, String titulo, Object entidade) {
        // The dialog's entity is set again and this panel is registered as its listener, so the
        // dialog can call handle back.
        dialog.entidade = entidade;
        dialog.setListener(this);
        dialog.setTitle(titulo + " - Sagres 2011");
        dialog.setVisible(true);
    }

    private void abrirResto(RestoInscrito r) {
        // Each dialog gets a fresh controller of its own, separate from the panel's list
        // controller.
        RestoInscritoController c = new RestoInscritoController();
        // Validation first loads the modalidade de despesa code into the controller and only then
        // validates. Save goes straight to the controller.
        CadastroDialog d = CadastroDialog.de(c, getParentFrame(), () -> {
            c.loadCodigoModalidadeDespesa();
            return c.validate();
        }, c::save);
        // The record is set on the controller before any field is bound, because every campo call
        // below binds to c.getResto(). An existing resto is merged, so edits go to the managed
        // copy.
        c.setResto(r == null ? new RestoInscrito() : c.getEntityManager().merge(r));
        if (r == null) {
            // Only a new resto gets defaults and starts as pending.
            c.setDefaults();
            d.setPendingOperation(true);
        }
        RestoInscrito e = c.getResto();
        d.campo("No. Empenho:", e, "numeroEmpenho", new JTextField());
        d.campo("Ano:", e, "ano", new JTextField());
        d.campo("Data:", e, "dataEmpenho", CadastroDialog.data());
        d.campo("U.O.:", e, "unidadeOrcamentaria", new JTextField());
        d.codigo("Função:", e, "numeroCodigoFuncao", c::loadCodigoFuncao);
        d.codigo("Subfunção:", e, "numeroCodigoSubfuncao", c::loadCodigoSubFuncao);
        d.campo("Programa:", e, "numeroPrograma", new JTextField());
        d.campo("Ação:", e, "numeroAcao", new JTextField());
        d.campo("Classificação:", e, "numeroClassificacao", new JTextField());
        d.campo("Subelemento:", e, "codigoSubelemento", d.combo("from CodigoSubelemento order by numero"));
        d.campo("Fonte de recurso:", e, "tipoFonteRecursoOrcamentaria", d.combo("from TipoFonteRecursoOrcamentaria order by numero"));
        d.campo("Tipo de empenho:", e, "tipoEmpenho", d.combo("from TipoEmpenho order by numero"));
        d.campo("Meta:", e, "tipoMeta", d.combo("from TipoMeta order by numero"));
        d.campo("Modalidade de licitação:", e, "tipoModalidadeLicitacao", d.combo("from TipoModalidadeLicitacao order by numero"));
        d.campo("CPF/CNPJ do credor:", e, "numeroCredor", new JTextField());
        d.campo("CPF do ordenador:", e, "cpfOrdenador", new JTextField());
        d.campo("Valor: R$", e, "valorEmpenho", new JTextField());
        d.campo("Processado: R$", e, "valorProcessado", new JTextField());
        d.campo("Não processado: R$", e, "valorNaoProcessado", new JTextField());
        d.campo("Histórico:", e, "historico", new JTextField());
        d.montar(null, "Dados do Resto Inscrito");
        exibir(d, "Cadastro de Resto Inscrito", e);
    }

    private void abrirPagamento(PagamentoResto p) {
        CrudController c = new CrudController();
        CadastroDialog d = CadastroDialog.de(c, getParentFrame(), c::validate, c::save);
        c.setPagamentoResto(p == null ? new PagamentoResto() : c.getEntityManager().merge(p));
        if (p == null) {
            // The resto is read at click time. The Novo link has already checked that a row is
            // selected in restoTable.
            c.prepareNew(resto());
        }
        PagamentoResto e = c.getPagamentoResto();
        d.campo("Parcela:", e, "numeroParcela", new JTextField());
        d.campo("Data:", e, "dataPagamento", CadastroDialog.data());
        d.campo("Valor: R$", e, "valorPagamento", new JTextField());
        d.campo("Conta:", e, "cadastroConta", d.combo("from CadastroConta order by descricao"));
        d.campo("Fonte de recurso:", e, "tipoFonteRecurso", d.combo("from TipoFonteRecurso order by numero"));
        d.campo("No. Cheque:", e, "numeroCheque", new JTextField());
        d.campo("Débito automático:", e, "numeroDebitoAutomatico", new JTextField());
        d.campo("Banco (crédito):", e, "numeroBanco", new JTextField());
        d.campo("Agência (crédito):", e, "numeroAgencia", new JTextField());
        d.campo("Conta (crédito):", e, "numeroContaRecebimento", new JTextField());
        d.montar(null, "Dados do Pagamento do Resto " + e.getRestoInscrito());
        exibir(d, "Cadastro de Pagamento de Resto", e);
    }

    private void abrirRetencao(RetencaoResto r) {
        // The pagamento is read before the controller exists, and it is used only for a new
        // retenção, when the Novo link has required a selected pagamento. For an existing
        // retenção, the title takes the pagamento from the retenção itself.
        PagamentoResto pagamento = (PagamentoResto) elemento(pagamentoTable);
        RetencaoRestoController c = new RetencaoRestoController();
        CadastroDialog d = CadastroDialog.de(c, getParentFrame(), c::validate, c::save);
        c.setRetencaoResto(r == null ? new RetencaoResto() : c.getEntityManager().merge(r));
        if (r == null) {
            c.setDefaults(pagamento);
        }
        RetencaoResto e = c.getRetencaoResto();
        d.campo("Tipo:", e, "tipoRetencao", d.combo("from TipoRetencao order by descricao"));
        d.campo("Valor: R$", e, "valorRetencao", new JTextField());
        d.montar(null, "Retenção do Pagamento " + e.getPagamentoResto().getNumeroParcela());
        exibir(d, "Cadastro de Retenção de Resto", e);
    }

    private void abrirCancelamento(CancelamentoResto r) {
        CancelamentoRestoDao c = new CancelamentoRestoDao();
        CadastroDialog d = CadastroDialog.de(c, getParentFrame(), c::validate, c::save);
        c.setCancelamento(r == null ? new CancelamentoResto() : c.getEntityManager().merge(r));
        if (r == null) {
            // startNew receives the selected resto, which the Novo link checked before calling
            // here.
            c.startNew(resto());
        }
        CancelamentoResto e = c.getCancelamento();
        d.campo("Número:", e, "numero", new JTextField());
        d.campo("Data:", e, "data", CadastroDialog.data());
        d.campo("Valor: R$", e, "valor", new JTextField());
        d.campo("Descrição:", e, "descricao", new JTextField());
        d.montar(null, "Cancelamento do Resto " + e.getRestoInscrito());
        exibir(d, "Cadastro de Cancelamento de Resto", e);
    }

    private void abrirEstorno(PagamentoRestoEstorno r) {
        PagamentoRestoEstornoController c = new PagamentoRestoEstornoController();
        CadastroDialog d = CadastroDialog.de(c, getParentFrame(), c::validate, c::save);
        c.setPagamentoRestoEstorno(r == null ? new PagamentoRestoEstorno() : c.getEntityManager().merge(r));
        if (r == null) {
            // As for pagamentos, a new estorno is prepared from the resto that is selected at
            // click time.
            c.prepareNew(resto());
        }
        PagamentoRestoEstorno e = c.getPagamentoRestoEstorno();
        d.campo("No. Estorno:", e, "numeroEstorno", new JTextField());
        d.campo("Data:", e, "dataEstorno", CadastroDialog.data());
        d.campo("Valor: R$", e, "valorEstorno", new JTextField());
        d.campo("Descrição:", e, "descricao", new JTextField());
        d.montar(null, "Estorno de Pagamento do Resto " + e.getRestoInscrito());
        exibir(d, "Cadastro de Estorno de Pagamento de Resto", e);
    }

    /** Recarrega os restos depois de um cadastro, mantendo as linhas selecionadas. */
    @Override
    public void handle(Object object) {
        // The row indexes are saved before the list is cleared, because clearing empties the
        // tables and drops their selection.
        int resto = restoTable.getSelectedRow();
        int pagamento = pagamentoTable.getSelectedRow();
        restos.clear();
        restos.addAll(controller.getRefreshedList(query));
        // The resto is reselected first, so the pagamento table is refilled for it before its old
        // row is reselected. Selection is restored by position, not by record, and the retenção,
        // cancelamento and estorno rows are not reselected.
        selecionar(restoTable, resto);
        selecionar(pagamentoTable, pagamento);
    }

    private static void selecionar(JTable tabela, int linha) {
        // Out-of-range rows are skipped, because setRowSelectionInterval rejects them. For
        // example, row 2 after a reload that returns two restos (rows 0 and 1) leaves nothing
        // selected.
        if (linha >= 0 && linha < tabela.getRowCount()) {
            tabela.setRowSelectionInterval(linha, linha);
        }
    }

    public void setNullRestoInscritoPanel() {
        instance = null;
    }
}
