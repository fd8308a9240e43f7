package com.cyrotec.app.plugin.common.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.libmarsview.MarsActivity;
import com.dorritro.android.app.Initializations;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.instantlog.InstantLogBuilder;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.BidApi;
import com.cyrotec.app.plugin.common.api.MarketApi;
import com.cyrotec.app.plugin.common.api.YMTPayApi;
import com.cyrotec.app.plugin.common.entity.ApkDownLoadEntity;
import com.cyrotec.app.plugin.common.entity.ConfigEntity;
import com.cyrotec.app.plugin.common.entity.MerchantSku;
import com.cyrotec.app.plugin.common.entity.TcoinPayEntity;
import com.cyrotec.app.plugin.common.interfaces.IYmtApkDownLoad;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.util.ActivityUtil;
import com.cyrotec.app.plugin.common.util.CallUtil;
import com.cyrotec.app.plugin.common.util.ClipboardHelper;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.LoginGuideNewUserDialog;
import com.cyrotec.app.plugin.common.view.MarketBuyPopUp;
import com.cyrotec.app.plugin.common.view.SocialSharePop;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.AESToolsUtil;
import com.cyrotec.app.util.ApkUtils;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.NotificationCenter;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Every member is static, so the flags and subscription below are shared by all callers and read
 * and written without locking.
 */
public class YmtActionHandler {
    /**
     * Set at the start of handleWalletPay and cleared when the amount is not positive and at the
     * end of both config callbacks. While it is set, any further wallet_pay action returns at once
     * with no feedback.
     */
    static boolean payInProgress = false;
    /**
     * True from the moment handleAutoPaySku sends its order request until the matching response, a
     * request failure or a parameter error clears it. While it is true and less than 30 seconds
     * have passed since autoPayStartTime, new auto_pay_sku actions are dropped.
     */
    static boolean autoPaySkuPending = false;
    /**
     * Millisecond start time of the current auto-pay request, or 0 when none is pending. Its
     * string form is also the tag the order request is sent under, so API.cancelRequest can target
     * it; a start at 1700000 gives the tag "1700000".
     */
    static long autoPayStartTime = 0;

    /**
     * Put into every SubscribeMessage.Req built by sendSubscribeMessage.
     */
    public static final String TEMPLATE_ID = "YOUR_SUBSCRIBE_TEMPLATE_ID"; // 订阅模板ID
    /**
     * App id given to WXAPIFactory when sendSubscribeMessage creates its IWXAPI.
     */
    public static final String APPID = "YOUR_WECHAT_APP_ID"; // 订阅appid
    public static final int SCENE = 1;
    /**
     * Serves both as an action name matched in handleYmtAction and as the action of the local
     * broadcast that handlePublishTopLineSuccess sends.
     */
    public static final String ACTION_PUBLISH_TOP_LINE_SUCCESS = "publish_top_line_success";
    /**
     * Holds what PluginWorkHelper.addInPhoneBook returns in handleAddFocus, and the follow
     * callback unsubscribes it and sets it to null. Only one reference is kept, so a second
     * add_focus before the first result arrives replaces the stored one.
     */
    @Nullable
    static Subscription subscription;

    /**
     * Switching on a String throws NullPointerException when action is null, so callers must pass
     * a name. Unknown names reach default and still get status 0. "market_info_share" and "share"
     * share one handler.
     */
    public static ActionReturn handleYmtAction(String action, Map<String, String> params) {
        ActionReturn actionResult = new ActionReturn();
        actionResult.status = 0;
        switch (action) {
            case "call":
                handleCall(params);
                break;
            case "gps_on":
                startGpsLocation(params);
                break;
            case "gps_off":
                stopGpsLocation();
                break;

            case "call_by_400":
                handleCallBy400(params);
                break;
            case "market_quick_buy":
                handleMarketQuickBuy(params);
                break;
            case "add_focus":
                handleAddFocus(params);
                break;

            case "rx_event":
                handleRxEvent(params);
                break;
            case "close":
                handleClose(params);
                break;
            case "auto_pay_sku":
                handleAutoPaySku(params);
                break;
            case "dial_call":
                Log.i("call_dialog", "action>>dial_call");
                handleDialCall(params);
                break;
            case "direct_call":
                handleCallWithoutDial(params);
                break;
            case "update_ad_item":
                handleUpdateAdItem(params);
                break;
            case "market_info_share":
            case "share":
                handleShare(params);
                break;
            case "jump_dynamic_channel":
                handleJumpDynamicChannel(params);
                break;
            case "wallet_pay":
                handleWalletPay(params);
                break;
            case "take_coupon":
                handleTakeCoupon(params);
                break;
            case ACTION_PUBLISH_TOP_LINE_SUCCESS:
                handlePublishTopLineSuccess(params);
                break;
            case "subscribe_message":
                sendSubscribeMessage(params);
                break;
            case "blcredit_center":
                openBlcreditCenter(params);
                break;
            case "ymt_qd_page":
                handleQdPage(params);
                break;
            case "download_zhuayu_apk":
                handleDownLoadApk(params);
                break;
            case "check_zhuayu_apk":
                handlCheckZhuaYuApk(params);
                break;
            case "do_install_apk":
                doInstallApk(params);
                break;
            case "do_cancel_dialog":
                doCancelDialog(params);
                break;
            case "finish_more_page":
                finishActivities(params);
                break;
            // These two actions read no params and only jump to fixed page URLs through
            // PluginWorkHelper.
            case "set_psw":
                PluginWorkHelper.jump("ymtpage://com.cyrotec.app.mass/page_get_captcha?FINDPSW=true");

                break;
            case "getReceivingBankCount":
                PluginWorkHelper.jump("ymtpage://com.cyrotec.app.mass/receive_bank_refresh");
                break;
            default:
                break;

        }
        return actionResult;
    }

    /**
     * Closes the number of recent activities given by pageNumber. Integer.parseInt rejects both a
     * non-numeric value and a missing key (null) with NumberFormatException, so either case logs
     * and returns without closing anything.
     */
    private static void finishActivities(Map<String, String> params) {
        int pageNumber;
        try {
            pageNumber = Integer.parseInt(params.get("pageNumber"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            return;
        }
        ActivityUtil.getInstance().finishLastActivites(pageNumber);
    }

    /**
     * Opens url in a MarsActivity on top of the current activity, then records one stat event. Its
     * label is "uc_center" only when type equals "uc_center"; any other type, or none, records
     * "pay_blcredit".
     */
    private static void openBlcreditCenter(Map<String, String> params) {
        android.util.Log.i("zkh","handle to myHoneBlcredit time:"+System.currentTimeMillis());
        String url = params.get("url");
        MarsActivity.openMarsView(BaseYMTApp.getApp().getCurrentActivity(), url);
        String type = params.get("type");
        if (type != null && type.equals("uc_center")) {
            StatServiceUtil.trackEvent("ymt_pay_blcredit", "function", "uc_center");
        } else {
            StatServiceUtil.trackEvent("ymt_pay_blcredit", "function", "pay_blcredit");
        }

    }

    /**
     * Passes token and ad to Initializations exactly as given, which is null when a key is absent,
     * then records a stat event. Nothing is validated here.
     */
    private static void handleQdPage(Map<String, String> params) {
        String token = params.get("token");
        String ad = params.get("ad");
        Initializations.setToken(token);
        Initializations.setAd(ad);
        StatServiceUtil.trackEvent("ymt_pay_qd", "function", "ymt_pay_qd");
    }

    /**
     * Ignores params and sends a one-time subscribe-message request through the WeChat Open SDK.
     * It uses the fixed scene and template and an IWXAPI created on the application context, and
     * the boolean that sendReq returns is not checked.
     */
    private static void sendSubscribeMessage(Map<String, String> params) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = SCENE; // 订阅消息的场景值，为1
        req.templateID = TEMPLATE_ID; // 订阅消息的模板ID
        final IWXAPI api = WXAPIFactory.createWXAPI(BaseYMTApp.getApp(), APPID);
        api.sendReq(req);

    }

    /**
     * plan_id must parse to a positive int. A missing, non-numeric, zero or negative value shows a
     * toast and stops. A logged-in user requests the coupon at once; otherwise a login guide
     * dialog is shown, and its onLogin callback sends the same request with the planId and stag
     * captured as finals.
     */
    private static void handleTakeCoupon(Map<String, String> params) {
        final String planIdStr = params.get("plan_id");
        final String stag = params.get("stag");
        int tmpId;
        try {
            tmpId = Integer.parseInt(planIdStr);
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
            // Falling back to 0 lets the single planId <= 0 check below also catch values that
            // failed to parse.
            tmpId = 0;
        }
        final int planId = tmpId;
        if (planId <= 0) {
            ToastUtil.show("优惠券方案id为空");
            return;
        }
        if (PhoneNumberManager.getInstance().isLogin()) {
            requestTakeCoupon(planId, stag);
        } else {
            LoginGuideNewUserDialog loginGuideDialog = new LoginGuideNewUserDialog(BaseYMTApp.getApp().getCurrentActivity());
            loginGuideDialog.setOnLoginListener(new LoginGuideNewUserDialog.OnLoginListener() {
                @Override
                public void onLogin() {
                    requestTakeCoupon(planId, stag);
                }
            });
            loginGuideDialog.show();
        }
    }

    /**
     * Shows a progress dialog on the current activity, and both callbacks dismiss it. The success
     * toast appears only when the response has no status error, so a status error or a network
     * failure adds nothing here beyond what the base failedResponse does. A null or empty stag is
     * replaced by the current stag page's own stag.
     */
    static void requestTakeCoupon(final int planId, String stag) {
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        API.fetch(new YMTPayApi.TakeCouponRequest(planId),
                new APICallback<YMTPayApi.TakeCouponResponse>() {
                    @Override
                    public void completedResponse(IAPIRequest request, YMTPayApi.TakeCouponResponse response) {
                        DialogHelper.dismissProgressDialog();
                        if (!response.isStatusError()) {
                            ToastUtil.showHint("领券成功！");
                        }
                    }

                    @Override
                    public void failedResponse(int statusCode, String content, Header[] headers) {
                        super.failedResponse(statusCode, content, headers);
                        DialogHelper.dismissProgressDialog();
                    }
                }, TextUtils.isEmpty(stag) ? YmtPluginApp.getInstance().getCurrentStagPage().getMyStag() : stag);
    }

    /**
     * Parses the payment params with fallbacks (amt, partner and trans_category 0, pay_type -1,
     * autopay false) and requires amt > 0. It then fetches the cashier config, builds a
     * TcoinPayEntity around a MerchantSku, and routes one of three intents
     * ("auto_pay_with_quickpay", "pay_with_tcoin" or "pay_with_common_pay") to the pay module. The
     * callbacks read params and the final locals after this method has returned, and payInProgress
     * blocks re-entry until a callback finishes.
     */
    private static void handleWalletPay(Map<String, String> params) {
        if (payInProgress) {
            return;
        }
        payInProgress = true;
        final String order_id = params.get("order_id");
        String stag = params.get("stag");
        final String weexNotifyStr = params.get("weexNotifyStr");
        String related_pay_no = params.get("related_pay_no");
        final String cashierType = params.get("cashier_type");
        // Turns an empty related_pay_no into null, so an absent key and an empty one reach the
        // config request the same way.
        if ("".equals(related_pay_no)) {
            related_pay_no = null;
        }
        int tmpAmt = 0;
        try {
            tmpAmt = Integer.parseInt(params.get("amt"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final int amt = tmpAmt;
        int tmpPartner = 0;
        try {
            tmpPartner = Integer.parseInt(params.get("partner"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final int partner = tmpPartner;
        int tmpTransCategory = 0;
        try {
            tmpTransCategory = Integer.parseInt(params.get("trans_category"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final int trans_category = tmpTransCategory;
        // The fallback is -1 rather than 0, so a missing or bad pay_type maps to "YTN" below
        // instead of "ALL".
        int tmpPayType = -1;
        try {
            tmpPayType = Integer.parseInt(params.get("pay_type"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final int payType = tmpPayType;
        // Worked cases: pay_type "1" gives "CNY", "0" gives "ALL", and "2" or a missing value (-1)
        // gives "YTN".
        String tmpCurrencyName = payType == 1 ? "CNY" : (payType == 0 ? "ALL" : "YTN");
        final String currency_name = tmpCurrencyName;
        final String target_url = params.get("target_url");
        boolean tmpAutopay = false;
        // Boolean.parseBoolean is true only for "true" in any letter case; any other text,
        // including null, gives false.
        try {
            tmpAutopay = Boolean.parseBoolean(params.get("autopay"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final boolean autopay = tmpAutopay;
        String tmpDefaultPayWay = "";
        try {
            tmpDefaultPayWay = params.get("default_pay_way");
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        final String defaultPayWay = tmpDefaultPayWay;
        // The same client_time goes into the request object and into the path's query string, so
        // both carry one timestamp.
        long client_time = System.currentTimeMillis();
        if (amt > 0) {
            API.fetchWithPath(new YMTPayApi.PayConfigYMTRequest(order_id, amt, partner, trans_category, currency_name, client_time, related_pay_no, cashierType),
                    "ymtpay_cashierx/config?app_key=0&client_time=" + client_time, new APICallback<YMTPayApi.PayConfigResponse>() {
                        @Override
                        public void completedResponse(IAPIRequest request, YMTPayApi.PayConfigResponse response) {
                            // When the response, its data or its status is bad, nothing is routed
                            // and no message is shown, but payInProgress is still cleared after
                            // this block.
                            if (response != null && response.data != null && !response.isStatusError()) {
                                response.updateConfig();
                                TcoinPayEntity tcoinPayEntity = new TcoinPayEntity();
                                // The sku takes order_id and price from the parsed values and its
                                // text fields straight from params. merchant_id is the parsed
                                // partner converted back to a string, so a bad partner becomes
                                // "0".
                                MerchantSku sku = new MerchantSku();
                                sku.order_id = order_id;
                                sku.price = amt;
                                sku.desc = params.get("order_name");
                                sku.title = params.get("order_info");
                                sku.auto_jump_url = params.get("back_page");
                                sku.business_type = params.get("business_type");
                                sku.trans_category = params.get("trans_category");
                                sku.pre_order_id = params.get("pre_order_id");
                                sku.merchant_id = String.valueOf(partner);
                                // business_type falls back to "service_store" when it is absent or
                                // empty.
                                if (TextUtils.isEmpty(sku.business_type)) {
                                    sku.business_type = "service_store";
                                }
                                tcoinPayEntity.weexNotifyStr = weexNotifyStr;
                                tcoinPayEntity.merchantSku = sku;
                                tcoinPayEntity.response = response;
                                // For the "quickpay" cashier, auto_jump_url prefers target_url and
                                // falls back to back_page. The auto-pay intent is used only when
                                // autopay is true and hasAvailableChannel accepts the default
                                // channel for this amount; otherwise the plain pay_with_tcoin
                                // intent is routed.
                                if ("quickpay".equals(response.data.cashier_type)) {
                                    sku.auto_jump_url = TextUtils.isEmpty(params.get("target_url")) ? params.get("back_page") : params.get("target_url");
                                    if (autopay && hasAvailableChannel(defaultPayWay, response.data.pay_ordered_list, amt)) {
                                        sku.autopay = autopay;
                                        if (tcoinPayEntity != null && tcoinPayEntity.response != null && tcoinPayEntity.response.data != null) {
                                            // The config response's default_pay_way is overwritten
                                            // with the caller's defaultPayWay before the entity is
                                            // routed.
                                            tcoinPayEntity.response.data.default_pay_way = defaultPayWay;
                                        }
                                        Intent intent = new Intent("auto_pay_with_quickpay");
                                        intent.putExtra("payEntity", tcoinPayEntity);
                                        YmtRouter.route("com.cyrotec.app.mass.pay", intent);
                                    } else {
                                        Intent intent = new Intent("pay_with_tcoin");
                                        intent.putExtra("payEntity", tcoinPayEntity);
                                        YmtRouter.route("com.cyrotec.app.mass.pay", intent);
                                    }
                                } else {
                                    //将params全部传入CommonPayActivity;
                                    try {
                                        // Any other cashier type: back_page "1" replaces backPage2
                                        // with the order detail page, and any other non-empty
                                        // back_page becomes paySucceedUrl. For example,
                                        // back_page=1 with order_id=42 gives backUrl
                                        // "order_detail?order_id=42" and leaves paySucceedUrl
                                        // unset. A non-numeric back_pop throws at parseInt after
                                        // the URLs have been set; it is logged, and the entity is
                                        // still routed.
                                        String backPage = params.get("back_page");
                                        String backPage2 = params.get("back_page_2");
                                        String backPopStr = TextUtils.isEmpty(params.get("back_pop")) ? "0" : params.get("back_pop");
                                        if (!TextUtils.isEmpty(backPage) && "1".equals(backPage)) {
                                            //跳转到order_detail页面
                                            backPage2 = "order_detail?order_id=" + order_id;
                                        } else if (!TextUtils.isEmpty(backPage)) {
                                            tcoinPayEntity.paySucceedUrl = backPage;
                                        }
                                        if (!TextUtils.isEmpty(backPage2)) {
                                            tcoinPayEntity.backUrl = backPage2;
                                        }
                                        tcoinPayEntity.back_pop = Integer.parseInt(backPopStr);
                                    } catch (Exception e) {
                                        LocalLog.log(e);
                                        e.printStackTrace();
                                    }
                                    // origin_cost and coupon_amt_str are copied only when present,
                                    // leaving the entity's own values otherwise.
                                    if (!TextUtils.isEmpty(params.get("origin_cost"))) {
                                        tcoinPayEntity.origin_cost = params.get("origin_cost");
                                    }
                                    if (!TextUtils.isEmpty(params.get("coupon_amt_str"))) {
                                        tcoinPayEntity.coupon_amt_str = params.get("coupon_amt_str");
                                    }
                                    Intent intent = new Intent("pay_with_common_pay");
                                    intent.putExtra("payEntity", tcoinPayEntity);
                                    YmtRouter.route("com.cyrotec.app.mass.pay", intent);
                                }
                            }
                            // Reached after every completed response, whether or not anything was
                            // routed, so the next wallet_pay can start.
                            payInProgress = false;
                        }

                        @Override
                        public void failedResponse(int statusCode, String content, Header[] headers) {
                            super.failedResponse(statusCode, content, headers);
                            ToastUtil.show("支付服务暂不可用，请稍后重试");
                            try {
                                new InstantLogBuilder()
                                        .category("ymt_pay_info")
                                        .errorLevel()
                                        .param("source", "handle_ymt_pay")
                                        .param("message", "request_error")
                                        .content("x_log:" + getHeaders("X-Logid") + "-request_error：ymtpay_cashierx/config")
                                        .send();
                            } catch (Throwable e) {
                                LocalLog.log(e);
                                e.printStackTrace();
                            }
                            payInProgress = false;
                        }
                    }, TextUtils.isEmpty(stag) ? YmtPluginApp.getInstance().getCurrentStagPage().getMyStag() : stag);
        } else {
            ToastUtil.show("付款金额必须大于0");
            payInProgress = false;
        }
    }

    /**
     * Looks for the first config entry whose channel_id equals defaultPayWay and judges only that
     * entry. TCOINPAY passes only when balance >= amt: balance 500 with amt 800 returns false, and
     * balance 800 returns true. LIANLIANQUICKPAY and UCFQUICKPAY always return false, and any
     * other matching channel returns true. A null list, a null defaultPayWay or no matching entry
     * also returns false.
     */
    static boolean hasAvailableChannel(String defaultPayWay, List<ConfigEntity> pay_ordered_list, int amt) {
        if (pay_ordered_list == null) {
            return false;
        }
        for (ConfigEntity entity : pay_ordered_list) {
            if (defaultPayWay != null && defaultPayWay.equals(entity.channel_id)) {
                if ("TCOINPAY".equals(defaultPayWay)) {
                    if (entity.balance < amt) {
                        return false;
                    }
                }
                if ("LIANLIANQUICKPAY".equals(defaultPayWay) || "UCFQUICKPAY".equals(defaultPayWay)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The numeric share fields default to 0 through parseIntSafe. screen_shot 1 adds a capture of
     * the current window. single_channel 1 requires login and then shares straight to
     * share_channel; 0 opens the share popup anchored on the decor view; any other value does
     * nothing.
     */
    private static void handleShare(Map<String, String> params) {
        String title = params.get("title");
        String arg = params.get("param");
        String summary = params.get("summary");
        String imageUrl = params.get("icon_url");
        int share_type = parseIntSafe(params.get("share_type"));
        int share_style = parseIntSafe(params.get("share_style"));
        int single_channel = parseIntSafe(params.get("single_channel"));
        int share_channel = parseIntSafe(params.get("share_channel"));
        int screen_shot = parseIntSafe(params.get("screen_shot"));
        Activity currentActivity = BaseYMTApp.getApp().getCurrentActivity();
        Bitmap bitmap = null;
        if (screen_shot == 1 && currentActivity != null) {
            View view = currentActivity.getWindow().getDecorView();
            // getDrawingCache returns the view's cached bitmap only after the cache is enabled and
            // built, and it can still be null or recycled, which the check below treats as having
            // no screenshot.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = null;
            }
        }
        if (single_channel == 1) {
            //指定平台 直接分享
            if (PhoneNumberManager.getInstance().needLogin("", currentActivity)) {
                return;
            }
            // The result of getShareUrl() is not kept. share_style and share_channel are set only
            // on this direct path and not on the popup builder.
            new ShareManager.ShareBuilder()
                    .setActivity(BaseYMTApp.getApp().getCurrentActivity())
                    .setShare_target(share_channel)
                    .setShare_type(share_type)
                    .setShare_style(share_style)
                    .setArg(arg)
                    .setTitle(title)
                    .setSummary(summary)
                    .setBitmap(bitmap)
                    .setImageUrl(imageUrl)
                    .build()
                    .getShareUrl();

        } else if (single_channel == 0) {
            //弹出分享框
            ShareManager.ShareBuilder shareBuilder = new ShareManager.ShareBuilder()
                    .setShare_type(share_type)
                    .setArg(arg)
                    .setActivity(currentActivity)
                    .setTitle(title)
                    .setSummary(summary)
                    .setBitmap(bitmap)
                    .setImageUrl(imageUrl);
            new SocialSharePop(shareBuilder).show(currentActivity.getWindow().getDecorView());
        }
    }

    /**
     * Returns 0 for null or empty text without an exception, and also for text that fails to
     * parse, after logging it. For example, "12" gives 12, while "abc" and the overflowing
     * "99999999999" both give 0.
     */
    private static int parseIntSafe(String strInt) {
        int intInt = 0;
        if (!TextUtils.isEmpty(strInt)) {
            try {
                intInt = Integer.parseInt(strInt);
            } catch (Exception e) {
                LocalLog.log(e);
            }
        }
        return intInt;
    }

    /**
     * Shows the progress dialog before parsing. ad_id (long), level and type (int) are all
     * required; if any is missing or bad, the dialog is dismissed and no request is sent. msg may
     * be null and appears as a toast only when the response has no status error. stag is passed as
     * given, with no fallback to the current stag page.
     */
    private static void handleUpdateAdItem(Map<String, String> params) {
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        String tmpMsg;
        BidApi.UpdateAdItemRequest request = new BidApi.UpdateAdItemRequest();
        String stag = params.get("stag");
        try {
            request.ad_id = Long.parseLong(params.get("ad_id"));
            request.level = Integer.parseInt(params.get("level"));
            request.type = Integer.parseInt(params.get("type"));
            tmpMsg = params.get("msg");
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
            tmpMsg = "";
            DialogHelper.dismissDialog();
            return;
        }
        final String msg = tmpMsg;
        API.fetch(request, new APICallback<BidApi.UpdateAdItemResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, BidApi.UpdateAdItemResponse response) {
                DialogHelper.dismissDialog();
                if (!response.isStatusError()) {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                DialogHelper.dismissDialog();
            }
        }, stag);
    }

    /**
     * URL-encodes in UTF-8 so values placed in the wallet_pay URL cannot add their own '&' or '='
     * separators; for example, "a b&c" becomes "a+b%26c". If the encoding is unsupported, the raw
     * value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LocalLog.log(e);
            return value;
        }
    }

    /**
     * Passes "to" and "from" to CallUtil.callWithoutDial on the current activity without any
     * checks.
     */
    private static void handleCallWithoutDial(final Map<String, String> params) {
        String toPhone = params.get("to");
        String fromPhone = params.get("from");
        CallUtil.callWithoutDial(BaseYMTApp.getApp().getCurrentActivity(), toPhone, fromPhone);
    }


    /**
     * Passes only "to" to CallUtil.call; other params are ignored.
     */
    private static void handleDialCall(final Map<String, String> params) {
        String toPhone = params.get("to");
        CallUtil.call(BaseYMTApp.getApp().getCurrentActivity(), toPhone);
    }

    /**
     * customer_id must parse to a positive long, otherwise the method returns before showing any
     * dialog. It then shows a progress dialog and calls addInPhoneBook, keeping the returned
     * subscription in the static field. The callback releases that subscription, toasts on success
     * and dismisses the dialog in every outcome.
     */
    private static void handleAddFocus(final Map<String, String> params) {
        String strCustomerId = params.get("customer_id");
        String peerName = params.get("peer_name");
        String extra = params.get("extra");
        final String stag = params.get("stag");
        long customerId;
        try {
            customerId = Long.parseLong(strCustomerId);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            customerId = 0;
        }
        if (customerId <= 0) {
            return;
        }
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        subscription = PluginWorkHelper
                .addInPhoneBook(customerId, extra, peerName, new SimpleEventCallback() {

                    // The result arrives as an Object and is cast to Boolean, so the helper is
                    // expected to deliver a Boolean.
                    public void onCallback(Object o) {
                        handleFollowResult((Boolean) o);
                    }

                    public void handleFollowResult(Boolean success) {
                        // Unsubscribing and clearing the shared field are wrapped so that an error
                        // there cannot keep the dialog from being dismissed below.
                        try {
                            if (subscription != null) {
                                subscription.unsubscribe();
                            }
                            subscription = null;
                        } catch (Throwable e) {
                            LocalLog.log(e);
                        }
                        if (success) {
                            // The success toast is posted through YmtPluginApp's handler instead
                            // of being shown directly from the callback.
                            YmtPluginApp.getHanler().post(new Runnable() {

                                public void run() {
                                    ToastUtil.showSuccess("关注成功");
                                }
                            });
                        }
                        DialogHelper.dismissProgressDialog();
                    }
                }, "",stag);
    }


    /**
     * params is unused; only the current activity is finished, if there is one.
     */
    private static void handleClose(Map<String, String> params) {
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The local broadcast is sent through the application context before the activity finishes,
     * and it is sent whether or not a current activity exists.
     */
    private static void handlePublishTopLineSuccess(Map<String, String> params) {
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        YMTIntent intent = new YMTIntent(ACTION_PUBLISH_TOP_LINE_SUCCESS);
        LocalBroadcastManager.getInstance(BaseYMTApp.getContext().getApplicationContext()).sendBroadcast(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A tag is required. The full params map, tag included, is posted twice: once under the tag
     * itself and once under "weex_rx_event". It is then logged as JSON.
     */
    private static void handleRxEvent(Map<String, String> params) {
        String tag = params.get("tag");
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        RxEvents.getInstance().post(tag, params);
        RxEvents.getInstance().post("weex_rx_event", params);
        Log.i("rx_event_action", JsonHelper.toJson(params));
    }


    @SuppressLint("Plugin com.cyrotec.app.application.BaseYMTApp.getApp() Error")
    private static void stopGpsLocation() {
        NotificationCenter.getInstance().post("stop_gps_location_notification");
    }

    /**
     * Without pre_order_id it opens the quick-buy popup for type and product id (payload), but
     * only when type is non-empty. With pre_order_id it first places an order for actual_price in
     * the given currency, then opens the popup with the returned trans_no and min_price. Both
     * prices fall back to 0 when they fail to parse. Every listener method is empty, so popup
     * outcomes are not acted on here.
     */
    private static void handleMarketQuickBuy(Map<String, String> params) {
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        String type = params.get("type");
        String productId = params.get("payload");
        String preOrderId = params.get("pre_order_id");
        int tmpJine;
        try {
            tmpJine = Integer.parseInt(params.get("actual_price"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
            tmpJine = 0;
        }
        final int jine = tmpJine;
        String currency = params.get("currency");
        int tmpAmt = 0;
        try {
            tmpAmt = Integer.parseInt(params.get("min_price"));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        final int amt = tmpAmt;
        if (TextUtils.isEmpty(preOrderId)) {
            if (!TextUtils.isEmpty(type)) {
                PopupViewManager.getInstance().showMarketQuickBuy(activity, type, productId, new MarketBuyPopUp.MarketBuyResultListener() {
                    @Override
                    public void onSucc() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onPaying() {
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            }
        } else {
            // This path always uses the current stag page's stag; a stag in params is not read.
            API.fetchWithPath(new YMTPayApi.GetPlaceOrderRequest(preOrderId, jine, currency)
                    , "/orderv3_pay/place_order/service_store", new APICallback<YMTPayApi.GetSignResponse>() {
                        @Override
                        public void completedResponse(IAPIRequest request, YMTPayApi.GetSignResponse response) {
                            if (!response.isStatusError() && response != null && response.payload != null && !TextUtils.isEmpty(response.payload.trans_no)) {
                                // Passes 1, the new trans_no and amt, which comes from min_price,
                                // not the actual_price sent with the order.
                                PopupViewManager.getInstance().showMarketQuickBuy(BaseYMTApp.getApp().getCurrentActivity(), type, new MarketBuyPopUp.MarketBuyResultListener() {
                                    @Override
                                    public void onSucc() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onPaying() {
                                    }

                                    @Override
                                    public void onFail(String error) {
                                    }
                                }, 1, response.payload.trans_no, amt);
                            } else {
                                DialogHelper.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void failedResponse(int statusCode, String content, Header[] headers) {
                            // The failure only dismisses the progress dialog; no message is shown
                            // here.
                            DialogHelper.dismissProgressDialog();
                        }
                    }, YmtPluginApp.getInstance().getCurrentStagPage().getMyStag());
        }
    }

    /**
     * Creates a market order from SKU params and, on success, jumps to a wallet_pay URL built from
     * the created order. Dedup example: a call at 1,000,000 ms starts a request; a repeat at
     * 1,020,000 is 20,000 ms later (≤ 30,000) and is dropped; one at 1,040,000 proceeds, cancels
     * the request tagged "1000000" and becomes the new pending start.
     */
    private static void handleAutoPaySku(Map<String, String> params) {
        if (autoPaySkuPending) {
            if (System.currentTimeMillis() - autoPayStartTime <= 30 * 1000) {
                Log.e("zkh", "重复发起支付请求");
                return;
            }
        }
        Log.i("zkh", "发起支付");
        // Cancels any request still under the previous start time's tag; when none is pending the
        // time is 0 and the tag "0" is used.
        API.cancelRequest(String.valueOf(autoPayStartTime));
        autoPaySkuPending = true;
        autoPayStartTime = System.currentTimeMillis();
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        final Long spuId, skuId, promotionId, actualPrice;
        final Integer payType;
        final String productDesc, productName, startTime, parter, targetId, weexNotifyStr, cashierType;
        final String targetUrl;
        final String encodeTargetUrl;
        final String stag = params.get("stag");
        // back_page and back_page_2 fall back to "" and back_pop to "0", so the URL below never
        // carries null for them.
        final String backPage = TextUtils.isEmpty(params.get("back_page")) ? "" : params.get("back_page");
        final String backPage2 = TextUtils.isEmpty(params.get("back_page_2")) ? "" : params.get("back_page_2");
        final String backPopStr2 = TextUtils.isEmpty(params.get("back_pop")) ? "0" : params.get("back_pop");
        final boolean autopay;
        final String defaultPayWay;
        // spu_id, sku_id, promotion_id, actual_price and pay_type must all parse. A missing or
        // non-numeric value throws, which clears the pending state, sends an error log and returns
        // before any dialog is shown.
        try {
            cashierType = params.get("cashier_type");
            spuId = Long.valueOf(params.get("spu_id"));
            skuId = Long.valueOf(params.get("sku_id"));
            promotionId = Long.valueOf(params.get("promotion_id"));
            actualPrice = Long.valueOf(params.get("actual_price"));
            payType = Integer.valueOf(params.get("pay_type"));
            productDesc = params.get("product_desc");
            productName = params.get("product_name");
            startTime = params.get("start_time");
            parter = params.get("parter");
            targetUrl = params.get("target_url");
            // target_url is encoded once here and appended directly later, not through
            // encodeParam; an empty value stays empty.
            encodeTargetUrl = !TextUtils.isEmpty(targetUrl) ? URLEncoder.encode(targetUrl, "utf-8") : targetUrl;
            targetId = params.get("target_id");
            weexNotifyStr = params.get("weexNotifyStr");
            autopay = Boolean.parseBoolean(params.get("autopay"));
            defaultPayWay = params.get("default_pay_way");
        } catch (Exception e) {
            LocalLog.log(e);
            Log.e("zkh", "支付参数解析异常");
            autoPaySkuPending = false;
            autoPayStartTime = 0;
            try {
                new InstantLogBuilder()
                        .category("ymt_pay_info")
                        .errorLevel()
                        .param("source", "handle_auto_pay_sku")
                        .param("message", "param_error")
                        .content("param_error：handle_auto_pay_sku")
                        .send();
            } catch (Throwable e1) {
                LocalLog.log(e1);
                e1.printStackTrace();
            }
            return;
        }
        // Both values are later passed to encodeParam, and URLEncoder.encode does not accept null.
        // This check clears the pending state and logs instead.
        if (productDesc == null || productName == null) {
            autoPaySkuPending = false;
            autoPayStartTime = 0;
            Log.e("zkh", "支付参数product_desc或者product_name解析异常");
            try {
                new InstantLogBuilder()
                        .category("ymt_pay_info")
                        .errorLevel()
                        .param("source", "handle_auto_pay_sku")
                        .param("message", "param_error")
                        .content("param_error：product_desc or product_name")
                        .send();
            } catch (Throwable e1) {
                LocalLog.log(e1);
                e1.printStackTrace();
            }
            return;
        }

        DialogHelper.showProgressDialog(activity);
        // A missing or empty default_pay_way becomes "" in the URL.
        final String finalDefaultPayWay = TextUtils.isEmpty(defaultPayWay)?"":defaultPayWay;
        final MarketApi.MarketCreateOrderRequest request = new MarketApi.MarketCreateOrderRequest(spuId, skuId, promotionId, actualPrice, payType, targetId, startTime);
        // Tagging the request with the start time is what lets a later call cancel it through
        // API.cancelRequest.
        API.fetchWithTag(String.valueOf(autoPayStartTime), request, new APICallback<MarketApi.MarketCreateOrderResponse>() {
            @Override
            public void completedResponse(IAPIRequest req, MarketApi.MarketCreateOrderResponse response) {
                // Acts only when the response belongs to this request; otherwise the response is
                // ignored and the pending flags are left unchanged.
                if (req.equals(request)) {
                    if (!response.isStatusError() && response.result != null && !TextUtils.isEmpty(response.result.order_id)) {
                        //跳转钱包支付
                        StringBuilder paraStr = new StringBuilder();
                        // The keys match those handleWalletPay reads. amt, partner and
                        // trans_category come from the created order rather than from params, and
                        // pre_order_id is sent empty. auto_jump_result and advance are not read by
                        // handleWalletPay.
                        paraStr.append("ymtaction://wallet_pay?")
                                .append("order_id=").append(response.result.order_id)
                                .append("&amt=").append(response.result.price)
                                .append("&order_name=").append(encodeParam(productName))
                                .append("&order_info=").append(encodeParam(productDesc))
                                .append("&partner=").append(response.result.merchant_id)
                                .append("&trans_category=").append(response.result.trans_category)
                                .append("&target_url=").append(encodeTargetUrl)
                                .append("&auto_jump_result=1")//不要传错！！！！！！！
                                .append("&pay_type=").append(payType)
                                .append("&advance=").append(-1)
                                .append("&pre_order_id=").append("")
                                .append("&weexNotifyStr=").append(weexNotifyStr)
                                .append("&cashier_type=").append(TextUtils.isEmpty(cashierType) ? "" : cashierType)
                                .append("&business_type=").append("service_store")
                                .append("&autopay=").append(autopay)
                                .append("&default_pay_way=").append(finalDefaultPayWay)
                                .append("&back_page_2=").append(encodeParam(backPage2))
                                .append("&back_page=").append(encodeParam(backPage))
                                .append("&back_pop=").append(backPopStr2);
                        PluginWorkHelper.jump(paraStr.toString());
                        DialogHelper.dismissProgressDialog();
                    } else {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.show("下单服务暂不可用,请稍后重试");
                    }
                    // Cleared after both a successful jump and a business error, so a new
                    // auto_pay_sku can start at once.
                    autoPaySkuPending = false;
                    autoPayStartTime = 0;
                }
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                autoPaySkuPending = false;
                autoPayStartTime = 0;
                ToastUtil.show("下单服务暂不可用,请稍后重试");
                DialogHelper.dismissProgressDialog();
                try {
                    new InstantLogBuilder()
                            .category("ymt_pay_info")
                            .errorLevel()
                            .param("source", "handle_auto_pay_sku")
                            .param("message", "request_error")
                            .content("x_log:" + getHeaders("X-Logid") + "-request_error：/mstore/order/place")
                            .send();
                } catch (Throwable e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }, TextUtils.isEmpty(stag) ? YmtPluginApp.getInstance().getCurrentStagPage().getMyStag() : stag);
    }

    /**
     * Requires a non-empty number, but only to decide whether to continue; the number itself is
     * not passed on. to_customer_id must parse as a long, and source falls back to "call_by_400".
     * Parsing and notifyServer share one try block, so an exception from either shows the same
     * "参数错误" toast.
     */
    private static void handleCallBy400(Map<String, String> params) {
        String toOfferNumber = params.get("number");
        if (!TextUtils.isEmpty(toOfferNumber)) {
            try {
                String source = params.get("source");
                String relatedId = params.get("related_id");
                String stag = params.get("stag");
                if (TextUtils.isEmpty(source)) {
                    source = "call_by_400";
                }
                long toCustomerId = Long.parseLong(params.get("to_customer_id"));
                CallTransferManager.getInstance().notifyServer(BaseYMTApp.getApp().getCurrentActivity(), source, relatedId, toCustomerId, stag);
            } catch (Exception e) {
                LocalLog.log(e);
                ToastUtil.show("参数错误");
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames "interval" to "span" and copies "callback", leaving out keys that are absent. For
     * example, interval=5000 and callback=cb post {span=5000, callback=cb}, and an empty map is
     * posted when neither key is given.
     */
    private static void startGpsLocation(Map<String, String> params) {
        String span = params.get("interval");
        String callback = params.get("callback");
        Map<String, String> paramsMap = new HashMap<>();
        if (span != null) {
            paramsMap.put("span", span);
        }
        if (callback != null) {
            paramsMap.put("callback", callback);
        }
        NotificationCenter.getInstance().postWithParams("start_gps_location_notification", paramsMap);
    }

    /**
     * Does nothing without a phone param. It tries AES decryption first and uses the result only
     * when it is non-empty, otherwise keeping the raw value. Numbers longer than 6 characters are
     * opened in the dialer; anything shorter, for example "12345", opens the service phone from
     * AppPreferences instead. ACTION_DIAL only fills in the dialer and does not place the call.
     */
    private static void handleCall(Map<String, String> params) {
        String phone = params.get("phone");
        if (phone != null) {
            String telDecoded = AESToolsUtil.decrypt(phone);
            if (!TextUtils.isEmpty(telDecoded)) {
                phone = telDecoded;
            }
            String lxr = AppPreferences.getInstance().getServicePhone();
            if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lxr));
                BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
            }
        }
    }

    /**
     * Posts the type string under "jump_dynamic_channel" only when it is non-empty.
     */
    private static void handleJumpDynamicChannel(Map<String, String> params) {
        String type = params.get("type");
        if (!TextUtils.isEmpty(type)) {
            RxEvents.getInstance().post("jump_dynamic_channel", type);
        }
    }

    public static String splitParams(Map<String, String> params, String url) {
        String cmd = url;
        String[] aUrl;
        aUrl = url.split("\\?");
        if (aUrl.length > 0) {
            cmd = aUrl[0];
            if (aUrl.length == 2) {
                aUrl = aUrl[1].split("\\&");
                if (aUrl.length > 0) {
                    for (int i = 0; i < aUrl.length; i++) {
                        if (aUrl[i] != null) {
                            String[] aParam = aUrl[i].split("\\=");
                            if (aParam.length == 2) {
                                try {
                                    String key = aParam[0];
                                    String value = URLDecoder.decode(aParam[1], "utf-8");
                                    params.put(key, value);
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                    LocalLog.log(e);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return cmd;
    }

    /**
     * If the package com.cyrotec.app.yu is installed, it is launched and jump_url is copied to the
     * clipboard. Otherwise a file on external storage named after the md5 is installed when it
     * exists and its MD5 matches. Failing that, a stored download record is installed when its
     * file exists, matches its own md5 and that md5 equals the requested one. If nothing
     * qualifies, a download starts. An empty md5 never counts as a match, so it always leads to a
     * download.
     */
    public static void handleDownLoadApk(Map<String, String> params) {
        try {
            if (TextUtils.isEmpty(params.get("download_url"))) {
                return;
            }
            final String url = URLDecoder.decode(params.get("download_url"));
            final String md5;
            if (!TextUtils.isEmpty(params.get("md5"))) {
                md5 = params.get("md5");
            } else {
                md5 = "";
            }
            final String source = params.get("source");
            String jump_url = params.get("jump_url");

            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
            if (YmtApkDownLoadManager.getInstance().hasInstallApp("com.cyrotec.app.yu")) {
                DialogHelper.dismissDialog();
                //有抓鱼
                ToastUtil.showNotice("正在为你打开抓鱼");
                StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "jump_zhuayu", "source", source);
                // getLaunchIntentForPackage supplies the installed app's launcher intent, which is
                // started from the current activity.
                Intent intent = BaseYMTApp.getContext().getPackageManager().getLaunchIntentForPackage("com.cyrotec.app.yu");
                BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
                if (!TextUtils.isEmpty(jump_url)) {
                    ClipboardHelper.getInstance(BaseYMTApp.getApp().getCurrentActivity()).copyText("jump_url", jump_url);
                }
                return;
            }
            final String path = Environment.getExternalStorageDirectory() + File.separator + "zhuayu_" + md5 + ".apk";
            File file = new File(path);
            if (file.exists() && !TextUtils.isEmpty(md5) && ZpathMD5Util.getFileMd5(file).equals(md5)) {
                //有安装包
                ApkUtils.installApk(BaseYMTApp.getContext(), path);
            } else {
                ToastUtil.showNotice("主人请稍等，抓鱼正在下载中");
                // getDownLoadApk emits the stored download record as a JSON string, handled on the
                // main thread.
                YmtPluginPrefrences.getInstance().getDownLoadApk().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String strApkDownloadEntity) {
                        try {
                            if (!TextUtils.isEmpty(strApkDownloadEntity)) {
                                ApkDownLoadEntity downLoadEntity = JsonHelper.fromJson(strApkDownloadEntity, ApkDownLoadEntity.class);
                                if (!TextUtils.isEmpty(downLoadEntity.path)) {
                                    File preFile = new File(downLoadEntity.path);
                                    if (preFile.exists() && !TextUtils.isEmpty(downLoadEntity.md5) && ZpathMD5Util.getFileMd5(preFile).equals(downLoadEntity.md5) && downLoadEntity.md5.equals(md5)) {
                                        //有安装包
                                        ApkUtils.installApk(BaseYMTApp.getContext(), downLoadEntity.path);
                                        return;
                                    }
                                }
                            }
                            // Starts the download with both boolean flags true, where the check
                            // action passes both false, and passes the result map on to
                            // downLoadSuccess.
                            YmtApkDownLoadManager.getInstance().downLoadApk(url, md5, path, "com.cyrotec.app.yu", true, true, source, new IYmtApkDownLoad() {
                                @Override
                                public void complete(Map<String, Object> entityDownLoad) {
                                    YmtApkDownLoadManager.getInstance().downLoadSuccess(entityDownLoad);
                                }
                            });
                        } catch (IOException e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Runs as soon as the subscription is set up, without waiting for the download or
            // install.
            DialogHelper.dismissDialog();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the same checks as handleDownLoadApk but shows no progress dialog and does not launch
     * anything. An installed app only records a stat event. A matching local file or stored record
     * opens the download popup (with the record's own source for the record), and otherwise a
     * download starts with both flags false. A missing download_url records a stat event and
     * stops.
     */
    public static void handlCheckZhuaYuApk(Map<String, String> params) {
        try {
            if (TextUtils.isEmpty(params.get("download_url"))) {
                StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "data  url null", "source", params.get("source"));
                return;
            }
            final String url = URLDecoder.decode(params.get("download_url"));
            final String md5;
            if (!TextUtils.isEmpty(params.get("md5"))) {
                md5 = params.get("md5");
            } else {
                md5 = "";
            }
            final String source = params.get("source");

            if (YmtApkDownLoadManager.getInstance().hasInstallApp("com.cyrotec.app.yu")) {
                //有抓鱼
                StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "has_install", "source", source);
                return;
            }
            final String path = Environment.getExternalStorageDirectory() + File.separator + "zhuayu_" + md5 + ".apk";
            File file = new File(path);
            if (file.exists() && !TextUtils.isEmpty(md5) && ZpathMD5Util.getFileMd5(file).equals(md5)) {
                //有安装包
                StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "apk exits", "source", source);
                YmtApkDownLoadManager.getInstance().getDownLoadPop(path, md5, source);
                return;
            }
            YmtPluginPrefrences.getInstance().getDownLoadApk().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String strApkDownloadEntity) {
                    try {
                        if (!TextUtils.isEmpty(strApkDownloadEntity)) {
                            ApkDownLoadEntity downLoadEntity = JsonHelper.fromJson(strApkDownloadEntity, ApkDownLoadEntity.class);
                            if (!TextUtils.isEmpty(downLoadEntity.path)) {
                                File preFile = new File(downLoadEntity.path);
                                if (preFile.exists() && !TextUtils.isEmpty(downLoadEntity.md5) && ZpathMD5Util.getFileMd5(preFile).equals(downLoadEntity.md5) && downLoadEntity.md5.equals(md5)) {
                                    //有安装包
                                    YmtApkDownLoadManager.getInstance().getDownLoadPop(downLoadEntity.path, downLoadEntity.md5, downLoadEntity.source);
                                    return;
                                }
                            }
                        }
                        YmtApkDownLoadManager.getInstance().downLoadApk(url, md5, path, "com.cyrotec.app.yu", false, false, source, new IYmtApkDownLoad() {
                            @Override
                            public void complete(Map<String, Object> entityDownLoad) {
                                YmtApkDownLoadManager.getInstance().downLoadSuccess(entityDownLoad);
                            }
                        });
                    } catch (IOException e) {
                        LocalLog.log(e);
                    }
                }
            });
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Records the click, then installs the URL-decoded path when the file exists and either no md5
     * was given or the file's MD5 matches. Because && binds tighter than ||, a missing md5 skips
     * the hash check entirely, while a wrong md5 means nothing is installed.
     */
    public static void doInstallApk(Map<String, String> params) {
        try {
            String path = params.get("path");
            String md5 = params.get("md5");
            StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "dialog_click", "source", params.get("source"));
            if (!TextUtils.isEmpty(path)) {
                File file = new File(URLDecoder.decode(path));
                if (file.exists() && (!TextUtils.isEmpty(md5) && ZpathMD5Util.getFileMd5(file).equals(md5) || TextUtils.isEmpty(md5))) {
                    //有安装包
                    ApkUtils.installApk(BaseYMTApp.getContext(), file.getPath());
                }
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Records a cancel event only when a non-empty source is given; otherwise it does nothing.
     */
    public static void doCancelDialog(Map<String, String> params) {
        try {
            String source = params.get("source");
            if (!TextUtils.isEmpty(source)) {
                StatServiceUtil.trackEventWithParams("zhuayu_download", "function", "dialog_cancel", "source", source);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }


}
