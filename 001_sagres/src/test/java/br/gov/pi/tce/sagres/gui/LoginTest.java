package br.gov.pi.tce.sagres.gui;

import static br.gov.pi.tce.sagres.TelaTeste.campo;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.geradordados.GeradorDadosTest;
import br.gov.pi.tce.sagres.gui.estorno.CadastroUnidadeGestora;
import br.gov.pi.tce.sagres.gui.estorno.CadastroUsuario;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A janela de Login na pasta de trabalho (configDB.dat, UG.zip, baseInicial.zip de 001_sagres/dist):
 * os testes seguem a ordem de uso do programa, cada um partindo do que o anterior deixou.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    /**
     * Paths relative to the working directory that apagar removes: the main Banco folder, the
     * folder of unit 201001 and CodigoUGestora.dat.
     */
    private static final String[] CRIADOS = {"Banco", "201001", "CodigoUGestora.dat"};
    /**
     * Login window that later tests type into and read. l1 sets it, and l6 replaces it with the
     * window that appears after the user switch. ugsListadas reads its unit combo.
     */
    private static Login login;

    @BeforeClass
    public static void preparar() throws Exception {
        // From here on, any code in this JVM that reads user.home sees a fresh temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        apagar();
    }

    @AfterClass
    public static void limpar() throws Exception {
        // Derby reports a successful full shutdown by throwing SQLException. The files are
        // therefore deleted in the catch, after Derby has released them.
        try {
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (java.sql.SQLException desligado) {
            apagar();
        }
    }

    @Test
    public void l1_primeiraExecucaoImportaAsUGsEListaAsLiberadas() throws Exception {
        // The first start imports three management units and four administrative units. login is
        // assigned only after these counts pass, because ugsListadas reads it.
        Login primeira = iniciar();
        assertEquals(3L, contar(Login.emfPrincipal, "CodigoUGestora"));
        assertEquals(4L, contar(Login.emfPrincipal, "CodigoUGestoraAdm"));
        login = primeira;
        // Three units were imported, but only two appear in the combo.
        assertEquals("[201001 - PREFEITURA MUNICIPAL DE EXEMPLO, 201002 - CÂMARA MUNICIPAL DE EXEMPLO]", ugsListadas());
        // Disposing the first window and starting Main again checks that a second start neither
        // imports again (the counts stay the same) nor changes the list.
        naEdt(primeira::dispose);
        login = iniciar();
        assertEquals("[201001 - PREFEITURA MUNICIPAL DE EXEMPLO, 201002 - CÂMARA MUNICIPAL DE EXEMPLO]", ugsListadas());
        assertEquals(3L, contar(Login.emfPrincipal, "CodigoUGestora"));
        assertEquals(4L, contar(Login.emfPrincipal, "CodigoUGestoraAdm"));
    }

    @Test
    public void l2_novaUGSalvaEntraNaListaDoLogin() throws Exception {
        clicar(login, "btnNovaUG");
        // The instance is read right after the click, so the test relies on clicar returning only
        // once the screen exists.
        CadastroUnidadeGestora tela = CadastroUnidadeGestora.instance;
        clicar(tela, "newButton");
        escrever(tela, "descriptionField", "CONSÓRCIO INTERMUNICIPAL DE EXEMPLO");
        JComboBox administracao = campo(tela, "administracaoCombo"), descentralizacao = campo(tela, "descentralizacaoCombo");
        JCheckBox liberada = campo(tela, "liberadaCheck");
        naEdt(() -> {
            administracao.setSelectedIndex(0);
            descentralizacao.setSelectedIndex(0);
            liberada.setSelected(true);
        });
        clicar(tela, "saveButton");
        // Saving without a code first shows the required-field message. The code is then filled in
        // and the save repeated, with the other fields unchanged.
        assertEquals("O código da UG é um campo de preenchimento obrigatório.", responder("OK"));
        escrever(tela, "codeField", "201004");
        clicar(tela, "saveButton");
        assertEquals("Transação concluída com sucesso.", ((JTextField) campo(tela, "messageField")).getText());
        // The new released unit appears at the end of Login's list, so saving refreshes Login's
        // combo without a restart.
        assertTrue(ugsListadas(), ugsListadas().endsWith(", 201004 - CONSÓRCIO INTERMUNICIPAL DE EXEMPLO]"));
        clicar(tela, "closeButton");
        // Closing the screen clears the static instance. The next "new UG" click therefore builds
        // a fresh one.
        assertNull(CadastroUnidadeGestora.instance);
    }

    @Test
    public void l3_novoUsuarioConfereSenhaERecusaNomeRepetido() throws Exception {
        JComboBox ugs = campo(login, "cmbUnidadeGestora");
        // Index 0 is unit 201001, which becomes the unit of the user created below.
        naEdt(() -> ugs.setSelectedIndex(0));
        clicar(login, "btnNovoUsuario");
        CadastroUsuario tela = CadastroUsuario.instance;
        usuario(tela, "maria", "segredo", "segredx", "Administrador");
        // The mismatched confirmation is rejected. Only the confirmation field is corrected before
        // saving again.
        assertEquals("A senha digitada e sua confirmação não conferem.\n", responder("OK"));
        escrever(tela, "confirmacaoField", "segredo");
        clicar(tela, "saveButton");
        assertEquals("Transação concluída com sucesso.", ((JTextField) campo(tela, "messageField")).getText());
        usuario(tela, "maria", "outra", "outra", "Usuário");
        assertEquals("Atenção! Já existe um usuário com este mesmo nome.\n", responder("OK"));
        // Neither the rejected first attempt nor the duplicate name created a row, so exactly one
        // user exists.
        assertEquals(1L, contar(Login.emfPrincipal, "Usuario"));
        clicar(tela, "closeButton");
        // The duplicate form was left unsaved, so closing asks for confirmation, and "Sim"
        // discards it.
        assertEquals("Existem alterações que não foram salvas e serão descartadas.\nDeseja continuar?", responder("Sim"));
    }

    @Test
    public void l4_primeiroAcessoCriaABaseDaUGComFornecedorEContaPadrao() throws Exception {
        // The first sign-in to 201001 builds the unit's own database. Its factory,
        // MainWindow.entityManagerFactory, is separate from Login.emfPrincipal.
        entrar(login);
        EntityManagerFactory ug = MainWindow.entityManagerFactory;
        assertEquals("201001 1/2011", MainWindow.unidadeGestora.getCodigoUG() + " " + MainWindow.unidadeGestora.getMesReferencia()
                + "/" + MainWindow.unidadeGestora.getAnoReferencia());
        assertEquals(1L, contar(ug, "Fornecedor where nome = 'Folha de Pagamento (Fornecedor Padrão)' and codigoUF.sigla = 'PI'"));
        assertEquals(1L, contar(ug, "CadastroConta where descricao = 'Caixa' and codigoBanco.numero = '000'"));
        // Every BASE_INICIAL table must have at least one row in the unit database.
        for (String tabela : GeradorDadosTest.BASE_INICIAL) {
            assertTrue(tabela, contar(ug, tabela) > 0);
        }
        // Only 2 of the 4 administrative units in the main database are copied into this unit's
        // database.
        assertEquals(2L, contar(ug, "UnidadeGestoraAdm"));
        assertEquals(1L, contar(ug, "VersaoBanco"));
        // The unit's folders are created under a folder named after the unit code, relative to the
        // working directory.
        for (String pasta : new String[]{"Banco", "Backup", "Importar", "Exportar"}) {
            assertTrue(pasta, new File("201001", pasta).isDirectory());
        }
    }

    @Test
    public void l5_segundoAcessoDaUGNaoImportaDeNovo() throws Exception {
        // The count comes from the database l4 left behind. A second start and sign-in must leave
        // it unchanged, and a single Fornecedor shows the default supplier was not added again.
        long bancos = contar(MainWindow.entityManagerFactory, "CodigoBanco");
        entrar(iniciar());
        assertEquals(bancos, contar(MainWindow.entityManagerFactory, "CodigoBanco"));
        assertEquals(1L, contar(MainWindow.entityManagerFactory, "Fornecedor"));
        assertEquals(1L, contar(MainWindow.entityManagerFactory, "UnidadeGestora"));
    }

    @Test
    public void l6_trocarUsuarioFechaAMainWindowEVoltaAoLogin() throws Exception {
        Login tela = iniciar();
        escrever(tela, "txtUsuario", "maria");
        escrever(tela, "txtSenha", "segredo");
        clicar(tela, "btnEntrar");
        MainWindow principal = null;
        // Waits until both a showing MainWindow and a showing NoticeDialog exist. If none appears
        // within 30 s, principal stays null and the click below fails.
        for (int i = 0; i < 600 && principal == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                principal = w instanceof MainWindow && w.isShowing() && informativoAberto() ? (MainWindow) w : principal;
            }
        }
        naEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NoticeDialog) {
                    w.dispose();
                }
            }
        });
        clicar(principal, "btnTrocarUsuario");
        // Cleared so the loop finds the Login that the switch opens. tela, the window used to sign
        // in, is excluded.
        login = null;
        for (int i = 0; i < 600 && login == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                login = w instanceof Login && w != tela && w.isShowing() ? (Login) w : login;
            }
        }
        assertTrue(!principal.isDisplayable());
        // The new Login can fill its unit list after it becomes visible, so this polls until the
        // combo is no longer empty.
        for (int i = 0; i < 600 && ugsListadas().equals("[]"); i++) {
            Thread.sleep(50);
        }
        assertTrue(ugsListadas(), ugsListadas().startsWith("[201001 - PREFEITURA MUNICIPAL DE EXEMPLO"));
    }

    /** Como o programa começa: Main.main cria o Login, mostra-o e conecta ao banco principal. */
    private static Login iniciar() throws Exception {
        Main.main(new String[0]);
        Login aberto = null;
        // If more than one Login is showing, the last one in getWindows order wins. The result is
        // null if none is showing.
        for (Window w : Window.getWindows()) {
            if (w instanceof Login && w.isShowing()) {
                aberto = (Login) w;
            }
        }
        return aberto;
    }

    /** Entra com maria/segredo na primeira UG e fecha o informativo que a MainWindow abre. */
    private static void entrar(Login tela) throws Exception {
        escrever(tela, "txtUsuario", "maria");
        escrever(tela, "txtSenha", "errada");
        clicar(tela, "btnEntrar");
        // A wrong password is tried first so the rejection message is checked on every sign-in.
        assertEquals("Atenção! Usuário e/ou senha inválido.", responder("OK"));
        escrever(tela, "txtSenha", "segredo");
        clicar(tela, "btnEntrar");
        for (int i = 0; i < 600 && !informativoAberto(); i++) {
            Thread.sleep(50);
        }
        // Disposes every window, Login and MainWindow included. Later checks rely on static state
        // such as MainWindow.entityManagerFactory outliving them.
        naEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static boolean informativoAberto() {
        for (Window w : Window.getWindows()) {
            if (w instanceof NoticeDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void usuario(CadastroUsuario tela, String nome, String senha, String confirmacao, String nivel) throws Exception {
        clicar(tela, "newButton");
        escrever(tela, "nameField", nome);
        escrever(tela, "passwordField", senha);
        escrever(tela, "confirmacaoField", confirmacao);
        escrever(tela, "emailField", nome + "@prefeitura.example");
        JComboBox niveis = campo(tela, "nivelCombo");
        naEdt(() -> niveis.setSelectedItem(nivel));
        clicar(tela, "saveButton");
    }

    private static void escrever(Object tela, String nome, String texto) throws Exception {
        JTextField campo = campo(tela, nome);
        naEdt(() -> campo.setText(texto));
    }

    private static String ugsListadas() throws Exception {
        JComboBox combo = campo(login, "cmbUnidadeGestora");
        List<String> itens = new ArrayList<String>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            itens.add(String.valueOf(combo.getItemAt(i)));
        }
        // The List.toString format, for example "[201001 - ..., 201002 - ...]", is the exact text
        // the assertions compare against.
        return itens.toString();
    }

    /**
     * Prepends "select count(*) from ", so the argument can be an entity name followed by a where
     * clause, such as "Fornecedor where ...". Each call uses its own EntityManager and closes it
     * in finally.
     */
    private static long contar(EntityManagerFactory emf, String consulta) {
        EntityManager em = emf.createEntityManager();
        try {
            return (Long) em.createQuery("select count(*) from " + consulta).getSingleResult();
        } finally {
            em.close();
        }
    }

    /** O que o Login cria na pasta de trabalho (em target/sagres ela fica de um build para outro). */
    private static void apagar() throws Exception {
        for (String nome : CRIADOS) {
            Path pasta = new File(nome).toPath();
            if (Files.exists(pasta)) {
                try (Stream<Path> arquivos = Files.walk(pasta)) {
                    // Reverse order puts deeper paths before their parents, so files are deleted
                    // before the folders that contain them. Failed deletions are ignored.
                    arquivos.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
    }
}
