package com.cyrotec.app.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a web page address for the logged-in user, so the page can open without a new login.
 */
public class WebSecurityUtils {

    /**
     * HMAC-SHA256 under key of the url, user id, session id, request sequence and token joined by
     * "|", in lowercase hex; null when there is no key or no user.
     */
    public static String buildMac(String url, String uid, String key, String sid, String seq, String token) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uid)) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            String text = url + "|" + uid + "|" + sid + "|" + seq + "|" + token;
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
