/*
 * Shows a centered dialog where the user types an SMS verification code for a given phone number.
 * Typing exactly four characters submits the code through the API layer. A success response
 * updates and saves the stored user info, then closes the dialog after a short delay. A resend
 * link asks for a new code for the same number. Every callback brackets its body with paired
 * AppMethodBeat enter and exit markers.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.mass.manager.CodeManager;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.SmsVerifyApi;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

public class PopupViewVerifyPhoneNumberDialog extends Dialog {

	/**
	 * Tracking page name; while null or empty, taps on the code field log no stat event. It has to
	 * be set through setPage_from before the user taps.
	 */
	@Nullable
	String pageFrom;
	Context context;
	/**
	 * Number given at construction; it is sent with resend requests and, in verify requests, next
	 * to the number from PhoneNumberManager.
	 */
	private String phoneNumber;

	public PopupViewVerifyPhoneNumberDialog(Context context, String phoneNumber) {
		super(context, R.style.ymt_dialog_fullscreen);
		AppMethodBeat.i(5341);
		this.context = context;
		this.phoneNumber = phoneNumber;
		// Copying the current attributes first means only gravity, width and height are changed;
		// the rest of the window settings are kept.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow(); // 得到对话框的窗口．
		lp.copyFrom(window.getAttributes());
		lp.gravity = Gravity.CENTER;
		lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_628);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Panning keeps the code field visible above the keyboard without resizing the dialog.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		this.setCancelable(true);
		AppMethodBeat.o(5341);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppMethodBeat.i(5342);
		super.onCreate(savedInstanceState);
		// onCreate runs after the constructor, so this MATCH_PARENT width replaces the
		// dimension-based width set there.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(View.inflate(context, R.layout.popup_verify_phone_number_dialog, null));
		// Must come after setContentView, because findViewById needs the inflated layout.
		initViews();
		AppMethodBeat.o(5342);
	}

	private void initViews() {
		AppMethodBeat.i(5343);
		final EditText text = (EditText) findViewById(R.id.et_popup_verify_phone_captcha);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppMethodBeat.i(5332);
				// 输入满4位验证码后自动提交
				if (s.length() == 4) {
					submitVerifyCode(s.toString());
				} else if (s.length() == 0) {
					// When the field is empty, the cursor is hidden and the hint is restored; the
					// click handler below clears the hint again.
					text.setCursorVisible(false);
					text.setHint(YmtPluginApp.getInstance().getString(R.string.publish_input_captcha));
				} else {
					text.setCursorVisible(true);
				}
				AppMethodBeat.o(5332);
			}
		});
		// The keyboard request waits 300 ms so that it runs after the dialog has been laid out and
		// shown.
		text.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppMethodBeat.i(5333);
				InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(text, 0);
				AppMethodBeat.o(5333);
			}
		}, 300);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMethodBeat.i(5334);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Repeated fast taps return early, but the instrumentation exit and the
				// AppMethodBeat exit still run so each enter stays paired.
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					NBSActionInstrumentation.onClickEventExit();
					AppMethodBeat.o(5334);
					return;
        }
				LocalLog.log(v);
				if (!TextUtils.isEmpty(pageFrom)) {
					StatServiceUtil.trackEvent(pageFrom, "function", "verify_code");
				}
				// Clearing the hint on tap means the placeholder text is gone once the user starts
				// editing.
				text.setHint("");
				text.setCursorVisible(true);
				NBSActionInstrumentation.onClickEventExit();
				AppMethodBeat.o(5334);
			}
		});
		final TextView tv_popup_verify_number_resend = (TextView) findViewById(R.id.tv_popup_verify_number_resend);
		tv_popup_verify_number_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMethodBeat.i(5335);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					NBSActionInstrumentation.onClickEventExit();
					AppMethodBeat.o(5335);
					return;
        }
				LocalLog.log(v);
				// Resend is guarded by the same double-click check as the code field.
				requestCaptcha();
				NBSActionInstrumentation.onClickEventExit();
				AppMethodBeat.o(5335);
			}
		});
		AppMethodBeat.o(5343);
	}

	final void submitVerifyCode(String code) {
		AppMethodBeat.i(5344);
		// The decor view is passed to API.fetch along with the request and the callback.
		API.fetch(new SmsVerifyApi.SmsVerifyRequest(code, PhoneNumberManager.getInstance().getPhoneNumber(), CodeManager.getCode(), phoneNumber, 100), new APICallback<com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse>() {

			public void handleVerifyResponse(IAPIRequest request, com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse response) {
				AppMethodBeat.i(31277);
				// Only success is handled here; on an error status the dialog stays open and the
				// typed code stays in the field.
				if (!response.isStatusError()) {
					ToastUtil.show("验证成功");
					((YmtPluginActivity) context).hideImm();
					UserInfoManager manager = UserInfoManager.getInstance();
					// The response is applied to the in-memory user info before that same object
					// is saved.
					manager.applyVerifyResponse(response);
					manager.saveUserInfo(manager.getUserInfo());

					// Dismissal is delayed 300 ms so the success toast and keyboard hiding happen
					// first.
					PopupViewVerifyPhoneNumberDialog.this.findViewById(R.id.et_popup_verify_phone_captcha).postDelayed(new Runnable() {
						@Override
						public void run() {
							AppMethodBeat.i(5336);
							PopupViewVerifyPhoneNumberDialog.this.dismiss();
							AppMethodBeat.o(5336);
						}
					},300);
				}
				AppMethodBeat.o(31277);
			}

			@Override
			public void completedResponse(IAPIRequest request, IAPIResponse response) {
				AppMethodBeat.i(31278);
				// The generic response is cast to the verify response type before being passed on;
				// a different type would throw ClassCastException.
				handleVerifyResponse(request, (com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse) response);
				AppMethodBeat.o(31278);
			}
		}, getWindow().getDecorView());
		AppMethodBeat.o(5344);
	}

	final void requestCaptcha() {
		AppMethodBeat.i(5345);
		// Only a successful status shows the resent toast; errors are silent.
		API.fetch(new SmsVerifyApi.GetSmsCaptchaRequest(phoneNumber), new APICallback<SmsVerifyApi.GetSmsCaptchaResponse>() {

			public void handleCaptchaResponse(IAPIRequest request, SmsVerifyApi.GetSmsCaptchaResponse response) {
				AppMethodBeat.i(31279);
				if (!response.isStatusError()) {
					//请求验证码成功
					ToastUtil.show("已重发，请查收短信");
				}
				AppMethodBeat.o(31279);
			}

			@Override
			public void completedResponse(IAPIRequest request, IAPIResponse response) {
				AppMethodBeat.i(31280);
				handleCaptchaResponse(request, (SmsVerifyApi.GetSmsCaptchaResponse) response);
				AppMethodBeat.o(31280);
			}
		}, getWindow().getDecorView());
		AppMethodBeat.o(5345);
	}

	/**
	 * Sets pageFrom, which gates the stat event sent from the code field's click handler.
	 */
	public void setPage_from(String page_from) {
		this.pageFrom = page_from;
	}
}
