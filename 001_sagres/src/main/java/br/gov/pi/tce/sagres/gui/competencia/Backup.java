/*
 * Makes an online Derby backup of the open UG's database into a temporary directory, zips what
 * that directory holds into {codigoUG}/Backup, and deletes the temporary directory whether or not
 * the backup succeeds.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

/**
 * Backup do banco Derby da Unidade Gestora aberta em {codigoUG}/Backup/{codigoUG}_{yyyyMMddHHmmss}.zip.
 */
public class Backup {

    /**
     * Returns the zip it wrote; a failure in the connection, the backup procedure or the zipping
     * propagates to the caller.
     */
    public static File realizarBackup() throws Exception {
        String codigoUG = MainWindow.unidadeGestora.getCodigoUG();
        Path temporario = Files.createTempDirectory("sagresBackup");
        try {
            // SYSCS_BACKUP_DATABASE is Derby's system procedure that copies the live database into
            // the given directory without stopping it.
            try (Connection conexao = DriverManager.getConnection(MainWindow.dbUrl);
                    CallableStatement backup = conexao.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
                backup.setString(1, temporario.toString());
                backup.execute();
            }
            // The timestamp goes down to seconds, so two backups of the same UG in the same second
            // get the same file name.
            File zip = new File(codigoUG + File.separator + "Backup", codigoUG + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip");
            new ZipArchiver().compressFileList(zip, Arrays.asList(temporario.toFile().listFiles()));
            return zip;
        } finally {
            try (Stream<Path> arquivos = Files.walk(temporario)) {
                // Files.walk lists a directory before its contents, so the reverse order deletes
                // files first and leaves each directory empty when its turn comes.
                arquivos.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
