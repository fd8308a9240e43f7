/*
 * Keeps a process-wide list of weak references to activities so screens can be dropped or finished
 * in bulk, for example when the app exits. The list lives in a static field, so every object
 * returned by getInstance works on the same list. addActivity creates the list lazily, and the
 * removal methods other than finishAllActivity assume it already exists. Entries are appended in
 * order, so the tail of the list holds the newest activities.
 */
package com.cyrotec.app.plugin.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description Activity管理类 用于Activity管理和应用程序退出
 */

public class ActivityUtil {

    private static ActivityUtil instance;

    /**
     * 用于存放Activity
     */
    private static List<WeakReference<Activity>> activities;

    /**
     * 不允许外部实例化
     */
    private ActivityUtil() {
    }

    /**
     * 得到Activity操作实例
     */
    public static ActivityUtil getInstance() {
        // 简单判断即不用加锁 也不用双重判断锁
        return instance == null ? new ActivityUtil() : instance;
    }

    /**
     * Returns the shared list itself, so changes made by the caller change what is tracked; it is
     * null until the first addActivity.
     */
    public List<WeakReference<Activity>> getActivityList() {
        return activities;
    }

    /**
     * 添加一个Activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // A weak reference lets a listed activity still be garbage collected; get() then returns
        // null for that entry.
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        activities.add(weakReference);
    }

    /**
     * 删除一个Activity
     */
    public void removeActivity(Activity activity) {
        // Matches by identity and removes only the first matching entry; the break stops the loop
        // right after the list is modified, so iteration does not continue over a changed list.
        for (WeakReference<Activity> weakReference : activities) {
            if (weakReference.get() == activity) {
                activities.remove(weakReference);
                break;
            }
        }
    }

    /**
     * 删除最后一个activity
     */
    public void removeLastActivity() {
        // With only one entry nothing is removed; the activity is only dropped from the list and
        // is not finished.
        if (activities.size() > 1) {
            activities.remove(activities.size() - 1);
        }
    }


    /**
     * 关闭后n个activity
     */
    public void finishLastActivites(int count) {
        // First index to drop, e.g. 5 entries and count 2 give 3, so indexes 3 and 4 are removed
        // and finished; a count larger than the size does nothing.
        int removeWithIndex = activities.size() - count;
        if (removeWithIndex >= 0) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                WeakReference<Activity> weakReference = iterator.next();
                Activity activity = weakReference.get();
                if (index++ >= removeWithIndex) {
                    // Removing through the iterator keeps the ongoing iteration valid.
                    iterator.remove();
                    // Cleared references and activities already finishing are only dropped from
                    // the list.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 退出
     */
    public void finishAllActivity() {
        if (activities != null) {
            for (WeakReference<Activity> weakReference : activities) {
                Activity activity = weakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Cleared after the loop so the list is not changed while it is being iterated.
            activities.clear();
        }
    }

}
