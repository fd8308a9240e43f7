/*
 * One message-content search hit; maps the dialog's avatar, the dialog name and the matched
 * snippet text onto the base display accessors.
 */
package com.cyrotec.app.sdk.chat.dao.entity;

public class FtsSnippetEntity extends BaseFtsEntity {
    public String snippet;
    public String dialog_id;
    public String dialog_name;
    public String avatar;
    /**
     * msg_id and action_time are carried for callers; none of the display getters read them.
     */
    public int msg_id;
    public long action_time;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return dialog_name;
    }

    public String getContent() {
        return snippet;
    }

}
