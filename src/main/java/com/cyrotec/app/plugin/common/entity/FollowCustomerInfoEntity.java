/*
 * Holds a followed customer's id, relation, name, avatar, remark and three lists of integer tag
 * ids.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class FollowCustomerInfoEntity{
    public long client_customer_id;
    /**
     * Starts at 1 rather than 0, so an unset relation reads as 1.
     */
    public int relation = 1;
    @Nullable
    public String client_name;
    @Nullable
    public String client_avatar;
    @Nullable
    public String remark;
    @Nullable
    public ArrayList<Integer> user_cert_tags;
    @Nullable
    public ArrayList<Integer> user_medal_tags;
    @Nullable
    public ArrayList<Integer> user_privilege_tags;
}
