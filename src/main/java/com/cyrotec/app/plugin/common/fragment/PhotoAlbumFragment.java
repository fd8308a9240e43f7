/*
 * Shows one preview item full screen: a video when the entity has a video url, otherwise its
 * original image in a zoomable view. The getInstance factories put the entity, source page and
 * auto-play flag into the arguments, and onCreate reads them back before onCreateView builds the
 * views. Video plays in a player fragment from the txvideo plugin when that plugin is loaded,
 * otherwise in the built-in JCVideoPlayerStandard. setUserVisibleHint and onDestroy forward to
 * whichever player was chosen, and reach the plugin fragment by reflection. A handler retry waits
 * for the built-in player to exist before it auto-plays.
 */
package com.cyrotec.app.plugin.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.lib.view.JCVideoPlayer;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.ZoomImageView;
import com.cyrotec.app.stat.annotation.PageID;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.stat.ymtinternal.listener.OnFragmentVisibilityChangedListener;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.lang.reflect.Method;

import rx.functions.Action1;

/**
 * 大图和视频展示
 */
@PageID("sub_common_album")
@PageName("相册")
@NBSInstrumented
public class PhotoAlbumFragment extends YmtPluginFragment {
    /**
     * Argument keys shared by the getInstance factories and onCreate, so both sides must use the
     * same strings.
     */
    private static final String videoKey = "video";
    private static final String fromPageKey = "from_page";
    private static final String autoPlayKey = "isAutoPlay";
    private ZoomImageView zoomImageView;
    private JCVideoPlayerStandard videoPlayer;
    private RelativeLayout videoContainer;
    private VideoPicPreviewEntity videoEntity;
    private String fromPage;
    @Nullable
    private View rootView;
    ProgressBar progressBar;
    private boolean autoPlay;
    @Nullable
    private Fragment txPlayerFragment;
    /**
     * Argument keys read by the plugin player fragment, which receives the video url and the
     * preview image url under them.
     */
    private String videoUrlKey = "v_url";
    private String picUrlKey = "p_url";
    /** Tag of the page set by its caller: "business_video" or "business_big_pic". */
    @Nullable
    private String pageKey;

    /**
     * Static bridge that lets PlayVideoRetryTask run the fragment's playback check.
     */
    static void callPlayVideoIfVisible(PhotoAlbumFragment fragment) {
        AppMethodBeat.i(878);
        fragment.playVideoIfVisible();
        AppMethodBeat.o(878);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(868);
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);


        // Arguments are expected to have been set by getInstance. The entity is required because
        // initViews dereferences it without a null check.
        this.videoEntity = getArguments().getParcelable(videoKey);
        this.fromPage = getArguments().getString(fromPageKey);
        // Defaults to true, so the one-argument factory, which writes no flag, gives an
        // auto-playing page with fromPage null.
        this.autoPlay = getArguments().getBoolean(autoPlayKey, true);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
        AppMethodBeat.o(868);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(869);
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment", container);
        // The inflated view is kept across onCreateView calls. A kept view that still has a parent
        // is detached first, because a View with a parent cannot be added to a new one. initViews
        // then runs again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_imgage_and_video, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initViews(rootView);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment");
        AppMethodBeat.o(869);
        return view;
    }


    private void warnIfPageNameMissing() {
    }


    /**
     * Picks one of three set-ups from the entity: the built-in video player, the plugin video
     * fragment, or the original image. The zoom view always receives a click listener.
     */
    private void initViews(final View rootView) {
        AppMethodBeat.i(870);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pv_progress);
        zoomImageView = (ZoomImageView) rootView.findViewById(R.id.ziv_image);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_video_player);

        // A non-empty video url selects a video path. The progress bar is hidden straight away
        // because no image load is waited on.
        if (!TextUtils.isEmpty(videoEntity.getV_url())) {
            progressBar.setVisibility(View.GONE);
            try {
                // Without the plugin, the built-in player fills the full width and the display
                // height, shows the preview url as its thumbnail, and the plugin container stays
                // hidden.
                if (!PluginManager.getInstance().isPluginLoaded("com.cyrotec.app.mass.txvideo")) {
                    videoPlayer = (JCVideoPlayerStandard) rootView.findViewById(R.id.videoplayer);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = DisplayUtil.getDisplayHeight();
                    videoPlayer.setLayoutParams(layoutParams);
                    videoPlayer.setUp(videoEntity.getV_url(), 0, "");
                    ImageLoader.getInstance().displayImage(videoEntity.getPre_url(), videoPlayer.thumbImageView);
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                } else {
                    // Plugin path: loads the player fragment, passes the video and preview urls,
                    // and swaps it into the container as a child fragment.
                    try {
                        videoContainer.setVisibility(View.VISIBLE);
                        txPlayerFragment = PluginManager.getInstance().loadFragment("com.cyrotec.app.mass.txvideo", "com.tencent.liteav.video.fragment.TxPlayerFragment");
                        Bundle bundle = new Bundle();
                        bundle.putString(videoUrlKey, videoEntity.getV_url());
                        bundle.putString(picUrlKey, videoEntity.getPre_url());
                        txPlayerFragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction().replace(R.id.rl_video_player, txPlayerFragment).commit();
                        // The child is given this fragment's current visibility hint through the
                        // plugin class, so it starts in the same visible or hidden state.
                        if (PluginManager.getInstance().isPluginLoaded("com.cyrotec.app.mass.txvideo")) {
                            Method method = Class.forName("com.tencent.liteav.video.fragment.TxPlayerFragment").getMethod("setUserVisibleHint", boolean.class);
                            method.invoke(txPlayerFragment, getUserVisibleHint());
                        }
                    } catch (Exception e) {
                        LocalLog.log(e);

                        videoPlayer = (JCVideoPlayerStandard) rootView.findViewById(R.id.videoplayer);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = DisplayUtil.getDisplayHeight();
                        videoPlayer.setLayoutParams(layoutParams);
                        videoPlayer.setUp(videoEntity.getV_url(), 0, "");
                        ImageLoader.getInstance().displayImage(videoEntity.getPre_url(), videoPlayer.thumbImageView);
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                    }


                }
            } catch (Exception e) {
                // Logs failures from the built-in set-up or the fallback, and continues so the
                // click listener below is still attached.
                LocalLog.log(e);
            }

        } else {
            // Image-only path. The progress bar stays visible until the original image load
            // completes; with an empty preview url no load starts and the bar is left as inflated.
            videoContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(videoEntity.getPre_url())) {
                ImageLoadManager.loadOrignImage(this, videoEntity.getPre_url(), zoomImageView).onCompleted(OriginImageLoadedAction.create(this));
            }
        }
        zoomImageView.setOnClickListener(new ZoomImageClickListener(this));
        AppMethodBeat.o(870);
    }

    /**
     * Only hides the progress bar; the loaded bitmap itself is not used here.
     */
    static void onOriginImageLoaded(PhotoAlbumFragment fragment, Bitmap bitmap) {
        AppMethodBeat.i(30895);
        fragment.progressBar.setVisibility(View.GONE);
        AppMethodBeat.o(30895);
    }

    /**
     * No from-page or auto-play entries are written, so onCreate gives fromPage null and autoPlay
     * true.
     */
    public static PhotoAlbumFragment getInstance(VideoPicPreviewEntity entity) {
        AppMethodBeat.i(30892);
        Bundle bundle = new Bundle();
        bundle.putParcelable(videoKey, entity);
        PhotoAlbumFragment fragment = new PhotoAlbumFragment();
        fragment.setArguments(bundle);
        AppMethodBeat.o(30892);
        return fragment;
    }


    public static PhotoAlbumFragment getInstance(VideoPicPreviewEntity entity, String fromPage, boolean autoPlay) {
        AppMethodBeat.i(30893);
        Bundle bundle = new Bundle();
        bundle.putParcelable(videoKey, entity);
        bundle.putString(fromPageKey, fromPage);
        bundle.putBoolean(autoPlayKey, autoPlay);
        PhotoAlbumFragment fragment = new PhotoAlbumFragment();
        fragment.setArguments(bundle);
        AppMethodBeat.o(30893);
        return fragment;
    }

    public void setVideoKey(String pageKey) {
        this.pageKey = pageKey;
    }

    /**
     * Visibility goes to the plugin fragment when one exists. Otherwise becoming visible tries to
     * auto-play, and becoming hidden releases players once the built-in one exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppMethodBeat.i(873);
        super.setUserVisibleHint(isVisibleToUser);
        if (txPlayerFragment != null) {
            try {
                if (PluginManager.getInstance().isPluginLoaded("com.cyrotec.app.mass.txvideo")) {
                    Method method = Class.forName("com.tencent.liteav.video.fragment.TxPlayerFragment").getMethod("setUserVisibleHint", boolean.class);
                    method.invoke(txPlayerFragment, isVisibleToUser);
                }
            } catch (Exception e) {
                LocalLog.log(e);
            }
        } else {
            if (isVisibleToUser) {
                // This can run before onCreateView, while videoPlayer is still null, which starts
                // the 100 ms retry chain. On an image-only page videoPlayer is never set, so the
                // retry keeps repeating for as long as the hint stays true.
                playVideoIfVisible();
            } else if (videoPlayer != null) {
                // This static call releases every JCVideoPlayer, not only this fragment's player.
                JCVideoPlayer.releaseAllVideos();
            }
        }
        AppMethodBeat.o(873);
    }

    /**
     * Starts the built-in player only when the page is visible, has a non-empty video url, and
     * allows auto-play. A null player schedules PlayVideoRetryTask instead.
     */
    final void playVideoIfVisible() {
        AppMethodBeat.i(874);
        if (videoPlayer != null) {
            if (getUserVisibleHint() && videoEntity != null && !TextUtils.isEmpty(videoEntity.getV_url()) && autoPlay) {
                videoPlayer.startVideo();
            }
        } else {
            // the player view is not ready yet, retry shortly
            YmtPluginApp.getHanler().postDelayed(new PlayVideoRetryTask(this), 100);
        }
        AppMethodBeat.o(874);
    }

    /**
     * Destroys the plugin fragment through its own onDestroy and then removes it. Allowing state
     * loss avoids an exception when the host state is already saved. rootView is cleared only on
     * this plugin path.
     */
    @Override
    public void onDestroy() {
        AppMethodBeat.i(875);
        super.onDestroy();
        try {
            if (txPlayerFragment != null) {
                if (PluginManager.getInstance().isPluginLoaded("com.cyrotec.app.mass.txvideo")) {
                    Method method = Class.forName("com.tencent.liteav.video.fragment.TxPlayerFragment").getMethod("onDestroy");
                    method.invoke(txPlayerFragment);
                }
                getChildFragmentManager().beginTransaction().remove(txPlayerFragment).commitNowAllowingStateLoss();
                txPlayerFragment = null;
                rootView = null;
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(875);
    }

    /**
     * Exceptions from the parent's listener registration are logged and swallowed, so they never
     * reach the caller.
     */
    @Override
    public void setOnFragmentVisibilityChangedListener(OnFragmentVisibilityChangedListener onFragmentVisibilityChangedListener) {
        AppMethodBeat.i(30894);
        try {
            super.setOnFragmentVisibilityChangedListener(onFragmentVisibilityChangedListener);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(30894);
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * The session pause is recorded before the parent's onPause, using the current isVisible
     * value.
     */
    @Override
    public void onPause() {
        AppMethodBeat.i(881);
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());

        super.onPause();
        AppMethodBeat.o(881);
    }

    /**
     * The resume begin and end markers bracket the parent's onResume.
     */
    @Override
    public void onResume() {
        AppMethodBeat.i(880);
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment");
        AppMethodBeat.o(880);
    }

    /**
     * The start session markers bracket the parent's onStart.
     */
    @Override
    public void onStart() {
        AppMethodBeat.i(879);
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment");
        AppMethodBeat.o(879);
    }

    /**
     * Rx completion callback for the original image load. It casts its argument to Bitmap and
     * forwards it to onOriginImageLoaded, so a non-Bitmap value would throw ClassCastException.
     */
    static final class OriginImageLoadedAction implements Action1 {
        private final PhotoAlbumFragment fragment;

        private OriginImageLoadedAction(PhotoAlbumFragment fragment) {
            this.fragment = fragment;
        }

        public static Action1 create(PhotoAlbumFragment fragment) {
            AppMethodBeat.i(865);
            OriginImageLoadedAction action = new OriginImageLoadedAction(fragment);
            AppMethodBeat.o(865);
            return action;
        }

        @Override
        public void call(Object bitmap) {
            AppMethodBeat.i(864);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/fragment/PhotoAlbumFragment$$Lambda$1", "rx");
            PhotoAlbumFragment.onOriginImageLoaded(this.fragment, (Bitmap) bitmap);
            AppMethodBeat.o(864);
        }
    }

    /**
     * Click handler for the zoom image. A fast repeat click, keyed on this listener's hashCode, is
     * ignored; any other click only logs the view. Both branches close the click instrumentation
     * before returning.
     */
    @NBSInstrumented
    static class ZoomImageClickListener implements View.OnClickListener {
        final PhotoAlbumFragment fragment;

        ZoomImageClickListener(PhotoAlbumFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(866);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if(XClickUtil.isFastDoubleClick(this.hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(866);
            } else {
                LocalLog.log(view);
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(866);
            }
        }
    }

    /**
     * Delayed retry posted by playVideoIfVisible. It checks visibility again when it runs, so the
     * retry chain stops once the page is hidden.
     */
    static class PlayVideoRetryTask implements Runnable {
        final PhotoAlbumFragment fragment;

        PlayVideoRetryTask(PhotoAlbumFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            AppMethodBeat.i(867);
            if(this.fragment.getUserVisibleHint()) {
                PhotoAlbumFragment.callPlayVideoIfVisible(this.fragment);
            }

            AppMethodBeat.o(867);
        }
    }
}
