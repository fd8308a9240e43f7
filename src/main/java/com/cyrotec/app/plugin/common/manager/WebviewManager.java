/*
 * Provides a lazily created singleton that registers for configuration-update callbacks and makes
 * sure a webview directory exists on external storage. Also provides a WebChromeClient that shows
 * JavaScript alerts as native dialogs. The chrome client keeps the pending JsResult and the dialog
 * in fields, so the shared button listener can confirm the alert after the user taps OK.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.File;

public class WebviewManager implements UpdateConfigDataManager.IOnUpdateDataWatcher {
    private static WebviewManager instance;
    private final static String cacheInfoKey = "web_cache_info";
    private Gson gson;
    private String webviewPath;
    private File webviewDir;

    /**
     * Registers this instance with UpdateConfigDataManager. Creates the external-storage webview
     * directory, including any parents, when it is missing.
     */
    private WebviewManager() {
        gson = new Gson();
        UpdateConfigDataManager.getInstance().addWatcher(this);
        webviewPath = Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/agrimarket/mass/webview";
        webviewDir = new File(webviewPath);
        if (!webviewDir.exists()) {
            webviewDir.mkdirs();
        }
    }

    /**
     * Lazy creation with no locking. The first call constructs the instance and so performs the
     * registration and directory creation.
     */
    public static WebviewManager getInstance() {
        if (instance == null) {
            instance = new WebviewManager();
        }
        return instance;
    }


    @Override
    public void onUpdateData(String data) {

    }

    public static class YMTWebChromeClient extends InjectedChromeClient {

        @Nullable
        AlertDialog dialog;
        /**
         * Result of the most recent alert. Each onJsAlert overwrites it, and the click listener
         * confirms whichever result is stored at that moment.
         */
        @Nullable
        JsResult result;

        /**
         * Uses JsScope as the injected JavaScript scope; the other constructor accepts a different
         * scope class.
         */
        public YMTWebChromeClient() {
            super(JsScope.class);
        }

        public YMTWebChromeClient(Class jsScope) {
            super(jsScope);
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (result != null) {
                    result.confirm();
                }
            }
        };

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Turns on Bugly JavaScript monitoring for the view on every progress update, before
            // the normal handling runs.
            CrashReport.setJavascriptMonitor(view, true);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true tells the WebView this alert is handled here. The page waits until result
         * is confirmed: on OK, or at once if building or showing the dialog throws. The dialog is
         * not cancelable, so OK is the only way to close it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            this.result = result;
            try {
                Context context = view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.app_name)).setMessage(message).setCancelable(false)
                        .setPositiveButton(PluginApp.getInstance().getString(R.string.ok), dialogClickListener);
                dialog = builder.create();
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                result.confirm();
            }


            return true;
        }
    }


}
