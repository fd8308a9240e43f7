package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.WebViewController;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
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
    Context context;
    int shareCircleType;
    int shareFriendType;
    long shareId;
    @Nullable
    String shareMiniUrl;
    @Nullable
    private String showUrl;
    @Nullable
    private String showText;
    View loadingView;
    @Nullable
    private ICommonPopupFloatWindowCountDown countDownCallback;

    /**
     * Leaves popupEntity null and does not bind to close_dialog events, so onCreate dismisses the
     * dialog at once.
     */
    public PopupWebViewShareDialog(Context context) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
    }

    public PopupWebViewShareDialog(Context context, CommonPopupEntity popupEntity) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5357);
        this.context = context;
        this.popupEntity = popupEntity;
        // Subscribes this dialog to "close_dialog" events on the bus, which call closeDialog.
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
        // Assumes share_load sits directly in a RelativeLayout; the cast fails otherwise. Centers
        // the spinner over the web content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        WebView wvShare = (WebView) findViewById(R.id.wv_share);

        WebSettings webSettings = wvShare.getSettings();
        webSettings.setUserAgentString(WebViewController.builtUserAgent(webSettings.getUserAgentString()));
        webSettings.setJavaScriptEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        PopupWebViewShareDialog$1 webViewClient = new PopupWebViewShareDialog$1(this);
        if (!(wvShare instanceof WebView)){
            wvShare.setWebViewClient(webViewClient);
        }else {
            NBSWebLoadInstrument.setWebViewClient((WebView) wvShare, webViewClient);
        }
        wvShare.setWebChromeClient(new PopupWebViewShareDialog$2(this));

        // The views and WebView are set up before this check, so a missing payload or content
        // still closes the dialog right after inflation.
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
            // Any parse failure lands in the catch below. Title, buttons and the close button are
            // still set up, but the WebView stays empty.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(JsonHelper.toJson(popupEntity.pop_payload.content));
            // optString returns "" and optInt/optLong return 0 for missing keys, so a missing
            // share_id is later sent as "0".
            String notice_text = jsonObject.optString("notice_text");
            showUrl = jsonObject.optString("show_url");
            showText = jsonObject.optString("show_text");
            shareCircleType = jsonObject.optInt("share_circle_type");
            shareFriendType = jsonObject.optInt("share_friend_type");
            shareId = jsonObject.optLong("share_id");
            shareMiniUrl = jsonObject.optString("share_mini_url");

            // show_url wins over show_text; if both are empty nothing is loaded.
            if (!TextUtils.isEmpty(showUrl)) {
                wvShare.loadUrl(showUrl);
            } else if (!TextUtils.isEmpty(showText)) {
                wvShare.loadDataWithBaseURL(null, showText, "text/html", "utf-8", null);
            }
            if (!TextUtils.isEmpty(notice_text)) {
                tvHint.setText(notice_text);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        //分享链接
        TextView tvBtnShareFriend = (TextView) findViewById(R.id.tv_btn_share_friend);
        TextView tvBtnShareCircle = (TextView) findViewById(R.id.tv_btn_share_circle);

        // Link 0 relabels tv_btn_share_friend and gives it a listener. With no links neither share
        // button gets a listener.
        if (popupEntity.pop_payload.links != null && popupEntity.pop_payload.links.size() > 0) {
            if (!TextUtils.isEmpty(popupEntity.pop_payload.links.get(0).text)) {
                tvBtnShareFriend.setText(popupEntity.pop_payload.links.get(0).text);
            }
            tvBtnShareFriend.setOnClickListener(new PopupWebViewShareDialog$3(this));
        }
        if (popupEntity.pop_payload.links != null && popupEntity.pop_payload.links.size() > 1) {
            if (!TextUtils.isEmpty(popupEntity.pop_payload.links.get(1).text)) {
                tvBtnShareCircle.setText(popupEntity.pop_payload.links.get(1).text);
            }
            tvBtnShareCircle.setOnClickListener(new PopupWebViewShareDialog$4(this));
        }

        //关闭按钮
        ivCancle.setOnClickListener(new PopupWebViewShareDialog$5(this));

        setCancelable(popupEntity.pop_payload.cancelable);

        AppMethodBeat.o(5358);
    }

    /**
     * Called from the bus with the event string; the argument is not used. loadingView is set only
     * in onCreate, so events before onCreate are ignored.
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

}
