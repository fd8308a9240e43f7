/*
 * Singleton that starts a tracked call to another customer. Callers enter through call400,
 * call400WithPermissionCheck, or a bus Intent handled by onEvent. The call400 paths stop early for
 * a logged-out user or the user's own id, and the permission-check path can also stop early.
 * Otherwise notifyServer records the target and shows a progress dialog. It then requests call
 * info, and showTransferPopup turns a successful response into a confirm dialog or a
 * self-dismissing float window that dials the returned number. relatedId, toCustomerId and the
 * dialing and incoming numbers are plain fields on the one shared instance, so the last writer
 * wins.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.StagManager;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.interfaces.ICallTransferManager;
import com.cyrotec.app.plugin.common.util.CallUtil;
import com.cyrotec.app.plugin.common.util.ContactsUtil;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.PopupViewFloatWindow;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;

import java.util.ArrayList;

public class CallTransferManager implements ICallTransferManager {
    /**
     * These source values are the "select" value for StatServiceUtil.track and the source in
     * CallInfoRequest.
     */
    public static final String CALL_SOURCE_SUPPLY_DETAIL = "supply_detail";
    public static final String CALL_SOURCE_PURCHASE_DETAIL = "purchase_detail";
    public static final String CALL_SOURCE_BID_DETAIL = "bid_detail";
    public static final String CALL_SOURCE_PURCHASE_BID = "purchase_bid";
    public static final String CALL_SOURCE_USER_GUIDE = "user_guide";
    public static final String CALL_SOURCE_CHATTING = "chatting";


    /**
     * Request code given to goPermissionGuideForResult when call400WithPermissionCheck opens the
     * contacts guide.
     */
    public static final int REQUEST_CODE_WIRTE_PHONE = 5725;

    /**
     * Countdown value passed to showFloatWindowAutoDismiss for handleType 10; dialing starts when
     * it finishes.
     */
    private static final int AUTO_DISMISS_DURATION = 2;//自动取消倒计时
    /**
     * volatile makes the double-checked locking in getInstance work: other threads cannot see a
     * reference to a half-constructed object.
     */
    private static volatile CallTransferManager instance;

    /**
     * Reads 0 until the first notifyServer, then the target of the most recent attempt.
     */
    public long getToCustomerId() {
        return toCustomerId;
    }

    @Nullable
    public String getRelatedId() {
        return relatedId;
    }

    private long toCustomerId;
    @Nullable
    private String relatedId;

    @Override
    @Nullable
    public String getDialingNumber() {
        return dialingNumber;
    }

    @Override
    @Nullable
    public String getIncomingCallNumber() {
        return incomingCallNumber;
    }

    @Override
    public void setIncomingCallNumber(String incomingCallNumber) {
        this.incomingCallNumber = incomingCallNumber;
    }

    /**
     * Invoked by notifyServer only after a successful response, with the response's id.
     */
    public interface CallKickCallback {
        void kickSucc(long customerId);
    }

    @Nullable
    private String dialingNumber;
    @Nullable
    private String incomingCallNumber;

    /**
     * Registers with RxEvents so onEvent receives tagged Intents. The constructor is private and
     * only getInstance calls it, so this happens once per process.
     */
    private CallTransferManager() {
        RxEvents.getInstance().binding(this);
    }

    public static CallTransferManager getInstance() {
        // The first null check skips locking once created; the second stops two racing threads
        // from both constructing.
        if (instance == null) {
            synchronized (CallTransferManager.class) {
                if (instance == null) {
                    instance = new CallTransferManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void notifyServer(Context context, String source, String relatedId, long toCustomerId) {
        // Empty stag here resolves to StagManager.getCurrentStag() in the full overload; no
        // callback is given.
        notifyServer(context, source, relatedId, toCustomerId, "", null);
    }

    public void notifyServer(Context context, String source, String relatedId, long toCustomerId, String stag) {
        notifyServer(context, source, relatedId, toCustomerId, stag, null);
    }

    /**
     * relatedId and toCustomerId are stored before the request, so the getters report the latest
     * attempt even when the request fails. The progress dialog is dismissed on every received
     * response. The popup and the callback run only on a successful, non-error response. An empty
     * stag falls back to StagManager.getCurrentStag().
     */
    public void notifyServer(final Context context, String source, String relatedId, long toCustomerId, String stag, final CallKickCallback callback) {
        // The customer id is sent as a decimal string, e.g. 123 becomes "123".
        StatServiceUtil.track("ymt_call", "customer_id", toCustomerId + "", "select", source);
        this.relatedId = relatedId;
        this.toCustomerId = toCustomerId;
        // A non-Activity context such as the Application falls back to the app's current Activity
        // for the dialog.
        if (context instanceof Activity) {
            DialogHelper.showProgressDialog((Activity) context);
        } else {
            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        }
        API.fetch(new UserInfoApi.CallInfoRequest(source, relatedId, toCustomerId), new IAPICallback<UserInfoApi.CallInfoResponse>() {
            @Override
            public void completedResponse(IAPIRequest iapiRequest, DataResponse<UserInfoApi.CallInfoResponse> dataResponse) {

            }

            @Override
            public void receivedResponse(IAPIRequest iapiRequest, DataResponse<UserInfoApi.CallInfoResponse> dataResponse) {
                // Runs first so the progress dialog closes on error responses too.
                DialogHelper.dismissDialog();
                // All four checks must pass: non-null response, success flag, non-null data and no
                // status error; otherwise nothing is shown and the callback is skipped.
                if (dataResponse != null && dataResponse.success && dataResponse.responseData != null && !dataResponse.responseData.isStatusError()) {
                    UserInfoApi.CallInfoResponse response = dataResponse.responseData;
                    // The returned phone goes in both as the number to dial and as secondTabText.
                    showTransferPopup(context, response.phone, response.dialog_msg, response.handle_type, response.phone);
                    if (callback != null) {
                        callback.kickSucc(response.id);
                    }
                }
            }
        }, TextUtils.isEmpty(stag) ? StagManager.getCurrentStag() : stag);
    }


    /**
     * @param handleType    1表示弹框，10表示自动消失的浮窗
     */
    final void showTransferPopup(final Context context, final String number, ArrayList<String> msg, int handleType, final String secondTabText) {
        // Title falls back to the number when msg is null or empty. For example, msg ["A","B","C"]
        // gives title "A" and content "B". msg ["A"] gives title "A" and empty content.
        String title = number;
        String content = "";
        if (msg != null && msg.size() > 0) {
            title = msg.get(0);
            if (msg.size() > 1) {
                content = msg.get(1);
            }
        }

        // Case 1 waits for the user to tap "打给对方"; case 10 dials automatically. Any other
        // handleType shows nothing and does not dial.
        switch (handleType) {
            case 1:
                PopupViewManager.getInstance().showConfirmDialog(context, title, content, false, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "打给对方", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CallUtil.call(context, number);
                    }
                });
                break;
            case 10:
                PopupViewManager.getInstance().showFloatWindowAutoDismiss(context, title, content, AUTO_DISMISS_DURATION, new PopupViewFloatWindow.ICommonPopupFloatWindowCountDown() {
                    @Override
                    public void onFinish() {
                        // Dials without any tap once the countdown ends.
                        CallUtil.call(context, number);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void setDialingNumber(String number) {
        this.dialingNumber = number;
    }

    /**
     * The tag must match the string the event binder subscribes with, or intents never arrive.
     */
    @Receive(tag = "action_callTransferManager")
    public void onEvent(Intent intent) {
        notifyServerFromIntent(intent);
    }

    private void notifyServerFromIntent(Intent intent) {
        String source = intent.getStringExtra("source");
        String relateId = intent.getStringExtra("related_id");
        // Missing extras give a null source or related_id and a customer id of 0.
        long toCustomer = intent.getLongExtra("to_customer_id", 0L);
        // The Intent carries no Context, so the app's current Activity is used.
        notifyServer(BaseYMTApp.getApp().getCurrentActivity(), source, relateId, toCustomer);
    }

    /**
     * 400打电话
     */
    public void call400(Context context, String source, String relatedId, long toCustomerId, String stag, CallKickCallback callback) {

        // If this check fails, the call is dropped after login starts, and the user has to tap
        // again. A stored "seller_call_login_type" of 1 picks the login-for-result flow; any other
        // value goes to PhoneNumberManager.getInstance().requestPhoneNumber("", context).
        if (!PhoneNumberManager.getInstance().isLogin()) {
            if (AppPreferences.getInstance().getSharedPreferences().getInt("seller_call_login_type", 0) == 1) {
                PluginWorkHelper.goLoginForCallForResult();
            } else {
                PhoneNumberManager.getInstance().requestPhoneNumber("", context);
            }
            return;
        }
        // The self-call check only runs for a logged-in user, after the login gate.
        if (isSelfCustomer(toCustomerId)) {
            DialogHelper.showHintDialog(BaseYMTApp.getApp().getCurrentActivity(), "温馨提示", "不能打电话给自己哦~");
            return;
        }

        getInstance().notifyServer(context, source, relatedId, toCustomerId, stag, callback);
    }

    /**
     * 400打电话，需要时先跳转通讯录权限引导
     */
    public void call400WithPermissionCheck(Context context, String source, String relatedId, long toCustomerId, String stag, CallKickCallback callback) {
        // Same login gate as call400: starts login and returns without placing the call.
        if (!PhoneNumberManager.getInstance().isLogin()) {
            if (AppPreferences.getInstance().getSharedPreferences().getInt("seller_call_login_type", 0) == 1) {
                PluginWorkHelper.goLoginForCallForResult();
            } else {
                PhoneNumberManager.getInstance().requestPhoneNumber("", context);
            }
            return;
        }
        if (isSelfCustomer(toCustomerId)) {
            DialogHelper.showHintDialog(BaseYMTApp.getApp().getCurrentActivity(), "温馨提示", "不能打电话给自己哦~");
            return;
        }
        // showAddContactTips is evaluated only when hasRequested is true. When both hold, the
        // guide opens and notifyServer is not called.
        if (ContactsUtil.hasRequested() && ContactsUtil.showAddContactTips()) {
            PluginWorkHelper.goPermissionGuideForResult(REQUEST_CODE_WIRTE_PHONE);
            return;
        }

        getInstance().notifyServer(context, source, relatedId, toCustomerId, stag, callback);
    }

    /**
     * 400打电话
     */
    public void call400(Context context, String source, String relatedId, long toCustomerId, CallKickCallback callback) {
        // Uses an empty stag, which later falls back to the current stag.
        call400(context, source, relatedId, toCustomerId, "", callback);
    }

    /**
     * Same as above but with no callback, so success gives the popup only.
     */
    public void call400(Context context, String source, String relatedId, long toCustomerId) {
        call400(context, source, relatedId, toCustomerId, "", null);
    }

    /**
     * True when toCustomerId equals the id from UserInfoManager.getInstance().getCustomerId().
     */
    private boolean isSelfCustomer(long toCustomerId) {
        long myCustomerId = UserInfoManager.getInstance().getCustomerId();
        return myCustomerId == toCustomerId;
    }
}
