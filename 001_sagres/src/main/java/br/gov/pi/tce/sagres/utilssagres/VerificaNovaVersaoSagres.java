/*
 * Reads a web page line by line and pulls out the three-character version string that follows a
 * fixed installer marker, stopping at the first line that contains it. An empty string comes back
 * when no line carries the marker or reading fails with an IOException.
 */
package br.gov.pi.tce.sagres.utilssagres;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VerificaNovaVersaoSagres {

	static public String getVersaoAtualizada() throws MalformedURLException {
		String versao = "";
		try {
			URL tceSagres = new URL(
					"http://www.tribunal.example/site/servicos/mpsagres");
			URLConnection ts = tceSagres.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					ts.getInputStream()));

			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				int pos = inputLine.indexOf("instalador-do-sagres-2011-versao");
				if (pos > 0) {
					// the version is the three characters after the marker and one separator
					pos = pos + 33;
					// If the marker starts at index 10, the version is read from indices 43 to 45.
					versao = inputLine.substring(pos, pos + 3) + "";
					break;
				}

			}
			in.close();

			return versao;
		} catch (IOException e) {
			return versao;
		}
	}

}
