/*
 * Concrete player fragment backed by a JCVideoPlayerStandard view. onViewCreated reads the video
 * and cover URLs from the arguments, hides the player's back button, title and progress controls,
 * sets the source, loads the cover into the thumbnail and turns on autoplay. Becoming visible to
 * the user clicks the start button, and onDestroy releases the library's players and drops the
 * reference. The query methods read from that view, so they only work between onViewCreated and
 * onDestroy.
 */
package com.cyrotec.app.sdk.media.video.fragment.jc;

import android.os.Bundle;
import android.view.View;

import com.cyrotec.app.lib.view.JCVideoPlayer;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.sdk.media.R;
import com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment;
import com.cyrotec.app.stat.annotation.PageInfo;

/**
 * 机昔播放器的视频Fragment
 */
@PageInfo(business = "jishi", owner = "李明", pageName = "内容-新视频播放", pageSubtitle = "")
public class JcVideoFragment extends AbsPlayerFragment {

    /**
     * Must match the keys AbsPlayerFragment.getBundle writes.
     */
    private static final String V_URL = "v_url";
    private static final String P_URL = "p_url";

    private JCVideoPlayerStandard jcVideoPlayerStandard;

    private String video_url;
    private String pic_url;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A key that getBundle left out reads as null here.
            video_url = bundle.getString(V_URL);
            pic_url = bundle.getString(P_URL);
        }

        // The layout from getLayoutId must contain R.id.videoplayer as a JCVideoPlayerStandard,
        // otherwise this cast or the field accesses below fail.
        jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer);
        /**
         * 隐藏返回按钮、标题和进度显示
         */
        jcVideoPlayerStandard.backButton.setVisibility(View.GONE);
        jcVideoPlayerStandard.titleTextView.setVisibility(View.GONE);
        jcVideoPlayerStandard.bottomProgressBar.setVisibility(View.GONE);
        jcVideoPlayerStandard.loadingProgressBar.setVisibility(View.GONE);
        jcVideoPlayerStandard.setShowLayoutBottom(false);
        jcVideoPlayerStandard.setShowBottomProgressBar(false);

        // Called even when video_url is null, because the arguments may be missing or may lack the
        // key.
        jcVideoPlayerStandard.setUp(video_url, 0, "");
        ImageLoadManager.loadImage(this, pic_url, jcVideoPlayerStandard.thumbImageView);
        jcVideoPlayerStandard.setAutoPlay(true);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jc_video_layout;
    }

    @Override
    public int getDuration() {
        // Throws NullPointerException if called before onViewCreated or after onDestroy, since
        // jcVideoPlayerStandard is null then; the same holds for the two queries below.
        return jcVideoPlayerStandard.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return jcVideoPlayerStandard.getCurrentPositionWhenPlaying();
    }

    @Override
    public int getPlayProgress() {
        return jcVideoPlayerStandard.getPlayProgress();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onViewCreated, when the player is still null,
        // hence the check.
        if (isVisibleToUser) {
            if (jcVideoPlayerStandard != null) {
                // Starts playback by simulating a tap on the player's own start button, so it
                // follows the same path as a user tap.
                jcVideoPlayerStandard.startButton.performClick();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jcVideoPlayerStandard != null) {
            // releaseAllVideos is a static call not tied to this instance; the field is then
            // cleared so that later visibility hints skip the click.
            JCVideoPlayer.releaseAllVideos();
            jcVideoPlayerStandard = null;
        }
    }
}
