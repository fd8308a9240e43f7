package com.cyrotec.app.util;

import java.nio.charset.Charset;

/**
 * Decodes phone numbers passed in action and page parameters: the SecurityUtil encoding under
 * this class's own key. Text that does not decode gives null.
 */
public class AESToolsUtil {
    private static final String PHONE_KEY = "cyrotec.app.phone";

    public static String decrypt(String value) {
        byte[] plain = SecurityUtil.decryptWithKey(value.getBytes(Charset.forName("UTF-8")), PHONE_KEY);
        return plain == null ? null : new String(plain, Charset.forName("UTF-8"));
    }
}
