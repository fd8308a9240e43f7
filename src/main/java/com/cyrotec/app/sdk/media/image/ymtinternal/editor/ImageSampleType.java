/*
 * Source-only annotation whose two constants tell ImageEditor to subsample while decoding or to
 * scale the decoded bitmap with a Matrix.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageSampleType {
    int SCALE_TYPE = 1;
    int SAMPLE_TYPE = 2;
}
