/*
 * Ad track record extended with a display duration that defaults to zero.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.mass.apiEntity.AdTrackData;

public class AdTrackDataExt extends AdTrackData {
	public long duration = 0;//广告展示时长
}
