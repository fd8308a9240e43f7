package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewResourceHelper {
    /**
     * Adds the WebView package's resources to the context's assets, which a plug-in's own
     * resources lack; adding a path the assets already hold changes nothing.
     */
    public static void addChromeResourceIfNeeded(Context context) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
        if (webViewPackage == null || webViewPackage.applicationInfo == null) {
            return;
        }
        AssetManager assets = context.getResources().getAssets();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        addAssetPath.invoke(assets, webViewPackage.applicationInfo.sourceDir);
    }
}
