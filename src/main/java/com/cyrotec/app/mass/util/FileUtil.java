package com.cyrotec.app.mass.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Deletes everything in the folder; the folder itself stays.
     */
    public static void clearFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        clearFolder(file);
        file.delete();
    }

    /**
     * Copies a file, or a folder with everything in it. A file already at dstPath is replaced only
     * when overwrite is set. Returns false when something could not be copied.
     */
    public static boolean copyFile(String srcPath, String dstPath, boolean overwrite) {
        File src = new File(srcPath);
        File dst = new File(dstPath);
        if (src.isDirectory()) {
            dst.mkdirs();
            for (String name : src.list()) {
                if (!copyFile(new File(src, name).getPath(), new File(dst, name).getPath(), overwrite)) {
                    return false;
                }
            }
            return true;
        }
        if (dst.exists() && !overwrite) {
            return false;
        }
        dst.getAbsoluteFile().getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The text of a raw resource, or null when it can't be read.
     */
    public static String readRaw(Resources resources, int rawId) {
        try (InputStream in = resources.openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path of a content uri, or null when the provider gives none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
