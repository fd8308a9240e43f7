package com.cyrotec.app.util;

import com.cyrotec.app.rxbus.RxEvents;

import java.util.Collections;
import java.util.Map;

/**
 * Posts named notifications, with their parameters, on the app's event bus (RxEvents): a
 * receiver of the tag gets the parameter map (empty when none is given).
 */
public class NotificationCenter {
    private static final NotificationCenter INSTANCE = new NotificationCenter();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public void postNotification(String name, Map<String, String> params) {
        RxEvents.getInstance().post(name, params);
    }

    public void postNotification(String name) {
        postNotification(name, Collections.<String, String>emptyMap());
    }

    public void post(String name) {
        postNotification(name);
    }

    public void postWithParams(String name, Map<String, String> params) {
        postNotification(name, params);
    }
}
