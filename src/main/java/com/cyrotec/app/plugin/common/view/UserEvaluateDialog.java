/*
 * A bottom-anchored dialog collects a star rating, optional tags, free text and an anonymity
 * choice for one user, then submits them as an evaluation request. Callers fill fields through the
 * setters before the first show(), because onCreate and initViews read them once to build the
 * views; the scene value chooses the layout and which controls appear. Picking a star sets the
 * score and reloads the tag buttons for that score, and each tag tap updates a selection list
 * shared with the request payload. show() registers a local broadcast receiver that can pick a
 * star from outside, and dismiss() unregisters it.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.EvaluationApi;
import com.cyrotec.app.plugin.common.entity.EvaluationTypeQuestionsEntity;
import com.cyrotec.app.plugin.common.entity.IdNameEntity;
import com.cyrotec.app.plugin.common.manager.TradingEvaluationManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ImplFactory;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户评价派单卖家
 */
@NBSInstrumented
public class UserEvaluateDialog extends BaseDialog implements View.OnClickListener {

    private static final int EVALUATE_TYPE_ONE = 1;
    private static final int EVALUATE_TYPE_TWO = 2;
    /**
     * 评价标签最多属性个数
     */
    private static final int MAX_OPTION_COUNT = 6;
    @Nullable
    private String avatarUrl;
    @Nullable
    private String userName;
    @Nullable
    private String productName, bidPrice, bidUnit, startTimeText;
    /**
     * Set by setCommonInfo; submission subtracts it from the current time to report how long the
     * evaluation took, in seconds.
     */
    private long startTime;
    @Nullable
    String pushMsgId;
    /**
     * Zero until a star is checked, then 20, 40, 60, 80 or 100; loadOptions divides it by 20 to
     * pick the question set.
     */
    int score;
    @Nullable
    ArrayList<Integer> selectedOptionIds;
    @Nullable
    EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request evaluationOption;
    @Nullable
    private String subTitle;
    private CommentAnonymousView anonymousView;
    private TextView titleView, startTimeView, bidPriceView, nameView, productNameView, evaluateHintView;
    TextView starHintView;
    private TextView locationView, subTitleView;
    CircleImageView avatarView;
    Button confirmButton;
    ImageView closeButton;
    EditText adviceEditText;
    RadioGroup ratingGroup;
    RadioButton ratingButton1, ratingButton2, ratingButton3, ratingButton4, ratingButton5;
    FlowLayout optionsLayout;
    /**
     * 被评价的角色的用户ID
     */
    long customerId;
    long relatedId;
    /**
     * Compared with "staff_service" and "chat" to choose the request class and the finish
     * broadcast, and passed to the manager to look up questions.
     */
    @Nullable
    String evaluateType;//staff_service,
    private String titleText = "";
    /**
     * Question sets keyed by score index (0 to 5), so switching back to an earlier star reuses the
     * set fetched before.
     */
    private SparseArray<EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity> scoreQuestionCache = new SparseArray<>();
    /**
     * Scenes other than 408 use the phone layout; 4022 and 4023 also change which controls and tag
     * layouts are used.
     */
    int evaluateScene;//评价场景, 默认408：发单, 4021: 语音通话

    /**
     * 所在地
     */
    private String location = "";
    /**
     * Cast to Activity for the progress dialog during submission, and used to inflate tag buttons,
     * so it has to be an Activity.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventExit, so the enter and exit calls stay paired
        // even when a double click is dropped.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v);
        /**
         * 提交评价
         */
        if (v.getId() == R.id.btn_confirm_to_evaluate) {
            StatServiceUtil.trackEvent(new String[]{"ymt_comment", "customer_id", customerId + "", "select", evaluateType,
                    "function", "evaluate_submit"});
            // Scene 4021 hides the stars and leaves score at 0, so only other scenes require a
            // star before submitting.
            if (score <= 0 && evaluateScene != 4021) {
                ToastUtil.showHint("\u8bf7\u9009\u62e9\u8bc4\u4ef7\u7684\u661f\u7ea7");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            submitEvaluation();
        } else if (v.getId() == R.id.btn_close_me) {//关闭对话框
            StatServiceUtil.trackEvent(new String[]{"ymt_comment", "customer_id", customerId + "", "select", evaluateType,
                    "function", "evaluate_ignore"});
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public UserEvaluateDialog(Context context) {
        // Default scene 408 selects the standard trade layout and star rating.
        this(context, 408);
    }

    public UserEvaluateDialog(Context context, int evaluateScene) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        // Bottom gravity plus the fullscreen style places the dialog along the lower edge of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        // Not cancelable, so back presses and outside taps do not close it; within this class it
        // closes through the close button or the delayed dismiss after success.
        setCancelable(false);

        this.evaluateScene = evaluateScene;
    }

    /**
     * 设置公共信息
     *
     * @param startTime 开始时间
     * @param titleText 标题文字
     */
    public void setCommonInfo(long startTime, String titleText) {
        this.startTime = startTime;
        // Formats startTime into the text shown in the dialog; a later setDIalStartTimeStr call
        // replaces this text, so the call order decides which one is shown.
        this.startTimeText = TradingEvaluationManager.TIME_FORMAT.format(new Date(startTime));
        this.titleText = titleText;

    }

    /**
     * 设置请求相关信息
     *
     * @param uid        被评价用户ID
     * @param type       评价类型
     * @param releatedId 关联ID
     */
    public void setRequestInfo(long uid, String type, long releatedId) {
        this.customerId = uid;
        this.evaluateType = type;
        this.relatedId = releatedId;
    }

    public void setDisplayInfo(String avatarUrl, String userName, String productName, String bidPrice, String bidUnit, String location, String subTitle) {//填充数据
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.productName = productName;
        this.bidPrice = bidPrice;
        this.bidUnit = bidUnit;
        this.location = location;
        this.subTitle = subTitle;
    }

    public void setDIalStartTimeStr(String callTime) {
        // Overwrites the text formatted by setCommonInfo but not startTime, so the submitted
        // duration still comes from setCommonInfo.
        this.startTimeText = callTime;
    }

    public void setPushMsgId(String pushMsgId) {
        // When non-empty, a successful submission marks this pushed message as done in the local
        // message store.
        this.pushMsgId = pushMsgId;
    }

    /**
     * 提交评论
     */
    private void submitEvaluation() {
        // Blocks repeated taps while the request is in flight; the response callback re-enables it
        // and disables it again on success.
        confirmButton.setEnabled(false);// 提交之前的都设置为不可用状态
        String adviceString = adviceEditText.getText().toString();

        // Example: startTime ten minutes before submission gives (600000 ms) / 1000 = 600 seconds,
        // cast to int.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);//从开始时间算起，产生评价的时长

        // Tags are sent only when a question id above zero and at least one selected option exist;
        // otherwise null is passed in their place.
        boolean hasOption = evaluationOption != null //是否有选择属性标签
                && evaluationOption.question_id > 0
                && evaluationOption.option_id != null && evaluationOption.option_id.size() > 0;
        YmtRequest request;
        //如果是员工服务评价，做特殊处理
        if ("staff_service".equals(evaluateType)) {
            // Staff service evaluations use their own request class, which takes no anonymity
            // flag; every other type sends the anonymous toggle state.
            request = new EvaluationApi.ServiceEvaluateRequest(customerId, evaluateType, relatedId, score, adviceString, duration, hasOption ? evaluationOption : null, null, null);

        } else {
            request = new EvaluationApi.EvaluateRequest(customerId, evaluateType, relatedId, score, adviceString, duration, hasOption ? evaluationOption : null, null, null, anonymousView.getAnonymousStatus());
        }

        DialogHelper.showProgressDialog((Activity) context);// 显示提示

        // Only receivedResponse acts; it hides the progress dialog and re-enables the button
        // whether or not the call succeeded.
        API.fetch(request, new IAPICallback() {
            @Override
            public void receivedResponse(IAPIRequest request, DataResponse response) {
                DialogHelper.dismissDialog();
                confirmButton.setEnabled(true);
                if (response != null && response.success) {
                    final EvaluationApi.EvaluateResponse responseData = (EvaluationApi.EvaluateResponse) response.responseData;
                    if (!TextUtils.isEmpty(pushMsgId)) {
                        // Status 0 or 2011 marks the pushed message as evaluated; the DAO write
                        // runs in an AsyncTask to keep it off the UI thread.
                        if (responseData.getStatus() == 0 || responseData.getStatus() == 2011) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    ImplFactory.getImpl(IPollingMsgDao.class).updateMsgStatus(pushMsgId, "evaluate_done");
                                    return null;
                                }
                            }.execute();
                        }
                    }

                    // A non-error status locks both buttons so the user can neither resubmit nor
                    // close during the two-second delay before dismissal.
                    if (!responseData.isStatusError()) {
                        confirmButton.setEnabled(false);//只有成功提交了才把按钮设置为不可用状态
                        closeButton.setEnabled(false);
                        // After 2000 ms a toast is shown, a finish broadcast goes out for chat or
                        // staff service types, and the dialog dismisses itself.
                        adviceEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("\u8bc4\u4ef7\u6210\u529f");
                                if (!responseData.isStatusError()) {
                                    if ("chat".equals(evaluateType)) {
                                        // Chat finish carries the related id so the receiver can
                                        // identify the conversation that was rated.
                                        Intent intent = new Intent("chat_evaluate_finish");
                                        intent.putExtra("related_id", relatedId);
                                        YmtRouter.sendBroadcast("com.cyrotec.app.mass.user", intent);
                                    } else if ("staff_service".equals(evaluateType)) {
                                        // Staff service finish carries the evaluated customer id
                                        // instead of the related id.
                                        Intent intent = new Intent("evaluate_customer_service_finish");
                                        intent.putExtra("service_customer_id", customerId);
                                        YmtRouter.sendBroadcast("com.cyrotec.app.mass.user", intent);
                                    }
                                }
                                dismiss();
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void completedResponse(IAPIRequest request, DataResponse response) {

            }
        }, getWindow().getDecorView());
    }

    /**
     * 提交快速评论
     */
    private void submitQuickEvaluation(int score) {
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // Sends only type, ids, duration and the given score; both callbacks are empty, so no view
        // state changes whatever the outcome.
        API.fetch(new EvaluationApi.EvaluateRequest(customerId, evaluateType, relatedId, duration, score), new IAPICallback() {
            @Override
            public void receivedResponse(IAPIRequest request, DataResponse response) {
            }

            @Override
            public void completedResponse(IAPIRequest request, DataResponse response) {
            }
        }, getWindow().getDecorView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wrap-content size lets the chosen layout decide how large the dialog is.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only scene 408 uses the trade layout; 4021, 4022, 4023 and any other value use the phone
        // layout.
        if (evaluateScene == 408) {
            setContentView(R.layout.user_evaluate_dialog);//普通交易评价
        } else {
            setContentView(R.layout.user_phone_evaluate_dialog); //语音评价
        }

        // Must follow setContentView, since initViews looks up views from the layout just set.
        initViews();

        // Records the cancel with both tracking calls, using the type and ids current at cancel
        // time.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                StatServiceUtil.trackEventWithArgs("evaluate_cancel", "type", evaluateType, relatedId + "", customerId + "");
                //统计
                StatServiceUtil.trackEvent(new String[]{"ymt_comment", "customer_id", customerId + "", "select", evaluateType,
                        "function", "evaluate_cancel"});
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Registered on every show and unregistered in dismiss, so external senders can set the
        // stars only while the dialog is shown.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, new IntentFilter("set_evaluate_score"));
    }

    /**
     * Maps a score extra of 1 to 5 onto the matching star; checking it fires the rating listener,
     * which sets score to 20 times that value and loads tags. Any other value, including the
     * default 0, leaves the rating unchanged.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("set_evaluate_score".equals(intent.getAction())) {
                int score = intent.getIntExtra("score", 0);
                String evaluate_type = intent.getStringExtra("evaluate_type");
                switch (score) {
                    case 1:
                        ratingGroup.check(R.id.rb_evaluation_rating_1);
                        break;
                    case 2:
                        ratingGroup.check(R.id.rb_evaluation_rating_2);
                        break;
                    case 3:
                        ratingGroup.check(R.id.rb_evaluation_rating_3);
                        break;
                    case 4:
                        ratingGroup.check(R.id.rb_evaluation_rating_4);
                        break;
                    case 5:
                        ratingGroup.check(R.id.rb_evaluation_rating_5);
                        break;
                }
            }
        }
    };

    @Override
    public void dismiss() {
        try {
            // Exceptions from the superclass dismiss are logged and swallowed, so the receiver is
            // still unregistered afterwards.
            super.dismiss();
        } catch (Throwable e) {
            LocalLog.log(e);
        }
        //注销广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar_to_be_evaluated);
        // The user row exists only in some layouts; it is hidden when avatar, name and location
        // are all empty.
        if (findViewById(R.id.rl_user) != null) {
            if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(userName) && TextUtils.isEmpty(location)) {
                findViewById(R.id.rl_user).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_user).setVisibility(View.VISIBLE);
            }
        }
        // The default avatar is shown both when no URL is set and when loading fails.
        if (TextUtils.isEmpty(avatarUrl)) {// 没有头像时显示默认头像
            avatarView.setImageResource(R.drawable.avatar_img);
        } else {
            // PicUtil gets the same px_64 size for both dimensions, so a square image is requested
            // for the circular avatar.
            ImageLoader.getInstance().displayImage(PicUtil.PicUrlParse(avatarUrl,
                    YmtPluginApp
                            .getInstance().getResources().getDimensionPixelSize(R.dimen.px_64),
                    YmtPluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_64)), avatarView,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            avatarView.setImageResource(R.drawable.avatar_img);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
        nameView = (TextView) findViewById(R.id.tv_name_to_be_evaluated);
        nameView.setText(userName);
        productNameView = (TextView) findViewById(R.id.tv_product_name_to_be_evaluated);
        // Without a product name the product line is hidden and the name is centred vertically to
        // fill the row.
        if (TextUtils.isEmpty(productName)) {
            productNameView.setVisibility(View.GONE);
            nameView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            productNameView.setVisibility(View.VISIBLE);
            productNameView.setText(productName);
        }
        titleView = (TextView) findViewById(R.id.tv_user_evaluate_title);
        titleView.setText(titleText);

        startTimeView = (TextView) findViewById(R.id.tv_dial_start_time);

        // Product row hidden only when both start time and bid price are empty; either one keeps
        // it visible.
        if (findViewById(R.id.ll_product) != null) {
            if (TextUtils.isEmpty(startTimeText) && TextUtils.isEmpty(bidPrice)) {
                findViewById(R.id.ll_product).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_product).setVisibility(View.VISIBLE);
            }
        }

        // Scene 408 wraps the time in an HTML string resource; other scenes show the text as set.
        if (evaluateScene == 408) {
            startTimeView.setText(Html.fromHtml(getContext().getString(R.string.evaluate_order_time, startTimeText)));
        } else {
            startTimeView.setText(startTimeText);
        }
        if (TextUtils.isEmpty(startTimeText)) {
            startTimeView.setVisibility(View.GONE);
        }
        bidPriceView = (TextView) findViewById(R.id.tv_seller_to_evaluate_bid_price);
        // Price needs both value and unit; if either is empty the price view is hidden.
        if (TextUtils.isEmpty(bidPrice) || TextUtils.isEmpty(bidUnit)) {
            bidPriceView.setVisibility(View.GONE);
        } else {
            bidPriceView.setVisibility(View.VISIBLE);
            if (evaluateScene == 408) {
                bidPriceView.setText(Html.fromHtml(getContext().getString(
                        R.string.evaluate_bid_price_with_unit, bidPrice, bidUnit)));
            } else {
                bidPriceView.setText(bidPrice + bidUnit);
            }
        }
        /*省 市*/
        locationView = (TextView) findViewById(R.id.tv_location);
        // tv_location may be absent from the chosen layout, hence the null checks on both
        // branches.
        if (TextUtils.isEmpty(location)) {
            if (locationView != null) {
                locationView.setText("");
            }
        } else {
            if (locationView != null) {
                locationView.setText(location);
            }
        }

        evaluateHintView = (TextView) findViewById(R.id.tv_evaluate_hint);

        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        // Subtitle is rendered as HTML and left unchanged when empty or when the layout lacks the
        // view.
        if (subTitleView != null && !TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(Html.fromHtml(subTitle));
        }
        adviceEditText = (EditText) findViewById(R.id.et_other_advice);

        confirmButton = (Button) findViewById(R.id.btn_confirm_to_evaluate);
        confirmButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.btn_close_me);
        closeButton.setOnClickListener(this);

        starHintView = (TextView) findViewById(R.id.tv_hint_click_star_to_evaluate);
        optionsLayout = (FlowLayout) findViewById(R.id.rg_evaluation_options);
        // Hidden until a star is picked, so tags left over from earlier data do not show before
        // loadOptions runs.
        optionsLayout.setVisibility(View.GONE); /**数据到来前隐藏，消除上一次数据影响*/

        ratingGroup = (RadioGroup) findViewById(R.id.rg_evaluation_ratings);

        // 如果所有信息都为空，设置上边距；
        if (TextUtils.isEmpty(startTimeText) && TextUtils.isEmpty(bidPrice)
                && TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(userName) && TextUtils.isEmpty(location)) {
            // With no user or order info shown, the stars are pushed down by px_100 so they do not
            // sit at the very top.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratingGroup.getLayoutParams();
            params.setMargins(params.leftMargin, getContext().getResources().getDimensionPixelSize(R.dimen.px_100)
                    , params.rightMargin, params.bottomMargin);
            ratingGroup.setLayoutParams(params);
        }

        ratingButton1 = (RadioButton) findViewById(R.id.rb_evaluation_rating_1);
        ratingButton2 = (RadioButton) findViewById(R.id.rb_evaluation_rating_2);
        ratingButton3 = (RadioButton) findViewById(R.id.rb_evaluation_rating_3);
        ratingButton4 = (RadioButton) findViewById(R.id.rb_evaluation_rating_4);
        ratingButton5 = (RadioButton) findViewById(R.id.rb_evaluation_rating_5);

        // Each star lights itself and all lower stars green and the rest grey, and sets score to
        // 20 per star; example: the third star gives 60.
        ratingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_evaluation_rating_1) {
                    ratingButton1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);

                    score = 20;
                } else if (checkedId == R.id.rb_evaluation_rating_2) {
                    ratingButton1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);

                    score = 40;
                } else if (checkedId == R.id.rb_evaluation_rating_3) {
                    ratingButton1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);
                    ratingButton5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);

                    score = 60;
                } else if (checkedId == R.id.rb_evaluation_rating_4) {
                    ratingButton1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_grey, 0, 0);

                    score = 80;
                } else if (checkedId == R.id.rb_evaluation_rating_5) {
                    ratingButton1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);
                    ratingButton5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rating_bar_star_evaluate_green, 0, 0);

                    score = 100;
                }


                if (starHintView != null) {
                    starHintView.setVisibility(View.GONE);//隐藏
                }

                // Runs after score is set, so loadOptions picks the question set for the star just
                // chosen, e.g. 60 gives index 3.
                loadOptions();
                optionsLayout.setVisibility(View.VISIBLE);/**数据到来后再显示评价标签或隐藏,消除上一次数据的影响*/
            }
        });

        // Voice call scene hides stars and advice, loads the index 5 tags at once and keeps
        // confirm disabled until a tag is selected.
        if (evaluateScene == 4021) {//语音通话
            ratingGroup.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false); //当首次页面开启时，按钮设置不可用状态
            loadOptions(); //默认加载
            adviceEditText.setVisibility(View.GONE);//不提供评语输入
        } else if (evaluateScene == 4022) {
            adviceEditText.setVisibility(View.GONE);//不提供评语输入
            confirmButton.setEnabled(true);
        }

        /** 是否匿名*/
        anonymousView = (CommentAnonymousView) findViewById(R.id.comment_anonymous);
        // Anonymous by default; the state source string tells the view which dialog variant it
        // belongs to.
        anonymousView.setAnonymousStatus(true);//默认匿名
        anonymousView.setStateSource(evaluateScene == 408 ? "user_evaluate" : "user_phone_evaluate");

    }

    /**
     * 加载评价标签
     */
    final void loadOptions() {
        //清空数据
        optionsLayout.removeAllViews();

        // Clearing the existing list instead of replacing it keeps one list instance across
        // reloads for the tag click handlers.
        if (selectedOptionIds == null) {
            selectedOptionIds = new ArrayList<>();
        }
        selectedOptionIds.clear();
        evaluationOption = new EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request();

        // Example: score 60 gives index 3, and score 0 gives index 0; scene 4021 always uses index
        // 5 since it has no stars.
        int scoreIndex = score / 20;//选择标签时统一使用100分满分
        if (evaluateScene == 4021) {//电话评价
            scoreIndex = 5;
        }


        EvaluationTypeQuestionsEntity.EvaluationScoreQuestionEntity scoreQuestion;
        // Only non-null lookups are cached, so a missing question set is requested from the
        // manager again on the next reload.
        if (scoreQuestionCache.get(scoreIndex) != null) {// 切换时先从map里取出
            scoreQuestion = scoreQuestionCache.get(scoreIndex);
        } else {// 没有就从管理器获取
            scoreQuestion = TradingEvaluationManager.getInstance().getEvaluationQuestion(evaluateType, scoreIndex);
            if (scoreQuestion != null) {
                scoreQuestionCache.put(scoreIndex, scoreQuestion);
            }
        }

        if (scoreQuestion != null) {
            // The question id is set before the options check, so a set with null options still
            // carries its id while no tags are drawn.
            evaluationOption.question_id = scoreQuestion.question_id;
            if (scoreQuestion.options == null) {
                Trace.report("config unavaliable", "comment_questions_config scoreQuestion.options null");
                return;
            }

            List<Integer> options;

            //最多显示MAX_OPTION_COUNT个标签
            if (scoreQuestion.options.size() > MAX_OPTION_COUNT) {
                options = scoreQuestion.options.subList(0, MAX_OPTION_COUNT);
            } else {
                options = scoreQuestion.options;
            }

            // An empty list is reported for tracing but not returned early; the loop below simply
            // adds nothing.
            if (scoreQuestion.options.size() == 0) {
                Trace.report("config unavaliable", "comment_questions_config scoreQuestion.options empty");
            }

            for (final Integer optId : options) {
                //获得标签
                final IdNameEntity optionByOptionId = TradingEvaluationManager.getInstance().getOptionByOptionId(optId);
                // Stops at the first option id the manager cannot resolve, so no later options
                // appear either, even if they are valid.
                if (optionByOptionId == null) {
                    //提前退出
                    break;
                }

                RadioButton radioButton;
                int layoutId;

                // Scenes 4021, 4022 and 4023 inflate the phone tag layout, where the button sits
                // inside a LinearLayout with id rb.
                if (evaluateScene != 4021 && evaluateScene != 4022 && evaluateScene != 4023) {
                    layoutId = R.layout.view_radio_button_grey_green;//展示发单界面
                } else {//电话评价
                    layoutId = R.layout.view_radio_button_grey_green_phone_evaluate;//展示电话评价界面

                }

                // The container, not the button, is added for phone scenes so the layout's wrapper
                // and spacing stay intact.
                if (evaluateScene != 4021 && evaluateScene != 4022 && evaluateScene != 4023) {
                    radioButton =
                            (RadioButton) LayoutInflater.from(context).inflate(
                                    layoutId, null);
                    optionsLayout.addView(radioButton);
                } else {        // 语音通话
                    LinearLayout container = (LinearLayout) LayoutInflater.from(context).
                            inflate(layoutId, null);
                    radioButton = (RadioButton) container.findViewById(R.id.rb);
                    optionsLayout.addView(container);
                }
                radioButton.setText(optionByOptionId.name);
                final RadioButton finalRadioButton = radioButton;
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        LocalLog.log(v);
                        // optionId is an Integer, so remove(Object) removes by value rather than
                        // by list index.
                        Integer optionId = optionByOptionId.id;
                        if (selectedOptionIds.contains(optionId)) {
                            selectedOptionIds.remove(optionId);
                            // A RadioButton click only ever checks it, so deselection has to
                            // uncheck it explicitly to match the list.
                            finalRadioButton.setChecked(false);
                        } else {
                            selectedOptionIds.add(optionId);
                        }
                        // Assigns the shared list itself, so later clicks keep the payload current
                        // without reassignment.
                        evaluationOption.option_id = selectedOptionIds;

                        // Outside scene 4021 any tag tap enables confirm; in 4021 confirm stays
                        // enabled only while at least one tag is selected.
                        if ((selectedOptionIds != null && selectedOptionIds.size() > 0) || 4021 != evaluateScene) {
                            confirmButton.setEnabled(true);
                        } else {
                            confirmButton.setEnabled(false);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

}
