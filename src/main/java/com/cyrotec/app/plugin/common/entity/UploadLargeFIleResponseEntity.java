/*
 * Upload response fields: a nullable token and an md5 string.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class UploadLargeFIleResponseEntity {
    @Nullable
    public String token;
    @Nullable
    public String md5;
}
