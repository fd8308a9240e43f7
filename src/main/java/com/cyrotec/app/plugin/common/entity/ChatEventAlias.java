/*
 * Pairs a peer user id with an alias string, both set at construction.
 */
package com.cyrotec.app.plugin.common.entity;

public class ChatEventAlias {
    public long peer_uid;
    public String alias;

    public ChatEventAlias(long peer_uid, String alias) {
        this.peer_uid = peer_uid;
        this.alias = alias;
    }
}
