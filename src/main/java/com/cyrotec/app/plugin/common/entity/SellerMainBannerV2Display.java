/*
 * A BaseDisplay extended with public height and width fields, both starting at 0.
 */
package com.cyrotec.app.plugin.common.entity;

public class SellerMainBannerV2Display extends BaseDisplay {
    public int height = 0;
    public int width = 0;
}
