/*
 * One purchase specification (name, unit, option list) with two ways to turn its options into text
 * through PropertyOptionEntityV5.getValue. toStrProperty starts with the spec name and keeps a
 * trailing space; toStrDetail lists only the values and trims the trailing space.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.List;

public class PropertyItemEntity implements Serializable {
    public long spec_id;//采购规格id
    public String name;//采购规格名称
    public String unit;//采购规格单位
    public List<PropertyOptionEntityV5> options;//采购规格值选项

    public PropertyItemEntity() {}

    public PropertyItemEntity(long id, List<PropertyOptionEntityV5> options) {
        this.spec_id = id;
        this.options = options;
    }

    /**
     * Returns "" when name is null; otherwise options must be non-null. Example: name "Width",
     * unit "mm", one single-value option "5" gives "Width 5mm ".
     */
    public String toStrProperty() {
        StringBuffer sb = new StringBuffer();
        if (name == null) {
            return "";
        }
        sb.append(name).append(" ");
        for (PropertyOptionEntityV5 option : options) {
            if (option != null) {
                sb.append(option.getValue(unit)).append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Replaces a null unit with "" in the field itself, and returns "" for null or empty options.
     * Example: unit "kg", options "10"/"20" range and "5" single give "10~20kg 5kg".
     */
    public String toStrDetail() {
        StringBuffer sb = new StringBuffer();
        if (options != null && options.size() > 0) {
            if (unit == null) {
                unit = "";
            }
            for (PropertyOptionEntityV5 option : options) {
                if (option != null) {
                    sb.append(option.getValue(unit)).append(" ");
                }
            }
            if (sb.length() >= 1) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
