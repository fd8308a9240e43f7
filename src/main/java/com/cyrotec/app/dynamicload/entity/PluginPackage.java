/*
 * Holds one plug-in's identity from the plug-in list. Once PluginManager.loadPlugin has run, it
 * also holds the plug-in's live application and router, which stay null until then.
 */
package com.cyrotec.app.dynamicload.entity;

import android.content.pm.PackageInfo;

import com.cyrotec.app.dynamicload.interfaces.PluginRouter;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;

/**
 * A plug-in known to the host: its package, versions, and once loaded its application and router.
 */
public class PluginPackage {
    public final String packageName;
    public final PackageInfo packageInfo;
    public final int version;
    public final int functionCode;
    public PluginApp application;
    public PluginRouter router;

    public PluginPackage(String packageName, PackageInfo packageInfo, int functionCode) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
        // Copied from packageInfo once, so later changes to packageInfo.versionCode do not reach
        // it; a null packageInfo throws here.
        this.version = packageInfo.versionCode;
        this.functionCode = functionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public PluginApp getApplication() {
        return application;
    }
}
