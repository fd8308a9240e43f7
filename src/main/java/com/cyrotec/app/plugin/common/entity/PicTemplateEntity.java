/*
 * A picture template with type, image and thumbnail addresses, channel and SupplyShareInfo.
 */
package com.cyrotec.app.plugin.common.entity;

public class PicTemplateEntity {
    public int type;
    public String url;
    public String thumbnail;
    public String channel;
    public SupplyShareInfo supplyInfo;
}
