/*
 * One selectable value of a purchase spec; equality and hash use only id, and getValue formats the
 * value with a unit according to value_type and the "0" markers.
 */
package com.cyrotec.app.plugin.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class PropertyOptionEntityV5 implements Serializable {
    public long id;
    public String min_value;  //最小值
    public String max_value;  //最大值 值为0时，为以上或以下
    public int value_type;   //1:单选 2:双选 3: 填空 4: 文本

    public PropertyOptionEntityV5(long id, String min_value, String max_value, int value_type) {
        this.id = id;
        this.min_value = min_value;
        this.max_value = max_value;
        this.value_type = value_type;
    }

    public PropertyOptionEntityV5() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyOptionEntityV5 that = (PropertyOptionEntityV5) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, consistent with equals on id.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Checks run in order: single-choice wins first, then max "0" means "and above", then min "0"
     * means "and below", else a range. Example: min "10", max "20", unit "kg" gives "10~20kg";
     * both "0" gives "0kg以上".
     */
    public String getValue(String unit) {
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        if (value_type == 1) {
            return min_value + unit;
        } else if ("0".equals(max_value)) {
            return min_value + unit + "以上";
        } else if ("0".equals(min_value)) {
            return max_value + unit + "以下";
        } else {
            return min_value + "~" + max_value + unit;
        }
    }
}
