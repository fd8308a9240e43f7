/*
 * Builds a drop-down popup that shows two title lines and the customer-service phone number, and
 * dials that number when the call row is tapped. The constructor inflates and fills the view and
 * wraps it in a focusable PopupWindow. show(anchor) toggles the popup under an anchor view. While
 * it is open, the current activity's window is dimmed through setDim, and a dismiss listener
 * restores full brightness however the popup closes.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.util.CallUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class PopupViewCustomerService {

	Context context;

	private PopupWindow popupWindow;
	private View rootView;
	private TextView titleView1;
	private TextView titleView2;
	private TextView numberView;
	private LinearLayout callLayout;

	public PopupViewCustomerService(Context context, String title1, String title2) {
		AppMethodBeat.i(5297);
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Inflated with the plugin application instance rather than the passed context.
		rootView = LayoutInflater.from(YmtPluginApp.getInstance()).inflate(R.layout.popup_view_customer_service, null);

		titleView1 = rootView.findViewById(R.id.tv_customer_service_title_1);
		titleView1.setText(title1);
		titleView2 = rootView.findViewById(R.id.tv_customer_service_title_2);
		titleView2.setText(title2);
		numberView = rootView.findViewById(R.id.tv_customer_service_number);

		final String ymtTel = ClientConfigManager.getYMT_TEL();
		if (!TextUtils.isEmpty(ymtTel)) {
			// A 10-character number gets dashes after its 3rd and 6th digits. For example,
			// "4001234567" becomes "400-1234567" after the first insert, then "400-123-4567" after
			// the insert at index 7, which counts the first dash. Other lengths are shown
			// unchanged. An empty number leaves the layout's own text.
			StringBuilder _ymtTel = new StringBuilder(ymtTel);

			if (_ymtTel.length() == 10) {
				_ymtTel.insert(3, "-");
				_ymtTel.insert(7, "-");
			}
			numberView.setText(_ymtTel.toString());
		}

		callLayout = rootView.findViewById(R.id.ll_call_customer_service);
		callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMethodBeat.i(5295);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					NBSActionInstrumentation.onClickEventExit();
					AppMethodBeat.o(5295);
					return;
				}
				LocalLog.log(v);

				// The stat event is recorded only when the popup was built for the activity whose
				// class simple name matches this string. Dialling happens either way.
				if (context.getClass().getSimpleName().equals("PublishPurchaseActivityV5")) {
					StatServiceUtil.trackEvent("publish_purchase", "by_phone", "dial", "", "");
				}
				CallUtil.call(context, ymtTel);
				NBSActionInstrumentation.onClickEventExit();
				AppMethodBeat.o(5295);
			}
		});

		// Passing true makes the popup focusable, so it takes input while it is open.
		popupWindow = new PopupWindow(
				rootView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		// An opaque white background together with outside-touchable lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOutsideTouchable(true);
		AppMethodBeat.o(5297);
	}

	/**
	 * Changes the alpha of whichever activity the app reports as current, not the stored context.
	 * 1f restores the window and 0.4f dims it.
	 */
	public void setDim(float alpha){
		AppMethodBeat.i(5298);
		WindowManager.LayoutParams lp =BaseYMTApp.getApp().getCurrentActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		BaseYMTApp.getApp().getCurrentActivity().getWindow().setAttributes(lp);
		AppMethodBeat.o(5298);
	}

	/**
	 * Toggles: a second call while the popup is open closes it instead of showing it again.
	 */
	public void show(View anchorView) {

		AppMethodBeat.i(5299);
		if (popupWindow == null){
			AppMethodBeat.o(5299);
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchorView);
			popupWindow.update();
		}
		// Runs on every dismissal, whether from the toggle, dismiss() or a tap outside, so the
		// activity is never left dimmed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AppMethodBeat.i(5296);
				setDim(1f);
				AppMethodBeat.o(5296);
			}
		});
		// Dims only when the popup is now open, so a toggle-off call does not dim the screen again
		// after the listener has restored it.
		if (popupWindow.isShowing()) {
			setDim(0.4f);
		}
		AppMethodBeat.o(5299);
	}


	public void dismiss() {
		AppMethodBeat.i(5300);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		AppMethodBeat.o(5300);
	}
}
