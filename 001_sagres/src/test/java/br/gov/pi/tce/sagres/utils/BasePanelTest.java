/*
 * Tests BasePanel on its own, without a main window: the pending-change question, the
 * window-closing veto, and its competence-filtered JPA queries. The query test runs against a
 * fresh embedded Derby database. clicar and botao search every showing window for a button by its
 * text and click it on the event thread, which lets a background thread answer a modal question.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Test;

public class BasePanelTest {

    @Test(timeout = 10000)
    public void semAlteracaoPendenteNaoPergunta() {
        // With no pending operation, the confirmation passes without opening a dialog; the timeout
        // would catch a dialog that blocked.
        assertTrue(new BasePanel(3, 2011).confirmCancelPending());
    }

    /** Fechar a janela com alteração pendente pergunta; respondendo "Não", ela continua aberta. */
    @Test(timeout = 20000)
    public void fecharComAlteracaoPendenteERespostaNaoMantemJanela() throws Exception {
        final JDialog host = new JDialog();
        host.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        BasePanel painel = new BasePanel(3, 2011);
        // Binding the host before preventWindowClosing gives the panel the dialog whose close
        // operation and WINDOW_CLOSING handling it changes.
        painel.bindParentDialog(host, null);
        painel.preventWindowClosing();
        painel.setPendingOperation(true);
        // invokeAndWait returns only after the closing event, including its question, has been
        // handled, so the answer must come from another thread. That thread polls every 100 ms
        // until "Não" appears, and being a daemon it never holds the JVM open.
        Thread respondente = new Thread(() -> {
            while (!clicar("Não")) {
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        respondente.setDaemon(true);
        respondente.start();
        SwingUtilities.invokeAndWait(() -> host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING)));
        // Answering "Não" leaves DO_NOTHING_ON_CLOSE in place, so the dialog was not disposed.
        assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, host.getDefaultCloseOperation());
    }

    /**
     * Returns true as soon as the click is scheduled, not once it has run.
     */
    private static boolean clicar(String texto) {
        for (Window w : Window.getWindows()) {
            AbstractButton b = w.isShowing() ? botao(w, texto) : null;
            if (b != null) {
                SwingUtilities.invokeLater(b::doClick);
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search through the container tree; a matching button is returned before its own
     * children are searched.
     */
    private static AbstractButton botao(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            AbstractButton b = filho instanceof Container ? botao((Container) filho, texto) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void consultaFiltraCompetenciaEDependenciaVazia() throws Exception {
        Map<String, String> props = new HashMap<String, String>();
        props.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        // A new temporary directory with create=true and hbm2ddl "update" gives each run an empty
        // database with the tables built from the entities.
        props.put("hibernate.connection.url", "jdbc:derby:" + Files.createTempDirectory("basepanel") + "/db;create=true");
        props.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        props.put("hibernate.hbm2ddl.auto", "update");
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("SagresPU", props);
        EntityManager em = emf.createEntityManager();
        GenericDao<UnidadeGestora> dao = new GenericDao<UnidadeGestora>(em);
        BasePanel painel = new BasePanel(3, 2011);
        // With no rows the table has no dependent entity.
        assertFalse(painel.hasDependentEntity(dao, "UnidadeGestora"));

        em.getTransaction().begin();
        // One row for March and one for April of 2011, so the competence filter has something to
        // exclude.
        em.persist(ug("000001", 3));
        em.persist(ug("000002", 4));
        em.getTransaction().commit();

        assertTrue(painel.hasDependentEntity(dao, "UnidadeGestora"));
        // With false the query is filtered to month 3 and finds one row; with true it finds both.
        // The extra condition codigoUG '000002' then yields 0, because that row is April's.
        assertEquals(1, painel.buildQuery(dao, "UnidadeGestora", "", false).getResultList().size());
        assertEquals(2, painel.buildQuery(dao, "UnidadeGestora", "", true).getResultList().size());
        assertEquals(0, painel.buildFilteredQuery(dao, "UnidadeGestora", "", "entity.codigoUG = '000002'", false).getResultList().size());

        // Moving the panel to April makes 2011/3 a different period, and the same filtered query
        // now returns only the April row.
        painel.month++;
        assertTrue(painel.isDifferentPeriod(2011, 3));
        UnidadeGestora abril = (UnidadeGestora) painel.buildQuery(dao, "UnidadeGestora", "", false).getSingleResult();
        assertEquals("000002", abril.getCodigoUG());
        em.close();
        emf.close();
    }

    private static UnidadeGestora ug(String codigo, int mes) {
        UnidadeGestora ug = new UnidadeGestora(null, (short) 2011, (short) mes);
        ug.setCodigoUG(codigo);
        ug.setDescricao("UG " + codigo);
        return ug;
    }
}
