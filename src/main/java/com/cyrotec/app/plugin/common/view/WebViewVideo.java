/*
 * A WebView, built on DWebView's JavaScript bridge, that hosts plugin pages and passes their
 * events to a WebViewPage host and the owning YmtPluginActivity. Construction runs init, which
 * binds the login/logout bus events, resolves the activity, applies settings and installs
 * VideoWebChromeClient for fullscreen video, progress, titles and file choosing. An anonymous
 * WebViewClient sends custom-scheme URLs to native handlers and reloads other links with extra
 * headers through the overridden loadUrl. File choosing is a round trip: the chrome client stores
 * the page's callback and starts an activity, and the host must forward onActivityResult here so
 * that callback gets a result or null. Event subscriptions are released on detach or destroy.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJavaScriptBridge;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.WebViewCacheInfoEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.FileUploadManager;
import com.cyrotec.app.plugin.common.manager.JsApi;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.manager.WebViewController;
import com.cyrotec.app.plugin.common.manager.WebviewManager;
import com.cyrotec.app.plugin.common.manager.YmtActionHandler;
import com.cyrotec.app.plugin.common.util.WebViewResourceHelper;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ReflectUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewVideo extends wendu.dsbridge.DWebView {
    public static final String TAG = WebViewVideo.class.getSimpleName();
    static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    public static final String WEB_REF = "web_ref";
    /**
     * Resolved in init from the context or else the app's current activity; when it stays null,
     * dialing, SMS, the file chooser and fullscreen video silently do nothing.
     */
    @Nullable
    YmtPluginActivity activity;
    @Nullable
    CommonEmptyView errorView;
    /**
     * Header name that carries the page's referrer when shouldOverrideUrlLoading reloads an
     * ordinary link.
     */
    public static final String REFERER = "X-Referer";
    /**
     * 返回的url
     */
    @Nullable
    public String backUrl;
    /**
     * Host callbacks; every use is null-checked, so without a page the view still loads but
     * reports no titles, progress or referrers.
     */
    @Nullable
    WebViewPage page;
    /**
     * Set together with backUrl by a go_back action, and both are cleared whenever a new page
     * starts loading.
     */
    public boolean goBackFlag = false;
    private HashMap<String, HashMap<String, String>> pageParams = new HashMap<String, HashMap<String, String>>();
    /**
     * The fullscreen view supplied by onShowCustomView; it is non-null exactly while fullscreen
     * video is showing, which inCustomView reports.
     */
    @Nullable
    private View customView;
    @Nullable
    private WebChromeClient.CustomViewCallback customViewCallback;
    @Nullable
    private VideoWebChromeClient videoChromeClient;
    /**
     * Pending result for the Uri[] chooser API; onActivityResult answers at most one of this and
     * uploadMessage, checking uploadMessage first.
     */
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;
    @Nullable
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code the chooser is started with; onActivityResult matches it to recognise the
     * returned selection.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 101;
    @Nullable
    private WebViewCacheInfoEntity cacheInfo;
    @Nullable
    private HashMap<String, String>  extraHeaders;
    /**
     * Subscriptions created in init; released in both onDetachedFromWindow and destroy.
     */
    @Nullable
    private UnBinder eventUnBinder;
    @Nullable
    private ProgressBar progressBar;
    /**
     * Constructor context; also used to inflate the video loading view and, in onProgressChanged,
     * cast to Activity.
     */
    @Nullable
    private Context context;
    /**
     * 上传图片的回调.
     */
    @Nullable
    private FileUploadManager.UploadFileCallback uploadFileCallback = null;

    public boolean inCustomView() {
        return customView != null;
    }

    /**
     * Leaves fullscreen through the chrome client's own handler, so the view, callback and
     * visibility are restored together; it does nothing when no custom view is showing.
     */
    public void hideCustomView() {
        if (videoChromeClient != null) {
            videoChromeClient.onHideCustomView();
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setErrorView(CommonEmptyView errorView) {
        this.errorView = errorView;
    }

    public WebViewVideo(Context context) {
        super(context);
        init(context);
    }

    public WebViewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * A null URL is ignored. For http(s), cookies are synced for the activity, the URL is
     * rewritten by buildMacUrl and sent with buildMacHeader headers, and nothing loads if the
     * rewrite gives null. Other schemes pass through unchanged. The one-argument overload funnels
     * here with null headers.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url == null) return;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewController.synCookies(activity, url);
            String processedUrl = WebViewController.buildMacUrl(url);
            if (processedUrl != null) {
                super.loadUrl(processedUrl, WebViewController.buildMacHeader(additionalHttpHeaders));
            }
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // mContext may be null here
        if (getContext() == null) {
            // Sets the framework's mContext field by reflection to the plugin application before
            // the superclass attach code runs.
            ReflectUtil.setFieldValue(this, "mContext", PluginApp.getInstance());
        }
        super.onAttachedToWindow();
    }

    /**
     * The bus binding and the activity and context fields are set before initSettings, because the
     * clients and resource helper installed there read them.
     */
    public void init(final Context context) {
        eventUnBinder =RxEvents.getInstance().binding(WebViewVideo.this);
        this.context = context;
        // A context that is not a YmtPluginActivity throws ClassCastException, which is logged;
        // the fallback then takes the app's current activity if it is one, and otherwise leaves
        // activity null.
        try {
            activity = (YmtPluginActivity) context;
        } catch (Throwable e) {
            LocalLog.log(e);
            if (BaseYMTApp.getApp().getCurrentActivity() instanceof YmtPluginActivity) {
                activity = (YmtPluginActivity) BaseYMTApp.getApp()
                        .getCurrentActivity();
            }
        }
        initSettings();

        videoChromeClient = new VideoWebChromeClient();
        setWebChromeClient(videoChromeClient);
    }

    /**
     * Shares state with the enclosing view: it writes customView, customViewCallback and the
     * chooser callbacks, and drives progressBar and page.
     */
    @NBSInstrumented
    public class VideoWebChromeClient extends WebviewManager.YMTWebChromeClient {

        @Nullable
        private View mVideoProgressView;
        @Nullable
        private Bitmap mDefaultVideoPoster;

        /**
         * The web view is hidden before the check. If a custom view is already showing, the new
         * one is refused at once through its callback and this view stays hidden. Otherwise the
         * video view is added over the activity's content root; without an activity it is only
         * recorded, not shown.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if(activity != null) {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.addView(view);
            }
            customView = view;
            customViewCallback = callback;
        }

        /**
         * Reverses onShowCustomView: it removes the view from the content root and clears
         * customView, then notifies the page through the stored callback and shows the web view
         * again.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            if(activity != null) {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.removeView(customView);
            }
            customView = null;
            if(customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            setVisibility(View.VISIBLE);
        }

        /**
         * Decoded once from resources and cached for the life of the client.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.default_video_poster);
            }

            return mDefaultVideoPoster;
        }

        /**
         * Inflated lazily with the view's context and reused for every later request.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                mVideoProgressView = LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        /**
         * The bar is shown on any update while it is GONE and hidden again at 100 or more, so a
         * single update of 100 leaves it GONE. The window progress feature takes 0 to 10000, hence
         * newProgress * 100: 42 becomes 4200.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            if (page != null) {
                page.onProgressChanged(view, newProgress);
            }
            NBSWebChromeClient.initJSMonitor(view, newProgress);
            super.onProgressChanged(view, newProgress);
            if (context != null){
                ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (page != null) {
                page.resetTitle(title);
            }
        }

        /**
         * Returning true tells WebView the callback has been taken; it is completed later from
         * onActivityResult through handleChooserResult. fileChooserParams is not read, so every
         * request offers camera and gallery images.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            WebViewVideo.this.filePathCallback = filePathCallback;
            if (activity != null) {
                activity.startActivityForResult(createFileChooserIntent(),
                        FILE_CHOOSER_REQUEST_CODE);
            }
            return true;
        }

        // Legacy file chooser entry points
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            WebViewVideo.this.uploadMessage = uploadMsg;
            if (activity != null) {
                activity.startActivityForResult(createFileChooserIntent(),
                        FILE_CHOOSER_REQUEST_CODE);
            }
        }

        /**
         * Like the one-argument variant, this and the three-argument form store the single-Uri
         * callback and open the same chooser; acceptType and capture are not used.
         */
        public void openFileChooser(ValueCallback uploadMsg,
                                       String acceptType) {
            WebViewVideo.this.uploadMessage = uploadMsg;
            if (activity != null) {
                activity.startActivityForResult(createFileChooserIntent(),
                        FILE_CHOOSER_REQUEST_CODE);
            }
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                       String acceptType, String capture) {
            WebViewVideo.this.uploadMessage = uploadMsg;
            if (activity != null) {
                activity.startActivityForResult(createFileChooserIntent(),
                        FILE_CHOOSER_REQUEST_CODE);
            }
        }
    }

    /**
     * Passed to FileUploadManager when results for request codes 1111 or 2222 arrive.
     */
    public void setUploadFileCallback(FileUploadManager.UploadFileCallback uploadFileCallback) {
        this.uploadFileCallback = uploadFileCallback;
    }

    /**
     * 初始化.
     */
    @SuppressLint("NewApi")
    private void initSettings() {
        // Remote debugging is on for every release type except 2; the isDebug checks later can
        // only turn it on.
        setWebContentsDebuggingEnabled(BaseYMTApp.getApp().getReleaseType()!=2);// 支持远程调试。
        // Exposes JsApi to page scripts through the DWebView bridge.
        addJavascriptObject(new JsApi(), null);
        // A failure while adding bundled resources is logged, and setup continues.
        try {
            WebViewResourceHelper.addChromeResourceIfNeeded(context);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        WebSettings webSettings = this.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setAppCacheEnabled(true);// 开启 Application Cache 功能
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings
                .setAppCachePath(Environment
                        .getExternalStorageDirectory().getAbsoluteFile()
                        + "/ymt360/data/webviewCache/from_webview");
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置按默认的缓存方式.
        // 设置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        // Text zoom is fixed at 100 percent, so the system font scale does not resize page text;
        // setSupportZoom(false) also disables the zoom that the built-in controls above would
        // offer.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        addJavascriptInterface(new NBSJavaScriptBridge(), "nbsJsBridge");

        if (BaseYMTApp.getApp().isDebug() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        initUserAgent();
        initDownloadListener();
        // The client keeps its own lastPageStartTime across onPageStarted and onPageFinished to
        // log how long each load takes.
        this.setWebViewClient(new NBSWebViewClient() {

            // -1 means no load is being timed; only the first onPageStarted after a finish sets
            // it, so redirects within one load keep the earliest start.
            long lastPageStartTime = -1;

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (page != null) {
                    //通知UI继续显示关闭按钮
                    page.closeBtnStatus(canGoBack());
                }
            }

            // Each new load hides the error view and shows the web view again, reversing
            // onReceivedError, and discards any go_back target from the previous page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(errorView != null && errorView.getVisibility() == View.VISIBLE){
                    errorView.setVisibility(View.INVISIBLE);
                }
                setVisibility(View.VISIBLE);

                if (lastPageStartTime == -1) {
                    lastPageStartTime = SystemClock.uptimeMillis();
                }
                super.onPageStarted(view, url, favicon);
                if (page != null) {
                    page.webViewPageStart(view, url, favicon);
                }
                backUrl = null;
                goBackFlag = false;
            }

            // Logs uptime elapsed since the recorded start, then resets the marker: a start at
            // 1000 ms and a finish at 1850 ms logs 850.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (page != null) {
                    page.webViewPageFinished(view, url);
                }
                LogUtil.debug("log use time: "+ (SystemClock.uptimeMillis() - lastPageStartTime));
                lastPageStartTime = -1;
            }

            // Swaps the web view for the error view and dismisses the activity's progress dialog;
            // the next onPageStarted swaps them back.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtil.error("---onReceivedError-- " + failingUrl
                        + " description: " + description);
                if(errorView != null){
                    errorView.setVisibility(View.VISIBLE);
                }
                setVisibility(View.INVISIBLE); //显示定制异常页面.
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
            }

            // Every SSL error cancels the load; no certificate error is ever proceeded past here.
            @Override
            public void onReceivedSslError(WebView view,
                                           android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                handler.cancel();
            }

            // Both intercept overrides return the superclass result unchanged, so no request is
            // answered locally here.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                WebResourceResponse result = super.shouldInterceptRequest(view, request);
                return result;

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                WebResourceResponse result = super.shouldInterceptRequest(view,
                        url);
                return result;
            }

            // Every non-null URL is consumed by returning true: custom schemes go to native
            // handlers, and all others are reloaded by this method with extra headers, so
            // WebView's default navigation never runs. A null URL is left to WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info("---shouldOverrideUrlLoading--" + url);
                if (url == null)
                    return false;
                // Any URL containing this host fragment, even inside its query string, is handed
                // to an external ACTION_VIEW activity instead of loading here.
                if (url.contains(".qq.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Numbers longer than six characters after "tel:" are dialed as given; shorter
                    // or empty ones fall back to the configured service number. "tel:1234567"
                    // opens the dialer with 1234567, while "tel:123" opens it with the configured
                    // number. Both paths only open the dialer and place no call.
                    String mobile = ClientConfigManager.getYMT_TEL();
                    String temp = url.substring(url.indexOf("tel:") + 4)
                            .trim();
                    if (!TextUtils.isEmpty(temp) && temp.length() > 6) {
                        mobile = temp;
                        // 拨打电话.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + mobile));
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        return true;
                    } else {
                        // 显示电话号码弹出框.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + mobile));
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        return true;
                    }

                } else if (url.startsWith("sms:")) {
                    // The first "/" splits the number from the body: "sms:123/hello%20there" gives
                    // phone "123" and body "hello there" after URL decoding. Without a slash the
                    // body is empty, and a malformed escape leaves the body undecoded.
                    int index = url.indexOf("/");
                    if (index == -1) {
                        index = url.length();
                    }
                    String phone = url.substring(url.indexOf("sms:") + 4, index)
                            .trim();
                    String content = index < url.length() ? url.substring(index + 1, url.length()) : "";
                    try {
                        content = java.net.URLDecoder.decode(content);
                    } catch (IllegalArgumentException e) {
                        LocalLog.log(e);
                    }
                    sendSms(phone, content);
                    return true;
                } else if (url.startsWith("ymtpage://")) {
                    if(page!= null && !TextUtils.isEmpty(page.getReffer())){
                        String refferUrl = URLEncoder.encode(page.getReffer());
                        if(url.contains("?")){
                            url += "&"+ WEB_REF+"="+refferUrl;
                        }else{
                            url += "?"+ WEB_REF+"="+refferUrl;
                        }
                    }
                    handleNativeJump(url);
                    return true;
                } else if (url.startsWith("ymtaction://")) {
                    handleYmtAction(url);

                    return true;
                } else if(url.startsWith("ymtmp://") || url.startsWith("ymtpopup://")) {
                    // These schemes go straight to PluginWorkHelper.jump, with no referrer added.
                    PluginWorkHelper.jump(url);
                    return true;
                } else {
                    // Other links are reloaded through view.loadUrl, which re-enters this class's
                    // loadUrl, so cookie sync and URL rewriting apply again. Links ending in .png,
                    // .jpg or .jpeg get image/webp put in front of the Accept value from
                    // buildMacHeader. The referrer is sent as X-Referer and passed to
                    // appendAppInfo, and the page then records this URL as its new referrer.
                    Map<String, String> params = WebViewController
                            .buildMacHeader(new HashMap<String, String>());
                    if(url.endsWith(".png")||url.endsWith(".jpg")||url.endsWith(".jpeg")){
                        params.put("Accept","image/webp,"+params.get("Accept"));
                    }
                    if (page != null && page.getReffer() != null) {
                        params.put(REFERER, page.getReffer());
                        view.loadUrl(WebViewController.appendAppInfo(url, page.getReffer()), params);
                    } else {
                        view.loadUrl(WebViewController.appendAppInfo(url), params);
                    }
                    if (page != null) {
                        page.resetRefer(url);
                    }
                    return true;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.error("---onLoadResource--" + url);
            }
        });
        if (BaseYMTApp.getApp().isDebug() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void initDownloadListener(){
        setDownloadListener(new MyDownLoadListener(getContext()));
    }

    /**
     * Downloads are not handled in-app: each one is passed to an external ACTION_VIEW activity for
     * the URL, using the view's context captured when the listener was set.
     */
    public class MyDownLoadListener implements DownloadListener {
        private Context context;

        public MyDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            LogUtil.debug("tag", "url=" + url);
            LogUtil.debug("tag", "userAgent=" + userAgent);
            LogUtil.debug("tag", "contentDisposition=" + contentDisposition);
            LogUtil.debug("tag", "mimetype=" + mimetype);
            LogUtil.debug("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);

        }
    }
    /**
     * Reads the current string before building, so a second call feeds the already-built user
     * agent back into builtUserAgent.
     */
    public void initUserAgent() {
        String ua = getSettings().getUserAgentString();
        ua = WebViewController.builtUserAgent(ua);
        getSettings().setUserAgentString(ua);
    }

    @Override
    public void clearHistory() {
        super.clearHistory();
    }

    protected void handleNativeJump(String actionUrl) {
        PluginWorkHelper.jump(actionUrl);
    }

    /**
     * ACTION_SENDTO with smsto: opens a compose screen with the body prefilled from sms_body;
     * nothing is sent automatically.
     */
    private void sendSms(String phone, String content) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent shoot_intent = new Intent(Intent.ACTION_SENDTO, uri);
        shoot_intent.putExtra("sms_body", content);
        if (activity != null) {
            activity.startActivity(shoot_intent);
        }
    }

    public void handleYmtAction(String destUrl) {
        Map<String, String> dataMap = new HashMap<String, String>();

        String jsonStr = destUrl.replace("ymtaction://", "");
        if (null == jsonStr || jsonStr.trim().length() <= 0) {
            return;
        }
        String action = YmtActionHandler.splitParams(dataMap, jsonStr);

        if (action == null)
            return;

        if (action.equalsIgnoreCase("go_back")) {
            goBackFlag = true;
            backUrl = dataMap.get("url");// 获取返回的url
        }  else if (action.equalsIgnoreCase("loadJsScope")) {
            // ignored
        } else if (action.equalsIgnoreCase("refresh")) {
            reload();
        } else if (action.equalsIgnoreCase("setOnResumeReload")) {
            if(page != null){
                page.needOnResumeReload();
            }
        } else {
            PluginWorkHelper.jump(destUrl);
        }
    }

    private void loadJsScope() {
        if (videoChromeClient != null) {
            videoChromeClient.loadJsScope(this);
        }
    }

    public void setWebViewPage(WebViewPage page) {
        this.page = page;
    }

    /**
     * 登录事件
     */
    @Receive(tag = "login")
    public void logIn(String value) {
        // Called by the generated event binder on a "login" event; it re-syncs cookies for the URL
        // now loaded.
        WebViewController.synCookies(activity, getUrl());
    }

    /**
     * Subscriptions are bound only in init, so a view that is detached and reattached no longer
     * receives login or logout events.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtil.info("Matrix.ActivityRefWatcher","webview onDetachedFromWindow");
        if(eventUnBinder != null){
            eventUnBinder.unbind();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 登出事件
     */
    @Receive(tag = "logout")
    public void logOut(String value) {
        // Removes session cookies only; persistent cookies and the loaded page are left as they
        // are.
        CookieManager.getInstance().removeSessionCookie();
    }

   /**
    * Also unbinds here, covering a destroy that is not preceded by a detach.
    */
   @Override
   public void destroy(){
       if(eventUnBinder != null){
           eventUnBinder.unbind();
       }
       super.destroy();
    }

    /**
     * Host-side contract. This class calls getReffer, resetRefer, resetTitle, webViewPageStart,
     * webViewPageFinished, onProgressChanged, closeBtnStatus and needOnResumeReload; the rest are
     * not used by this class.
     */
    public interface WebViewPage {
        String getReffer();

        void resetRefer(String refer);

        void resetTitle(String title);

        void webViewPageStart(WebView view, String url, Bitmap favicon);

        void webViewPageFinished(WebView view, String url);

        void setErrorLayout();

        void onProgressChanged(WebView view, int newProgress);

        CharSequence getCur_url();

        void closeBtnStatus(boolean canGoBack);

        void needOnResumeReload();

        void setUploadFileCallback(FileUploadManager.UploadFileCallback callback);

        void setJdHide(boolean showjd);

        void setJsTrack(boolean isJsTrack);
    }


    /**
     * Activity0Result回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The host must forward results here. With RESULT_OK, the chooser code resolves the
        // pending page callback, 1111 and 2222 go to FileUploadManager with compress level 4 and
        // the upload callback, 1215 is ignored, and any other code finishes the activity. With any
        // other result except 1215, the pending chooser callback gets null, so the page is not
        // left waiting.
        YmtPluginActivity activity = this.activity;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_CHOOSER_REQUEST_CODE:
                    handleChooserResult(intent, resultCode);
                    break;
                case 1111:
                case 2222:
                    if(intent != null){
                        intent.putExtra("compress_level", 4);//自定义不同的压缩等级
                    }
                    FileUploadManager fum = new FileUploadManager();
                    fum.onActivityResult(requestCode, resultCode, intent, uploadFileCallback);
                    break;
                case 1215:
                    break;
                default:
                    if(this.activity != null){
                        this.activity.finish();
                    }
                    break;
            }
        } else if (1215 != requestCode) //这个code是我们自己设定的，用于忽略处理的。
        {
            if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(null);
                this.uploadMessage = null;
            } else if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }
    }

    /**
     * Resolves the selection to one Uri: the intent's data when present, otherwise the camera
     * bitmap in the "data" extra, saved to TakePhotoManager's photo path. Any exception, including
     * a null intent, is logged and leaves result as far as it got, possibly null. The pending
     * callback then receives it, wrapped in a one-element array for the Uri[] API, or null.
     */
    @SuppressWarnings("deprecation")
    private void handleChooserResult(Intent intent, int resultCode) {
        Uri result = null;
        try {
            result = intent.getData();
            if (result == null) {
                Bundle extras = intent.getExtras();
                File photo = null;
                if (extras == null) {
                    if (intent.getData() == null
                            || TextUtils.isEmpty(intent.getData()
                            .getEncodedPath()))
                        photo = null;
                    else {
                        photo = BitmapUtil.toJpgFile(intent.getData()
                                .getEncodedPath());
                        if (photo != null && photo.exists()) {
                        }
                    }
                } else {
                    // The bitmap is recycled right after it is written to the file, so only the
                    // file is usable from here on.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    photo = BitmapUtil
                            .saveBitmapToFile(bitmap, TakePhotoManager
                                    .getInstance().getPhotoFilePath(context));
                    bitmap.recycle();

                }
                if (photo != null && photo.exists()) {
                    result = Uri.fromFile(photo);
                }
            }
        } catch (Throwable e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(result);
            this.uploadMessage = null;
        } else if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            this.filePathCallback = null;
        }
    }

    /**
     * EXTRA_INTENT makes the gallery pick the chooser's main target, and EXTRA_INITIAL_INTENTS
     * adds the camera, so one chooser offers both sources.
     */
    private Intent createFileChooserIntent() {
        Intent chooserIntent;
        chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, createGalleryIntent());
        return chooserIntent;
    }

    /**
     * Sets only the title and initial intents; a caller must add EXTRA_INTENT before starting it.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooserIntent;
    }

    private Intent createGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }

    /**
     * No EXTRA_OUTPUT is set, so the camera returns only a small bitmap in the "data" extra, which
     * handleChooserResult saves to a file.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        return cameraIntent;
    }

}
