/*
 * A two-step dialog that signs in a new user by phone: the user enters a phone number, gets an SMS
 * code, then enters the code in the same text field. Clicking the check button in the phone step
 * calls requestSmsCaptcha, which switches the layout to the code step only when the server reports
 * success. From there, verifyCaptcha logs the user in, and the back icon returns to the phone
 * step. Views are rebound on every switch between steps. A flag in YmtPluginPrefrences, reset on
 * creation and on dismiss, decides whether closing first asks the user to confirm.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.mass.manager.CodeManager;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.SmsVerifyApi;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The dialog is not cancelable, so the close icon in the phone step and the dismiss calls in this
 * class are its only ways out. Callers learn the outcome through the two optional listeners.
 */
public class LoginGuideNewUserDialog extends Dialog {
    private final int initialState = 0;
    private final int captchaState = 1;
    private TextView retryText;
    private LinearLayout smsTipLayout;
    /**
     * Last number sent for an SMS code; resendCaptcha and verifyCaptcha both reuse it, and
     * showPhoneInput puts it back in the field when the user goes back.
     */
    @Nullable
    private String phoneNumber;
    EditText inputField;
    private Button checkButton;
    private ImageView closeImage;
    private RelativeLayout closeLayout;
    private ImageView backImage;
    @Nullable
    private TextWatcher phoneWatcher;
    @Nullable
    private TextWatcher captchaWatcher;
    Context context;
    @Nullable
    OnLoginListener loginListener;
    @Nullable
    OnCloseListener closeListener;

    /**
     * Set to initialState in the constructor; the step shown is driven by which show method ran
     * last.
     */
    private int mode;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.loginListener = onLoginListener;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Window attributes are copied, then changed and written back, so the other values from the
     * fullscreen style are kept. The soft keyboard is asked to stay visible and to pan the window
     * rather than resize it.
     */
    public LoginGuideNewUserDialog(Context context) {
        super(context, R.style.ymt_dialog_fullscreen);

        this.context = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes());

        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_505);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setCancelable(false);

        mode = initialState;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the constructor, so the width here (MATCH_PARENT) replaces the px_505 width
        // set there; the height stays WRAP_CONTENT.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(View.inflate(context, R.layout.view_login_guide_new_user_dialog, null));
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        YmtPluginPrefrences.getInstance().saveTwoDialogNew(0);

    }

    private void initViews() {
        // Clears the flag before any click, so the first close always shows the confirm dialog.
        YmtPluginPrefrences.getInstance().saveTwoDialogNew(0);
        closeImage = findViewById(R.id.iv_close_dialog);
        closeLayout = findViewById(R.id.rl_close_dialog);
        backImage = findViewById(R.id.iv_back_dialog);
        inputField = findViewById(R.id.edt_input);
        checkButton = findViewById(R.id.btn_phonenum_check);
        smsTipLayout = findViewById(R.id.ll_sms_verfy_tip);
        retryText = findViewById(R.id.tv_retry_sms);

        // Resending uses the stored phoneNumber, not the field, because in the code step the field
        // holds the code.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                resendCaptcha();
            }
        });

        //初始状态
        showPhoneInput();
    }

    /**
     * Also reached from the back icon, so every view state the code step changes is set back here:
     * tip hidden, close shown, back hidden, larger top margin. The check button's click handler is
     * replaced.
     */
    final void showPhoneInput() {
        smsTipLayout.setVisibility(View.GONE);
        checkButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkButton.getLayoutParams();
        // setMargins takes raw pixels, so 50 is not scaled by screen density.
        layoutParams.setMargins(0, 50, 0, 0);
        checkButton.setLayoutParams(layoutParams);

        closeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.red_bag_close_icon));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                StatServiceUtil.trackEvent("new_user", "function", "click_close");
                // Example: first click with flag 0 sets it to 1 and shows the confirm dialog; if
                // the user picks the option that only closes that dialog, a second click sees 1
                // and closes at once.
                if (YmtPluginPrefrences.getInstance().getTwoDialogNew() == 0) {
                    YmtPluginPrefrences.getInstance().saveTwoDialogNew(1);
                    PopupViewManager.getInstance().showNewUserConfirmDialog(context, "87.9%的用户都领取了限时新人专享福利，你要不要试一试?", "放弃福利",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Giving up closes this dialog as well; dismiss resets the
                                    // flag to 0.
                                    dismiss();
                                    if (closeListener != null) closeListener.onClose(); // take_coupon sets none
                                }
                            }, "马上领取", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    dismiss();
                    if (closeListener != null) closeListener.onClose(); // take_coupon sets none
                }
            }
        });

        checkButton.setText("验证手机");
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                requestSmsCaptcha(inputField.getText().toString());
            }
        });

        inputField.setHint("这里填写11位手机号码");
        // Filters are replaced, not added, so the 4-character limit from the code step is dropped
        // when coming back.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Refills the last number used, so going back lets the user fix it without retyping.
        if (!TextUtils.isEmpty(phoneNumber)) {
            inputField.setText(phoneNumber);
        }
    }

    final void requestSmsCaptcha(String phone) {
        // Stored before the request, so even a failed request changes the number used by a later
        // resend or verify.
        phoneNumber = phone;
        // doOnError shows the failure toast; the empty error action at subscribe still has to
        // exist, since RxJava 1 throws when an error reaches a subscriber with no onError.
        RxAPI.fetch(new SmsVerifyApi.GetSmsCaptchaRequest(phoneNumber), retryText).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showError("验证码获取失败");
            }
        }).filter(new Func1<SmsVerifyApi.GetSmsCaptchaResponse, Boolean>() {
            @Override
            public Boolean call(SmsVerifyApi.GetSmsCaptchaResponse getSmsCaptchaResponse) {
                // Responses with a status error are dropped here, so the layout only moves to the
                // code step on success.
                return !getSmsCaptchaResponse.isStatusError();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SmsVerifyApi.GetSmsCaptchaResponse>() {
            @Override
            public void call(SmsVerifyApi.GetSmsCaptchaResponse getSmsCaptchaResponse) {
                showCaptchaInput();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Already reported to the user by doOnError above.
            }
        });
    }

    /**
     * The close icon is hidden, so during this step the user can only go back or submit. The field
     * is cleared and limited to 4 characters; the phone number survives in phoneNumber.
     */
    final void showCaptchaInput() {
        smsTipLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkButton.getLayoutParams();
        // Raw pixels again; the smaller margin leaves room for the visible SMS tip.
        layoutParams.setMargins(0, 30, 0, 0);
        checkButton.setLayoutParams(layoutParams);
        checkButton.setText("立即领取");
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                StatServiceUtil.trackEvent("new_user", "function", "click_receive");
                verifyCaptcha(inputField.getText().toString());
            }
        });

        backImage.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(context.getResources().getDrawable(R.drawable.red_bag_back_icon));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                showPhoneInput();
            }
        });
        closeLayout.setVisibility(View.GONE);

        inputField.setText("");
        inputField.setHint("在这里填写验证码");
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

    }

    final void verifyCaptcha(String captcha) {
        // Sends the code typed, the number held by PhoneNumberManager, the CodeManager value and
        // the number this dialog requested a code for.
        API.fetch(new SmsVerifyApi.SmsVerifyRequest(captcha, PhoneNumberManager.getInstance().getPhoneNumber(), CodeManager.getCode(), phoneNumber, 101),
                new APICallback<com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse>() {
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {

                        handleSmsVerifyResponse(request, (com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse) response);
                    }

                    public void handleSmsVerifyResponse(IAPIRequest request, com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse response) {
                        // A status error is ignored here, so the dialog stays open in the code
                        // step and the user can try again.
                        if (!response.isStatusError()) {
                            ToastUtil.showInfo("验证成功");
                            ((YmtPluginActivity) context).hideImm();
                            UserInfoManager userInfoManager = UserInfoManager.getInstance();
                            // Login info is stored first, because onUserLogin is passed the user
                            // id read back from that same manager.
                            userInfoManager.updateLoginInfo(response);
                            userInfoManager.onUserLogin(userInfoManager.getUserId());

                            // Dismiss is posted 300 ms later on the input view, so the success
                            // toast and keyboard hiding happen first. loginListener below runs
                            // before the dialog has closed.
                            findViewById(R.id.edt_input).postDelayed(new Runnable() {
                                public void run() {
                                    dismiss();
                                }
                            }, 300L);

                            if (loginListener != null) loginListener.onLogin();
                        }
                    }
                }
                , getWindow().getDecorView());
    }

    final void resendCaptcha() {
        // The result is only reported on success; the code step and field contents are left
        // unchanged.
        API.fetch(new SmsVerifyApi.GetSmsCaptchaRequest(phoneNumber),
                new APICallback<SmsVerifyApi.GetSmsCaptchaResponse>() {
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        handleCaptchaResponse(request, (SmsVerifyApi.GetSmsCaptchaResponse) response);
                    }

                    public void handleCaptchaResponse(IAPIRequest request, SmsVerifyApi.GetSmsCaptchaResponse response) {
                        if (!response.isStatusError())
                            ToastUtil.showInfo("已重发，请查收短信");
                    }
                }
                , getWindow().getDecorView());
    }

    public interface OnLoginListener {
        void onLogin();
    }

    public interface OnCloseListener {
        void onClose();
    }

}
