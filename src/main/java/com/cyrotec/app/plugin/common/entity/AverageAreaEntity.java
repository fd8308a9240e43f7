/*
 * Pairs an optional list of image entries with an integer type code.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.List;

//均摊
// Proportional Distribution
public class AverageAreaEntity {
    public
    @Nullable
    List<ImageInfoEntity> img;
    public int type;//类型
}
