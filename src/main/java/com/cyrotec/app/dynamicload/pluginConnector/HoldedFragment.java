package com.cyrotec.app.dynamicload.pluginConnector;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A plug-in fragment held by a host activity; its context is that activity.
 */
public abstract class HoldedFragment extends Fragment {

    public Context getHostContext() {
        return getActivity();
    }
}
