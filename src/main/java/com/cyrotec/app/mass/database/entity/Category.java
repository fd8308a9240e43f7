/*
 * Holds a category's id and name, both set through the two setters.
 */
package com.cyrotec.app.mass.database.entity;

public class Category {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
