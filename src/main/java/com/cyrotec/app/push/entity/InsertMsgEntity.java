/*
 * Carries the fields of one pushed or polled message through getters and setters only, with no
 * logic of its own.
 */
package com.cyrotec.app.push.entity;

/**
 * A pushed or polled message: its action kind, texts, jump target (arg1) and JSON payload.
 */
public class InsertMsgEntity {
    /**
     * A String, like the message ids that IPollingMsgDao's setMessageRead, getGroupId and
     * updateMsgStatus take, while its insertMessage takes an int id.
     */
    private String message_id;
    private int action;
    /**
     * A long, while IPollingMsgDao.insertMessage takes the action time as a Date, so it has to be
     * converted on the way in.
     */
    private long action_time;
    private String text;
    private String title;
    private String topic;
    private String payload;
    private String arg1;
    /**
     * Has a getter but no setter here; IPollingMsgDao counts unread messages per group, and the
     * group is this category.
     */
    private String category;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getCategory() {
        return category;
    }
}
