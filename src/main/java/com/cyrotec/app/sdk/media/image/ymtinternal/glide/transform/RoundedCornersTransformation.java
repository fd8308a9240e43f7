/*
 * Glide transformation that draws the unscaled source through a clamped shader into a path inset
 * by margin on every side and rounded only at the corners cornerType selects, on a same-size
 * ARGB_8888 bitmap with everything outside transparent. The requested output size is not used.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cyrotec.app.sdk.media.image.entity.CornerType;

/**
 * Rounds the corners that cornerType names with radius px, the image inset by margin px.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A corner is rounded when either edge it touches is selected, so TOP rounds top-left and
        // top-right, LEFT rounds top-left and bottom-left, and ALL rounds all four.
        boolean top = cornerType == CornerType.ALL || cornerType == CornerType.TOP;
        boolean bottom = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM;
        boolean left = cornerType == CornerType.ALL || cornerType == CornerType.LEFT;
        boolean right = cornerType == CornerType.ALL || cornerType == CornerType.RIGHT;
        float tl = top || left ? radius : 0;
        float tr = top || right ? radius : 0;
        float br = bottom || right ? radius : 0;
        float bl = bottom || left ? radius : 0;
        Path path = new Path();
        // Radii go as x,y pairs clockwise from top-left, e.g. radius 10 with TOP gives
        // {10,10,10,10,0,0,0,0}. The shader is not shifted by margin, so edge pixels are cut off,
        // not moved inward: a 100×100 image with margin 5 shows pixels 5 to 94.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // Every parameter is in the id, so Glide caches differently configured results separately.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
