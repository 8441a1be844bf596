/*
 * Runs the maintenance panel against the opened UG database and checks that it reports compacted
 * tables.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;

import org.junit.Test;

public class ManutencaoPanelTest {

    /** Compacta as tabelas do esquema TCE do banco Derby da UG aberta. */
    @Test(timeout = 120000)
    public void compactaAsTabelasDoBancoDaUG() throws Exception {
        BaseTeste.abrirUG();
        ManutencaoPanel tela = abrir(ManutencaoPanel::new);
        clicar(tela, "btnExecutar");
        String msg;
        while ((msg = responder("OK")) == null) {
        }
        // [1-9]\d+ needs two or more digits, not starting with zero, so 12 tables match and 9 do
        // not.
        assertTrue(msg, msg.matches("Manutenção concluída com sucesso: [1-9]\\d+ tabelas compactadas."));
        clicar(tela, "btnFechar");
    }
}
