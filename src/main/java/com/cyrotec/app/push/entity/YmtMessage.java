/*
 * Plain holder for one chat message, with getters and setters and no logic. The nested
 * VoiceMsgMeta gives the shape of the JSON kept in meta for voice messages.
 * BaseMessageOp.insertMessages passes each instance to the DAO's insertMessage.
 */
package com.cyrotec.app.push.entity;

/**
 * One chat message, as the server sends it and as the message table stores it.
 */
public class YmtMessage {
    /**
     * Accessed through getMsgId and setMsgId, and native_msgid through getNative_Msgid and
     * setNative_Msgid, so these accessor names do not follow the field names.
     */
    private int msg_id;
    private int native_msgid;
    private String dialog_id;
    private int dialog_type;
    /**
     * A long, while YmtConversation keeps its native_id as an int.
     */
    private long dialog_native_id;
    private long customer_id;
    private String content;
    private int msg_type;
    private long action_time;
    /**
     * Stored as given; for msg_type 3 it holds JSON shaped like VoiceMsgMeta.
     */
    private String meta;
    /**
     * Its getter is named isIs_mine, from the boolean "is" prefix put before the field name.
     */
    private boolean is_mine;
    private int status;
    /**
     * A String, unlike the int and long ids around it.
     */
    private String sequence;

    /**
     * meta of a voice message (msg_type 3), sent as JSON.
     */
    public static class VoiceMsgMeta {
        /**
         * Public fields with no accessors; duration is an int whose unit this class does not fix.
         */
        public String timestamp;
        public String local_path;
        public String voice_url;
        public int duration;
    }

    public int getMsgId() {
        return msg_id;
    }

    public void setMsgId(int msgId) {
        this.msg_id = msgId;
    }

    public int getNative_Msgid() {
        return native_msgid;
    }

    public void setNative_Msgid(int native_msgid) {
        this.native_msgid = native_msgid;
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

    public long getDialog_native_id() {
        return dialog_native_id;
    }

    public void setDialog_native_id(long dialog_native_id) {
        this.dialog_native_id = dialog_native_id;
    }

    public long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public boolean isIs_mine() {
        return is_mine;
    }

    public void setIs_mine(boolean is_mine) {
        this.is_mine = is_mine;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
