/*
 * Hashes a byte array with MD5 and returns 32 lowercase hex characters. md5 and hexDigest are
 * aliases that delegate to encode.
 */
package com.cyrotec.app.zpath;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of bytes as 32 lowercase hex digits.
 */
public class MD5 {

    public static String encode(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Each byte gives two digits, high nibble first. Masking after the shift drops
                // sign extension, so byte -1 gives "ff", not "-1".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK algorithm, so this path is turned into an unchecked exception
            // rather than a checked one.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(byte[] data) {
        return encode(data);
    }

    public static String hexDigest(byte[] data) {
        return encode(data);
    }
}
