/*
 * Product that also carries an isAddView flag, false by default.
 */
package com.cyrotec.app.plugin.common.entity;

/**
 * Product for Plugins
 */
public class ProductPluginEntity extends Product {
    public boolean isAddView = false;


}
