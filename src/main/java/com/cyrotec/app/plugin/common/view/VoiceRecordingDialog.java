/*
 * Shows a full-screen, dimmed dialog with an animated voice icon and a countdown label during
 * recording.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

public class VoiceRecordingDialog extends Dialog {
	private ViewGroup rootView;
	private LayoutInflater layoutInflater;
	private GifView gifView;
	private TextView recordingContinueView;

	public VoiceRecordingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated without a parent, so its size comes from the window layout set in
		// onStart.
		rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_voice_recording, null);
		setContentView(rootView);
		rootView.setFocusable(false);
		gifView = findViewById(R.id.gif_voice);
		gifView.setGifResource(R.raw.gif_voice_icon);
		//正在录入
		recordingContinueView = findViewById(R.id.tv_recording_continue);
	}

	@Override
	protected void onStart() {
		if (null != getWindow()) {
			// 0x66000000 is ARGB black at alpha 0x66 (about 40%), which dims what lies behind the
			// dialog.
			getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
			getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onStop() {
		// Stopping the dialog also dismisses it, which clears the gif reference.
		dismiss();

		super.onStop();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (null != gifView) {
			gifView = null;
		}
	}

	/**
	 * Must be called after onCreate, because the label is looked up there; for example, 5 shows
	 * that sending happens automatically after 5 seconds.
	 */
	public void updateCount(int time) {
		recordingContinueView.setText(time + "秒后自动发送");
	}
}
