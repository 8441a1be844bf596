package br.gov.pi.tce.sagres.chave;

import br.gov.pi.tce.sagres.utils.OperadorRC4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class ChaveManager {  

    IChave chave;
    String sChaveDec = null;

    public String getsChaveDec() {
        return sChaveDec;
    }

    public IChave getChave() {
        return chave;
    }
    
    /** 
     * Decripta arquivo de chave. Retorna um objeto do tipo {@link IChave} 
     * preenchido com os dados da chave especificada.
     * @param nomeArquivo o nome do arquivo a ser decrifrado
     * @return Objeto {@link IChave} preenchido.
     */
    public IChave decArquivo(String nomeArquivo) throws FileNotFoundException, IOException, ClassNotFoundException, StreamCorruptedException {
        File arq = new File(nomeArquivo);
        FileInputStream buffer;
        buffer = new FileInputStream(arq);
        ObjectInputStream arrayByte;
        arrayByte = new ObjectInputStream(buffer);
        Object obj = arrayByte.readObject();
        
        ArquivoChave arquivoLido = (ArquivoChave) obj;
        
        String sCriptografada = new String(arquivoLido.getChave(), "ISO-8859-1");
        
        sChaveDec = OperadorRC4.codec(sCriptografada);
        
        chave = ChaveFactory.criarChave(sChaveDec);
        
        return chave.decChave(sChaveDec);
    }
}
