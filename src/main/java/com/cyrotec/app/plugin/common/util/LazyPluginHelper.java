/*
 * Gates plugin features. existOrLoadPlugin returns true when PluginManager already holds the
 * plugin; otherwise it opens the lazy-load page with CODE_REQUEST_LOAD_PLUGIN and returns false,
 * so callers act on that request's result. The other helpers defer to PluginWorkHelper.check for
 * visibility and install checks.
 */
package com.cyrotec.app.plugin.common.util;

import android.view.View;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;

public class LazyPluginHelper {
    public final static int CODE_REQUEST_LOAD_PLUGIN = 4509;

    public static boolean existOrLoadPlugin(String pluginName, String targetPath) {
        if (isPluginLoaded(pluginName)) {
            return true;
        } else {
            PluginWorkHelper.go2LazyPluginLoadPage(pluginName, targetPath, CODE_REQUEST_LOAD_PLUGIN);

            return false;
        }
    }

    private static boolean isPluginLoaded(String pluginName) {
        return PluginManager.getInstance().getPlugin(pluginName) != null;
    }

    /**
     * The view is VISIBLE when the check passes, and GONE, taking no space, otherwise.
     */
    public static void visiable(View view, String yellowDot) {
        if (PluginWorkHelper.check(yellowDot)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean checkInstall(String pluginName) {
        return PluginWorkHelper.check(pluginName);
    }

    public static boolean installVideo() {
        return PluginWorkHelper.check("video_record");
    }
}
