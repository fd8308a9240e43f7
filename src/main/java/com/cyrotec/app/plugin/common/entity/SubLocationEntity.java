/*
 * Holds one place's fields as public fields plus a few accessors. Equality and hashing use only
 * id, so two entries with the same id but different names match in sets and maps.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * A place of the location tree (country, province, city, county), equal by id.
 */
public class SubLocationEntity implements Serializable {
    public long id;
    public String name;
    public int level;
    public long upid;
    public long adcode;
    public int is_leaf;
    public String country_code;
    public boolean isAddView;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubLocationEntity && ((SubLocationEntity) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low ones, the same way Long.hashCode does.
        return (int) (id ^ (id >>> 32));
    }
}
