package com.cyrotec.app.internet.stag;

import android.app.Activity;

/**
 * A page that carries a stag (the statistics trail handed from page to page) and sends requests
 * under it.
 */
public interface IStagPage {
    /**
     * The stag this page was opened with.
     */
    String getMyStag();

    /**
     * The whole trail up to this page, to be extended by the next page opened from here.
     */
    String getCurrentAllStag();

    Activity getActivity();
}
