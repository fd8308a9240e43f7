package com.cyrotec.app.activityBase;

import android.app.Activity;

import com.cyrotec.app.internet.stag.IStagPage;

/**
 * A reported screen that carries the stag it was opened with (the intent extra "stag").
 */
public class PageEventActivity extends com.cyrotec.app.stat.pageevent.PageEventActivity implements IStagPage {

    @Override
    public String getMyStag() {
        return getIntent() == null ? null : getIntent().getStringExtra("stag");
    }

    @Override
    public String getCurrentAllStag() {
        return getMyStag();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
