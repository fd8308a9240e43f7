/*
 * A user search hit that shows its description field as content, alongside name and avatar.
 */
package com.cyrotec.app.sdk.chat.dao.entity;

public class UserFtsEntity extends BaseFtsEntity {
    public String name;
    public long customer_id;
    public String description;
    public String avatar;

    /**
     * Explicit no-argument constructor; all fields are filled by direct assignment after creation.
     */
    public UserFtsEntity(){

    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return description;
    }

}
