/*
 * Shows a full-screen popup that renders a web page or an HTML snippet from a CommonPopupEntity,
 * with two share buttons and a close button. onCreate builds the WebView, then parses the
 * payload's content JSON into the share fields that the click listeners later read through their
 * dialog reference. A spinner view follows page-load progress and is also shown by share clicks.
 * The dialog closes from its close button or from a "close_dialog" bus event delivered to
 * closeDialog. Only the two-argument constructor registers with the bus, and without an entity the
 * dialog dismisses itself in onCreate.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.manager.WebViewController;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;

/**
 * 通用浮层
 */
@NBSInstrumented
public class PopupWebViewShareDialog extends BaseDialog {

    @Nullable
    private CommonPopupEntity popupEntity;
    /**
     * Must be an Activity, because both share listeners cast it before building a share.
     */
    Context context;
    /**
     * These share fields stay 0 until onCreate parses the payload; a missing key also leaves 0,
     * because optInt and optLong fall back to it.
     */
    int shareCircleType;
    int shareFriendType;
    long shareId;
    @Nullable
    String shareMiniUrl;
    @Nullable
    private String showUrl;
    @Nullable
    private String showText;
    /**
     * Assigned in onCreate; closeDialog uses null here to tell that the dialog was never created.
     */
    View loadingView;
    @Nullable
    private ICommonPopupFloatWindowCountDown countDownCallback;

    public PopupWebViewShareDialog(Context context) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
    }

    public PopupWebViewShareDialog(Context context, CommonPopupEntity popupEntity) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5357);
        this.context = context;
        this.popupEntity = popupEntity;
        // Bus registration happens only in this constructor, so a dialog built with the
        // one-argument constructor is not registered.
        RxEvents.getInstance().binding(this);
        AppMethodBeat.o(5357);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5358);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_view_share_dialog);
        TextView tvTitleFirst = (TextView) findViewById(R.id.tv_share_title);
        TextView tvTitleSubTitle = (TextView) findViewById(R.id.tv_share_title_second);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        ImageView ivCancle = (ImageView) findViewById(R.id.iv_cancle);
        loadingView = findViewById(R.id.share_load);
        // Centers the spinner inside its parent; the cast assumes the layout places it in a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        WebView wvShare = (WebView) findViewById(R.id.wv_share);

        WebSettings webSettings = wvShare.getSettings();
        // Replaces the default user agent with the string that WebViewController builds from it.
        webSettings.setUserAgentString(WebViewController.builtUserAgent(webSettings.getUserAgentString()));
        webSettings.setJavaScriptEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Lets an https page load http subresources; this setting exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Both clients are installed before any load, so the first page already routes through
        // them.
        LoadInPlaceWebViewClient webViewClient = new LoadInPlaceWebViewClient(this);
        if (!(wvShare instanceof WebView)){
            wvShare.setWebViewClient(webViewClient);
        }else {
            NBSWebLoadInstrument.setWebViewClient(wvShare, webViewClient);
        }
        wvShare.setWebChromeClient(new LoadingSpinnerChromeClient(this));

        // The WebView is configured before this check, but without a payload the dialog dismisses
        // at once and skips the rest of the setup.
        if (popupEntity == null || popupEntity.pop_payload == null || popupEntity.pop_payload.content == null) {
            dismiss();
            AppMethodBeat.o(5358);
            return;
        }

        if (!TextUtils.isEmpty(popupEntity.pop_payload.sub_title)) {
            tvTitleSubTitle.setText(popupEntity.pop_payload.sub_title);
        }

        if (!TextUtils.isEmpty(popupEntity.pop_payload.title)) {
            tvTitleFirst.setText(popupEntity.pop_payload.title);
        }

        try {
            // The content is serialized to a JSON string and parsed again so its keys can be read
            // with opt accessors; a missing string key yields an empty string.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(JsonHelper.toJson(popupEntity.pop_payload.content));
            String notice_text = jsonObject.optString("notice_text");
            showUrl = jsonObject.optString("show_url");
            showText = jsonObject.optString("show_text");
            shareCircleType = jsonObject.optInt("share_circle_type");
            shareFriendType = jsonObject.optInt("share_friend_type");
            shareId = jsonObject.optLong("share_id");
            shareMiniUrl = jsonObject.optString("share_mini_url");

            // A URL wins over inline HTML, and with neither the WebView stays blank. For example,
            // show_url "" with show_text "<p>hi</p>" loads the snippet with no base URL.
            if (!TextUtils.isEmpty(showUrl)) {
                wvShare.loadUrl(showUrl);
            } else if (!TextUtils.isEmpty(showText)) {
                wvShare.loadDataWithBaseURL(null, showText, "text/html", "utf-8", null);
            }
            if (!TextUtils.isEmpty(notice_text)) {
                tvHint.setText(notice_text);
            }
        } catch (Exception e) {
            // A parse failure is only logged. Fields assigned before the throw keep their new
            // values, and the share buttons are still set up below.
            LocalLog.log(e);
        }
        //分享链接
        TextView tvBtnShareFriend = (TextView) findViewById(R.id.tv_btn_share_friend);
        TextView tvBtnShareCircle = (TextView) findViewById(R.id.tv_btn_share_circle);

        // The first link labels tv_btn_share_friend and the second labels tv_btn_share_circle. A
        // button without its link keeps its layout text and gets no click listener.
        if (popupEntity.pop_payload.links != null && popupEntity.pop_payload.links.size() > 0) {
            if (!TextUtils.isEmpty(popupEntity.pop_payload.links.get(0).text)) {
                tvBtnShareFriend.setText(popupEntity.pop_payload.links.get(0).text);
            }
            tvBtnShareFriend.setOnClickListener(new ShareToCircleClickListener(this));
        }
        if (popupEntity.pop_payload.links != null && popupEntity.pop_payload.links.size() > 1) {
            if (!TextUtils.isEmpty(popupEntity.pop_payload.links.get(1).text)) {
                tvBtnShareCircle.setText(popupEntity.pop_payload.links.get(1).text);
            }
            tvBtnShareCircle.setOnClickListener(new ShareToFriendClickListener(this));
        }

        //关闭按钮
        ivCancle.setOnClickListener(new CloseClickListener(this));

        // The payload decides whether a back press can close the dialog.
        setCancelable(popupEntity.pop_payload.cancelable);

        AppMethodBeat.o(5358);
    }

    /**
     * Handles close_dialog bus events; the String payload is not read. loadingView is null until
     * onCreate runs, so an event that arrives earlier leaves the dialog as it is.
     */
    @Receive(tag = "close_dialog")
    public void closeDialog(String showUrl){
        AppMethodBeat.i(5359);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            dismiss();
        }
        AppMethodBeat.o(5359);
    }

    public interface ICommonPopupFloatWindowCountDown {
        void onFinish();
    }

    @NBSInstrumented
    static class LoadInPlaceWebViewClient extends NBSWebViewClient {
        final PopupWebViewShareDialog dialog;

        LoadInPlaceWebViewClient(PopupWebViewShareDialog dialog) {
            super();
            this.dialog = dialog;
        }

        /**
         * Loading the URL in the same view and returning true keeps every link navigation inside
         * the popup instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppMethodBeat.i(5352);
            view.loadUrl(url);
            AppMethodBeat.o(5352);
            return true;
        }
    }

    static class LoadingSpinnerChromeClient extends WebChromeClient {
        final PopupWebViewShareDialog dialog;

        LoadingSpinnerChromeClient(PopupWebViewShareDialog dialog) {
            super();
            this.dialog = dialog;
        }

        /**
         * Any progress below 100 shows the spinner and 100 hides it, so each new navigation shows
         * it again until that page finishes.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppMethodBeat.i(5353);
            if (newProgress == 100) {
                dialog.loadingView.setVisibility(View.GONE);
            } else {
                dialog.loadingView.setVisibility(View.VISIBLE);
            }
            AppMethodBeat.o(5353);
        }
    }

    @NBSInstrumented
    static class ShareToCircleClickListener implements android.view.View.OnClickListener {
        final PopupWebViewShareDialog dialog;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(5354);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // When the shared guard reports a repeated click, the handler returns early but still
            // closes both instrumentation pairs.
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5354);
                return;
            }
            LocalLog.log(view);
            // The spinner is shown before the share is built. In the code here only page progress
            // reaching 100 or closeDialog hides it again.
            dialog.loadingView.setVisibility(View.VISIBLE);
            // Builds a share with target 4, the circle share type from the payload and the share
            // id as text, then calls getShareUrl on it. For example, shareId 0 from a missing key
            // becomes "0".
            StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "share_circle");
            (new ShareManager.ShareBuilder()).setActivity((Activity) dialog.context).setShare_target(4).setShare_type(dialog.shareCircleType).setArg(String.valueOf(dialog.shareId)).build().getShareUrl();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5354);
        }

        ShareToCircleClickListener(PopupWebViewShareDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }

    @NBSInstrumented
    static class ShareToFriendClickListener implements android.view.View.OnClickListener {
        final PopupWebViewShareDialog dialog;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(5355);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5355);
                return;
            }
            LocalLog.log(view);
            dialog.loadingView.setVisibility(View.VISIBLE);
            // Works like the circle share, but with target 3, the friend share type, the
            // share_mini_url value and share style 1.
            StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "share_friend");
            (new ShareManager.ShareBuilder()).setActivity((Activity) dialog.context).setShare_target(3).setShare_type(dialog.shareFriendType).setArg(String.valueOf(dialog.shareId)).setShare_url(dialog.shareMiniUrl).setShare_style(1).build().getShareUrl();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5355);
        }

        ShareToFriendClickListener(PopupWebViewShareDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }

    @NBSInstrumented
    static class CloseClickListener implements android.view.View.OnClickListener {
        final PopupWebViewShareDialog dialog;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(5356);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5356);
                return;
            }
            LocalLog.log(view);
            // Only this button's path records the close event before dismissing; closeDialog
            // dismisses without tracking.
            StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "close_dialog");
            dialog.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5356);
        }

        CloseClickListener(PopupWebViewShareDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }
}
