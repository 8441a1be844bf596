/*
 * Shows all estornos of one empenho in a table and edits the selected one in a form bound to the
 * table's selection. The list is read once by a query on the empenho id and wrapped as an
 * observable list, so adding to it adds a table row. Novo appends a fresh estorno and selects it.
 * validar points the controller at the selected estorno, and gravar saves it and refills the list
 * from the same query.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.PagamentoEstornoController;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.PagamentoEstorno;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Estornos de pagamento de um empenho: a lista e o formulário do estorno
 * selecionado; "Novo" acrescenta um estorno, gravado pelo PagamentoEstornoController.
 */
public class PagamentoEstornoDialog extends CadastroDialog {

    private final PagamentoEstornoController controller;
    private final Empenho empenho;
    private final Query query;
    private final List<PagamentoEstorno> estornos;
    private final JTable table = new JTable();

    public PagamentoEstornoDialog(Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        this(new PagamentoEstornoController(), emp, jFramePai, parent, modal);
    }

    @SuppressWarnings("unchecked")
    private PagamentoEstornoDialog(PagamentoEstornoController controller, Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        super(controller, jFramePai, parent, modal);
        this.controller = controller;
        empenho = emp;
        query = controller.getEntityManager().createQuery("SELECT g FROM PagamentoEstorno g WHERE g.empenho.idEmpenhos = " + emp.getIdEmpenhos());
        estornos = ObservableCollections.observableList(query.getResultList());
        tabela(bindingGroup, estornos, null, table, "numeroEstorno", "No. Estorno", "dataEstorno", "Data", "valorEstorno", "Valor Estorno");
        // These fields are bound through selectedElement, so typing here changes whichever estorno
        // row is selected.
        campo("No. Estorno:", table, "selectedElement.numeroEstorno", new JTextField());
        campo("Data:", table, "selectedElement.dataEstorno", data());
        campo("Valor: R$", table, "selectedElement.valorEstorno", new JTextField());
        campo("Descrição:", table, "selectedElement.descricao", new JTextField());
        JButton novoButton = botao("Novo - <u>F7</u>", "novo", KeyEvent.VK_F7);
        novoButton.addActionListener(e -> novo());
        // Index 0 places Novo before the buttons that the base dialog already put in the panel.
        buttonPanel.add(novoButton, 0);
        montar(new JScrollPane(table), "Dados do Estorno do Pagamento do Empenho " + emp.getNumeroEmpenho());
        statusField.setText("Para cadastrar clique em 'Novo'; para alterar, selecione o estorno na lista.");
    }

    private void novo() {
        // When the user declines to drop pending changes, no row is added.
        if (!confirmCancelPending()) {
            return;
        }
        controller.setPagamentoEstorno(new PagamentoEstorno());
        controller.assignEmpenho(empenho);
        estornos.add(controller.getPagamentoEstorno());
        // The new estorno is the last model row, but a sorted table may show it elsewhere. With
        // three estornos it becomes model row 3, and that index is converted to its view row
        // before the row is selected.
        int row = table.convertRowIndexToView(estornos.size() - 1);
        table.setRowSelectionInterval(row, row);
        setPendingOperation(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'.");
    }

    @Override
    String validar() {
        if (table.getSelectedRow() < 0) {
            return "Selecione um estorno na lista ou clique em 'Novo'.";
        }
        // The view row is converted back to a model index, so the controller works on the estorno
        // the user sees selected.
        controller.setPagamentoEstorno(estornos.get(table.convertRowIndexToModel(table.getSelectedRow())));
        return controller.validate();
    }

    @Override
    void gravar() throws Exception {
        controller.save();
        // Clearing and refilling the same list object keeps the table binding. Rows added by Novo
        // but not saved are replaced by what the query returns.
        estornos.clear();
        estornos.addAll(controller.getRefreshedList(query));
    }
}
