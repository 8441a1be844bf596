/*
 * Runs validation on the opened competence and checks the six messages listed and the progress bar
 * text.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.Test;

public class ValidacaoPanelTest {

    /** Valida a competência aberta (banco sem lançamentos) e lista as mensagens do CriticaValidator. */
    @Test(timeout = 60000)
    public void validaEListaAsMensagens() throws Exception {
        BaseTeste.abrirUG();
        ValidacaoPanel tela = abrir(ValidacaoPanel::new);
        clicar(tela, "btnValidar");
        JButton validar = campo(tela, "btnValidar");
        // The button stays disabled while validation runs, so polling every 100 ms until it is
        // enabled again marks the end.
        while (!validar.isEnabled()) {
            Thread.sleep(100);
        }
        // An empty task on the event thread lets the updates queued there before it run before the
        // list is read.
        naEdt(() -> { });
        JList lista = campo(tela, "listMensagens");
        assertEquals(6, lista.getModel().getSize());
        assertTrue(lista.getModel().getElementAt(0).toString().startsWith("Toda prefeitura deve conter ao menos um lançamento de Receita Orçamentária"));
        assertEquals("6 inconsistência(s) encontrada(s).", ((JProgressBar) campo(tela, "barraProgresso")).getString());
        clicar(tela, "btnFechar");
    }
}
