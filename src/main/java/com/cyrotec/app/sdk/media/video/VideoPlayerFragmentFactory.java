/*
 * Builds an AbsPlayerFragment, preferring the provider fragment class from the tools plugin, and
 * follows the same download check, ten-second asynchronous load, synchronous retry and dialog
 * handling as VideoPlayerFactory. When no plugin package is obtained, it falls back to
 * JcVideoFragment. Unlike the player factory, the provider fragment is instantiated through
 * PluginManager.createInstance with no local error handling.
 */
package com.cyrotec.app.sdk.media.video;

import android.app.Activity;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment;
import com.cyrotec.app.sdk.media.video.fragment.jc.JcVideoFragment;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class VideoPlayerFragmentFactory {

    /**
     * 创建video播放器,等待10秒，预加载插件
     */
    public static AbsPlayerFragment createVideoFragment() {
        return realCreateVideoFragment(false);
    }

    /**
     * 同步创建视频，弹窗加载，预加载插件
     */
    public static AbsPlayerFragment createVideoFragmentLoading() {
        return realCreateVideoFragment(true);
    }

    /**
     * With showLoading true, a progress dialog on the current activity covers the wait for the
     * plugin.
     */
    private static AbsPlayerFragment realCreateVideoFragment(boolean showLoading) {
        boolean hasDownload = PluginManager.getInstance().isPluginDownloaded("com.cyrotec.app.mass.tools");
        if (hasDownload) {
            return createVideoFragmentInstance();
        }

        if (showLoading) {
            Activity activity = BaseYMTApp.getApp().getCurrentActivity();
            BaseYMTApp.getApp().getCommonUIManager().showProgressDialog(activity, "");
        }

        Future<PluginPackage> future = YMTExecutors.getExecutor().submit(() ->
                PluginManager.getInstance().loadPlugin("com.cyrotec.app.mass.tools")
        );

        try {
            // Waits at most 10 seconds. A timeout, an interruption, or a loadPlugin failure goes
            // to the catch block.
            PluginPackage pluginPackage = future.get(10, TimeUnit.SECONDS);

            if (pluginPackage != null) {

                if (showLoading) {
                    BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
                }

                YMTMediaLogger.getInstance().localLogI("createVideoFragment", "异步创建");
                // An exception thrown here is also caught below, which reloads the plugin
                // synchronously and tries instantiation once more.
                return createVideoFragmentInstance();
            }
            // A null package falls through to the JC fragment.
            if (showLoading) {
                BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/VideoPlayerFragmentFactory");
            // Unbounded synchronous retry on the caller's thread, while the earlier executor task
            // may still be running.
            PluginPackage pluginPackage = PluginManager.getInstance().loadPlugin("com.cyrotec.app.mass.tools");

            if (pluginPackage != null) {
                if (showLoading) {
                    BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
                }
                YMTMediaLogger.getInstance().localLogI("createVideoFragment", "同步创建");
                return createVideoFragmentInstance();
            }

            if (showLoading) {
                BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
            }
            YMTMediaLogger.getInstance().traceLogW("createVideoFragment", "tx videoFragment create error");
            e.printStackTrace();
        }

        // Fallback used when neither load attempt returned a package.
        return createJCVideoFragment();
    }

    /**
     * Returns whatever createInstance yields, without a null check. A cast failure propagates to
     * the caller, except on the path inside the try above.
     */
    private static AbsPlayerFragment createVideoFragmentInstance() {
        String videoFragmentClassName = VideoPlayerManager.getInstance().getVideoConfig().getProviderVideoFragmentClassName();
        AbsPlayerFragment fragment = (AbsPlayerFragment) PluginManager.getInstance().createInstance("com.cyrotec.app.mass.tools", videoFragmentClassName);
        return fragment;
    }

    private static AbsPlayerFragment createJCVideoFragment() {
        YMTMediaLogger.getInstance().traceLogW("createVideoFragment", "tx videoFragment create error,use jc player");
        return new JcVideoFragment();
    }
}
