/*
 * Checks that ZipArchiver.encrypt writes a password-protected archive. The test writes a temporary
 * file, then encrypts it into a new zip in the same temporary folder. Extracting that zip with a
 * wrong password must throw ZipException. Extracting it with the right password must give back the
 * original bytes.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;

public class ZipArchiverTest {

    @Test
    public void zipCifradoSoAbreComASenha() throws Exception {
        File pasta = Files.createTempDirectory("zipTeste").toFile();
        File dados = new File(pasta, "dados.zip");
        Files.write(dados.toPath(), "conteudo da exportacao".getBytes(StandardCharsets.ISO_8859_1));
        String destino = new File(pasta, "201001012011BM.zip").getPath();

        // Arguments are given in this order: the archive to create, the file to put into it, and
        // the password.
        new ZipArchiver().encrypt(destino, dados.getPath(), "senhaCerta");

        // The empty catch below is the passing path: a ZipException on extraction means the wrong
        // password was rejected, while reaching fail means the archive opened without the right
        // password.
        try (ZipFile zip = new ZipFile(destino, "senhaErrada".toCharArray())) {
            zip.extractAll(new File(pasta, "errada").getPath());
            fail("o zip abriu com a senha errada");
        } catch (ZipException esperado) {
        }
        File saida = new File(pasta, "certa");
        try (ZipFile zip = new ZipFile(destino, "senhaCerta".toCharArray())) {
            zip.extractAll(saida.getPath());
        }
        // The entry keeps the source file name dados.zip. Reading it with the same ISO-8859-1
        // charset that was used to write it maps the bytes one to one, so the strings match only
        // if the content survived encryption unchanged.
        assertEquals("conteudo da exportacao", new String(Files.readAllBytes(new File(saida, "dados.zip").toPath()), StandardCharsets.ISO_8859_1));
    }
}
