/*
 * Screen listing the users of one management unit, ordered by name, with columns for name, e-mail
 * and level and a form for name, password, confirmation, e-mail and level. Each hook delegates to
 * a UsuarioController built on the same EntityManager and unit, which holds the user being edited.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.UsuarioController;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.Usuario;

import java.util.Arrays;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Cadastro de Usuário: os usuários da Unidade Gestora escolhida no Login (nome,
 * senha com confirmação, e-mail e nível "Administrador" ou "Usuário"), no banco
 * principal. O Login a reabre para o usuário sem e-mail completar o seu cadastro.
 *
 * @see Usuario
 */
public class CadastroUsuario extends CadastroBancoPrincipal<Usuario> {

    /**
     * Set at the end of construction and cleared again by setNullCadastroUsuario.
     */
    public static CadastroUsuario instance = null;
    private final UsuarioController controller;
    private final JTextField nameField = new JTextField(), emailField = new JTextField();
    private final JPasswordField passwordField = new JPasswordField(), confirmacaoField = new JPasswordField();
    private final JComboBox nivelCombo;

    public CadastroUsuario(JFrame frame, EntityManager entityManager, CodigoUGestora codigoUGestora) {
        // The unit's id is written into the JPQL text, so the list holds only that unit's users.
        super(frame, entityManager, "SELECT u FROM Usuario u where u.unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora()
                + " order by u.nome", "Dados do Usuário - " + codigoUGestora);
        controller = new UsuarioController(entityManager, codigoUGestora);
        coluna("nome", "Nome", String.class);
        coluna("email", "E-mail", String.class);
        coluna("nivel", "Nível", String.class);
        campo("Nome:", nameField, "nome", "text");
        campo("Senha:", passwordField, "senha", "text");
        // The confirmation field has no bound property; it is read only by validar.
        campo("Confirmação da senha:", confirmacaoField, null, null);
        campo("E-mail:", emailField, "email", "text");
        nivelCombo = combo("Nível:", Arrays.asList("Administrador", "Usuário"), "nivel");
        // Set before montar, so the reference exists while the screen is built.
        instance = this;
        montar();
    }

    public void setNullCadastroUsuario() {
        instance = null;
    }

    /** A confirmação começa igual à senha gravada: basta redigitá-la quando a senha muda. */
    @Override
    protected void selecionado(Usuario usuario) {
        confirmacaoField.setText(usuario.getSenha());
    }

    protected Usuario getAtual() {
        return controller.getUsuario();
    }

    protected void setAtual(Usuario usuario) {
        controller.setUsuario(usuario);
    }

    protected Usuario novo() {
        controller.setUsuario(new Usuario());
        // A new user starts with an empty password instead of null.
        controller.getUsuario().setSenha("");
        controller.applyUnidadeGestora();
        return controller.getUsuario();
    }

    protected String validar() {
        // The typed confirmation is turned into a String and passed to the controller, which
        // returns error text or null.
        return controller.validate(String.valueOf(confirmacaoField.getPassword()));
    }

    protected void gravar() throws Exception {
        controller.save();
    }

    protected void excluir() {
        controller.delete();
    }

    protected Collection recarregar(Query consulta) {
        return controller.executeQuery(consulta);
    }
}
