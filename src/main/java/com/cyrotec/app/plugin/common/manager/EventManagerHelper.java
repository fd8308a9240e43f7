/*
 * Names plugin packages and intent action strings, and offers static senders for them. Some
 * helpers route an Intent to a plugin through YmtRouter. Others post a payload on RxEvents, using
 * an action string as the key.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;

import com.cyrotec.app.mass.manager.MainEventManagerHelper;
import com.cyrotec.app.plugin.common.entity.MerchantSku;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;

/**
 * 通过EvenBus发送消息，请使用Intent的形式
 */
public class EventManagerHelper extends MainEventManagerHelper{

    public static final String PLUGIN_TOOLS = "com.cyrotec.app.mass.tools";      //工具
    public static final String PLUGIN_ORDER = "com.cyrotec.app.mass.pay";        //供求订单
    /**
     * PLUGIN_ORDER and PLUGIN_PAY hold the same package string, so routing to either one reaches
     * the same plugin.
     */
    public static final String PLUGIN_SUPPLY = "com.cyrotec.app.mass.supply";        //供求订单
    public static final String PUCLISH_SUPPLY = "supply";        //发布供应
    public static final String PUCLISH_USER = "user";        //发布采购


    /**
     * 获取人脸信息 识别
     */
    public static final String PLUGIN_FACE_OCR = "com.cyrotec.app.mass.user";    //用户信息
    public static final String ACTION_PROCESS_MESSAGES = "action_processMessages";//新消息
    public static final String ACTION_PROCESS_COMMON_TIPS = "action_processCommonTips";//通知消息

    public static final String ACTION_REGIST_MESSAGE_CALL_BACK = "action_registMessageCallBack";
    public static final String ACTION_NOTIFY_DATA_CHANGE = "action_notifyDataChange";
    public static final String ACTION_FETCH_NEW_MESSAGES = "action_fetchNewMessages";

    public static final String ACTION_DELETE_PUBLISH_VIDEO = "action_deletePublishVideo";
    public static final String ACTION_DELETE_PUBLISH_VIDEO_RESULT = "action_delete_publish_video_result";
    public static final String ACTION_GET_DNS_CACHE_LIST = "action_getDnsCacheList";

    public static final String START_DO_PAY_WITH_TCOIN = "start_do_pay_with_tcoin";
    public static final String START_DO_PAY_WITH_TCOIN_CALLBACK = "start_do_pay_with_tcoin_callback";
    public static final String PLUGIN_PAY = "com.cyrotec.app.mass.pay";        //调用支付方式


    /**
     * 获取新消息
     */
    public static void fetchNewMessages(){
        // The action here is a literal, not one of the constants above; the plugin receives
        // invokedBy set to "open".
        Intent intent = new Intent("fetchNewMessagesSync");
        intent.putExtra("invokedBy", "open");
        YmtRouter.routeToPlugin(PLUGIN_FACE_OCR, intent);
    }


    public static void deletePublishVideo(String originalFileUrl, String type) {
        //删除原始文件
        Intent intent = new Intent(EventManagerHelper.ACTION_DELETE_PUBLISH_VIDEO);
        intent.putExtra("originalFileUrl", originalFileUrl);
        intent.putExtra("type", type);
        // Subscribers to this key receive the whole Intent, with the url and type as extras.
        RxEvents.getInstance().post(EventManagerHelper.ACTION_DELETE_PUBLISH_VIDEO, intent);
    }

    /**
     * 代币下单
     *
     */
    public static void doPayWithTcoin(MerchantSku merchantSku) {
        Intent intent = new Intent(EventManagerHelper.START_DO_PAY_WITH_TCOIN);
        // This putExtra overload compiles only because MerchantSku is Serializable or Parcelable,
        // and the plugin reads it back under the "merchantSku" key.
        intent.putExtra("merchantSku", merchantSku);
        YmtRouter.routeToPlugin(PLUGIN_PAY, intent);
    }

    /**
     * 代币下单callback
     *
     */
    public static void doPayWithTcoinCallback(String checkOut) {
        // Unlike the other helpers, this posts the raw checkout string instead of an Intent.
        RxEvents.getInstance().post(EventManagerHelper.START_DO_PAY_WITH_TCOIN_CALLBACK, checkOut);
    }
}
