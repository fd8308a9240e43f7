/*
 * Holds a user name, mobile number and integer bind state for one account binding.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class BindItemEntity {
    public
    @Nullable
    String user_name;
    public
    @Nullable
    String mobile;
    public int bind;
}
