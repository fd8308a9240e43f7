/*
 * Checks TimeUtil's duration text and its checks of a timestamp against the current time.
 */
package com.cyrotec.app.plugin.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void formatsDurationsWithoutCappingTheLargestUnit() {
        // 3725000 ms is 3725 s: as minutes and seconds it reads 62:05, with hours 01:02:05.
        // Twenty-five hours stays 25:00:00 instead of wrapping to a day.
        assertEquals("62:05", TimeUtil.fmtMusciTime(3725000));
        assertEquals("01:02:05", TimeUtil.fmtDuration(3725000));
        assertEquals("25:00:00", TimeUtil.fmtDuration(25 * 3600 * 1000L));
    }

    @Test
    public void naturalSecondIsAnAbsoluteDistance() {
        // The distance counts in either direction: 61 s before or after now passes a 60 s limit,
        // and 10 s before does not.
        long now = System.currentTimeMillis();
        assertTrue(TimeUtil.checkNaturalSecond(now - 61000, 60));
        assertTrue(TimeUtil.checkNaturalSecond(now + 61000, 60));
        assertFalse(TimeUtil.checkNaturalSecond(now - 10000, 60));
    }

    @Test
    public void weekdayNameFollowsTheCalendar() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 13, 15, 0);
        assertEquals("星期日", TimeUtil.getWhatDay(c.getTimeInMillis()));
        c.set(2026, Calendar.DECEMBER, 19, 1, 0);
        assertEquals("星期六", TimeUtil.getWhatDay(c.getTimeInMillis()));
    }

    @Test
    public void naturalDayAndHalfDayCompareWithNow() {
        // Now passes with 0 but not with 1, and two days back passes with 1. For the half day, now
        // fails and 12 hours ahead passes.
        long now = System.currentTimeMillis();
        assertFalse(TimeUtil.checkNaturalDay(now, 1));
        assertTrue(TimeUtil.checkNaturalDay(now, 0));
        assertTrue(TimeUtil.checkNaturalDay(now - 2 * 24 * 3600 * 1000L, 1));
        assertFalse(TimeUtil.checkNaturalHalfDay(now));
        assertTrue(TimeUtil.checkNaturalHalfDay(now + 12 * 3600 * 1000L));
    }
}
