package com.cyrotec.app.dynamicload.entity;

import android.content.Intent;

/**
 * What a plug-in's router answers to an action or intent: status 0 is success, data the result.
 */
public class ActionReturn {
    public int status;
    public Intent data;

    public boolean isSucc() {
        return status == 0;
    }
}
