/*
 * Computes the MD5 of a file or a byte array and returns it as 32 lower-case hex digits; the other
 * method names are aliases with the same results.
 */
package com.cyrotec.app.mass.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums as lower-case hex.
 */
public class ZpathMD5Util {

    public static String getFileMD5(File file) throws IOException {
        MessageDigest digest = md5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8 KB blocks, so a large file is never held in memory whole.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return hex(digest.digest());
    }

    public static String getFileMd5(File file) throws IOException {
        return getFileMD5(file);
    }

    public static String fileMd5(File file) throws IOException {
        return getFileMD5(file);
    }

    public static String getMD5(byte[] bytes) {
        return hex(md5Digest().digest(bytes));
    }

    public static String md5(byte[] bytes) {
        return getMD5(bytes);
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks drop the sign: byte -1 (0xFF) gives 15 and 15, so "ff", and 0x0A gives
            // "0a", always two digits per byte.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
