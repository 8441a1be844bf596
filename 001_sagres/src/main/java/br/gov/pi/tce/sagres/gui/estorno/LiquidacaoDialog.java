/*
 * Edits one Liquidacao of an empenho in a CadastroDialog, and a LiquidacaoForm holds the record,
 * validates it and saves it. A null liquidação gives a new record that is tied to the given
 * empenho and marked pending. Otherwise the given liquidação is merged and its managed copy is
 * edited, and the empenho argument is not used.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.LiquidacaoForm;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Liquidacao;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Cadastro de uma liquidação do empenho (nova ou existente) pelo LiquidacaoForm.
 */
public class LiquidacaoDialog extends CadastroDialog {

    private final LiquidacaoForm form;

    /** @param liquidacao liquidação a alterar, ou null para uma nova do empenho */
    public LiquidacaoDialog(Liquidacao liquidacao, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        this(new LiquidacaoForm(), liquidacao, empenho, jFramePai, parent, modal);
    }

    private LiquidacaoDialog(LiquidacaoForm form, Liquidacao liquidacao, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        super(form, jFramePai, parent, modal);
        this.form = form;
        if (liquidacao == null) {
            form.setLiquidacao(new Liquidacao());
            form.setEmpenho(empenho);
            setPendingOperation(true);
        } else {
            // Merge yields the managed copy that the fields bind to. The caller's object itself is
            // not edited.
            form.setLiquidacao(form.getEntityManager().merge(liquidacao));
        }
        Liquidacao l = form.getLiquidacao();
        entidade = l;
        // This field is read-only. The empenho number comes from the liquidação's own empenho,
        // which was set above for a new one.
        campo("Empenho:", l, "empenho.numeroEmpenho", somenteLeitura());
        campo("No. Liquidação:", l, "numeroLiquidacao", new JTextField());
        campo("Data:", l, "dataLiquidacao", data());
        campo("Valor: R$", l, "valorLiquidacao", new JTextField());
        campo("Tipo de documento:", l, "tipoDocumento", combo("from TipoDocumentoFiscal order by numero"));
        campo("No. Documento:", l, "numeroDocumento", new JTextField());
        campo("Série:", l, "numeroSerieDocumento", new JTextField());
        campo("UF:", l, "ufDocumento", new JTextField());
        montar(null, "Dados da Liquidação");
    }

    @Override
    String validar() {
        return form.validate();
    }

    @Override
    void gravar() throws Exception {
        form.save();
    }
}
