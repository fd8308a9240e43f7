/*
 * Serializable summary of one supply item: its id, image, name, address, price, price unit and
 * link, where price is a long and price_unit an int.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SupplyItemEntity implements Serializable {
    public long supply_id;
    @Nullable
    public String supply_img;
    @Nullable
    public String supply_name;
    @Nullable
    public String supply_address;
    public long price;
    public int price_unit;
    @Nullable
    public String target_url;
}
