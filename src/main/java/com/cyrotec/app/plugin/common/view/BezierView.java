/*
 * Draws a smooth stroked curve through a series of data points. setSingleData and setData turn
 * caller values into points with y negated, and both hand them to setPoints, which records the
 * span and negative offset of the data and schedules a redraw. onDraw scales that span into the
 * view, leaving lineWidth on every side, and builds one Path of cubic segments whose control
 * points come from computeControlPoint. The color, line width and background setters only change
 * state and request a redraw, and onDraw draws nothing until points holds at least one point.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cyrotec.app.plugin.common.entity.Point;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

public class BezierView extends View {

    private int color = Color.BLUE;
    /**
     * Points in data units, with y already negated; null or empty makes onDraw return without
     * drawing.
     */
    private List<Point> points;
    /**
     * Width and height of the data range, as max minus min; both ranges always include 0.
     */
    private Point bounds = new Point();
    /**
     * Most negative x and y truncated to int, or 0 when none is negative; subtracting them shifts
     * the data so its minimum lands at the left or top margin.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private int lineWidth = 4;

    public BezierView(Context context) {
        super(context);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezierView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Builds points from single values spaced 20 units apart. With isVertical_x the value becomes
     * y and x grows, so [3, 5] gives (20,-3) and (40,-5); otherwise the value becomes x and y
     * steps by -20, giving (3,-20) and (5,-40).
     */
    public void setSingleData(List<Float> list, boolean isVertical_x) {
        List<Point> pointList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Point point = new Point();
            if (isVertical_x) {
                point.setX(20 * (i + 1));
                point.setY(-0 - list.get(i));
            } else {
                point.setY(-20 * (i + 1));
                point.setX(list.get(i));
            }
            pointList.add(point);
        }
        setPoints(pointList);
    }

    /**
     * Copies each point rather than keeping the caller's objects, and negates y so larger values
     * are drawn higher, since canvas y grows downward.
     */
    public void setData(List<Point> list) {
        List<Point> pointList = new ArrayList<>();
        Point point;
        for (int i = 0; i < list.size(); i++) {
            point = new Point();
            point.setX(list.get(i).getX());
            point.setY(-0 - list.get(i).getY());
            pointList.add(point);
        }
        setPoints(pointList);
    }

    private void setPoints(List<Point> list) {
        // Offsets are cleared first so that a null list, or data without negatives, does not keep
        // the shift from the previous data.
        offsetX = 0;
        offsetY = 0;
        if (null != list) {
            // Min and max start at 0, so 0 always lies inside the range, and else-if is enough
            // because min stays at or below 0 and max at or above it. For y values -3 and -5 this
            // gives minY -5, maxY 0, bounds.y 5 and offsetY -5. A null list leaves bounds as they
            // were.
            float maxX = 0;
            float minX = 0;
            float maxY = 0;
            float minY = 0;

            for (Point p : list) {
                if (minX > p.getX()) {
                    minX = p.getX();
                } else if (maxX < p.getX()) {
                    maxX = p.getX();
                }
                if (minY > p.getY()) {
                    minY = p.getY();
                } else if (maxY < p.getY()) {
                    maxY = p.getY();
                }
            }
            bounds.setX(maxX - minX);
            bounds.setY(maxY - minY);

            if (minX < 0)
                offsetX = (int) minX;
            if (minY < 0)
                offsetY = (int) minY;
        }
        this.points = list;
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * An unparsable string is logged and the previous color kept; a redraw is still requested.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/BezierView");
            e.printStackTrace();
        }
        postInvalidate();
    }

    /**
     * The width selects a dimension resource named px_ plus the number, found by reflection in
     * getResource; any failure in the lookup is caught, lineWidth keeps its old value and no
     * redraw is requested.
     */
    public void setLineWidth(int width) {
        try {
            int dimenId = getResource("px_" + width);
            this.lineWidth = getContext().getResources().getDimensionPixelSize(dimenId);
            postInvalidate();
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/BezierView");
            e.printStackTrace();
        }
    }

    public void setBackgroundColorString(String color) {
        try {
            this.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/BezierView");
            e.printStackTrace();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.points == null || this.points.isEmpty()) return;

        // Data units per pixel. The width leaves lineWidth at the left and right, and the height
        // leaves lineWidth at the top and bottom. For example, bounds.x 40, width 210 and lineWidth
        // 5 give 0.2, which is 5 px per unit.
        float ratiox = bounds.getX() / (this.getWidth() - 2 * this.lineWidth);

        // Same scaling for y, leaving lineWidth above and below.
        float ratioy = bounds.getY() / (this.getHeight() - 2 * this.lineWidth);

        // A zero span, such as when every x is 0, or a view narrower than twice lineWidth makes
        // the ratio zero or negative, so it falls back to one unit per pixel.
        ratiox = ratiox <= 0 ? 1 : ratiox;
        ratioy = ratioy <= 0 ? 1 : ratioy;

        Paint p = new Paint();
        p.setAntiAlias(true);
        Point firstPoint = this.points.get(0);
        p.setColor(this.color);
        Path path = new Path();

        Point cPoint0 = new Point();
        Point startPoint;
        Point cPoint1 = new Point();

        float cRatio = 0.7f;

        // Every point is mapped to pixels as (value - offset) / ratio + lineWidth; the path starts
        // at the first point.
        path.moveTo((firstPoint.getX() - offsetX) / ratiox + this.lineWidth, (firstPoint.getY() - offsetY) / ratioy + this.lineWidth);
        int len = this.points.size();
        // Each pass adds one cubic whose first control is cPoint0, 70% of the way from point i
        // toward the next point, whose second control is that next point itself, and whose end is
        // cPoint1, 30% of the way from the next point toward the one after it.
        for (int i = 0; i < len; i++) {
            int startIndex = i + 1;
            int endIndex = i + 2;
            // Indices past the end are clamped to the last point. With three points, pass 1 ends
            // exactly on point 2, and pass 2 collapses onto point 2.
            int lastIndex = i + 1;
            if (lastIndex >= len) {
                lastIndex = i;
            }
            if (startIndex >= len) {
                startIndex = lastIndex;
            }
            if (endIndex >= len) {
                endIndex = lastIndex;
            }
            computeControlPoint(this.points, cPoint0, i, startIndex, cRatio, ratiox, ratioy);
            startPoint = new Point();
            startPoint.setX((this.points.get(startIndex).getX() - offsetX) / ratiox + this.lineWidth);
            startPoint.setY((this.points.get(startIndex).getY() - offsetY) / ratioy + this.lineWidth);

            computeControlPoint(this.points, cPoint1, startIndex, endIndex, 0.3f, ratiox, ratioy);

            path.cubicTo(cPoint0.getX(), cPoint0.getY(), startPoint.getX(),
                    startPoint.getY(), cPoint1.getX(), cPoint1.getY());
        }
        // Round caps with a stroke of lineWidth pixels, matching the lineWidth margin kept by the
        // scaling.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(this.lineWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, p);
    }


    /**
     * 计算控制点的坐标
     *
     * @param points 所有点坐标
     * @param point  控制点生成后保存的point
     * @param stard  起点
     * @param end    终点
     * @param ratio  比率
     */
    private void computeControlPoint(List<Point> points, Point point,
                                     int stard, int end, float ratio, float ratiox, float ratioy) {
        // Maps both points to pixels the same way onDraw does, then interpolates linearly and
        // writes the result into the supplied point, which onDraw reuses across passes; ratio 0.7
        // from (10,10) to (20,30) gives (17,24).
        float stardX = (points.get(stard).getX() - offsetX) / ratiox + this.lineWidth;
        float stardY = (points.get(stard).getY() - offsetY) / ratioy + this.lineWidth;
        float endX = (points.get(end).getX() - offsetX) / ratiox + this.lineWidth;
        float endY = (points.get(end).getY() - offsetY) / ratioy + this.lineWidth;
        float xlen = endX - stardX;
        float ylen = endY - stardY;

        float x = stardX + xlen * ratio;
        float y = stardY + ylen * ratio;

        point.setX(x);
        point.setY(y);
    }

    /**
     * Reads the static int field of that name from R.dimen, where the argument to getInt is
     * ignored because the field is static; a missing or inaccessible field is logged and 0 is
     * returned.
     */
    public int getResource(String name) {
        int fieldValue = 0;
        try {
            fieldValue = R.dimen.class.getField(name).getInt(name);
        } catch (NoSuchFieldException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/BezierView");
        } catch (IllegalAccessException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/BezierView");
        }
        return fieldValue;
    }

}
