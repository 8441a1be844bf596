/*
 * Register screen for the unit's bank accounts, built on CadastroPanel. The constructor declares
 * list columns (one read through the path codigoBanco.numero), form rows with JPQL-fed combos and
 * the list query. It then sets the static instance and calls montar last. Each hook delegates to
 * one CadastroContaController holding the current account, and impedimentoRemocao blocks deleting
 * the default account.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.CadastroContaController;
import br.gov.pi.tce.sagres.entity.CadastroConta;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JDialog;

/**
 * Cadastro das contas bancárias da Unidade Gestora. A conta padrão (Caixa) não pode ser removida.
 *
 * @see CadastroConta
 */
public class ContaBancariaDialog extends CadastroPanel<CadastroConta> {

    /**
     * Static reference to the latest screen, kept until setNullContaBancariaDialog clears it.
     */
    public static ContaBancariaDialog instance = null;
    private final CadastroContaController controller;

    public ContaBancariaDialog(JDialog dialog) {
        this(dialog, new CadastroContaController());
    }

    private ContaBancariaDialog(JDialog dialog, CadastroContaController controller) {
        // The left fetch joins keep accounts without a bank, type or ledger account in the list,
        // which is ordered by description.
        super(dialog, controller, "SELECT c FROM CadastroConta c left join fetch c.codigoBanco left join fetch c.tipoContaBancaria"
                + " left join fetch c.elencoConta order by c.descricao", "Dados da Conta Bancária");
        this.controller = controller;
        coluna("codigoBanco.numero", "Banco", String.class);
        coluna("numeroAgencia", "Agência", String.class);
        coluna("numeroConta", "Conta", String.class);
        coluna("descricao", "Descrição", String.class);
        linha("Descrição:", texto("descricao"));
        linha("Banco:", combo("codigoBanco", "SELECT b FROM CodigoBanco b order by b.numero"),
                "Tipo:", combo("tipoContaBancaria", "SELECT t FROM TipoContaBancaria t order by t.numero"));
        linha("Agência:", texto("numeroAgencia"), "Conta:", texto("numeroConta"));
        linha("Conta Contábil:", combo("elencoConta", "SELECT e FROM ElencoConta e order by e.numeroContaContabil"));
        instance = this;
        montar();
    }

    public void setNullContaBancariaDialog() {
        instance = null;
    }

    @Override
    protected String impedimentoRemocao(CadastroConta conta) {
        // The constant is the receiver of equals, so an account with a null number compares false
        // and may be removed; a non-null message vetoes removal.
        return CadastroConta.NUMERO_CONTA_PADRAO.equals(conta.getNumeroConta()) ? "A conta bancária padrão (Caixa) não pode ser removida." : null;
    }

    protected CadastroConta getAtual() {
        return controller.getCadastroConta();
    }

    protected void setAtual(CadastroConta entidade) {
        controller.setCadastroConta(entidade);
    }

    protected CadastroConta novo() {
        controller.setCadastroConta(new CadastroConta());
        // A new account receives the current competência before being returned for display.
        controller.applyCurrentCompetencia();
        return controller.getCadastroConta();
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
        return controller.getRefreshedList(consulta);
    }
}
