/*
 * A chart point that adds an optional color string to the library's Entry.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.github.mikephil.charting.data.Entry;

public class LineEntry extends Entry {

    @Nullable
    public String color;

    /**
     * Sets only x and y, leaving color null.
     */
    public LineEntry(float x, float y) {
        super(x, y);
    }

    public LineEntry(float x, float y, String color) {
        super(x, y);
        this.color = color;
    }
}
