package com.cyrotec.app.plugin.common.entity;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Adds a color string to each PieEntry. Every constructor requires it and stores it as given,
 * unparsed.
 */
public class YMTPieEntry extends PieEntry {
    public String color;

    /**
     * Constructor with only one value and no x.
     *
     * @param y The y value ...
     */
    public YMTPieEntry(float y, String color) {
        super(y);
        this.color = color;
    }

    /**
     * Constructor with only one value and no x and icon.
     *
     * @param y    The y value ...
     * @param icon Icon image
     */
    public YMTPieEntry(float y, Object icon, String color) {
        super(y, icon);
        this.color = color;
    }

    /**
     * Constructor with value and x.
     *
     * @param y The y value ...
     * @param x The x value ...
     */
    public YMTPieEntry(float y, String x, String color) {
        // x is passed as the PieEntry label, which takes a String in this position.
        super(y, x);
        this.color = color;
    }

    /**
     * Constructor with value, x and icon.
     *
     * @param y    The y value ...
     * @param x    The x value ...
     * @param icon Icon image
     */
    public YMTPieEntry(float y, String x, Object icon, String color) {
        super(y, x, icon);
        this.color = color;
    }
}
