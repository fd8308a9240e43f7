/*
 * Mutable record of one observed file and the change event reported for it; only the two long
 * fields cannot be null.
 */
package com.cyrotec.app.mass.preload.database.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.mass.preload.utils.RxFileObserver;

public class FileObverserEntity {
    //文件目录
    @Nullable
    public String dir;
    //文件路径
    @Nullable
    public String path;
    //文件长度
    public long length;
    //文件名称
    @Nullable
    public String name;
    //文件上次使用时间
    public long last_use;
    //文件修改类型
    @Nullable
    public RxFileObserver.FileChangedEvent event;
}
