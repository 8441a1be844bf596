/*
 * Loads a serialized key file, decrypts the key it carries and builds a key object from it;
 * decArquivo must run before getChave and getsChaveDec return anything but null.
 */
package br.gov.pi.tce.sagres.chave;

import br.gov.pi.tce.sagres.utils.Decryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class ChaveManager {
	
	
	IChave chave;
	String sChaveDec = null;
	
	public String getsChaveDec() {
		return sChaveDec;
	}
	
	public IChave getChave(){
		
		return chave;
	
	}
	
	public IChave decArquivo(String nomeArquivo)
		throws FileNotFoundException, IOException, ClassNotFoundException, StreamCorruptedException{
		
	File arq = new File(nomeArquivo);
	 	FileInputStream buffer = new FileInputStream(arq);
	 	ObjectInputStream arrayByte = new ObjectInputStream(buffer);
	 	// Only classes from this package tree, java.lang and java.util may be deserialized, and
	 	// any other class in the stream is rejected.
	 	arrayByte.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
	 			"br.gov.pi.tce.sagres.**;java.lang.*;java.util.*;!*"));
	 	
	 	Object obj = arrayByte.readObject();
	 	
	 	ArquivoChave arquivoLido = (ArquivoChave) obj;
	 	
	 	
	 	//usado como padrao para converte byte[] para String e String para byte[]
	 	String sCriptografada = new String(arquivoLido.getChave(), "ISO-8859-1");
	 	
	 	//Descriptografa 
	 	 sChaveDec = Decryptor.decrypt(sCriptografada);
	 	
	 	
	 	
	 	//Criar Chave
	    chave = ChaveFactory.criarChave(sChaveDec);

	 		
	 	
	    // Obter Chave Dec.
	return chave.decChave(sChaveDec);
	}


}
