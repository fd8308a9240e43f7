package com.cyrotec.app.plugin.common.entity;

import android.view.View;

public interface ListItem {

	/**
	 * setActive and deactivate take the row view and its position in the list.
	 */
	void setActive(View view, int position);
	
	void deactivate(View view, int position);
	
	/**
	 * Checks the current visibility percentage state of the list item view.
	 *
	 * @param view the instance of the view for which we are checking the visibility
	 * @return the current visibility percentage of the view
	 */
	int getVisibilityPercents(View view);
}
