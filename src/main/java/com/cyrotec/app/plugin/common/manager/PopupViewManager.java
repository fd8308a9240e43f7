/*
 * Singleton manager that turns server-described popups into dialogs, floating windows, broadcasts
 * or calls into other managers. A JSON string arrives on the SHOW_COMMON_POUP event tag. onPopup
 * waits while the launch activity is in front and drops the popup when no usable activity exists.
 * It parses the string into a CommonPopupEntity, passes it through the per-id frequency limit in
 * checkPopUpLimit, and hands it to showPopupByType on the main thread, which switches on
 * show_type. Button actions come from the payload's links through two listener factories, which
 * track clicks, open target URLs, finish activities and can report back to the server.
 * dialogWeakReference is shared state: it holds the last tracked dialog, is cleared on dismiss or
 * failure, and stops some popup types and advert popups from stacking.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.CommonPopUpLimitPrefrences;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.RequestCallbackApi;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.ui.dialog.YMTDialogUtil;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.TimeUtil;
import com.cyrotec.app.plugin.common.view.BottomDrawerPopUp;
import com.cyrotec.app.plugin.common.view.CommonPopupView;
import com.cyrotec.app.plugin.common.view.ComplainDialog;
import com.cyrotec.app.plugin.common.view.MarketBuyPopUp;
import com.cyrotec.app.plugin.common.view.OrderPopUpDialog;
import com.cyrotec.app.plugin.common.view.PopupMultiPublishDialog;
import com.cyrotec.app.plugin.common.view.PopupNotify;
import com.cyrotec.app.plugin.common.view.PopupViewAdvert;
import com.cyrotec.app.plugin.common.view.PopupViewConfirmDialog;
import com.cyrotec.app.plugin.common.view.PopupViewFloatCallWindow;
import com.cyrotec.app.plugin.common.view.PopupViewFloatWindow;
import com.cyrotec.app.plugin.common.view.PopupViewImage;
import com.cyrotec.app.plugin.common.view.PopupViewLinkDialog;
import com.cyrotec.app.plugin.common.view.PopupViewNewUserConfirmDialog;
import com.cyrotec.app.plugin.common.view.PopupWebViewShareDialog;
import com.cyrotec.app.plugin.common.view.QualityMatchBuyerEntryDialog;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 全区统一弹窗管理器
 */
@NBSInstrumented
public class PopupViewManager {
    /**
     * Holds the single instance built lazily by getInstance; creating it also binds the object to
     * RxEvents, so onPopup only receives events once getInstance has been called at least once.
     */
    public static PopupViewManager mInstance;
    private static final int LIMIT_COUNT = 3;

    /**
     * Position tags passed to requestAdvertPop; each tag has its own 15-minute throttle timestamp
     * in YmtPluginPrefrences.
     */
    public static final String SELLER_PAGE_AD = "seller_page_ad";// 卖家舞台
    public static final String SEARCH_SUPPLY_AD = "search_supply_ad";// 搜索列表页
    public static final String MAIN_PAGE_AD = "main_page_ad";// 主页
    public static final String PAGE_FROM = "page_from";// 来自哪一页
    /**
     * 15 * 60 * 1000 = 900000 ms, the minimum gap between two advert requests for the same
     * position tag.
     */
    public static final int ADVERT_DURATION = 15 * 60 * 1000; // 15分钟

    /**
     * Event tag onPopup listens on; the payload is the raw JSON string of a CommonPopupEntity.
     */
    public static final String SHOW_COMMON_POUP = "SHOW_COMMON_POUP";
    /**
     * Local broadcast action sent for SHOW_TYPE_BUY_HINT, carrying the current activity's simple
     * class name under PAGE_FROM.
     */
    public static final String SHOW_BUY_HINT = "com.cyrotec.app.mass.SHOW_BUY_HINT";

    private static final int TYPE_NONE = 1;

    private static final String TEXT_SEPARATOR = "&&";

    private static final int MAX_LINKS = 10;

    /**
     * Values of CommonPopupEntity.show_type that showPopupByType switches on; a type with no case
     * is silently ignored.
     */
    private static final int SHOW_TYPE_FLOAT_WINDOW = 100;
    private static final int SHOW_TYPE_DIALOG_200 = 200;
    private static final int SHOW_TYPE_DIALOG_201 = 201;
    private static final int SHOW_TYPE_DIALOG_202 = 202;
    private static final int SHOW_TYPE_IMAGE_DIALOG = 203;
    private static final int SHOW_TYPE_DIALOG_204 = 204;
    private static final int SHOW_TYPE_DIALOG_205 = 205;
    private static final int SHOW_TYPE_DIALOG_206 = 206;
    private static final int SHOW_TYPE_DIALOG_207 = 207;
    private static final int SHOW_TYPE_DIALOG_208 = 208;
    private static final int SHOW_TYPE_DIALOG_209 = 209;
    private static final int SHOW_TYPE_DIALOG_210 = 210;
    private static final int SHOW_TYPE_DIALOG_211 = 211;

    private static final int SHOW_TYPE_300 = 300;
    private static final int SHOW_TYPE_301 = 301;
    private static final int SHOW_TYPE_302 = 302;

    /**
     * Types in the 400 range route to dedicated dialogs or to other managers instead of the
     * generic dialog builders.
     */
    private static final int SHOW_TYPE_BID_DIALOG = 401;
    private static final int SHOW_TYPE_COMMON_UI = 403;
    private static final int SHOW_TYPE_BUY_HINT = 404;
    private static final int SHOW_TYPE_COMPLAIN = 406;
    private static final int SHOW_TYPE_ORDER = 407;
    public static final int POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH = 408;
    /**
     * These three evaluation types and 408 share one case in showPopupByType, which forwards the
     * show type itself to TradingEvaluationManager so it can choose the layout.
     */
    public static final int POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_ONLY = 4021;
    public static final int POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_STAR = 4022;
    public static final int POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_STAR_COMMENT = 4023;
    public static final int POPUP_SPECIFIC_TYPE_BUYER_VERIFY = 409;
    public static final int POPUP_SPECIFIC_TYPE_MARKET_BUY_SKU = 410; //买家快速购买弹框
    public static final int POPUP_MULTI_SUPPLY_PUBLISH = 414;
    public static final int POPUP_COMMON_TYPE_POPUP_6_1 = 601;// 通用-弹窗6-1
    public static final int POPUP_SPECIFIC_TYPE_SHARE_FRIEND_CIRCLE = 413;//朋友圈分享弹窗
    public static final int POPUP_SPECIFIC_TYPE_CALL_TOAST = 412; //拨打电话弹框

    /**
     * 关闭弹窗时回调后台的action
     */
    private static final String CLOSE_ACTION = "close";
    /**
     * 点击链接按钮时回调后台的action
     */
    private static final String JUMP_ACTION = "jump";

    /**
     * Link action codes read by createViewClickListener and createDialogClickListener: 0 only
     * tracks, 1 finishes an activity, 2 opens the link target; code 3 (open, then finish) is
     * written as a literal in both switches.
     */
    private static final int ACTION_STAT = 0;
    private static final int ACTION_FINISH = 1;
    private static final int ACTION_JUMP = 2;

    /**
     * Last dialog shown through this manager, held weakly so the manager never keeps a dialog or
     * its activity alive. Cases 409 and 410 and showAdvertPop return early while it is showing; a
     * dismiss listener or a caught exception sets it back to null.
     */
    public WeakReference<Dialog> dialogWeakReference;
    @Nullable
    int showType;

    private PopupViewManager() {
        RxEvents.getInstance().binding(this);
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static PopupViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new PopupViewManager();
        }

        return mInstance;
    }

    /**
     * Direct entry point that skips the foreground-activity check and checkPopUpLimit used by
     * onPopup. The entity must be non-null and a current activity must exist, since it is
     * dereferenced before the UI-thread post; a null pop_payload makes the call a no-op.
     */
    public void showPopupView(final CommonPopupEntity entity) {
        if (entity.pop_payload != null) {
            BaseYMTApp.getApp().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupByType(entity);
                }
            });
        }
    }

    @Receive(tag = SHOW_COMMON_POUP, thread = 1)
    public void onPopup(final String data) {
        // 启动页在前台时延迟1秒再试
        if (isCanShowDialog() == 0) {
            // The retry is posted on the main looper, so it runs there whatever thread delivered
            // the event. Each retry re-checks isCanShowDialog, so the popup keeps retrying once a
            // second for as long as the launch activity stays in front, with no cap on attempts.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPopup(data);
                }
            }, 1000);
            return;
        }
        // -1 means no active window or a destroyed activity; the popup is dropped, not queued for
        // later.
        if (isCanShowDialog() == -1) {
            return;
        }
        // Observable.just takes an already parsed value, so JsonHelper.fromJson runs on the calling
        // thread. Only the filter below moves to the computation scheduler, and display comes back
        // to the main thread.
        Observable.just(JsonHelper.fromJson(data, CommonPopupEntity.class))
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<CommonPopupEntity, Boolean>() {
                    @Override
                    public Boolean call(CommonPopupEntity entity) {
                        // Null entities, missing payloads and popups over their frequency limit
                        // are dropped here. checkPopUpLimit records a showing whenever it approves
                        // a limited popup, so the count is used up even if showPopupByType later
                        // fails to show anything.
                        return entity != null && entity.pop_payload != null && checkPopUpLimit(entity.pop_payload);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommonPopupEntity>() {
                    @Override
                    public void call(CommonPopupEntity entity) {
                        showPopupByType(entity);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached for errors inside the stream, such as in the filter; an
                        // exception thrown by JsonHelper.fromJson happens before Observable.just
                        // and leaves onPopup directly. Builds with a release type below 2 show a
                        // toast with the raw data, others only log the stack trace to xlog.
                        if (BaseYMTApp.getApp().getReleaseType() < 2) {
                            ToastUtil.show("弹框数据格式错误，无法弹出\n" + data);
                        } else {
                            com.tencent.mars.xlog.Log.w("throwable", Log.getStackTraceString(throwable));
                        }
                    }
                });
    }


    /**
     * Returns a three-way state used by onPopup: -1 when there is no current activity, its window
     * is not active, or (on newer platforms) it is destroyed; 0 when the current activity's class
     * is the app's launch activity; 1 otherwise. Example: an active main page gives 1, the splash
     * screen gives 0.
     */
    public int isCanShowDialog() {
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        int showPopType;
        boolean isActive = activity != null && activity.getWindow().isActive();
        // Activity.isDestroyed exists only from API 17, so older platforms check window activity
        // alone.
        if (Build.VERSION.SDK_INT > 16) {
            showPopType = !isActive || activity.isDestroyed() ? -1 :
                    (activity.getClass() == BaseYMTApp.getApp().getLaunchActivity() ?
                            0 : 1);
        } else {
            showPopType = !isActive ? -1 :
                    (activity.getClass() == BaseYMTApp.getApp().getLaunchActivity() ?
                            0 : 1);
        }

        return showPopType;
    }

    /**
     * Must run on the main thread, as both callers arrange. Everything after the null checks sits
     * in one try block, so a bad payload (a non-numeric title parsed with parseInt, content that
     * is not a String where it is cast) is logged, clears dialogWeakReference and shows nothing.
     */
    void showPopupByType(CommonPopupEntity entity) {
        if (entity == null) {
            return;
        }

        CommonPopupEntity.PopPayloadEntity pop_payload = entity.pop_payload;
        if (pop_payload == null) {
            return;
        }

        RxEvents.getInstance().post(SHOW_COMMON_POUP, entity);

        int showType = entity.show_type;
        try {
            switch (showType) {
                // 1. 悬浮窗
                case SHOW_TYPE_FLOAT_WINDOW:
                    // Countdown length comes from pop_payload.content as a numeric string; an
                    // empty or non-numeric value leaves it at 0, while non-String content fails
                    // the cast and ends in the outer catch.
                    int duration = 0;
                    try {
                        String durationStr = (String) pop_payload.content;
                        duration = !TextUtils.isEmpty(durationStr) ? Integer.parseInt(durationStr) : 0;

                    } catch (NumberFormatException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                    String clickAction = "";
                    if (pop_payload.links != null && pop_payload.links.size() > 0) {
                        // When the countdown finishes, the first link's target_url is opened.
                        // With no links it is the empty string.
                        clickAction = pop_payload.links.get(0).target_url;
                    }
                    final String finalClickAction = clickAction;
                    PopupViewFloatWindow.ICommonPopupFloatWindowCountDown listener = new PopupViewFloatWindow.ICommonPopupFloatWindowCountDown() {
                        @Override
                        public void onFinish() {
                            PluginWorkHelper.jump(finalClickAction);
                        }
                    };
                    // The duration is passed as the auto-dismiss seconds; when the countdown
                    // finishes the listener opens finalClickAction.
                    PopupViewFloatWindow dialogFloat = showFloatWindowAutoDismiss(BaseYMTApp.getApp().getCurrentActivity(), pop_payload.title, pop_payload.sub_title, duration, listener);
                    dialogWeakReference = new WeakReference<>(dialogFloat);
                    break;
                // 2.1 居中dialog
                case SHOW_TYPE_DIALOG_200:
                    // Type 200 needs at least one link. The first link's text holds both labels
                    // split on "&&" and only its first part is used, for the left button:
                    // "Later&&Go" gives left text "Later", while "Go" or "a&&b&&c" gives "". The
                    // right button takes the second link's full text and listener, and stays empty
                    // with a null listener when there is only one link.
                    if (pop_payload.links != null && pop_payload.links.size() > 0) {
                        String linkText = pop_payload.links.get(0).text;
                        String left_btn_text = "";
                        if (linkText != null && linkText.split("&&").length == 2) {
                            left_btn_text = linkText.split("&&")[0];
                        }

                        DialogInterface.OnClickListener leftListener = createDialogClickListener(pop_payload.links.get(0), pop_payload.id, pop_payload.callback == 1);
                        String right_btn_text = "";
                        DialogInterface.OnClickListener rightListener = null;
                        if (pop_payload.links.size() > 1) {
                            right_btn_text = pop_payload.links.get(1).text;
                            rightListener = createDialogClickListener(pop_payload.links.get(1), pop_payload.id, pop_payload.callback == 1);
                        }
                        YMTDialogUtil.showDialog_200(BaseYMTApp.getApp().getCurrentActivity(), pop_payload.title, right_btn_text, rightListener, left_btn_text, leftListener);
                    }
                    break;
                // 2.2 居中dialog
                case SHOW_TYPE_DIALOG_201:
                case SHOW_TYPE_DIALOG_202:
                    // Content equal to the string "1" switches 201/202 into phone mode.
                    boolean talk = "1".equals(pop_payload.content);
                    if (pop_payload.links != null && pop_payload.links.size() > 0) {
                        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = pop_payload.links.get(0);

                        String leftText = linkEntity0.text;
                        String rightText = "";
                        if (pop_payload.links.size() > 1) {
                            rightText = pop_payload.links.get(1).text;
                        }

                        String bottomText = "";
                        if (pop_payload.links.size() > 2) {
                            bottomText = pop_payload.links.get(2).text;
                        }

                        String bottomIconText = "";
                        if (pop_payload.links.size() > 2) {
                            bottomIconText = pop_payload.links.get(2).icon_url;
                        }
                        // Links 0, 1 and 2 fill the left, right and bottom slots; a missing link
                        // is passed as null, which createDialogClickListener turns into a close
                        // button.
                        DialogInterface.OnClickListener leftClickListener = createDialogClickListener(pop_payload.links.get(0), pop_payload.id, pop_payload.callback == 1);
                        DialogInterface.OnClickListener rightClickListener = createDialogClickListener(pop_payload.links.size() > 1 ? pop_payload.links.get(1) : null, pop_payload.id, pop_payload.callback == 1);
                        DialogInterface.OnClickListener bottomClickListener = createDialogClickListener(pop_payload.links.size() > 2 ? pop_payload.links.get(2) : null, pop_payload.id, pop_payload.callback == 1);
                        boolean showBottomButton = false;
                        DialogInterface.OnClickListener secondRightListener = null;
                        String leftTitle;
                        DialogInterface.OnClickListener leftTitleListener;
                        // Phone mode rearranges the buttons: the left title becomes a fixed number
                        // text whose click only dismisses, the first link moves to the right slot,
                        // the second link becomes the second right listener, and the bottom button
                        // is shown only when a third link has text. Example with links A, B, C:
                        // right shows A, the second right action is B, the bottom button shows C.
                        if (talk) {
                            // 电话特殊处理
                            leftTitle = "400-000-0000";
                            leftTitleListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            };
                            if (!TextUtils.isEmpty(bottomText)) {
                                showBottomButton = true;
                            }
                            secondRightListener = rightClickListener;
                            rightClickListener = leftClickListener;
                            rightText = leftText;
                        } else {
                            leftTitleListener = leftClickListener;
                            leftTitle = leftText;
                        }
                        // The right text view shows only outside phone mode, with a right label
                        // present and no bottom label: two links give true, three links with a
                        // non-empty third text give false.
                        boolean showRightTextView = !talk && !TextUtils.isEmpty(rightText) && TextUtils.isEmpty(bottomText);
                        YMTDialogUtil.showDialog_202(BaseYMTApp.getApp().getCurrentActivity(), pop_payload.title, pop_payload.sub_title, leftTitle, leftTitleListener, rightText, rightClickListener, showBottomButton, secondRightListener, showRightTextView, bottomText, bottomClickListener);
                    }
                    break;

                // 3.图片弹窗
                case SHOW_TYPE_IMAGE_DIALOG:
                    if (pop_payload.links != null && pop_payload.links.size() > 0) {
                        // Overwrites the first link's text in the payload object itself, so click
                        // tracking and the server callback also report this fixed text.
                        pop_payload.links.get(0).text = "确定"; // 按钮文案固定在客户端设置
                        DialogInterface.OnClickListener imgListener = createDialogClickListener(pop_payload.links.get(0), pop_payload.id, pop_payload.callback == 1);
                        // A null link yields the close listener, which tracks the close,
                        // dismisses, and reports the close action when callback is 1.
                        DialogInterface.OnClickListener closeListener = createDialogClickListener(null, pop_payload.id, pop_payload.callback == 1);
                        // isCloseable reads a "closeable" flag from content; see there for the
                        // defaults.
                        boolean closeable = isCloseable(entity);
                        Dialog dialog = showImageDialog(BaseYMTApp.getApp().getCurrentActivity(), closeable, pop_payload.content_url, imgListener, closeListener);
                        // Cancelable is set on the dialog returned by showImageDialog, after it
                        // has been asked to show.
                        dialog.setCancelable(pop_payload.cancelable);
                        dialogWeakReference = new WeakReference<>(dialog);
                    }
                    break;
                case SHOW_TYPE_DIALOG_204:
                    showDialog204(entity);
                    break;
                case SHOW_TYPE_DIALOG_205:
                    showDialog205(entity);
                    break;
                case SHOW_TYPE_DIALOG_206:
                    showDialog206(entity);
                    break;
                case SHOW_TYPE_DIALOG_207:
                    showDialog207(entity);
                    break;
                case SHOW_TYPE_DIALOG_208:
                    showBottomDrawerPop(entity);
                    break;
                case SHOW_TYPE_DIALOG_209:
                    showNotifyPop(entity);
                    break;
                case SHOW_TYPE_DIALOG_210:
                    showDialog210(entity);
                    break;
                case SHOW_TYPE_DIALOG_211:
                    showPopup7(entity);
                    break;
                case SHOW_TYPE_BUY_HINT:
                    // No dialog here; screens listening for SHOW_BUY_HINT decide what to display,
                    // and PAGE_FROM tells them which activity was in front.
                    Intent intent = new YMTIntent(SHOW_BUY_HINT);
                    intent.putExtra(PAGE_FROM, BaseYMTApp.getApp().getCurrentActivity().getClass().getSimpleName());
                    LocalBroadcastManager.getInstance(BaseYMTApp.getApp().getCurrentActivity()).sendBroadcast(intent);
                    break;
                case SHOW_TYPE_BID_DIALOG:
                    // The title carries the numeric id for the bid dialog; a non-numeric title
                    // throws and is logged by the outer catch.
                    int quotedId = Integer.parseInt(pop_payload.title);
                    BidPushManager.getInstance().showBidDialog(BaseYMTApp.getApp().getCurrentActivity(), quotedId, pop_payload.sub_title);
                    break;
                case SHOW_TYPE_COMMON_UI:
                    // sub_title carries the notice duration as a number; the title is the notice
                    // text.
                    int timeDuration = Integer.parseInt(pop_payload.sub_title);
                    BaseYMTApp.getApp().getCommonUIManager().showNotice(pop_payload.title, timeDuration);
                    break;
                case SHOW_TYPE_COMPLAIN:
                    // title and sub_title carry two numbers passed as order id and type, content
                    // carries the string passed as the last argument; null content shows nothing.
                    int orderTitleId = Integer.parseInt(pop_payload.title);
                    int complianId = Integer.parseInt(pop_payload.sub_title);
                    String reason = (String) pop_payload.content;
                    if (reason != null) {
                        Dialog dialog = showComplainDialog(BaseYMTApp.getApp().getCurrentActivity(), orderTitleId, complianId, reason);
                        dialogWeakReference = new WeakReference<>(dialog);
                    }
                    break;
                case SHOW_TYPE_ORDER:
                    // The returned dialog is not stored, so dialogWeakReference keeps whatever it
                    // held before.
                    showOrderDialog(BaseYMTApp.getApp().getCurrentActivity(), pop_payload.content_url, pop_payload.title, pop_payload.sub_title, (String) pop_payload.content, pop_payload.links);
                    break;
                case POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_ONLY:
                case POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_STAR:
                case POPUP_SPECIFIC_TYPE_PHONE_EVALUATION_PUSH_TAG_STAR_COMMENT:
                case POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH:
                    // Content is serialized back to a JSON string for the evaluation manager,
                    // which also receives the show type to tell the four types apart.
                    if (pop_payload.content != null) {
                        TradingEvaluationManager.getInstance().showEvaluateDialogOnCurrentPage(JsonHelper.toJson(pop_payload.content), null, null, showType);
                    }
                    break;

                case POPUP_SPECIFIC_TYPE_BUYER_VERIFY:
                    // The show event is tracked before the guard below, so it is recorded even
                    // when the dialog is skipped.
                    StatServiceUtil.trackEvent("quality_match_buyer_entry", "function", "show");
                    // Skips while any tracked dialog is still on screen, so this entry dialog
                    // never stacks on another popup.
                    if (dialogWeakReference != null && dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
                        break;
                    }
                    Activity activity = BaseYMTApp.getApp().getCurrentActivity();
                    Dialog dialog = new QualityMatchBuyerEntryDialog(activity, pop_payload);
                    dialog.show();
                    dialogWeakReference = new WeakReference<Dialog>(dialog);
                    break;
                case POPUP_SPECIFIC_TYPE_MARKET_BUY_SKU:
                    // Same stacking guard as 409. The popup object is created and stored even when
                    // content is null, in which case show is never called.
                    if (dialogWeakReference != null && dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
                        break;
                    }
                    activity = BaseYMTApp.getApp().getCurrentActivity();
                    MarketBuyPopUp popUp = new MarketBuyPopUp(activity);
                    if (pop_payload.content != null) {
                        // Content is re-serialized and read as JSON; optString turns missing
                        // business_type or payload keys into empty strings.
                        org.json.JSONObject jsonObject = new JSONObject(JsonHelper.toJson(pop_payload.content));
                        String businessType = jsonObject.optString("business_type");
                        String commodityId = jsonObject.optString("payload");
                        popUp.show(businessType, commodityId);
                    }
                    dialogWeakReference = new WeakReference<Dialog>(popUp);
                    break;
                case POPUP_SPECIFIC_TYPE_SHARE_FRIEND_CIRCLE:
                    activity = BaseYMTApp.getApp().getCurrentActivity();
                    dialog = new PopupWebViewShareDialog(activity, entity);
                    dialog.show();
                    dialogWeakReference = new WeakReference<>(dialog);
                    break;
                case POPUP_SPECIFIC_TYPE_CALL_TOAST:
                    String targetUrl = "";
                    if (pop_payload.links != null && pop_payload.links.size() > 0) {
                        targetUrl = pop_payload.links.get(0).target_url;
                    }

                    final String finalTargetUrl = targetUrl;//可能为""

                    PopupViewFloatCallWindow.ICommonPopupFloatWindowCountDown listener1 = new PopupViewFloatCallWindow.ICommonPopupFloatWindowCountDown() {
                        @Override
                        public void onFinish() {
                            PluginWorkHelper.jump(finalTargetUrl);
                        }
                    };
                    // showFloatCallWindow returns null when content is missing or cannot be
                    // parsed, and the old reference is then left in place.
                    dialog = showFloatCallWindow(BaseYMTApp.getApp().getCurrentActivity(), pop_payload.content, listener1);
                    if (dialog != null) {
                        dialogWeakReference = new WeakReference<>(dialog);
                    }
                    break;
                case POPUP_MULTI_SUPPLY_PUBLISH:
                    showMultiPublishPop(entity);
                    break;
                case POPUP_COMMON_TYPE_POPUP_6_1:
                    showPopup61Entity(entity);
                    break;
                default:
                    break;
            }

            // Attaches a listener that clears the reference when the dialog closes; it is only
            // attached if the dialog is showing at this moment. Setting it replaces any dismiss
            // listener set on that dialog earlier, and when a case stored nothing new, it lands on
            // the previously tracked dialog if that one is still showing.
            if (dialogWeakReference != null && dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
                dialogWeakReference.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogWeakReference = null;
                    }
                });
            }
        } catch (Exception ex) {
            // Clearing the reference after a failure keeps a half-built dialog from blocking later
            // 409, 410 or advert popups.
            LocalLog.log(ex);
            ex.printStackTrace();
            dialogWeakReference = null;
        }
    }

    /**
     * Type 414 needs a non-empty title and sub_title and a non-null links list, otherwise it only
     * logs. The dialog is not stored in dialogWeakReference.
     */
    private void showMultiPublishPop(CommonPopupEntity entity) {
        CommonPopupEntity.PopPayloadEntity popPayloadEntity = entity.pop_payload;
        if(null == popPayloadEntity
                || TextUtils.isEmpty(popPayloadEntity.title)
                || TextUtils.isEmpty(popPayloadEntity.sub_title)
                || popPayloadEntity.links == null){
            LogUtil.logValues("showMultiPublishPop", "data check fail");
            return;
        }

        PopupMultiPublishDialog dialog = new PopupMultiPublishDialog(BaseYMTApp.getApp().getCurrentActivity(),
                popPayloadEntity.title,
                popPayloadEntity.sub_title,
                popPayloadEntity.links );
        dialog.show();
    }


    /**
     * Type 209 needs a non-empty title, sub_title and links list. The button label is the first
     * link's text, or "" when that text is empty; a click opens the first link's target when set
     * and reports a jump with the button text when callback is 1.
     */
    private void showNotifyPop(CommonPopupEntity entity) {
        final CommonPopupEntity.PopPayloadEntity payloadEntity = entity.pop_payload;
        if (null == payloadEntity
                || TextUtils.isEmpty(payloadEntity.title)
                || TextUtils.isEmpty(payloadEntity.sub_title)
                || ListUtil.isEmpty(payloadEntity.links)) {
            LogUtil.logValues("showNotifyPop", "data check fail");
            return;
        }

        String okBtnText = "";
        if (payloadEntity.links != null && payloadEntity.links.size() >= 1) {
            CommonPopupEntity.PopPayloadLinkEntity okBtn = payloadEntity.links.get(0);
            if (okBtn != null && !TextUtils.isEmpty(okBtn.text)) {
                okBtnText = okBtn.text;
            }
        }

        YMTDialogUtil.showDialog_209(BaseYMTApp.getApp().getCurrentActivity(), payloadEntity.title, payloadEntity.sub_title,
                okBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonPopupEntity.PopPayloadLinkEntity okBtn = payloadEntity.links.get(0);
                        if (okBtn != null && !TextUtils.isEmpty(okBtn.target_url)) {
                            PluginWorkHelper.jump(okBtn.target_url);
                        }
                        if (okBtn != null && payloadEntity.callback == 1) {
                            sendPopupCallback(payloadEntity.id, JUMP_ACTION, okBtn.text);
                        }
                    }
                });
    }

    /**
     * Same checks as showNotifyPop except that an empty links list passes; builds a PopupNotify
     * from title, sub_title and links and shows it at once.
     */
    @Deprecated
    private void showPopupNotify(CommonPopupEntity entity) {
        CommonPopupEntity.PopPayloadEntity payloadEntity = entity.pop_payload;
        if (null == payloadEntity
                || TextUtils.isEmpty(payloadEntity.title)
                || TextUtils.isEmpty(payloadEntity.sub_title)
                || payloadEntity.links == null) {
            LogUtil.logValues("showNotifyPop", "data check fail");
            return;
        }

        new PopupNotify(BaseYMTApp.getApp().getCurrentActivity(), payloadEntity.title, payloadEntity.sub_title, payloadEntity.links).show();
    }

    /**
     * 判断是否还可以弹出；没有配置次数限制时总是可以弹出
     */
    synchronized boolean checkPopUpLimit(CommonPopupEntity.PopPayloadEntity popPayload) {
        // A missing id, or a non-positive count or duration, means no limit: the popup is allowed
        // and nothing is recorded.
        if (TextUtils.isEmpty(popPayload.id) || popPayload.count <= 0 || popPayload.duration <= 0) {
            return true;
        }

        if (popPayload != null) {
            int popCount = CommonPopUpLimitPrefrences.getInstance().getCount(popPayload.id);
            long lastPopTime = CommonPopUpLimitPrefrences.getInstance().getLastPopUpTime(popPayload.id);
            // duration is in milliseconds. interval_days is 1 for any duration up to one day,
            // otherwise the whole number of days: 3600000 gives 1, 90000000 (25 h) gives 1,
            // 259200000 gives 3.
            long interval = popPayload.duration;
            // 86400000毫秒为一天
            int interval_days = interval <= 86400000L ? 1 : (int) (interval / 86400000L);
            // Allowed only while the stored count is below the configured count, and either more
            // than duration ms have passed since the last showing or TimeUtil.checkNaturalDay
            // accepts the last time for interval_days. Example: count 2 with a stored count of 2
            // is refused whatever the time.
            if (popCount < popPayload.count && (System.currentTimeMillis() - lastPopTime > interval || TimeUtil.checkNaturalDay(lastPopTime, interval_days))) {
                // The showing is recorded here, before anything is displayed; the synchronized
                // modifier keeps this read-check-record sequence from interleaving across filter
                // calls on computation threads.
                CommonPopUpLimitPrefrences.getInstance().doPopUp(popPayload.id);
                return true;
            }
        }
        return false;
    }


    /**
     * 两个按钮
     */
    private void showPopup5(CommonPopupEntity entity) {
        // Builds CommonPopupView.Popup_5 from the image URL, title, sub_title and up to two links.
        // The first link is required and used without a null check; the second is optional and
        // leaves its text and listener null when absent.
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.size() > 1 ? entity.pop_payload.links.get(1) : null;
        CommonPopupView.Popup_5.show(activity, entity.pop_payload.content_url, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0.text, createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.cancelable);
    }

    /**
     * Type 207: the first link is required, get(0) on an empty list throws into showPopupByType's
     * catch. Whether a second link exists is passed as a flag along with its listener, and
     * content_url goes last.
     */
    private void showDialog207(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.size() > 1 ? entity.pop_payload.links.get(1) : null;
        YMTDialogUtil.showDialog_207(activity, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0 == null ? null : linkEntity0.text,
                linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? false : true,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id),
                entity.pop_payload.content_url);
    }

    /**
     * Type 211: same shape as showPopup5 but shown through CommonPopupView.Popup_7.
     */
    private void showPopup7(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.size() > 1 ? entity.pop_payload.links.get(1) : null;
        CommonPopupView.Popup_7.show(activity, entity.pop_payload.content_url, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0.text, createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.cancelable);
    }

    /**
     * Type 210 needs at least two links; both labels and listeners are passed with the title and
     * content_url, and there is no sub_title.
     */
    private void showDialog210(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null || entity.pop_payload.links.size() <= 1) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);

        YMTDialogUtil.showDialog_210(activity, entity.pop_payload.title,
                linkEntity0 == null ? null : linkEntity0.text,
                linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.content_url);
    }

    /**
     * Public variant of showPopup5 using CommonPopupView.Popup_5_1; it is not reached from
     * showPopupByType, so callers must be on the main thread and supply at least one link.
     */
    public void doShowPopup5_1(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.size() > 1 ? entity.pop_payload.links.get(1) : null;
        CommonPopupView.Popup_5_1.show(activity, entity.pop_payload.content_url, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0.text, createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.cancelable);
    }

    /**
     * Type 208: the whole entity goes to BottomDrawerPopUp with a listener for the first link and,
     * when a second link exists, one for it.
     */
    private void showBottomDrawerPop(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.size() > 1 ? entity.pop_payload.links.get(1) : null;

        View.OnClickListener clickListener0 = createViewClickListener(activity, linkEntity0, entity.pop_payload.id);
        View.OnClickListener clickListener1 = linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id);

        new BottomDrawerPopUp(activity).setPopEntity(entity, clickListener0, clickListener1).show();
    }

    /**
     * Returns true when there is no content or it does not parse as JSON. Once parsed, optBoolean
     * yields false for a missing key, so content "{}" gives false while plain non-JSON text gives
     * true.
     */
    private boolean isCloseable(CommonPopupEntity entity) {
        boolean closeable = true;
        if (entity.pop_payload == null || entity.pop_payload.content == null) {
            return closeable;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(entity.pop_payload.content.toString());
            if (entity.pop_payload.content != null) {
                closeable = jsonObject.optBoolean("closeable");
            }
        } catch (JSONException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

        return closeable;
    }

    /**
     * Creates, shows and returns an order dialog; cancel and links may be null.
     */
    public Dialog showOrderDialog(Context context, String url, String price, String subTitle, @Nullable
            String cancel, @Nullable ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links) {
        OrderPopUpDialog dialog = new OrderPopUpDialog(context, url, price, subTitle, cancel, links);
        dialog.show();
        return dialog;
    }

    @Deprecated
    private void showLegacyPopup1(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        showPopup_1(activity, entity.pop_payload.title, linkEntity0.text, createViewClickListener(activity, linkEntity0, entity.pop_payload.id), entity.pop_payload.cancelable);
    }

    /**
     * Type 204: title plus the first link's label and listener; an empty links list throws on
     * get(0) and is caught by the caller.
     */
    private void showDialog204(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links == null ? null : entity.pop_payload.links.get(0);
        YMTDialogUtil.showDialog_204(activity, entity.pop_payload.title, linkEntity0 == null ? null : linkEntity0.text, linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id));
    }

    @Deprecated
    private void showLegacyPopup2(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);

        showPopup_2(activity, entity.pop_payload.title, entity.pop_payload.sub_title, linkEntity0.text,
                createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1.text,
                createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.cancelable);
    }


    /**
     * Type 205 needs at least two links, passed in list order after the title and sub_title.
     */
    private void showDialog205(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null || entity.pop_payload.links.size() <= 1) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);
        YMTDialogUtil.showDialog_205(activity, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0 == null ? null : linkEntity0.text,
                linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id));
    }

    /**
     * Maps a link's action to a View click listener: 0 tracks, 1 finishes the activity current at
     * click time and tracks, 2 opens target_url and tracks, 3 tracks, opens target_url and
     * finishes the activity passed in. Any other action returns null, leaving the button with no
     * handler. Unlike createDialogClickListener these listeners neither dismiss the popup nor call
     * back the server, and linkEntity must be non-null.
     */
    @Nullable
    View.OnClickListener createViewClickListener(final Activity activity, final CommonPopupEntity.PopPayloadLinkEntity linkEntity, @Nullable final String popId) {
        View.OnClickListener mClickListener = null;
        switch (linkEntity.action) {
            case ACTION_STAT:
                mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click records the link text and the popup id, the id under the
                        // "supply_id" key.
                        StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                    }
                };
                break;
            case ACTION_FINISH:
                mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseYMTApp.getApp().getCurrentActivity().finish();
                        StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                    }
                };
                break;
            case ACTION_JUMP:
                mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PluginWorkHelper.jump(linkEntity.target_url);
                        StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                    }
                };
                break;
            case 3: // 跳转后关闭当前页面
                mClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                        PluginWorkHelper.jump(linkEntity.target_url);
                        activity.finish();
                    }
                };
                break;
            default:
                break;
        }

        return mClickListener;
    }

    @Deprecated
    private void showLegacyPopup3(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);

        showPopup_3(activity, entity.pop_payload.title, entity.pop_payload.sub_title, linkEntity0.text,
                createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1.text,
                createViewClickListener(activity, linkEntity1, entity.pop_payload.id), entity.pop_payload.cancelable);
    }

    /**
     * Type 206 needs at least two links and passes them in reverse: the second link fills the
     * first label and listener slot, the first link the second.
     */
    private void showDialog206(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null || entity.pop_payload.links.size() <= 1) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);
        YMTDialogUtil.showDialog_206(activity, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id),
                linkEntity0 == null ? null : linkEntity0.text,
                linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id));
    }

    /**
     * Type 601 needs at least two links; showPopup_6_1 turns null labels into empty strings.
     */
    private void showPopup61Entity(CommonPopupEntity entity) {
        if (entity == null || entity.pop_payload == null || entity.pop_payload.links == null || entity.pop_payload.links.size() <= 1) {
            return;
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        CommonPopupEntity.PopPayloadLinkEntity linkEntity0 = entity.pop_payload.links.get(0);
        CommonPopupEntity.PopPayloadLinkEntity linkEntity1 = entity.pop_payload.links.get(1);
        showPopup_6_1(activity, entity.pop_payload.title, entity.pop_payload.sub_title,
                linkEntity0 == null ? null : linkEntity0.text,
                linkEntity0 == null ? null : createViewClickListener(activity, linkEntity0, entity.pop_payload.id),
                linkEntity1 == null ? null : linkEntity1.text,
                linkEntity1 == null ? null : createViewClickListener(activity, linkEntity1, entity.pop_payload.id),
                entity.pop_payload.cancelable);
    }


    /**
     * After showing, clears FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE so the dialog window can
     * take focus and the input method, and asks for the soft keyboard to be visible.
     */
    public Dialog showComplainDialog(Context context, int orderId, int type, String price) {
        ComplainDialog dialog = new ComplainDialog(context, orderId, type, price);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    /**
     * @param needCallback 是否需要回调后台
     */
    @Nullable
    static DialogInterface.OnClickListener createDialogClickListener(@Nullable final CommonPopupEntity.PopPayloadLinkEntity linkEntity,
                                                                             @Nullable final String popId, final boolean needCallback) {
        // Static factory used by the 200-203 cases. needCallback is true when the payload's
        // callback field is 1. The activity current at creation time is captured for action 3,
        // while action 1 looks up the current activity again at click time. Unknown actions return
        // null.
        DialogInterface.OnClickListener mClickListener = null;

        final Activity currentActivity = BaseYMTApp.getApp().getCurrentActivity();
        // A null link becomes a close button: it tracks "close_media_video", dismisses, and with
        // needCallback reports the close action using that same string as the remark.
        if (linkEntity == null) { // 没有链接时作为关闭按钮
            mClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatServiceUtil.track(new String[]{"pop_up", "function", "close_media_video", "supply_id", popId});
                    dialog.dismiss();
                    if (needCallback) {
                        sendPopupCallback(popId, CLOSE_ACTION, "close_media_video");
                    }
                }
            };
            return mClickListener;
        }
        switch (linkEntity.action) {
            case ACTION_STAT:
                mClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tracking is skipped for an empty label, but the callback still runs with
                        // that label as the remark.
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.text)) {
                            StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                        }
                        dialogInterface.dismiss();
                        if (linkEntity != null && needCallback) {
                            sendPopupCallback(popId, JUMP_ACTION, linkEntity.text);
                        }
                    }
                };
                break;
            case ACTION_FINISH:
                mClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Finishes the activity in front at click time, which may differ from the
                        // one that showed the dialog, then dismisses.
                        BaseYMTApp.getApp().getCurrentActivity().finish();
                        dialogInterface.dismiss();
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.text)) {
                            StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                        }
                        if (linkEntity != null && needCallback) {
                            sendPopupCallback(popId, JUMP_ACTION, linkEntity.text);
                        }
                    }
                };
                break;
            case ACTION_JUMP:
                mClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty target_url skips the jump but still dismisses, tracks and calls
                        // back.
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.target_url)) {
                            PluginWorkHelper.jump(linkEntity.target_url);
                        }
                        dialogInterface.dismiss();
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.text)) {
                            StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                        }
                        if (linkEntity != null && needCallback) {
                            sendPopupCallback(popId, JUMP_ACTION, linkEntity.text);
                        }
                    }
                };
                break;
            case 3: // 跳转后关闭当前页面
                // Tracks, opens the target, then finishes the activity captured when the listener
                // was built, if there was one; there is no explicit dismiss call in this branch.
                mClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.text)) {
                            StatServiceUtil.track(new String[]{"pop_up", "function", linkEntity.text, "supply_id", popId});
                        }
                        if (linkEntity != null && !TextUtils.isEmpty(linkEntity.target_url)) {
                            PluginWorkHelper.jump(linkEntity.target_url);
                        }
                        if (currentActivity != null) {
                            currentActivity.finish();
                        }
                        if (linkEntity != null && needCallback) {
                            sendPopupCallback(popId, JUMP_ACTION, linkEntity.text);
                        }
                    }
                };
                break;
            default:
                break;
        }

        return mClickListener;
    }

    /**
     * Reports a popup action to the server: the popup id, the action type (close or jump) and a
     * remark such as the button text. An empty id sends nothing, and the response is ignored.
     */
    private static void sendPopupCallback(@Nullable String popupId, String type, String remark) {
        if (TextUtils.isEmpty(popupId)) {
            return;
        }
        RequestCallbackApi.RequestCallbackRequest request = new RequestCallbackApi.RequestCallbackRequest(popupId, type, remark);
        API.fetch(request, new APICallback<RequestCallbackApi.RequestCallbackResponse>() {
            @Override
            public void completedResponse(IAPIRequest apiRequest, RequestCallbackApi.RequestCallbackResponse response) {
            }
        }, "");
    }

    /**
     * Shows the dialog before setting both buttons, then returns it so the caller can manage it;
     * it is not tracked in dialogWeakReference.
     */
    public PopupViewConfirmDialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                                    String leftButtonText, @Nullable DialogInterface.OnClickListener leftButtonListener,
                                                    String rightButtonText, @Nullable DialogInterface.OnClickListener rightButtonListener) {
        PopupViewConfirmDialog dialog = new PopupViewConfirmDialog(context, title, message, cancelable);
        dialog.show();
        dialog.setLeftButton(leftButtonText, leftButtonListener);
        dialog.setRightButton(rightButtonText, rightButtonListener);
        return dialog;
    }

    /**
     * 新用户确认弹窗
     */
    public PopupViewNewUserConfirmDialog showNewUserConfirmDialog(Context context, String message,
                                                                  String leftButtonText, DialogInterface.OnClickListener leftButtonListener,
                                                                  String rightButtonText, DialogInterface.OnClickListener rightButtonListener) {
        // Same show-then-set-buttons order as showConfirmDialog, for the new-user variant without
        // a title.
        PopupViewNewUserConfirmDialog dialog = new PopupViewNewUserConfirmDialog(context, message);
        dialog.show();
        dialog.setLeftButton(leftButtonText, leftButtonListener);
        dialog.setRightButton(rightButtonText, rightButtonListener);
        return dialog;
    }


    public PopupViewLinkDialog showLinkDialog(Context context, String title, String message, String content,
                                              @Nullable DialogInterface.OnClickListener listener, String buttonText,
                                              @Nullable DialogInterface.OnClickListener listener1) {
        // Shows the link dialog before attaching the two listeners; buttonText is fixed at
        // construction.
        PopupViewLinkDialog dialog = new PopupViewLinkDialog(context, title, message, content, buttonText);
        dialog.show();
        dialog.setListener(listener, listener1);
        return dialog;
    }


    /**
     * Builds the float window with its auto-dismiss seconds and starts it with the countdown
     * listener, which case 100 uses to open the first link.
     */
    public PopupViewFloatWindow showFloatWindowAutoDismiss(Context context, String title, String message, int autoDismissSeconds,
                                                           PopupViewFloatWindow.ICommonPopupFloatWindowCountDown listener) {
        PopupViewFloatWindow dialog = new PopupViewFloatWindow(context, title, message, autoDismissSeconds);
        dialog.show(listener);
        return dialog;
    }

    @Nullable
    private Dialog showFloatCallWindow(Context context, @Nullable Object extraData, PopupViewFloatCallWindow.ICommonPopupFloatWindowCountDown listener) {

        // Content is required; without it no window is built and null is returned.
        if (extraData == null) {
            return null;
        }
        PopupViewFloatCallWindow dialog = null;
        try {
            // Content is re-serialized and read as JSON. arg_duration and arg_type must be numeric
            // strings: a missing key gives "" and Integer.valueOf throws, which the catch logs
            // before returning null.
            JSONObject content = new JSONObject(JsonHelper.toJson(extraData));
            int duration = Integer.valueOf(content.optString("arg_duration"));
            int type = Integer.valueOf(content.optString("arg_type"));//模版类型
            String avatar = content.optString("arg_avatar");//头像
            String userTxt = content.optString("arg_user_txt");//user txt
            String phoneTxt = content.optString("arg_phone_txt");
            String tips = content.optString("arg_tips");

            dialog = new PopupViewFloatCallWindow(context, type, avatar, userTxt, phoneTxt, tips, duration);
            dialog.show(listener);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return dialog;
    }


    public PopupViewImage showImageDialog(Context context, boolean closeable, String url, @Nullable DialogInterface.OnClickListener clickListener, @Nullable DialogInterface.OnClickListener closeClickListener) {
        // Touching outside never cancels the image dialog, and showWhenLoaded is used in place of
        // show.
        PopupViewImage dialog = new PopupViewImage(context, closeable, url, clickListener, closeClickListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWhenLoaded();
        return dialog;
    }

    /**
     * Each quick-buy overload builds a fresh MarketBuyPopUp, calls the matching show overload and
     * returns it without touching dialogWeakReference.
     */
    public MarketBuyPopUp showMarketQuickBuy(Context context, String skuIds, MarketBuyPopUp.MarketBuyResultListener listener) {
        MarketBuyPopUp marketBuyPopUp = new MarketBuyPopUp(context);
        marketBuyPopUp.show(skuIds, listener);
        return marketBuyPopUp;
    }

    public MarketBuyPopUp showMarketQuickBuy(Context context, String skuIds, MarketBuyPopUp.MarketBuyResultListener listener, int intentionId, String tradeDirection, long bidExpire) {
        MarketBuyPopUp marketBuyPopUp = new MarketBuyPopUp(context);
        marketBuyPopUp.show(skuIds, listener, intentionId, tradeDirection, bidExpire);
        return marketBuyPopUp;
    }

    public MarketBuyPopUp showMarketQuickBuy(Context context, String title, String skuIds, MarketBuyPopUp.MarketBuyResultListener listener) {
        MarketBuyPopUp marketBuyPopUp = new MarketBuyPopUp(context);
        marketBuyPopUp.show(title, skuIds, listener);
        return marketBuyPopUp;
    }

    public CommonPopupView showPopup_1(Activity activity, String title, String text, @Nullable View.OnClickListener clickListener, boolean cancelable) {
        // Thin wrappers over CommonPopupView's static show methods that return the created popup
        // view.
        return CommonPopupView.Popup_1.show(activity, title, text, clickListener, cancelable);

    }

    public CommonPopupView showPopup_1(Activity activity, String title, String text, View.OnClickListener clickListener) {
        return CommonPopupView.Popup_1.show(activity, title, text, clickListener);

    }

    public CommonPopupView showPopup_1_2(Activity activity, String title, String sub_title, String text, View.OnClickListener clickListener) {
        return CommonPopupView.Popup_1_2.show(activity, title, sub_title, text, clickListener);

    }

    public CommonPopupView showPopup_2(Activity activity, String title, String content, String text1, @Nullable View.OnClickListener clickListener1, String text2, @Nullable View.OnClickListener clickListener2, boolean cancelable) {
        return CommonPopupView.Popup_2.show(activity, title, content, text1, clickListener1, text2, clickListener2, cancelable);
    }


    public CommonPopupView showPopup_3(Activity activity, String title, String imageUrl, String text1, @Nullable View.OnClickListener clickListener1, String text2, @Nullable View.OnClickListener clickListener2, boolean cancelable) {
        return CommonPopupView.Popup_3.show(activity, title, imageUrl, text1, clickListener1, text2, clickListener2, cancelable);
    }

    public CommonPopupView showPopup_6_1(Activity activity, String title, String subTitle, @Nullable String entranceText, @Nullable View.OnClickListener entranceListener, @Nullable String confirmText, @Nullable View.OnClickListener confirmClickListener, boolean cancelable) {
        // Null labels become empty strings before reaching Popup_6_1; listeners are passed through
        // as they are.
        return CommonPopupView.Popup_6_1.show(activity, title, subTitle, null == entranceText ? "" : entranceText, entranceListener
                , null == confirmText ? "" : confirmText, confirmClickListener, cancelable);
    }

    public void refreshPopTime(String key) {
        // Stores the current time under the given key; showAdvertPop calls it with the position
        // tag.
        YmtPluginPrefrences.getInstance().save(key, System.currentTimeMillis());
    }

    public long getLastPopTime(String key) {
        // Returns 0 when nothing is stored, so the first request for a tag always passes the
        // 15-minute check.
        return YmtPluginPrefrences.getInstance().getLong(key, 0L);
    }

    /**
     * 请求广告弹窗
     */
    public void requestAdvertPop(final String positionTag, final Activity activity) {
        // Example: last advert for a tag at time T, new request at T + 10 min gives 600000 <
        // 900000 and returns; at T + 16 min it proceeds.
        if (System.currentTimeMillis() - getLastPopTime(positionTag) < ADVERT_DURATION) {
            LogUtil.info("pop_advert", "15min return");
            return;
        }
        // Holding the activity weakly lets it be collected while the ad request is pending; the
        // result is dropped if it is gone.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        int posId = AdvertDataManager.fetchAdPosId(positionTag);
        // A non-positive position id means no slot is configured and nothing is requested. Only
        // the first returned material is shown.
        if (posId > 0) {
            AdvertDataManager.getOperationAds(posId)
                    .subscribe(new Action1<List<AdMateriel>>() {
                        @Override
                        public void call(List<AdMateriel> adMateriels) {
                            if (activityWeakReference != null && activityWeakReference.get() != null && !ListUtil.isEmpty(adMateriels)) {
                                showAdvertPop(activityWeakReference.get(), adMateriels.get(0), positionTag);
                            }
                        }
                    });
        }
    }

    /**
     * 展示广告弹窗
     */
    void showAdvertPop(final Activity activity, AdMateriel adMateriel, String positionTag) {
        // Skips while a tracked popup is showing, so adverts never stack on another dialog; this
        // happens before the timestamp refresh, so a skipped advert does not restart the 15-minute
        // throttle.
        if (dialogWeakReference != null && dialogWeakReference.get() != null && dialogWeakReference.get().isShowing()) {
            return;
        }
        if (adMateriel == null) {
            return;
        }

        refreshPopTime(positionTag);
        // Records the impression once per material object; isTracked is set at the end, so showing
        // the same object again does not record it twice.
        if (!adMateriel.isTracked) {
            AdvertTrackUtil.getInstance().addTrackDataDb(adMateriel.getAd_id(), 1, adMateriel.attr, 0L);
        }
        final PopupViewAdvert dialog = new PopupViewAdvert(activity, adMateriel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWhenLoaded();
        // This dismiss listener clears the shared reference when the advert closes, which lets
        // later popups through the showing checks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogWeakReference = null;
            }
        });
        dialogWeakReference = new WeakReference<>(dialog);
        adMateriel.isTracked = true;
    }
}
