/*
 * Tracks, per guide code, how many times a guide popup was shown and when it was last shown.
 * Values live in a private SharedPreferences file under keys made of the code plus a suffix.
 * doPopUp raises the count by one and records the current time. The singleton reads
 * YmtPluginApp.getInstance(), so that instance must be set first, as
 * BasePluginActionRouter.setPluginApplication does.
 */
package com.cyrotec.app.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.dynamicload.pluginConnector.PluginRefrences;

/**
 * 弹出引导限制频次
 */
public class CommonPopUpLimitPrefrences extends PluginRefrences {
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object.
	 */
	private volatile static CommonPopUpLimitPrefrences instance = null;
	private static final String countSuffix = "_count";
	private static final String lastTimeSuffix = "_lasttime";
	public static final String PREFS_NAME = "com.cyrotec.app.mass.popup.prefs";
	/**
	 * Guarded by null checks everywhere, so a missing file gives 0 instead of an exception.
	 */
	protected SharedPreferences sPreferences;

	private CommonPopUpLimitPrefrences() {
		sPreferences = YmtPluginApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static CommonPopUpLimitPrefrences getInstance() {
		// The first check skips the lock once the instance exists, and the second one inside the
		// lock stops two threads from both constructing it.
		if (instance == null) {
			synchronized (CommonPopUpLimitPrefrences.class) {
				if (instance == null) {
					instance = new CommonPopUpLimitPrefrences();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取该引导位置的弹出次数。
	 *
	 * @param guideCode 引导位置编号
	 * @return 当前次数
	 */
	public int getCount(String guideCode) {
		int ret = 0;

		if (sPreferences != null) {
			// For guide code "home" the key is "home_count"; an unseen code returns 0.
			ret = sPreferences.getInt(guideCode + countSuffix, 0);
		}
		return ret;
	}

	/**
	 * 获取该引导位置的上次弹出时间。
	 *
	 * @param guideCode 引导位置编号
	 * @return 上次弹出时间
	 */
	public long getLastPopUpTime(String guideCode) {
		long ret = 0;

		if (sPreferences != null) {
			ret = sPreferences.getLong(guideCode + lastTimeSuffix, 0);
		}
		return ret;
	}

	/**
	 * 更新该引导位置的弹出信息。
	 *
	 * @param guideCode 引导位置编号
	 */
	public void doPopUp(String guideCode) {
		// With a stored count of 2, this writes 3 under the "_count" key and the current epoch
		// milliseconds under the "_lasttime" key.
		setCount(guideCode, getCount(guideCode) + 1);
		setLastPopUpTime(guideCode, System.currentTimeMillis());
	}

	public void setCount(String guideCode, int count) {
		if (sPreferences != null) {
			// commit() writes synchronously on the calling thread.
			sPreferences.edit().putInt(guideCode + countSuffix, count).commit();
		}
	}

	public void setLastPopUpTime(String guideCode, long time) {
		if (sPreferences != null) {
			sPreferences.edit().putLong(guideCode + lastTimeSuffix, time).commit();
		}
	}
}
