/*
 * Creates per-install identifiers lazily. The first read of a name makes a random UUID without
 * dashes and stores it under that name in the code_manager preferences; later reads return the
 * stored value.
 */
package com.cyrotec.app.mass.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.application.BaseYMTApp;

import java.util.UUID;

/**
 * The client's code and key, made once per install and kept in the app's preferences.
 */
public class CodeManager {
    private static final String PREFERENCES = "code_manager";

    public static String getCode() {
        return installValue("code");
    }

    public static String getKey() {
        return installValue("key");
    }

    /**
     * The class lock stops two concurrent first calls from creating different values. Each value
     * is a 32-character hex string.
     */
    static synchronized String installValue(String name) {
        SharedPreferences preferences = BaseYMTApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String value = preferences.getString(name, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(name, value).apply();
        }
        return value;
    }
}
