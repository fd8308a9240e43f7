/*
 * Applies a stack blur to a bitmap. A horizontal pass averages each pixel with its row neighbours
 * under triangular weights and stores per-channel results in r, g and b. A vertical pass then does
 * the same over those arrays and writes the result back into pix with each pixel's original alpha.
 * Both passes keep a ring buffer of the window's pixels plus running in and out sums, so each step
 * costs the same work whatever the radius. Sample positions past an edge clamp to the first or
 * last pixel.
 */
package com.cyrotec.app.plugin.common.util;

import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ImageBlurUtil {
    /**
     * With canReuseInBitmap true the input is blurred in place; otherwise a mutable copy is
     * blurred and returned. A radius below 1 returns null.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap){
        AppMethodBeat.i(31065);
        Bitmap bitmap;
        if(canReuseInBitmap){
            bitmap = sentBitmap;
        }else{
            bitmap = sentBitmap.copy(sentBitmap.getConfig(),true);
        }

        if(radius < 1){
            bitmap = null;
            AppMethodBeat.o(31065);
            return (null);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w*h]; //像素矩阵
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w-1; //图像的宽和高均减一
        int hm = h-1;
        int wh = w*h; //图像大小
        // Window width; for example, radius 2 gives div 5, and r1-|i| gives weights 1,2,3,2,1.
        int div = radius+radius+1; //平滑窗口大小

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int rr, rg, rb; //当前像素坐标的的rgb值
        // dv is the sum of the triangular weights, (radius+1) squared: radius 2 gives 6>>1 = 3,
        // then 9, matching 1+2+3+2+1.
        int dv = div+1>>1; //中间量dv，平滑半径div加一除二
        dv = dv*dv;

        int vmin[] = new int[Math.max(w, h)]; //边界像素索引缓存


        //除以dv的查找表
        int[]dv1 = new int[256*dv];
        for(int i=0; i<256*dv; i++){
            dv1[i] = i/dv;
        }

        int yi = 0; //当前像素索引
        int yw = 0; //当前行起始位置
        int[][] stack = new int[div][3]; //堆栈
        int stackpointer = 0; //堆栈指向
        int[] sir = null; //堆栈临时变量
        int rbs;
        int r1 = radius + 1; //平滑半径加一
        int routsum, goutsum, boutsum; //刚出堆栈的像素矩阵和
        int rinsum, ginsum, binsum;  //刚入堆栈的像素矩阵和

        for(int y=0; y<h; y++){
            rr = rg = rb = 0;
            rr = rg = rb = 0;
            routsum = goutsum = boutsum = 0;
            rinsum = ginsum = binsum = 0;

            for(int i=-radius; i<=radius; i++ ){
                // Positions left of the row start clamp to index 0 and positions right of it clamp
                // to wm, repeating the edge pixel.
                int p = pix[yi+Math.min(wm, Math.max(i, 0))];

                sir = stack[i+radius]; //获取堆栈当前指向的位置

                // 获取每个像素rgb的值，存在stack里
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rbs = r1-Math.abs(i);

                //累加r,g,b的值
                rr += sir[0]*rbs;
                rg += sir[1]*rbs;
                rb += sir[2]*rbs;
                // Pixels right of centre form the incoming half; the centre and the left side form
                // the outgoing half, which is subtracted as the window slides.
                if(i > 0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }else{
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;

            for (int x = 0; x < w; x++) {
                //整个循环，都在求被加工图像的上下左右平均像素值，最终得到rr,rgb
                //限制在查找表范围内
                int max = dv1.length - 1;
                // Clamped so the table lookup stays in bounds.
                if (rr > max) {
                    rr = max;
                }
                if (rg > max) {
                    rg = max;
                }
                if (rb > max) {
                    rb = max;
                }
                r[yi] = dv1[rr];
                g[yi] = dv1[rg];
                b[yi] = dv1[rb];

                // One slide step: subtract the outgoing half, replace the oldest stack slot with
                // the pixel entering on the right, add the incoming half, then move the new centre
                // from the incoming half to the outgoing half.
                rr -= routsum;
                rg -= goutsum;
                rb -= boutsum;

                sir = stack[((stackpointer-radius)+div)%div]; //堆栈出来的像素

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // Incoming column offsets depend only on x, so they are computed on the first row
                // and reused for every row after it.
                if(y==0){
                    vmin[x] = Math.min(x+radius+1, wm);
                }

                int p = pix[yw+vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rr += rinsum;
                rg += ginsum;
                rb += binsum;

                stackpointer = (stackpointer+1)%div;
                sir = stack[(stackpointer)%div];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }
        for (int x = 0; x < w; x++) {
            rr = rg = rb = 0;
            routsum = goutsum = boutsum = 0;
            rinsum = ginsum = binsum = 0;
            // Starts radius rows above the top, and Math.max clamps those rows to row 0. yp stops
            // advancing once i is no longer below hm, so short images repeat the bottom row.
            int yp = -radius*w;
            for(int i=-radius; i<=radius; i++){
                yi = Math.max(0, yp)+x;

                sir = stack[i+radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rr += r[yi]*rbs;
                rg += g[yi]*rbs;
                rb += b[yi]*rbs;

                if(i>0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }else{
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                if(i < hm){
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++) {

                // pix still holds the unblurred pixels here, so each pixel keeps its alpha byte
                // while the colour channels come from the vertical average.
                pix[yi] = (0xff000000 & pix[yi]) | (dv1[rr] << 16) | (dv1[rg] << 8) | dv1[rb];

                rr -= routsum;
                rg -= goutsum;
                rb -= boutsum;

                sir = stack[((stackpointer-radius)+ div)%div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // vmin is refilled with row offsets (row times w) on the first column, overwriting
                // the values left by the horizontal pass.
                if (x == 0) {
                    vmin[y] = Math.min(y+r1, hm)*w;
                }
                int p = x+vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rr += rinsum;
                rg += ginsum;
                rb += binsum;

                stackpointer = (stackpointer+1)%div;
                sir = stack[stackpointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        AppMethodBeat.o(31065);
        return (bitmap);
    }
}
