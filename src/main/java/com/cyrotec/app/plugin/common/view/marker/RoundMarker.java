/*
 * Chart marker drawing a round image whose border takes the colour of the highlighted LineEntry.
 * Entries of other types leave the colour unchanged.
 */
package com.cyrotec.app.plugin.common.view.marker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.cyrotec.app.plugin.common.entity.LineEntry;
import com.cyrotec.basestyle.R;

public class RoundMarker extends MarkerView {

    private ImageView roundImageView;

    public RoundMarker(Context context) {
        super(context, R.layout.item_chart_round);
        roundImageView = findViewById(R.id.iv_round);
    }

    /**
     * The colour string must be parseable by Color.parseColor, because this method does not catch
     * its IllegalArgumentException. Only a GradientDrawable image gets the stroke.
     */
    public void setColor(String color){
        if(roundImageView != null && roundImageView.getDrawable() instanceof GradientDrawable){
            GradientDrawable drawable = (GradientDrawable) roundImageView.getDrawable();
            drawable.setStroke(getContext().getResources().getDimensionPixelOffset(R.dimen.px_3), Color.parseColor(color));
        }

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        // Entries that are not LineEntry keep the colour set by the previous highlight.
        if(e instanceof LineEntry){
            setColor(((LineEntry)e).color);
        }
    }
}
