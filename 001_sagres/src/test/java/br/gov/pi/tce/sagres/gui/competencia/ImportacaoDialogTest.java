/*
 * Tests the import dialog. Each test seeds lookup rows and import classes, writes fixed-width text
 * files into 201001/Importar with ImportadorTest.arquivo, opens the dialog and answers its
 * messages. The first reads two files, checks the summary and the inconsistency list,
 * incorporates, checks what was stored and opens the printed inconsistency report. The second
 * feeds the same account twice and checks that reading fails and the progress bar says so. Worker
 * results are read only after joining the SwingWorker with get().
 */
package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static br.gov.pi.tce.sagres.annotation.ImportadorTest.arquivo;
import static br.gov.pi.tce.sagres.annotation.ImportadorTest.classe;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;
import java.awt.Window;
import java.io.File;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import org.junit.Test;

public class ImportacaoDialogTest {

    /** Lê ElencoConta e CadastroConta (uma linha com banco inexistente), incorpora e imprime as inconsistências. */
    @Test(timeout = 120000)
    public void leIncorporaEImprime() throws Exception {
        EntityManagerFactory emf = BaseTeste.abrirUG();
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Each string ends at the first value, and the insert adds ", 'X')". For example,
        // "Codigo_Banco (nu_Banco, nm_Banco) values ('001'" becomes an insert of bank 001 named X.
        for (String t : new String[]{"Tipo_SistemaContabil (nu_TipoSistemaContabil, de_SistemaContabil) values (1", "Tipo_Conta (nu_TipoConta, de_TipoConta) values (1",
            "Tipo_ContaBancaria (nu_TipoContaBancaria, de_TipoContaBancaria) values (1", "Codigo_Banco (nu_Banco, nm_Banco) values ('001'"}) {
            em.createNativeQuery("insert into TCE." + t + ", 'X')").executeUpdate();
        }
        classe(em, "ElencoConta", 452, 1);
        classe(em, "CadastroConta", 102, 2);
        em.getTransaction().commit();
        File dir = new File("201001/Importar");
        dir.mkdirs();
        // Each %-Ns pads its value with spaces to N characters, so every field lands at a fixed
        // column of the line.
        arquivo(dir, "ElencoConta", String.format("2011%-14s%-80s%-8s%-120s1%-200sS11%-14s01", "11100000000000", "DISPONIVEL", "111", "Disponibilidades", "", ""));
        String conta = "0000000%s%s%-6s%-60s111000000000001";
        arquivo(dir, "CadastroConta", String.format(conta, "12345", "001", "1234", "MOVIMENTO"), String.format(conta, "67890", "999", "1234", "SEM BANCO"));

        ImportacaoDialog tela = abrir(ImportacaoDialog::new);
        clicar(tela, "btnImportar");
        // The two confirmations come in this order: first the question to read, then the warning
        // about CadastroConta.txt.
        assertTrue(esperar("Sim").contains("Deseja efetuar a leitura"));
        assertTrue(esperar("Sim").contains("CadastroConta.txt possui inconsistências"));
        ((SwingWorker) campo(tela, "importWorker")).get();
        JTable tabela = campo(tela, "tabelaSumario");
        JList erros = campo(tela, "listInconsistencias");
        naEdt(() -> {
            assertEquals("OK 1", tabela.getValueAt(0, 2) + " " + tabela.getValueAt(0, 3));
            assertEquals("Com inconsistências 2", tabela.getValueAt(1, 2) + " " + tabela.getValueAt(1, 3));
            assertEquals(1, erros.getModel().getSize());
            assertTrue(erros.getModel().getElementAt(0).toString().startsWith("CadastroConta.txt linha 2:"));
        });

        clicar(tela, "btnIncorporar");
        assertEquals("Importação concluída com sucesso.", esperar("OK"));
        ((SwingWorker) campo(tela, "posIncorporacaoWorker")).get();
        // A new EntityManager reads what incorporation committed, not anything cached by the one
        // used for seeding.
        EntityManager novo = emf.createEntityManager();
        assertEquals(1L, novo.createQuery("select count(e) from ElencoConta e").getSingleResult());
        // getSingleResult passes only if exactly one account was stored: the one with bank 001.
        assertEquals("MOVIMENTO", novo.createQuery("select c.descricao from CadastroConta c").getSingleResult());

        clicar(tela, "btnImprimir");
        esperar("Lista de Inconsistências");
        JDialog viewer = null;
        // Polls every open window until the report viewer titled "Visualização do Relatório"
        // shows; the test timeout bounds the wait.
        while (viewer == null) {
            for (Window w : Window.getWindows()) {
                viewer = w.isShowing() && w instanceof JDialog && "Visualização do Relatório".equals(((JDialog) w).getTitle()) ? (JDialog) w : viewer;
            }
            Thread.sleep(100);
        }
        naEdt(viewer::dispose);
        clicar(tela, "btnFechar");
        assertNull(ImportacaoDialog.instance);
    }

    /** A mesma conta duas vezes: a leitura falha, e a tela diz isso em vez de mandar incorporar. */
    @Test(timeout = 120000)
    public void leituraQueFalhaNaoMandaIncorporar() throws Exception {
        EntityManager em = BaseTeste.abrirUG().createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("insert into TCE.Tipo_SistemaContabil (nu_TipoSistemaContabil, de_SistemaContabil) values (1, 'X')").executeUpdate();
        em.createNativeQuery("insert into TCE.Tipo_Conta (nu_TipoConta, de_TipoConta) values (1, 'X')").executeUpdate();
        classe(em, "ElencoConta", 452, 1);
        em.getTransaction().commit();
        File dir = new File("201001/Importar");
        dir.mkdirs();
        String conta = String.format("2011%-14s%-80s%-8s%-120s1%-200sS11%-14s01", "11100000000000", "DISPONIVEL", "111", "Disponibilidades", "", "");
        // The same account line written twice makes reading fail, so the dialog must report the
        // failure instead of offering incorporation.
        arquivo(dir, "ElencoConta", conta, conta);

        ImportacaoDialog tela = abrir(ImportacaoDialog::new);
        clicar(tela, "btnImportar");
        esperar("Sim");
        assertTrue(esperar("OK").startsWith("Não foi possível concluir a importação dos dados."));
        JProgressBar barra = campo(tela, "barraProgresso");
        // The failure text must also be left on the progress bar, read on the Swing thread.
        naEdt(() -> assertEquals("Não foi possível concluir a importação dos dados.", barra.getString()));
        clicar(tela, "btnFechar");
        assertNull(ImportacaoDialog.instance);
    }

    /** Responde a mensagem que a tela mostra, por mais que ela demore (leitura, gravação). */
    private static String esperar(String opcao) throws Exception {
        // responder returns null after 3 s with no message, so slow reading or saving is waited
        // out by retrying.
        String msg;
        while ((msg = responder(opcao)) == null) {
        }
        return msg;
    }
}
