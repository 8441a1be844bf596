/*
 * Checks that ChaveManager.decArquivo rejects a serialized ArquivoChave with IllegalStateException
 * when neither the sagres.chave.segredo property nor the SAGRES_CHAVE_SEGREDO environment variable
 * is set.
 */
package br.gov.pi.tce.sagres.chave;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ChaveManagerTest {

    /** Sem o segredo do Tribunal configurado, nenhum arquivo de chave é aceito. */
    @Test(expected = IllegalStateException.class)
    public void chaveRecusadaSemOSegredo() throws Exception {
        System.clearProperty("sagres.chave.segredo");
        // The property can be cleared, but the environment cannot be changed from here. When the
        // variable is present, assumeTrue skips the test rather than failing it.
        assumeTrue(System.getenv("SAGRES_CHAVE_SEGREDO") == null);
        File arquivo = File.createTempFile("chave", ".dat");
        arquivo.deleteOnExit();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(arquivo))) {
            out.writeObject(new ArquivoChave(new byte[] { 12, 34, 56, 78, 90 }));
        }
        new ChaveManager().decArquivo(arquivo.getPath());
    }
}
