/*
 * Serializable delivery record for an order: vehicle, company and driver details, the mode code,
 * an estimated date string, photo URLs, a logistics number and video previews.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderLogisticsEntity implements Serializable {
    @Nullable
    public String car_desc;
    @Nullable
    public String car_number;
    @Nullable
    public String company_name;
    @Nullable
    public String driver_name;
    @Nullable
    public String driver_phone;
    public int mode; //1，自提，3. 物流，2.配送'	,4 其他方式
    @Nullable
    public String estimated_date;
    @Nullable
    public ArrayList<String> imgs;
    @Nullable
    public String logistics_number;

    @Nullable
    public ArrayList<VideoPicPreviewEntity> videos;

}
