/*
 * Draws a draggable translucent circle with a caption and opens a chat screen when it is tapped
 * rather than dragged. posX and posY mark the bottom-right corner of the circle's square. They are
 * clamped to the screen on each draw and restored from and saved to YmtPluginPrefrences.
 * onTouchEvent moves the circle by raw screen deltas and calls the stored click listener on
 * release if total movement stays under 10 pixels. Ten seconds after a move is posted, the circle
 * switches to a fainter paint.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.push.PushConstants;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 自定义view
 * 继承自View，实现触摸移动的例子
 */
public class TouchMoveView extends View {
    private String tag = "TouchMoveView";
    private Paint normalPaint;
    private Paint pressedPaint;
    private Paint textPaint;
    /**
     * Both are overwritten in initView by the px_100 and px_26 dimensions before anything is
     * drawn.
     */
    private int diameter = 100;
    private int textSize = 26;

    private int posX = 0;
    private int posY = 0;
    /**
     * Raw screen coordinates of the previous touch event, updated after each move so offsets are
     * incremental.
     */
    private float downRawX; //上一次触摸事件的X位置
    private float downRawY; //上一次触摸事件的Y位置
    /**
     * The sum of |dx| and |dy| over one gesture, in pixels. A total of 10 or more makes the
     * gesture a drag.
     */
    private int moveDistance = 0;   //移动距离，用来判断位移多大的时候不响应单击事件

    /**
     * Clamp range: x runs from the diameter to the screen width so the circle stays horizontally
     * on screen, and y stays px_160 away from the top and bottom.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    Paint currentPaint;

    @Nullable
    private View.OnClickListener clickListener;

    public TouchMoveView(Context context) {
        super(context);
        initView();
    }

    public TouchMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TouchMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        diameter = getResources().getDimensionPixelSize(R.dimen.px_100);
        textSize = getResources().getDimensionPixelSize(R.dimen.px_26);

        normalPaint = new Paint();
        normalPaint.setColor(0xff000000);
        // The resting circle uses alpha 88 of 255; pressedPaint uses 22, so the idle circle is
        // fainter.
        normalPaint.setAlpha(88);

        pressedPaint = new Paint();
        pressedPaint.setColor(0xff000000);
        pressedPaint.setAlpha(22);

        textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);


        currentPaint = normalPaint;

        maxX = DisplayUtil.getScreenWidth();
        minX = diameter;

        maxY=DisplayUtil.getScreenHeight()-getResources().getDimensionPixelSize(R.dimen.px_160);
        minY = getResources().getDimensionPixelSize(R.dimen.px_160);

        posX = YmtPluginPrefrences.getInstance().getChatMovableX();
        posY = YmtPluginPrefrences.getInstance().getChatMovableY();

        //添加点击跳转到客服页面
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(XClickUtil.isFastDoubleClick(this.hashCode(),v)){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LocalLog.log(v);
                try {
                    // Any failure here, such as a null current activity, is caught as a Throwable
                    // and logged.
                    Activity activity = BaseYMTApp.getApp().getCurrentActivity();
                    Intent intent = PluginWorkHelper.resolveChattingIntent("" + PushConstants.CUSTOMER_SERVICE_ID, "0", "示例商城客服", "", "feed_back_circle", "");
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //10秒钟变透明
        postDelayed(hideRunnable,10000);
    }

    /**
     * Each move posts another run and earlier posts are not removed, so the fade can come sooner
     * than 10 seconds after the last move.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            currentPaint = pressedPaint;
            invalidate();

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamping happens at draw time, not during moves, so posX and posY can sit out of range
        // until the next draw.
        if (posX > maxX) {
            posX = maxX;
        }

        if (posX < minX) {
            posX = minX;
        }

        if (posY > maxY) {
            posY = maxY;
        }

        if (posY < minY) {
            posY = minY;
        }

        // The centre is half a diameter up and left of (posX, posY). For example, diameter 100 at
        // (300, 500) draws radius 50 centred at (250, 450), with the text baseline at 450 +
        // textSize/2.
        canvas.drawCircle(posX - diameter / 2, posY - diameter / 2, diameter / 2, currentPaint);
        canvas.drawText("客服", posX - diameter / 2,
                posY - diameter / 2 + textSize / 2, textPaint);
    }

    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //初始化移动距离
                moveDistance = 0;
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // x and y are relative to this view and are tested against the circle's bounding
                // square. Returning false outside it means the rest of that gesture is not
                // delivered here.
                float x = event.getX();
                float y = event.getY();
                // 判断是否在view上，首先x和y轴的触摸位置要大于view的最小宽度和高度，小于view的最大宽度和高度
                if (!(posX - diameter <= x && x <= posX && posY - diameter <= y && y <= posY)) {
                    return false;
                }
                break;


            case MotionEvent.ACTION_MOVE:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                //计算位移
                int offsetX = (int) (rawX - downRawX);
                int offsetY = (int) (rawY - downRawY);

                //计算移动距离
                moveDistance += (Math.abs(offsetX) + Math.abs(offsetY));

                // Moves by the delta since the previous event; for example, raw x going from 200
                // to 206 adds 6 to posX and 6 to moveDistance.
                posY = offsetY + posY;
                posX = offsetX + posX;
                try {
                    currentPaint = normalPaint;
                    invalidate();
                    postDelayed(hideRunnable,10000);
                }catch (Exception e){LocalLog.log(e);}
                //将当前的坐标设置为下次移动的初始坐标
                downRawX = rawX;
                downRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:
                // For example, moves of (3,2) then (-4,0) total 9, so the gesture still counts as
                // a tap. The position is saved on every release, taps included.
                if (moveDistance < 10 && clickListener != null) {
                    // 如果移动的距离小于10，则认为是一次点击，点击事件应被执行
                    clickListener.onClick(this);
                }
                YmtPluginPrefrences.getInstance().saveChatMovableY(posY);
                YmtPluginPrefrences.getInstance().saveChatMovableX(posX);
                break;
            default:
                break;
        }
        // Consumes every event that reaches here without calling the superclass method, so View's
        // own click handling is bypassed.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
