/*
 * Plain holder for one sys_tips row: parseSysTips fills all six fields from a cursor, and
 * insertSysTips writes all of them except dialog_id, which it takes from the enclosing
 * ChatCommonTips.
 */
package com.cyrotec.app.push.entity;

/**
 * One system tip shown in a dialog: after the message message_id (0 while it belongs to none).
 */
public class ChatSysTipsEntity {
    private String dialog_id;
    /**
     * Stored in the msg_id column and read back with getInt.
     */
    private int message_id;
    /**
     * Stored in the tips_key column; together with log_id it is what deleteSysTipsByKeys matches
     * on.
     */
    private String key;
    private String log_id;
    private int type;
    private String content;

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
