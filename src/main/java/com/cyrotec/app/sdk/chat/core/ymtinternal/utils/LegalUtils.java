package com.cyrotec.app.sdk.chat.core.ymtinternal.utils;

import java.util.regex.Pattern;

/**
 * Checks on values the chat code sends.
 */
public class LegalUtils {
    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * True for a UUID string such as the local dialog ids MessageSender makes.
     */
    public static boolean isValidUUID(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }
}
