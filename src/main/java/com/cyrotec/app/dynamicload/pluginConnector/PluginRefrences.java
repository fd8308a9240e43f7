package com.cyrotec.app.dynamicload.pluginConnector;

import android.content.SharedPreferences;

import com.cyrotec.app.mass.AppPreferences;

/**
 * Base of the plug-ins' preference stores; the base preferences are the host's.
 */
public class PluginRefrences {

    public SharedPreferences getBasePreferences() {
        return AppPreferences.getInstance().getBaseSharedPreferences();
    }
}
