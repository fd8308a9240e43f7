/*
 * Pairs a category title with a list of recommended products.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.List;

//推荐产品的类别
// Recommended product category
public class CategorysEntity {
    public
    @Nullable
    String title;

    public List<Product> products;
}
