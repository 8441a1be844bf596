/*
 * Drives the TCE export panel end to end against a unit database opened by BaseTeste.abrirUG. It
 * seeds one Programa row for 01/2011 and three export classes, opens a MainWindow and the panel,
 * clicks export and answers the confirmation and the result message. It then checks the encrypted
 * zip and the summary rows. It checks the competence moved to 2/2011 in the window and in
 * UnidadeGestora, and that one Cvd row exists for 01/2011.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JTable;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;

public class ExportacaoTcePanelTest {

    /** Gera o arquivo cifrado da competência 01/2011 e encerra a competência: Cvd, maior mês processado, 02/2011. */
    @Test(timeout = 120000)
    public void exportaEEncerraACompetencia() throws Exception {
        EntityManagerFactory emf = BaseTeste.abrirUG();
        Login.configDB = new ConfigDB();
        // Login.configDB is static and read by the screens, so a fresh embedded-database config is
        // installed before the window opens.
        Login.configDB.setBancoEmbutido(true);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("insert into TCE.Programa (de_Objetivo, de_Programa, dt_AnoReferencia, dt_MesReferencia, nu_Programa, id_UGestora) select 'Objetivo', 'Programa', 2011, 1, '0001', id_UGestora from TCE.UGestora").executeUpdate();
        // Only the two classes marked 'S' are expected in the summary table; Acao with 'N' is the
        // one left out.
        em.createNativeQuery("insert into TCE.Classe_Exportacao (NM_CLASSE, ST_EXPORTACAO) values ('Programa', 'S'), ('EmpenhoEstorno', 'S'), ('Acao', 'N')").executeUpdate();
        em.getTransaction().commit();
        // The zip is checked under 201001/Exportar, so that folder must exist before exporting.
        new File("201001/Exportar").mkdirs();
        AtomicReference<MainWindow> principal = new AtomicReference<MainWindow>();
        // The window is built on the Swing thread, and the reference carries it back to the test
        // thread.
        naEdt(() -> principal.set(new MainWindow(emf, MainWindow.unidadeGestora, "teste")));

        ExportacaoTcePanel tela = abrir(d -> new ExportacaoTcePanel(d, principal.get()));
        JTable tabela = campo(tela, "tabelaSumario");
        assertEquals(2, tabela.getRowCount());
        clicar(tela, "btnExportar");
        assertTrue(responder("Sim").contains("competência 1/2011"));
        String msg;
        // responder gives up after 3 s, and the export may take longer, so it is polled until the
        // result message appears; the test timeout bounds the loop.
        while ((msg = responder("OK")) == null) {
        }
        assertTrue(msg, msg.contains("sucesso"));

        assertTrue(new ZipFile("201001/Exportar/201001012011BM.zip").isEncrypted());
        // Programa shows one exported record. EmpenhoEstorno has none, so it shows R$ 0,00 and
        // "Nada a Informar".
        assertEquals("[Programa, OK, 1, -   , , EmpenhoEstorno, OK, 0, R$ 0,00, Nada a Informar]", linhas(tabela));
        assertEquals("2/2011", principal.get().getCompetenciaField().getText());
        // Clearing the context makes find read the unit again from the database instead of
        // returning the cached entity.
        em.clear();
        UnidadeGestora ug = em.find(UnidadeGestora.class, MainWindow.unidadeGestora.getIdUnidadeGestora());
        assertEquals(Short.valueOf((short) 2), ug.getMesReferencia());
        assertEquals(Short.valueOf((short) 1), ug.getMaiorMesProcessado());
        assertEquals(1L, em.createQuery("select count(c) from Cvd c where c.mesReferencia = 1 and c.anoReferencia = 2011").getSingleResult());
        clicar(tela, "btnFechar");
        assertNull(ExportacaoTcePanel.instance);
    }

    /**
     * Flattens the table row by row into one bracketed, comma-separated string, reading each cell
     * on the Swing thread through celula; null cells become empty text.
     */
    private static String linhas(JTable t) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            for (int j = 0; j < t.getColumnCount(); j++) {
                Object valor = celula(t, i, j);
                s.append(s.length() == 0 ? "" : ", ").append(valor == null ? "" : valor);
            }
        }
        return "[" + s + "]";
    }
}
