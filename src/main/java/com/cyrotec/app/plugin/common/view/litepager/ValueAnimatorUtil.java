/*
 * Forces the platform animator's static duration scale back to 1 through reflection, so animations
 * run at their coded length whatever scale the device sets; any failure is logged and swallowed.
 */
package com.cyrotec.app.plugin.common.view.litepager;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;

/**
 * 动画相关
 */

class ValueAnimatorUtil {

	static void disableDurationScale() {
		try {
			Field field = findDurationScaleField();
			field.setFloat(null, 1f);
		} catch (Exception e) {
			com.cyrotec.app.tools.classmodifier.LocalLog.log(e, "com/ymt360/app/plugin/common/view/litepager/ValueAnimatorUtil");
			e.printStackTrace();
		}
	}

	private static float getDurationScale() {
		try {
			Field field = findDurationScaleField();
			return field.getFloat(null);
		} catch (Exception e) {
			com.cyrotec.app.tools.classmodifier.LocalLog.log(e, "com/ymt360/app/plugin/common/view/litepager/ValueAnimatorUtil");
			e.printStackTrace();
			// -1 signals that the read failed instead of returning a scale value.
			return -1;
		}

	}

	private static Field findDurationScaleField() throws NoSuchFieldException {
		Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
		field.setAccessible(true);
		return field;
	}

}
