/*
 * Associates the TCE extra-budget revenue codes with the Unidade Gestora's accounting accounts
 * through a CadastroPanel screen. The constructor declares five columns, two combos and a
 * checkbox, a search on account number or description, and then builds the screen. Every hook
 * delegates to one RelacionamentoReceitaExtraController, which holds the current relationship.
 * After the screen is built, the constructor warns if no ElencoConta exists yet, because without
 * one no relationship can be registered.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.RelacionamentoReceitaExtraController;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaExtra;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Associação dos códigos de receita extra-orçamentária do TCE às contas contábeis da UG.
 *
 * @see RelacionamentoReceitaExtra
 */
public class AssociacaoReceitaExtraDialog extends CadastroPanel<RelacionamentoReceitaExtra> {

    /**
     * Both associations are fetch-joined so the account and item columns can be read. The trailing
     * space lets a where clause be appended directly, as the search query does.
     */
    private static final String CONSULTA = "SELECT g FROM RelacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta ";
    public static AssociacaoReceitaExtraDialog instance = null;
    private final RelacionamentoReceitaExtraController controller;
    private final JComboBox codigoCombo, contaCombo;
    private final JCheckBox lancamentoCheckBox;

    public AssociacaoReceitaExtraDialog(JDialog dialog) {
        this(dialog, new RelacionamentoReceitaExtraController());
    }

    /**
     * One controller instance serves both the superclass and the controller field.
     */
    private AssociacaoReceitaExtraDialog(JDialog dialog, RelacionamentoReceitaExtraController controller) {
        super(dialog, controller, CONSULTA, "Associação de Códigos Receita Extra");
        this.controller = controller;
        coluna("idRelacionamentoReceitaExtra", "Código", Integer.class);
        coluna("elencoConta.numeroContaContabil", "C. Contábil", String.class);
        coluna("elencoConta.descricaoConta", "Descrição Conta", String.class);
        coluna("codigoReceitaExtra.codigoItemTCE", "Item TCE", String.class);
        coluna("codigoReceitaExtra.descricaoItemTCE", "Descrição Item TCE", String.class);
        // The combo lists every account ordered by account number. The query runs once, while the
        // screen is built.
        contaCombo = combo("elencoConta", "Select ap from ElencoConta ap order by numeroContaContabil");
        codigoCombo = combo("codigoReceitaExtra", "Select ap from CodigoReceitaExtra ap order by codigoItemTCE");
        // Binds the checkbox's selected state to statusLancamento.
        lancamentoCheckBox = campo(new JCheckBox("Recebe Lançamento"), "statusLancamento", "selected");
        linha("Conta contábil:", contaCombo);
        // Label, combo, empty label and checkbox place the checkbox on the same row as the code
        // combo.
        linha("Código TCE:", codigoCombo, "", lancamentoCheckBox);
        // %s becomes g.elencoConta.numeroContaContabil or g.elencoConta.descricaoConta, depending
        // on the search option chosen.
        busca(CONSULTA + "where %s like :filtro", "Conta Contábil", "g.elencoConta.numeroContaContabil", "Descrição Conta", "g.elencoConta.descricaoConta");
        instance = this;
        montar();
        // Five widths, one per declared column in order.
        larguras(40, 100, 170, 100, 170);
        // The check only shows a message; the screen stays open and usable.
        if (!hasDependentEntity(controller, "ElencoConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar os relacionamentos da receita extra, após cadastrar uma conta contábil.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setNullAssociacaoReceitaExtraDialog() {
        instance = null;
    }

    protected RelacionamentoReceitaExtra getAtual() {
        return controller.getRelacionamento();
    }

    protected void setAtual(RelacionamentoReceitaExtra relacionamento) {
        controller.setRelacionamento(relacionamento);
    }

    protected RelacionamentoReceitaExtra novo() {
        controller.setRelacionamento(new RelacionamentoReceitaExtra());
        // setDefaults runs on the relationship just set on the controller, so the order of these
        // two calls matters.
        controller.setDefaults();
        return controller.getRelacionamento();
    }

    protected String validar() {
        return controller.validate();
    }

    protected void gravar() throws Exception {
        controller.save();
    }

    protected void excluir() {
        controller.delete();
    }

    protected Collection recarregar(Query consulta) {
        // The current relationship is cleared before the list is reloaded.
        controller.setRelacionamento(null);
        return controller.getRefreshedList(consulta);
    }
}
