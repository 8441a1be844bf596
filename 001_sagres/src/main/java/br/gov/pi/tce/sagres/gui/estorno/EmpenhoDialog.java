/*
 * Edits one empenho in a CadastroDialog, and an EmpenhoEditor holds the record, checks its budget
 * codes and saves it. The constructor either starts a blank empenho or merges the given one into
 * the editor's entity manager. It then binds each form field to that managed instance before
 * montar lays the form out. Before a save, validar runs the code check and then, only if that
 * check passes, the editor's own validation with the typed classification.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.EmpenhoEditor;
import br.gov.pi.tce.sagres.entity.Empenho;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Cadastro de um empenho (novo ou existente): os códigos da dotação são
 * conferidos pelo EmpenhoEditor, que também verifica o saldo da dotação.
 */
public class EmpenhoDialog extends CadastroDialog {

    private final EmpenhoEditor manager;
    private final JTextField classificacaoField = new JTextField();

    /** @param emp empenho a alterar, ou null para um novo */
    public EmpenhoDialog(Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        this(new EmpenhoEditor(), emp, jFramePai, parent, modal);
    }

    private EmpenhoDialog(EmpenhoEditor manager, Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        super(manager, jFramePai, parent, modal);
        this.manager = manager;
        if (emp == null) {
            manager.setEmpenho(new Empenho());
            manager.prepareNew();
            setPendingOperation(true);
        } else {
            // Merge returns the managed copy, so all later edits go to that copy and not to the
            // emp object the caller passed in.
            manager.setEmpenho(manager.getEntityManager().merge(emp));
            manager.getEmpenho().inicializaTransientes();
            // Only an existing empenho fills the classification, which is taken from its dotação.
            // A new one starts with an empty field.
            classificacaoField.setText(manager.getEmpenho().getDotacao().getClassificacao());
        }
        Empenho e = manager.getEmpenho();
        entidade = e;
        campo("No. Empenho:", e, "numeroEmpenho", new JTextField());
        campo("Data:", e, "dataEmpenho", data());
        campo("Valor: R$", e, "valorEmpenho", new JTextField());
        codigo("U.O.:", e, "numeroUnidadeOrcamentaria", manager::loadUnidadeOrcamentaria);
        codigo("Função:", e, "numeroFuncao", manager::loadCodigoFuncao);
        codigo("Subfunção:", e, "numeroSubfuncao", manager::loadCodigoSubFuncao);
        codigo("Programa:", e, "numeroPrograma", manager::loadPrograma);
        codigo("Ação:", e, "numeroAcao", manager::loadAcao);
        // This field is given no entity or property. Its text reaches the editor only through
        // validar.
        campo("Classificação:", null, null, classificacaoField);
        campo("Subelemento:", e, "codigoSubelemento", combo("from CodigoSubelemento order by numero"));
        campo("Fonte de recurso:", e, "tipoFonteRecursoOrcamentaria", combo("from TipoFonteRecursoOrcamentaria order by numero"));
        campo("Credor:", e, "fornecedor", combo("from Fornecedor order by nome"));
        campo("Ordenador:", e, "ordenador", combo("from Ordenador"));
        campo("Tipo de empenho:", e, "tipoEmpenho", combo("from TipoEmpenho order by numero"));
        campo("Meta:", e, "tipoMeta", combo("from TipoMeta order by numero"));
        campo("Modalidade de licitação:", e, "tipoModalidadeLicitacao", combo("from TipoModalidadeLicitacao order by numero"));
        campo("Proc. licitatório:", e, "numeroLicitatorioProcedimento", new JTextField());
        campo("Processo licitatório:", e, "numeroLicitatorioProcesso", new JTextField());
        campo("Histórico:", e, "historico", new JTextField());
        montar(null, "Dados do Empenho");
        if (emp != null) {
            // An existing empenho has its codes checked as soon as the form is built. validar
            // repeats the same check before saving.
            erroCodigos();
        }
    }

    @Override
    String validar() {
        String erros = erroCodigos();
        // Code errors come first. The editor's validation runs only when erroCodigos returns null,
        // and it receives the trimmed classification, so " 3.3.90 " becomes "3.3.90".
        return erros != null ? erros : manager.validate(classificacaoField.getText().trim());
    }

    @Override
    void gravar() throws Exception {
        manager.save();
    }
}
