/*
 * Renders a default avatar from the view_default_avatar layout, showing the given name as text or,
 * when the name is null or empty, making the fallback image visible. Two constructors take the
 * name and two leave it null; each inflates through one of two initView variants that differ only
 * in which inflater they use. The static createBitmap methods build such a view off-screen, size
 * it to its content and return a bitmap of its drawing.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.basestyle.R;

public class DefaultAvatarView extends LinearLayout {
	/**
	 * Set only by the name-taking constructors, before initView reads it; the other constructors
	 * leave it null, so the fallback image shows.
	 */
	@Nullable
	private String avatarName;

	public DefaultAvatarView(Context context) {
		super(context);
		initView(context);
	}

	public DefaultAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DefaultAvatarView(Context context, String avatarName) {
		super(context);
		this.avatarName = avatarName;
		initView(context);
	}

	public DefaultAvatarView(LayoutInflater layoutInflater, String avatarName) {
		super(layoutInflater.getContext());
		this.avatarName = avatarName;
		initView(layoutInflater);
	}

	/**
	 * The context argument is not read; the layout is inflated with the app-wide inflater from
	 * YmtPluginApp and attached to this view.
	 */
	private void initView(Context context) {
		View rootView = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.view_default_avatar, this);
		TextView defaultAvatarText = (TextView) rootView.findViewById(R.id.tv_default_avatar_text);
		ImageView defaultAvatar = (ImageView) rootView.findViewById(R.id.iv_default_avatar_if_empty);
		if (!TextUtils.isEmpty(avatarName)) {
			defaultAvatarText.setText(avatarName);
		} else {
			defaultAvatar.setVisibility(VISIBLE);
		}
	}

	/**
	 * Same as the other variant, but inflates through the caller's inflater, whose context also
	 * backs this view.
	 */
	private void initView(LayoutInflater layoutInflater) {
		View rootView = layoutInflater.inflate(R.layout.view_default_avatar, this);
		TextView defaultAvatarText = (TextView) rootView.findViewById(R.id.tv_default_avatar_text);
		ImageView defaultAvatar = (ImageView) rootView.findViewById(R.id.iv_default_avatar_if_empty);
		if (!TextUtils.isEmpty(avatarName)) {
			defaultAvatarText.setText(avatarName);
		} else {
			defaultAvatar.setVisibility(VISIBLE);
		}
	}

	public static Bitmap createBitmap(Context context, String avatarName) {
		DefaultAvatarView view = new DefaultAvatarView(context, avatarName);
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED on both axes lets the view take its natural content size, as there is no
		// parent to limit it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0/*height*/, View.MeasureSpec.UNSPECIFIED));
		// Laying out at the measured size is needed before drawing; otherwise the view has zero
		// size and the cache has nothing to draw.
		view.layout(0,
				0,
				view.getMeasuredWidth(),
				view.getMeasuredHeight());
		view.buildDrawingCache(true);
		// The bitmap is made before caching is switched off, since disabling the cache destroys
		// the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Same steps as the Context version, but the view is inflated through the given inflater.
	 */
	public static Bitmap createBitmap(LayoutInflater layoutInflater, String avatarName) {
		DefaultAvatarView view = new DefaultAvatarView(layoutInflater, avatarName);
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0/*height*/, View.MeasureSpec.UNSPECIFIED));
		view.layout(0,
				0,
				view.getMeasuredWidth(),
				view.getMeasuredHeight());
		view.buildDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}
}
