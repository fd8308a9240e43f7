package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.StagManager;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.util.MainPluginWorkHelper;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.BigPicEntity;
import com.cyrotec.app.plugin.common.entity.MarketingInfo;
import com.cyrotec.app.plugin.common.entity.QuickBuyEntity;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.router.constants.Constants;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 插件中调用主App功能接口
 */

@SuppressWarnings("Duplicates")
@NBSInstrumented
public class PluginWorkHelper {

    /**
     * Shared string keys and URI prefixes. STAG and YMT_ID hold the same text as the stag and
     * ymt_id keys that methods below write as literals, for example the stag intent extra in
     * addInPhoneBook and the ymt_id query key in the four-String showUserCard.
     */
    public static final String YMTPOPUP = "ymtpopup://";
    public static final String STAG = "stag";
    public static final String YMT_ID = "ymt_id";
    public static final String PLUGIN_FACE_OCR = "ymtaction://com.cyrotec.app.mass.face_ocr/";
    public static final String PLUGIN_MARKET = "markFet";

    public static final int OCR_ADVANCE_VERIFY = 0;
    public static final int OCR_RESET_PSW = 1;
    public static final int OCR_DELETE_BANK_CARD = 2;
    public static final int OCR_CHANGE_ACCOUNT = 3;
    public static final int OCR_LIVENESS_CHALLENGE = 4;

    /**
     * Fills source with the current page name, or with an empty string when the app has no current
     * activity, so the user-card route always carries a source parameter even when called from a
     * background context.
     */
    public static void showUserCard(long customerId) {
        AppMethodBeat.i(1552);
        showUserCard(customerId, BaseYMTApp.getApp().getCurrentActivity() == null ? "" : BaseYMTApp.getApp().getCurrentPageName());
        AppMethodBeat.o(1552);
    }

    /**
     * Opens the user card inside the weex container with page_name=user_card. The customer id is a
     * long and needs no escaping, and source is appended as given; for example 42 and "home" give
     * weex?page_name=user_card&customer_id=42&source=home.
     */
    public static void showUserCard(long customerId, String source) {
        AppMethodBeat.i(1553);
        jump("weex?page_name=user_card&customer_id=" + customerId + "&source=" + source);
        AppMethodBeat.o(1553);
    }

    public static void showUserCard(long customerId, String source, String extra) {
        AppMethodBeat.i(1554);
        jump("weex?page_name=user_card&customer_id=" + customerId + "&source=" + source + "&extra=" + extra);
        AppMethodBeat.o(1554);
    }

    /**
     * stag can hold JSON text (see go2PublishSupply and the Object overload of
     * showSupplyDetailWithTag), so it alone is passed through Uri.encode to keep braces and quotes
     * from breaking the query, while source and extra go in as given.
     */
    public static void showUserCard(long customerId, String source, String extra, String stag) {
        AppMethodBeat.i(1555);
        jump("weex?page_name=user_card&customer_id=" + customerId + "&source=" + source + "&extra=" + extra + "&stag=" + Uri.encode(stag));
        AppMethodBeat.o(1555);
    }

    /**
     * Uses the plain user_card route instead of the weex page and identifies the user by name,
     * adress, phone and ymt_id rather than by a numeric customer id; the query key is spelled
     * adress, as the receiving page reads it.
     */
    public static void showUserCard(String name, String adress, String phone, String ymtId) {
        AppMethodBeat.i(1556);
        jump("user_card?name=" + name + "&adress=" + adress + "&phone=" + phone + "&ymt_id=" + ymtId);
        AppMethodBeat.o(1556);
    }

    /**
     * Opens the list of comments the given customer has received, keyed by the numeric customer
     * id.
     */
    public static void showUserReceivedComment(long customerId) {
        AppMethodBeat.i(1557);
        jump("user_received_comments?customer_id=" + customerId);
        AppMethodBeat.o(1557);
    }

    /**
     * Intent extra keys for the phone-book requests. CUSTOMER_ID also serves as the key in the
     * ymt_chat and ymt_follow tracking arrays built in this class.
     */
    public static final String CUSTOMER_ID = "customer_id";
    public static final String USER_NAME = "user_name";
    public static final String EXTRA = "extra";

    /**
     * Each request action here pairs with a _RESULT action. The helpers below subscribe to the
     * result name on RxEvents and then post the request name, so whatever handles a request has to
     * answer on the matching result name with a Boolean for the caller's callback to run.
     */
    public static final String ACTION_ADD_PHONE_BOOK = "com.cyrotec.app.mass.phone_book_ADD_PHONE_BOOK";
    public static final String ACTION_ADD_PHONE_BOOK_RESULT = "com.cyrotec.app.mass.ACTION_ADD_PHONE_BOOK_RESULT";

    public static final String ACTION_BATCH_ADD_USERS_PHONE_BOOK = "com.cyrotec.app.mass.phone_book_BATCH_ADD_PHONE_BOOK";
    public static final String ACTION_BATCH_ADD_USERS_PHONE_BOOK_RESULT = "com.cyrotec.app.mass.ACTION_BATCH_ADD_PHONE_BOOK_RESULT";
    public static final String CUSTOMER_IDS = "customer_ids";
    public static final String ACTION_REMOVE_PHONE_BOOK = "com.cyrotec.app.mass.phone_book_REMOVE_PHONE_BOOK";
    public static final String ACTION_REMOVE_PHONE_BOOK_RESULT = "com.cyrotec.app.mass.ACTION_REMOVE_PHONE_BOOK_RESULT";
    public static final String ACTION_CHECK_IN_PHONE_BOOK = "com.cyrotec.app.mass.phone_book_CHECK_IN_PHONE_BOOK";
    public static final String ACTION_CHECK_IN_PHONE_BOOK_RESULT = "com.cyrotec.app.mass.ACTION_CHECK_IN_PHONE_BOOK_RESULT";
    public static final String ACTION_CHECK_IN_SYS_CONSTANT = "com.cyrotec.app.mass.phone_book_CHECK_IN_SYS_CONSTANT";
    public static final String ACTION_CHECK_IN_SYS_CONSTANT_RESULT = "com.cyrotec.app.mass.ACTION_CHECK_IN_SYS_CONSTANT_RESULT";
    public static final String ACTION_CALL_PHONE = "com.cyrotec.app.mass.phone_book_CALL_PHONE";
    public static final String ACTION_CALL_PHONE_RESULT = "com.cyrotec.app.mass.ACTION_CALL_PHONE_RESULT";

    /**
     * With a null callback nothing is subscribed or posted and null is returned, so a call is only
     * requested when someone listens for its outcome. Otherwise the Boolean result listener is in
     * place before the request goes out, and the returned Subscription is the caller's to
     * unsubscribe.
     */
    @Nullable
    public static Subscription callPhone(long customerId, SimpleEventCallback<Boolean> callback) {
        AppMethodBeat.i(30953);
        Subscription subscription;
        if (callback == null) {
            subscription = null;
            AppMethodBeat.o(30953);
        } else {
            // Listens for Boolean values posted under ACTION_CALL_PHONE_RESULT; the type and the
            // action name must both match what the handler posts back.
            Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_CALL_PHONE_RESULT);
            subscription = observable.subscribe(callback::onCallback);
            // The request payload is just the customer id as a long, unlike addInPhoneBook, which
            // sends an Intent.
            RxEvents.getInstance().post(ACTION_CALL_PHONE, customerId);
            AppMethodBeat.o(30953);
        }
        return subscription;
    }


    /**
     * Same subscribe-then-post pattern as callPhone, asking whether the customer is already in the
     * phone book; null callback means null return and no post.
     */
    @Nullable
    public static Subscription checkInPhoneBook(long customerId, SimpleEventCallback<Boolean> callback) {
        AppMethodBeat.i(30954);
        Subscription subscription;
        if (callback == null) {
            subscription = null;
            AppMethodBeat.o(30954);
        } else {
            Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_CHECK_IN_PHONE_BOOK_RESULT);
            subscription = observable.subscribe(callback::onCallback);
            RxEvents.getInstance().post(ACTION_CHECK_IN_PHONE_BOOK, customerId);
            AppMethodBeat.o(30954);
        }
        return subscription;
    }

    /**
     * Same pattern again on the CHECK_IN_SYS_CONSTANT action pair, with the customer id as the
     * posted payload and a Boolean expected back.
     */
    @Nullable
    public static Subscription checkInSysConstant(long customerId, SimpleEventCallback<Boolean> callback) {
        AppMethodBeat.i(30955);
        Subscription subscription;
        if (callback == null) {
            subscription = null;
            AppMethodBeat.o(30955);
        } else {
            Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_CHECK_IN_SYS_CONSTANT_RESULT);
            subscription = observable.subscribe(callback::onCallback);
            RxEvents.getInstance().post(ACTION_CHECK_IN_SYS_CONSTANT, customerId);
            AppMethodBeat.o(30955);
        }
        return subscription;
    }

    /**
     * Subscribes the callback to ACTION_REMOVE_PHONE_BOOK_RESULT and posts
     * ACTION_REMOVE_PHONE_BOOK with the customer id as a long; a null callback returns null with
     * nothing posted.
     */
    @Nullable
    public static Subscription removeInPhoneBook(long customerId, SimpleEventCallback<Boolean> callback, String stag) {
        AppMethodBeat.i(30956);
        Subscription subscription;
        if (callback == null) {
            subscription = null;
            AppMethodBeat.o(30956);
        } else {
            Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_REMOVE_PHONE_BOOK_RESULT);
            subscription = observable.subscribe(callback::onCallback);
            RxEvents.getInstance().post(ACTION_REMOVE_PHONE_BOOK, customerId);
            AppMethodBeat.o(30956);
        }
        return subscription;
    }


    public static void goMyFavorSupply() {
        AppMethodBeat.i(1562);
        jump("favor_supply");
        AppMethodBeat.o(1562);
    }


    /**
     * Fixes source to source_publish_purchase so the purchase publish page always sees where it
     * was opened from.
     */
    public static void goPublishPurchase() {
        AppMethodBeat.i(1563);
        jump("publish_purchase?source=source_publish_purchase");
        AppMethodBeat.o(1563);
    }

    public static void openPhoneBook() {
        AppMethodBeat.i(1564);
        jump("ymtpage://com.cyrotec.app.mass/main_page?tab1=1");
        AppMethodBeat.o(1564);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 公共趣买订单 创建 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 创建采购意向
     *
     * @param purchaser_name
     */
    public static void createPurchaseIntention(String purchaser_name, String purchaser_tag, String purchaser_id, String goods_id, String goods_type, String product_img, String product_name, String product_spec, String origin_location_id, String origin_address, String origin_distance, String price, String price_unit, String volume, String logistics_way) {
        // purchaser_name, purchaser_tag and purchaser_id are sent under the seller_name,
        // seller_tag and seller_id keys. The fifteen values are concatenated in parameter order,
        // and the query is the same field for field as the one go2BuyerStartOrder builds,
        // differing only in the page name.
        AppMethodBeat.i(1565);
        jump("create_purchase_intention?seller_name=" + purchaser_name
                + "&seller_tag=" + purchaser_tag + "&seller_id=" + purchaser_id + "&goods_id=" + goods_id
                + "&goods_type=" + goods_type + "&product_img=" + product_img + "&product_name=" + product_name + "&product_spec=" + product_spec
                + "&origin_location_id=" + origin_location_id + "&origin_address=" + origin_address
                + "&origin_distance=" + origin_distance + "&price=" + price + "&price_unit=" + price_unit + "&volume=" + volume + "&logistics_way=" + logistics_way);
        AppMethodBeat.o(1565);
    }

    /**
     * 创建采购意向
     *
     * @param purchaser_name
     * @param sample_unit    样品单价单位
     */
    public static void createPurchaseIntention(String purchaser_name, String purchaser_tag, String purchaser_id, String goods_id, String goods_type, String product_img, String product_name, String product_spec, String origin_location_id, String origin_address, String origin_distance, String price, String price_unit, String volume, String logistics_way, String sample_unit) {
        // Same query as the fifteen-argument overload, with sample_unit appended as the last
        // parameter.
        AppMethodBeat.i(1566);
        jump("create_purchase_intention?seller_name=" + purchaser_name
                + "&seller_tag=" + purchaser_tag + "&seller_id=" + purchaser_id + "&goods_id=" + goods_id
                + "&goods_type=" + goods_type + "&product_img=" + product_img + "&product_name=" + product_name + "&product_spec=" + product_spec
                + "&origin_location_id=" + origin_location_id + "&origin_address=" + origin_address
                + "&origin_distance=" + origin_distance + "&price=" + price + "&price_unit=" + price_unit + "&volume=" + volume + "&logistics_way=" + logistics_way + "&sample_unit=" + sample_unit);
        AppMethodBeat.o(1566);
    }


    /**
     * 启动Main
     */
    public static void goMain() {
        // Passes an empty ymtpage; goMain(String) URL-encodes it, so the route becomes
        // main_page?ymtpage= with an empty value.
        AppMethodBeat.i(1567);
        goMain("");
        AppMethodBeat.o(1567);
    }


    /**
     * 打开用户行为选择页面
     */

    public static void selectBehavior() {
        AppMethodBeat.i(1568);
        jump("select_behavior");
        AppMethodBeat.o(1568);
    }

    /**
     * Overload chain: this form adds an empty stag, the five-argument form adds an empty extra,
     * and all of them end in the six-argument version that tracks, builds the Intent and posts it.
     */
    @Nullable
    public static Subscription addInPhoneBook(long customerId, @Nullable String name, SimpleEventCallback<Boolean> callback, String follow_source) {
        AppMethodBeat.i(30957);
        Subscription subscription = addInPhoneBook(customerId, name, callback, follow_source, "");
        AppMethodBeat.o(30957);
        return subscription;
    }

    @Nullable
    public static Subscription addInPhoneBook(long customerId, @Nullable String name, SimpleEventCallback<Boolean> callback, String follow_source, String stag) {
        AppMethodBeat.i(30958);
        Subscription subscription = addInPhoneBook(customerId, "", name, callback, follow_source, stag);
        AppMethodBeat.o(30958);
        return subscription;
    }

    @Nullable
    public static Subscription addInPhoneBook(long customerId, String extra, @Nullable String name, SimpleEventCallback<Boolean> callback, String follow_source) {
        AppMethodBeat.i(30959);
        Subscription subscription = addInPhoneBook(customerId, extra, name, callback, follow_source, "");
        AppMethodBeat.o(30959);
        return subscription;
    }

    /**
     * The ymt_follow event is tracked before the null-callback check, so it is recorded even when
     * no request is posted. The request travels as an Intent payload on RxEvents; it is never
     * started as an activity here.
     */
    @Nullable
    public static Subscription addInPhoneBook(long customerId, String extra, @Nullable String name, SimpleEventCallback<Boolean> callback, String follow_source, String stag) {
        AppMethodBeat.i(30960);
        // The array holds the event name followed by alternating keys and values: customer_id with
        // the id as text, then business_source with follow_source.
        StatServiceUtil.track(new String[]{"ymt_follow", CUSTOMER_ID, "" + customerId, "business_source", follow_source});
        Intent intent = new Intent(ACTION_ADD_PHONE_BOOK);
        // The id is stored as a String, so a receiver reads it with getStringExtra; 1001L becomes
        // "1001".
        intent.putExtra(CUSTOMER_ID, "" + customerId);
        intent.putExtra(USER_NAME, name);
        intent.putExtra(EXTRA, extra);
        intent.putExtra("stag", stag);
        Subscription subscription;
        // Without a callback the Intent is built but dropped, and null is returned.
        if (callback == null) {
            subscription = null;
            AppMethodBeat.o(30960);
        } else {
            Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_ADD_PHONE_BOOK_RESULT);
            subscription = observable.subscribe(callback::onCallback);
            RxEvents.getInstance().post(ACTION_ADD_PHONE_BOOK, intent);
            AppMethodBeat.o(30960);
        }
        return subscription;
    }

    /**
     * ymt_batch_follow is tracked before any check. A null or empty id list returns null with
     * nothing posted, whatever the callback.
     */
    @Nullable
    public static Subscription batchAddUsersInPhoneBook(List<Long> customerIds, String extra, String companyName, SimpleEventCallback<Boolean> callback, String follow_source, String stag) {
        AppMethodBeat.i(30961);
        StatServiceUtil.trackEvent("ymt_batch_follow", "business_source", follow_source);
        Subscription subscription;
        if (customerIds == null || customerIds.size() == 0) {
            subscription = null;
            AppMethodBeat.o(30961);
        } else {
            Intent intent = new Intent(ACTION_ADD_PHONE_BOOK);
            Gson gson = new Gson();
            // The id list is stored as one JSON text extra under CUSTOMER_IDS rather than as an
            // array extra, so for ids 1 and 2 the receiver gets the string [1,2] and must parse
            // it.
            intent.putExtra(CUSTOMER_IDS, !(gson instanceof Gson) ? gson.toJson(customerIds) : NBSGsonInstrumentation.toJson(gson, customerIds));
            intent.putExtra(USER_NAME, companyName);
            intent.putExtra(EXTRA, extra);
            intent.putExtra("stag", stag);
            // A non-empty list with a null callback still builds the Intent but posts nothing and
            // returns null.
            if (callback == null) {
                AppMethodBeat.o(30961);
                subscription = null;
            } else {
                // Subscribes to the batch result action and then posts the Intent on the batch
                // request action, the same order used by the single-user methods.
                Observable<Boolean> observable = RxEvents.getInstance().asObservable(Boolean.class, ACTION_BATCH_ADD_USERS_PHONE_BOOK_RESULT);
                subscription = observable.subscribe(callback::onCallback);
                RxEvents.getInstance().post(ACTION_BATCH_ADD_USERS_PHONE_BOOK, intent);
                AppMethodBeat.o(30961);
            }
        }
        return subscription;
    }


    /**
     * 查看品类属性
     *
     * @param product_id
     * @param page
     * @param requestCode
     */
    public static void selectProductProperty(String product_id, int page, int requestCode) {
        AppMethodBeat.i(1574);
        jumpForResult("product_property?product_id=" + product_id + "&page=" + page, requestCode);
        AppMethodBeat.o(1574);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////真实姓名验证页面///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goRealAuth() {
        // Uses the current activity as context and false for isDirectAuth.
        AppMethodBeat.i(1575);
        goRealAuth(BaseYMTApp.getApp().getCurrentActivity(), false);
        AppMethodBeat.o(1575);
    }

    public static void goRealAuth(Context context) {
        AppMethodBeat.i(1576);
        goRealAuth(context, false);
        AppMethodBeat.o(1576);
    }

    /**
     * isDirectAuth is sent as 1 or 0 rather than true or false; true gives
     * id_verify_result?is_direct_auth=1.
     */
    public static void goRealAuth(Context context, boolean isDirectAuth) {
        AppMethodBeat.i(1577);
        jump("id_verify_result?is_direct_auth=" + (isDirectAuth ? 1 : 0));
        AppMethodBeat.o(1577);
    }


    /**
     * 采购单报价页面
     *
     * @param icon_url
     * @param name
     * @param location
     * @param product
     * @param purchase_id
     */
    public static void goBidCreate(String icon_url, String name, String location, String product, String price_unit, String purchase_id, String product_id, String product_name, String bid_source, int request_code) {
        // Parameters go into the query in order except price_unit, which follows purchase_id;
        // request_code is passed to jumpForResult so the bid page's result comes back under it.
        AppMethodBeat.i(1578);
        jumpForResult("bid_create?icon_url=" + icon_url + "&name=" + name + "&location=" + location + "&product=" + product
                + "&purchase_id=" + purchase_id + "&price_unit=" + price_unit
                + "&product_id=" + product_id + "&product_name=" + product_name + "&bid_source=" + bid_source, request_code);
        AppMethodBeat.o(1578);
    }


    /**
     * Opens the same seller_shop route as goShop but takes the customer id as a String.
     */
    private static void goSellerShop(String customerId){
        AppMethodBeat.i(1579);
        jump("shop/seller_shop?customer_id="+customerId);
        AppMethodBeat.o(1579);
    }

    /**
     * 用户认证信息查看页面
     *
     * @param customer_id
     */
    public static void showUserAuthInfo(long customer_id) {
        AppMethodBeat.i(1580);
        jump("auth_info?customer_id=" + customer_id);
        AppMethodBeat.o(1580);
    }

    /**
     * 跳转到用户动态页
     *
     * @param customerId
     */
    public static void goUserDynamic(long customerId) {
        // The route path is spelled user_dymanic; goBuyDynamicHot builds the same path, so both
        // must change together.
        AppMethodBeat.i(1581);
        jump("user_auth/user_dymanic?customer_id=" + customerId);
        AppMethodBeat.o(1581);
    }

    /**
     * 带商品信息跳转到自己的动态页
     *
     * @param entity
     */
    public static void goBuyDynamicHot(QuickBuyEntity entity) {
        AppMethodBeat.i(1582);
        // Builds the Intent with YmtRouter.buildIntent instead of calling jump, because a
        // QuickBuyEntity has to ride along as an extra. The customer id is the logged-in user's,
        // taken from UserInfoManager.
        Intent intent = resolveRouterIntent("ymtpage://com.cyrotec.app.mass/user_auth/user_dymanic?customer_id=" + UserInfoManager.getInstance().getCustomerId());
        // A null Intent means the router found no match, and nothing is started.
        if (intent != null) {
            intent.putExtra("sku", entity);
            intent.putExtra("mode", "1");
            // Requires a current activity, since startActivity is called on it directly; mode is
            // the String "1", not an int.
            BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
        }
        AppMethodBeat.o(1582);
    }

    /**
     * @param context
     * @param peerUid
     * @param peerType
     * @param name
     * @param isGroupAnchor
     */
    public static void goRemarkAndGroupPage(Context context, String peerUid, int peerType, String name, boolean isGroupAnchor) {
        // isGroupAnchor goes out as "1" or "0", and peerType as its decimal text.
        AppMethodBeat.i(1583);
        jump("remark_and_group?peer_uid=" + peerUid + "&anchor_to_group=" + (isGroupAnchor ? "1" : "0") + "&peer_name=" + name + "&peer_type=" + peerType);
        AppMethodBeat.o(1583);
    }

    /**
     * @param context
     * @param auth_id
     * @param companyName
     * @param isGroupAnchor
     */
    public static void goRemarkAndGroupPage(Context context, long auth_id, String companyName, boolean isGroupAnchor) {
        // Converts auth_id to text and fixes peerType at 0; auth_id 55 gives peer_uid=55 with
        // peer_type=0.
        AppMethodBeat.i(1584);
        goRemarkAndGroupPage(context, "" + auth_id, 0, companyName, isGroupAnchor);
        AppMethodBeat.o(1584);
    }

    /**
     * @param context
     * @param peerUid
     * @param peerType
     * @param name
     * @param isGroupAnchor
     * @param requestCode
     */
    public static void goRemarkAndGroupPageForResult(Context context, String peerUid, int peerType, String name, boolean isGroupAnchor, int requestCode) {
        // Same route as goRemarkAndGroupPage, opened through jumpForResult so the page's result
        // returns under requestCode.
        AppMethodBeat.i(1585);
        jumpForResult("remark_and_group?peer_uid=" + peerUid + "&anchor_to_group=" + (isGroupAnchor ? "1" : "0") + "&peer_name=" + name + "&peer_type=" + peerType, requestCode);
        AppMethodBeat.o(1585);
    }

    /**
     * @param context
     * @param auth_id
     * @param companyName
     * @param isGroupAnchor
     * @param requestCode
     */
    public static void goRemarkAndGroupPageForResult(Context context, long auth_id, String companyName, boolean isGroupAnchor, int requestCode) {
        // Same conversion as the non-result overload: auth_id becomes text and peerType is 0.
        AppMethodBeat.i(1586);
        goRemarkAndGroupPageForResult(context, "" + auth_id, 0, companyName, isGroupAnchor, requestCode);
        AppMethodBeat.o(1586);
    }

    /**
     * goWriteUserInfo always passes 1111 as its request code; the result code constant is defined
     * next to it for callers that compare in their result handling.
     */
    public static final int EDIT_USER_INFO_REQUEST_CODE = 1111;
    public static final int EDIT_USER_INFO_RESULT_CODE = 1114;

    public static void goWriteUserInfo(boolean isFinish) {
        AppMethodBeat.i(1587);
        goWriteUserInfo(isFinish, false);
        AppMethodBeat.o(1587);
    }

    /**
     * Booleans use Java's string conversion, so the route reads
     * write_user_info?isFinish=true&isFirstLogin=false for (true, false).
     */
    public static void goWriteUserInfo(boolean isFinish, boolean isFirstLogin) {
        AppMethodBeat.i(76591);
        jumpForResult("write_user_info?isFinish=" + isFinish + "&isFirstLogin=" + isFirstLogin, EDIT_USER_INFO_REQUEST_CODE);
        AppMethodBeat.o(76591);
    }

    /**
     * 开始精简拍摄视频
     */
    public static void startVideoRecorder() {
        // Video-only capture with a maximum record time of 8, pictures and gallery turned off and
        // source common. It goes through startMediaPick, so camera and audio permission is
        // requested first.
        AppMethodBeat.i(1588);
        startMediaPick(new UpLoadMediaView.Builder().setMax_record_time(8).setHas_video(true).setHas_pic(false).setAllow_gallery(false).setSource("common"));
        AppMethodBeat.o(1588);
    }

    /**
     * 开始精简拍摄视频
     *
     * @param source
     */
    public static void startVideoRecorderV2(String source) {
        AppMethodBeat.i(1589);
        // Same settings as startVideoRecorder but with the caller's source and ratio mode 2.
        startMediaPick(new UpLoadMediaView.Builder().setMax_record_time(8).setHas_video(true).setHas_pic(false).setAllow_gallery(false).setSource(source).setRatio_mode(2));
        AppMethodBeat.o(1589);
    }

    /**
     * Request and result codes for the media flow; goGalleryV2 sends REQUEST_CODE_MEDIA_GALLERY as
     * its request code.
     */
    public static final int REQUEST_CODE_MEDIA_PICK = 9877;
    public static final int RESULT_CODE_MEDIA_VIDEO = 9875;
    public static final int RESULT_CODE_MEDIA_PIC = 9876;
    public static final int REQUEST_CODE_MEDIA_REVIEW = 9878;
    public static final int REQUEST_CODE_MEDIA_EDITOR = 9879;
    public static final int REQUEST_CODE_MEDIA_CROP = 9880;
    public static final int REQUEST_CODE_RECORD_VIDEO = 109;
    public static final int REQUEST_CODE_MEDIA_GALLERY = 9881;

    /**
     * Two paths: a builder marked only-gallery goes straight to goGalleryV2 without any permission
     * request, while any other builder asks for CAMERA and RECORD_AUDIO and opens the picker only
     * once both are granted. stat_media_pick is tracked first, with the builder's source, on
     * either path.
     */
    public static void startMediaPick(final UpLoadMediaView.Builder builder) {
        AppMethodBeat.i(1590);
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "go_media_pick", "source", builder.getSource()});
        if (builder.isOnly_gallery()) {
            goGalleryV2(builder);
        } else {
            // The camera and audio permissions are requested together. The picker opens only from
            // onGranted, so a refusal simply starts nothing here.
            PermissionPluglnUtil
                    .getInstance()
                    .setRationale("没有相机和语音权限可没法拍视频和照片，请您一定不要拒绝哦～")
                    .setDeniedMessage("请在“权限”设置中开启相机和语音权限，您才可以拍视频和照片。")
                    .setPermissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
                    .request(new PermissionPluglnUtil.PermissionCallback() {
                        // Copies the builder's settings into extras, so the picker is configured
                        // by this Intent alone. A new builder option needs a putExtra here and a
                        // query parameter in goGalleryV2 to reach both paths.
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent();
                            intent.putExtra(UpLoadMediaView.SOURCE, builder.getSource());
                            // Targets the picker activity by class name inside the host package
                            // instead of through the router, so this string must name an activity
                            // that exists in the host app.
                            intent.setClassName(BaseYMTApp.getApp().getPackageName(), "com.cyrotec.app.activity.MediaPickActivity");
                            intent.putExtra(UpLoadMediaView.LIMIT_SIZE, builder.getLimit_size());
                            intent.putExtra(UpLoadMediaView.LEFT_SIZE, builder.getLeft_size());
                            intent.putExtra(UpLoadMediaView.HAS_VIDEO, builder.isHas_video());
                            intent.putExtra(UpLoadMediaView.HAS_PIC, builder.isHas_pic());
                            intent.putExtra(UpLoadMediaView.CLIP, builder.isClip());
                            intent.putExtra(UpLoadMediaView.MIN_RECORD_TIME, builder.getMin_record_time());
                            intent.putExtra(UpLoadMediaView.MAX_RECORD_TIME, builder.getMax_record_time());
                            intent.putExtra(UpLoadMediaView.MAX_BYTE, builder.getMax_file_byte());
                            intent.putExtra(UpLoadMediaView.RATIO_MODE, builder.getRatio_mode());
                            intent.putExtra(UpLoadMediaView.ALLOW_GALLERY, builder.isAllow_gallery());
                            intent.putExtra(UpLoadMediaView.TARGET_URL, builder.getTarget_url());
                            intent.putExtra(UpLoadMediaView.ADD_BGM, builder.isAdd_bgm());
                            intent.putExtra(UpLoadMediaView.ADD_GIF, builder.isAdd_gif());
                            intent.putExtra(UpLoadMediaView.IS_FLASH_ON, builder.isFlash_on());
                            intent.putExtra(UpLoadMediaView.ORIGIN_PIC, builder.isOrigin_pic());
                            intent.putExtra(UpLoadMediaView.NEED_CROP, builder.needCrop());
                            // The current activity is read when permission is granted, which can
                            // be later than the call to startMediaPick. startActivity is used
                            // rather than startActivityForResult, so this launch sends no result
                            // back to that activity.
                            BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
                        }

                        @Override
                        public void onDenied() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
        AppMethodBeat.o(1590);
    }

    /**
     * 开始精简拍摄视频
     *
     * @param maxRecordTime 最长录制时间
     */
    public static void startVideoRecorder(int maxRecordTime) {
        // Same as startVideoRecorder except that the caller sets the maximum record time.
        AppMethodBeat.i(1591);
        startMediaPick(new UpLoadMediaView.Builder().setMax_record_time(maxRecordTime).setHas_video(true).setHas_pic(false).setAllow_gallery(false).setSource("common"));
        AppMethodBeat.o(1591);
    }

    /**
     * 跳转到播放视频页面
     * <p>
     * filePathOrUrl：视频路径
     * videoFileType：VideoFileType, 视频类型，filepath,network_path,pictrue_title
     * videoPreviewImgUrl: 视频缩略图
     * pageFrom； 来自哪个页面
     *
     * @param filePathOrUrl
     * @param videoFileType
     * @param videoPreviewImgUrl
     * @param pageFrom
     */
    public static void goVideoPlayerActivity(Context activity, String filePathOrUrl, String videoFileType, String videoPreviewImgUrl, String pageFrom) {
        // pageFrom travels under page_from; the file path or URL and the preview image URL are
        // appended as given.
        AppMethodBeat.i(1592);
        jump("video_play?filePathOrUrl=" + filePathOrUrl + "&videoFileType=" + videoFileType
                + "&videoPreviewImgUrl=" + videoPreviewImgUrl + "&page_from=" + pageFrom);
        AppMethodBeat.o(1592);
    }

    /**
     * 跳转到播放视频页面
     * <p>
     * filePathOrUrl：视频路径
     * videoFileType：VideoFileType, 视频类型，filepath,network_path,pictrue_title
     * videoPreviewImgUrl: 视频缩略图
     * pageFrom； 来自哪个页面
     * supportDelete： 视频是否可以删除
     *
     * @param filePathOrUrl
     * @param videoFileType
     * @param videoPreviewImgUrl
     * @param pageFrom
     */
    public static void goVideoPlayerActivityIsSupportDelete(Context activity, String filePathOrUrl,
                                                            String videoFileType, String videoPreviewImgUrl, String pageFrom,
                                                            boolean supportDelete) {
        // Identical to goVideoPlayerActivity with video_support_delete=true or false appended at
        // the end.
        AppMethodBeat.i(1593);
        jump("video_play?filePathOrUrl=" + filePathOrUrl + "&videoFileType=" + videoFileType
                + "&videoPreviewImgUrl=" + videoPreviewImgUrl + "&page_from=" + pageFrom
                + "&video_support_delete=" + supportDelete);
        AppMethodBeat.o(1593);
    }

    /**
     * 跳转到商铺
     *
     * @param customerId
     */
    public static void goShop(long customerId) {
        AppMethodBeat.i(1594);
        jump("shop/seller_shop?customer_id=" + customerId);
        AppMethodBeat.o(1594);
    }

    /**
     * 跳转钱包快速认证
     *
     * @param source   来源页面
     */
    public static void goFastRealNameAuth(String source) {
        // source travels under the from_page key.
        AppMethodBeat.i(1595);
        jump("wallet_fast_real_name?from_page=" + source);
        AppMethodBeat.o(1595);
    }

    public static final String EDIT_PROFILE_PAGE = "user_auth/edit_profile_info";

    /**
     * 编辑用户信息
     */
    public static void editUserInfo() {
        // Uses the EDIT_PROFILE_PAGE constant, so callers can reuse the same route name to refer
        // to this page.
        AppMethodBeat.i(1596);
        jump(EDIT_PROFILE_PAGE);
        AppMethodBeat.o(1596);
    }


    /**
     * 跳转到供应大厅
     *
     * @param keyword 搜索关键字
     * @param fromTab 是否显示筛选
     */
    public static void goSupplyHall(String keyword, boolean fromTab) {
        // Delegates with an empty activity name, so activity_name= is still present, just empty.
        AppMethodBeat.i(1597);
        goSupplyHall(keyword, fromTab, "");
        AppMethodBeat.o(1597);
    }

    /**
     * @param keyword
     * @param fromTab
     * @param activityName
     */
    public static void goSupplyHall(String keyword, boolean fromTab, String activityName) {
        AppMethodBeat.i(1598);
        // fromTab is sent as showfilter; ("apple", true, "") gives
        // supply_hall?keyword=apple&showfilter=true&activity_name=.
        jump("supply_hall?keyword=" + keyword + "&showfilter=" + fromTab + "&activity_name=" + activityName);
        AppMethodBeat.o(1598);
    }

    /**
     * @param keyword
     */
    public static void goSupplyHall(String keyword) {
        // Defaults fromTab to true and reaches the three-argument form through the two-argument
        // one.
        AppMethodBeat.i(1599);
        goSupplyHall(keyword, true);
        AppMethodBeat.o(1599);
    }


    /**
     * @param keyword
     * @param fromTab
     */
    public static void goSupplyHall(String keyword, String category_id, String product_id, String breed_id, String location_id, String fromTab) {
        // Here fromTab is a String and goes under showfilter as given, after the category,
        // product, breed and location ids.
        AppMethodBeat.i(1600);
        jump("supply_hall?keyword=" + keyword + "&category_id=" + category_id + "&product_id=" + product_id + "&breed_id=" + breed_id + "&location_id=" + location_id + "&showfilter=" + fromTab);
        AppMethodBeat.o(1600);
    }

    /**
     * @param keyword
     * @param stag
     * @param activityName
     */
    public static void goSupplyHall(String keyword, String stag, String activityName) {
        // showfilter is fixed at true and stag is encoded; the order is keyword, showfilter, stag,
        // activity_name.
        AppMethodBeat.i(1601);
        jump("supply_hall?keyword=" + keyword + "&showfilter=" + true + "&stag=" + Uri.encode(stag) + "&activity_name=" + activityName);
        AppMethodBeat.o(1601);
    }

    /**
     * 跳转进新供应大厅搜索列表
     *
     * @param keyword
     * @param stag
     * @param activityName
     */
    public static void goNewSupplyHall(String keyword, String stag, String activityName) {
        AppMethodBeat.i(1602);
        jump("ymtpage://com.cyrotec.app.mass/supply_search_list?keyword=" + keyword + "&showfilter=" + true + "&stag=" + Uri.encode(stag) + "&activity_name=" + activityName);
        AppMethodBeat.o(1602);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// Router helper///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public static void jump(String page) {
        // Passes -1 as the request code; the for-result methods pass the caller's code instead,
        // and both reach MainPluginWorkHelper.jump through jumpForResult.
        AppMethodBeat.i(1603);
        jumpForResult(page, -1);
        AppMethodBeat.o(1603);
    }

    /**
     * An empty url does nothing. A string starting with http, https included, opens through
     * jumpWebPage with the title; anything else is treated as a route and the title is dropped, so
     * "order_list" just opens order_list.
     */
    public static void jump(String url, String titleText) {
        AppMethodBeat.i(1604);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(1604);
        } else {
            if (url.startsWith("http")) {
                jumpWebPage(url, titleText);
            } else {
                jump(url);
            }
            AppMethodBeat.o(1604);
        }
    }


    public static void jumpForResult(String page, int requestCode) {
        AppMethodBeat.i(1605);
        // All navigation ends here. An empty or null route is dropped without any call; every
        // other route goes to MainPluginWorkHelper.jump together with the request code.
        if (TextUtils.isEmpty(page)) {
            AppMethodBeat.o(1605);
        } else {
            MainPluginWorkHelper.jump(page, requestCode);
            AppMethodBeat.o(1605);
        }
    }

    private static Intent resolveRouterIntent(String page) {
        AppMethodBeat.i(1606);
        Intent intent = YmtRouter.buildIntent(page);
        AppMethodBeat.o(1606);
        return intent;
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 公共搜索页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public static final String SEARCH_TYPE_GO_CUSTOMER = "search_type_go_customer";
    /**
     * Values for the search_type parameter of common_search. The three go types open through
     * goSearch with the fixed request code 111, while SEARCH_TYPE_FOR_RESULT is sent with the
     * caller's code.
     */
    public static final String SEARCH_TYPE_GO_MARKET = "search_type_go_market";
    public static final String SEARCH_TYPE_GO_SUPPLY = "search_type_go_supply";
    public static final String SEARCH_TYPE_FOR_RESULT = "search_type_for_result";

    public static void goSearchForCustomer() {
        AppMethodBeat.i(1607);
        goSearch(SEARCH_TYPE_GO_CUSTOMER);
        AppMethodBeat.o(1607);
    }

    public static void goSearchForMarket() {
        AppMethodBeat.i(1608);
        goSearch(SEARCH_TYPE_GO_MARKET);
        AppMethodBeat.o(1608);
    }

    public static void goSearchForSupply() {
        AppMethodBeat.i(1609);
        goSearch(SEARCH_TYPE_GO_SUPPLY);
        AppMethodBeat.o(1609);
    }

    /**
     * Opens the common search page with search_type_for_result, returning the chosen item under
     * requestCode.
     */
    public static void goSearchForResult(int requestCode) {
        AppMethodBeat.i(1610);
        jumpForResult("common_search?search_type=" + SEARCH_TYPE_FOR_RESULT, requestCode);
        AppMethodBeat.o(1610);
    }

    /**
     * Always uses request code 111, so a caller that handles the result must match on 111.
     */
    public static void goSearch(String searchType) {
        AppMethodBeat.i(1611);
        jumpForResult("common_search?search_type=" + searchType, 111);
        AppMethodBeat.o(1611);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 市场搜索页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goMarketList(String title) {
        AppMethodBeat.i(1612);
        jump("market_list?keyword=" + title);
        AppMethodBeat.o(1612);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 市场搜索页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goMarketList(String title, String stag) {
        // title goes under keyword, stag is Uri-encoded.
        AppMethodBeat.i(1613);
        jump("market_list?keyword=" + title + "&stag=" + Uri.encode(stag));
        AppMethodBeat.o(1613);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 公共品类品种选择页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 跳转到品类品种搜索页
     *
     * @param requestCode
     */
    public static void goSelectProduct(int requestCode) {
        // Defaults: -1 as the id, is_only_three false and source SEARCH_TYPE_FOR_RESULT; request
        // code 5 gives
        // common_select_product?category_id=-1&is_only_three=false&source=search_type_for_result.
        AppMethodBeat.i(1614);
        goSelectProduct(-1, false, SEARCH_TYPE_FOR_RESULT, requestCode);
        AppMethodBeat.o(1614);
    }

    /**
     * The location_id argument is sent under the category_id key.
     */
    public static void goSelectProduct(long location_id, boolean is_only_three, String source, int requestCode) {
        AppMethodBeat.i(1615);
        jumpForResult("common_select_product?category_id=" + location_id + "&is_only_three=" + is_only_three + "&source=" + source, requestCode);
        AppMethodBeat.o(1615);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 钱包设置提现账户页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 供结果页面选择一个卡
     *
     * @param fromPage
     * @param requestCode
     */
    public static void goBankforResutl(int fromPage, int requestCode) {
        // fromPage is an int written as text; the chosen card comes back under requestCode.
        AppMethodBeat.i(1616);
        jumpForResult("wallet_bank?from_page=" + fromPage, requestCode);
        AppMethodBeat.o(1616);
    }

    /**
     * @param fromPage
     */
    public static void goBank(int fromPage) {
        // Same wallet_bank route without a result code.
        AppMethodBeat.i(1617);
        jump("wallet_bank?from_page=" + fromPage);
        AppMethodBeat.o(1617);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 钱包 跳转到支付页 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public static void goOrderPay(String order_id, long amount, String order_name, String order_info, String trans_category, String partner, int payType, String back_page) {
        // An empty order_id or an amount of zero or less only logs and returns, with no
        // navigation; each goOrderPay overload repeats this check. Otherwise an empty pre_order_id
        // is added and the nine-argument form is called.
        AppMethodBeat.i(1618);
        if (TextUtils.isEmpty(order_id) || amount <= 0) {
            LogUtil.log("支付请求的参数错误 is null");
            AppMethodBeat.o(1618);
        } else {
            goOrderPay(order_id, amount, order_name, order_info, trans_category, partner, "", payType, back_page);
            AppMethodBeat.o(1618);
        }
    }

    /**
     * Fills auto_jump_result false, advance -1, business_type "", autoPay false and
     * default_pay_way "" before calling the full form.
     */
    public static void goOrderPay(String order_id, long amount, String order_name, String order_info, String trans_category, String partner, String pre_order_id, int payType, String back_page) {
        AppMethodBeat.i(1619);
        if (TextUtils.isEmpty(order_id) || amount <= 0) {
            LogUtil.log("支付请求的参数错误 is null");
            AppMethodBeat.o(1619);
        } else {
            goOrderPay(order_id, amount, order_name, order_info, trans_category, partner, back_page, false, payType, -1, pre_order_id, "", false, "");
            AppMethodBeat.o(1619);
        }
    }

    /**
     * Like the previous overload but keeps the caller's advance instead of -1.
     */
    public static void goOrderPay(String order_id, long amount, String order_name, String order_info, String trans_category, String partner, String back_page, int pay_type, int advance, String pre_order_id) {
        AppMethodBeat.i(1620);
        if (TextUtils.isEmpty(order_id) || amount <= 0) {
            LogUtil.log("支付请求的参数错误 is null");
            AppMethodBeat.o(1620);
        } else {
            goOrderPay(order_id, amount, order_name, order_info, trans_category, partner, back_page, false, pay_type, advance, pre_order_id, "", false, "");
            AppMethodBeat.o(1620);
        }
    }

    public static void goOrderPay(String order_id, long amount, String order_name, String order_info, String trans_category, String partner, String back_page, boolean auto_jump_result, int pay_type, int advance, String pre_order_id, String business_type, boolean autoPay, String default_pay_way) {
        AppMethodBeat.i(1621);
        if (TextUtils.isEmpty(order_id) || amount <= 0) {
            LogUtil.log("支付请求的参数错误 is null");
            AppMethodBeat.o(1621);
        } else {
            jump("ymtaction://wallet_pay?order_id=" + order_id
                    + "&amt=" + amount + "&order_name=" + order_name + "&order_info=" + order_info + "&partner=" + partner
                    + "&trans_category=" + trans_category + "&back_page=" + back_page + "&auto_jump_result=" + (auto_jump_result ? 1 : 0) + "&pay_type=" + pay_type
                    + "&advance=" + advance + "&pre_order_id=" + pre_order_id + "&business_type=" + business_type + "&autopay=" + autoPay + "&default_pay_way=" + default_pay_way);
            AppMethodBeat.o(1621);
        }
    }

    /**
     * 跳转到支付页 带原价和优惠金额
     *
     * @param order_id
     * @param amount
     * @param order_name
     * @param order_info
     * @param trans_category
     * @param partner
     * @param back_page
     * @param payType
     * @param business_type
     * @param totalCost
     * @param couponAmt
     */
    public static void goOrderPay(String order_id, long amount, String order_name, String order_info, String trans_category, String partner, String back_page, int payType, String business_type, String totalCost, String couponAmt) {
        // Writes the same defaults the delegating overloads use, inline, and adds origin_cost and
        // coupon_amt_str from the String arguments totalCost and couponAmt; those two are not
        // compared with amount here.
        AppMethodBeat.i(1622);
        if (TextUtils.isEmpty(order_id) || amount <= 0) {
            LogUtil.log("支付请求的参数错误 is null");
            AppMethodBeat.o(1622);
        } else {
            jump("ymtaction://wallet_pay?order_id=" + order_id
                    + "&amt=" + amount + "&order_name=" + order_name + "&order_info=" + order_info + "&partner=" + partner
                    + "&trans_category=" + trans_category + "&back_page=" + back_page + "&auto_jump_result=" + 0 + "&pay_type=" + payType
                    + "&advance=" + -1 + "&pre_order_id=" + "" + "&business_type=" + business_type
                    + "&autopay=" + "false" + "&default_pay_way=" + "" + "&origin_cost=" + totalCost + "&coupon_amt_str=" + couponAmt);
            AppMethodBeat.o(1622);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 钱包设置企业账号页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public static void goCorporateAccount() {
        AppMethodBeat.i(1623);
        jump("add_corporate_account");
        AppMethodBeat.o(1623);
    }




    /**
     * 选择常用银行卡
     *
     * @param requestCode
     */
    public static void goChooseUniversialBank(int requestCode) {
        AppMethodBeat.i(1624);
        jumpForResult("choose_universial_bank", requestCode);
        AppMethodBeat.o(1624);
    }

    /**
     * 选择常用银行卡
     *
     * @param requestCode
     */
    public static void goChooseUniversialBank(int requestCode, int select_id) {
        // Adds select_id so the bank list can mark the currently chosen card; the choice returns
        // under requestCode.
        AppMethodBeat.i(1625);
        jumpForResult("choose_universial_bank?select_id=" + select_id, requestCode);
        AppMethodBeat.o(1625);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 首页我的订单页面 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goTradingOrderList() {
        AppMethodBeat.i(1626);
        jump("order_list");
        AppMethodBeat.o(1626);
    }

    public static void goTradingOrderDetail(String order_id) {
        AppMethodBeat.i(1627);
        jump("order_detail?order_id=" + order_id);
        AppMethodBeat.o(1627);
    }

    public static void goOrderMilepost(long order_id, long customer_id) {
        AppMethodBeat.i(1628);
        // Keys here are upper case, ORDER_ID and CUSTOMER_ID, unlike the lower-case keys used by
        // most routes in this class.
        jump("order_mile_stone?ORDER_ID=" + order_id + "&CUSTOMER_ID=" + customer_id);
        AppMethodBeat.o(1628);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////商圈入口////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goUserBuisnessCircle() {
        // Opens the business circle page with no parameters; the dynamic variant below differs
        // only in the path.
        AppMethodBeat.i(1629);
        jump("user_auth/business_circle");
        AppMethodBeat.o(1629);
    }

    public static void goUserBuisnessCircleDynamic() {
        AppMethodBeat.i(1630);
        jump("user_auth/business_circle_dynamic");
        AppMethodBeat.o(1630);
    }


    //////////////////////////////////////////////////////////////////////////
    ///////////////相册////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goPhotoAlbum(List<VideoPicPreviewEntity> pages, String content, String location, String checkTime, String customerName, boolean isAutoPlay, int currentPage, int commentNum, String dynamicId, String source) {
        // pages becomes JSON through JsonHelper.toJson and is appended as is, while content alone
        // goes through the one-argument URLEncoder.encode, which uses the platform default
        // charset; content must be non-null for that call. source is sent as from_page.
        AppMethodBeat.i(1631);
        jump("photo_album?pages=" + JsonHelper.toJson(pages) + "&content=" + URLEncoder.encode(content) +
                "&location=" + location + "&check_time=" + checkTime +
                "&customer_name=" + customerName + "&isAutoPlay=" + isAutoPlay + "&comment_num=" + commentNum
                + "&from_page=" + source + "&dynamic_id=" + dynamicId + "&currentPage=" + currentPage);
        AppMethodBeat.o(1631);
    }

    public static void goPhotoAlbum(List<VideoPicPreviewEntity> pages, String content, String location, String checkTime, String customerName, boolean isAutoPlay, int currentPage, int commentNum, String dynamicId, String source, String dynamicCustomerId) {
        // Same route as the ten-argument form with dynamic_customer_id appended at the end.
        AppMethodBeat.i(1632);
        jump("photo_album?pages=" + JsonHelper.toJson(pages) + "&content=" + URLEncoder.encode(content) +
                "&location=" + location + "&check_time=" + checkTime +
                "&customer_name=" + customerName + "&isAutoPlay=" + isAutoPlay + "&comment_num=" + commentNum
                + "&from_page=" + source + "&dynamic_id=" + dynamicId + "&currentPage=" + currentPage + "&dynamic_customer_id=" + dynamicCustomerId);
        AppMethodBeat.o(1632);
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////相册////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goPhotoAlbum(List<VideoPicPreviewEntity> pages, String content, String location, String checkTime, String customerName, boolean isAutoPlay, int currentPage, int commentNum, String dynamicId, String source, String dynamicCustomerId, String stag) {
        AppMethodBeat.i(1633);
        // Same route again, with stag appended encoded at the end.
        jump("photo_album?pages=" + JsonHelper.toJson(pages) + "&content=" + URLEncoder.encode(content) +
                "&location=" + location + "&check_time=" + checkTime +
                "&customer_name=" + customerName + "&isAutoPlay=" + isAutoPlay + "&comment_num=" + commentNum
                + "&from_page=" + source + "&dynamic_id=" + dynamicId + "&currentPage=" + currentPage + "&dynamic_customer_id=" + dynamicCustomerId + "&stag=" + Uri.encode(stag));
        AppMethodBeat.o(1633);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 发布化肥供应页面///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goPublishFertilizer(long supID, int onSale, int position) {
        // Keys are SUPPLY_ID, POSITION and ON_SALE in upper case, the same set used by
        // goPublishPesticides, goSimpleEditSupply and goPublishSupply.
        AppMethodBeat.i(1634);
        jump("publish_supply_fertilizer?SUPPLY_ID=" + supID + "&POSITION="
                + position + "&ON_SALE=" + onSale);
        AppMethodBeat.o(1634);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// 发布农药供应页面///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void goPublishPesticides(long supID, int onSale, int position) {
        AppMethodBeat.i(1635);
        jump("supply/publish_supply_pesticides?SUPPLY_ID=" + supID + "&POSITION=" + position + "&ON_SALE=" + onSale);
        AppMethodBeat.o(1635);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// H5 主账号web页 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void jumpWebPage(String httpUrl, String titleText) {
        // Chooses outer_web_page when getOuterH5Flag finds outer_h5=1 in the URL and webpage
        // otherwise. In this overload httpUrl and titleText are appended as given, while the
        // four-argument overload URL-encodes httpUrl.
        AppMethodBeat.i(1636);
        if (getOuterH5Flag(httpUrl) == 1) {
            jump("outer_web_page?httpUrl=" + httpUrl + "&titleText=" + titleText);
        } else {
            jump("webpage?httpUrl=" + httpUrl + "&titleText=" + titleText);
        }
        AppMethodBeat.o(1636);
    }
    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// H5 主账号web页 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void jumpOuterWebPage(String httpUrl, String titleText) {
        // Skips the flag check and always opens outer_web_page.
        AppMethodBeat.i(1637);
        jump("outer_web_page?httpUrl=" + httpUrl + "&titleText=" + titleText);
        AppMethodBeat.o(1637);
    }
    //////////////////////////////////////////////////////////////////////////
    ////////////////////////// H5 主账号web页 ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void jumpWebPage(String httpUrl, String titleText, boolean showshare, int dialogId) {
        AppMethodBeat.i(1638);
        if (getOuterH5Flag(httpUrl) == 1) {
            jump("outer_web_page?httpUrl=" + URLEncoder.encode(httpUrl) + "&titleText=" + titleText + "&" + Constants.SHOW_SHARE + "=" + showshare + "&dialog_id=" + dialogId);
        } else {
            jump("webpage?httpUrl=" + URLEncoder.encode(httpUrl) + "&titleText=" + titleText + "&" + Constants.SHOW_SHARE + "=" + showshare + "&dialog_id=" + dialogId);
        }
        AppMethodBeat.o(1638);
    }

    @Nullable
    public static Intent resolveWebPageIntent(String httpUrl, String titleText, boolean showshare, int dialogId) {
        AppMethodBeat.i(1639);
        Intent intent;
        try {
            intent = resolveRouterIntent("ymtpage://com.cyrotec.app.mass/webpage?httpUrl=" + URLEncoder.encode(httpUrl) + "&titleText=" + titleText + "&" + Constants.SHOW_SHARE + "=" + showshare + "&dialog_id=" + dialogId);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1639);
            return intent;
        }
        AppMethodBeat.o(1639);
        return intent;
    }

    /**
     * Same inner or outer choice as the four-argument jumpWebPage, without titleText and with the
     * caller's request code.
     */
    public static void jumpWebPageForResult(String httpUrl, String titleText, boolean showshare, int dialogId, int requestCode) {
        AppMethodBeat.i(1640);
        if (getOuterH5Flag(httpUrl) == 1) {
            jumpForResult("outer_web_page?httpUrl=" + URLEncoder.encode(httpUrl) + "&" + Constants.SHOW_SHARE + "=" + showshare + "&dialog_id=" + dialogId, requestCode);
        } else {
            jumpForResult("webpage?httpUrl=" + URLEncoder.encode(httpUrl) + "&" + Constants.SHOW_SHARE + "=" + showshare + "&dialog_id=" + dialogId, requestCode);
        }
        AppMethodBeat.o(1640);
    }

    /**
     * Only the encoded URL is sent, with the inner or outer page picked by the outer_h5 flag and
     * the result returned under requestCode.
     */
    public static void jumpWebPageForResultByUrl(String httpUrl, int requestCode) {
        AppMethodBeat.i(1641);
        if (getOuterH5Flag(httpUrl) == 1) {
            jumpForResult("outer_web_page?httpUrl=" + URLEncoder.encode(httpUrl), requestCode);
        } else {
            jumpForResult("webpage?httpUrl=" + URLEncoder.encode(httpUrl), requestCode);
        }
        AppMethodBeat.o(1641);
    }

    /**
     * 跳转到webpage 不带dialogId
     *
     * @param httpUrl
     */
    public static void jumpWebPage(String httpUrl) {
        // Same choice with only the encoded URL, so the page gets no title, share flag or dialog
        // id.
        AppMethodBeat.i(1642);
        if (getOuterH5Flag(httpUrl) == 1) {
            jump("outer_web_page?httpUrl=" + URLEncoder.encode(httpUrl));
        } else {
            jump("webpage?httpUrl=" + URLEncoder.encode(httpUrl));
        }
        AppMethodBeat.o(1642);
    }

    ///////////////////////打开自建消息H5页////////////////////////////
    public static void jumpMessageWebPage(String url, boolean showshare) {
        AppMethodBeat.i(1643);
        // url and showshare are appended as given, and the share key name comes from Constants.SHOW_SHARE.
        jump("message_webpage?httpUrl=" + url + "&" + Constants.SHOW_SHARE + "=" + showshare);
        AppMethodBeat.o(1643);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////local web page/////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static void jumpLocalWebPage(String localUrl, String backupUrl, String title) {
        // backupUrl goes out under httpUrl next to localUrl, and title under titleText; the three
        // values are appended as given.
        AppMethodBeat.i(1644);
        jump("local_webpage?localUrl=" + localUrl + "&httpUrl=" + backupUrl + "&titleText=" + title);
        AppMethodBeat.o(1644);
    }

    /**
     * outer_h5=0 表示普通h5页面
     * outer_h5=1 表示外部h5页面
     *
     * @param url
     * @return
     */
    @SuppressWarnings("Range")
    private static int getOuterH5Flag(String url) {
        // Returns 1 only when the text right after the first outer_h5= starts with 1. For
        // ...?outer_h5=1&x=2 the result is 1; outer_h5=0, outer_h5=abc, an empty value and a URL
        // without the key give 0. Because only the first character is tested, outer_h5=10 also
        // counts as 1.
        AppMethodBeat.i(1645);
        if (!TextUtils.isEmpty(url) && url.contains("outer_h5=")) {
            // The substring runs to the end of the URL, so later parameters stay in outerH5Flag,
            // but only its first character decides.
            String outerH5Flag = url.substring(url.indexOf("outer_h5=") + "outer_h5=".length());
            if (!TextUtils.isEmpty(outerH5Flag) && outerH5Flag.startsWith("1")) {
                AppMethodBeat.o(1645);
                return 1;
            } else if (!TextUtils.isEmpty(outerH5Flag) && outerH5Flag.startsWith("0")) {
                // This branch and the fall-through below both yield 0, so any value other than one
                // starting with 1 means an inner page.
                AppMethodBeat.o(1645);
                return 0;
            }
        }
        AppMethodBeat.o(1645);
        return 0;
    }


    /**
     * The query is built in a StringBuilder that starts with ?; pos_in_list is left out for a
     * negative pos, so (7, false, -1, true) gives
     * supply_details?supply_id=7&isMine=false&is_from_my_favor=true.
     */
    public static void showSupplyDetail(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor) {
        AppMethodBeat.i(1646);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1646);
    }

    /**
     * Adds stag, Uri-encoded, only when it is non-empty; with stag "a" the route ends
     * &is_from_my_favor=true&stag=a.
     */
    public static void showSupplyDetailWithTag(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor, String stag) {
        AppMethodBeat.i(1647);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        if (!TextUtils.isEmpty(stag)) {
            home.append("&stag=" + Uri.encode(stag));
        }
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1647);

    }

    /**
     * 支持埋点
     *
     * @param supply_id
     * @param isMineSupply
     * @param pos
     * @param isFromMyFavor
     * @param sourceTag
     * @param stag
     */
    public static void showSupplyDetailWithTag(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor, String sourceTag, Object stag) {
        // A String stag binds to the String overload further down and is appended unmerged. Only stag
        // values of other types reach this method and its JSON merge.
        AppMethodBeat.i(1648);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        // sourceTag is added only when non-empty, and unencoded, before the merged stag.
        if (!TextUtils.isEmpty(sourceTag)) {
            home.append("&sourceTag=" + sourceTag);
        }
        // A non-null stag is turned into JSON and combined with the current page's full stag
        // through StagManager.mergeStag. This needs YmtPluginApp to have a current stag page.
        if (stag != null) {
            String newStag = StagManager.mergeStag(YmtPluginApp.getInstance().getCurrentStagPage().getCurrentAllStag(), JsonHelper.toJson(stag));
            home.append("&stag=" + Uri.encode(newStag));
        }
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1648);
    }

    /**
     * 支持埋点
     *
     * @param isMineSupply
     * @param pos
     * @param isFromMyFavor
     * @param sourceTag
     * @param target_url
     */
    public static void showSupplyDetailWithTargetUrl(boolean isMineSupply, int pos, boolean isFromMyFavor, String sourceTag, String target_url) {
        // target_url supplies the page and its own query, and this method only appends parameters
        // that each begin with &, with no supply_id. For target_url supply_details?supply_id=9,
        // isMine false, pos 2, favor false and no sourceTag, the route is
        // supply_details?supply_id=9&isMine=false&pos_in_list=2&is_from_my_favor=false.
        AppMethodBeat.i(1649);
        StringBuilder home = new StringBuilder();
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        if (!TextUtils.isEmpty(sourceTag)) {
            home.append("&sourceTag=" + sourceTag);
        }
        jump(target_url + home.toString());
        AppMethodBeat.o(1649);
    }


    /**
     * 可设置是否默认展示红包
     *
     * @param supply_id
     * @param isMineSupply
     * @param pos
     * @param isFromMyFavor
     * @param autoShowCoupon
     */
    public static void showSupplyDetail(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor, boolean autoShowCoupon) {
        // auto_show_coupon is always present here, right after is_from_my_favor; pos_in_list still
        // depends on pos being at least 0.
        AppMethodBeat.i(1650);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        home.append("&auto_show_coupon=" + autoShowCoupon);
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1650);
    }


     /**
     * 支持埋点
     *
     * @param supply_id
     * @param isMineSupply
     * @param pos
     * @param isFromMyFavor
     * @param sourceTag
     * @param autoShowCoupon
     */
    public static void showSupplyDetailWithTag(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor, String sourceTag, boolean autoShowCoupon) {
        // A boolean sixth argument selects this overload over the String and Object stag ones.
        // auto_show_coupon is written before sourceTag, which is added only when non-empty.
        AppMethodBeat.i(1651);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        home.append("&auto_show_coupon=" + autoShowCoupon);
        if (!TextUtils.isEmpty(sourceTag)) {
            home.append("&sourceTag=" + sourceTag);
        }
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1651);
    }

    /**
     * 支持埋点
     *
     * @param supply_id
     * @param isMineSupply
     * @param pos
     * @param isFromMyFavor
     * @param sourceTag
     * @param stag
     */
    public static void showSupplyDetailWithTag(long supply_id, boolean isMineSupply, int pos, boolean isFromMyFavor, String sourceTag, String stag) {
        // A bare null passed as stag also lands here, since String is more specific than Object,
        // and then no stag parameter is added.
        AppMethodBeat.i(1652);
        StringBuilder home = new StringBuilder("?");
        home.append("supply_id=" + supply_id);
        home.append("&isMine=" + isMineSupply);
        if (pos >= 0) {
            home.append("&pos_in_list=" + pos);
        }
        home.append("&is_from_my_favor=" + isFromMyFavor);
        if (!TextUtils.isEmpty(sourceTag)) {
            home.append("&sourceTag=" + sourceTag);
        }
        // The String stag is appended with no merge into the page's stag.
        if (!TextUtils.isEmpty(stag)) {
            home.append("&stag=" + Uri.encode(stag));
        }
        jump("supply_details" + home.toString());
        AppMethodBeat.o(1652);
    }

    /**
     * Two page names differ only by select versus selector; both send stag under the source key
     * and return under requestCode.
     */
    public static void go2CommonCategorySelectForResult(String stag, int requestCode) {
        AppMethodBeat.i(1653);
        jumpForResult("common_category_select?source=" + stag, requestCode);
        AppMethodBeat.o(1653);
    }
    public static void go2CommonCategorySelectorForResult(String stag, int requestCode) {
        AppMethodBeat.i(1654);
        jumpForResult("common_category_selector?source=" + stag, requestCode);
        AppMethodBeat.o(1654);
    }

    /**
     * Same common_category_select route with is_only_three appended after source.
     */
    public static void go2CommonCategorySelectForResult(boolean isOnlyThree, String stag, int requestCode) {
        AppMethodBeat.i(1655);
        jumpForResult("common_category_select?source=" + stag + "&is_only_three=" + isOnlyThree, requestCode);
        AppMethodBeat.o(1655);
    }

    /**
     * categoryId is sent under product_id on the common_select_product route, which
     * goSelectProduct opens with category_id instead.
     */
    public static void selectBreed(long categoryId, String stag, int requestCode) {
        AppMethodBeat.i(1656);
        jumpForResult("common_select_product?product_id=" + categoryId + "&source=" + stag, requestCode);
        AppMethodBeat.o(1656);
    }

    public static void go2BuyerStartOrder(String purchaser_name, String purchaser_tag, String purchaser_id, String goods_id, String goods_type, String product_img, String product_name, String product_spec, String origin_location_id, String origin_address, String origin_distance, String price, String price_unit, String volume, String logistics_way
    ) {
        // Same fifteen-field query as createPurchaseIntention, purchaser values under seller keys,
        // opened at buyer_start_order.
        AppMethodBeat.i(1657);
        jump("buyer_start_order?seller_name=" + purchaser_name
                + "&seller_tag=" + purchaser_tag + "&seller_id=" + purchaser_id + "&goods_id=" + goods_id
                + "&goods_type=" + goods_type + "&product_img=" + product_img + "&product_name=" + product_name + "&product_spec=" + product_spec
                + "&origin_location_id=" + origin_location_id + "&origin_address=" + origin_address
                + "&origin_distance=" + origin_distance + "&price=" + price + "&price_unit=" + price_unit + "&volume=" + volume + "&logistics_way=" + logistics_way);
        AppMethodBeat.o(1657);
    }

    public static void go2BuyerStartOrder(String purchaser_name, String purchaser_tag, String purchaser_id, String goods_id, String goods_type, String product_img, String product_name, String product_spec, String origin_location_id, String origin_address, String origin_distance, String price, String price_unit, String volume, String logistics_way, long couponId, MarketingInfo marketingInfo) {
        // Resolves the Intent itself so it can add coupon_id as a long extra and marketingInfo
        // before starting it from the current activity; if the router returns null, nothing
        // starts.
        AppMethodBeat.i(1658);
        Intent intent = resolveRouterIntent("buyer_start_order?seller_name=" + purchaser_name
                + "&seller_tag=" + purchaser_tag + "&seller_id=" + purchaser_id + "&goods_id=" + goods_id
                + "&goods_type=" + goods_type + "&product_img=" + product_img + "&product_name=" + product_name + "&product_spec=" + product_spec
                + "&origin_location_id=" + origin_location_id + "&origin_address=" + origin_address
                + "&origin_distance=" + origin_distance + "&price=" + price + "&price_unit=" + price_unit + "&volume=" + volume + "&logistics_way=" + logistics_way);
        if (intent != null) {
            intent.putExtra("coupon_id", couponId);
            intent.putExtra("marketingInfo", marketingInfo);
            BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
        }
        AppMethodBeat.o(1658);
    }


    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////


    /**
     * 启动Main 可以选择不同的ymt page
     * 需传入ymtpage参数 eg. ymtpage://com.cyrotec.app.mass/main_page
     *
     * @param ymtpage
     */
    public static void goMain(String ymtpage) {
        AppMethodBeat.i(1659);
        jump("main_page?ymtpage=" + URLEncoder.encode(ymtpage));
        AppMethodBeat.o(1659);
    }

    public static void goSupplyDetail(String supply_id) {
        AppMethodBeat.i(1660);
        jump("supply_details?supply_id=" + supply_id);
        AppMethodBeat.o(1660);
    }

    /**
     * isMine is the literal true, so the detail page opens in the owner's view of the supply.
     */
    public static void goMineSupplyDetail(String supply_id) {
        AppMethodBeat.i(1661);
        jump("supply_details?supply_id=" + supply_id + "&isMine=" + true);
        AppMethodBeat.o(1661);
    }

    public static void goBidDetail4Buyer(String bid_id) {
        AppMethodBeat.i(1662);
        jump("bid_detail_buyer?bid_id=" + bid_id);
        AppMethodBeat.o(1662);
    }

    /**
     * bid_id is sent under the id key together with page_type.
     */
    public static void goBidDetail4Seller(String bid_id, String pageType) {
        AppMethodBeat.i(1663);
        jump("bid_detail_4_seller?id=" + bid_id + "&page_type=" + pageType);
        AppMethodBeat.o(1663);
    }

    /**
     * The third argument is passed on as fromPage, with bankCardId "-1" and msg "" filled in.
     */
    public static void goCollerctionPage(String amt, String orderId, String isSupportBankCrad) {
        AppMethodBeat.i(1664);
        goCollerctionPage(amt, orderId, isSupportBankCrad, "-1", "");
        AppMethodBeat.o(1664);
    }

    public static void goCollerctionPage(String amt, String orderId, String fromPage, String bankCardId, String msg) {
        AppMethodBeat.i(1665);
        jump("collerction_page?from_page=" + fromPage + "&bankcard_id=" + bankCardId + "&msg=" + msg + "&order_id=" + orderId + "&amt=" + amt);
        AppMethodBeat.o(1665);
    }

    /**
     * 选择地址
     *
     * @param requestCode
     */
    public static void chooseLocation(int requestCode) {
        AppMethodBeat.i(1666);
        jumpForResult("choose_location", requestCode);
        AppMethodBeat.o(1666);
    }


    public static void goBigPic(String[] images, int currentPage, String title, String subTitle, boolean isSaveable) {
        AppMethodBeat.i(1667);
        // title is sent as currentImageUrl and subTitle as title. The image array goes out through
        // JsonHelper.toJson in the query.
        jump("big_pic?imageList=" + JsonHelper.toJson(images) + "&currentPosition=" + currentPage + "&currentImageUrl=" + title + "&title=" + subTitle + "&saveable=" + isSaveable);
        AppMethodBeat.o(1667);
    }

    /**
     * Same mapping as goBigPic, title as currentImageUrl and subTitle as title, opened with the
     * caller's request code.
     */
    public static void goBigPicForResult(String[] images, int currentPage, String title, String subTitle, boolean isSaveable, int requestCode) {
        AppMethodBeat.i(1668);
        jumpForResult("big_pic?imageList=" + JsonHelper.toJson(images) + "&currentPosition=" + currentPage + "&currentImageUrl=" + title + "&title=" + subTitle + "&saveable=" + isSaveable, requestCode);
        AppMethodBeat.o(1668);
    }

    /**
     * 大图浏览器
     *
     * @param currentPosition
     */
    public static void goBigPicForResult(ArrayList<BigPicEntity> images, int currentPosition, String subTitle, boolean isSaveable, int requestCode) {
        // Sends BigPicEntity objects as JSON under bigPics instead of imageList and has no
        // currentImageUrl; subTitle is the title.
        AppMethodBeat.i(1669);
        jumpForResult("big_pic?bigPics=" + JsonHelper.toJson(images) + "&currentPosition=" + currentPosition + "&title=" + subTitle + "&saveable=" + isSaveable, requestCode);
        AppMethodBeat.o(1669);
    }


    /**
     * 查看大图
     *
     * @param images
     * @param currentPage
     * @param title
     * @param subTitle
     */
    public static void goBigPic(String[] images, int currentPage, String title, String subTitle) {
        // saveable defaults to false, so the viewer opens without saving enabled.
        AppMethodBeat.i(1670);
        goBigPic(images, currentPage, title, subTitle, false);
        AppMethodBeat.o(1670);
    }

    public static void goChatTab() {
        AppMethodBeat.i(1671);
        jump("tab_chat");
        AppMethodBeat.o(1671);
    }


    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 选择品种
     */
    public static void goChooseProdPage(int requstCode) {
        AppMethodBeat.i(1672);
        jumpForResult("choose_product", requstCode);
        AppMethodBeat.o(1672);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////打开一个聊天界面///////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Nullable
    public static Intent resolveChattingIntent(String dialog_id, String peerName, String peerIcon, String from, String YmtScene) {
        // Tracks ymt_chat with dialog_id under customer_id, then builds the chat Intent by
        // dialog_id rather than by peer_uid; peerName goes under peer_name and YmtScene under
        // object_id.
        AppMethodBeat.i(1673);
        StatServiceUtil.trackEvent("ymt_chat", "customer_id", dialog_id);
        Intent intent = resolveRouterIntent("native_chat?dialog_id=" + dialog_id +
                "&peer_name=" + peerName + "&peer_icon_url=" + peerIcon +
                "&service_source=" + from + "&object_id=" + YmtScene);
        AppMethodBeat.o(1673);
        return intent;
    }

    @Nullable
    public static Intent resolveChattingIntent(String peerName, String peerType, String companyName, String logo, String from, String YmtScene) {
        // Delegates with an empty usercardSource; any exception is logged through LocalLog and
        // becomes a null return.
        AppMethodBeat.i(1674);
        Intent intent;
        try {
            intent = resolveChattingIntent(peerName, peerType, companyName, logo, from, YmtScene, "");
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1674);
            return intent;
        }
        AppMethodBeat.o(1674);
        return intent;
    }



    @Nullable
    public static Intent resolveChattingIntent(String peerName, String peerType, String companyName, String logo, String from, String YmtScene, String usercardSource) {
        // The first parameter, peerName, is used as the peer uid: it is tracked as customer_id and
        // sent as peer_uid, while companyName is sent under peer_name. Tracking runs outside the
        // try, so the event is recorded even when routing then fails.
        AppMethodBeat.i(1675);
        if (TextUtils.isEmpty(usercardSource)) {
            StatServiceUtil.trackEvent("ymt_chat", "customer_id", peerName);
        } else {
            // With a non-empty usercardSource the event also carries a usercard_source pair.
            StatServiceUtil.track(new String[]{"ymt_chat", CUSTOMER_ID, peerName, "usercard_source", usercardSource});
        }
        Intent intent;
        try {
            intent = resolveRouterIntent("native_chat?peer_uid=" + peerName + "&peer_type=" + peerType +
                    "&peer_name=" + companyName + "&peer_icon_url=" + logo +
                    "&service_source=" + from + "&object_id=" + YmtScene);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1675);
            return intent;
        }
        AppMethodBeat.o(1675);
        return intent;
    }

    /**
     * 用于地址选择三级
     *
     * @param showMarkets
     * @param requstCode
     */
    public static void goChooseLocation(boolean showMarkets, int requstCode) {
        AppMethodBeat.i(1676);
        jumpForResult("choose_location?show_markets=" + showMarkets, requstCode);
        AppMethodBeat.o(1676);
    }

    /**
     * * 用于地址选择三级 可指定层数
     *
     * @param showMarkets
     * @param selectLevel
     * @param requstCode
     */
    public static void goChooseLocation(boolean showMarkets, int selectLevel, int requstCode) {
        // selectLevel adds select_level so the caller chooses how many location levels must be
        // picked.
        AppMethodBeat.i(1677);
        jumpForResult("choose_location?show_markets=" + showMarkets + "&select_level=" + selectLevel, requstCode);
        AppMethodBeat.o(1677);
    }

    /**
     * 选择地址
     *
     * @param showMarkets
     * @param showCommentAdress
     * @param selectLevel
     * @param requstCode
     */
    public static void goSelectLocation(boolean showMarkets, boolean showCommentAdress, int selectLevel, int requstCode) {
        // The key is spelled show_commen_address; it appears the same way in every select_location
        // overload.
        AppMethodBeat.i(1678);
        jumpForResult("select_location?show_markets=" + showMarkets + "&show_commen_address=" + showCommentAdress + "&select_level=" + selectLevel, requstCode);
        AppMethodBeat.o(1678);
    }

    /**
     * 选择地址
     *
     * @param showMarkets
     * @param showCommentAdress
     * @param selectLevel
     * @param selectCity
     * @param requstCode
     */
    public static void goSelectLocation(boolean showMarkets, boolean showCommentAdress, int selectLevel, boolean selectCity, int requstCode) {
        AppMethodBeat.i(1679);
        jumpForResult("select_location?show_markets=" + showMarkets + "&show_commen_address=" + showCommentAdress + "&select_level=" + selectLevel + "&selectCity=" + selectCity, requstCode);
        AppMethodBeat.o(1679);
    }


    /**
     * 选择地址
     *
     * @param showMarkets
     * @param showCommentAdress
     * @param requstCode
     */
    public static void goSelectLocation(boolean showMarkets, boolean showCommentAdress, int requstCode) {
        AppMethodBeat.i(1680);
        jumpForResult("select_location?show_markets=" + showMarkets + "&show_commen_address=" + showCommentAdress, requstCode);
        AppMethodBeat.o(1680);
    }

    /**
     * 选择地址 标注直选市场
     *
     * @param showMarkets
     * @param showCommentAdress
     * @param onlyShowMarkets
     * @param requstCode
     */
    public static void goSelectLocation(boolean showMarkets, boolean showCommentAdress, boolean onlyShowMarkets, int requstCode) {
        // The third argument's type picks the overload: a boolean here means only_show_markets,
        // while an int in the other four-argument form means select_level.
        AppMethodBeat.i(1681);
        jumpForResult("select_location?show_markets=" + showMarkets + "&show_commen_address=" + showCommentAdress + "&only_show_markets=" + onlyShowMarkets, requstCode);
        AppMethodBeat.o(1681);
    }

    /**
     * 选择地址 可标注选择全部地区
     *
     * @param showMarkets
     * @param showCommentAdress
     * @param onlyShowMarkets
     * @param requstCode
     */
    public static void goSelectLocation(boolean showMarkets, boolean showCommentAdress, boolean onlyShowMarkets, boolean isShowAllArea, int requstCode) {
        // Adds show_all_area after only_show_markets, so a whole-region choice can be offered.
        AppMethodBeat.i(1682);
        jumpForResult("select_location?show_markets=" + showMarkets + "&show_commen_address=" + showCommentAdress + "&only_show_markets=" + onlyShowMarkets + "&show_all_area=" + isShowAllArea, requstCode);
        AppMethodBeat.o(1682);
    }


    public static void goPurchaseDetail(String id, String page_type) {
        AppMethodBeat.i(1683);
        jump("purchase_detail?id=" + id + "&source_page=" + page_type);
        AppMethodBeat.o(1683);
    }


    /**
     * Converts seller_id to text and uses peer type "0" with an empty icon and object id.
     */
    public static void goIM(long seller_id, String seller_name, String customeSource) {
        AppMethodBeat.i(1684);
        goIM("" + seller_id, "0", seller_name, "", customeSource, "");
        AppMethodBeat.o(1684);
    }

    /**
     * Same defaults as the three-argument form, adding the caller's usercardSource.
     */
    public static void goIM(long seller_id, String seller_name, String customeSource, String usercardSource) {
        AppMethodBeat.i(1685);
        goIM("" + seller_id, "0", seller_name, "", customeSource, "", usercardSource);
        AppMethodBeat.o(1685);
    }

    public static void goIM(String seller_id, String type, String seller_name, String seller_icon, String customeSource, String objectId) {
        AppMethodBeat.i(1686);
        goIM(seller_id, type, seller_name, seller_icon, customeSource, objectId, "");
        AppMethodBeat.o(1686);
    }

    public static void goIM(String seller_id, String type, String seller_name, String seller_icon, String customeSource, String objectId, String usercardSource) {
        AppMethodBeat.i(1687);
        // Opens native_chat through jump and does no ymt_chat tracking, unlike
        // resolveChattingIntent; peer type and the other values are appended as given.
        jump("native_chat?peer_uid=" + seller_id + "&peer_type=" + type + "&peer_name=" + seller_name +
                "&peer_icon_url=" + seller_icon + "&service_source=" + customeSource + "&object_id=" + objectId);
        AppMethodBeat.o(1687);
    }

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////我的地址页面/////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 收货地址列表页
     */
    public static void goShippingAdressManage(String pageType, String extraAction, int requestCode) {
        AppMethodBeat.i(1688);
        // pageType goes under extra_page_type and extraAction under extra_action; the chosen
        // address returns under requestCode.
        jumpForResult("shipping_adress_manage?extra_page_type=" + pageType + "&extra_action=" + extraAction, requestCode);
        AppMethodBeat.o(1688);
    }

    /**
     * 收货地址编辑页
     */
    public static void goShippingAdressEdit(boolean extra_first_add, int requestCode) {
        AppMethodBeat.i(1689);
        jumpForResult("shipping_adress_edit?extra_first_add=" + extra_first_add, requestCode);
        AppMethodBeat.o(1689);
    }

    public static void goShippingAdressEdit(int extra_page_type, boolean extra_first_add, int requestCode) {
        AppMethodBeat.i(1690);
        // Same edit route with extra_page_type appended after extra_first_add.
        jumpForResult("shipping_adress_edit?extra_first_add=" + extra_first_add + "&extra_page_type=" + extra_page_type, requestCode);
        AppMethodBeat.o(1690);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////Router///////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Nullable
    public static Intent resolveMainIntent() {
        AppMethodBeat.i(1691);
        // Resolves the main_activity route with no try/catch, so a router exception reaches the
        // caller; a null return means no match.
        Intent intent = resolveRouterIntent("main_activity");
        AppMethodBeat.o(1691);
        return intent;
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////webview页面///////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public static void goMySupplyList() {
        AppMethodBeat.i(1692);
        // supply_list does not start with http, so goWeex sends it as page_name.
        goWeex("supply_list");
        AppMethodBeat.o(1692);
    }

    /**
     * 获取多张照片 选择
     *
     * @param size
     */
    public static void goGallery(String size, boolean hasVideo, int requestCode) {
        AppMethodBeat.i(1693);
        // hasPics defaults to true.
        goGallery(size, hasVideo, true, requestCode);
        AppMethodBeat.o(1693);
    }

    public static void goGallery(String size, boolean hasVideo, boolean hasPics, int requestCode) {
        AppMethodBeat.i(1694);
        // Keys mix styles, limit_size and has_video next to hasPics; size is a String and is sent
        // as given.
        jumpForResult("gallery?limit_size=" + size + "&has_video=" + hasVideo + "&hasPics=" + hasPics, requestCode);
        AppMethodBeat.o(1694);
    }

    public static void goGallery(String size, boolean hasVideo, boolean hasPics, String pageFrom, int requestCode) {
        AppMethodBeat.i(1695);
        // pageFrom is appended under pagefrom, after the same three parameters as the
        // four-argument form.
        jumpForResult("gallery?limit_size=" + size + "&has_video=" + hasVideo + "&hasPics=" + hasPics+"&pagefrom="+pageFrom, requestCode);
        AppMethodBeat.o(1695);
    }


    /**
     * 获取多张照片 选择 带builder
     *
     * @param builder
     */
    public static void goGalleryV2(final UpLoadMediaView.Builder builder) {
        AppMethodBeat.i(1696);
        // Carries the picker settings as query parameters and always uses
        // REQUEST_CODE_MEDIA_GALLERY. It sends the same settings as the picker Intent in
        // startMediaPick except ratio mode, allow-gallery and flash, which only the picker Intent
        // gets; target_url is appended last, as given.
        jumpForResult("gallery_v2?source=" + builder.getSource() + "&limit_size=" + builder.getLimit_size() + "&left_size=" + builder.getLeft_size() +
                "&has_video=" + builder.isHas_video() + "&has_pic=" + builder.isHas_pic() + "&clip=" + builder.isClip() +
                "&min_record_time=" + builder.getMin_record_time() + "&max_record_time=" + builder.getMax_record_time() +
                "&max_byte=" + builder.getMax_file_byte() + "&add_bgm=" + builder.isAdd_bgm() +
                "&add_gif=" + builder.isAdd_gif() + "&origin_pic=" + builder.isOrigin_pic() + "&need_crop=" + builder.needCrop() + "&target_url=" + builder.getTarget_url(), REQUEST_CODE_MEDIA_GALLERY);
        AppMethodBeat.o(1696);
    }

    public static void goBidList4Purchase(String purchase_id) {
        AppMethodBeat.i(1697);
        jump("bid_list_for_puchase?purchase_id=" + purchase_id);
        AppMethodBeat.o(1697);
    }


    /**
     * 我的评论列表
     *
     * @param source 评论类型
     */
    public static void goMyCommonetList(String source) {
        AppMethodBeat.i(1698);
        // source goes under the comment_type key.
        jump("my_comment?comment_type=" + source);
        AppMethodBeat.o(1698);
    }


    //////////////////////////////////////////////////////////////////////////
    ////////////////////////消息中心  ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Nullable
    public static Intent resolveMyMessageIntent() {
        // Returns null instead of throwing when routing fails, after logging the failure through
        // LocalLog and printing the stack trace.
        AppMethodBeat.i(1699);
        Intent intent;
        try {
            intent = resolveRouterIntent("my_messages");
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1699);
            return intent;
        }
        AppMethodBeat.o(1699);
        return intent;
    }


    /**
     * Opens the same my_messages route directly through jump rather than returning an Intent.
     */
    public static void jumpMyMessage() {
        AppMethodBeat.i(1700);
        jump("my_messages");
        AppMethodBeat.o(1700);
    }

    @Nullable
    public static Intent resolveMyMessageIntent(String title, String content) {
        // title and content are appended as given to text_message; a routing exception yields
        // null.
        AppMethodBeat.i(1701);
        Intent intent;
        try {
            intent = resolveRouterIntent("text_message?title=" + title + "&content=" + content);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1701);
            return intent;
        }
        AppMethodBeat.o(1701);
        return intent;
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////我的评论页///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 我的评论页
     */
    @Nullable
    public static Intent resolveMyCommentIntent(String commentType, String uncomment_payload, String uncomment_msg_id) {
        // The three values are appended as given under my_evaluation; a routing exception is
        // logged and null returned.
        AppMethodBeat.i(1702);
        Intent intent;
        try {
            intent = resolveRouterIntent("my_evaluation?comment_type=" + commentType + "&uncomment_payload=" + uncomment_payload + "&uncomment_msg_id=" + uncomment_msg_id);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1702);
            return intent;
        }
        AppMethodBeat.o(1702);
        return intent;
    }

    /**
     * 我的评论页
     */
    @Nullable
    public static Intent resolveMyCommentIntent(String commentType) {
        // Same my_evaluation route with only comment_type, and the same log-and-null handling of
        // failures.
        AppMethodBeat.i(1703);
        Intent intent;
        try {
            intent = resolveRouterIntent("my_evaluation?comment_type=" + commentType);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            intent = null;
            AppMethodBeat.o(1703);
            return intent;
        }
        AppMethodBeat.o(1703);
        return intent;
    }


    /**
     * 权限弹框
     *
     * @param requstCode
     */
    public static void goPermissionGuideForResult(int requstCode) {
        AppMethodBeat.i(1704);
        jumpForResult("contacts_permission_guide", requstCode);
        AppMethodBeat.o(1704);
    }

    /**
     * 跳转到动态详情页
     *
     * @param dynamicId
     * @param stag
     */
    public static void goDynamicDetails(String dynamicId, String stag) {
        AppMethodBeat.i(1706);
        // stag is Uri-encoded and follows dynamic_id.
        jump("dynamic_detail?dynamic_id=" + dynamicId + "&stag=" + Uri.encode(stag));
        AppMethodBeat.o(1706);
    }


    public static void goDynamicDetails(String dynamicId) {
        AppMethodBeat.i(1707);
        jump("dynamic_detail?dynamic_id=" + dynamicId);
        AppMethodBeat.o(1707);
    }

    /**
     * 跳转到动态详情页，可设置自动弹起输入框
     *
     * @param dynamicId
     * @param showInput
     */
    public static void goDynamicDetails(String dynamicId, boolean showInput) {
        AppMethodBeat.i(1708);
        // show_input is written as true or false.
        jump("dynamic_detail?dynamic_id=" + dynamicId + "&show_input=" + showInput);
        AppMethodBeat.o(1708);
    }

    public static void goDynamicDetails(String dynamicId, boolean showInput, String stag) {
        AppMethodBeat.i(1709);
        // With both values the order is dynamic_id, then the encoded stag, then show_input.
        jump("dynamic_detail?dynamic_id=" + dynamicId + "&stag=" + Uri.encode(stag) + "&show_input=" + showInput);
        AppMethodBeat.o(1709);
    }


    public static void goArticleDynamicDetails(String dynamicId) {
        AppMethodBeat.i(1710);
        jump("article_dynamic_detail?dynamic_id=" + dynamicId);
        AppMethodBeat.o(1710);
    }

    /**
     * @param dynamicId
     * @param articleType 来源类型
     */
    public static void goArticleDynamicDetails(String dynamicId, String articleType) {
        AppMethodBeat.i(1711);
        // articleType is sent under source_type.
        jump("article_dynamic_detail?dynamic_id=" + dynamicId + "&source_type=" + articleType);
        AppMethodBeat.o(1711);
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////选择采购期///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * 选择售卖日期
     */
    public static void go2SelectSaleDate(String sourcePage, String startdDate, String endDate, int requestCode) {
        AppMethodBeat.i(1712);
        // Each part is appended only when its value is non-empty; with all three set the route is
        // select_sale_date?source_page=p&start_sale_date=s&end_sale_date=e, opened for a result
        // under requestCode.
        StringBuilder router = new StringBuilder("select_sale_date");
        if (!TextUtils.isEmpty(sourcePage)) {
            router.append("?source_page=" + sourcePage);
        }
        if (!TextUtils.isEmpty(startdDate)) {
            router.append("&start_sale_date=" + startdDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            router.append("&end_sale_date=" + endDate);
        }
        jumpForResult(router.toString(), requestCode);
        AppMethodBeat.o(1712);
    }


    public static void go2BuyerQualityMatchSubmit() {
        AppMethodBeat.i(1713);
        jump("quality_match_buyer_edit");
        AppMethodBeat.o(1713);
    }

    /**
     * 聊天界面选择订单价格
     *
     * @param supply_id
     * @param product_img
     * @param product_name
     * @param product_spec
     * @param totalPriceInCent
     * @param unit
     * @param requestCode
     */
    public static void goChatOrderStep2ForResult(String supply_id, String supply_sku_id, @Nullable String product_img, @Nullable String product_name, @Nullable String product_spec, String totalPriceInCent, String unit, @Nullable String buyer_customer_id, int requestCode) {
        AppMethodBeat.i(1714);
        // product_name and product_spec are URL-encoded when non-null and sent empty otherwise;
        // the spec goes under the key priduct_spec. product_img and buyer_customer_id are appended
        // as given, so a null one appears as the text null through Java string concatenation.
        jumpForResult("chat_create_order_2"
                + "?supply_id=" + supply_id
                + "&supply_sku_id=" + supply_sku_id
                + "&product_img=" + product_img
                + "&product_name=" + (product_name == null ? "" : URLEncoder.encode(product_name))
                + "&priduct_spec=" + (product_spec == null ? "" : URLEncoder.encode(product_spec))
                + "&price_in_cent=" + totalPriceInCent
                + "&price_unit=" + unit
                + "&buyer_customer_id=" + buyer_customer_id
                , requestCode);
        AppMethodBeat.o(1714);
    }

    /**
     * 聊天界面选择订单价格
     *
     * @param supply_id    供应id
     * @param product_img  供应图片
     * @param product_name 供应名称
     * @param product_spec 供应规格
     * @param pricePerKg   价格
     * @param unit         价格单位
     * @param requestCode
     */
    public static void goChatOrderStep2ForResult(String supply_id, @Nullable String product_img, String product_name, String product_spec, String pricePerKg, String unit, @Nullable String buyer_customer_id, int requestCode) {
        AppMethodBeat.i(1715);
        // No supply_sku_id here and no null guard: product_name and product_spec go straight to
        // URLEncoder.encode, so both must be non-null. pricePerKg is sent under price_in_cent.
        jumpForResult("chat_create_order_2"
                + "?supply_id=" + supply_id
                + "&product_img=" + product_img
                + "&product_name=" + URLEncoder.encode(product_name)
                + "&priduct_spec=" + URLEncoder.encode(product_spec)
                + "&price_in_cent=" + pricePerKg
                + "&price_unit=" + unit
                + "&buyer_customer_id=" + buyer_customer_id
                , requestCode);
        AppMethodBeat.o(1715);
    }


    public static void goChatOrderStep1ForResult(String buyerId, int requestCOde) {
        AppMethodBeat.i(1716);
        // from is fixed at chat_order; buyerId goes under buyer_customer_id.
        jumpForResult("chat_create_order_1?from=chat_order&buyer_customer_id=" + buyerId, requestCOde);
        AppMethodBeat.o(1716);
    }

    public static void goChooseMyProduct(int requestCode) {
        AppMethodBeat.i(1717);
        jumpForResult("chat_choose_product?from=send_product", requestCode);
        AppMethodBeat.o(1717);
    }

    public static void goChooseMyProductSearch(int requestCode) {
        AppMethodBeat.i(1718);
        // Opens the weex page choose_my_supply_search directly with the caller's request code,
        // instead of through goWeexForResult, which always uses request code 1.
        jumpForResult("weex?page_name=choose_my_supply_search", requestCode);
        AppMethodBeat.o(1718);
    }


    /**
     * 获取卖家策略
     *
     * @param type
     */
    public static void go2SellerQualityMatch(String type) {
        AppMethodBeat.i(1719);
        jump("quality_match_seller_progress?type=" + type);
        AppMethodBeat.o(1719);
    }

    public static void goPlantInfo(boolean isOnline) {
        AppMethodBeat.i(1720);
        // isOnline is written under the status key as true or false.
        jump("plant_info?status=" + isOnline);
        AppMethodBeat.o(1720);
    }

    /**
     * 跳转到评价页面
     */
    public static void goEvaluate(String name, String icon, String product, String price, String price_unit, String customer_id, String type, String related_id, String dintstr, String dialogstr, String showtype
    ) {
        AppMethodBeat.i(1721);
        // dintstr is sent as dialStartTimeLong, dialogstr as dialogTitle and showtype as
        // show_type; the other values use keys matching their names.
        jump("evaluate?name=" + name + "&icon=" + icon + "&product=" + product + "&price=" + price + "&price_unit=" + price_unit +
                "&customer_id=" + customer_id + "&type=" + type + "&related_id=" + related_id + "&dialStartTimeLong=" + dintstr + "&dialogTitle=" + dialogstr+"&show_type="+showtype
        );
        AppMethodBeat.o(1721);
    }

    /**
     * 农产品质量
     *
     * @param isPublishing
     */
    public static void goProductQualityEdit(boolean isPublishing) {
        AppMethodBeat.i(1722);
        jump("quality_match_product_quality?is_publishing=" + isPublishing);
        AppMethodBeat.o(1722);
    }

    /**
     * 品牌
     *
     * @param isPublishing
     */
    public static void goBrandQualityEdit(boolean isPublishing) {
        AppMethodBeat.i(1723);
        jump("quality_match_brand_quality?is_publishing=" + isPublishing);
        AppMethodBeat.o(1723);
    }

    /**
     * 跳转 口币
     */
    public static void goMyToin() {
        AppMethodBeat.i(1724);
        jump("tcoin_amt");
        AppMethodBeat.o(1724);
    }

    /**
     * 商城商品详情
     *
     * @param spuId
     * @param selectedSkuId
     */
    public static void goMallDetail(long spuId, long selectedSkuId) {
        AppMethodBeat.i(1725);
        jump("mall_detail?spu_id=" + spuId + "&selected_sku_id=" + selectedSkuId);
        AppMethodBeat.o(1725);
    }

    /**
     * 我的信用等级
     */
    public static void goMyTradeLevel() {
        AppMethodBeat.i(1726);
        jump("my_trade_level");
        AppMethodBeat.o(1726);
    }

    /**
     * 其他人的信用等级
     */
    public static void goTradeLevel(long customerId) {
        AppMethodBeat.i(1727);
        // The customer id selects whose trade level is shown; goMyTradeLevel opens the logged-in
        // user's own page instead.
        jump("trade_level?customer_id=" + customerId);
        AppMethodBeat.o(1727);
    }


    /**
     * 个人ad相关页面 发布广告
     */
    public static void goPublishBidAd() {
        AppMethodBeat.i(1728);
        jump("publish_ad");
        AppMethodBeat.o(1728);
    }


    public static void goBidAdList() {
        AppMethodBeat.i(1729);
        jump("bid_ad_list");
        AppMethodBeat.o(1729);
    }

    public static void goBidAdDetail(long adId) {
        AppMethodBeat.i(1730);
        jump("bid_ad_detail?ad_id=" + adId);
        AppMethodBeat.o(1730);
    }


    public static void goAdMarketing() {
        AppMethodBeat.i(1731);
        jump("bid_ad_marketing");
        AppMethodBeat.o(1731);
    }

    public static void goAdProductList() {
        AppMethodBeat.i(1732);
        jump("publish_ad_product");
        AppMethodBeat.o(1732);
    }


    public static void goSmartAd(long supplyId) {
        AppMethodBeat.i(1733);
        // Wraps the single id in a list so supply_ids carries a JSON array like the multi-id
        // overload, and promotion_location_ids gets an empty list's JSON.
        ArrayList<Long> supplyIds = new ArrayList<>();
        supplyIds.add(supplyId);
        jump("publish_smart_ad?supply_ids=" + JsonHelper.toJson(supplyIds) +
                "&promotion_location_ids=" + JsonHelper.toJson(new ArrayList<Integer>()));
        AppMethodBeat.o(1733);
    }

    public static void goSmartAd(String productName, ArrayList<Integer> supplyIds, ArrayList<Integer> locationIds) {
        AppMethodBeat.i(1734);
        // productName is appended as given, and both id lists go through JsonHelper.toJson.
        jump("publish_smart_ad?product_name=" + productName + "&supply_ids="
                + JsonHelper.toJson(supplyIds) + "&promotion_location_ids=" + JsonHelper.toJson(locationIds));
        AppMethodBeat.o(1734);
    }

    /**
     * 我的样品页
     *
     * @param bannerUrl
     */
    public static void goMySamples(String bannerUrl, String targetUrl, String desc) {
        AppMethodBeat.i(1735);
        // is_direct_publish is written as false here, while goPublishSamples writes it as 1.
        jump("my_samples?banner_url=" + bannerUrl + "&target_url=" + targetUrl + "&is_direct_publish=" + false + "&desc=" + desc);
        AppMethodBeat.o(1735);
    }

    public static void goPublishSamples(int requestCode) {
        AppMethodBeat.i(1736);
        // Opens my_samples straight into publishing and returns under requestCode;
        // is_direct_publish is 1 rather than true.
        jumpForResult("my_samples?is_direct_publish=" + 1, requestCode);
        AppMethodBeat.o(1736);
    }


    public static void goMyCouponList() {
        AppMethodBeat.i(1737);
        jump("my_coupon_list");
        AppMethodBeat.o(1737);
    }

    public static void goBrowseHistory() {
        AppMethodBeat.i(1738);
        jump("browse_history");
        AppMethodBeat.o(1738);
    }

    public static void goBrowseHistory(int tab_id) {
        AppMethodBeat.i(1739);
        jump("browse_history?tab_id=" + tab_id);
        AppMethodBeat.o(1739);
    }

    /**
     * 跳转到weex页面
     *
     * @param page
     */
    public static void goWeex(String page) {
        AppMethodBeat.i(1740);
        // Empty input does nothing. Input starting with http, https included, is treated as a
        // bundle URL under bundleUrl, anything else as a weex page name; "supply_list" gives
        // weex?page_name=supply_list.
        if (TextUtils.isEmpty(page)) {
            AppMethodBeat.o(1740);
        } else {
            if (page.startsWith("http")) {
                jump("weex?bundleUrl=" + page);
            } else {
                jump("weex?page_name=" + page);
            }
            AppMethodBeat.o(1740);
        }
    }

    public static void goWeexForResult(String page) {
        AppMethodBeat.i(1741);
        // Same choice as goWeex, always opened for a result with request code 1.
        if (TextUtils.isEmpty(page)) {
            AppMethodBeat.o(1741);
        } else {
            if (page.startsWith("http")) {
                jumpForResult("weex?bundleUrl=" + page, 1);
            } else {
                jumpForResult("weex?page_name=" + page, 1);
            }
            AppMethodBeat.o(1741);
        }
    }

    /**
     * Reports whether the router can build an Intent for the route, without starting anything; an
     * exception from the router is not caught here.
     */
    public static boolean check(String page) {
        AppMethodBeat.i(1742);
        boolean exist = resolveRouterIntent(page) != null;
        AppMethodBeat.o(1742);
        return exist;
    }

    public static void goLoginForCallForResult() {
        AppMethodBeat.i(1743);
        // Request code 1215 is fixed, so callers match the login result on 1215.
        jumpForResult("call_sms_login", 1215);
        AppMethodBeat.o(1743);
    }

    public static void scanQRCode(int requestCode) {
        AppMethodBeat.i(1744);
        jumpForResult("qrcode_scan", requestCode);
        AppMethodBeat.o(1744);
    }

    public static void goFarmingHall() {
        AppMethodBeat.i(1745);
        jump("farming_hall");
        AppMethodBeat.o(1745);
    }


    public static void goVideoEditor(String editPath, String source, boolean mAdd_bgm, boolean mAdd_gif) {
        AppMethodBeat.i(1746);
        // editPath goes under edit_path; the two flags are written as true or false.
        jump("video_editor?edit_path=" + editPath + "&source=" + source + "&add_bgm=" + mAdd_bgm + "&add_gif=" + mAdd_gif);
        AppMethodBeat.o(1746);
    }

    public static void goPublishTreasure(String url, String cover, int width, int height) {
        AppMethodBeat.i(1747);
        // width and height are ints sent as video_width and video_height; url is the video, cover
        // the picture.
        jump("publish_treasure?video_url=" + url + "&pic_url=" + cover + "&video_width=" + width + "&video_height=" + height);
        AppMethodBeat.o(1747);
    }

    public static void goPublishTreasure(String url, String cover, int width, int height, String musicUrl) {
        AppMethodBeat.i(1748);
        // Same route with musicUrl appended under musicFilePath.
        jump("publish_treasure?video_url=" + url + "&pic_url=" + cover + "&video_width=" + width + "&video_height=" + height + "&musicFilePath=" + musicUrl);
        AppMethodBeat.o(1748);
    }


    /**
     * @param packageName 需要懒加载的插件包名
     */
    public static void go2LazyPluginLoadPage(String packageName, String hint, int requestCode) {
        AppMethodBeat.i(1749);
        // packageName and hint are appended as given to loadPlugin, and the load page returns
        // under requestCode.
        jumpForResult("loadPlugin?packageName=" + packageName + "&hint=" + hint, requestCode);
        AppMethodBeat.o(1749);
    }

    /**
     * 发布供应
     *
     * @param stChannel    stag中的st_channel
     * @param categoryId   品类id
     * @param categoryName 品类名称
     */
    public static void go2PublishSupply(@Nullable String stChannel, int categoryId, String categoryName) {
        AppMethodBeat.i(1750);
        // The query is built piece by piece: a stag JSON object holding st_channel when stChannel
        // is non-empty, then category_id and category_name only when categoryId is 0 or more and a
        // name is given. ("feed", 3, "Fruit") gives publish_supply_simple?stag={"st_channel":
        // "feed"}&category_id=3&category_name=Fruit.
        StringBuilder page = new StringBuilder("publish_supply_simple?");
        if (!TextUtils.isEmpty(stChannel)) {
            String stag = "{\"st_channel\": \"" + stChannel + "\"}";
            page.append("stag=").append(stag);
        }
        if (categoryId > -1 && !TextUtils.isEmpty(categoryName)) {
            page.append("&").append("category_id=").append(categoryId);
            page.append("&").append("category_name=").append(categoryName);
        }
        jump(page.toString());
        AppMethodBeat.o(1750);
    }

    /**
     * 简单的编辑供应
     *
     * @param supply_id
     * @param onSale
     * @param position
     */
    public static void goSimpleEditSupply(long supply_id, int onSale, int position) {
        AppMethodBeat.i(1751);
        // Uses the upper-case SUPPLY_ID, POSITION and ON_SALE keys to open edit_supply_simple.
        jump("supply/edit_supply_simple?SUPPLY_ID=" + supply_id + "&POSITION=" + position
                + "&ON_SALE=" + onSale);
        AppMethodBeat.o(1751);
    }

    @Deprecated
    public static void goPublishSupply(long supply_id, int onSale, int position) {
        AppMethodBeat.i(1752);
        jump("supply/publish_supply_normal?SUPPLY_ID=" + supply_id + "&POSITION=" + position
                + "&ON_SALE=" + onSale);
        AppMethodBeat.o(1752);
    }

    /**
     * 跳转到定向推送功能页面
     *
     * @param title
     * @param pubType 发布类型
     * @param hint    定向推送文字
     */
    public static void goPublishRequirement(String title, int pubType, String hint) {
        AppMethodBeat.i(1753);
        // pubType is an int sent as pub_type; title and hint are appended as given.
        jump("publish_requirement?title=" + title + "&pub_type=" + pubType + "&hint=" + hint);
        AppMethodBeat.o(1753);
    }


    public static void goRtc(int chatType, long targetId, @Nullable String peerName, @Nullable String peerIcon, int requestCode) {
        // chatType 14 opens rtc_audio_chat and 15 opens rtc_video_chat, which is also tracked as
        // record_video; for any other value the page name stays empty and the route begins with
        // the query. peerName and peerIcon are URL-encoded and added only when non-empty, so (14,
        // 88, "peer", null, 3) gives rtc_audio_chat?target_cid=88&chat_type=14&peer_name=peer.
        AppMethodBeat.i(1754);
        StringBuilder page = new StringBuilder();
        switch (chatType) {
            // 语音通话
            case 14:
                page.append("rtc_audio_chat");
                break;
            // 视频通话
            case 15:
                page.append("rtc_video_chat");
                StatServiceUtil.trackEvent("record_video", "function", "rtc_video_chat");
                break;
            default:
                break;
        }
        // chat_type repeats the raw number, so the opened page sees 14 or 15 as well as the page
        // name.
        page.append("?").append("target_cid=").append(targetId).append("&chat_type=" + chatType);
        if (!TextUtils.isEmpty(peerName)) {
            page.append("&peer_name=").append(URLEncoder.encode(peerName));
        }
        if (!TextUtils.isEmpty(peerIcon)) {
            page.append("&peer_icon=").append(URLEncoder.encode(peerIcon));
        }
        jumpForResult(page.toString(), requestCode);
        AppMethodBeat.o(1754);
    }

    public static void goToPublishForward(String forwardType, String pid, String forDynamicId, String originDynamicId) {
        AppMethodBeat.i(1755);
        // forDynamicId is sent under forward_dynamic_id and originDynamicId under
        // origin_dynamic_id, after forward_type and pid.
        jump("publish_forward?forward_type=" + forwardType + "&pid=" + pid + "&forward_dynamic_id=" + forDynamicId + "&origin_dynamic_id=" + originDynamicId);
        AppMethodBeat.o(1755);
    }

    public static void goFollowMeList() {
        AppMethodBeat.i(1756);
        jump("follow_me_list");
        AppMethodBeat.o(1756);
    }
}
