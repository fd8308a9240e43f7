package com.cyrotec.app.persistence;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File reads, writes and copies, and the state of shared storage.
 */
public class FileStorageUtil {

    /**
     * Shared storage is mounted (readable, maybe read-only).
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return off == data.length ? data : Arrays.copyOf(data, off);
        }
    }

    /**
     * Writes the bytes over the file, creating its parent dirs; false when that fails.
     */
    public static boolean writeFile(File file, byte[] data) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            android.util.Log.w("FileStorageUtil", "write failed: " + file, e);
            return false;
        }
    }

    /**
     * Copies the stream into the file and closes the stream; false when that fails.
     */
    public static boolean copyFile(InputStream in, File dest) {
        try (InputStream src = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = src.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            android.util.Log.w("FileStorageUtil", "copy failed: " + dest, e);
            return false;
        }
    }

    /**
     * The files directly in the dir, by last modification: newest first, or oldest first when
     * ascending. An unreadable dir gives an empty list.
     */
    public static List<File> getFileList(String dirPath, final boolean ascending) {
        File[] files = new File(dirPath).listFiles();
        List<File> list = new ArrayList<>();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            if (f.isFile()) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(a.lastModified(), b.lastModified());
                return ascending ? c : -c;
            }
        });
        return list;
    }
}
