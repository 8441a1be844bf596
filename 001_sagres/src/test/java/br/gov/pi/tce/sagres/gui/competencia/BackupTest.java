package br.gov.pi.tce.sagres.gui.competencia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;

public class BackupTest {

    @Test
    public void backupGeraZipDoBancoNaPastaDaUG() throws Exception {
        BaseTeste.abrirUG();
        new File("201001/Backup").mkdirs();
        File zip = Backup.realizarBackup();
        assertTrue(zip.getPath().startsWith("201001" + File.separator + "Backup" + File.separator + "201001_"));
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("db/service.properties"));
        }
    }
}
