package com.cyrotec.app.dynamicload.interfaces;

import android.content.Intent;

import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;

import java.util.Map;

/**
 * A plug-in's entry for the host: named actions and intents routed to it.
 */
public interface PluginRouter {
    ActionReturn handleAction(String action, Map<String, String> params);

    ActionReturn handleIntent(Intent intent);

    void setPluginApplication(PluginPackage plugin);
}
