/*
 * Unpacks a zip into a folder and packs a folder into a zip, streaming each file through
 * FileUtil.copy; zip names entries by their path below the folder, with slashes between parts.
 */
package com.cyrotec.app.mass.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Extracts every entry of the zip file into the folder.
     */
    public static void unzip(String zipPath, String folderPath) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folderPath, entry.getName());
                String root = new File(folderPath).getCanonicalPath();
                String path = file.getCanonicalPath();
                // Keeps entries inside the target: with folder /d/f, entry ../x resolves to /d/x
                // and is rejected, and the added separator stops /d/fx from passing as inside
                // /d/f. Entries written before a rejected one stay on disk.
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since a zip may hold file entries without
                // entries for their folders.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reads only to the end of the current entry, and closing out leaves the zip
                    // stream open for the next one.
                    FileUtil.copy(in, out);
                }
            }
        }
    }

    /**
     * Packs the files under the folder into a zip file, named by their paths inside the folder.
     */
    public static void zip(String folderPath, String zipPath) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addFolder(out, new File(folderPath), "");
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addFolder(out, file, prefix + file.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                FileUtil.copy(in, out);
            }
            out.closeEntry();
        }
    }
}
