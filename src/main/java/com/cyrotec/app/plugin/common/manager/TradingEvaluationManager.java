/*
 * Shows a user evaluation dialog when an evaluation push arrives, and looks up rating questions
 * and options from the remote config entry comment_questions_config. Pushes come in through the
 * RxEvents bus (register, after which the generated binder calls the two onEvent overloads) or
 * through the BroadcastReceiver added by registerEvaluatePushReceiver, and
 * showEvaluateDialogOnCurrentPage feeds the same path directly. Each of these reads payload,
 * push_message_id and show_type from an Intent and calls showPayloadDialog. That method parses the
 * JSON payload on the main thread, replaces any open dialog, shows a new UserEvaluateDialog and
 * marks the push message read. The single instance keeps the current dialog and the lazily built
 * option map shared by these calls.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonSyntaxException;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.api.SortableItemConfigApi;
import com.cyrotec.app.plugin.common.entity.EvaluationTypeQuestionsEntity;
import com.cyrotec.app.plugin.common.entity.IdNameEntity;
import com.cyrotec.app.plugin.common.interfaces.IEventCallback;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.util.RxDao;
import com.cyrotec.app.plugin.common.util.StringUtil;
import com.cyrotec.app.plugin.common.view.UserEvaluateDialog;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TradingEvaluationManager {
    public static final String PUSH_MESSAGE_TOPIC_DONE = "evaluate_done";
    public static final String INTENT_ACTION_EVALUATE_PUSH_RECEIVE = "EVALUATE_PUSH_RECEIVE";

    public static final int EVALUATE_RESPONSE_STATUS_DUPLICATED = 2011;
    public static final int EVALUATE_RESPONSE_STATUS_NO_OPTION_OR_COMMENT = 2007;

    /**
     * Formats times as 24-hour hour and minute, e.g. 14:05, through one shared static instance.
     */
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private static TradingEvaluationManager instance;

    /**
     * Created on the first call and reused afterwards, so evaluateDialog, optionsById and
     * questionsResponse live as long as this instance.
     */
    public static TradingEvaluationManager getInstance() {
        if (instance == null){
            instance = new TradingEvaluationManager();
        }
        return instance;
    }

    /**
     * Must run before bus events with the evaluation tag can reach the onEvent methods below.
     */
    public void register() {
        RxEvents.getInstance().binding(this);
    }

    @Receive(tag = INTENT_ACTION_EVALUATE_PUSH_RECEIVE)
    public void onEvent(Intent intent) {
        String payload = intent.getStringExtra("payload");
        String pushMsgId =  intent.getStringExtra("push_message_id");
        // When the sender leaves out show_type, the order-evaluation push popup type is used.
        int showType = intent.getIntExtra("show_type", PopupViewManager.POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH);
        // A null or empty payload is ignored, so no dialog is scheduled.
        if (!TextUtils.isEmpty(payload)) {
            showPayloadDialog(payload, pushMsgId,showType, null);
        }
    }

    @Receive(tag = INTENT_ACTION_EVALUATE_PUSH_RECEIVE)
    public void onEvent(IEventCallback<Intent, Boolean> eventCallback) {
        // getEvent must return a non-null Intent, because the next line reads extras from it.
        Intent intent = eventCallback.getEvent();
        String payload = intent.getStringExtra("payload");
        String pushMsgId = intent.getStringExtra("push_message_id");
        int showType = intent.getIntExtra("show_type", PopupViewManager.POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH);
        // With an empty payload this returns without calling eventCallback.onCallback, so a
        // waiting caller gets no result.
        if (!TextUtils.isEmpty(payload)) {
            showPayloadDialog(payload, pushMsgId,showType, eventCallback);
        }
    }

    private TradingEvaluationManager() {

    }

    /**
     * The evaluation dialog created most recently; showPayloadDialog dismisses it before building
     * a replacement, so only one is tracked at a time.
     */
    @Nullable UserEvaluateDialog evaluateDialog;
    final void showPayloadDialog(String payload, String pushMsgId, int showType,@Nullable IEventCallback<Intent, Boolean> eventCallback) {

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        // No activity in front means nothing is scheduled and the callback is never invoked.
        if (activity == null) return;
        // only wait while the launch activity is in front
        boolean delay = activity.getClass() == BaseYMTApp.getApp().getLaunchActivity();
        // Posting to the main looper moves the dialog work onto the UI thread whatever thread
        // called this. It waits 3000 ms when the launch activity was in front and 0 ms otherwise,
        // and it reads the current activity again when the task runs because it may have changed
        // during the wait.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = BaseYMTApp.getApp().getCurrentActivity();
                if(currentActivity == null){
                    return;
                }
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        // Replaces instead of stacking: a dialog still showing from an earlier
                        // push is dismissed first, even if parsing below then fails.
                        if (evaluateDialog != null && evaluateDialog.isShowing()) {
                            evaluateDialog.dismiss();
                        }
                        // arg_title, arg_customer_id, arg_type and arg_related_id are required,
                        // and a missing key or wrong type makes JSONObject throw into the catch
                        // below, so no dialog is shown. The optional keys fall back to an empty
                        // string or 0.
                        JSONObject jsonObject = new JSONObject(payload);
                        String arg_title = jsonObject.getString("arg_title");
                        long customerId = jsonObject.getLong("arg_customer_id");
                        String type = jsonObject.getString("arg_type");
                        long relatedId = jsonObject.getLong("arg_related_id");
                        String dial = jsonObject.has("arg_dial") ? jsonObject.getString("arg_dial") : "";
                        String argAvatar = jsonObject.has("arg_avatar") ? jsonObject.getString("arg_avatar") : "";
                        String argSubTitle = jsonObject.has("arg_sub_title") ? jsonObject.getString("arg_sub_title") : "";
                        String argLocation = jsonObject.has("arg_location") ? jsonObject.getString("arg_location") : "";
                        String argName = jsonObject.has("arg_name") ? jsonObject.getString("arg_name") : "";
                        String argProduct = jsonObject.has("arg_product") ? jsonObject.getString("arg_product") : "";
                        String argPrice = jsonObject.has("arg_price") ? jsonObject.getString("arg_price") : "";
                        int argPriceUnit = jsonObject.has("arg_price_unit") ? jsonObject.getInt("arg_price_unit") : 0;

                        // Customer id 0 goes to setCommonInfo here; the parsed customerId is
                        // handed over separately in setRequestInfo.
                        evaluateDialog = setupEvaluationDialog(currentActivity, 0, arg_title, showType);
                        evaluateDialog.setRequestInfo(customerId, type, relatedId);
                        evaluateDialog.setDisplayInfo(argAvatar, argName, argProduct, argPrice, StringUtil.getPriceUnit(argPriceUnit), argLocation, argSubTitle);
                        evaluateDialog.setDIalStartTimeStr(dial);
                        evaluateDialog.setPushMsgId(pushMsgId);
                        evaluateDialog.show();
                        // On dismiss, a supplied callback receives true, and the field is cleared
                        // only if it still points at this dialog, so a newer dialog that has
                        // replaced it stays tracked.
                        evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (eventCallback != null) {
                                    eventCallback.onCallback(true);
                                    if (evaluateDialog == dialog) {
                                        evaluateDialog = null;
                                    }
                                }
                            }
                        });

                        StatServiceUtil.trackEvent("evaluate_show",
                                "type", type, "" + relatedId, "" + customerId);

                        // Marks the push message read through the polling-message DAO; the filter
                        // skips this for a null or empty pushMsgId, as when
                        // showEvaluateDialogOnCurrentPage is called without an id.
                        RxDao.create(IPollingMsgDao.class)
                                .filter(dao -> !TextUtils.isEmpty(pushMsgId))
                                .subscribe(dao -> {
                                    dao.setMessageRead(pushMsgId);
                                });
                    } catch (Throwable throwable) {
                        LocalLog.log(throwable);
                        throwable.printStackTrace();
                        LogUtil.error("showDialogOnPayload failed");
                    }
                }
            }
        }, delay ? 3000 : 0);
    }

    /**
     * Builds the Intent the bus would carry and calls the callback-taking onEvent synchronously,
     * so the dialog follows the same path as a pushed event. The anonymous IEventCallback unwraps
     * the result, turning null into false before calling the caller's SimpleEventCallback, which
     * in practice receives true when the dialog is dismissed.
     */
    public void showEvaluateDialogOnCurrentPage(String payload, @Nullable String pushMsgId, @Nullable SimpleEventCallback<Boolean> callback,int showType) {

        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_EVALUATE_PUSH_RECEIVE);
        intent.putExtra("payload", payload);
        intent.putExtra("show_type", showType);
        intent.putExtra("push_message_id",pushMsgId);

        onEvent(new IEventCallback() {
            @Override
            public Object getEvent() {
                return getIntent();
            }

            @Override
            public void onCallback(Object o) {
                notifyCallback((Boolean) o);
            }

            public Intent getIntent() {
                return intent;
            }

            public void notifyCallback(Boolean result){
                if(callback != null) {
                    callback.onCallback(result == null ? false : result);
                }
            }
        });
    }
    public void showEvaluateDialogOnCurrentPage(String payload,  String pushMsgId,@Nullable SimpleEventCallback<Boolean> callback) {

        // Defaults the popup type to the order-evaluation push type.
        showEvaluateDialogOnCurrentPage(payload,pushMsgId,callback,PopupViewManager.POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH);
    }

    public void checkUpdate(long customerId) {
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the onEvent overloads, this does not test the payload, so an empty one still
            // reaches showPayloadDialog, and its own isEmpty check inside the posted task skips
            // the dialog.
            if (intent != null && INTENT_ACTION_EVALUATE_PUSH_RECEIVE.equals(intent.getAction())) {
                String payload = intent.getStringExtra("payload");
                String pushMsgId = intent.getStringExtra("push_message_id");
                int showType = intent.getIntExtra("show_type", PopupViewManager.POPUP_SPECIFIC_TYPE_ORDER_EVALUATION_PUSH);
                showPayloadDialog(payload, pushMsgId,showType, null);
            }
        }
    };

    /**
     * One receiver instance is shared, and unregisterEvaluatePushReceiver must be called on the
     * same context to remove it.
     */
    public void registerEvaluatePushReceiver(Context context) {
        IntentFilter filter = new IntentFilter(INTENT_ACTION_EVALUATE_PUSH_RECEIVE);
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(pushReceiver, filter, 0x4);
        } else {
            context.registerReceiver(pushReceiver, filter);
        }
    }

    public void unregisterEvaluatePushReceiver(Context context) {
        // Android's unregisterReceiver throws IllegalArgumentException if this receiver was never
        // registered on the context, and in that case the dialog cleanup below does not run.
        context.unregisterReceiver(pushReceiver);
        try {
            // Closes any evaluation dialog left on screen; failures from dismiss are logged
            // instead of thrown.
            if (evaluateDialog != null && evaluateDialog.isShowing()) {
                evaluateDialog.dismiss();
                evaluateDialog = null;
            }
        } catch (Throwable e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Option lookup keyed by option id, built on the first getOptionByOptionId call.
     */
    @Nullable private SparseArray<IdNameEntity> optionsById;
    /**
     * Last parsed comment_questions_config; each loadQuestionConfig call overwrites it, and a JSON
     * error sets it to null.
     */
    @Nullable private SortableItemConfigApi.EvaluationQuestionsResponse questionsResponse;

    @Nullable
    public IdNameEntity getOptionByOptionId(int id) {
        // Built once. A map left empty because the config was missing is also kept, so later
        // config changes do not reach it, while the question getters reload the config on every
        // call. A later option with a duplicate id overwrites the earlier one; with options ids 3
        // and 7, get(3) returns the first option and get(4) returns null.
        if (optionsById == null) {
            optionsById = new SparseArray<>();
            loadQuestionConfig();
            if (questionsResponse != null && questionsResponse.getOptions() != null) {
                for (IdNameEntity idNameEntity : questionsResponse.getOptions()) {
                    optionsById.put(idNameEntity.id, idNameEntity);
                }
            }
        }
        return optionsById == null ? null : optionsById.get(id);
    }

    private void loadQuestionConfig() {
        // The raw string is fetched only to test whether it is empty before parsing. When it is
        // empty, the previous questionsResponse is left unchanged.
        if (!TextUtils.isEmpty(UniversalConfigManager.getInstance().getYmtConfig("comment_questions_config"))) {
            try {
                questionsResponse = UniversalConfigManager.getInstance().getYmtConfigObj(
                        "comment_questions_config", SortableItemConfigApi.EvaluationQuestionsResponse.class);
            } catch (JsonSyntaxException e) {
                LocalLog.log(e);
                questionsResponse = null;
                Trace.error("config unavaliable", "comment_questions_config reflect err");
                e.printStackTrace();
            }
        } else {
            Trace.error("config unavaliable", "comment_questions_config null");
        }
    }

    /**
     * get question by score
     */
    @Nullable
    public EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity getEvaluationQuestion(String type, int score) {
        // Needs a non-empty type and a score above 0. It scans type entries in list order and
        // returns the first score_question entry whose score matches, e.g. type "A" with score 3
        // returns the first score-3 entry under the first "A" entry that has one.
        if (!TextUtils.isEmpty(type) && score > 0) {
            loadQuestionConfig();
            if (questionsResponse != null) {
                if (questionsResponse.getTypeQuestions() != null) {
                    if (questionsResponse.getTypeQuestions().size() == 0)
                        Trace.error("config unavaliable", "comment_questions_config typeQuestions empty");
                    for (EvaluationTypeQuestionsEntity evaluationTypeQuestionsEntity : questionsResponse.getTypeQuestions()) {
                        if (evaluationTypeQuestionsEntity.type != null && evaluationTypeQuestionsEntity.type.equals(type)) {
                            for (EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity scoreQuestionEntity : evaluationTypeQuestionsEntity.score_question) {
                                if (scoreQuestionEntity.score == score) {
                                    return scoreQuestionEntity;
                                }
                            }
                        }
                    }
                } else {
                    Trace.error("config unavaliable", "comment_questions_config typeQuestions null");
                }
            }
        }
        return null;
    }

    /**
     * get questions by score
     */
    public List<EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity> getEvaluationQuestionV2(String type, int score) {
        List<EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity> questionEntityList = new ArrayList<>();
        // Unlike getEvaluationQuestion, this accepts score 0 and collects every match across all
        // entries of that type instead of stopping at the first. It never returns null, so an
        // empty list means no match, no config or invalid arguments; two "A" entries that each
        // hold a score-5 question give a list of two.
        if (!TextUtils.isEmpty(type) && score >= 0) {
            loadQuestionConfig();
            if (questionsResponse != null) {
                if (questionsResponse.getTypeQuestions() != null) {
                    if (questionsResponse.getTypeQuestions().size() == 0)
                        Trace.error("config unavaliable", "comment_questions_config typeQuestions empty");
                    for (EvaluationTypeQuestionsEntity evaluationTypeQuestionsEntity : questionsResponse.getTypeQuestions()) {
                        if (evaluationTypeQuestionsEntity.type != null && evaluationTypeQuestionsEntity.type.equals(type)) {
                            for (EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity scoreQuestionEntity : evaluationTypeQuestionsEntity.score_question) {
                                if (scoreQuestionEntity.score == score) {
                                    questionEntityList.add(scoreQuestionEntity);
                                }
                            }
                        }
                    }
                } else {
                    Trace.error("config unavaliable", "comment_questions_config typeQuestions null");
                }
            }
        }
        return questionEntityList;
    }

    public UserEvaluateDialog setupEvaluationDialog(Context context, long customerId, String arg_title, int showType) {
        // The owner activity is set only when context is an Activity, and customerId and the title
        // go to setCommonInfo.
        UserEvaluateDialog evaluateDialog = new UserEvaluateDialog(context,showType);
        if (context instanceof Activity) {
            evaluateDialog.setOwnerActivity((Activity) context);
        }
        evaluateDialog.setCommonInfo(customerId, arg_title);
        // 自动预设置宽度
        WindowManager.LayoutParams pp = new WindowManager.LayoutParams();
        Window dialogWindow = evaluateDialog.getWindow();
        // Copies the window's current attributes and then overrides gravity, width and height, so
        // the dialog is centred and sized to the full screen width and height reported by
        // DisplayUtil.
        pp.copyFrom(dialogWindow.getAttributes());
        pp.gravity = Gravity.CENTER;
        pp.width = DisplayUtil.getScreenWidth();
        pp.height = DisplayUtil.getScreenHeight();
        dialogWindow.setAttributes(pp);
        return evaluateDialog;
    }
}
