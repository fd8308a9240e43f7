package com.cyrotec.app.util;

import java.lang.reflect.Method;

/**
 * The vendor UI of the device, read from system properties.
 */
public class OSUtil {
    private static final OSUtil INSTANCE = new OSUtil();

    /**
     * Vendor UI name and the property that holds its version.
     */
    private static final String[][] UI_PROPERTIES = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
    };

    public static OSUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the UI name, a space and its version (e.g. "MIUI V12"), or "" on other devices.
     * EMUI's value "EmotionUI_10.1.0" gives "EMUI 10.1.0".
     */
    public String getUIVersion() {
        for (String[] ui : UI_PROPERTIES) {
            String version = systemProperty(ui[1]);
            if (!version.isEmpty()) {
                return ui[0] + " " + version.substring(version.indexOf('_') + 1);
            }
        }
        return "";
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return String.valueOf(get.invoke(null, key));
        } catch (Exception e) {
            return "";
        }
    }
}
