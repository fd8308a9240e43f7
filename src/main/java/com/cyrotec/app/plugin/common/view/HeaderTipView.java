package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * tip info
 */
public class HeaderTipView extends LinearLayout {
	public final static int STYLE_TEXT = 0;
	public final static int STYLE_PLUS = 1;
	public final static int STYLE_BORDER = 2;

	public TextView tv_tip;
	public Button btn_action;
	public ImageView iv_plus;
	/**
	 * Starts as STYLE_PLUS, and initView applies it, so a new view shows iv_plus before any
	 * setInfo or setStyle call.
	 */
	private int style = STYLE_PLUS;
	private View containerView;

	public HeaderTipView(Context context) {
		super(context);
		AppMethodBeat.i(4273);
		initView();
		AppMethodBeat.o(4273);
	}

	public HeaderTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppMethodBeat.i(4274);
		initView();
		AppMethodBeat.o(4274);
	}

	private void initView() {
		AppMethodBeat.i(4275);
		LayoutInflater.from(getContext()).inflate(R.layout.view_common_tip_header, this);
		containerView = findViewById(R.id.ll_container);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		btn_action = (Button) findViewById(R.id.btn_action);
		iv_plus = (ImageView) findViewById(R.id.iv_plus);

		applyStyle();
		AppMethodBeat.o(4275);
	}

	private void applyStyle() {
		AppMethodBeat.i(4276);
		// Each case changes only its own views. STYLE_TEXT hides btn_action and the other
		// styles show it again. A value other than the three
		// constants matches no case and changes nothing.
		switch (style) {
			case STYLE_TEXT:
				btn_action.setVisibility(GONE);
				iv_plus.setVisibility(GONE);
				break;
			case STYLE_PLUS:
				iv_plus.setVisibility(VISIBLE);
				btn_action.setVisibility(VISIBLE);
				btn_action.setBackgroundResource(0);
				break;
			case STYLE_BORDER:
				btn_action.setVisibility(VISIBLE);
				btn_action.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_stroke_00ac8b_transparent));
				iv_plus.setVisibility(GONE);
				break;
		}
		AppMethodBeat.o(4276);
	}

	/**
	 * Uses the current style, which is {@link #STYLE_PLUS} unless changed.
	 *
	 * @param tip tip text, may contain HTML
	 * @param action action button text, may contain HTML
	 * @param listener click listener for the container and the action button
	 */
	public void setInfo(String tip, String action, View.OnClickListener listener) {
		AppMethodBeat.i(4277);
		setInfo(tip, action, style, listener);
		AppMethodBeat.o(4277);
	}

	public void setInfo(String tip, String action, int style, View.OnClickListener listener) {
		AppMethodBeat.i(4278);
		// If both texts are empty, the whole view is hidden; otherwise it is shown. If only one
		// text is empty, that widget keeps its earlier text.
		if (TextUtils.isEmpty(tip) && TextUtils.isEmpty(action)) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(tip)) {
				tv_tip.setText(Html.fromHtml(tip));
			}
			if (!TextUtils.isEmpty(action)) {
				btn_action.setText(Html.fromHtml(action));
			}
		}
		// A null listener leaves any listeners set by an earlier call in place.
		if (listener != null) {
			containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppMethodBeat.i(4271);
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// hashCode() here belongs to the anonymous listener, so the container and the
					// button each keep their own fast-click state.
					if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
						NBSActionInstrumentation.onClickEventExit();
						AppMethodBeat.o(4271);
					} else {
						LocalLog.log(v);
						listener.onClick(v);
						NBSActionInstrumentation.onClickEventExit();
						AppMethodBeat.o(4271);
					}
				}
			});
			btn_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppMethodBeat.i(4272);
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
						NBSActionInstrumentation.onClickEventExit();
						AppMethodBeat.o(4272);
					} else {
						LocalLog.log(v);
						listener.onClick(v);
						NBSActionInstrumentation.onClickEventExit();
						AppMethodBeat.o(4272);
					}
				}
			});
		}
		// The style is stored as well as applied, so a later three-argument setInfo reuses this
		// style.
		setStyle(style);
		AppMethodBeat.o(4278);
	}

	public void setStyle(int style) {
		AppMethodBeat.i(4279);
		this.style = style;
		applyStyle();
		AppMethodBeat.o(4279);
	}
}
