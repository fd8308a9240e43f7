package com.cyrotec.app.activityBase;

/**
 * An adapter whose rows open routes, adding the row's stag.
 */
public interface IYmtAdapter {
    void jumpTo(String url, int position);
}
