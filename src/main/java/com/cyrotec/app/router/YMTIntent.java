package com.cyrotec.app.router;

import android.content.Intent;

/**
 * An intent for an action sent within the app.
 */
public class YMTIntent extends Intent {
    public YMTIntent(String action) {
        super(action);
    }
}
