/*
 * Holds whether the user may call and chat, each as 1 (allowed) or 0 (not allowed), plus an
 * optional popup for each action.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ActionRightsEntity implements Serializable {
    public int call; //是否可以拨打电话：1：可以；0：不可以
    public int chat;//是否可以发起聊天：1：可以；0：不可以
    public
    @Nullable
    CommonPopupEntity call_popup; //拨打电话弹框
    public
    @Nullable
    CommonPopupEntity chat_popup;//聊天弹框
}
