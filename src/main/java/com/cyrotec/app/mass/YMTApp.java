package com.cyrotec.app.mass;

import com.cyrotec.app.dynamicload.PluginManager;
import com.tencent.mmkv.MMKV;

/**
 * The host app of the plug-ins (the manifest's application): its start loads the listed plug-ins.
 */
public class YMTApp extends YMTSupportApp {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        PluginManager.getInstance().loadPlugins();
    }
}
