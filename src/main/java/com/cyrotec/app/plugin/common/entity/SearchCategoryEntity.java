/*
 * Serializable search-category node that forms a tree through its nodes list, with value equality
 * over all seven fields.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCategoryEntity implements Serializable {
    @Nullable
    public String guideCate;
    @Nullable
    public String type;
    @Nullable
    public DisplayDescEntity displayDesc;
    /**
     * Starts as an empty list, so a category without children still compares and hashes through
     * nodes.
     */
    public List<SearchCategoryEntity> nodes = new ArrayList<>();
    public String actionTarget = "";//点击action的值
    public String action = "";//点击动作
    public String style = "";//样式

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchCategoryEntity entity = (SearchCategoryEntity) o;

        // Compares every field null-safely, and nodes through List.equals, which calls each
        // child's equals, so two trees are equal only if every level matches; the getClass check
        // excludes subclasses.
        return (guideCate != null ? guideCate.equals(entity.guideCate) : entity.guideCate == null)
                && (type != null ? type.equals(entity.type) : entity.type == null)
                && (displayDesc != null ? displayDesc.equals(entity.displayDesc) : entity.displayDesc == null)
                && (nodes != null ? nodes.equals(entity.nodes) : entity.nodes == null)
                && (actionTarget != null ? actionTarget.equals(entity.actionTarget) : entity.actionTarget == null)
                && (action != null ? action.equals(entity.action) : entity.action == null)
                && (style != null ? style.equals(entity.style) : entity.style == null);
    }

    @Override
    public int hashCode() {
        // Mixes the same seven fields with the multiplier 31, counting nulls as 0, so equal
        // objects hash alike; all fields are public and mutable, so changing one after use as a
        // hash key loses the entry.
        int result = guideCate != null ? guideCate.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (displayDesc != null ? displayDesc.hashCode() : 0);
        result = 31 * result + (nodes != null ? nodes.hashCode() : 0);
        result = 31 * result + (actionTarget != null ? actionTarget.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }
}
