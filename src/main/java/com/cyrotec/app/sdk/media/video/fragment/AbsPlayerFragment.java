/*
 * Abstract base for video player fragments: subclasses supply the layout and the duration,
 * position and progress queries, and may override the empty playback hooks. onCreateView inflates
 * the layout once and returns the same root view on later calls. onCreate, onStart, onResume and
 * onPause wrap the superclass calls in tracing-session calls. getBundle builds the argument Bundle
 * that subclasses read back under the same keys, and VideoFragmentFactor delegates creation to
 * VideoPlayerFragmentFactory.
 */
package com.cyrotec.app.sdk.media.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.sdk.media.video.VideoPlayerFragmentFactory;

/**
 * 播放器Fragment 抽象类
 */
public abstract class AbsPlayerFragment extends YmtPluginFragment {

    /**
     * Argument keys written by getBundle; JcVideoFragment declares the same strings to read them
     * back, so the two sets must stay equal.
     */
    private static final String V_URL = "v_url";
    private static final String P_URL = "p_url";

    public NBSTraceUnit _nbs_trace;

    public interface OnPlayTimeBackListener {
        void onPlayTimeBack(float progress);
    }

    /**
     * Stored by setOnPlayTimeBackListener; this class never calls it, so any progress reporting is
     * left to subclasses.
     */
    public OnPlayTimeBackListener listener;

    /**
     * Root view kept after the first inflate so that later onCreateView calls reuse it instead of
     * inflating again.
     */
    private View mRootView;

    protected abstract int getLayoutId();

    protected PlayCallBack playCallBack;

    /**
     * Empty by default, as are preloadVideo, setPlayCallBack, onClickPlay, onPlay and setLoop;
     * calling them on a subclass that does not override them has no effect.
     */
    public void setIcon(int icon) {

    }

    public void preloadVideo(String url) {

    }

    public void setPlayCallBack(PlayCallBack callBack) {

    }

    public void onClickPlay() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end tracing calls bracket the whole view-creation step, so both return
        // paths must reach the end call.
        NBSFragmentSession.fragmentOnCreateViewBegin(AbsPlayerFragment.this.getClass().getName(), "com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment", container);
        View fragmentRoot;
        // 复用已创建的根布局，复用前先将其从原父布局中移除
        if (mRootView != null) {
            // A View can have only one parent, so adding the cached root to a new container while
            // it is still attached would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            fragmentRoot = mRootView;
        } else {
            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container itself.
            fragmentRoot = inflater.inflate(getLayoutId(), container, false);
            mRootView = fragmentRoot;
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(AbsPlayerFragment.this.getClass().getName(), "com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment");
        return fragmentRoot;
    }

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getPlayProgress();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing is started before super.onCreate so that the superclass work falls inside the
        // trace.
        NBSTraceEngine.startTracingInFragment(AbsPlayerFragment.this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AbsPlayerFragment.this.getClass().getName());
    }

    public void onPlay() {
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AbsPlayerFragment.this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AbsPlayerFragment.this.getClass().getName(), "com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AbsPlayerFragment.this.getClass().getName(), "com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AbsPlayerFragment.this.getClass().getName(), "com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment");
    }

    public void setLoop(boolean isLooping) {
    }

    public void setOnPlayTimeBackListener(OnPlayTimeBackListener listener){
        this.listener = listener;
    }

    public interface PlayCallBack {
        void playCompleted(int videoId);

    }

    public static class VideoFragmentFactor {
        public static AbsPlayerFragment createVideoFragment() {
            return VideoPlayerFragmentFactory.createVideoFragment();
        }

        public static AbsPlayerFragment createVideoFragmentLoading() {
            return VideoPlayerFragmentFactory.createVideoFragmentLoading();
        }
    }

    /**
     * Null or empty arguments are left out, so readers get null for them; for example
     * getBundle("a.mp4", "") holds only v_url.
     */
    public static Bundle getBundle(String url, String picurl) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(V_URL, url);
        }
        if (!TextUtils.isEmpty(picurl)) {
            bundle.putString(P_URL, picurl);
        }
        return bundle;
    }


}
