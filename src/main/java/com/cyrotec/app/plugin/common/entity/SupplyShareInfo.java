/*
 * An all-string description of a supply: background, avatar, title and subtitle, cover, price,
 * unit name and mini_code.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class SupplyShareInfo implements Serializable{
    public String demo_bg;
    public String avatar;
    public String sub_title;
    public String supply_cover;
    public String price;
    public String title;
    public String unit_name;
    public String mini_code;
}
