/*
 * Signs in once in class setup, then clicks each visible menu item and content-pane button of the
 * MainWindow in turn. Each newly shown window is recorded and closed before the next click. An
 * item counts as failed when it opens nothing, when an uncaught exception occurs on the event
 * dispatch thread, or when a window whose title begins with Erro appears. All failures are
 * reported together in one assertion. Working-directory setup and cleanup reuse LoginTest.preparar
 * and LoginTest.limpar.
 */
package br.gov.pi.tce.sagres.gui;

import static br.gov.pi.tce.sagres.TelaTeste.campo;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.todos;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.Usuario;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A MainWindow que o Login abre na primeira entrada da UG 201001 (a base com os dados iniciais):
 * cada item do menu e cada botão da barra abre sua tela, seu relatório ou a mensagem com que a tela recusa abrir.
 */
public class MainWindowTest {

    /** Sair chama System.exit, Site do TCE abre o navegador do desktop e Trocar usuário está em LoginTest. */
    private static final List<String> PULADOS = Arrays.asList("Sair do Sistema", "Site do TCE",
            "Trocar usuário / Unidade Gestora", "Trocar Usuário");
    /**
     * Synchronized because the handler adds to it on the event dispatch thread while the test
     * thread clears and reads it.
     */
    private static final List<Throwable> ERROS = Collections.synchronizedList(new ArrayList<Throwable>());
    private static MainWindow principal;

    @BeforeClass
    public static void entrar() throws Exception {
        // Removes leftover files, so Main starts as a first run and imports the units again.
        LoginTest.preparar();
        Main.main(new String[0]);
        Login login = (Login) aberta(Login.class);
        // The user is inserted straight into the main database and attached to unit 201001 looked
        // up by its code, bypassing the registration screen.
        EntityManager em = Login.emfPrincipal.createEntityManager();
        em.getTransaction().begin();
        Usuario usuario = new Usuario();
        usuario.setNome("maria");
        usuario.setSenha("segredo");
        usuario.setEmail("maria@prefeitura.example");
        usuario.setNivel("Administrador");
        usuario.setUnidadeGestora((CodigoUGestora) em.createQuery("from CodigoUGestora where codigoUG = '201001'").getSingleResult());
        em.persist(usuario);
        em.getTransaction().commit();
        em.close();
        JTextField nome = campo(login, "txtUsuario"), senha = campo(login, "txtSenha");
        naEdt(() -> {
            nome.setText("maria");
            senha.setText("segredo");
        });
        clicar(login, "btnEntrar");
        // Each wait checks every 50 ms, up to 1200 times (about 60 s), and fails with
        // AssertionError if the window never shows.
        Window informativo = aberta(NoticeDialog.class);
        principal = (MainWindow) aberta(MainWindow.class);
        naEdt(informativo::dispose);
        // Installed only after sign-in, so setup errors are not collected. Only errors on the
        // event dispatch thread are stored; errors on other threads are only printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, erro) -> {
            erro.printStackTrace();
            if (EventQueue.isDispatchThread()) {
                ERROS.add(erro);
            }
        });
    }

    @AfterClass
    public static void sair() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        naEdt(principal::dispose);
        MainWindow.entityManagerFactory.close();
        LoginTest.limpar();
    }

    @Test
    public void cadaItemDoMenuAbreSuaTelaOuMensagem() throws Exception {
        List<AbstractButton> itens = new ArrayList<AbstractButton>();
        naEdt(() -> {
            itens(principal.getJMenuBar(), itens);
            itens.addAll(todos(principal.getContentPane(), JButton.class));
            // Filtering happens on the event dispatch thread. Hidden buttons and the skipped items
            // are matched by their visible text.
            itens.removeIf(b -> !b.isVisible() || PULADOS.contains(b.getText()));
        });
        List<String> falhas = new ArrayList<String>();
        for (AbstractButton item : itens) {
            // Snapshot of the windows already open, so only windows opened by this click are
            // counted.
            List<Window> antes = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
            List<String> abertas = new ArrayList<String>();
            ERROS.clear();
            // The click is queued rather than made here. A modal dialog then blocks only the event
            // thread, and this thread can keep polling and close it.
            SwingUtilities.invokeLater(item::doClick);
            // Polls every 50 ms, up to 600 times. It stops once something has opened and 15 polls
            // (750 ms) pass with no new window; if nothing opens, it waits the full 30 s. Each new
            // window goes into antes so it is counted once.
            for (int i = 0, quieto = 0; i < 600 && (abertas.isEmpty() || quieto < 15); i++, quieto++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !antes.contains(w)) {
                        abertas.add(fechar(w));
                        antes.add(w);
                        quieto = 0;
                    }
                }
            }
            System.out.println(item.getText() + " -> " + abertas);
            // fechar labels messages as "[title] message", so "[Erro" matches a message whose
            // title starts with Erro.
            if (abertas.isEmpty() || !ERROS.isEmpty() || abertas.toString().contains("[Erro")) {
                falhas.add(item.getText() + ": " + (ERROS.isEmpty() ? abertas.isEmpty() ? "nada abriu" : abertas : ERROS.get(0)));
            }
        }
        // More than 60 items are also required, so a menu bar that came up nearly empty cannot
        // pass.
        assertTrue(itens.size() + " itens; falharam:\n" + String.join("\n", falhas), falhas.isEmpty() && itens.size() > 60);
    }

    /** Itens de menu (não submenus) sob o elemento dado. */
    private static void itens(MenuElement menu, List<AbstractButton> lista) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && !(e instanceof JMenu)) {
                lista.add((JMenuItem) e);
            } else {
                itens(e, lista);
            }
        }
    }

    /** Responde a mensagem (primeiro botão) ou fecha a janela como o usuário (WINDOW_CLOSING); devolve o que era. */
    private static String fechar(Window w) throws Exception {
        // For a message pane, the first button is clicked. Any other window gets WINDOW_CLOSING
        // before dispose, so its own close handling runs first, as when the user closes it. Both
        // actions are queued on the event dispatch thread.
        List<JOptionPane> mensagem = todos(w, JOptionPane.class);
        String titulo = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : w.getName();
        if (!mensagem.isEmpty()) {
            SwingUtilities.invokeLater(todos(mensagem.get(0), JButton.class).get(0)::doClick);
            return "[" + titulo + "] " + mensagem.get(0).getMessage();
        }
        SwingUtilities.invokeLater(() -> {
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            w.dispose();
        });
        return titulo;
    }

    /**
     * Checks before sleeping, so a window that is already showing is returned without delay. The
     * first showing window of the type is returned.
     */
    private static Window aberta(Class<? extends Window> tipo) throws Exception {
        for (int i = 0; i < 1200; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }
}
