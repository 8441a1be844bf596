package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.gui.MainWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Abre telas como a MainWindow as abre (showModal/showFrame) e as opera a partir da
 * thread do teste: botões, campos privados e as mensagens (JOptionPane) que elas mostram.
 */
public final class TelaTeste {

    private TelaTeste() {
    }

    /** Abre a tela num JDialog modal, como MainWindow.showModal; volta quando ela está visível. */
    public static <T extends JPanel> T abrir(Function<JDialog, T> tela) throws Exception {
        AtomicReference<T> ref = new AtomicReference<T>();
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = new JDialog();
            ref.set(tela.apply(dialog));
            MainWindow.showModal(ref.get(), dialog, ref.get().getClass());
        });
        return esperar(ref);
    }

    /** Abre a tela num JFrame, como MainWindow.showFrame. */
    public static <T extends JPanel> T abrirFrame(Function<JFrame, T> tela) throws Exception {
        AtomicReference<T> ref = new AtomicReference<T>();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame();
            ref.set(tela.apply(frame));
            MainWindow.showFrame(ref.get(), frame, ref.get().getClass());
        });
        return esperar(ref);
    }

    private static <T extends JPanel> T esperar(AtomicReference<T> ref) throws Exception {
        for (int i = 0; i < 300 && (ref.get() == null || !ref.get().isShowing()); i++) {
            Thread.sleep(50);
        }
        if (ref.get() == null || !ref.get().isShowing()) {
            throw new AssertionError("a tela não abriu; mensagem: " + responder("OK"));
        }
        return ref.get();
    }

    /** Valor de um campo (privado) da tela ou de suas superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) throws Exception {
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(tela);
            } catch (NoSuchFieldException e) {
                // procura na superclasse
            }
        }
        throw new NoSuchFieldException(nome);
    }

    /** Executa na thread do Swing e espera. */
    public static void naEdt(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }

    /** Valor da célula, lido na thread do Swing: a tabela ligada pelo beansbinding não pode ser lida de outra. */
    public static Object celula(JTable tabela, int linha, int coluna) throws Exception {
        AtomicReference<Object> valor = new AtomicReference<Object>();
        naEdt(() -> valor.set(tabela.getValueAt(linha, coluna)));
        return valor.get();
    }

    /**
     * Preenche componentes da tela: pares (nome do campo ou o próprio componente, valor). Texto vai para
     * campos de texto, Integer escolhe o índice de um combo, Date vai para um JXDatePicker, Boolean marca um botão.
     */
    public static void preencher(Object tela, Object... pares) throws Exception {
        for (int i = 0; i < pares.length; i += 2) {
            Object c = pares[i] instanceof String ? campo(tela, (String) pares[i]) : pares[i];
            Object valor = pares[i + 1];
            naEdt(() -> {
                if (c instanceof JTextComponent) {
                    ((JTextComponent) c).setText((String) valor);
                } else if (c instanceof JComboBox) {
                    ((JComboBox<?>) c).setSelectedIndex((Integer) valor);
                } else if (c instanceof JXDatePicker) {
                    ((JXDatePicker) c).setDate((Date) valor);
                } else {
                    ((AbstractButton) c).setSelected((Boolean) valor);
                }
            });
        }
    }

    /** Componentes do tipo dado dentro do contêiner, na ordem em que foram acrescentados. */
    public static <C> List<C> todos(Container c, Class<C> tipo) {
        List<C> lista = new ArrayList<C>();
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                lista.add(tipo.cast(filho));
            } else if (filho instanceof Container) {
                lista.addAll(todos((Container) filho, tipo));
            }
        }
        return lista;
    }

    /**
     * Clica no botão (campo da tela) sem bloquear, e espera o Swing tratar o clique. Um botão que
     * a tela ainda vai habilitar (o done() de um SwingWorker chega depois do get()) é esperado por até 3 s.
     */
    public static void clicar(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        for (int i = 0; i < 60 && !b.isEnabled(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeLater(b::doClick);
        naEdt(() -> { });
        naEdt(() -> { });
    }

    /**
     * Espera uma mensagem (JOptionPane) aberta, escolhe a opção de texto dado e devolve
     * o texto da mensagem; null se nenhuma abriu em 3 s.
     */
    public static String responder(String opcao) throws Exception {
        for (int i = 0; i < 60; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane painel = w.isShowing() ? procurar(w, JOptionPane.class) : null;
                if (painel != null) {
                    String texto = String.valueOf(painel.getMessage());
                    AbstractButton b = botao(painel, opcao, texto);
                    SwingUtilities.invokeLater(b::doClick);
                    naEdt(() -> { });
                    return texto;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Texto da mensagem (JOptionPane) aberta agora, sem esperar nem fechá-la; null se não há. */
    public static String mensagemAberta() {
        for (Window w : Window.getWindows()) {
            JOptionPane painel = w.isShowing() ? procurar(w, JOptionPane.class) : null;
            if (painel != null) {
                return String.valueOf(painel.getMessage());
            }
        }
        return null;
    }

    private static <C> C procurar(Container c, Class<C> tipo) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                return tipo.cast(filho);
            }
            C achado = filho instanceof Container ? procurar((Container) filho, tipo) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private static AbstractButton botao(Container c, String texto, String mensagem) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            AbstractButton b = filho instanceof Container && !(filho instanceof AbstractButton) ? botao((Container) filho, texto, null) : null;
            if (b != null) {
                return b;
            }
        }
        if (mensagem != null) {
            throw new AssertionError("botão '" + texto + "' não encontrado na mensagem: " + mensagem);
        }
        return null;
    }
}
