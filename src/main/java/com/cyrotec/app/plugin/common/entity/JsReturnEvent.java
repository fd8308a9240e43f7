/*
 * Holds an event type and its data, both as nullable strings.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class JsReturnEvent {
    @Nullable
    public String type;
    @Nullable
    public String data;
}
