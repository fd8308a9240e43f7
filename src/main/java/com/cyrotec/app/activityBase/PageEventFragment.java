package com.cyrotec.app.activityBase;

import com.cyrotec.app.internet.stag.IStagPage;

/**
 * A fragment page; its stag is the one of the page that holds it.
 */
public class PageEventFragment extends com.cyrotec.app.stat.pageevent.PageEventFragment implements IStagPage {

    @Override
    public String getMyStag() {
        return getActivity() instanceof IStagPage ? ((IStagPage) getActivity()).getMyStag() : null;
    }

    @Override
    public String getCurrentAllStag() {
        return getActivity() instanceof IStagPage ? ((IStagPage) getActivity()).getCurrentAllStag() : null;
    }
}
