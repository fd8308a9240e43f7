/*
 * Shows or hides the soft keyboard through the system InputMethodManager. hide takes the window
 * token from the focused view or, when nothing has focus, from the activity's decor view, and it
 * logs any exception rather than rethrowing it.
 */
package com.cyrotec.app.plugin.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class InputMethodUtil {

	public static void show(View dst) {
		AppMethodBeat.i(3152);
		InputMethodManager imm = (InputMethodManager) dst.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
		imm.showSoftInput(dst, InputMethodManager.SHOW_FORCED);
		AppMethodBeat.o(3152);
	}

	public static void hide(Activity activity) {
		AppMethodBeat.i(3153);
		/* 隐藏软键盘 */
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
		    try {
				if (imm.isActive()) {
					if(activity.getCurrentFocus() != null){
						// HIDE_NOT_ALWAYS leaves a keyboard up if it was opened with SHOW_FORCED,
						// as show does.
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}
			}catch (Exception e){

		    	LocalLog.log(e);
			}

		}

		AppMethodBeat.o(3153);
	}

}
