/*
 * Cadastro screen for Acao records, built on CadastroPanel. The constructor declares the table
 * columns, the bound form fields, the form rows and the search options, and then calls montar. The
 * generic panel's hook methods for the current record, creation, validation, saving, deletion and
 * reloading all delegate to one AcaoController, which holds the Acao being edited.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.AcaoController;
import br.gov.pi.tce.sagres.entity.Acao;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;

import java.util.Collection;

import javax.persistence.Query;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Cadastro das ações (projeto, atividade ou operação especial) da unidade gestora.
 *
 * @see Acao
 */
public class AcaoDialog extends CadastroPanel<Acao> {

    public static AcaoDialog instance = null;
    private final AcaoController dao;
    private final JTextField codeField, descriptionField;
    private final JComboBox tipoCombo;

    /** Cria uma nova instância de AcaoDialog */
    public AcaoDialog(JDialog dialog) {
        // A single controller is created here and handed to the private constructor, so the
        // superclass and the dao field share the same instance.
        this(dialog, new AcaoController());
    }

    private AcaoDialog(JDialog dialog, AcaoController dao) {
        // The fetch join loads tipoAcao with each row, so the "tipoAcao.descricao" column can be
        // shown.
        super(dialog, dao, "SELECT g FROM Acao g inner join fetch g.tipoAcao order by g.descricao", "Dados da Ação");
        this.dao = dao;
        coluna("numero", "Código", String.class);
        coluna("descricao", "Descrição", String.class);
        coluna("tipoAcao.descricao", "Tipo", String.class);
        codeField = campo(new JTextField(), "numero", "text", new LeftPadConverter(4));
        descriptionField = texto("descricao");
        tipoCombo = combo("tipoAcao", "SELECT t FROM TipoAcao t order by t.numero");
        linha("Código:", codeField);
        linha("Descrição:", descriptionField);
        linha("Tipo da Ação:", tipoCombo);
        // %s is replaced by the field chosen in the search. The trailing arguments come in
        // label/path pairs.
        busca("SELECT g FROM Acao g inner join fetch g.tipoAcao where %s like :filtro order by g.descricao", "Número", "g.numero", "Descrição", "g.descricao");
        instance = this;
        // montar runs after every column, field and row has been declared, and after the static
        // instance is set.
        montar();
        // One width per declared column, in the same order: code, description and type.
        larguras(40, 330, 130);
    }

    public void setNullAcaoDialog() {
        instance = null;
    }

    protected Acao getAtual() {
        return dao.getAcao();
    }

    protected void setAtual(Acao acao) {
        dao.setAcao(acao);
    }

    protected Acao novo() {
        dao.setAcao(new Acao());
        // Applies the current competência to the Acao just set on the controller, so the new
        // object must be set first.
        dao.applyCurrentCompetencia();
        return dao.getAcao();
    }

    protected String validar() {
        return dao.validate();
    }

    protected void gravar() throws Exception {
        dao.save();
    }

    protected void excluir() {
        dao.delete();
    }

    protected Collection recarregar(Query consulta) {
        // Clears the current record before reloading, so nothing stays selected from the old list.
        dao.setAcao(null);
        return dao.getRefreshedList(consulta);
    }
}
