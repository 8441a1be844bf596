/*
 * Writes the given files into one zip, opening and closing the archive in a single call.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ZipUtils {

    public void write(File zipOut, List<File> files) throws IOException {
        new ZipArchiver().compressFileList(zipOut, files);
    }
}
