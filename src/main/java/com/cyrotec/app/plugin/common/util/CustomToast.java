/*
 * Shows a short toast with a custom layout, horizontally centred 65 dp above the bottom edge. It
 * first cancels the previous toast this method created, which is kept in currentToast.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.basestyle.R;

public class CustomToast {
	private static Toast currentToast;
	public static void showCustomInCenter(CharSequence text)  {
		// Needs a current activity; its inflater and context build the layout and the toast.
		LayoutInflater inflater = BaseYMTApp.getApp().getCurrentActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		
		if(currentToast != null) {
			currentToast.cancel();
		}
		currentToast = new Toast(BaseYMTApp.getApp().getCurrentActivity());
		int y = dp2px(BaseYMTApp.getContext(), 65);
		currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y); 
		currentToast.setDuration(Toast.LENGTH_SHORT);
		currentToast.setView(layout);
		currentToast.show();
	}
	
    /**
     * Rounds by adding 0.5 before truncating: a density of 2.75 and 65 dp give 178.75 + 0.5, so
     * 179 px.
     */
    public static int dp2px(Context context, int dpVal) {  
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5);  
    }
}
