/*
 * Plain data holder for one complaint reason: a numeric id, the type string and the text that is
 * shown, each with a getter and setter and no checks.
 */
package com.cyrotec.app.plugin.common.entity;

/**
 * One complaint reason; type says where it is offered ("chat", "live").
 */
public class CommonComplainReasonEntity {
    private int id;
    private String type;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
