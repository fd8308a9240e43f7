/*
 * Shows a full-screen popup, anchored at the bottom, with two share buttons and a cancel action,
 * and passes the chosen target to the ShareManager.ShareBuilder given to the constructor. The
 * constructor builds the popup straight away from the app's current activity, so an activity must
 * be current at that moment. show(View) then toggles the popup. shareTo logs the choice, dismisses
 * the popup, adjusts the builder's style to suit its share type and builds the share.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

public class SocialSharePop {

	/**
	 * First element of all three StatServiceUtil.track arrays in this class.
	 */
	public static final String SOCIAL_SHARE_POP = "social_share_pop";
	/**
	 * Activity that was current at construction; show() reuses it for the phone-number request.
	 */
	private Activity activity;
	private ShareManager.ShareBuilder shareBuilder;
	/**
	 * Assigned once in setupView, then read by the click listeners, show and shareTo.
	 */
	PopupWindow popupWindow;

	public SocialSharePop(ShareManager.ShareBuilder shareBuilder) {
		this.shareBuilder = shareBuilder;
		setupView();
	}


	private void setupView() {
		DisplayMetrics dm = new DisplayMetrics();
		activity = BaseYMTApp.getApp().getCurrentActivity();
		activity
				.getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		int mPopupWindowHeight = dm.heightPixels;
		int mPopuwindowWidth = dm.widthPixels;

		View menuView = LayoutInflater.from(activity).inflate(R.layout.view_share_pop, null);

		// Tapping the backdrop dismisses the popup without logging anything, unlike the cancel
		// button.
		LinearLayout share_pop_ll = (LinearLayout) menuView.findViewById(R.id.ll_bg);
		share_pop_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hashCode() here belongs to this anonymous listener, so each button is debounced
				// on its own key.
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					return;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// Both share buttons go through shareTo and differ only in the target constant they pass.
		LinearLayout share_to_friend = (LinearLayout) menuView.findViewById(R.id.share_to_friend);
		share_to_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					return;
				}
				shareTo(ShareManager.SHARE_TARGET_WXFRIEND);
			}
		});

		LinearLayout share_to_friend_circle = (LinearLayout) menuView.findViewById(R.id.share_to_friend_circle);
		share_to_friend_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					return;
				}
				shareTo(ShareManager.SHARE_TARGET_FRIENDCRICLE);
			}
		});

		TextView tv_cancel_share = (TextView) menuView.findViewById(R.id.tv_cancel_share);

		tv_cancel_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
					return;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
					// Only the cancel button logs pop_close; source is empty when no activity is
					// current, otherwise it is the current page name.
					StatServiceUtil.track(
							new String[]{
									SOCIAL_SHARE_POP,
									"function", "pop_close",
                                    "source", BaseYMTApp.getApp().getCurrentActivity() == null ?"" :BaseYMTApp.getApp().getCurrentPageName()
							});
				}
			}
		});

		// MATCH_PARENT in both directions plus focusable, so the popup covers the window and takes
		// key input.
		popupWindow = new PopupWindow(menuView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);

		ColorDrawable dw = new ColorDrawable(Color.parseColor("#89999999"));
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// open_pop is logged when the popup is built, not when show() displays it.
		StatServiceUtil.track(
				new String[]{
						SOCIAL_SHARE_POP,
						"function", "open_pop",
                        "source", BaseYMTApp.getApp().getCurrentActivity() == null ?"" :BaseYMTApp.getApp().getCurrentPageName()
				});
	}

	/**
	 * Acts as a toggle: calling it while the popup is showing dismisses it, and share_show is
	 * logged only on opening.
	 */
	public void show(View v) {
		if (popupWindow == null) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			StatServiceUtil.trackEvent("share_show", null, (shareBuilder.getShare_type()) + "", null, null);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}

		// Runs on both the open and the close path, unless the type is SHARE_TYPE_NEWS.
		if (shareBuilder.getShare_type() != ShareManager.SHARE_TYPE_NEWS) {
			PhoneNumberManager.getInstance().requestPhoneNumber("", activity);
		}

	}

	/**
	 * The share type decides the style: for SHARE_TYPE_SUPPLY, SHARE_TARGET_WXFRIEND gives
	 * SHARE_STYLE_MINI and SHARE_TARGET_FRIENDCRICLE gives SHARE_STYLE_MERGE, while
	 * SHARE_TYPE_USER only sets the mini style. Types not listed keep whatever style the builder
	 * already has.
	 */
	final void shareTo(int share_target) {
		StatServiceUtil.track(new String[]{
				SOCIAL_SHARE_POP,
				"function", "" + share_target,
				"source", BaseYMTApp.getApp().getCurrentActivity() == null ?"" :BaseYMTApp.getApp().getCurrentPageName()});
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (shareBuilder != null) {
			int share_type = shareBuilder.getShare_type();
			switch (share_type) {
				case ShareManager.SHARE_TYPE_MY_PRODUCT:
				case ShareManager.SHARE_TYPE_SUPPLY:
				case ShareManager.SHARE_LIVE:
					if (share_target == ShareManager.SHARE_TARGET_WXFRIEND) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MINI);
					} else if (share_target == ShareManager.SHARE_TARGET_FRIENDCRICLE) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MERGE);
					}
					break;
				case ShareManager.SHARE_TYPE_USER:
					if (share_target == ShareManager.SHARE_TARGET_WXFRIEND) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MINI);
					}
					break;
				case ShareManager.SHARE_TYPE_DYNAMIC_NINE_PIC:
					if (share_target == ShareManager.SHARE_TARGET_WXFRIEND) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MINI);
						// The builder keeps this new type, so a later show() logs and checks
						// SHARE_TYPE_DYNAMIC_MINI instead of the nine-pic type.
						shareBuilder.setShare_type(ShareManager.SHARE_TYPE_DYNAMIC_MINI);
					} else if (share_target == ShareManager.SHARE_TARGET_FRIENDCRICLE) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MERGE);
					}
					break;
				case ShareManager.SHARE_FIND_TREASURE:
					if (share_target == ShareManager.SHARE_TARGET_WXFRIEND) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MINI);
					} else if (share_target == ShareManager.SHARE_TARGET_FRIENDCRICLE) {
						shareBuilder.setShare_style(ShareManager.SHARE_STYLE_MERGE);
					}
					break;
				default:
					break;
			}
			// The target is set after the style and then the share is built; the value returned by
			// getShareUrl() is not used.
			shareBuilder.setShare_target(share_target).build().getShareUrl();
		}
	}

}
