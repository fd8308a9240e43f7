package com.cyrotec.app.mass.database.dao.interfaces;

/**
 * The stored product categories.
 */
public interface ICategoryDao {
    String getNameById(int id);
}
