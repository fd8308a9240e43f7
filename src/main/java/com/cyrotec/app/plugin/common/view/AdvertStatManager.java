/*
 * Process-wide poller that calls performEvent on each registered AdvertEvent every DELAY
 * milliseconds. The first registration creates a one-thread scheduled executor, and removing the
 * last one shuts it down. The list is a CopyOnWriteArrayList, so the executor thread can iterate
 * it while views add or remove themselves.
 */
package com.cyrotec.app.plugin.common.view;

import android.support.annotation.Nullable;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.YmtThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *广告位统计
 */
public class AdvertStatManager {
    @Nullable
    private ScheduledThreadPoolExecutor executor;

    @Nullable
    private ScrollTask scrollTask;

    public static final int DELAY = 100;

    private List<AdvertEvent> events;
    public AdvertStatManager(){
        events = new CopyOnWriteArrayList<>();
    }

    private static volatile AdvertStatManager instance;

    public static AdvertStatManager getInstance() {
        if (instance == null) {
            synchronized (AdvertStatManager.class) {
                if (instance == null) {
                    instance = new AdvertStatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加观察事件
     */
    public void addAdvertEvent(AdvertEvent advertEvent) {
        events.add(advertEvent);
        // A size of 1 after adding means the list was empty, so the poll starts only on the first
        // registration.
        if (events.size() == 1) {
            startScheduler();
        }
    }

    /**
     * 移除观察事件
     */
    public void removeAdvertEvent(AdvertEvent advertEvent) {
        events.remove(advertEvent);
        if (events.size() == 0) {
            stopScheduler();
        }
    }

    /**
     * 启动定时
     */
    private void startScheduler() {
        // Any earlier executor is shut down before a new one is made, so at most one polling
        // thread is left scheduling.
        stopScheduler();
        executor = new ScheduledThreadPoolExecutor(1,
                new YmtThreadFactory("com/ymt360/app/plugin/common/view/AdvertStatManager"));
        scheduleScrollTask();
    }

    /**
     * 定时刷新
     */
    private void scheduleScrollTask() {
        if (scrollTask == null) {
            scrollTask = new ScrollTask();
        }
        // The first run is immediate (initial delay 0), then every DELAY ms; the one ScrollTask
        // instance is reused across restarts.
        executor.scheduleAtFixedRate(scrollTask, 0, DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * 移除定时
     */
    private void stopScheduler() {
        if (executor != null) {
            try {
                executor.shutdownNow();
                executor.shutdown();
            }catch (Exception e){
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 每隔DELAY毫秒去执行，这里尽量不要做过多的事情
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // The iteration walks a snapshot of the list, so an add or remove during a tick does
            // not throw.
            for (AdvertEvent event :events) {
                if (event != null) {
                    event.performEvent();
                }
            }
        }
    }

    public interface AdvertEvent {
        public void performEvent();
    }

}
