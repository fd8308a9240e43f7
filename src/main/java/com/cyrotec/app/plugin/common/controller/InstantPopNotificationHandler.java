/*
 * Turns "action_popUp" Intents from the RxEvents bus into on-screen popups. The single instance
 * binds itself to the bus when first created, and onEvent unpacks the Intent extras.
 * popNotification then routes by show type to a bid dialog, an evaluation dialog or a generic
 * popup. pushedMsgId is stored in a field by popNotification before routing, so the two dialog
 * handlers read the id of the current message.
 */
package com.cyrotec.app.plugin.common.controller;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.CommonUIManager;
import com.cyrotec.app.plugin.common.manager.BidPushManager;
import com.cyrotec.app.plugin.common.manager.TradingEvaluationManager;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于立即弹出的通知消息
 */
@NBSInstrumented
public class InstantPopNotificationHandler {

    private static InstantPopNotificationHandler instance;
    private int showType;
    @Nullable
    private JSONObject payload;
    @Nullable
    private String pushedMsgId;

    /**
     * Created lazily, so events posted before the first call reach no handler.
     */
    public synchronized static InstantPopNotificationHandler getInstance() {
        if (instance == null) {
            synchronized (InstantPopNotificationHandler.class) {
                if (instance == null) {
                    instance = new InstantPopNotificationHandler();
                }
            }
        }
        return instance;
    }

    private InstantPopNotificationHandler() {
        // Registers this instance so intents tagged "action_popUp" are delivered to onEvent.
        RxEvents.getInstance().binding(this);
    }


    @Receive(tag = "action_popUp")
    public void onEvent(Intent intent) {

        if (intent == null) {
            return;
        }

        switch (intent.getAction()) {
            case "action_popUp":
                // A missing showType gives 0, which routes to the generic popup.
                int showType = intent.getIntExtra("showType", 0);
                JSONObject jObjPayload = null;
                try {
                    // Unparseable payload text becomes an empty object, so a popup is still shown.
                    jObjPayload = NBSJSONObjectInstrumentation.init(intent.getStringExtra("jObjPayload"));
                } catch (JSONException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                    jObjPayload = new JSONObject();
                }
                String msgMessageId = intent.getStringExtra("pushedMsgMessageId");
                popNotification(showType, jObjPayload, msgMessageId);
                break;
        }
    }

    public void popNotification(int showType, JSONObject payload, @Nullable String pushedMsgId) {
        // Set before routing because handleBidPop and handleEvaluatePop read the field rather than
        // a parameter.
        this.pushedMsgId = pushedMsgId;
        switch (showType) {
            case 401:
                handleBidPop(payload);
                break;
            case 402:
                handleEvaluatePop(payload);
                break;
            default:
                CommonUIManager.getInstance().showPopup(payload instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(payload) : payload.toString());
                break;
        }
    }

    private void handleBidPop(JSONObject payload) {
        try {
            // A missing arg2 gives an empty string, so parseInt throws and no bid dialog is shown;
            // "1024" gives 1024.
            String arg2 = payload.optString("arg2");
            BidPushManager.getInstance().showBidDialog(BaseYMTApp.getApp(), Integer.parseInt(arg2), pushedMsgId);
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
    }

    private void handleEvaluatePop(JSONObject payload) {
        // Passes the whole payload as JSON text together with the stored message id.
        TradingEvaluationManager.getInstance().showEvaluateDialogOnCurrentPage(payload instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(payload) : payload.toString(), pushedMsgId, null);
    }

}
