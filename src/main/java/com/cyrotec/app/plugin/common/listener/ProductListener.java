/*
 * Declares one callback, named locationCallBack, that delivers a list of Product objects.
 */
package com.cyrotec.app.plugin.common.listener;

import com.cyrotec.app.plugin.common.entity.Product;

import java.util.List;

public interface ProductListener {
    void locationCallBack(List<Product> products);
}
