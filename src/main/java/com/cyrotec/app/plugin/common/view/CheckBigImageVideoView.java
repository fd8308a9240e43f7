/*
 * Shows a full-screen pager that previews a list of images and videos, with a page counter, author
 * name, follow button, text, location and download button. `setUpView` must run after
 * construction: it stores the entity list, builds one PhotoAlbumFragment per entity into the
 * shared `fragments` list, and gives them to a pager adapter that uses the hosting
 * YmtPluginActivity's fragment manager. The static nested listeners and tasks each hold this view
 * and read or write its package-private fields (`currentIndex`, `entities`, `downloadView`,
 * `focusText`, `saving`, `subscription`), so page changes, downloads, follows and taps all act on
 * one shared state. Following goes from `addToPhoneBook` to a result callback, then to a UI-thread
 * task, then to a delayed hide. Saving runs an AsyncTask that reads the image cache off the main
 * thread and copies the file into the camera folder in onPostExecute.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.adapter.MyFragmentStatePagerAdapter;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 大图或大视频预览组件
 */
public class CheckBigImageVideoView extends LinearLayout {
    /**
     * Stays null until `setUpView` accepts a non-empty list. The download and page listeners index
     * it with `currentIndex`.
     */
    @Nullable
    List<VideoPicPreviewEntity> entities;//数据源
    TextView indexText;//指示器：currentIndex/totalCount

    private ViewPager viewPager;

    private TextView contentText;
    private TextView locationText;
    @Nullable
    private FrameLayout container;
    /**
     * This index is zero-based, and the counter adds one: index 2 of 5 entities shows "3/5". It is
     * written by `setUpView` and then by `onPageSelected` on each swipe.
     */
    int currentIndex;//当前显示的图片的索引

    private TextView nameText;
    /**
     * Package-private because ShowFollowResultTask and HideFollowButtonTask change its text and
     * visibility after a follow request returns.
     */
    TextView focusText;

    private ImageView backView;
    /**
     * Its visibility is decided per page, by `setUpView` for the first page and by
     * PreviewPageChangeListener afterwards.
     */
    ImageView downloadView;

    public RelativeLayout rl_photo_info;
    private View commentView;
    @Nullable
    private GestureDetector tapDetector;
    private GestureDetector gestureDetector;
    /**
     * Holds one fragment per entity, in the same order, so `fragments.get(currentIndex)` is the
     * page on screen. It is cleared and reused by each `setUpView` and nulled by `destoryView`.
     */
    @Nullable
    List<Fragment> fragments;
    /**
     * When non-empty, fragments are built with this source type and each swipe is tracked as an
     * event; "business_circle" also gives each fragment a video key.
     */
    @Nullable
    String sourceType;
    /**
     * Holds the pending follow request. FollowResultCallback unsubscribes it and sets it to null
     * when the result arrives.
     */
    @Nullable
    Subscription subscription;
    /**
     * Set true in `loadCache` on the worker thread and cleared in `saveBitmapToAlbum`, so
     * `saveToAlbum` ignores taps while a save sits between those two steps.
     */
    boolean saving;//是否正在保存图片，防止重复保存
    @Nullable
    private String ownerId;
    @Nullable
    private String coverUrl;
    @Nullable
    private String sourceId;
    @Nullable
    private String title;

    private boolean initialized = false;

    /**
     * Both constructors call `initViews`, so the view works whether it is created in code or
     * inflated from XML.
     */
    public CheckBigImageVideoView(Context context) {
        super(context);
        AppMethodBeat.i(3843);
        initViews();
        AppMethodBeat.o(3843);
    }

    public CheckBigImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(3844);
        initViews();
        AppMethodBeat.o(3844);
    }

    /**
     * Inflates the layout with this view as parent, so the children attach directly here, then
     * looks them up. Each listener gets this view so it can reach the shared fields.
     * `gestureListener` is already set by its field initializer, because field initializers run
     * right after `super(...)` returns and before this method is called.
     */
    private void initViews() {
        AppMethodBeat.i(3845);
        inflate(getContext(), R.layout.view_common_photo_album_layout, this);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_album);
        indexText = (TextView) findViewById(R.id.tv_photo_album_index);
        contentText = (TextView) findViewById(R.id.tv_photo_album_content);
        locationText = (TextView) findViewById(R.id.tv_photo_album_location);
        rl_photo_info = (RelativeLayout) findViewById(R.id.rl_photo_album_info);
        commentView = findViewById(R.id.rl_comment);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new BackClickListener(this));
        downloadView = (ImageView) findViewById(R.id.iv_download);
        downloadView.setOnClickListener(new DownloadClickListener(this));
        focusText = (TextView) findViewById(R.id.tv_focus);
        nameText = (TextView) findViewById(R.id.tv_name);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        AppMethodBeat.o(3845);
    }


    /**
     * A null or empty list returns at once and leaves any earlier state in place. All header parts
     * are first set back to VISIBLE, so a part hidden by an earlier call reappears, and then each
     * part whose input is empty is hidden again.
     */
    public void setUpView(List<VideoPicPreviewEntity> entities, @Nullable String name, @Nullable String ownerId, boolean isFollowed,
                          @Nullable String content, @Nullable String location, int currentIndex, boolean fromGroup) {
        AppMethodBeat.i(3846);
        if (ListUtil.isEmpty(entities)) {
            AppMethodBeat.o(3846);
            return;
        }

        this.ownerId = ownerId;
        this.entities = entities;
        locationText.setVisibility(VISIBLE);
        contentText.setVisibility(VISIBLE);
        downloadView.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        focusText.setVisibility(VISIBLE);
        downloadView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(location)) {
            locationText.setText(location);
        } else {
            locationText.setVisibility(GONE);
        }
        this.currentIndex = currentIndex;
        indexText.setText((this.currentIndex + 1) + "/" + entities.size());

        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(name)) {

            // Names longer than 10 characters are cut: a 12-character name shows its first 10
            // characters plus "...".
            String substring = (name.length() > 10) ? name.substring(0, 10) + "..." : name;

            nameText.setText(substring);

            // Without an owner id there is no one to follow, so the button is hidden.
            if (TextUtils.isEmpty(ownerId)) {
                focusText.setVisibility(GONE);
            }

            // An already-followed author gets the label but the button stays hidden. Otherwise a
            // tap on the button starts `addToPhoneBook`.
            if (isFollowed) {
                focusText.setText("已关注");
                focusText.setVisibility(GONE);
            } else {
                focusText.setText("+关注");
                focusText.setOnClickListener(new FollowClickListener(this));
            }
        } else {
            nameText.setVisibility(GONE);
            focusText.setVisibility(GONE);
        }

        // 自己不显示关注
        if (ownerId != null && ownerId.equals(String.valueOf(UserInfoManager.getInstance().getUserId()))) {
            focusText.setVisibility(GONE);
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // Adds one fragment per entity in list order, so a pager position equals the entity index
        // used by the page listener, `onPauseVideo` and `onStartVideo`.
        for (VideoPicPreviewEntity entity : entities) {
            if (!TextUtils.isEmpty(sourceType)) {
                PhotoAlbumFragment fragment = PhotoAlbumFragment.getInstance(entity,sourceType, true);
                // Video entities (non-empty v_url) get "business_video" and pictures get
                // "business_big_pic".
                if("business_circle".equals(sourceType)){
                    fragment.setVideoKey(!TextUtils.isEmpty(entity.getV_url()) ? "business_video" : "business_big_pic" );
                }
                fragments.add(fragment);
            }else {
                fragments.add(PhotoAlbumFragment.getInstance(entity));
            }
        }

        // Casts the context, so this view must be hosted by a YmtPluginActivity; any other context
        // throws ClassCastException here.
        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(((YmtPluginActivity) getContext())
                .getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // `fromGroup` is passed on as the listener's `showDownload`, so later pages follow the
        // same download rule as the first one.
        viewPager.setOnPageChangeListener(new PreviewPageChangeListener(this, entities, fromGroup));
        viewPager.setCurrentItem(this.currentIndex);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Download rule: a video page never shows the button, and a picture page shows it only
        // when `fromGroup` is true. `onPageSelected` applies the same rule.
        if (TextUtils.isEmpty(entities.get(this.currentIndex).getV_url())) {
            if (!fromGroup) {
                downloadView.setVisibility(GONE);
            }
        } else {
            downloadView.setVisibility(GONE);
        }
        AppMethodBeat.o(3846);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AppMethodBeat.i(3847);
        if (gestureDetector.onTouchEvent(event)) {
        }
        boolean dispatched = super.dispatchTouchEvent(event);
        AppMethodBeat.o(3847);
        return dispatched;
    }


    private GestureDetector.OnGestureListener gestureListener = new TapToCloseGestureListener(this);


    /**
     * Does nothing without an owner id. `Long.parseLong` throws NumberFormatException if the id is
     * not numeric. The returned subscription is kept so the callback can cancel it.
     */
    final void addToPhoneBook() {
        AppMethodBeat.i(3848);
        FollowResultCallback callback = new FollowResultCallback(this);
        if (!TextUtils.isEmpty(ownerId))
            subscription = PluginWorkHelper.addInPhoneBook(Long.parseLong(ownerId), "", callback, "", "");
        AppMethodBeat.o(3848);
    }

    /**
     * Tells the fragment at `currentIndex` it is no longer visible to the user; `onStartVideo`
     * below sends true instead. Both rely on fragment order matching entity order.
     */
    public void onPauseVideo() {
        AppMethodBeat.i(3849);
        if (fragments != null && fragments.size() > currentIndex - 1) {
            fragments.get(currentIndex).setUserVisibleHint(false);
        }
        AppMethodBeat.o(3849);
    }

    public void onStartVideo() {
        AppMethodBeat.i(3850);
        if (fragments != null && fragments.size() > currentIndex - 1) {
            fragments.get(currentIndex).setUserVisibleHint(true);
        }
        AppMethodBeat.o(3850);
    }


    /**
     * Drops the fragment list and the pager. After this, `onPauseVideo` and `onStartVideo` skip
     * their work because `fragments` is null. `setUpView` uses `viewPager` directly, so it is not
     * meant to be called after this.
     */
    public void destoryView() {
        AppMethodBeat.i(3851);
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        viewPager = null;
        AppMethodBeat.o(3851);
    }

    /**
     * Returns early while a save is running. The target folder is DCIM/Camera on external storage,
     * built with a trailing separator so a file name can be appended directly.
     */
    final void saveToAlbum(String url) {
        AppMethodBeat.i(3852);
        if (saving) {
            AppMethodBeat.o(3852);
            return;
        }
        final String albumDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +
                File.separator + "Camera" + File.separator;
        final Context context = getContext();
        new SaveToAlbumTask(this, context, url, albumDir).execute();
        AppMethodBeat.o(3852);
    }

    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final CheckBigImageVideoView view;

        BackClickListener(CheckBigImageVideoView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            AppMethodBeat.i(3830);
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(3830);
                return;
            }
            LocalLog.log(v);
            view.setVisibility(View.GONE);
            view.onPauseVideo();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3830);
        }
    }

    @NBSInstrumented
    static class DownloadClickListener implements View.OnClickListener {
        final CheckBigImageVideoView view;

        DownloadClickListener(CheckBigImageVideoView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            AppMethodBeat.i(3831);
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(3831);
                return;
            }
            LocalLog.log(v);
            OnSingleClickListenerUtil.isQuickDoubleClick(500);
            if ((view.entities != null && view.entities.size() - 1 >= view.currentIndex) && !TextUtils.isEmpty(view.entities.get(view.currentIndex).getPre_url()))
                view.saveToAlbum(view.entities.get(view.currentIndex).getPre_url());
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3831);
        }
    }

    /**
     * Closes the preview on a single tap. onSingleTapConfirmed fires only once the detector rules
     * out a double tap, and a second close within 1000 ms of the last one is skipped.
     */
    static class TapToCloseGestureListener extends GestureDetector.SimpleOnGestureListener {
        final CheckBigImageVideoView view;

        TapToCloseGestureListener(CheckBigImageVideoView view) {
            this.view = view;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AppMethodBeat.i(3832);
            if (!OnSingleClickListenerUtil.isQuickDoubleClick(1000)) {
                view.onPauseVideo();
                // The video is paused before the view hides.
                view.setVisibility(View.GONE);
            }
            boolean handled = super.onSingleTapConfirmed(e);
            AppMethodBeat.o(3832);
            return handled;
        }
    }

    @NBSInstrumented
    static class FollowClickListener implements View.OnClickListener {
        final CheckBigImageVideoView view;

        FollowClickListener(CheckBigImageVideoView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            AppMethodBeat.i(3833);
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(3833);
                return;
            }
            LocalLog.log(v);
            OnSingleClickListenerUtil.isQuickDoubleClick(500);
            view.addToPhoneBook();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3833);
        }
    }

    @NBSInstrumented
    static class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
        final CheckBigImageVideoView view;
        final List entities;
        final boolean showDownload;

        PreviewPageChangeListener(CheckBigImageVideoView view, List entities, boolean showDownload) {
            this.view = view;
            this.entities = entities;
            this.showDownload = showDownload;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            AppMethodBeat.i(3834);
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // This must be written before the lookup below, which reads the entity through
            // `view.currentIndex`; the download and video pause/start calls read it too.
            view.currentIndex = position;
            if (!TextUtils.isEmpty(view.sourceType)) {
                StatServiceUtil.trackEvent("browse_photo_album", "click", "type_slide", view.sourceType, null);
            }
            if (entities != null) {
                view.indexText.setText((position + 1) + "/" + entities.size());
                // The button is first made visible and then hidden as needed, so a hidden state
                // from the previous page does not carry over.
                view.downloadView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(((VideoPicPreviewEntity) entities.get(view.currentIndex)).getV_url())) {
                    if (!showDownload) {
                        view.downloadView.setVisibility(View.GONE);
                    }
                } else {
                    view.downloadView.setVisibility(View.GONE);
                }
            }
            NBSActionInstrumentation.onPageSelectedExit();
            AppMethodBeat.o(3834);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Receives the follow result as an Object and casts it to Boolean. It then cancels the stored
     * request and moves the UI update onto the current activity's main thread.
     */
    static class FollowResultCallback extends SimpleEventCallback {
        final CheckBigImageVideoView view;

        FollowResultCallback(CheckBigImageVideoView view) {
            this.view = view;
        }

        @Override
        public void onCallback(Object o) {
            AppMethodBeat.i(3838);
            handleFollowResult((Boolean) o);
            AppMethodBeat.o(3838);
        }

        public void handleFollowResult(Boolean success) {
            AppMethodBeat.i(3837);
            // Unsubscribes only a live subscription. Any error is logged, so the UI update below
            // still runs.
            if (view.subscription != null && !view.subscription.isUnsubscribed()) {
                try {
                    view.subscription.unsubscribe();
                    view.subscription = null;
                } catch (Throwable t) {
                    LocalLog.log(t);
                }
            }
            ((YmtPluginActivity) BaseYMTApp.getApp().getCurrentActivity())
                    .runOnUiThread(new ShowFollowResultTask(this, success));
            AppMethodBeat.o(3837);
        }
    }

    /**
     * Runs on the main thread. It dismisses the current activity's progress dialog; on success it
     * shows a toast, switches the label to "已关注" and hides the button one second later, and on
     * failure it only shows a toast.
     */
    static class ShowFollowResultTask implements Runnable {
        final FollowResultCallback callback;
        final Boolean success;

        ShowFollowResultTask(FollowResultCallback callback, Boolean success) {
            this.callback = callback;
            this.success = success;
        }

        @Override
        public void run() {
            AppMethodBeat.i(3836);
            ((YmtPluginActivity) BaseYMTApp.getApp().getCurrentActivity()).dismissProgressDialog();
            if (success) {
                ToastUtil.showToast("已加关注");
                callback.view.focusText.setText("已关注");
                callback.view.focusText.postDelayed(new HideFollowButtonTask(this), 1000L);
            } else {
                ToastUtil.showToast("关注失败");
            }
            AppMethodBeat.o(3836);
        }
    }

    /**
     * Posted with a 1000 ms delay, so the user sees the "已关注" label briefly before the button
     * disappears.
     */
    static class HideFollowButtonTask implements Runnable {
        final ShowFollowResultTask task;

        HideFollowButtonTask(ShowFollowResultTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            AppMethodBeat.i(3835);
            task.callback.view.focusText.setVisibility(View.GONE);
            AppMethodBeat.o(3835);
        }
    }

    /**
     * Reads the cached image file for `url` on a worker thread, then copies it into the album
     * folder in onPostExecute on the main thread. A null cache file means nothing is copied, but
     * `saving` is still reset.
     */
    static class SaveToAlbumTask extends AsyncTask<Void,Void,File> {
        final CheckBigImageVideoView view;
        final Context context;
        final String url;
        final String albumDir;

        SaveToAlbumTask(CheckBigImageVideoView view, Context context, String url, String albumDir) {
            this.view = view;
            this.context = context;
            this.url = url;
            this.albumDir = albumDir;
        }

        @Nullable
        @Override
        protected File doInBackground(Void[] objects) {
            AppMethodBeat.i(3842);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/CheckBigImageVideoView$7", "AsyncTask");
            File file = loadCache(objects);
            AppMethodBeat.o(3842);
            return file;
        }

        @Override
        protected void onPostExecute(File cacheFile) {
            AppMethodBeat.i(3841);
            saveBitmapToAlbum(cacheFile);
            AppMethodBeat.o(3841);
        }

        @Nullable
        protected File loadCache(Void... params) {
            AppMethodBeat.i(3839);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/CheckBigImageVideoView$7", "AsyncTask");
            view.saving = true;
            File cachedFile = ImageLoadManager.getCache(context, url);
            AppMethodBeat.o(3839);
            return cachedFile;
        }

        protected void saveBitmapToAlbum(File cacheFile) {
            AppMethodBeat.i(3840);
            super.onPostExecute(cacheFile);
            if (cacheFile != null) {
                try {
                    // The file is named by the current millisecond count, for example albumDir +
                    // "<millis>.jpg", so repeated saves of one image do not collide.
                    String targetPath = albumDir + System.currentTimeMillis() + ".jpg";

                    // Copies the cache into the album, decodes the copy and inserts it into
                    // MediaStore. It then broadcasts a media-scan intent for the new file so
                    // gallery apps list it.
                    FileUtil.copyFile(cacheFile.getAbsolutePath(), targetPath, true);
                    Uri uri = Uri.fromFile(new File(targetPath));
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(view.getContext().getContentResolver(), uri);
                    MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), bitmap, cacheFile.getAbsolutePath(), "");
                    Intent intent = new YMTIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(uri);
                    view.getContext().sendBroadcast(intent);

                    ToastUtil.showToast("已保存至相册");
                } catch (Exception e) {
                    // Logs the failure and clears the flag. The line after the try also clears it,
                    // so `saving` ends false on every path.
                    LocalLog.log(e);
                    view.saving = false;
                }
            }
            view.saving = false;
            AppMethodBeat.o(3840);
        }
    }
}
