/*
 * Records one search: the query text, the time it was made and an optional product.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 搜索页的

 */
public class SearchEntity {

    public String searchString = "";//查找的词句

    public long timestemp = System.currentTimeMillis();//查找时间

    @Nullable
    public Product product;//所选擦作据商品

    public SearchEntity() {

    }

    @Override
    public String toString() {
        return searchString;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only searchString, so entries with the same text but a different
        // time or product count as one.
        if(!(o instanceof SearchEntity)) return false;
        SearchEntity e = ((SearchEntity)o);
        return searchString.equals(e.searchString);
    }

    @Override
    public int hashCode() {
        return searchString==null?-1:searchString.hashCode();
    }
}
