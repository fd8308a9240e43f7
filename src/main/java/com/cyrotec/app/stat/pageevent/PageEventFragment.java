package com.cyrotec.app.stat.pageevent;

import android.support.v4.app.Fragment;

import com.cyrotec.app.stat.ymtinternal.listener.OnFragmentVisibilityChangedListener;

/**
 * Fragment that knows when the user sees it: resumed, not hidden and, inside a pager, the
 * current page. Each change is passed to the listener set on it.
 */
public class PageEventFragment extends Fragment {
    private OnFragmentVisibilityChangedListener visibilityListener;
    private boolean visible;

    public void setOnFragmentVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        boolean now = isResumed() && !isHidden() && getUserVisibleHint();
        if (now != visible) {
            visible = now;
            if (visibilityListener != null) {
                visibilityListener.onFragmentVisibilityChanged(now);
            }
        }
    }
}
