/*
 * Holds one seller's data for a supply list entry: a numeric customer id, a name, and optional
 * lists of certification, privilege and tag values, all nullable except the id.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description: 用户信息实体类
 */

public class SellerInfoInSupplyListEntity implements Serializable {
    /**
     * customer_id is a primitive, so it reads 0 when never set rather than null.
     */
    public long customer_id;
    @Nullable
    public String seller_name;
    @Nullable
    public ArrayList<Integer> seller_cert_tags;
    @Nullable
    public ArrayList<Integer> seller_privilege_tags;
    @Nullable
    public ArrayList<TagGroupTypeId> user_tags;
    @Nullable
    public ArrayList<TagViewEntity> user_tags_v2;
}
