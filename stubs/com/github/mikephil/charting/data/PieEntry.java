/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * one pie slice's value and label (the extra data object is not kept). */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value) {
        this(value, (String) null);
    }

    public PieEntry(float value, Object data) {
        this(value, (String) null);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(float value, String label, Object data) {
        this(value, label);
    }

    public String getLabel() {
        return label;
    }
}
