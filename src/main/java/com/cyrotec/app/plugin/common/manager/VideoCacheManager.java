/*
 * Caches downloaded videos on disk and starts auto-play once every requested video is present.
 * addVideoToCache hands each URL with no local file to downloadVideo, whose completion callback
 * records the URL in cachedUrls and calls startAutoPlayIfCached; setAutoPlayVideoUI runs the same
 * check, so either call order works. waitVideoCacheFinished polls for one URL's file and opens the
 * player on it, or on the remote URL after a timeout. All paths share the lists of the single
 * lazily created instance.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.YmtDownLoad;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.plugin.common.interfaces.IAutoPlayVideoUI;
import com.cyrotec.app.plugin.common.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCacheManager {

    private static VideoCacheManager instance;
    private static final int MAX_CACHED_VIDEOS = 20;
    /**
     * Together with WAIT_INTERVAL_MS, this makes waitVideoCacheFinished check about every 300 ms
     * for at most 5 s.
     */
    private static final int WAIT_TIMEOUT_MS = 5000;
    private static final int WAIT_INTERVAL_MS = 300;

    @Nullable
    private ArrayList<String> autoPlayUrls;

    @Nullable
    private IAutoPlayVideoUI autoPlayUI;

    // 视频下载中的urls
    private List<String> downloadingUrls;

    // 缓存的本地文件
    List<String> cachedUrls;

    // 是否正在等待缓存
    boolean waitingForCache;

    private VideoCacheManager() {
        downloadingUrls = new ArrayList<String>();
        cachedUrls = new ArrayList<String>();
        cleanOldCache();
    }

    public static VideoCacheManager getInstance() {
        if (null == instance) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    /**
     * 清理视频本地缓存
     */
    private synchronized void cleanOldCache() {
        // Trimming happens only when the folder holds more than 20 entries; the first 20 files in
        // the order FileStorageUtil.getFileList returns are kept, so with 25 files indices 20 to
        // 24 are deleted.
        File videoFileDir = new File(ImageConstants.VIDEO_CACHE_PATH);
        File[] videoFiles = videoFileDir.listFiles();
        if (videoFiles != null && videoFiles.length > MAX_CACHED_VIDEOS) {//本地缓存最多允许20个文件
            List<File> files = FileStorageUtil.getFileList(ImageConstants.VIDEO_CACHE_PATH, false);
            // 只保留列表中的前20个文件
            for (int i = MAX_CACHED_VIDEOS; i < files.size(); i++) {
                files.get(i).delete();
            }
        }
    }

    /**
     * 添加需要缓存的视频
     *
     * @param videoUrls videoUrls
     */
    public void addVideoToCache(ArrayList<String> videoUrls) {
        // A URL that already resolves to a local file is skipped, and that lookup has already put
        // it in cachedUrls; otherwise the URL is queued and downloaded.
        for (String url : videoUrls) {
            //已经在列表或者远程已经存在文件，避免重复加入列表
            if (null == getCachedVideoLocalFile(url)) {// 本地文件不存在，避免重复下载
                if (StringUtil.findFilePathFromURL(url) == null) {
                    downloadingUrls.add(url);
                    downloadVideo(url);
                } else {
                    cachedUrls.add(url);
                }
            }
        }
    }

    /**
     * 判断该视频是否在需要下载缓存的列表中
     */
    public boolean isVideoFileToCache(String url) {
        // URLs are never removed from downloadingUrls here, so this tells whether a download was
        // ever queued, not whether one is still running.
        return downloadingUrls.contains(url);
    }

    /**
     * 获取缓存过的视频文件，如果不存在则返回null
     *
     * @param url 视频url
     * @return File
     */
    @Nullable
    public File getCachedVideoLocalFile(String url) {
        // A found path also records the URL in cachedUrls once, which can satisfy the check in
        // startAutoPlayIfCached.
        String filePathFromURL = StringUtil.findFilePathFromURL(url);
        if (filePathFromURL == null) {
            return null;
        } else {
            if (!cachedUrls.contains(url)) {
                cachedUrls.add(url);
            }
            return new File(filePathFromURL);
        }
    }

    public void setAutoPlayVideoUI(IAutoPlayVideoUI autoPlayUI, ArrayList<String> autoPlayUrls) {
        this.autoPlayUI = autoPlayUI;
        this.autoPlayUrls = autoPlayUrls;
        startAutoPlayIfCached();
    }

    final void startAutoPlayIfCached() {
        // 尚未设置自动播放的界面或视频列表
        if (autoPlayUrls == null || autoPlayUI == null) {
            return;
        }
        // Every auto-play URL must be in cachedUrls; the paths keep the order of autoPlayUrls, an
        // empty list also passes, and each later completion repeats the call.
        if (cachedUrls.containsAll(autoPlayUrls)) {
            ArrayList<String> videoLocalPaths = new ArrayList<>();
            for (String url : autoPlayUrls) {
                videoLocalPaths.add(StringUtil.findFilePathFromURL(url));
            }
            autoPlayUI.autoStartPlayingVideo(videoLocalPaths);
        }
    }

    /**
     * 下载视频到本地缓存目录
     */
    @Nullable
    public Object downloadVideo(final String url) {
        //url为空时返回一个空对象
        if (TextUtils.isEmpty(url)) {
            return new Object();
        }
        //获取下载路径
        File filePath = new File(ImageConstants.VIDEO_CACHE_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        final File targetFile = new File(filePath, url.substring(url.lastIndexOf(File.separator) + 1));

        // The download runs asynchronously; this method returns null at once, and the listener
        // runs when the task ends.
        YmtDownLoad.getInstance().create(url, 2)
                .setPath(targetFile.getAbsolutePath()).setListener(new FileDownloadListener() {
                    @Override
                    public void completed(DownloadTask task, int sofar, int total) {
                        LogUtil.error("download onCompleted " + StringUtil.getFileNameFromURL(url) + " " + targetFile.getAbsolutePath());
                        if (targetFile.exists() && targetFile.isFile()) {
                            cachedUrls.add(url);   //当文件完全下载完成后才加入cachedUrls,这样startAutoPlayIfCached就不会找到不到视频文件
                            startAutoPlayIfCached();
                        }
                    }

                    @Override
                    public void progress(DownloadTask task, int sofar, int total) {

                    }

                    @Override
                    public void paused(DownloadTask task, int sofar, int total) {

                    }

                    @Override
                    public void error(DownloadTask task, Throwable ex, int speed) {
                        // A failed download drops the URL from cachedUrls so auto-play no longer
                        // counts it.
                        if (cachedUrls.contains(url)) {
                            cachedUrls.remove(url);
                        }
                    }
                }).startTask();

        return null;
    }

    /**
     * 等待视频缓存，缓存成功则跳转至播放页，超时则直接进入播放url，尝试在线播放
     *
     * @param context    context
     * @param url        url
     * @param scene_type scene_type
     */
    public void waitVideoCacheFinished(final Context context, final String url, final String scene_type) {
        // Only one wait runs at a time; the flag is cleared in onFinish on both the found and the
        // timeout paths.
        if (waitingForCache) {
            return;
        }
        waitingForCache = true;
        LogUtil.error("waitVideoCacheFinished():" + url);

        // The first tick that finds the file opens the player on the local path with "3"; if none
        // appears before the timer ends, the remote URL is opened with "2" and the scene type.
        new CountDownTimer(WAIT_TIMEOUT_MS, WAIT_INTERVAL_MS) {

            private boolean cacheFound;

            @Nullable
            private File cachedFile;

            @Override
            public void onTick(long millisUntilFinished) {
                cachedFile = getCachedVideoLocalFile(url);
                if (cachedFile != null && cachedFile.exists() && !cacheFound) {
                    cacheFound = true;
                    LogUtil.error("CountDownTimer isCacheSuccess");
                    PluginWorkHelper.goVideoPlayerActivity(context, cachedFile.getAbsolutePath(), "3", "", "");
                    // cancel() alone does not call onFinish, so it is called here to clear
                    // waitingForCache, while cacheFound stops the online fallback.
                    onFinish();
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                LogUtil.error("CountDownTimer onFinish");
                if(!cacheFound) {
                    PluginWorkHelper.goVideoPlayerActivity(context, url, "2", scene_type, "");
                }
                waitingForCache = false;
            }
        }.start();
    }

}
