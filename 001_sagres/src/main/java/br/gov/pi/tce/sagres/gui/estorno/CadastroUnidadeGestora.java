/*
 * Register screen for Unidades Gestoras in the main database, built on CadastroBancoPrincipal with
 * an explicit EntityManager rather than a controller. The constructor binds each Swing field to an
 * entity property by name (text or selected) and fills the two combo boxes from JPQL results read
 * once at construction. It then sets the static instance and calls montar. The current record
 * lives in one CodigoUGestoraDao. validar combines Bean Validation with a duplicate-code check,
 * and gravar saves and then passes the saved entity to the parent frame's Callback.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.CodigoUGestoraDao;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.Callback;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;

/**
 * Cadastro das Unidades Gestoras do banco principal: código, descrição, mês e ano
 * iniciais (a primeira competência da UG), tipos de administração e de
 * descentralização e a liberação para uso. Aberta pelo Login, que se registra como
 * parentFrame e, após cada gravação, recarrega a lista de UGs liberadas
 * ({@link Callback#handle}).
 *
 * @see CodigoUGestora
 */
public class CadastroUnidadeGestora extends CadastroBancoPrincipal<CodigoUGestora> {

    /**
     * Static reference to the latest screen, kept until setNullCadastroUnidadeGestora clears it.
     */
    public static CadastroUnidadeGestora instance = null;
    private final CodigoUGestoraDao dao;
    private final JTextField codeField = new JTextField(), descriptionField = new JTextField(), monthField = new JTextField(),
            yearField = new JTextField();
    private final JCheckBox liberadaCheck = new JCheckBox();
    private final JComboBox administracaoCombo, descentralizacaoCombo;

    public CadastroUnidadeGestora(JFrame frame, EntityManager entityManager) {
        super(frame, entityManager, "SELECT u FROM CodigoUGestora u order by u.codigoUG", "Dados da Unidade Gestora");
        dao = new CodigoUGestoraDao(entityManager);
        coluna("codigoUG", "Código", String.class);
        coluna("descricao", "Descrição", String.class);
        coluna("mesInicial", "Mês inicial", Short.class);
        coluna("anoInicial", "Ano inicial", Short.class);
        coluna("liberada", "Liberada", Boolean.class);
        campo("Código:", codeField, "codigoUG", "text");
        campo("Descrição:", descriptionField, "descricao", "text");
        campo("Mês inicial:", monthField, "mesInicial", "text");
        campo("Ano inicial:", yearField, "anoInicial", "text");
        // The lookup lists are queried once here, so types added later appear only after the
        // screen is rebuilt.
        administracaoCombo = combo("Tipo de administração:", entityManager.createQuery("SELECT t FROM TipoAdministracao t order by t.descricao").getResultList(),
                "tipoAdministracao");
        descentralizacaoCombo = combo("Tipo de descentralização:", entityManager.createQuery("SELECT t FROM TipoDescentralizacao t order by t.descricao").getResultList(),
                "tipoDescentralizacao");
        campo("Liberada:", liberadaCheck, "liberada", "selected");
        instance = this;
        montar();
    }

    public void setNullCadastroUnidadeGestora() {
        instance = null;
    }

    protected CodigoUGestora getAtual() {
        return dao.getCodigoUGestora();
    }

    protected void setAtual(CodigoUGestora codigoUGestora) {
        dao.setCodigoUGestora(codigoUGestora);
    }

    protected CodigoUGestora novo() {
        CodigoUGestora codigoUGestora = new CodigoUGestora();
        // New units default to month 1 and to the exercise year held in MainWindow.anoExercicio.
        codigoUGestora.setMesInicial((short) 1);
        codigoUGestora.setAnoInicial(Short.valueOf(MainWindow.anoExercicio));
        dao.setCodigoUGestora(codigoUGestora);
        return codigoUGestora;
    }

    /** Regras da entidade e código único (CodigoUGestoraDao.loadByCodigoUG). */
    protected String validar() {
        CodigoUGestora atual = dao.getCodigoUGestora();
        String erros = "";
        // Constraint messages are joined with newlines, so two violations give a two-line message;
        // any violation skips the duplicate-code check below.
        for (ConstraintViolation<CodigoUGestora> v : Validation.buildDefaultValidatorFactory().getValidator().validate(atual)) {
            erros += (erros.isEmpty() ? "" : "\n") + v.getMessage();
        }
        if (erros.isEmpty()) {
            // loadByCodigoUG replaces the DAO's current record with the unit found by that code,
            // or null. The check compares references, so it passes when the found unit is the very
            // object under edit and fails when another unit has the code.
            dao.loadByCodigoUG(atual.getCodigoUG());
            if (dao.getCodigoUGestora() != null && dao.getCodigoUGestora() != atual) {
                erros = "Atenção! Já existe uma Unidade Gestora com este código.";
            }
            // Puts the edited unit back as current, since the lookup overwrote it and gravar saves
            // whatever the DAO holds.
            dao.setCodigoUGestora(atual);
        }
        return erros.isEmpty() ? null : erros;
    }

    protected void gravar() throws Exception {
        // The cast that follows requires the parent frame to implement Callback; the callback runs
        // only after save returns, so it receives the stored unit.
        dao.save();
        ((Callback) getParentFrame()).handle(dao.getCodigoUGestora());
    }

    protected void excluir() {
        dao.delete();
    }

    protected Collection recarregar(Query consulta) {
        return dao.executeQuery(consulta);
    }
}
