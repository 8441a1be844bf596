/*
 * Supplier (credor) register screen built on the generic CadastroPanel. The constructor declares
 * the list columns (property, header, type), the form rows and the main JPQL list query, then
 * records itself in the static instance and calls montar last, after every column and row exists.
 * Every entity hook delegates to one FornecedorForm, which holds the supplier under edit as state
 * shared by getAtual, setAtual, novo, validar, gravar and excluir. Removal is refused while the
 * controller reports empenhos.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.FornecedorForm;
import br.gov.pi.tce.sagres.entity.Fornecedor;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JDialog;

/**
 * Cadastro de fornecedores (credores) da Unidade Gestora. Um fornecedor que já
 * possui empenhos não pode ser removido.
 *
 * @see Fornecedor
 */
public class CadastroFornecedor extends CadastroPanel<Fornecedor> {

    /**
     * Static reference to the most recently built screen; it stays set until
     * setNullCadastroFornecedor clears it.
     */
    public static CadastroFornecedor instance = null;
    private final FornecedorForm controller;

    public CadastroFornecedor(JDialog dialog) {
        this(dialog, new FornecedorForm());
    }

    private CadastroFornecedor(JDialog dialog, FornecedorForm controller) {
        // Fetch-joins tipoCredor and codigoUF so the list and form can show them without further
        // lookups; the left joins keep suppliers that lack either.
        super(dialog, controller, "SELECT f FROM Fornecedor f left join fetch f.tipoCredor left join fetch f.codigoUF order by f.nome",
                "Dados do Fornecedor");
        this.controller = controller;
        coluna("cpfCnpj", "CPF/CNPJ", String.class);
        coluna("nome", "Nome", String.class);
        coluna("municipio", "Município", String.class);
        linha("Nome:", texto("nome"));
        linha("CPF/CNPJ:", texto("cpfCnpj"), "Inscr. Estadual:", texto("inscricaoEstadual"));
        linha("Tipo de credor:", combo("tipoCredor", "SELECT t FROM TipoCredor t order by t.numero"));
        linha("Endereço:", texto("endereco"), "Complemento:", texto("complemento"));
        linha("Bairro:", texto("bairro"), "Município:", texto("municipio"));
        linha("UF:", combo("codigoUF", "SELECT uf FROM CodigoUF uf order by uf.sigla"), "CEP:", mascara("cep", "########"));
        linha("DDD:", mascara("ddd", "##"), "Telefone:", mascara("telefone", "########"));
        instance = this;
        montar();
    }

    public void setNullCadastroFornecedor() {
        instance = null;
    }

    @Override
    protected String impedimentoRemocao(Fornecedor fornecedor) {
        // Loads the candidate into the controller before asking, so hasEmpenhos checks that
        // supplier; this also replaces the controller's current supplier. A null return means
        // removal is allowed.
        controller.setFornecedor(fornecedor);
        return controller.hasEmpenhos() ? "Este fornecedor possui empenhos e não pode ser removido." : null;
    }

    protected Fornecedor getAtual() {
        return controller.getFornecedor();
    }

    protected void setAtual(Fornecedor fornecedor) {
        controller.setFornecedor(fornecedor);
    }

    protected Fornecedor novo() {
        controller.setFornecedor(new Fornecedor());
        controller.initDefaults();
        return controller.getFornecedor();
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
