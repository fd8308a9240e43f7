package com.cyrotec.app.dynamicload.pluginConnector;

import android.app.Application;
import android.content.Context;

/**
 * A plug-in's application. The host creates it on its own context (attachHost) and calls onCreate.
 */
public class PluginApp extends Application {
    public static PluginApp mInstance;

    /**
     * Id of the bid push shown last; cleared when the app goes to the background.
     */
    public String bidPushId;

    public static PluginApp getInstance() {
        return mInstance;
    }

    public static PluginApp getContext() {
        return mInstance;
    }

    public void attachHost(Context host) {
        attachBaseContext(host);
        mInstance = this;
    }
}
