/*
 * A Dialog that stores its theme and, when setting a layout by resource id throws, logs the error
 * and retries by inflating the layout itself and setting the resulting view.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cyrotec.app.tools.classmodifier.LocalLog;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
	
	/**
	 * Only the two-argument constructor sets this; otherwise it stays 0.
	 */
	int theme;
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.theme = theme; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		try {
			super.setContentView(layoutResID);
		}catch (Throwable t){
			LocalLog.log(t);
			t.printStackTrace();
			super.setContentView(View.inflate(getContext(),layoutResID,null));
		}
	}
	
}
