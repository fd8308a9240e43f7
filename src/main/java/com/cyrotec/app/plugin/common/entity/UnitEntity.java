package com.cyrotec.app.plugin.common.entity;

/**
 * A unit (or market) id with its name.
 */
public class UnitEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
