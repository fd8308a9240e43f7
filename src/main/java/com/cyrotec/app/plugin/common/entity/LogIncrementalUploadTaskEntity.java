/*
 * Holds only a file name, which is null until set.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 增量日志上传-文件上传信息
 */
public class LogIncrementalUploadTaskEntity{
    @Nullable
    public String file_name;
}
