/*
 * Wraps a WebViewVideo in a FrameLayout, with a thin progress bar and a hidden error page stacked
 * above it, and passes both to the web view so it can drive them. init resolves the hosting
 * YmtPluginActivity, either from the context or from the app's current activity, and uses its
 * package name to choose between full-height and wrap-content layout. The public methods, such as
 * loading, custom-view handling, activity results, upload callbacks and history, all forward to
 * the wrapped web view.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.FileUploadManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ReflectUtil;
import com.cyrotec.basestyle.R;

import java.util.Map;

public class YmtWebView extends FrameLayout {
    static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ProgressBar progressBar;
    WebViewVideo webView;

    public WebViewVideo getWebview() {
        return webView;
    }

    public YmtWebView(Context context) {
        super(context);
        init(context);
    }

    public YmtWebView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public YmtWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public void loadUrl(String url) {
        // A null header map loads the URL with no extra headers.
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * If the view has lost its context, sets mContext to the plugin app via reflection before attaching.
     */
    @Override
    protected void onAttachedToWindow() {
        if (getContext() == null) {
            ReflectUtil.setFieldValue(this, "mContext", PluginApp.getInstance());
        }
        super.onAttachedToWindow();
    }

    private void init(Context context) {
        webView = new WebViewVideo(context);
        // Children are added in order: web view, progress bar, then error view. FrameLayout draws
        // later children on top, so the bar and error page overlay the page.
        addView(webView);

        // Inflating with no parent leaves no layout params, so they are set explicitly as full
        // width and px_2 high.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.web_progress, null, false);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_2)));
        progressBar.setProgress(0);
        addView(progressBar);
        webView.setProgressBar(progressBar);
        YmtPluginActivity currentActivity = null;
        if (BaseYMTApp.getApp().getCurrentActivity() instanceof YmtPluginActivity) {
            currentActivity = (YmtPluginActivity) BaseYMTApp.getApp().getCurrentActivity();
        }
        YmtPluginActivity activity = null;
        try {
            // The cast throws ClassCastException when the context is not a YmtPluginActivity; the
            // catch then falls back to the current app activity, which is only used if it is a
            // YmtPluginActivity.
            activity = (YmtPluginActivity) context;
        } catch (Throwable e) {
            LocalLog.log(e);
            activity = currentActivity;
        }
        final CommonEmptyView commonEmptyView = new CommonEmptyView.Builder(context).image(R.drawable.empty_404).style(CommonEmptyView.STYLE_BUTTON_EMPTY).title("页面出了点小状况").desc("要不您试试刷新页面").button("刷新页面").build();
        commonEmptyView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous listener, hashCode() is the listener's own, so the
                // fast-click check is keyed per listener; a click flagged as a fast repeat does
                // nothing.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                if (webView != null) webView.reload();
            }
        });
        // Starts hidden; the web view receives it through setErrorView, so its visibility is left
        // to the web view's handling.
        commonEmptyView.setVisibility(View.GONE);
        commonEmptyView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_111), 0, 0);
        addView(commonEmptyView);
        webView.setErrorView(commonEmptyView);

        // In activities from any package other than the one named here, the web view wraps its
        // content height, and the error page uses smaller, symmetric top and bottom padding in
        // place of the px_111 top padding.
        if (activity != null && !"com.cyrotec.app.mass.tools".equals(activity.getComponentName().getPackageName())) {
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            commonEmptyView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_19), 0, getResources().getDimensionPixelSize(R.dimen.px_19));
        }
    }

    public boolean inCustomView() {
        return webView.inCustomView();
    }

    public void hideCustomView() {
        webView.hideCustomView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    public void setUploadFileCallback(FileUploadManager.UploadFileCallback uploadFileCallback) {
        webView.setUploadFileCallback(uploadFileCallback);
    }

    public void initUserAgent() {
        webView.initUserAgent();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void setWebViewPage(WebViewVideo.WebViewPage webViewPage) {
        webView.setWebViewPage(webViewPage);
    }

    /**
     * The null check lets destroy be called without failing even if the web view is absent.
     */
    public void destroy() {
        if (null != webView) {
            webView.destroy();
        }
    }


}
