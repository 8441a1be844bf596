package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Leitura de arquivos e decifragem (RC4) das chaves emitidas pelo Tribunal. O segredo do
 * Tribunal não acompanha o projeto: vem da propriedade sagres.chave.segredo ou da variável
 * de ambiente SAGRES_CHAVE_SEGREDO.
 */
public class Decryptor {

    public static byte[] readBytes(File arquivo) throws IOException {
        return Files.readAllBytes(arquivo.toPath());
    }

    /**
     * Decifra com RC4 o texto ISO-8859-1 da chave.
     *
     * @throws IllegalStateException quando o segredo não está configurado
     */
    public static String decrypt(String texto) {
        String segredo = System.getProperty("sagres.chave.segredo", System.getenv("SAGRES_CHAVE_SEGREDO"));
        if (segredo == null || segredo.isEmpty()) {
            throw new IllegalStateException("O segredo das chaves (sagres.chave.segredo) não está configurado.");
        }
        byte[] k = segredo.getBytes(StandardCharsets.ISO_8859_1);
        byte[] dados = texto.getBytes(StandardCharsets.ISO_8859_1);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < dados.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            dados[n] ^= s[(s[i] + s[j]) & 0xFF];
        }
        return new String(dados, StandardCharsets.ISO_8859_1);
    }
}
