/*
 * Pairs a share picture's bitmap or file with a status and an index, and sorts instances by index
 * in ascending order.
 */
package com.cyrotec.app.plugin.common.entity;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.io.File;

public class SharePicEntity implements Comparable{
    public int status;

    @Nullable
    public Bitmap bitmap;

    @Nullable
    public File file;

    public int index;


    /**
     * The raw Comparable cast throws ClassCastException for any other type; index 2 against 5
     * gives -3, so 2 sorts first.
     */
    @Override
    public int compareTo(Object o) {
        int c = ((SharePicEntity)o).index;
        return index - c;
    }
}
