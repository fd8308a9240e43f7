/*
 * Holds an id and a name, the name defaulting to "".
 */
package com.cyrotec.app.plugin.common.entity;

public class IdNameEntity {
    public int id;
    public String name = "";

    /**
     * Returns only the name, so any string conversion of this object shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
