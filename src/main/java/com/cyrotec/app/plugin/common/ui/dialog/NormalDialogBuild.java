/*
 * Builds a centered modal dialog from one inflated layout: callers chain setters for texts, images
 * and listeners, then call show(). Text setters write straight into the bound views, while the
 * show/hide choices are only stored in boolean flags. Those flags are applied by
 * updateViewVisibility on every show(). The DialogPlus window is created on the first show() and
 * reused after that. Every click handler drops fast double clicks, calls the listeners registered
 * at that moment, then dismisses.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.BaseDialog;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.basestyle.R;

import rx.functions.Action1;

public class NormalDialogBuild extends BaseDialog{
	@Nullable
	OnDismissListener onDismissListener;
	@Nullable
	View.OnClickListener confirmListener;
	@Nullable
	View.OnClickListener cancelListener;
	@Nullable
	DialogInterface.OnClickListener cancelDialogListener;
	@Nullable
	DialogInterface.OnClickListener confirmDialogListener;
	@Nullable
	View.OnClickListener cancelImageListener;
	@Nullable
	DialogInterface.OnClickListener cancelImageDialogListener;
	@Nullable
	DialogInterface.OnClickListener bottomLinkListener;
	/**
	 * Stays null until the first show(), so dismiss() before that does nothing. Once created, it
	 * is reused, so builder settings changed later never reach it.
	 */
	@Nullable
	private DialogPlus dialog;

	private View contentView;
	private DialogPlus.Builder dialogBuilder;
	private TextView titleText;
	private TextView contentText;
	private TextView horizontalCancelButton;
	private TextView horizontalConfirmButton;
	private RelativeLayout horizontalButtonLayout;
	private TextView confirmButton;
	private TextView cancelButton;
	private LinearLayout bottomLayout;
	private TextView bottomText;
	private LinearLayout topCancelImageLayout;
	ImageView topImage;
	private ImageView midImage;
	private boolean showContentFlag = false;
	private boolean showHorizontalButtonFlag = false;
	private boolean showBottomButtonFlag = false;
	/**
	 * The vertical confirm button is the default layout. The showHorizontalButton and
	 * showVerticalButton methods keep this flag and showHorizontalButtonFlag opposite to each
	 * other.
	 */
	private boolean showVerticalButtonFlag = true;
	private boolean showBottomLinkFlag = false;
	private boolean showCancelImageFlag = false;
	private boolean showTopImageFlag = false;
	private boolean showMidImageFlag = false;
	/**
	 * Radius passed to the top image loader; it is replaced in initViews by the px_24 dimension.
	 */
	private float imageCornerRadius = 0;
	private Context context;



	/**
	 * Must run after contentView is inflated and context is assigned, because it reads a dimension
	 * through context. The handlers read the listener fields at click time, so listeners set after
	 * construction still take effect.
	 */
	private void initViews() {
		titleText = (TextView) contentView.findViewById(R.id.normal_dialog_title);
		contentText = (TextView) contentView.findViewById(R.id.normal_dialog_content);
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		horizontalCancelButton = (TextView) contentView.findViewById(R.id.normal_dialog_horizontal_cancel);
		horizontalConfirmButton = (TextView) contentView.findViewById(R.id.normal_dialog_horizontal_confirm);
		horizontalButtonLayout = (RelativeLayout)contentView.findViewById(R.id.normal_dialog_horizontal_button_layout);
		confirmButton = (TextView) contentView.findViewById(R.id.normal_dialog_confirm);
		cancelButton = (TextView) contentView.findViewById(R.id.normal_dialog_cancel);
		bottomLayout = (LinearLayout) contentView.findViewById(R.id.normal_dialog_bottom_layout);
		bottomText = (TextView) contentView.findViewById(R.id.normal_dialog_bottom_text);
		topCancelImageLayout = (LinearLayout) contentView.findViewById(R.id.normal_dialog_top_cancel_image);
		topImage = (ImageView) contentView.findViewById(R.id.normal_dialog_top_image);
		midImage = (ImageView) contentView.findViewById(R.id.normal_dialog_mid_image);
		imageCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.px_24);

		topCancelImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside the anonymous listener, hashCode() resolves to the listener's own hash,
				// so the fast-click check is keyed per handler rather than per dialog.
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				// The close icon calls the View listener before the DialogInterface listener,
				// which is the opposite order from the buttons below.
				if(cancelImageListener != null) {
					cancelImageListener.onClick(v);
				}
				if(cancelImageDialogListener != null) {
					cancelImageDialogListener.onClick(NormalDialogBuild.this, v.getId());
				}
				// Dismissal comes last so callbacks run while the dialog is still showing.
				dismiss();

			}
		});
		horizontalCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				if(cancelDialogListener != null) {
					cancelDialogListener.onClick(NormalDialogBuild.this, v.getId());
				}
				if(cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismiss();
			}
		});
		horizontalConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				if(confirmDialogListener != null) {
					confirmDialogListener.onClick(NormalDialogBuild.this, v.getId());
				}
				if(confirmListener != null) {
					confirmListener.onClick(v);
				}
				dismiss();
			}
		});
		// The vertical confirm button shares its listeners with the horizontal one, so one
		// registration covers both layouts.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				if(confirmDialogListener != null) {
					confirmDialogListener.onClick(NormalDialogBuild.this, v.getId());
				}
				if(confirmListener != null) {
					confirmListener.onClick(v);
				}
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				if(cancelDialogListener != null) {
					cancelDialogListener.onClick(NormalDialogBuild.this, v.getId());
				}
				if(cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismiss();
			}
		});
		// The bottom link notifies only a DialogInterface listener; it has no View-listener
		// variant.
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(XClickUtil.isFastDoubleClick(hashCode(),v)) {
					return;
				}
				if(bottomLinkListener != null) {
					bottomLinkListener.onClick(NormalDialogBuild.this, v.getId());
				}
				dismiss();
			}
		});
	}

	/**
	 * Order matters: the view is inflated, views are bound, then the builder is configured with
	 * the inflated view as its content.
	 */
	public NormalDialogBuild(Context context) {
		super(context);
		if (context == null) {
			throw new NullPointerException("Context may not be null");
		}
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ymt_normal, null);
		initViews();
		// The dismiss callback reads onDismissListener when dismissal happens, so it can be set
		// after construction.
		dialogBuilder = new DialogPlus.Builder(context)
				.setOnDismissListener(new com.cyrotec.app.plugin.common.view.DialogPlus.OnDismissListener() {//添加消失监听

					@Override
					public void onDismiss(DialogPlus dialog) {
						if (onDismissListener != null) {
							onDismissListener.onDismiss();
						}
					}
				})
				.setBackgroundColorResourceId(R.color.color_99000000).setGravity(DialogPlus.Gravity.CENTER).setCancelable(false)
				.setContentHolder(new DialogPlus.ViewHolder(contentView));
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public interface OnConfirmListener {
		void onConfirm(View v);
	}

	public interface OnCancelListener {
		void onCancel(View v);
	}
	public interface OnBottomLinkListener {
		void onClick(View v);
	}

	public NormalDialogBuild setOnDismissListener(@Nullable OnDismissListener listener) {
		this.onDismissListener = listener;
		return this;
	}

	public NormalDialogBuild setOnCancelImageClickListener(@Nullable View.OnClickListener listener) {
		this.cancelImageListener = listener;
		return this;
	}

	public NormalDialogBuild setOnCancelImageDialogClickListener(@Nullable DialogInterface.OnClickListener listener) {
		this.cancelImageDialogListener = listener;
		return this;
	}

	public NormalDialogBuild setOnConfirmDialogClickListener(@Nullable DialogInterface.OnClickListener listener) {
		this.confirmDialogListener = listener;
		return this;
	}


	public NormalDialogBuild setOnCancelDialogClickListener(@Nullable DialogInterface.OnClickListener listener) {
		this.cancelDialogListener = listener;
		return this;
	}

	public NormalDialogBuild setOnConfirmListener(@Nullable View.OnClickListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public NormalDialogBuild setOnCancelListener(@Nullable View.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public NormalDialogBuild setOnBottomLinkListener(@Nullable DialogInterface.OnClickListener listener) {
		this.bottomLinkListener = listener;
		return this;
	}

	/**
	 * Null or empty input falls back to the default title. The text is parsed as HTML, so tags in
	 * the input are rendered, not shown literally.
	 */
	public NormalDialogBuild setTitle(@Nullable String s){
		if(s == null || s.equals("")){
			s = "提示";
		}
		titleText.setText(Html.fromHtml(s));
		return this;
	}

	/**
	 * Empty input clears showContentFlag, but non-empty input does not set it, so showContent() is
	 * still needed for the text to appear.
	 */
	public NormalDialogBuild setContent(@Nullable String s){
		if(s == null || s.equals("")){
			showContent(false);
		}else{
			contentText.setText(Html.fromHtml(s));
		}
		return this;
	}

	public NormalDialogBuild showContent(){
		this.showContentFlag = true;
		return this;
	}
	public NormalDialogBuild showContent(boolean flag){
		this.showContentFlag = flag;
		return this;
	}

	/**
	 * Affects only the horizontal cancel button; the vertical cancel button keeps its own text.
	 */
	public NormalDialogBuild setLeftButtonText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "取消";
		}
		horizontalCancelButton.setText(s);
		return this;
	}

	/**
	 * The horizontal and vertical layouts are exclusive; choosing horizontal turns the vertical
	 * one off.
	 */
	public NormalDialogBuild showHorizontalButton(){
		this.showHorizontalButtonFlag = true;
		this.showVerticalButtonFlag = false;
		return this;
	}


	public NormalDialogBuild showHorizontalButton(boolean flag){
		this.showHorizontalButtonFlag = flag;
		this.showVerticalButtonFlag = !flag;
		return this;
	}
	
	public NormalDialogBuild setRightButtonText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "确定";
		}
		horizontalConfirmButton.setText(s);
		return this;
	}

	/**
	 * Writes the same text to both confirm buttons, so it holds whichever layout is shown.
	 */
	public NormalDialogBuild setConfirmText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "确定";
		}
		horizontalConfirmButton.setText(s);
		confirmButton.setText(s);
		return this;
	}

	/**
	 * Writes the same text to both cancel buttons, falling back to the default when the input is
	 * null or empty.
	 */
	public NormalDialogBuild setCancelText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "取消";
		}
		horizontalCancelButton.setText(s);
		cancelButton.setText(s);
		return this;
	}

	public NormalDialogBuild setTopButtonText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "确定";
		}
		confirmButton.setText(s);
		return this;
	}

	public NormalDialogBuild setBottomButtonText(@Nullable String s){
		if(s == null || s.equals("")){
			s = "取消";
		}
		cancelButton.setText(s);
		return this;
	}
	
	/**
	 * Showing the vertical cancel button also forces the vertical layout, since that button lives
	 * there.
	 */
	public NormalDialogBuild showBottomButton(){
		this.showBottomButtonFlag = true;
		showHorizontalButton(false);
		return this;
	}
	
	/**
	 * With false, only the cancel flag is cleared; the layout choice is left as it was.
	 */
	public NormalDialogBuild showBottomButton(boolean flag){
		this.showBottomButtonFlag = flag;
		if (flag) {
			showHorizontalButton(false);
		}
		return this;
	}

	public NormalDialogBuild showVerticalButton(){
		this.showVerticalButtonFlag = true;
		showHorizontalButtonFlag = false;
		return this;
	}

	/**
	 * Passing false switches to the horizontal layout, mirroring showHorizontalButton(true).
	 */
	public NormalDialogBuild showVerticalButton(boolean flag){
		this.showVerticalButtonFlag = flag;
		showHorizontalButtonFlag = !flag;
		return this;
	}

	/**
	 * A non-empty text turns the link flag on and an empty one turns it off. The link still
	 * appears only when the horizontal layout is hidden.
	 */
	public NormalDialogBuild setBottomLinkText(@Nullable String s){
		if(s != null && !s.equals("")){
			this.showBottomLink(true);
			bottomText.setText(s);
		}else{
			this.showBottomLink(false);
			bottomText.setText("");
		}
		return this;
	}

	public NormalDialogBuild showBottomLink(){
		return showBottomLink(true);
	}

	public NormalDialogBuild showBottomLink(boolean flag){
		this.showBottomLinkFlag = flag;
		return this;
	}
	
	public NormalDialogBuild showCancelImage(){
		this.showCancelImageFlag = true;
		return this;
	}

	public NormalDialogBuild showCancelImage(boolean flag){
		this.showCancelImageFlag = flag;
		return this;
	}

	public NormalDialogBuild showTopImage(){
		this.showTopImageFlag = true;
		return this;
	}

	public NormalDialogBuild showTopImage(boolean flag){
		this.showTopImageFlag = flag;
		return this;
	}
	
	/**
	 * Nothing loads for a null or empty url. The px_24 radius goes into the first and third corner
	 * arguments of loadCornerImage.
	 */
	public NormalDialogBuild setTopImage(String url){
		if(topImage!=null&&!TextUtils.isEmpty(url)){
			ImageLoadManager.loadCornerImage(context, url, topImage, imageCornerRadius, 0, imageCornerRadius, 0).onCompleted(new Action1<Bitmap>() {
				@Override
				public void call(Bitmap bitmap) {
					// Reserves height for the bitmap as if it were scaled to the target width. For
					// example, if widthTarget resolves to 540 and the bitmap is 1080x720, scale is
					// 0.5 and the minimum height becomes 360.
					int orignalHeigth = bitmap.getHeight();
					int orignalWidth = bitmap.getWidth();
					int widthTarget = topImage.getResources().getDimensionPixelSize(R.dimen.px_540);

					float scale = (float) widthTarget / (float) orignalWidth;
					topImage.setMinimumHeight((int) (orignalHeigth * scale));

				}
			});
		}
		return this;
	}

	public ImageView getTopImage(){
		return topImage;
	}

	public NormalDialogBuild showMidImage(){
		this.showMidImageFlag = true;
		return this;
	}

	public NormalDialogBuild showMidImage(boolean flag){
		this.showMidImageFlag = flag;
		return this;
	}

	/**
	 * Unlike the top image, this one gets no corner rounding and no height adjustment.
	 */
	public NormalDialogBuild setMidImage(String url){
		if(midImage != null && !TextUtils.isEmpty(url)){
			ImageLoadManager.loadImage(context, url, midImage);
		}
		return this;
	}

	public ImageView getMidImage(){
		return midImage;
	}

	/**
	 * Only changes the builder, so it takes effect only if called before the first show().
	 */
	public NormalDialogBuild setBackoundColor(int colorId) {
		dialogBuilder.setBackgroundColorResourceId(colorId);
		return this;
	}

	/**
	 * Any progress dialog is closed first. Visibility is recomputed on every call, so flags
	 * changed between shows apply when the dialog is reshown.
	 */
	@Override
	public void show(){
		DialogHelper.dismissProgressDialog();
		updateViewVisibility();
		if (dialog == null) {
			dialog = dialogBuilder.create().show();
		} else {
			dialog.show();
		}
	}

	/**
	 * Order of the checks matters: the vertical cancel button is set from its own flag first, then
	 * hidden again if the vertical layout is off. For example, showBottomButton() plus
	 * showBottomLink() leaves horizontal false and vertical true, so confirm, cancel and the link
	 * are all visible.
	 */
	private void updateViewVisibility() {
		if(showContentFlag){
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}

		if (showBottomButtonFlag) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		// In horizontal mode the bottom link is always hidden, whatever showBottomLinkFlag holds.
		if (showHorizontalButtonFlag) {
			horizontalButtonLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			if(showBottomLinkFlag){
				bottomLayout.setVisibility(View.VISIBLE);
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
			horizontalButtonLayout.setVisibility(View.GONE);
		}

		if (showVerticalButtonFlag) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			// This overrides the cancel-button choice above, so showBottomButton(true) with
			// horizontal mode shows no vertical cancel button.
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}

		if(showCancelImageFlag){
			topCancelImageLayout.setVisibility(View.VISIBLE);
		} else {
			topCancelImageLayout.setVisibility(View.GONE);
		}

		if(showTopImageFlag){
			topImage.setVisibility(View.VISIBLE);
		} else {
			topImage.setVisibility(View.GONE);
		}

		if(showMidImageFlag){
			midImage.setVisibility(View.VISIBLE);
		} else {
			midImage.setVisibility(View.GONE);
		}
	}


	/**
	 * Does nothing before the first show(). The dialog field is kept, so a later show() reshows
	 * the same window.
	 */
	@Override
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
