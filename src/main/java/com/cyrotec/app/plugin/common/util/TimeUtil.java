/*
 * Static helpers that format millisecond durations as clock strings and compare a timestamp with
 * the current time by calendar day, AM/PM half or elapsed seconds. The comparison methods read
 * System.currentTimeMillis() on every call and use Calendar in the default time zone, so their
 * results depend on when and where they run.
 */
package com.cyrotec.app.plugin.common.util;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Drops sub-second milliseconds and never rolls minutes into hours: 3,725,000 ms gives 3725 s,
     * printed as 62:05.
     */
    public static String fmtMusciTime(long time) {
        long second = time / 1000;
        int minute = (int) (second / 60);
        int sec = (int) (second % 60);

        return String.format("%02d:%02d", minute, sec);
    }

    /**
     * The same input gives 01:02:05 here, since hours take the whole multiples of 3600 s and
     * minutes and seconds come from the remainder.
     */
    public static String fmtDuration(long time) {
        long second = time / 1000;

        int hour = (int) (second / 3600);
        int minute = (int) ((second % 3600) / 60);
        int sec = (int) ((second % 3600) % 60);

        return String.format("%02d:%02d:%02d", hour, minute, sec);
    }

    /**
     * Returns true when the two timestamps lie in different years, or are at least day calendar
     * days apart within one year; e.g. now on day 100, time on day 98, day 3 gives |2| < 3, so
     * false.
     */
    public static boolean checkNaturalDay(long time, int day) {
        boolean ret = true;

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());

        Calendar calArg = Calendar.getInstance();
        calArg.setTimeInMillis(time);

        if (calArg.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)) {
            if (Math.abs(calNow.get(Calendar.DAY_OF_YEAR) - calArg.get(Calendar.DAY_OF_YEAR)) >= day) {
                ret = true;
            } else ret = false;
        } else ret = true;
        //else 如果在同一年. 暂时不考虑经过跨越年份的二两套比较逻辑问题
        return ret;
    }

    /**
     * Uses the absolute gap, so a future time counts like a past one; with seconds 30 it returns
     * true once the gap reaches 30000 ms.
     */
    public static boolean checkNaturalSecond(long time, long seconds) {
        boolean ret;
        if (Math.abs(time - System.currentTimeMillis()) >= seconds * 1000) {
            ret = true;
        } else ret = false;
        return ret;
    }

    /**判断时间是否是相同的半天   如：上午还是下午
     * @param time //单位ms
     */
    public static boolean checkNaturalHalfDay(long time) {
        boolean ret = true;

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());

        Calendar calArg = Calendar.getInstance();
        calArg.setTimeInMillis(time);

        int amPmOfDay = calArg.get(Calendar.AM_PM);
        int dayOfYear = calArg.get(Calendar.DAY_OF_YEAR);

        int amPmOfDayNow = calNow.get(Calendar.AM_PM);
        // Returns false only when both fall on the same day of year and the same AM/PM half,
        // otherwise true.
        if (calNow.get(Calendar.DAY_OF_YEAR) == dayOfYear) {
            if (amPmOfDay == amPmOfDayNow) {
                ret = false;
            }
        }
        return ret;
    }

    private static Calendar startOfDay(long time) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(time);
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /**
     * Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, and each value maps to its
     * weekday name.
     */
    public static String getWhatDay(long times) {
        Calendar c = startOfDay(times);
        String week = "";

        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week = "星期六";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week = "星期日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week = "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week = "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week = "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week = "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week = "星期五";
        }
        return week;
    }

}
