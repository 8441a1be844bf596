/*
 * Handles zip files. extract and encrypt go through zip4j, while compressFiles writes through a
 * java.util.zip stream kept in a field and left open until finish is called, so these two must be
 * called in that order. compressFileList does both.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Compactação e descompactação de arquivos zip.
 */
public class ZipArchiver {

    /**
     * Set by compressFiles and used by adicionar and finish, so one instance builds one archive at
     * a time.
     */
    private ZipOutputStream saida;

    public void extract(File zip, String destDir) throws IOException {
        try (ZipFile arquivo = new ZipFile(zip)) {
            arquivo.extractAll(destDir);
        }
    }

    /**
     * Inicia o zip destino com os arquivos (pastas com o seu conteúdo); {@link #finish()} o fecha.
     */
    public void compressFiles(File destino, File[] arquivos) throws IOException {
        saida = new ZipOutputStream(new FileOutputStream(destino));
        for (File f : arquivos) {
            adicionar(f, f.getName());
        }
    }

    private void adicionar(File f, String nome) throws IOException {
        // Folders get no entry of their own: folder "docs" holding "a.txt" yields the entry
        // "docs/a.txt", and an empty folder yields nothing.
        if (f.isDirectory()) {
            for (File filho : f.listFiles()) {
                adicionar(filho, nome + "/" + filho.getName());
            }
            return;
        }
        saida.putNextEntry(new ZipEntry(nome));
        Files.copy(f.toPath(), saida);
        saida.closeEntry();
    }

    public void finish() throws IOException {
        saida.close();
    }

    public void compressFileList(File destino, List<File> arquivos) throws IOException {
        compressFiles(destino, arquivos.toArray(new File[0]));
        finish();
    }

    /**
     * Grava o arquivo origem no zip destino, cifrado (AES) com a senha informada.
     */
    public void encrypt(String destino, String origem, String senha) throws IOException {
        ZipParameters parametros = new ZipParameters();
        parametros.setEncryptFiles(true);
        parametros.setEncryptionMethod(EncryptionMethod.AES);
        // Deleting first makes the archive hold only origem instead of adding it to an existing
        // zip.
        new File(destino).delete();
        try (ZipFile zip = new ZipFile(destino, senha.toCharArray())) {
            zip.addFile(new File(origem), parametros);
        }
    }
}
