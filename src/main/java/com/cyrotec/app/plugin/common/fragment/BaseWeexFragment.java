/*
 * Abstract page-event fragment that requires each subclass to deliver a named event with a map of
 * values.
 */
package com.cyrotec.app.plugin.common.fragment;

import com.cyrotec.app.stat.pageevent.PageEventFragment;

import java.util.Map;

public abstract class BaseWeexFragment extends PageEventFragment {

    public abstract void sendEvent(String eventName, Map eventMap);
}
