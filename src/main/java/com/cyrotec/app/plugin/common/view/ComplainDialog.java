/*
 * Shows a report dialog pinned to the bottom of the screen. It lists complaint reasons as radio
 * buttons and submits the one that is tapped. onCreate sizes the window and inflates the layout,
 * then initComplainView fills the radio group from loadComplainReasons. That method takes reasons
 * from the remote config, else from stored preferences, else from built-in defaults. A tap sends
 * the report at once and shows the host activity's progress dialog until a reply arrives. The
 * shared checkedReason field is set by that tap and cleared on init and on every dismiss.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.ComplainApi;
import com.cyrotec.app.plugin.common.api.NativeChatApi;
import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 弹出框，提供举报功能
 */
@NBSInstrumented
public class ComplainDialog extends AlertDialog {

    /**
     * Business type and id sent with each report; only the public constructors set them, so with
     * the protected ones they stay 0.
     */
    int bizType;
    int bizId;
    /**
     * Filters which reasons are shown, since config and stored entries are kept only when their
     * type equals it. It is also sent with the report; "chat" and COMPLAIN_LIVE have built-in
     * defaults.
     */
    @Nullable
    String reasonType;
    public static final String COMPLAIN_LIVE = "live";
    /**
     * Reason of the last tapped button; null before any tap, and reset to null by initComplainView
     * and by the dismiss listener.
     */
    @Nullable
    CommonComplainReasonEntity checkedReason;
    /**
     * Extra id sent with the report; only the five-argument constructor sets it, so otherwise it
     * is 0.
     */
    long extraId;

    /**
     * The protected constructors set no fields, so reasonType stays null and both ids stay 0.
     */
    protected ComplainDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ComplainDialog(Context context) {
        super(context);
    }

    public ComplainDialog(Context context, int biz_type, int biz_id, String reason_type) {
        super(context);
        this.bizType = biz_type;
        this.bizId = biz_id;
        this.reasonType = reason_type;
    }

    public ComplainDialog(Context context, int biz_type, int biz_id, String reason_type, long topicId) {
        super(context);
        this.bizType = biz_type;
        this.bizId = biz_id;
        this.reasonType = reason_type;
        this.extraId = topicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each AppMethodBeat.i is closed by AppMethodBeat.o with the same number on every exit
        // path; keep the pair when adding returns.
        AppMethodBeat.i(3990);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Copies the current attributes first so only gravity, width and height change. The result
        // is full width, sized to the content and anchored to the bottom edge.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        View containerView = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.view_complain_pop_up, null);
        setContentView(containerView);
        // Must run after setContentView, because it looks up views inside the inflated layout.
        initComplainView();
        AppMethodBeat.o(3990);
    }

    public void initComplainView() {
        AppMethodBeat.i(3991);
        //初始化举报原因列表
        checkedReason = null;
        // Resolved synchronously. It may also start a network request whose result is only stored
        // in preferences, not shown here.
        final ArrayList<CommonComplainReasonEntity> reason_list = loadComplainReasons(reasonType);
        final RadioGroup reasonContainer = (RadioGroup) findViewById(R.id.fl_complain_reasons);
        final EditText reasonInput = (EditText) findViewById(R.id.et_extra_reason);
        // Cancel only dismisses; the dismiss listener below then clears the text and the
        // selection.
        findViewById(R.id.rb_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(3984);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // 忽略快速重复点击
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                    // The early return still exits both the click instrumentation and the trace
                    // scope, matching the normal path.
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(3984);
                    return;
                }
                LocalLog.log(view);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(3984);
            }
        });
        // One radio button per reason. The entity is kept in the button's tag so the click handler
        // can read it back from the view.
        for (CommonComplainReasonEntity reason : reason_list) {
            final RadioButton reasonButton = (RadioButton) YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.item_chat_complain_reason, null);
            reasonButton.setText(reason.getContent());
            reasonButton.setTag(reason);
            reasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMethodBeat.i(3987);
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // 忽略快速重复点击
                    if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(3987);
                        return;
                    }
                    LocalLog.log(view);
                    // A tap both selects and submits the reason; nothing waits for a separate
                    // confirmation.
                    checkedReason = (CommonComplainReasonEntity) view.getTag();
                    // Logs the reason id, or 0 when the tag held no reason.
                    StatServiceUtil.trackEvent("complain_dialog_click", "click", "confirm_button", reasonType, "" + (checkedReason == null ? 0 : checkedReason.getId()));
                    if (checkedReason != null) {
                        // The dialog's context may be the host activity itself or a
                        // ContextThemeWrapper around it. Both cases are unwrapped one level to
                        // reach YmtPluginActivity; any other context shows no progress.
                        Context context = getContext();
                        if (context != null) {
                            if (context instanceof YmtPluginActivity) {
                                ((YmtPluginActivity) context).showProgressDialog();
                            } else if (context instanceof ContextThemeWrapper) {
                                if (((ContextThemeWrapper) context).getBaseContext() instanceof YmtPluginActivity) {
                                    ((YmtPluginActivity) ((ContextThemeWrapper) context).getBaseContext()).showProgressDialog();
                                }
                            }
                        }
                        int complain_id = checkedReason.getId();
                        // Trimmed, so leading and trailing blanks never reach the request.
                        final String extrareason = reasonInput.getText().toString().trim();
                        // Example: a chat report on business type 2, id 7 with reason 3 from the
                        // four-argument constructor sends (2, 7, "chat", 3, trimmed text, 0).
                        API.fetch(new ComplainApi.CommonComplainRequest(bizType, bizId, reasonType, complain_id, extrareason, extraId), new APICallback() {
                            @Override
                            public void completedResponse(IAPIRequest request, IAPIResponse response) {
                                AppMethodBeat.i(31188);
                                // Same one-level unwrapping as on tap, so the progress shown then
                                // is hidden on the same activity.
                                Context context = getContext();
                                if (context != null) {
                                    if (context instanceof YmtPluginActivity) {
                                        ((YmtPluginActivity) context).dismissProgressDialog();
                                    } else if (context instanceof ContextThemeWrapper) {
                                        if (((ContextThemeWrapper) context).getBaseContext() instanceof YmtPluginActivity) {
                                            ((YmtPluginActivity) ((ContextThemeWrapper) context).getBaseContext()).dismissProgressDialog();
                                        }
                                    }
                                }
                                // Only a reply without a status error toasts and closes the
                                // dialog. Otherwise the dialog stays open with checkedReason kept,
                                // and another tap resends.
                                if (!((ComplainApi.CommonComplainResponse) response).isStatusError()) {
                                    ToastUtil.show("举报成功，我们会尽快处理！");
                                    dismiss();
                                }
                                AppMethodBeat.o(31188);
                            }

                            @Override
                            public void failedResponse(int statusCode, String content, Header[] headers) {
                                AppMethodBeat.i(3986);
                                // Base handling runs first; after that only the progress is
                                // hidden, and the dialog stays open for another try.
                                super.failedResponse(statusCode, content, headers);
                                Context context = getContext();
                                if (context != null) {
                                    if (context instanceof YmtPluginActivity) {
                                        ((YmtPluginActivity) context).dismissProgressDialog();
                                    } else if (context instanceof ContextThemeWrapper) {
                                        if (((ContextThemeWrapper) context).getBaseContext() instanceof YmtPluginActivity) {
                                            ((YmtPluginActivity) ((ContextThemeWrapper) context).getBaseContext()).dismissProgressDialog();
                                        }
                                    }
                                }
                                AppMethodBeat.o(3986);
                            }
                        }, reasonButton);
                    } else {
                        // Reached when the tapped view's tag held no reason, so no request is
                        // sent.
                        ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.complain_reason_null_tip));
                    }
                    // A second event, labelled reason, is logged after the request has been
                    // started.
                    StatServiceUtil.trackEvent("complain_dialog_click", "click", "reason", reasonType, checkedReason.getId() + "");
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(3987);
                }
            });
            // Each row spans the group's width and wraps its text height.
            reasonButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            reasonContainer.addView(reasonButton);
        }

        //关闭消失后，重置状态
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(3988);
                // Clearing on dismiss lets the same dialog instance be shown again with no
                // leftover text or checked button.
                reasonInput.setText("");
                checkedReason = null;
                reasonContainer.clearCheck();
                AppMethodBeat.o(3988);
            }
        });
        AppMethodBeat.o(3991);
    }

    /**
     * Picks the first non-empty source in order: remote config, then stored preferences, then
     * built-in defaults.
     */
    private ArrayList<CommonComplainReasonEntity> loadComplainReasons(String type) {
        AppMethodBeat.i(3992);
        //优先读取配置
        ArrayList<CommonComplainReasonEntity> reasons = getCommonComplainReasons(type);
        // A non-empty config list wins, and no network request is made.
        if (reasons != null && reasons.size() != 0) {
            AppMethodBeat.o(3992);
            return reasons;
        }

        // The fetched list is written to preferences only inside this callback, and only when it
        // is non-empty. The return value below comes from whatever preferences hold when the
        // following read runs.
        API.fetch(new NativeChatApi.CommonComplainListRequest(), new APICallback() {
            @Override
            public void completedResponse(IAPIRequest request, IAPIResponse response) {
                AppMethodBeat.i(31189);
                if (!response.isStatusError()) {
                    NativeChatApi.CommonComplainListResponse complainListResponse = (NativeChatApi.CommonComplainListResponse) response;
                    if (complainListResponse.result != null && complainListResponse.result.size() > 0) {
                        YmtPluginPrefrences.getInstance().setComplainReasons(complainListResponse.result);
                    }
                }
                AppMethodBeat.o(31189);
            }
        }, getWindow().getDecorView());

        //取旧的列表
        reasons = YmtPluginPrefrences.getInstance().getCommonComplainReasons(type);
        //如果旧的列表为空，构造默认列表
        if (ListUtil.isEmpty(reasons)) {
            // Falls back to the built-in list, which buildDefaultReasons also passes to
            // preferences.
            reasons = buildDefaultReasons(type);
            AppMethodBeat.o(3992);
            return reasons;
        }
        AppMethodBeat.o(3992);
        return reasons;
    }

    /**
     * Builds fixed lists: "chat" gives ids 1 to 5 and COMPLAIN_LIVE gives ids 100 to 103. Any
     * other type gives an empty list. The list is passed to setComplainReasons in every case.
     */
    private ArrayList<CommonComplainReasonEntity> buildDefaultReasons(String type) {
        AppMethodBeat.i(3993);
        ArrayList<CommonComplainReasonEntity> reasons = new ArrayList<>();
        if ("chat".equals(type)) {
            CommonComplainReasonEntity creason = new CommonComplainReasonEntity();
            creason.setType("chat");
            creason.setId(1);
            creason.setContent("广告");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("chat");
            creason.setId(2);
            creason.setContent("虚假信息");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("chat");
            creason.setId(3);
            creason.setContent("可疑链接");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("chat");
            creason.setId(4);
            creason.setContent("索要身份证");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("chat");
            creason.setId(5);
            creason.setContent("其他");
            reasons.add(creason);
        } else if (COMPLAIN_LIVE.equals(type)) {
            CommonComplainReasonEntity creason = new CommonComplainReasonEntity();
            creason.setType("live");
            creason.setId(100);
            creason.setContent("反动政治");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("live");
            creason.setId(101);
            creason.setContent("广告欺诈");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("live");
            creason.setId(102);
            creason.setContent("淫秽色情");
            reasons.add(creason);
            creason = new CommonComplainReasonEntity();
            creason.setType("live");
            creason.setId(103);
            creason.setContent("骚扰谩骂");
            reasons.add(creason);
        }
        YmtPluginPrefrences.getInstance().setComplainReasons(reasons);
        AppMethodBeat.o(3993);
        return reasons;
    }

    @Nullable
    public CommonComplainReasonEntity getCheched_reason() {
        return checkedReason;
    }

    /**
     * Reads the config entry chat_complain_reasons_config, takes its data member as JSON text and
     * parses it with Gson into reason entities. It keeps only the entries whose type equals the
     * argument. Any exception while reading leaves data at its initial value, and a null parse
     * result gives an empty list, never null.
     */
    public ArrayList<CommonComplainReasonEntity> getCommonComplainReasons(String type) {
        AppMethodBeat.i(3994);
        String data = "";
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(UniversalConfigManager.getInstance().getYmtConfig("chat_complain_reasons_config"));
            data = object.opt("data").toString();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        Type listType = new TypeToken<ArrayList<CommonComplainReasonEntity>>() {
        }.getType();
        final ArrayList<CommonComplainReasonEntity> config_list = NBSGsonInstrumentation.fromJson(new Gson(), data, listType);
        ArrayList<CommonComplainReasonEntity> reasons = new ArrayList<>();
        if (config_list == null) {
            AppMethodBeat.o(3994);
            return reasons;
        }
        // Example: config entries typed chat, live and chat with type "chat" give the two chat
        // entries, in config order.
        for (CommonComplainReasonEntity reason : config_list) {
            if (type.equals(reason.getType())) {
                reasons.add(reason);
            }
        }
        AppMethodBeat.o(3994);
        return reasons;
    }
}
