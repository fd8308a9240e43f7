/*
 * Holds a display name, an input type and a list of purchase options behind plain getters and
 * setters.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.List;

public class ExtraEntity {
    private String display_name;
    private int input_type;
    /**
     * setOptions stores the caller's list reference and getOptions returns that same reference.
     * Changes made through either one are therefore visible to the other, and the value is null
     * until set.
     */
    private List<SupplyPurchaseOptionEntity> options;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public int getInput_type() {
        return input_type;
    }

    public void setInput_type(int input_type) {
        this.input_type = input_type;
    }

    public List<SupplyPurchaseOptionEntity> getOptions() {
        return options;
    }

    public void setOptions(List<SupplyPurchaseOptionEntity> options) {
        this.options = options;
    }
}
