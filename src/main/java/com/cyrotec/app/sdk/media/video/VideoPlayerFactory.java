/*
 * Builds an AbstractPlayer, preferring the provider class named by VideoPlayerManager's config,
 * which depends on the tools plugin. If the plugin is already downloaded, the player is created at
 * once. Otherwise the plugin is loaded on an executor and the caller waits up to ten seconds,
 * optionally behind a progress dialog on the current activity. A timeout or error triggers one
 * synchronous retry on the calling thread. If the plugin still yields nothing, or the provider
 * class cannot be instantiated, the built-in JcVideoPlayer is returned.
 */
package com.cyrotec.app.sdk.media.video;

import android.app.Activity;
import android.content.Context;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.sdk.media.video.player.AbstractPlayer;
import com.cyrotec.app.sdk.media.video.player.jc.JcVideoPlayer;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.reflect.Constructor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class VideoPlayerFactory {

    /**
     * 创建video播放器,弹框加载，预加载插件
     */
    public static AbstractPlayer createVideoPlayerLoading(Context context) {
        return realCreateVideoPlayer(context, true);
    }

    /**
     * 创建video播放器,等待10秒，预加载插件
     */
    public static AbstractPlayer createVideoPlayer(Context context) {
        return realCreateVideoPlayer(context, false);
    }

    /**
     * showLoading only controls the progress dialog. Each path after it is shown dismisses it
     * before returning, except when the synchronous retry throws.
     */
    private static AbstractPlayer realCreateVideoPlayer(Context context, boolean showLoading) {
        // The fast path skips both the executor and the dialog.
        boolean hasDownload = PluginManager.getInstance().isPluginDownloaded("com.cyrotec.app.mass.tools");
        if (hasDownload) {
            return createVideoPlayerInstance(context);
        }


        if (showLoading) {
            Activity activity = BaseYMTApp.getApp().getCurrentActivity();
            BaseYMTApp.getApp().getCommonUIManager().showProgressDialog(activity, "");
        }
        Future<PluginPackage> future = YMTExecutors.getExecutor().submit(() ->
                PluginManager.getInstance().loadPlugin("com.cyrotec.app.mass.tools")
        );

        try {
            // Blocks the caller for at most 10 seconds. A timeout, an interruption, or an
            // exception thrown inside loadPlugin all land in the catch below. A timeout does not
            // cancel the background load.
            PluginPackage pluginPackage = future.get(10, TimeUnit.SECONDS);
            if (pluginPackage != null) {
                if (showLoading) {
                    BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
                }
                YMTMediaLogger.getInstance().localLogI("createVideoPlayer", "异步创建");
                return createVideoPlayerInstance(context);
            }
            // A null package means the load finished without a plugin, so control falls through to
            // the JC player at the end.
            if (showLoading) {
                BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/VideoPlayerFactory");
            // Synchronous retry with no time limit, on the calling thread. The executor task may
            // still be loading the same plugin at this point.
            PluginPackage pluginPackage = PluginManager.getInstance().loadPlugin("com.cyrotec.app.mass.tools");

            if (pluginPackage != null) {
                if (showLoading) {
                    BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
                }
                YMTMediaLogger.getInstance().localLogI("createVideoPlayer", "同步创建");
                return createVideoPlayerInstance(context);
            }
            if (showLoading) {
                BaseYMTApp.getApp().getCommonUIManager().dismissProgressDialog();
            }
            YMTMediaLogger.getInstance().traceLogE("createVideoPlayer", "tx videoPlayer create error");
            e.printStackTrace();
        }

        // Reached when both the asynchronous and the synchronous attempt produced a null package.
        return createJCVideoPlayer(context);
    }


    /**
     * Loads the provider with Class.forName rather than through PluginManager, and falls back to
     * the JC player if any step fails.
     */
    private static AbstractPlayer createVideoPlayerInstance(Context context) {
        AbstractPlayer abstractPlayer = null;
        try {
            Class<?> videoPlayerClass = Class.forName(VideoPlayerManager.getInstance().getVideoConfig().getProviderVideoPlayerClassName());
            Constructor<?>[] constructors = videoPlayerClass.getConstructors();
            // Uses the first public constructor and passes the context as its only argument. A
            // missing class, a different constructor signature, or a result that is not an
            // AbstractPlayer all throw and end in the JC fallback.
            abstractPlayer = (AbstractPlayer) constructors[0].newInstance(context);

        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/VideoPlayerFactory");
            e.printStackTrace();
            return createJCVideoPlayer(context);
        }
        return abstractPlayer;
    }

    private static AbstractPlayer createJCVideoPlayer(Context context) {
        YMTMediaLogger.getInstance().traceLogW("createVideoPlayer", "tx videoPlayer create error,use jc player");
        return new JcVideoPlayer(context);
    }
}
