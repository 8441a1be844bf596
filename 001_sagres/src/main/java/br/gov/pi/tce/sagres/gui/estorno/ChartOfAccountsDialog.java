/*
 * Register screen for the chart of accounts, built on CadastroPanel. The constructor declares list
 * columns, form rows and the list query ordered by account number, sets the static instance and
 * calls montar last. Every hook delegates to one ElencoContaEditor, which holds the account under
 * edit. novo installs a blank account and lets prepareNew fill it before returning it.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.ElencoContaEditor;
import br.gov.pi.tce.sagres.entity.ElencoConta;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Cadastro do elenco de contas contábeis da Unidade Gestora.
 *
 * @see ElencoConta
 */
public class ChartOfAccountsDialog extends CadastroPanel<ElencoConta> {

    /**
     * Static reference to the latest screen, kept until setNullChartOfAccountsDialog clears it.
     */
    public static ChartOfAccountsDialog instance = null;
    private final ElencoContaEditor controller;

    public ChartOfAccountsDialog(JDialog dialog) {
        this(dialog, new ElencoContaEditor());
    }

    private ChartOfAccountsDialog(JDialog dialog, ElencoContaEditor controller) {
        // The two left fetch joins keep accounts lacking a type or an accounting system in the
        // list.
        super(dialog, controller, "SELECT e FROM ElencoConta e left join fetch e.tipoConta left join fetch e.tipoSistemaContabil"
                + " order by e.numeroContaContabil", "Dados da Conta Contábil");
        this.controller = controller;
        coluna("numeroContaContabil", "Conta Contábil", String.class);
        coluna("descricaoConta", "Descrição", String.class);
        coluna("contaReduzida", "Reduzida", String.class);
        coluna("nivel", "Nível", Short.class);
        // The account number uses a 14-character mask, while the reduced account is free text.
        linha("Conta Contábil:", mascara("numeroContaContabil", "##############"), "Conta Reduzida:", texto("contaReduzida"));
        linha("Descrição:", texto("descricaoConta"));
        linha("Função:", texto("descricaoFuncao"));
        linha("Funcionamento:", texto("descricaoFuncionamento"));
        // The parent-account combo lists every account, ordered by number.
        linha("Conta Pai:", combo("elencoContaPai", "SELECT e FROM ElencoConta e order by e.numeroContaContabil"));
        linha("Tipo da Conta:", combo("tipoConta", "SELECT t FROM TipoConta t order by t.numero"),
                "Sistema Contábil:", combo("tipoSistemaContabil", "SELECT t FROM TipoSistemaContabil t order by t.numero"));
        linha("Ano:", texto("ano"), "Nível:", texto("nivel"));
        // An empty label puts the Escriturada check box in the second column; it binds to
        // statusEscriturada through its selected property.
        linha("Natureza Saldo:", texto("statusSaldo"), "", campo(new JCheckBox("Escriturada"), "statusEscriturada", "selected"));
        instance = this;
        montar();
    }

    public void setNullChartOfAccountsDialog() {
        instance = null;
    }

    protected ElencoConta getAtual() {
        return controller.getElencoConta();
    }

    protected void setAtual(ElencoConta entidade) {
        controller.setElencoConta(entidade);
    }

    protected ElencoConta novo() {
        controller.setElencoConta(new ElencoConta());
        controller.prepareNew();
        return controller.getElencoConta();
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
