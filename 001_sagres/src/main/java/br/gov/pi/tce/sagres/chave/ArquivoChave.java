package br.gov.pi.tce.sagres.chave;

import java.io.Serializable;

/**
 * Arquivo de chave emitido pelo Tribunal: o texto da chave cifrado (RC4), em bytes ISO-8859-1.
 */
public class ArquivoChave implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] chave;

    public ArquivoChave(byte[] chave) {
        this.chave = chave;
    }

    public byte[] getChave() {
        return chave;
    }
}
