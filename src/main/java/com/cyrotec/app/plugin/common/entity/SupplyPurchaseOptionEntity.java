package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * One option of a supply/purchase config list, found by option_id.
 */
public class SupplyPurchaseOptionEntity implements Serializable {
    public int option_id;
}
