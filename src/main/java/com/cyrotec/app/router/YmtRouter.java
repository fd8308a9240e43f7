package com.cyrotec.app.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.persistence.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Routes of the app. ymtpage://<host>/<page>?k=v (or just <page>?k=v) resolves to an Intent for the
 * activity the page config names, with the query as string extras. Actions and intents for a
 * plug-in go through PluginManager to that plug-in's router.
 */
public class YmtRouter {
    public static final String PAGE_SCHEME = "ymtpage";
    private static final String DEFAULT_HOST = "com.cyrotec.app.mass";
    /**
     * Page name to activity class, as JSON. The copy in the files dir (put there from the assets by
     * the preload plug-in) wins over the one in the assets.
     */
    private static final String PAGE_CONFIG = "mmkv/page_config";
    private static final int STATUS_NO_PLUGIN = -1;

    private static JSONObject pages;

    public static synchronized void reloadConfig() {
        pages = readConfig();
    }

    private static synchronized JSONObject pages() {
        if (pages == null) {
            pages = readConfig();
        }
        return pages;
    }

    private static JSONObject readConfig() {
        Context context = BaseYMTApp.getContext();
        File file = new File(context.getFilesDir(), PAGE_CONFIG);
        try {
            InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(PAGE_CONFIG);
            return new JSONObject(StreamUtils.readString(in));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("page config unreadable", e);
        }
    }

    /**
     * The Intent of a page route, or null when the route names no configured page.
     */
    public static Intent buildIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.split("\\?", 2)[0].contains("://") ? url : PAGE_SCHEME + "://" + DEFAULT_HOST + "/" + url);
        if (!PAGE_SCHEME.equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        String activity = pages().optString(uri.getPath().replaceFirst("^/", ""), null);
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(BaseYMTApp.getContext(), activity);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }

    public static Intent getIntent(String url) {
        return buildIntent(url);
    }

    public static Intent getTargetIntent(String key) {
        return buildIntent(key);
    }

    /**
     * Calls a named action of a plug-in and returns its answer.
     */
    public static ActionReturn invoke(String packageName, String action, Map<String, String> params) {
        PluginPackage plugin = PluginManager.getInstance().loadPlugin(packageName);
        if (plugin == null || plugin.router == null) {
            return noPlugin();
        }
        return plugin.router.handleAction(action, params);
    }

    /**
     * Hands an intent to a plug-in's router and returns its answer.
     */
    public static ActionReturn route(String packageName, Intent intent) {
        PluginPackage plugin = PluginManager.getInstance().loadPlugin(packageName);
        if (plugin == null || plugin.router == null) {
            return noPlugin();
        }
        return plugin.router.handleIntent(intent);
    }

    public static ActionReturn routeToPlugin(String packageName, Intent intent) {
        return route(packageName, intent);
    }

    public static ActionReturn sendToPlugin(String packageName, Intent intent) {
        return route(packageName, intent);
    }

    /**
     * Broadcasts the intent inside the app once the plug-in is loaded, so its receivers get it.
     */
    public static void sendBroadcast(String packageName, Intent intent) {
        PluginManager.getInstance().loadPlugin(packageName);
        Context context = BaseYMTApp.getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static ActionReturn noPlugin() {
        ActionReturn actionReturn = new ActionReturn();
        actionReturn.status = STATUS_NO_PLUGIN;
        return actionReturn;
    }
}
