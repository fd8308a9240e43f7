/*
 * Holds one phone-book or search entry: customer id, name, avatar, tags, latest news, contact
 * flags, identity sub type, a checked flag and optional desc labels. equals and hashCode use only
 * customer_id, name and recent_news.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class PhoneBookUserEntity {
    public long customer_id = 0;
    public String name = "";
    public String avatar = "";
    public String user_tags = "";
    public String recent_news = "";
    public int is_my_contact = 0; //0表示未通信录好友，1表示通信录好友
    public long contact_id = 0;//是我通信录好友时需要 contact_id
    public int user_category_sub_type = 0; //用户身份标签
    public int checked = 0;

    @Nullable
    public ArrayList<KeyValueEntity> desc; // 搜索结果标签 ，比如仓库标签

    /**
     * Two entries are equal when customer_id, name and recent_news match, with two null names or
     * two null news values counting as equal. checked, the contact fields and desc are ignored, so
     * one person checked and unchecked compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneBookUserEntity that = (PhoneBookUserEntity) o;

        if (customer_id != that.customer_id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return recent_news != null ? recent_news.equals(that.recent_news) : that.recent_news == null;
    }

    /**
     * Uses the same three fields as equals, so equal entries hash alike. The long id is folded by
     * XORing its high and low halves: for customer_id 5 the high half is 0 and the start value is
     * 5.
     */
    @Override
    public int hashCode() {
        int result = (int) (customer_id ^ (customer_id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (recent_news != null ? recent_news.hashCode() : 0);
        return result;
    }
}
