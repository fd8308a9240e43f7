package com.cyrotec.app.mass.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.router.YmtRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The host side of a jump: a page route starts its activity, an action url runs the action.
 */
public class MainPluginWorkHelper {

    /**
     * A page starts for a result when requestCode >= 0; nothing starts when the router knows no
     * such page. ymtaction://package/action?k=v goes to that plug-in's router,
     * ymtaction://action?k=v to the host plug-in's.
     */
    public static void jump(String page, int requestCode) {
        if (page.startsWith("ymtaction://")) {
            Uri uri = Uri.parse(page);
            String path = uri.getPath();
            boolean inPackage = path != null && path.length() > 1;
            Map<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            YmtRouter.invoke(inPackage ? uri.getHost() : PluginManager.getInstance().getHostPlugin().packageName,
                    inPackage ? path.substring(1) : uri.getHost(), params);
            return;
        }
        Intent intent = YmtRouter.buildIntent(page);
        if (intent == null) {
            return;
        }
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseYMTApp.getContext().startActivity(intent);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
