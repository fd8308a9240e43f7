package com.cyrotec.app.plugin.common.entity;

/**
 * One pie slice: its value and label.
 */
public class PieEntity {
    private float value;
    private String label;

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
