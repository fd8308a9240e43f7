/*
 * Serializable holder of a push result: open id, error code and string, action, scene, template id
 * and transaction.
 */
package com.cyrotec.app.mass.preload.apiEntity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class WechatResp implements Serializable{
    @Nullable
    public String openId;
    public int errCode;
    @Nullable
    public String errStr;
    @Nullable
    public String action;
    public int scene;
    @Nullable
    public String templateID;
    @Nullable
    public String transaction;
}
