/*
 * Wraps an ad item and records its impressions and clicks. While the window is visible the view
 * registers with the shared AdvertStatManager poll, which calls performEvent every 100 ms. Each
 * tick checks whether the view is on screen and opens or closes a tracking span. Closing a span
 * reports an impression (track code 1) with its duration, once per entity, if the span lasted at
 * least minActiveTime. setData picks that minimum per ad type and swaps in a new entity, reporting
 * the old one's span first. dispatchTouchEvent spots taps and reports a click (track code 2).
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrotec.app.plugin.common.entity.YaTrackEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;

/**
 * 广告位Item
 */
public class AdvertFrameLayout extends FrameLayout implements AdvertStatManager.AdvertEvent{
    /**
     * Ad type codes passed to setData. DEFAULT also serves as the 1000 ms fallback dwell time;
     * each other code selects its own configured time.
     */
    public static final int DEFAULT = 1000;  //默认1秒
    public static final int CIRCLE = 1001;  //发现设置时间
    public static final int SUPPLY_RECOMMEND = 1002;  //供需大厅推荐设置时间
    public static final int MAIN_BANNER = 1003;  //首页广告位设置时间
    public static final int MAIN_HORIZONTAL = 1004;  //首页横向通栏设置时间
    public static final int SUPPLY_HALL = 1005;  //供需大厅设置时间

    private float touchDownX,touchDownY; //按下的x,y位置
    private long touchDownTime; //按下的时间
    @Nullable
    YaTrackEntity trackEntity;
    private int minActiveTime = 1000; //最后把此时设置为显示时间,
    /**
     * Floor for configured per-type times: a configured value not above 100 is replaced by 100.
     */
    private int defaultActiveTime = 100; //最后把此时设置为显示时间,
    /**
     * Epoch milliseconds when the current visible span began; it is set in bindEntity only when
     * the view is on screen, and 0 makes reportDuration report nothing.
     */
    private long visibleStartTime = 0; //在可见时，只记录一次
    /**
     * Stays true from startTracking to stopTracking, so repeated ticks with unchanged visibility
     * neither restart nor re-report a span.
     */
    private boolean isTracking = false; //去掉重复添加
    private int adType = DEFAULT; //广告类型

    public AdvertFrameLayout(Context context) {
        super(context);
    }

    public AdvertFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdvertFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    int[] screenLocation = new int[2];
    Rect visibleRect = new Rect();
    /**
     * Visible means shown, a non-empty global visible rect, and a top-left corner inside the
     * screen; any exception from the geometry calls is logged and counts as not visible.
     */
    private boolean isAdVisible() {
        //判断是否可见
        if (!isShown()) {//是否显示
            return false;
        }
        try {
            getGlobalVisibleRect(visibleRect);
            getLocationOnScreen(screenLocation);
            if (visibleRect.width() > 0
                    && screenLocation[0] >= 0 && screenLocation[0] < DisplayUtil.getScreenWidth()
                    && screenLocation[1] >= 0 && screenLocation[1] < DisplayUtil.getScreenHeight()//是否在屏幕可视范围内
            ) {
                if(SUPPLY_HALL == adType) {
                    // Supply-hall ads count only when their full height is visible: a 300 px view
                    // with 200 px showing returns false.
                    return visibleRect.height() >= getHeight();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * View显示时。 View不可见时，如果设置定时，还是得要移除
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {//是否在屏幕中显示
            AdvertStatManager.getInstance().addAdvertEvent(this); //添加代理，只需要执行定时即可
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {//移除, 是否超出屏幕范围不可见
            // Unregistering before stopping means no later tick can reopen the span that is being
            // closed and reported here.
            AdvertStatManager.getInstance().removeAdvertEvent(this);
            stopTracking();
        }
    }

    private void stopTracking() {
        if (!isTracking) {
            return;
        }
        isTracking = false;
        reportDuration(trackEntity);
    }

    private void startTracking() {
        if (isTracking) {
            return;
        }
        isTracking = true;
        if (trackEntity != null) {
            // Calling bindEntity again re-stamps visibleStartTime as the start of the new span if
            // the view is visible; with no entity, nothing is timed.
            bindEntity(trackEntity);
        }
    }

    /**
     * Reports at most once per entity: track must exceed 1, isTracked must be unset, and a start
     * must exist. Example: start 10000, now 11500 and minActiveTime 1000 give a duration of 1500,
     * so one report is made and isTracked blocks any later span.
     */
    private void reportDuration(YaTrackEntity trackEntity) {
        if (trackEntity == null) {
            return;
        }
        long cur = System.currentTimeMillis();
        long duration = cur - visibleStartTime; //设置间隔多长时间才中继展示日志统计
        if (trackEntity.track > 1 && !trackEntity.isTracked && visibleStartTime > 0 && duration >= minActiveTime) {
            reportAdTrack(1, duration);
            trackEntity.isTracked = true;
        }
    }

    /**
     * If the view is not visible now, visibleStartTime keeps its previous value.
     */
    private void bindEntity(YaTrackEntity entity) {
        this.trackEntity = entity;
        if (isAdVisible()) {
            visibleStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 看停留多少时间，还是只看
     */
    public void setData(YaTrackEntity entity, int ad) {
        this.adType = ad;
        // Reset first, so with no config entity or an unknown type the dwell time is 1000 ms.
        minActiveTime = DEFAULT;
        if (ClientConfigManager.getYaTrackConfigEntity() != null) {
            // Each case takes the configured time when it exceeds 100 and otherwise 100: a
            // circle_active_time of 2000 gives 2000, and 50 gives 100.
            switch (adType) {
                case CIRCLE: //设置不同的时间, 当大于defalt时，则取这个时间，否则使用defalt
                    if (ClientConfigManager.getYaTrackConfigEntity().circle_active_time > defaultActiveTime) {
                        minActiveTime = ClientConfigManager.getYaTrackConfigEntity().circle_active_time;
                    } else {
                        minActiveTime = defaultActiveTime;
                    }
                    break;
                case SUPPLY_RECOMMEND:
                    if (ClientConfigManager.getYaTrackConfigEntity().supply_recommend_active_time > defaultActiveTime) {
                        minActiveTime = ClientConfigManager.getYaTrackConfigEntity().supply_recommend_active_time;
                    } else {
                        minActiveTime = defaultActiveTime;
                    }
                    break;
                case MAIN_BANNER:
                    if (ClientConfigManager.getYaTrackConfigEntity().main_banner_active_time > defaultActiveTime) {
                        minActiveTime = ClientConfigManager.getYaTrackConfigEntity().main_banner_active_time;
                    } else {
                        minActiveTime = defaultActiveTime;
                    }
                    break;
                case MAIN_HORIZONTAL:
                    if (ClientConfigManager.getYaTrackConfigEntity().main_horizontal_active_time > defaultActiveTime) {
                        minActiveTime = ClientConfigManager.getYaTrackConfigEntity().main_horizontal_active_time;
                    } else {
                        minActiveTime = defaultActiveTime;
                    }
                    break;
                case SUPPLY_HALL:
                    if (ClientConfigManager.getYaTrackConfigEntity().supply_hall_active_time > defaultActiveTime) {
                        minActiveTime = ClientConfigManager.getYaTrackConfigEntity().supply_hall_active_time;
                    } else {
                        minActiveTime = defaultActiveTime;
                    }
                    break;
                default:
                    minActiveTime = DEFAULT;
                    break;
            }
        }

        if (entity.track_stat != null) { //使用点击的统计数据
            entity = entity.track_stat;
        }
        if (entity == trackEntity) {
            return;
        }

        //第一次初始化，不需要去掉其他的entity的数据
        if (trackEntity != null && isTracking) {
            // On an entity switch the old span is reported against the old entity before the new
            // one is bound; clearing isTracking lets the next visible tick restart tracking.
            reportDuration(trackEntity);
            isTracking = false;
        }
        bindEntity(entity);
    }

    /**
     * 点击上报，在这里把都谁分发出去，和paren
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: //开始点击、按下Action_dowm事件，是按下屏幕的时候
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP: //抬起Action_up事件
                long cur = System.currentTimeMillis();
                long duration = cur - touchDownTime;//点击使用了多少时间
                float curx = ev.getX();
                float cury = ev.getY();
                float tempX = Math.abs(curx - touchDownX);
                float tempY = Math.abs(cury - touchDownY);
                // A tap is a release within 150 ms that moved under 20 px on each axis; a 200 ms
                // press, or a 25 px drag, reports nothing.
                if (duration < 150 && tempX < 20 && tempY < 20) { //认为是点击事件
                    // Clicks are reported only for track values 1 or 2, with a duration of 0.
                    if (null != trackEntity && trackEntity.track > 0 && trackEntity.track < 3) {
                        reportAdTrack(2, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL://会继续接收别人的事件
                break;
            case MotionEvent.ACTION_MOVE: //会接收什么事件，会一直接收到的消息
                break;
        }

        // The gesture is only observed here: every event still goes through normal dispatch, so
        // children and click listeners still get it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 传递点击的次数，还是展示的次数，这里不一样, 在这里还需要判断具体是哪个活动
     * @param track 1展示 || 2点击
     * @param duration 持续时间
     */
    private void reportAdTrack(int track, long duration) {
        // A null attr is replaced by an empty string on the entity itself before the ad id, track
        // code, attr and duration are passed to AdvertTrackUtil.
        if (trackEntity == null) {
            return;
        }
        if(trackEntity.getAd_id() > 0){
            if(trackEntity.attr == null){
                trackEntity.attr = "";
            }
            AdvertTrackUtil.getInstance().addTrackDataDb(trackEntity.getAd_id(), track, trackEntity.attr, duration);
        }else {
            if(trackEntity.attr == null){
                trackEntity.attr = "";
            }
            AdvertTrackUtil.getInstance().addTrackDataDb(trackEntity.getAd_id(), track, trackEntity.attr,duration);
        }
    }

    /**
     * 定时刷新，判断是否在屏幕中
     */
    @Override
    public void performEvent() {
        // Runs on the AdvertStatManager executor thread; because isTracking guards start and stop,
        // only changes in visibility have an effect.
        if (isAdVisible()) { //判断view是否处于显示区域;
            startTracking();
        } else {
            stopTracking();
        }
    }

}
