/*
 * Generic envelope: a status code, an optional error message and an optional typed data payload.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class JsResponse <T>{
    public int status;
    @Nullable
    public String err_msg;
    @Nullable
    public T data;
}
