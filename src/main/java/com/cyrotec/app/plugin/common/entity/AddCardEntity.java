/*
 * Holds one SPU and SKU id pair and the count to add.
 */
package com.cyrotec.app.plugin.common.entity;

public class AddCardEntity {
    public long spu_id;
    public long sku_id;
    public long count;
}
