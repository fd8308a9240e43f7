/*
 * Turns a purchase push into a bid popup over the current activity. showBidDialog sends a
 * broadcast carrying a purchase id and a push message id. The receiver built in the constructor
 * catches it, fetches the purchase detail and binds it into a freshly inflated dialog. The
 * dialog's buttons record a stat event and dismiss it, and the bid button also opens the purchase
 * detail and marks the push message read on a background task. The singleton's dialog, last
 * message id and view fields are shared state: registBidPushReceiver must run before any popup can
 * appear, and unregistBidPushReceiver tears everything down.
 */
package com.cyrotec.app.plugin.common.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.manager.YmtTask;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.BidApi;
import com.cyrotec.app.plugin.common.entity.BidPurchaseEntity;
import com.cyrotec.app.plugin.common.util.StringUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.UserTypeViewV5;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.push.manager.NewUnreadNotificationAlertManager;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ImplFactory;
import com.cyrotec.basestyle.R;

/**
 * 公开报价
 */
@SuppressLint("InstanceBigObject")
public class BidPushManager {
    /**
     * Both the filter in registBidPushReceiver and the check in onReceive use this action, so
     * broadcasts with any other action are ignored.
     */
    public static final String INTENT_ACTION_BID_PUSH_RECEIVE = "BID_PUSH_RECEIVE";
    public static final String EXTRA_PURCHASE_ID = "purchase_id";
    public static final String EXTRA_PUSH_MESSAGE_ID = "push_message_id";
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BidPushManager sInstance;
    /**
     * At most one popup is held here: each new push replaces it, the buttons dismiss it, and
     * unregistBidPushReceiver sets it to null.
     */
    @Nullable
    AlertDialog dialog;
    /**
     * Overwritten by every matching broadcast, even one whose purchase id is 0, so markMessageRead
     * always uses the id from the most recent broadcast.
     */
    @Nullable
    String pushMessageId;
    /**
     * Created once in the constructor, so the same object is registered and later unregistered.
     */
    private BroadcastReceiver pushReceiver;
    /**
     * These view fields are reassigned by bindView each time a dialog is built, and cleared in the
     * finally block of unregistBidPushReceiver.
     */
    @Nullable
    private ImageView avatarView;
    @Nullable
    private ImageView cancelIcon;
    @Nullable
    private ImageView temaiIcon;
    @Nullable
    private TextView productNameText;
    @Nullable
    private TextView buyerNameText;
    @Nullable
    private TextView specText;
    @Nullable
    private TextView bidButton;
    @Nullable
    private TextView distanceText;
    @Nullable
    private TextView buyerHistoryText;
    @Nullable
    private TextView purchasingLocText;
    @Nullable
    private TextView userTypeText;
    @Nullable
    private UserTypeViewV5 userTypeView;
    @Nullable
    private Button skipButton;

    private BidPushManager() {
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // A popup is only considered when the action matches and a phone number is
                // present; otherwise the broadcast does nothing.
                if (INTENT_ACTION_BID_PUSH_RECEIVE.equals(action) && PhoneNumberManager.getInstance().hasPhoneNumber()) {

                    // A missing extra reads as 0, which is treated as no purchase, so no request
                    // is made.
                    int purchaseId = intent.getIntExtra(EXTRA_PURCHASE_ID, 0);
                    pushMessageId = intent.getStringExtra(EXTRA_PUSH_MESSAGE_ID);

                    if (purchaseId == 0) {
                        return;
                    }

                    //请求采购单数据
                    API.fetch(new BidApi.BidPurchaseDetailRequest(purchaseId), new APICallback<BidApi.BidPurchaseDetailResponse>() {
                        @Override
                        public void completedResponse(IAPIRequest request, IAPIResponse response) {
                            // The callback receives the generic response type, so it is cast to
                            // the detail response that matches the request sent above.
                            showDialog(request, (BidApi.BidPurchaseDetailResponse) response);
                        }

                        public void showDialog(IAPIRequest request, BidApi.BidPurchaseDetailResponse response) {

                            // An error status returns before anything is inflated, leaving any
                            // popup already on screen untouched.
                            if (response.isStatusError()) {
                                return;
                            }
                            // Inflated without a parent, so the root's XML layout params are not
                            // applied; the window width is set explicitly after show instead.
                            View bidDialogView = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.view_bid_push_dialog, null);
                            // Binding happens before the old dialog is dismissed, so the view
                            // fields already point at the new layout.
                            bindView(bidDialogView, response.result, YmtPluginApp.getInstance());

                            // Dismissing the previous popup ensures a newer push replaces it
                            // instead of stacking a second dialog.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            dialog = new AlertDialog.Builder(BaseYMTApp.getApp().getCurrentActivity()).create();
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Returning false for every other key keeps their default
                                    // handling.
                                    return keyCode == KeyEvent.KEYCODE_BACK;//禁止点击实体返回键时取消弹框
                                }
                            });
                            // Order matters here: the dialog is shown first, then its window is
                            // stretched to full width, then the content is swapped for the bound
                            // view. Any exception is logged, and the stack trace is printed only
                            // in debug builds.
                            try {
                                dialog.show();
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialog.setContentView(bidDialogView);
                            } catch (Exception e) {
                                LocalLog.log(e);
                                if (BaseYMTApp.getApp().isDebug()) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, "");
                }
            }
        };
    }

    /**
     * 绑定数据
     */
    @SuppressLint("StringFormatMatches")
    final void bindView(View dialogView, final BidPurchaseEntity response, Context context) {

        // Each cast must match the widget type used for that id in view_bid_push_dialog.
        avatarView = (ImageView) dialogView.findViewById(R.id.iv_user);
        productNameText = (TextView) dialogView.findViewById(R.id.tv_product);
        buyerNameText = (TextView) dialogView.findViewById(R.id.tv_buyer);
        specText = (TextView) dialogView.findViewById(R.id.tv_spec);
        bidButton = (TextView) dialogView.findViewById(R.id.tv_bid);
        distanceText = (TextView) dialogView.findViewById(R.id.tv_distance);
        skipButton = (Button) dialogView.findViewById(R.id.btn_skip);
        userTypeView = (UserTypeViewV5) dialogView.findViewById(R.id.utv);
        cancelIcon = (ImageView) dialogView.findViewById(R.id.iv_cancle);
        userTypeText = (TextView) dialogView.findViewById(R.id.tv_user_type);
        buyerHistoryText = (TextView) dialogView.findViewById(R.id.tv_buyer_history);
        purchasingLocText = (TextView) dialogView.findViewById(R.id.tv_purchasing_loc);
        temaiIcon = (ImageView) dialogView.findViewById(R.id.iv_temai);

        // The avatar is only requested when a current activity exists; otherwise the image view
        // keeps whatever the layout gives it.
        if (BaseYMTApp.getApp().getCurrentActivity() != null) {
            ImageLoadManager.loadAvatar(BaseYMTApp.getApp().getCurrentActivity(), response.buyer_info.buyer_avatar, avatarView, R.drawable.pop_up_default_avatar, R.drawable.pop_up_default_avatar);
        }
        productNameText.setText(response.purchase_info.popup_product_name);
        buyerNameText.setText(response.buyer_info.buyer_name);

        // The buyer id arrives as a string; if parsing fails it stays 0, and that 0 is what
        // setInfo receives.
        long buyerCustomerId = 0;
        try {
            buyerCustomerId = Long.parseLong(response.buyer_info.buyer_customer_id);
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // Disabled so the user type view is display-only inside the popup.
        userTypeView.setEnabled(false);
        userTypeView.setInfo(response.buyer_info.buyer_type, 1, buyerCustomerId);
        // The argument is built by concatenation: for an amount of 500 and a spec of "A grade" it
        // becomes "500", then the unit text from StringUtil.getUnit, then " A grade".
        specText.setText(YmtPluginApp.getInstance().getString(R.string.bid_purchase_desc_4, response.purchase_info.amount + StringUtil.getUnit(response.purchase_info.amount_unit) + " " + response.purchase_info.purchase_spec));

        // The distance row appears only for a non-empty value, and the formatted string is parsed
        // as HTML.
        if (!TextUtils.isEmpty(response.buyer_info.distance)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(Html.fromHtml(YmtPluginApp.getInstance().getString(R.string.from_u_2, response.buyer_info.distance)));
        } else {
            distanceText.setVisibility(View.GONE);
        }

        // An empty name both blanks the text and hides the view.
        String identityName = UserIdentityCategoryManager.getInstance().getUserIdCategorySubTypeName(response.buyer_info.identity_id);
        if (!TextUtils.isEmpty(identityName)) {
            userTypeText.setText(identityName);
        } else {
            userTypeText.setText("");
            userTypeText.setVisibility(View.GONE);
        }

        // The recent purchase count is inserted into the format string, and the result is parsed
        // as HTML.
        buyerHistoryText.setText(Html.fromHtml(YmtPluginApp.getInstance().getString(R.string.purchase_history_month, response.buyer_info.recent_purchase_count)));
        purchasingLocText.setText(YmtPluginApp.getInstance().getString(R.string.purchasing_loc, response.buyer_info.current_location));
        // The icon depends only on whether special_sale is non-null, not on its contents.
        if (response.purchase_info.special_sale != null) {
            temaiIcon.setVisibility(View.VISIBLE);
        } else {
            temaiIcon.setVisibility(View.GONE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hashCode() here belongs to the anonymous listener, so each button's fast-click
                // check is keyed separately; a click it flags returns before any stat or
                // dismissal.
                if (!XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    LocalLog.log(v);
                } else {
                    return;
                }
                // Appending "" turns the numeric purchase id into the string the stat call takes.
                StatServiceUtil.trackEvent("bid_popup_click", "click", "cancle_button", response.purchase_info.purchase_id + "", "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    LocalLog.log(v);
                } else {
                    return;
                }
                StatServiceUtil.trackEvent("bid_popup_click", "click", "bid_button", response.purchase_info.purchase_id + "", "");
                // Passes the purchase id as a string together with the fixed argument "3".
                PluginWorkHelper.goPurchaseDetail(response.purchase_info.purchase_id + "", "3");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Marking the message read runs on the task executor rather than in the click
                // handler. It reads pushMessageId when the task runs, not when the click happened.
                YMTExecutors.getTaskExecutor().execute((new YmtTask("BidPushManager-setMsgRead") {
                    @Override
                    protected void runTask() {
                        markMessageRead();
                    }
                }));

            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    LocalLog.log(v);
                } else {
                    return;
                }
                // Behaves like the skip button, differing only in the stat label.
                StatServiceUtil.trackEvent("bid_popup_click", "click", "cancle_icon", response.purchase_info.purchase_id + "", "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 标记消息为已读
     */
    final void markMessageRead() {
        // Without a message id there is nothing to mark. The message is marked read before the
        // group's unread count is queried, so the count passed to the alert manager already
        // excludes it.
        if (!TextUtils.isEmpty(pushMessageId)) {
            IPollingMsgDao pollingMsgDaoImpl = ImplFactory.getImpl(IPollingMsgDao.class);
            pollingMsgDaoImpl.setMessageRead(pushMessageId);
            String groupId = pollingMsgDaoImpl.getGroupId(pushMessageId);
            if (!TextUtils.isEmpty(groupId)) {
                int unreadCount = pollingMsgDaoImpl.getUnreadCount(groupId);
                NewUnreadNotificationAlertManager.getInstance().updateUnreadCount(groupId, unreadCount);
            }
        }
    }

    /**
     * 显示弹窗
     */
    public void showBidDialog(Context context, int purchaseId, String pushMessageId) {
        // A null context returns without sending anything. The broadcast only reaches pushReceiver
        // while it is registered.
        if (context == null) {
            return;
        }
        Intent intent = new YMTIntent(INTENT_ACTION_BID_PUSH_RECEIVE);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        intent.putExtra(EXTRA_PUSH_MESSAGE_ID, pushMessageId);
        context.sendBroadcast(intent);
    }

    /**
     * The unsynchronized outer check avoids locking once the instance exists; the inner check
     * stops two threads from both constructing one.
     */
    public static BidPushManager getInstance() {
        if (sInstance == null) {
            synchronized (BidPushManager.class) {
                if (sInstance == null) {
                    sInstance = new BidPushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册广播接收器
     */
    public void registBidPushReceiver(Context context) {
        IntentFilter filter = new IntentFilter(INTENT_ACTION_BID_PUSH_RECEIVE);
        // From API 33 on, registration takes an export flag, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(pushReceiver, filter);
        }
    }

    /**
     * 反注册广播接收器
     */
    public void unregistBidPushReceiver(Context context) {
        // Unregistering comes first. If the receiver was not registered, it throws
        // IllegalArgumentException, which skips the dismiss step, but the finally block still
        // clears all fields.
        try {
            context.unregisterReceiver(pushReceiver);
            if (dialog != null && dialog.isShowing()) {
                // If the dialog's context is not a ContextWrapper, the cast throws, and the
                // general catch logs it.
                ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
                Context baseContext = contextWrapper.getBaseContext();
                // The popup is dismissed only while its activity is neither finishing nor
                // destroyed.
                if (baseContext instanceof Activity) {//activity销毁时的处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                            dialog.dismiss();
                        }
                    } else {//17以下的版本没有判断destory的方法
                        if (!((Activity) baseContext).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            LocalLog.log(e);
            e.printStackTrace();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        } finally {
            // Clearing the dialog and view fields stops the singleton from holding views of a gone
            // activity; the next push rebuilds them. pushMessageId is left as it is.
            dialog = null;
            avatarView = null;
            cancelIcon = null;
            temaiIcon = null;
            productNameText = null;
            buyerNameText = null;
            specText = null;
            bidButton = null;
            distanceText = null;
            buyerHistoryText = null;
            purchasingLocText = null;
            userTypeText = null;
            userTypeView = null;
            skipButton = null;
        }
    }
}
