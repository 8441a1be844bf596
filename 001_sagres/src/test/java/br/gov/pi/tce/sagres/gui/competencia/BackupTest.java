package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;

public class BackupTest {

    /** Pela tela de Backup: o banco da UG é copiado para um zip na pasta {UG}/Backup, cujo caminho a tela informa. */
    @Test(timeout = 60000)
    public void backupGeraZipDoBancoNaPastaDaUG() throws Exception {
        BaseTeste.abrirUG();
        new File("201001/Backup").mkdirs();
        BackupPanel tela = abrir(BackupPanel::new);
        clicar(tela, "btnBackup");
        String msg;
        // responder gives null while no message is showing, so this spins until the backup ends;
        // the test timeout bounds the wait.
        while ((msg = responder("OK")) == null) {
        }
        // The path is everything after "em: " in the message.
        File zip = new File(msg.substring(msg.indexOf("em: ") + 4));
        assertTrue(msg, zip.getPath().startsWith(new File("201001/Backup/201001_").getAbsolutePath()));
        try (ZipFile z = new ZipFile(zip)) {
            // Checks that the database folder itself was archived.
            assertNotNull(z.getEntry("db/service.properties"));
        }
        clicar(tela, "btnFechar");
    }
}
