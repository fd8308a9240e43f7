/*
 * Wraps a single int count, 0 until set.
 */
package com.cyrotec.app.plugin.common.entity;

/**
 * 采购车数目
 */
public class ShoppingCartCntEntity {
    public int total_count;
}
