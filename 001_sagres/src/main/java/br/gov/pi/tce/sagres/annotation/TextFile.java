/*
 * Wraps one file for whole-file writing and line-by-line reading with a running count of lines
 * read. Reading needs openForReading first, which builds the reader, marks the object open and
 * zeroes the count; readLine refuses to run until then, and close releases the reader and clears
 * the open flag.
 */
package br.gov.pi.tce.sagres.annotation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TextFile {

	private File file;
	private boolean open = false;
	private BufferedReader reader;
	private BufferedWriter writer;
	/**
	 * Counts only the lines readLine has returned since the last openForReading; reaching end of
	 * file does not add to it.
	 */
	private int lineCount;

	public TextFile(File file) {
		this.file = file;
	}
	


	
	// Sobrescreve todo o conteúdo do arquivo com o texto informado
	public void writeLine(String linha) throws IOException {

		if (file == null) {
			throw new IllegalStateException(
					"O atributo de classe 'arquivo' não pode estar nulo.");
		} else {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(linha, 0, linha.length());
			writer.flush();
			writer.close();
		}
	}

	public void openForReading() throws FileNotFoundException {
		if (file == null) {
			throw new IllegalStateException("O arquivo é nulo.");
		} else {
			reader = new BufferedReader(new FileReader(file));
			open = true;
			lineCount = 0;
		}
	}

	public void close() throws IOException {
		reader.close();
		open = false;
	}

	public String readLine() throws IOException {
		String saida;
		if (open && reader != null) {
			saida = reader.readLine();
			if (saida != null)
				lineCount++;
			return saida;
		} else {
			throw new IllegalStateException(
					"O arquivo deve ser aberto, e só depois lido.");
		}
	}

	public int getLineCount() {
		return this.lineCount;
	}
}
