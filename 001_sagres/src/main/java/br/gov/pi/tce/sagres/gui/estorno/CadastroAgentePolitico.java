/*
 * Cadastro screen for AgentePolitico, built on CadastroPanel. The constructor declares four
 * columns and a form of name, type, CPF, RG, e-mail and UF, and then builds the screen. Every hook
 * delegates to one AgentePoliticoController, which holds the current agent. No column widths are
 * set, so the panel's defaults apply.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.AgentePoliticoController;
import br.gov.pi.tce.sagres.entity.AgentePolitico;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JDialog;

/**
 * Cadastro dos agentes políticos da Unidade Gestora (base dos gestores e ordenadores).
 *
 * @see AgentePolitico
 */
public class CadastroAgentePolitico extends CadastroPanel<AgentePolitico> {

    public static CadastroAgentePolitico instance = null;
    private final AgentePoliticoController controller;

    public CadastroAgentePolitico(JDialog dialog) {
        this(dialog, new AgentePoliticoController());
    }

    private CadastroAgentePolitico(JDialog dialog, AgentePoliticoController controller) {
        // Left fetch joins keep agents that have no type or no UF in the list, ordered by name.
        super(dialog, controller, "SELECT a FROM AgentePolitico a left join fetch a.tipoAgentePolitico left join fetch a.codigoUF order by a.nome",
                "Dados do Agente Político");
        this.controller = controller;
        coluna("idAgentePolitico", "Código", Integer.class);
        coluna("nome", "Nome", String.class);
        coluna("cpf", "CPF", String.class);
        coluna("tipoAgentePolitico.descricao", "Tipo", String.class);
        linha("Nome:", texto("nome"));
        linha("Tipo:", combo("tipoAgentePolitico", "SELECT t FROM TipoAgentePolitico t order by t.numero"));
        // The mask has eleven # placeholders, the number of digits in a CPF. The CPF and RG fields
        // share one row.
        linha("CPF:", mascara("cpf", "###########"), "RG:", texto("rg"));
        // Each row holds two label/component pairs, so e-mail and UF share a line.
        linha("E-mail:", texto("email"), "UF:", combo("codigoUF", "SELECT uf FROM CodigoUF uf order by uf.sigla"));
        instance = this;
        montar();
    }

    public void setNullCadastroAgentePolitico() {
        instance = null;
    }

    protected AgentePolitico getAtual() {
        return controller.getAgentePolitico();
    }

    protected void setAtual(AgentePolitico entidade) {
        controller.setAgentePolitico(entidade);
    }

    protected AgentePolitico novo() {
        controller.setAgentePolitico(new AgentePolitico());
        // Applies the competência to the agent just set on the controller, so it must come after
        // setAgentePolitico.
        controller.applyCurrentCompetencia();
        return controller.getAgentePolitico();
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
        // Unlike the other cadastros, this reload does not clear the current agent first.
        return controller.getRefreshedList(consulta);
    }
}
