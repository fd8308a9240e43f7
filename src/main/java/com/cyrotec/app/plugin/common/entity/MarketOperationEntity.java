/*
 * Serializable operation entry with optional icon, name and url, listed in
 * MainPageListDataEntity.market_operation.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class MarketOperationEntity implements Serializable {


    @Nullable
    public String icon;
    @Nullable
    public String name;
    @Nullable
    public String url;

}
