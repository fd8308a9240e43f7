package com.cyrotec.app.internet;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Token that ties a request to its payload: MD5 (hex) of the payload as JSON.
 */
public class AccessTokenUtil {

    public static String createAccessToken(Object payload) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(new Gson().toJson(payload).getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
