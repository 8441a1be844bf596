/*
 * Register screen for budget appropriations (dotações), built on CadastroPanel with one
 * DotacaoEditor holding the appropriation under edit. The constructor declares columns and one
 * combo per classification level, and shows three money fields through DecimalSeparatorConverter,
 * two of them read-only. It then adds a search, calls montar and warns when the budget or its
 * prerequisite records are missing. podeAlterar refuses any period other than the unit's initial
 * competência. removeSelected deletes at once after confirmation instead of waiting for Salvar.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.DotacaoEditor;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Cadastro da despesa fixada (dotações) do orçamento. As dotações só são
 * cadastradas ou removidas na competência inicial da unidade gestora.
 *
 * @see Dotacao
 */
public class DotacaoPanel extends CadastroPanel<Dotacao> {

    /**
     * The inner fetch joins drop from the list any appropriation lacking one of these relations;
     * the trailing space lets the order by and where clauses be appended directly.
     */
    private static final String CONSULTA = "SELECT g FROM Dotacao g inner join fetch g.unidadeOrcamentaria inner join fetch g.programa inner join fetch g.acao inner join fetch g.codigoFuncao inner join fetch g.codigoSubfuncao "
            + "inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoNaturezaDespesa inner join fetch g.modalidadeDespesa inner join fetch g.codigoElementoDespesa ";
    /**
     * Static reference to the latest screen, kept until setNullDotacaoPanel clears it.
     */
    public static DotacaoPanel instance = null;
    private final DotacaoEditor controller;
    private final JTextField txtClassificacao, txtValorOrcado, txtValorAtualizado, txtValorUtilizado;

    public DotacaoPanel(JDialog dialog) {
        this(dialog, new DotacaoEditor());
    }

    private DotacaoPanel(JDialog dialog, DotacaoEditor controller) {
        super(dialog, controller, CONSULTA + "order by g.classificacao", "Dados da Dotação");
        this.controller = controller;
        coluna("unidadeOrcamentaria.numeroUnidadeOrcamentaria", "U.O.", String.class);
        coluna("codigoFuncao.numero", "Função", Integer.class);
        coluna("codigoSubfuncao.numero", "Subfunção", Integer.class);
        coluna("programa.numeroPrograma", "Programa", String.class);
        coluna("acao.numero", "Ação", String.class);
        coluna("classificacao", "Classificação", String.class);
        coluna("valorOrcado", "Valor Orçado", BigDecimal.class);
        coluna("valorAtualizado", "Valor Atualizado", BigDecimal.class);
        coluna("valorUtilizado", "Valor Utilizado", BigDecimal.class);
        linha("Unidade Orçamentária:", combo("unidadeOrcamentaria", "SELECT c FROM UnidadeOrcamentaria c order by c.numeroUnidadeOrcamentaria"));
        linha("Função:", combo("codigoFuncao", "SELECT c FROM CodigoFuncao c order by c.numero"));
        linha("Subfunção:", combo("codigoSubfuncao", "SELECT c FROM CodigoSubFuncao c order by c.numero"));
        linha("Programa:", combo("programa", "SELECT c FROM Programa c order by c.numeroPrograma"));
        linha("Ação:", combo("acao", "SELECT c FROM Acao c order by c.numero"));
        linha("Categoria Econômica:", combo("codigoCategoriaEconomica", "SELECT c FROM CodigoCategoriaEconomica c order by c.numero"));
        linha("Natureza da Despesa:", combo("codigoNaturezaDespesa", "SELECT c FROM CodigoNaturezaDespesa c order by c.numero"));
        linha("Modalidade:", combo("modalidadeDespesa", "SELECT c FROM CodigoModalidadeDespesa c order by c.numero"));
        linha("Elemento da Despesa:", combo("codigoElementoDespesa", "SELECT c FROM CodigoElementoDespesa c order by c.numero"));
        txtClassificacao = texto("classificacao");
        // All three values pass through DecimalSeparatorConverter; the updated and used values are
        // shown but cannot be typed, since their fields are made read-only.
        txtValorOrcado = campo(new JTextField(), "valorOrcado", "text", new DecimalSeparatorConverter());
        txtValorAtualizado = campo(new JTextField(), "valorAtualizado", "text", new DecimalSeparatorConverter());
        txtValorUtilizado = campo(new JTextField(), "valorUtilizado", "text", new DecimalSeparatorConverter());
        txtValorAtualizado.setEditable(false);
        txtValorUtilizado.setEditable(false);
        linha("Classificação:", txtClassificacao);
        linha("Valor Orçado R$:", txtValorOrcado);
        linha("Valor Atualizado R$:", txtValorAtualizado);
        linha("Valor Utilizado R$:", txtValorUtilizado);
        // Search pairs: the label Unidade Orçamentária with its nested number path, and the label
        // Classificação with g.classificacao, each filling the %s slot.
        busca(CONSULTA + "where %s like :filtro order by g.classificacao", "Unidade Orçamentária", "g.unidadeOrcamentaria.numeroUnidadeOrcamentaria",
                "Classificação", "g.classificacao");
        instance = this;
        montar();

        // Checked after montar. It only warns and does not stop the screen from opening. The
        // conditions short-circuit, so the remaining lookups are skipped once one fails.
        if (controller.findOrcamentoByYear() == null || !hasDependentEntity(controller, "UnidadeOrcamentaria") || !hasDependentEntity(controller, "Programa") || !hasDependentEntity(controller, "Acao")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar uma dotação se houver o orçamento do ano, e ao menos\numa Unidade Orçamentária, um Programa e uma Ação previamente cadastrados.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setNullDotacaoPanel() {
        instance = null;
    }

    protected Dotacao getAtual() {
        return controller.getDotacao();
    }

    protected void setAtual(Dotacao dotacao) {
        controller.setDotacao(dotacao);
    }

    protected Dotacao novo() {
        controller.setDotacao(new Dotacao());
        controller.prepareNew();
        return controller.getDotacao();
    }

    protected String validar() {
        // A new appropriation (no id yet) starts with its updated value equal to the budgeted one,
        // for example orçado 1500.00 gives atualizado 1500.00; existing ones keep their updated
        // value.
        if (controller.getDotacao().getIdDotacao() == null) {
            controller.getDotacao().setValorAtualizado(controller.getDotacao().getValorOrcado());
        }
        return controller.validate();
    }

    protected void gravar() throws Exception {
        controller.save();
    }

    /** DotacaoEditor.delete() já efetiva a exclusão da dotação em edição. */
    protected void excluir() {
        try {
            // Deletes the controller's current appropriation, then reloads the list and reports
            // success.
            controller.delete();
            refreshList();
            mensagem("Dotação excluída.");
        } catch (Exception e) {
            // After a failure, a transaction is begun again if none is active, so the shared
            // EntityManager has an active transaction before the error is reported.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
            falha(getClass().getName() + " - metodo deleteSelected", e);
        }
    }

    protected Collection recarregar(Query consulta) {
        controller.setDotacao(null);
        return controller.getRefreshedList(consulta);
    }

    /** As dotações só são cadastradas ou excluídas na competência inicial da unidade gestora. */
    @Override
    protected boolean podeAlterar() {
        // Checks the unit's initial year and month against the period in use; a difference shows
        // an error and makes the method return false.
        boolean fora = super.isDifferentPeriod(MainWindow.unidadeGestora.getAnoInicial(), MainWindow.unidadeGestora.getMesInicial());
        if (fora) {
            JOptionPane.showMessageDialog(this, "Não é permitido cadastrar/alterar uma dotação fora da competência inicial.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return !fora;
    }

    /** Remove a dotação selecionada depois de confirmar, sem esperar o 'Salvar'. */
    @Override
    protected void removeSelected() {
        // podeAlterar comes first, so outside the initial period the user sees that error and is
        // never asked about pending edits.
        if (!podeAlterar() || !super.confirmCancelPending()) {
            return;
        }
        Dotacao entity = selecionado();
        // The question names the appropriation by its classificação; any answer but Yes leaves it
        // untouched.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão da dotação " + entity.getClassificacao() + "?", "Exclusão") == JOptionPane.YES_OPTION) {
            // The chosen row becomes the controller's current appropriation, because excluir
            // deletes whatever the controller holds, not the selection.
            controller.setDotacao(entity);
            excluir();
        }
    }
}
