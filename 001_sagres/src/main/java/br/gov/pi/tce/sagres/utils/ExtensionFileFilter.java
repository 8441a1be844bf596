/*
 * File chooser filter that stores extensions in lower case and accepts directories plus files
 * whose suffix after the last dot matches one of them.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro do JFileChooser que aceita as pastas e os arquivos das extensões informadas.
 */
public class ExtensionFileFilter extends FileFilter {

    private final List<String> extensoes = new ArrayList<String>();
    private String descricao = "";

    public void addExtension(String extensao) {
        extensoes.add(extensao.toLowerCase());
    }

    public void setDescription(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File f) {
        String nome = f.getName().toLowerCase();
        int ponto = nome.lastIndexOf('.');
        // A name like "Relatorio.PDF" gives "pdf"; ".zip" has its dot at index 0 and is rejected.
        return f.isDirectory() || (ponto > 0 && extensoes.contains(nome.substring(ponto + 1)));
    }

    @Override
    public String getDescription() {
        // With txt and csv added this yields "Desc (*.txt, *.csv)".
        return descricao + " (*." + String.join(", *.", extensoes) + ")";
    }
}
