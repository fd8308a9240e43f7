package com.cyrotec.app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of stored values: AES (ECB, PKCS5 padding, so equal input gives equal output) with a
 * 128-bit key taken from the SHA-256 of a key string, written as Base64 text. decrypt(encrypt(s))
 * gives s back; text that does not decode gives null.
 */
public class SecurityUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String STORE_KEY = "cyrotec.app.local.store";

    public static String secureKey(String key) {
        return encrypt(key);
    }

    public static String encrypt(String value) {
        return new String(encryptWithKey(value.getBytes(UTF8), STORE_KEY), UTF8);
    }

    public static String decrypt(String value) {
        byte[] plain = decryptWithKey(value.getBytes(UTF8), STORE_KEY);
        return plain == null ? null : new String(plain, UTF8);
    }

    /**
     * Gives the Base64 text of the encrypted bytes, as ASCII bytes.
     */
    public static byte[] encryptWithKey(byte[] data, String key) {
        return Base64.encode(aes(Cipher.ENCRYPT_MODE, key, data), Base64.NO_WRAP);
    }

    static byte[] decryptWithKey(byte[] base64, String key) {
        try {
            return aes(Cipher.DECRYPT_MODE, key, Base64.decode(base64, Base64.NO_WRAP));
        } catch (IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(UTF8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
