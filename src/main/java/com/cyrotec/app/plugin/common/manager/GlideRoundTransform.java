/*
 * A Glide bitmap transformation that redraws an image with rounded corners, each corner with its
 * own radius or all four sharing one. Glide calls transform, which draws the source through a
 * clamped bitmap shader onto a same-size ARGB_8888 bitmap. That bitmap is taken from the pool when
 * one is available and created otherwise. Only the rounded-rect path is filled, so pixels outside
 * the corners are not painted.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {
    private float topLeftRadius = 0.0f;
    private float bottomLeftRadius = 0.0f;
    private float topRightRadius = 0.0f;
    private float bottomRightRadius = 0.0f;

    public GlideRoundTransform(Context context, float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius) {
        super(context);
        this.topLeftRadius = topLeftRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public GlideRoundTransform(Context context, float radius) {
        // For example, a radius of 12 sets all four corners to 12.
        this(context, radius, radius, radius, radius);
    }

    @Nullable
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored: a 200x100 source yields a 200x100 result whatever
        // size was requested.
        return roundBitmap(pool, toTransform);
    }

    /**
     * 四个顶点都是自定义半径的圆角
     **/
    @Nullable
    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        Path path = new Path();
        // addRoundRect takes x,y radius pairs in clockwise corner order top-left, top-right,
        // bottom-right, bottom-left, which is why the bottom-left value comes last even though the
        // constructor takes it second.
        path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is the class name plus hashCode(); the radii are not part of it.
        return getClass().getName() + hashCode();
    }
}
