/*
 * Writes a bitmap to a stream through Bitmap.compress with the given format and quality, returning
 * whether it succeeded.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.compress;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class CompressUtils {

	public static boolean compress(Bitmap bitmap,
			Bitmap.CompressFormat compressFormat, int i, OutputStream baos) {
		return bitmap.compress(compressFormat, i, baos);
	}
}
