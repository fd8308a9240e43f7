/*
 * One phone contact with an id, name, mobile and a title used for sorting. The constructor removes
 * spaces from mobile, and isEmpty reports a contact that has no mobile as empty.
 */
package com.cyrotec.app.plugin.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SystemContacts implements Serializable{
    /**
     * _id
     */
    public String contact_id = "";

    /**
     * 姓名
     */
    public String name = "";

    /**
     * 电话
     */
    public String mobile = "";

    //不入库 用于排序
    public String title ="";
    public SystemContacts(String contact_id,String name,String mobile,String title){
        this.contact_id = contact_id;
        this.name = name;
        // mobile must not be null, because replace is called on it; for example "1 2 3" is stored
        // as "123".
        this.mobile = mobile.replace(" ","");
        this.title = title;
    }

    @Override
    public int hashCode() {
        return contact_id != null ? contact_id.hashCode() : -1;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mobile);
    }
}
