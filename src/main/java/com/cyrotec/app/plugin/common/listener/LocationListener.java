/*
 * Declares one callback that delivers a list of SubLocationEntity objects.
 */
package com.cyrotec.app.plugin.common.listener;

import com.cyrotec.app.plugin.common.entity.SubLocationEntity;

import java.util.List;

public interface LocationListener {
	public void locationCallBack( List<SubLocationEntity> dblocations);
}
