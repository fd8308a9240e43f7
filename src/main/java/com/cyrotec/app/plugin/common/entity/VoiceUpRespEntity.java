/*
 * Holds a possibly null filename and an integer size; check filename for null before use.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class VoiceUpRespEntity {
    @Nullable
    public String filename;
    public int size;
}
