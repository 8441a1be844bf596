/*
 * Edits one Pagamento of an empenho in a CadastroDialog, and a PagamentoController holds the
 * record, validates it and saves it. For a null pagamento, the controller gets a new one,
 * assignEmpenho ties it to the given empenho, and the dialog starts as pending. Otherwise the
 * given pagamento is merged and the fields bind to its managed copy.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.PagamentoController;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Pagamento;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Cadastro de um pagamento do empenho (novo ou existente) pelo PagamentoController.
 */
public class PaymentDialog extends CadastroDialog {

    private final PagamentoController controller;

    /** @param pagamento pagamento a alterar, ou null para um novo do empenho */
    public PaymentDialog(Pagamento pagamento, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        this(new PagamentoController(), pagamento, empenho, jFramePai, parent, modal);
    }

    private PaymentDialog(PagamentoController controller, Pagamento pagamento, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        super(controller, jFramePai, parent, modal);
        this.controller = controller;
        if (pagamento == null) {
            controller.setPagamento(new Pagamento());
            controller.assignEmpenho(empenho);
            setPendingOperation(true);
        } else {
            // The empenho argument is not used on this path. The read-only field shows the
            // pagamento's own empenho.
            controller.setPagamento(controller.getEntityManager().merge(pagamento));
        }
        Pagamento p = controller.getPagamento();
        entidade = p;
        // The field is read-only because the empenho is fixed by the constructor and not chosen in
        // this form.
        campo("Empenho:", p, "empenho.numeroEmpenho", somenteLeitura());
        campo("Parcela:", p, "numeroParcela", new JTextField());
        campo("Data:", p, "dataPagamento", data());
        campo("Valor: R$", p, "valorPagamento", new JTextField());
        campo("Conta:", p, "cadastroConta", combo("from CadastroConta order by descricao"));
        campo("Fonte de recurso:", p, "tipoFonteRecurso", combo("from TipoFonteRecurso order by numero"));
        campo("No. Cheque:", p, "numeroCheque", new JTextField());
        campo("Débito automático:", p, "numeroDebitoAutomatico", new JTextField());
        // The last three fields hold the credited bank, branch and account, separate from the
        // Conta combo above.
        campo("Banco (crédito):", p, "numeroBanco", new JTextField());
        campo("Agência (crédito):", p, "numeroAgencia", new JTextField());
        campo("Conta (crédito):", p, "numeroConta", new JTextField());
        montar(null, "Dados do Pagamento");
    }

    @Override
    String validar() {
        return controller.validate();
    }

    @Override
    void gravar() throws Exception {
        controller.save();
    }
}
