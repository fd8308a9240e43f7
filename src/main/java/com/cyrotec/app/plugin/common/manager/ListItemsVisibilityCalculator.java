/*
 * Callbacks that get a list's visible range through an ItemsPositionGetter, once when scrolling
 * goes idle and during scrolling, the latter with an extra lastVisiblePositionY value.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.plugin.common.util.ItemsPositionGetter;

/**
 * Calculator
 */
public interface ListItemsVisibilityCalculator {
	
	void onScrollStateIdle(ItemsPositionGetter listItemPositionGetter, int firstVisiblePosition, int lastVisiblePosition);
	
	void onScroll(ItemsPositionGetter listItemPositionGetter, int firstVisiblePosition, int lastVisiblePosition, int lastVisiblePositionY);

}
