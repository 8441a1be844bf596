/*
 * Lists and edits Gestor records in a CadastroPanel. The panel runs the fetch-join query for the
 * table and binds the form lines. The hook methods below hand the current record, validation,
 * save, delete and reload to one GestorForm. A static instance field points at the built panel
 * until setNullGestorDialog clears it.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.GestorForm;
import br.gov.pi.tce.sagres.entity.Gestor;

import java.util.Collection;
import java.util.Date;

import javax.persistence.Query;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Cadastro dos gestores da Unidade Gestora: o agente político e o período de gestão.
 *
 * @see Gestor
 */
public class GestorDialog extends CadastroPanel<Gestor> {

    public static GestorDialog instance = null;
    private final GestorForm controller;

    public GestorDialog(JDialog dialog) {
        this(dialog, new GestorForm());
    }

    private GestorDialog(JDialog dialog, GestorForm controller) {
        // The inner join leaves out any gestor that has no agente político. The fetch loads that
        // agent together with the list, so the name column needs no extra query per row.
        super(dialog, controller, "SELECT g FROM Gestor g inner join fetch g.agentePolitico order by g.agentePolitico.nome", "Dados do Gestor");
        this.controller = controller;
        coluna("idGestor", "Código", Integer.class);
        coluna("agentePolitico.nome", "Agente Político", String.class);
        coluna("dataInicio", "Data Inicial", Date.class);
        coluna("dataFinal", "Data Final", Date.class);
        linha("Agente Político:", combo("agentePolitico", "SELECT ap FROM AgentePolitico ap order by ap.nome"));
        linha("Data Inicial:", data("dataInicio"), "Data Final:", data("dataFinal"));
        // The checkbox's selected state is bound to statusSituacao, so ticking it changes the
        // gestor directly.
        linha("", campo(new JCheckBox("Ativo"), "statusSituacao", "selected"));
        if (!hasDependentEntity(controller, "AgentePolitico")) {
            // This is only a warning: construction goes on and the panel is still built when no
            // agente político exists.
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar um gestor, após cadastrar um Agente Político.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
        // The static field is set only after the warning, just before montar builds the panel.
        instance = this;
        montar();
    }

    public void setNullGestorDialog() {
        instance = null;
    }

    protected Gestor getAtual() {
        return controller.getGestor();
    }

    protected void setAtual(Gestor entidade) {
        controller.setGestor(entidade);
    }

    protected Gestor novo() {
        controller.setGestor(new Gestor());
        controller.initDefaults();
        // It returns the controller's instance after initDefaults, so the panel edits the object
        // that carries the defaults.
        return controller.getGestor();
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
