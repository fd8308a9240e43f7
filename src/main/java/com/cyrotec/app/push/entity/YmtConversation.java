/*
 * Plain data holder for one conversation, with private fields, getters and setters; isP2pChat is
 * its only method that derives a value. native_id, peer_type, official_account, msg_time_sequence,
 * market_account, unread_type and ring have only setters, and description has only a getter, so
 * readers of the object see only part of what it holds. YmtConversionWithNewMsg extends it to
 * carry the conversation's new messages.
 */
package com.cyrotec.app.push.entity;

/**
 * One conversation (dialog) of the chat list, as the server sends it and as the conversion table
 * stores it.
 */
public class YmtConversation {
    private int native_id;
    private String dialog_id;
    private int dialog_type;
    /**
     * A long, like YmtMessage.customer_id; for a one-to-one chat it is the other party.
     */
    private long peer_uid;
    private int peer_type;
    private String peer_name;
    private String peer_icon_url;
    private String summary;
    /**
     * A long like YmtMessage.action_time; no unit is set in this class.
     */
    private long action_time;
    /**
     * The setter stores the count as given, with no range check.
     */
    private int not_read_cnt;
    /**
     * Stored as given; null and an empty string are kept apart.
     */
    private String draft;
    /**
     * set_top and is_disturb are ints rather than booleans, so callers compare them to numeric
     * values that this class does not define.
     */
    private int set_top;
    private String location;
    private int is_disturb;
    private int official_account;
    private int msg_time_sequence;
    private int market_account;
    private int unread_type;
    private int ring;
    private String remark;
    private String description;

    /**
     * dialog_type 0 is a one-to-one chat with peer_uid.
     */
    public boolean isP2pChat() {
        // Any dialog_type other than 0 counts as not one-to-one; for example, 1 gives false.
        return dialog_type == 0;
    }

    public void setNative_id(int native_id) {
        this.native_id = native_id;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public int getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(int dialog_type) {
        this.dialog_type = dialog_type;
    }

    public long getPeer_uid() {
        return peer_uid;
    }

    public void setPeer_uid(long peer_uid) {
        this.peer_uid = peer_uid;
    }

    public void setPeer_type(int peer_type) {
        this.peer_type = peer_type;
    }

    public String getPeer_name() {
        return peer_name;
    }

    public void setPeer_name(String peer_name) {
        this.peer_name = peer_name;
    }

    public String getPeer_icon_url() {
        return peer_icon_url;
    }

    public void setPeer_icon_url(String peer_icon_url) {
        this.peer_icon_url = peer_icon_url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public int getNot_read_cnt() {
        return not_read_cnt;
    }

    public void setNot_read_cnt(int not_read_cnt) {
        this.not_read_cnt = not_read_cnt;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getSet_top() {
        return set_top;
    }

    public void setSet_top(int set_top) {
        this.set_top = set_top;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(int is_disturb) {
        this.is_disturb = is_disturb;
    }

    public void setOfficial_account(int official_account) {
        this.official_account = official_account;
    }

    public void setMsg_time_sequence(int msg_time_sequence) {
        this.msg_time_sequence = msg_time_sequence;
    }

    public void setMarket_account(int market_account) {
        this.market_account = market_account;
    }

    public void setUnread_type(int unread_type) {
        this.unread_type = unread_type;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }
}
