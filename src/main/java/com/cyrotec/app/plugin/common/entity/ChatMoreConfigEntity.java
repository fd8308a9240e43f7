/*
 * Carries one peer and dialog's stick-top and do-not-disturb flags, plus a code saying which of
 * the two changed.
 */
package com.cyrotec.app.plugin.common.entity;

public class ChatMoreConfigEntity {
    public long peerId;
    public String dialogId;
    public boolean stickTop;//true 置顶
    public boolean refuseMsg;//true 免打扰

    /**
     * The toString label gives the codes: 0 means the stick-top flag changed and 1 means the
     * do-not-disturb flag changed.
     */
    public int chageId;//哪个按钮发生改变
    public long setTop;

    @Override
    public String toString() {
        return "ChatMoreConfigEntity{" +
                "peerId=" + peerId +
                ", dialogId=" + dialogId +
                ", stickTop=" + stickTop +
                ", refuseMsg=" + refuseMsg +
                ", chageId(0 置顶消息改变 1 免打扰消息改变)=" + chageId +
                ", setTop=" + setTop +
                '}';
    }
}
