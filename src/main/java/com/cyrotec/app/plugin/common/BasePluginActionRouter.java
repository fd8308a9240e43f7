/*
 * Default PluginRouter that answers every action and intent with a fresh ActionReturn of status 0.
 * It also installs a plugin's Application as the shared YmtPluginApp instance, which the plugin
 * classes read through YmtPluginApp.getInstance().
 */
package com.cyrotec.app.plugin.common;

import android.content.Intent;

import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.dynamicload.interfaces.PluginRouter;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.Map;

public class BasePluginActionRouter implements PluginRouter{

    @Override
    public ActionReturn handleAction(String module, Map<String, String> params) {
        // A new object per call, so callers never share a returned instance.
        ActionReturn actionReturn = new ActionReturn();
        actionReturn.status = 0;
        return actionReturn;
    }

    @Override
    public ActionReturn handleIntent(Intent intent) {
        ActionReturn actionReturn = new ActionReturn();
        actionReturn.status = 0;
        return actionReturn;
    }

    public void setPluginApplication(PluginPackage plugin){
        try{
            // A null application is only traced; execution still goes on to setInstance, which
            // then receives null.
            if (plugin.getApplication() == null){
                Trace.log("plugin application is null",""+plugin.getPackageName());
            }
            // If the application is not a YmtPluginApp, the cast throws ClassCastException, which
            // the catch below logs and swallows.
            YmtPluginApp.setInstance((YmtPluginApp) plugin.getApplication());
        }catch (Exception e){
            LocalLog.log(e);
            e.printStackTrace();
        }
    }
}
