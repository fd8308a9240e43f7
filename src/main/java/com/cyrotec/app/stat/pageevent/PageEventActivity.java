package com.cyrotec.app.stat.pageevent;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.stat.annotation.PageName;

/**
 * Activity that reports its page views: on each pause a "page_view" event with the page name and
 * the milliseconds since the last resume.
 */
public class PageEventActivity extends FragmentActivity {
    private long resumedAt;

    /**
     * The @PageName of the class, or its simple name when it has none.
     */
    public String getStatPageName() {
        PageName pageName = getClass().getAnnotation(PageName.class);
        return pageName != null ? pageName.value() : getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatServiceUtil.track("page_view", "page", getStatPageName(),
                "duration", String.valueOf(SystemClock.elapsedRealtime() - resumedAt));
    }
}
