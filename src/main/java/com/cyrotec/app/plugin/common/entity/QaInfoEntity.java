/*
 * Data holder for a Q&A entry with optional description and target URL.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 问答的Entity
 */
public class QaInfoEntity {

	@Nullable
	public String desc;
	@Nullable
	public String target_url;
}
