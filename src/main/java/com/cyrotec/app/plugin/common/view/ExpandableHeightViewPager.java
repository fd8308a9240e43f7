/*
 * Sizes a ViewPager to its tallest child by measuring each child at the pager's width with
 * unbounded height, then measuring the pager with that height as an exact spec.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableHeightViewPager extends ViewPager {

	boolean expanded = true;

	public ExpandableHeightViewPager(Context context) {
		super(context);
	}

	public ExpandableHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Use the tallest child's height as the pager's exact height
        int height = 0;
        // Only children currently added to the pager are measured; with none, height stays 0 and
        // the pager measures zero tall.
        for(int i=0;i<getChildCount();i++){
          View child =getChildAt(i);
          // An unspecified height lets each child report its full natural height at the pager's
          // width.
          child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
           int h =child.getMeasuredHeight();
           if(h>height ){
        	  height = h;
           }
       }

       heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	/**
	 * Stores the flag that isExpanded returns.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
