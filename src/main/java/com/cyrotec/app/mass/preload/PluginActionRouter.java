/*
 * Routes plugin actions and intents for the preload plugin, with most of the work going to push
 * messages. handleAction sends "receivePush" to handlePushMessage, which parses the "entity" JSON
 * into an InsertMsgEntity and branches on "push_action". Hello messages are stored and shown as a
 * notification. RTC chat codes go to handleRtcAction, which either queries channel status and
 * joins, or, when the rtc plugin package is absent, reports a leave to the server and starts a
 * background plugin load. Record codes go to handleRtcRecordAction, which forwards the payload as
 * a ymtaction URL. setPluginApplication registers the PreloadApp and then refreshes the page
 * config copied from assets.
 */
package com.cyrotec.app.mass.preload;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKV;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.util.RxAPIFactory;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.preload.api.RtcApi;
import com.cyrotec.app.mass.preload.apiEntity.RtcChannelStatusEntity;
import com.cyrotec.app.mass.preload.apiEntity.WechatResp;
import com.cyrotec.app.mass.preload.manager.AssertUtil;
import com.cyrotec.app.mass.preload.manager.LazyPluginLoadManager;
import com.cyrotec.app.plugin.common.BasePluginActionRouter;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.plugin.common.manager.YmtActionHandler;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.push.PushConstants;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.push.entity.InsertMsgEntity;
import com.cyrotec.app.push.manager.YmtNotificationMgr;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.router.constants.Constants;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ImplFactory;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class PluginActionRouter extends BasePluginActionRouter {
    public static final int ERROR_STATUS = 400;

    /**
     * Returns status 0 for every case it handles itself, including the no-op "receiveSocket".
     * Unmatched actions return whatever YmtActionHandler.handleYmtAction produces, so that path
     * needs its own AppMethodBeat.o before returning. Every exit closes AppMethodBeat with the
     * same id it opened with, and any new early return has to do the same.
     */
    @Override
    public ActionReturn handleAction(String action, Map<String, String> actionParam) {
        AppMethodBeat.i(6606);
        ActionReturn ar = new ActionReturn();
        ar.status = 0;
        switch (action) {
            case "receivePush":
                handlePushMessage(actionParam);
                break;
            case "receiveSocket":
                break;
            case "YMTPOPUP":
                PopupViewManager.getInstance().onPopup(actionParam.get("content"));
                break;
            case "YMTMP":
                String path = actionParam.get("path");
                String mpId = actionParam.get("mp_id");

                // A missing "path" becomes an empty string, so jumpMimiProgram always receives a
                // non-null path; a missing "mp_id" is passed through as is.
                if (path == null) {
                    path = "";
                }
                // Keeps 0 when "release_type" is absent or not numeric, because
                // Integer.parseInt(null) and parseInt("abc") both throw NumberFormatException,
                // which is caught here; "2" gives 2.
                int releaseType = 0;
                try {
                    releaseType = Integer.parseInt(actionParam.get("release_type"));
                } catch (NumberFormatException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
                ShareManager.jumpMimiProgram(mpId, path, releaseType);
                break;
            default:
                ar = YmtActionHandler.handleYmtAction(action, actionParam);
                AppMethodBeat.o(6606);
                return ar;
        }
        AppMethodBeat.o(6606);
        return ar;
    }



    /**
     * Only "wx_callback" is recognised; any other intent action returns status -2. The wx_callback
     * case returns 0 whether or not a request was sent.
     */
    @Override
    public ActionReturn handleIntent(Intent intent) {
        AppMethodBeat.i(6607);
        ActionReturn ar = new ActionReturn();
        ar.status = 0;
        switch (intent.getAction()) {
            case "wx_callback":
                String data = intent.getStringExtra("data");

                // 微信回调数据
                Gson gson = new Gson();
                // Parses the "data" extra into a WechatResp with Gson; the fields read below come
                // from that JSON.
                WechatResp wechatResp = NBSGsonInstrumentation.fromJson(gson, data, WechatResp.class);
                // A send-message request goes out only when templateID and openId are both
                // non-empty and scene is non-zero. The raw data is logged under "wx_callback" only
                // in that case.
                if (!TextUtils.isEmpty(wechatResp.templateID)
                        && !TextUtils.isEmpty(wechatResp.openId)
                        && wechatResp.scene != 0) {
                    API.fetch(
                            new RtcApi.SendMessageRequest(
                                    wechatResp.templateID, wechatResp.scene, wechatResp.openId
                            ),
                            new APICallback<RtcApi.SendMessageResponse>() {
                                @Override
                                public void completedResponse(IAPIRequest request, RtcApi.SendMessageResponse response) {

                                }
                            }, ""
                    );
                    LogUtil.record("wx_callback", data);
                }
                break;
            default:
                ar.status = -2;
                break;
        }
        AppMethodBeat.o(6607);
        return ar;
    }

    /**
     * Called on every setPluginApplication. It copies the "mmkv" asset directory into
     * filesDir/mmkv whenever the stamp stored under "page_config" in the "mmkv_verison" store
     * differs from BuildConfig.BUILD_TIME.
     */
    private void checkPageConfigVersion() {
        AppMethodBeat.i(6608);
            /*
        checkconfigversion
         */
        MMKV mmkvver = MMKV.mmkvWithID("mmkv_verison", MMKV.SINGLE_PROCESS_MODE, null);
        long pageConfigVersion = mmkvver.decodeLong("page_config");
        if (pageConfigVersion != BuildConfig.BUILD_TIME.longValue()) {
            try {
                File file = new File(BaseYMTApp.getApp().getFilesDir().getAbsolutePath() + "/mmkv");
                AssertUtil.copyAssets("mmkv", file);
                // The new stamp is written only after copyAssets returns without throwing, so a
                // failed copy is retried on the next call.
                mmkvver.encode("page_config", BuildConfig.BUILD_TIME.longValue());
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        // Runs whether or not a copy happened or failed, so the router always reloads from
        // whatever config files are currently on disk.
        YmtRouter.reloadConfig();
        AppMethodBeat.o(6608);
    }

    /**
     * Expects "push_action" and "entity" in the map; an empty map or either value empty ends with
     * a debug log and no further work.
     */
    private void handlePushMessage(Map<String, String> param) {
        AppMethodBeat.i(6609);
        if (param.size() == 0) {
            LogUtil.debug("dispatch push param error");
            AppMethodBeat.o(6609);
            return;
        }
        String action = param.get("push_action");
        String entity = param.get("entity");

        if (TextUtils.isEmpty(action)) {
            LogUtil.debug("push action empty");
            AppMethodBeat.o(6609);
            return;
        }
        if (TextUtils.isEmpty(entity)) {
            LogUtil.debug("push entity empty");
            AppMethodBeat.o(6609);
            return;
        }

        // Stays null if the entity JSON fails to parse; the handlers below check for that
        // themselves rather than this method stopping here.
        InsertMsgEntity insertMsgEntity = null;
        try {
            Gson gson = new Gson();
            insertMsgEntity = NBSGsonInstrumentation.fromJson(gson, entity, InsertMsgEntity.class);
        } catch (Exception e) {
            LocalLog.log(e);
            LogUtil.debug("push entyti json error");
        }

        switch (action) {
            // rtc video chat start / leave
            case "23":
            case "24":
                handleRtcAction(action, insertMsgEntity);
                break;

            // new hello message: store it, then show a notification
            case "25": {
                // Copied into an effectively final local so the Rx lambdas below can capture it.
                final InsertMsgEntity helloEntity = insertMsgEntity;
                // The database insert sits in doOnNext, upstream of observeOn, so it runs before
                // the main-thread block in subscribe. Nothing is inserted when the entity is null.
                Observable.just("hasNewHelloMessage").debounce(300, TimeUnit.MILLISECONDS).doOnNext(s -> {
                            if (helloEntity != null) {
                                String text = helloEntity.getText();
                                int helloAction = helloEntity.getAction();
                                String messageId = helloEntity.getMessage_id();
                                String arg1 = helloEntity.getArg1();
                                // messageId is converted with Integer.valueOf, so the message_id
                                // string must be numeric; action_time is treated as epoch
                                // milliseconds for the Date.
                                ImplFactory.getImpl(IPollingMsgDao.class).insertMessage(
                                        text
                                        , helloAction
                                        , helloEntity.getTopic()
                                        , helloEntity.getTitle()
                                        , Integer.valueOf(messageId)
                                        , helloEntity.getPayload()
                                        , arg1
                                        , new Date(helloEntity.getAction_time())
                                        , helloEntity.getCategory()
                                        , true);
                            }
                        }
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    // The "hasNewHelloMessage" event is posted even when the entity is null. The
                    // preference save, notification and unread update need an entity.
                    RxEvents.getInstance().post("hasNewHelloMessage", new Object());
                    if (helloEntity == null) return;
                    YmtPluginPrefrences.getInstance().save("hello_message_time", helloEntity.getAction_time());
                    Intent appIntent = null;
                    try {
                        // arg1 is the route resolved into the notification's target Intent; a
                        // failure or a null result means no notification and no unread refresh.
                        appIntent = YmtRouter.getIntent(helloEntity.getArg1());
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                    if (appIntent == null) return;

                    appIntent.putExtra(Constants.EXTRA_FROM_PUSH, true);
                    appIntent.putExtra(PushConstants.EXTRA_MESSAGE_ID, helloEntity.getMessage_id());
                    appIntent.putExtra(PushConstants.EXTRA_ACTION, helloEntity.getAction());
                    appIntent.putExtra(PushConstants.EXTRA_TOPIC, helloEntity.getTopic());
                    appIntent.putExtra("from_notification", true);
                    // The topic is added a second time under "YMT_PUSH_JUMP_TOPIC" only when it is
                    // non-empty, while EXTRA_TOPIC is always set, even to null.
                    if (!TextUtils.isEmpty(helloEntity.getTopic())) {
                        appIntent.putExtra("YMT_PUSH_JUMP_TOPIC", helloEntity.getTopic());
                    }
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    YmtNotificationMgr.getInstance().showNotification(54364229, helloEntity.getText(), helloEntity.getTitle(), appIntent, 0);
                    UnreadMessageManager.getInstance().updateUnread();
                });
                break;
            }

            // rtc record start / refuse / agree / stop / cancel
            case "31":
            case "32":
            case "33":
            case "34":
            case "35":
                handleRtcRecordAction(action, insertMsgEntity);
                break;
            default:
                break;
        }
        AppMethodBeat.o(6609);
    }

    /**
     * Needs a parsed entity, a non-empty payload and an installed "com.cyrotec.app.mass.rtc"
     * package. Without the package it returns silently, and unlike handleRtcAction it neither
     * reports to the server nor loads the plugin.
     */
    private void handleRtcRecordAction(String action, InsertMsgEntity insertMsgEntity) {
        AppMethodBeat.i(31359);
        if (insertMsgEntity == null) {
            LogUtil.debug("rtc record action entity null");
            AppMethodBeat.o(31359);
            return;
        }
        if (TextUtils.isEmpty(insertMsgEntity.getPayload())) {
            LogUtil.debug("rtc record payload null");
            AppMethodBeat.o(31359);
            return;
        }
        if (PluginManager.getInstance().getPackage("com.cyrotec.app.mass.rtc") == null) {
            AppMethodBeat.o(31359);
            return;
        }
        switch (action) {
            case "33":
                LogUtil.debug("agree record rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyAgreeRecordChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
            case "35":
                LogUtil.debug("stop record rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyCancelRecordChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
            case "32":
                LogUtil.debug("refuse record rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyRefuseRecordChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
            case "34":
                LogUtil.debug("stop record rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyStopRecordChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
            case "31":
                LogUtil.debug("start record rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyStartRecordChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
        }
        AppMethodBeat.o(31359);
    }

    /**
     * Like handleRtcRecordAction, this rejects a null entity or an empty payload first. The branch
     * then depends on whether the rtc plugin package is loaded.
     */
    private void handleRtcAction(String action, InsertMsgEntity insertMsgEntity) {
        AppMethodBeat.i(31360);
        if (insertMsgEntity == null) {
            LogUtil.debug("rtc action entity null");
            AppMethodBeat.o(31360);
            return;
        }
        if (TextUtils.isEmpty(insertMsgEntity.getPayload())) {
            LogUtil.debug("rtc entity payload null");
            AppMethodBeat.o(31360);
            return;
        }
        // Without the plugin, only code "23" does anything, through handleRtcLazyPluginMissing;
        // code "24" is dropped because there is nothing to exit.
        if (PluginManager.getInstance().getPackage("com.cyrotec.app.mass.rtc") == null) {
            switch (action) {
                case "24":
                    break;
                case "23":
                    handleRtcLazyPluginMissing(insertMsgEntity);
                    break;
            }
            AppMethodBeat.o(31360);
            return;
        }
        switch (action) {
            case "24":
                LogUtil.debug("leave rtc chat", insertMsgEntity.getPayload());
                PluginWorkHelper.jump(
                        "ymtaction://com.cyrotec.app.mass.rtc/notifyExitChat" +
                                "?payload=" + URLEncoder.encode(insertMsgEntity.getPayload())
                );
                break;
            case "23":
                LogUtil.debug("notify rtc chat", insertMsgEntity.getPayload());
                // Code "23" does not jump straight away; it joins only after the server reports
                // the channel as available.
                queryChannelStatusAndJoin(insertMsgEntity.getPayload());
                break;
        }
        AppMethodBeat.o(31360);
    }

    /**
     * Reads "channelid" from the payload JSON and asks the server for the status of that one
     * channel. For each returned entry marked available, it jumps to notifyJoinChat with the
     * original, unmodified payload.
     */
    private void queryChannelStatusAndJoin(String payload) {
        AppMethodBeat.i(6612);
        if (TextUtils.isEmpty(payload)) {
            AppMethodBeat.o(6612);
            return;
        }

        LogUtil.debug("payload", payload);
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(payload);
            // getString throws JSONException when the key is missing; the catch below logs it and
            // no request is made.
            String channelID = obj.getString("channelid");
            if (TextUtils.isEmpty(channelID)) {
                AppMethodBeat.o(6612);
                return;
            }
            ArrayList<String> al = new ArrayList<>();
            al.add(channelID);
            RtcApi.GetChannelStatusRequest getChannelStatusRequest = new RtcApi.GetChannelStatusRequest(al);
            // The request is bound to the current activity through RxAPIFactory. Responses with a
            // status error are logged and filtered out, so subscribe sees only successful
            // responses.
            RxAPIFactory.getRxAPI(BaseYMTApp.getApp().getCurrentActivity()).fetch(getChannelStatusRequest)
                    .doOnError(throwable -> LogUtil.debug("channel status req error", throwable))
                    .filter(response -> {
                        boolean webRequestResult = !response.isStatusError();
                        if (!webRequestResult) {
                            LogUtil.debug("channel status req status", response.getStatus());
                        }
                        return webRequestResult;
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(getChannelStatusResponse -> {
                // An empty or null data list produces no jump.
                if (!ListUtil.isEmpty(getChannelStatusResponse.getData())) {
                    for (RtcChannelStatusEntity channelStatus : getChannelStatusResponse.getData()) {
                        if (channelStatus.isAvailable()) {
                            LogUtil.debug("channel status available");
                            PluginWorkHelper.jump(
                                    "ymtaction://com.cyrotec.app.mass.rtc/notifyJoinChat" +
                                            "?payload=" + URLEncoder.encode(payload)
                            );
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LocalLog.log(e);
            e.printStackTrace();
            LogUtil.debug("payload error request status");
        }
        AppMethodBeat.o(6612);
    }

    /**
     * Handles a chat start when the rtc plugin is missing. It tells the server this client is
     * leaving the channel with status 10003 and message "不支持该功能", then starts loading the plugin
     * in the background.
     */
    private void handleRtcLazyPluginMissing(InsertMsgEntity insertMsgEntity) {
        AppMethodBeat.i(31361);
        LogUtil.debug("rtc lazy plugin not exist");
        String payload = insertMsgEntity.getPayload();
        String channelID = "";
        // If the payload lacks "channelid" or is not JSON, the exception is only logged. The leave
        // request below still goes out, carrying the initial channelID value.
        try {
            LogUtil.debug("payload", insertMsgEntity.getPayload());
            JSONObject obj = NBSJSONObjectInstrumentation.init(payload);
            channelID = obj.getString("channelid");
            LogUtil.debug("channelID", channelID);
        } catch (JSONException e) {
            LocalLog.log(e);
            LogUtil.debug("rtc entity payload json error", e.getMessage());
            e.printStackTrace();
        }
        // tell the server this client cannot join, then load the rtc plugin in the background
        int status = 10003;
        // Fire-and-forget: the result is only logged on the main thread. The plugin load below
        // starts immediately and does not wait for this request.
        RxAPIFactory.getRxAPI(BaseYMTApp.getApp().getCurrentActivity())
                .fetch(new RtcApi.LeaveChannelRequest(
                        channelID, status, "不支持该功能"
                )).doOnError(throwable -> LogUtil.debug("leave channel req error", throwable))
                .filter(response -> {
                    boolean webRequestResult = !response.isStatusError();
                    if (!webRequestResult) {
                        LogUtil.debug("leave channel req status", response.getStatus());
                    }
                    return webRequestResult;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(leaveChannelResponse -> LogUtil.debug("req lazy plugin not exist leave suc"));
        // Each call creates a new LazyPluginLoadManager. The load result is only logged, so the
        // current chat notification is not retried once the plugin arrives.
        new LazyPluginLoadManager().checkAndLoadPlugins("com.cyrotec.app.mass.rtc", new LazyPluginLoadManager.LoadResultCallBck() {
            @Override
            public void onResult(boolean isSuc) {
                AppMethodBeat.i(6345);
                LogUtil.debug("background load lazyplugin", isSuc);
                AppMethodBeat.o(6345);
            }
        });
        AppMethodBeat.o(31361);
    }

    /**
     * Calls super first so the base router's state is set before PreloadApp is touched.
     */
    @Override
    public void setPluginApplication(PluginPackage pp) {
        AppMethodBeat.i(31362);
        super.setPluginApplication(pp);
        // Registers a PreloadApp only when initServices() returns null. The plugin's application
        // object is cast to PreloadApp, and a failing cast is caught and logged.
        if (PreloadApp.initServices() == null) {
            try {
                if (pp.getApplication() == null) {
                    // A null application is only traced, not rejected; setPreloadApp still
                    // receives null in that case.
                    Trace.log("plugin application is null", pp.getPackageName() + "");
                }
                PreloadApp.setPreloadApp((PreloadApp) pp.getApplication());
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        // Runs on every call, even when PreloadApp was already initialised or registration threw.
        checkPageConfigVersion();
        AppMethodBeat.o(31362);
    }
}
