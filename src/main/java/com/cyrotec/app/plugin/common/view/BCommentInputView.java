/*
 * Provides a comment input bar that validates the text, posts it as a new comment through the API
 * layer, and reports success to a listener. A caller first runs showWithInfo to store the circle,
 * target and reply ids, set the hint, show the keyboard and set up the forward checkbox. Tapping
 * send passes the text to sendComment, which checks login and builds the request from those stored
 * ids. A text watcher keeps the send button disabled for blank text and cuts input to 70
 * characters. Tapping the outer layout hides the keyboard and the whole bar.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.StagManager;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.listener.onAddCommenSuccessWithForwardLinstener;
import com.cyrotec.app.plugin.common.listener.onAddPraiseSuccessLinstener;
import com.cyrotec.app.plugin.common.listener.onCommentOnClickLinstener;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

/**
 * Both constructors run initView, so the child views and listeners exist before any public method
 * is called. The ids used for sending start at 0 until showWithInfo sets them.
 */
public class BCommentInputView extends LinearLayout {

    TextView sendButton;
    private CheckBox chkForward;
    EditText editText;

    /**
     * Created in initView and used only by the text watcher. Each message it handles shows the
     * toast saying comment text may not exceed 70 characters.
     */
    Handler handler;
    private RelativeLayout rlComment;

    /**
     * Stored by showWithInfo and passed unchanged, with the typed text, into the add-comment
     * request.
     */
    private long circle_id, target_userid, replayid, replay_comment_id;
    @Nullable
    onAddCommenSuccessWithForwardLinstener onAddCommenSuccessListener;
    @Nullable
    private onAddPraiseSuccessLinstener onAddPraiseSuccessListener;

    @Nullable
    onCommentOnClickLinstener onCommentOnClickListener;

    /**
     * Kept from the last showWithInfo call. That same call also applies them to the forward
     * checkbox.
     */
    private int forwardType, forwardFlag;

    /**
     * Stays null until the first sendComment. It then takes the current tag from StagManager and
     * keeps it for every later request from this view.
     */
    @Nullable
    private String requestTag;

    public BCommentInputView(Context context) {
        super(context);
        initView();
    }


    public BCommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        // Inflates the layout into this view itself, so the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_bc_comment_input, this);
        sendButton = (TextView) findViewById(R.id.tv_business_circle_comment_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when XClickUtil reports a fast repeat click.
                // OnSingleClickListenerUtil, called with 1000, adds a second check below.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                if (!OnSingleClickListenerUtil.isQuickDoubleClick(1000)) {
                    StatServiceUtil.trackEvent("dynamic_list_comment_publish", "function", "click");

                    // The watcher already disables the button for blank text. This check still
                    // guards a click that arrives while the field is empty.
                    if (!TextUtils.isEmpty(editText.getText())) {
                        sendComment(editText.getText().toString());
                    }


                }

            }
        });
        editText = (EditText) findViewById(R.id.et_business_circle_comment);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void afterTextChanged(Editable s) {

                // Text made only of spaces counts as empty. The send button is then dimmed to
                // semi-transparent white and disabled.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setTextColor(Color.parseColor("#80ffffff"));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setTextColor(Color.parseColor("#ffffff"));
                    sendButton.setEnabled(true);
                    sendButton.setVisibility(View.VISIBLE);
                    // The length test uses the trimmed text, but the cut keeps the raw first 70
                    // characters. Example: 75 typed characters become the first 70, with the
                    // cursor at the end and one toast shown.
                    if (s.toString().trim().length() > 70) {
                        // Setting the text runs this watcher again. The new trimmed length is at
                        // most 70, so it stops after one more pass.
                        editText.setText(s.toString().substring(0, 70));
                        editText.setSelection(70);
                        handler.sendMessage(new Message());
                    }
                }
            }
        });

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    ToastUtil.show("评论文字字数不能超过70字");
                }
            }
        };
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                // The click listener is optional. Only showSoftInput is forwarded, and nothing
                // happens when no listener is set.
                if (onCommentOnClickListener != null) {
                    onCommentOnClickListener.showSoftInput();
                }
            }
        });
        editText.requestFocus();

        chkForward = (CheckBox) findViewById(R.id.cb_forward);
        // The checkbox starts hidden and unchecked. Only showWithInfo can show it, and only when
        // forwardType is not 0.
        chkForward.setVisibility(GONE);
        chkForward.setChecked(false);

        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                ((YmtPluginActivity) getContext()).hideImm();
                setVisibility(View.GONE);
            }
        });
    }

    public void showWithInfo(String hintName,
                             long circle_id, long target_userid,
                             long replayid, long replay_comment_id,
                             boolean showInput, int forwardType, int forwardFlag,
                             onAddCommenSuccessWithForwardLinstener onAddCommenSuccessListener) {
        // The view is shown and the ids are stored on every call. The text already typed is not
        // cleared.
        setVisibility(View.VISIBLE);

        this.circle_id = circle_id;
        this.target_userid = target_userid;
        this.replayid = replayid;
        this.replay_comment_id = replay_comment_id;
        this.onAddCommenSuccessListener = onAddCommenSuccessListener;
        this.onAddPraiseSuccessListener = onAddPraiseSuccessListener;
        this.onCommentOnClickListener = onCommentOnClickListener;
        this.forwardType = forwardType;
        this.forwardFlag = forwardFlag;

        // The hint changes only when hintName is non-empty. Otherwise the previous hint stays.
        if (!TextUtils.isEmpty(hintName))
            editText.setHint("回复@" + hintName);

        if (showInput) {
            editText.requestFocus();
            // Focus is asked for at once, but the keyboard opens 200 ms later from a posted
            // Runnable. The optional click listener is told after the keyboard request.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    if (onCommentOnClickListener != null) {
                        onCommentOnClickListener.showSoftInput();
                    }
                }
            }, 200);
        }

        // forwardType 0 hides the checkbox and unchecks it. Any other value shows it, checked only
        // when forwardFlag is 1.
        if (forwardType == 0) {
            chkForward.setVisibility(GONE);
            chkForward.setChecked(false);
        } else {
            chkForward.setVisibility(VISIBLE);
            if (forwardFlag == 1) {
                chkForward.setChecked(true);
            } else {
                chkForward.setChecked(false);
            }
        }

    }

    /**
     * Sends only non-null text that is not blank after trimming. The text is sent untrimmed.
     */
    final void sendComment(final String content) {
        if (null == content) {
            return;
        }
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }

        // A user id of 0 means not logged in. The request is skipped only when
        // PhoneNumberManager says not logged in. Otherwise the code goes on and sends with id 0.
        if (UserInfoManager.getInstance().getCustomerId() == 0) {
            ToastUtil.show("您还未登陆，无法发表评论！");
            if (!PhoneNumberManager.getInstance().isLogin()) {
                PhoneNumberManager.getInstance().startVerificationWithOption("", getContext(), false);
                return;
            }
        }
        ((YmtPluginActivity) getContext()).showProgressDialog();

        if (TextUtils.isEmpty(requestTag)) {
            requestTag = StagManager.getCurrentStag();
        }
        // Sends the stored ids, the content and the current customer id. The last argument is 10
        // when the forward box is checked and 0 otherwise.
        API.fetch(new UserInfoApi.AddBusinessCircleCommentRequest(circle_id, content, UserInfoManager.getInstance().getCustomerId(), target_userid, replayid, replay_comment_id, 1,
                        chkForward.isChecked() ? 10 : 0),
                new APICallback<UserInfoApi.AddBusinessCircleCommentResponse>() {
                    @Override
                    public void failedResponse(int statusCode, String response, Header[] headers) {
                        ((YmtPluginActivity) getContext()).dismissProgressDialog();
                    }

                    @Override
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        handleAddCommentResponse(request, (UserInfoApi.AddBusinessCircleCommentResponse) response);
                    }

                    public void handleAddCommentResponse(IAPIRequest request, UserInfoApi.AddBusinessCircleCommentResponse response) {
                        if (request instanceof UserInfoApi.AddBusinessCircleCommentRequest && null != response) {
                            ((YmtPluginActivity) getContext()).dismissProgressDialog();
                            // Only a response without a status error counts as success. The
                            // listener then gets the content, the new comment_id and the checkbox
                            // state.
                            if (response.isStatusError() == false) {
                                if (onAddCommenSuccessListener != null) {
                                    onAddCommenSuccessListener.onAddCommenSuccess(content, response.comment_id, chkForward.isChecked());
                                }
                                if (null != editText) {
                                    // Clearing the field runs the text watcher again, which
                                    // disables and dims the send button.
                                    editText.setText("");
                                    ((YmtPluginActivity) getContext()).hideImm();
                                }
                            }
                        }
                    }
                }, requestTag);
    }

    /**
     * A null hint is turned into an empty string. The call does nothing if editText is not yet
     * set.
     */
    public void setHint(String text) {
        if (editText != null) {
            if (text == null) {
                text = "";
            }
            editText.setHint(text);
        }
    }

    public EditText getInputEditText() {
        return editText;
    }


    /**
     * Returns the raw text, untrimmed. It returns null only when the field or its editable text is
     * missing.
     */
    @Nullable
    public String getEditTextContent() {
        if (editText != null && editText.getEditableText() != null)
            return editText.getEditableText().toString();
        return null;
    }


}
