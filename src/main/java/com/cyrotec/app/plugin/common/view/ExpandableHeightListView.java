/*
 * Lets a ListView take the full height of all its items instead of a scrolling window while
 * expanded, which is the default. When expanded, measuring asks for up to the largest height a
 * measure spec can hold, then writes the measured height into the layout params; otherwise
 * measuring is unchanged.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView { 
  
    /**
     * True by default; setExpanded(false) returns to plain ListView measuring.
     */
    boolean expanded = true; 
  
    public ExpandableHeightListView(Context context) { 
        super(context); 
    } 
  
    public ExpandableHeightListView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 
  
    public ExpandableHeightListView(Context context, AttributeSet attrs, 
            int defStyle) { 
        super(context, attrs, defStyle); 
    } 
  
    public boolean isExpanded() { 
        return expanded; 
    } 
  
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        if (isExpanded()) { 
            // Calculate entire height by providing a very large height hint. 
            // View.MEASURED_SIZE_MASK represents the largest height possible. 
            int expandSpec = MeasureSpec.makeMeasureSpec(0xFFFFFF, 
            		MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec); 
  
            // Saving the full height in the layout params keeps it as the requested height; this
            // needs layout params to exist, as they do once the view has a parent.
            getLayoutParams().height = getMeasuredHeight(); 
        } else { 
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
        } 
    } 
  
    public void setExpanded(boolean expanded) { 
        this.expanded = expanded; 
    } 
}
