/*
 * Abstracts a list-like container's item count, visible range and child views for position
 * lookups.
 */
package com.cyrotec.app.plugin.common.util;

import android.view.View;

public interface ItemsPositionGetter {
	
	int getItemCount();

	int getChildCount();

	View getChildAt(int position);
	
	int getFirstVisiblePosition();

	int getLastVisiblePosition();

	int indexOfChild(View child);
}
