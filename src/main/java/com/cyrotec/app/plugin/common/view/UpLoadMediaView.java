/*
 * A LinearLayout that shows picked pictures and videos, either as a drag-sortable grid or as a
 * horizontal RecyclerView, and uploads each entry as it is added. All state lives in
 * videoEntities, one list of VideoPicUploadEntity that the two adapters, the uploader callbacks,
 * DelReceiver and the payload getters all read or change. A host configures it through a Builder
 * and must then call initView, which binds the event bus, registers a local broadcast receiver,
 * inflates the layout and builds the adapter for the chosen list style. Media arrive through
 * onActivityResult or the addVideo methods, are appended to videoEntities and passed to upFile,
 * which starts an image or video upload. The uploader callbacks then set each entry's status (0
 * while uploading, 1 on success, -1 on failure or no network) and redraw. unRegisterReceiver
 * undoes the registration and clears the host listeners.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.google.gson.JsonObject;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.ali.LogLevel;
import com.cyrotec.app.log.codelog.CodeLogBuilder;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.UpLoadMediaAdapter;
import com.cyrotec.app.plugin.common.adapter.UpLoadMediaRecycleAdapter;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.MediaStatusInstence;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.sdk.media.uploader.IImageUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.MediaUploaderManager;
import com.cyrotec.app.sdk.media.uploader.entity.MediaImageUploader;
import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.entity.UploadFileInfo;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpLoadMediaView extends LinearLayout {
    /**
     * Values of Builder.listStyle. 0 shows the DragSortGridView with UpLoadMediaAdapter, and 1
     * shows the horizontal RecyclerView with UpLoadMediaRecycleAdapter. initGv, refreshAdapters,
     * onActivityResult and startPick all branch on them.
     */
    public static final int LIST_STYLE_DEFAULT = 0;
    public static final int LIST_STYLE_HORIZONTAL = 1;

    /**
     * Actions that DelReceiver is registered for in initView. Only INTENT_REMOVED_RECORDED changes
     * anything when it arrives.
     */
    public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";
    public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
    public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";
    public static final String EXTRA_SIZE = "allowedSize";//限制上传的最大文件数量。

    /**
     * Bundle keys. The getBundle2Me factories below write EXTRA_SIZE, EXTRA_PHOTO, EXTRA_VIDEO,
     * EXTRA_GALLERY, EXTRA_RECORD_TIME, EXTRA_HINT and BG_COLOR.
     */
    public static final String EXTRA_IS_ADD = "allowe_add";
    public static final String EXTRA_PHOTO = "allow_photo";
    public static final String EXTRA_VIDEO = "allowe_video";
    public static final String EXTRA_GALLERY = "allow_gallery";
    public static final String EXTRA_PAGE_FORM = "page_from";
    public static final String EXTRA_RECORD_TIME = "record_time";
    public static final String EXTRA_HINT = "hint";
    public static final String EXTRA_HINT_MRGIN = "hint_margin";
    public static final String EXTRA_COLUMN = "allow_column"; // 列数
    public static final String EXTRA_EMPTY_PHOTO_COUNT = "empty_photo_count";//空图片数量

    public static final String LAYOUT = "layout";
    public static final String LIST_STYLE = "list_style";
    private static final String TOP_LINE_KEY = "top_line";
    public static final String ADD_PIC_IMG_ID = "add_pic_img_id";

    public static final String BG_COLOR = "bg_color";

    public static final String BUCKET = "bucket";
    // Extras of the media pick screen, named as goGalleryV2 names its query parameters.
    public static final String SOURCE = "source";
    public static final String LIMIT_SIZE = "limit_size";
    public static final String LEFT_SIZE = "left_size";
    public static final String HAS_VIDEO = "has_video";
    public static final String HAS_PIC = "has_pic";
    public static final String CLIP = "clip";
    public static final String MIN_RECORD_TIME = "min_record_time";
    public static final String MAX_RECORD_TIME = "max_record_time";
    public static final String MAX_BYTE = "max_byte";
    public static final String RATIO_MODE = "ratio_mode";
    public static final String ALLOW_GALLERY = "allow_gallery";
    public static final String TARGET_URL = "target_url";
    public static final String ADD_BGM = "add_bgm";
    public static final String ADD_GIF = "add_gif";
    public static final String IS_FLASH_ON = "is_flash_on";
    public static final String ORIGIN_PIC = "origin_pic";
    public static final String NEED_CROP = "need_crop";
    /**
     * Called from onLayout with the grid's width and height. This happens only in grid style, only
     * after initView has found the grid, and only when a listener is set.
     */
    public interface onNativeLayout {
        public void onLayout(int w, int h);
    }

    private onNativeLayout layoutListener;
    public void setOnNativeLayout(onNativeLayout listener){
        layoutListener = listener;
    }

    private static final int DEFAULT_MARGIN = 15;
    /**
     * Both lists come from the inflated layout. Only the one that matches the list style is
     * visible and has an adapter built for it.
     */
    private DragSortGridView gridView;
    private UpLoadMediaAdapter gridAdapter;
    private UpLoadMediaRecycleAdapter listAdapter;
    /**
     * Reused across getFileNameList calls. Each call clears and refills this list, so a list
     * returned earlier changes on the next call.
     */
    private List<PicNameEntity> fileNameList;
    /**
     * Reused in the same way by getVideoPath: it is cleared and refilled on every call.
     */
    private List<String> videoPathList;
    /**
     * Told the new entry count after a pick in onActivityResult. It is taken from the host context
     * in initView when the context implements it, or set through setSelectPicListener.
     */
    SelectPicListener selectPicListener;


    /**
     * Leaves builder null. Until initView supplies one, initViews and every builder-based setter
     * return without doing anything.
     */
    public UpLoadMediaView(Context context) {
        super(context);
    }

    public UpLoadMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used by Builder.create. It stores the builder but inflates nothing, so the host still has to
     * call initView.
     */
    public UpLoadMediaView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    /*获取需要更换列表的所有图片*/
    public List<VideoPicUploadEntity> getVideoPicEntities() {
        // Returns a new list of the same entity objects, skipping those whose pre_url is empty.
        // Changes made to an entity in the result are therefore changes to the shown entry.
        List<VideoPicUploadEntity> list = new ArrayList<>();
        for (VideoPicUploadEntity entity : videoEntities) {
            if (!TextUtils.isEmpty(entity.getPre_url()))
                list.add(entity);
        }
        return list;
    }

    /**
     * Keeps the same list object, which is the one handed to the adapters when they were created,
     * and replaces its contents. The argument must be non-null, because addAll throws on null.
     * Nothing is redrawn here.
     */
    public void setVideoPicEntities(List<VideoPicUploadEntity> videoEntities) {
        if (this.videoEntities != null) {
            this.videoEntities.clear();
        } else {
            this.videoEntities = new ArrayList<>();
        }
        this.videoEntities.addAll(videoEntities);
    }

    private DataChangeListener dataChangeListener;
    /**
     * Non-null while registered. initView creates it only when it is null and unRegisterReceiver
     * unregisters and nulls it, so repeated initView calls register once.
     */
    private BroadcastReceiver delReceiver;
    /**
     * Holds the event-bus subscription made in initView. It is released and nulled in
     * onDetachedFromWindow or unRegisterReceiver, so a later initView binds again.
     */
    UnBinder unBinder;
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }
    private RelativeLayout uploadContainer;
    /**
     * Configuration shared with the adapters. The setters below change it in place and then redraw
     * as needed.
     */
    Builder builder;
    private Object hostContext;

    /**
     * Must be called before the view shows anything. It stores the builder and takes
     * DataChangeListener and SelectPicListener from the context when the context implements them.
     * It then binds once to RxEvents, checks the bucket, registers DelReceiver once and inflates
     * through initViews. A builder with an empty bucket throws NullPointerException after the bus
     * binding has already been made.
     */
    public void initView(Context context, Builder builder) {
        this.builder = builder;
        this.hostContext = context;
        if (context instanceof DataChangeListener) {
            dataChangeListener = (DataChangeListener) context;
        }
        if(context instanceof SelectPicListener){
            selectPicListener = (SelectPicListener) context;
        }
        if(unBinder==null) {
            unBinder = RxEvents.getInstance().binding(this);
        }

        if (builder != null) {
            if(TextUtils.isEmpty(builder.bucket)){
                throw new NullPointerException("UpLoadImageVideoFragment bucket is null");
            }
        }
        if(delReceiver==null) {
            delReceiver = new DelReceiver(this);
            IntentFilter intentFilter = new IntentFilter(UpLoadMediaView.INTENT_VIDEO_RECORDER_DONE);
            intentFilter.addAction(UpLoadMediaView.INTENT_REMOVED_RECORDED);
            intentFilter.addAction(UpLoadMediaView.INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(delReceiver, intentFilter);
        }
        initViews();
    }

    TextView hintView;
    private void initViews() {
        if (null == builder) return;
        // A layout id from the builder replaces the default layout. Either layout must contain
        // rv_upload_view, rv_horizontal_style, tv_hint and gv_imageviews, because the lookups
        // below cast them and use them directly.
        if (builder.getLayout_id() != 0) {
            inflate(getContext(), builder.getLayout_id(), this);
        } else {
            inflate(getContext(), R.layout.activity_upload_image_video_drag, this);
        }
        uploadContainer = (RelativeLayout) findViewById(R.id.rv_upload_view);
        horizontalRecycler = (RecyclerView) findViewById(R.id.rv_horizontal_style);
        refreshHint();
        gridView = (DragSortGridView) findViewById(R.id.gv_imageviews);
        // updateLayoutSize needs uploadContainer and horizontalRecycler, which are found above.
        // initGv then builds the adapter for the current list style with the hintView that
        // refreshHint has just found.
        updateLayoutSize();
        initGv();
    }

    /**
     * Only a changed width reaches updateLayoutSize. With no builder the call is ignored.
     */
    public void setViewWidth(int width) {
        if (builder != null) {
            if (width != builder.getWidth()) {
                builder.setWidth(width);
                updateLayoutSize();
            }
        }
    }

    /**
     * updateLayoutSize sizes from the width alone, so a new height is recorded in the builder
     * without resizing anything in this class.
     */
    public void setViewHeight(int height) {
        if (builder != null) {
            if (height != builder.getHeight()) {
                builder.setHeight(height);
                updateLayoutSize();
            }
        }
    }

    private void updateLayoutSize() {
        if (builder == null) return;
        // Needs the views found in initViews. A width of 0 or less keeps the inflated sizes. A
        // positive width makes both the container and the horizontal list square; for example,
        // width 600 gives 600 by 600 px.
        if (builder.getWidth() > 0) {
            uploadContainer.setLayoutParams(new LinearLayout.LayoutParams(builder.getWidth(), builder.getWidth()));
            horizontalRecycler.setLayoutParams(new RelativeLayout.LayoutParams(builder.getWidth(), builder.getWidth()));
        }
    }

    public void setHint(String hint) {
        if (builder != null) {
            builder.setHint(hint);
            refreshHint();
        }
    }

    /**
     * Turning the flag on moves the first picture to the head of the list. Turning it off keeps
     * the current order, because moveFirstTabToFront returns at once when the flag is off.
     */
    public void setShowFirstTab(boolean isShowFirstTab) {
        if (builder != null) {
            if (isShowFirstTab != builder.isShow_first_tab()) {
                builder.setShow_first_tab(isShowFirstTab);
                moveFirstTabToFront();
                refreshAdapters();
            }
        }
    }

    /**
     * The margin is a number n that names the dimen resource px_n, not a pixel count. refreshHint
     * resolves it.
     */
    public void setHintMargin(int hitMargin) {
        if (builder != null) {
            if (hitMargin != builder.getHint_margin()) {
                builder.setHint_margin(hitMargin);
                refreshHint();
            }
        }
    }

    private void refreshHint() {
        if (null == builder) return;
        hintView = (TextView) findViewById(R.id.tv_hint);
        // An empty hint hides the hint view. A hint is parsed as HTML and sized from px_28. A
        // background colour of 0 keeps the layout's own colour.
        if (!TextUtils.isEmpty(builder.getHint())) {
            hintView.setText(Html.fromHtml(builder.getHint()));
            hintView.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            if (builder.getBg_color() != 0) {
                hintView.setBackgroundColor(builder.getBg_color());
            }
            // Margin n is turned into the dimen named px_n through getResource; for example,
            // margin 30 looks up R.dimen.px_30. getResource returns 0 when no such dimen exists.
            if (builder.getHint_margin() > 0) {
                ((MarginLayoutParams) hintView.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(getResource("px_" + builder.getHint_margin()));
            }
        } else {
            hintView.setVisibility(GONE);
        }
    }

    /**
     * A changed style rebuilds the lists through initGv, which creates the adapter for the new
     * style and swaps which list is visible.
     */
    public void setListStyle(int listStyle) {
        if (null != builder) {
            if (listStyle != builder.getList_style()) {
                builder.setList_style(listStyle);
                initGv();
            }
        }
    }

    /**
     * 设置删除的视频 被删除后的广播接收
     *
     * @param intent
     */
    public void onDelVideo(Intent intent) {
        if (intent != null) {
            // Removes the entity whose v_url equals the originalFileUrl extra. Only the first
            // match is removed, and the method returns after notifying both adapters, whichever
            // style is shown. Entries with an empty v_url never match, and a null intent is
            // ignored.
            String originalFileUrl = intent.getStringExtra("originalFileUrl");
            if (videoEntities != null && videoEntities.size() > 0) {
                for (Iterator<VideoPicUploadEntity> iterable = videoEntities.iterator(); iterable.hasNext(); ) {
                    VideoPicUploadEntity videoPicUploadEntity = iterable.next();
                    if (!TextUtils.isEmpty(videoPicUploadEntity.getV_url())) {
                        if (videoPicUploadEntity.getV_url().equals(originalFileUrl)) {
                            // Removing through the iterator lets the loop change videoEntities
                            // without a ConcurrentModificationException.
                            iterable.remove();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    public void initListStyleHorizontal() {
        moveFirstTabToFront();
        // A null builder is replaced by a fresh default Builder for this adapter only. The view's
        // own builder stays null.
        listAdapter = new UpLoadMediaRecycleAdapter(getContext(),
                builder == null ? new Builder() : builder, firstItemAdd, hintView, videoEntities);
        if(builder!=null){
            listAdapter.setIsCanChick(builder.isAddPic());
        }
        // A retry sends the one entity through saveUpPic again. refreshConfirm passes on to the
        // host's DataChangeListener.
        listAdapter.setRetryListener(new UpLoadMediaRecycleAdapter.RetryListener() {
            @Override
            public void retry(VideoPicUploadEntity data) {
                retryEntity(data);
            }

            @Override
            public void refreshConfirm() {
                notifyDataChange();
            }
        });
        listAdapter.setScrollListener(new UpLoadMediaRecycleAdapter.ScrollListener() {
            @Override
            public void scrollTo(int position) {
                horizontalRecycler.smoothScrollToPosition(position);
            }
        });
        // Only one list is visible at a time. The grid is hidden but keeps any adapter it already
        // had.
        gridView.setVisibility(GONE);
        horizontalRecycler.setVisibility(VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        horizontalRecycler.setAdapter(listAdapter);
    }

    RecyclerView horizontalRecycler;

    private void initGridView() {
        moveFirstTabToFront();
        if (null == builder) return;
        gridAdapter = new UpLoadMediaAdapter(getContext(),
                builder, firstItemAdd, hintView, videoEntities);
        gridAdapter.setIsCanChick(builder.isAddPic());
        gridAdapter.setRetryListener(new UpLoadMediaAdapter.RetryListener() {
            @Override
            public void retry(VideoPicUploadEntity bean) {
                retryEntity(bean);
            }

            @Override
            public void refreshConfirm() {
                notifyDataChange();
            }
        });
        gridAdapter.setAdd_pic_img_id(builder.getAdd_pic_img_id());

        horizontalRecycler.setVisibility(GONE);
        gridView.setVisibility(VISIBLE);
        gridView.setNumColumns(builder.getGrid_column());
        gridView.setHorizontalSpacing(builder.getHorizon_spacing());
        gridView.setVerticalSpacing(builder.getVertical_spacing_spacing());
        // Drag mode 1 is set only when dragging is enabled. The builder's drag listener is
        // installed in either case.
        if (builder.isDrag_enable()) {
            gridView.setDragModel(1);//拖动排序
        }
        gridView.setDragListener(builder.getOnDragListener());
        gridView.setAdapter(gridAdapter);
        // Notifies the new adapter so that it draws the current entries, after moving the first
        // picture to the front when that option is on.
        refreshAdapters();
    }

    /**
     * Only the enabling direction touches the grid. With isEnable false, the flag is stored and
     * the grid's drag mode is left as it is.
     */
    public void setDragEnable(boolean isEnable) {
        if (builder != null) {
            if (builder.isDrag_enable() != isEnable) {
                builder.setDrag_enable(isEnable);
                if (builder.isDrag_enable()) {
                    gridView.setDragModel(1);//拖动排序
                }
            }
        }
    }


    /**
     * The count is kept in the builder. refreshAdapters redraws the current list after it changes.
     */
    public void setEmptyPhotoCount(int emptyPhotoCount) {
        if (builder != null) {
            if (emptyPhotoCount != builder.getEmpty_photo_count()) {
                builder.setEmpty_photo_count(emptyPhotoCount);
                refreshAdapters();
            }
        }
    }

    /**
     * Applies the new count to the grid and the builder at once, then redraws.
     */
    public void setNumColumns(int numColumns) {
        if (builder != null) {

            if (numColumns != builder.getGrid_column()) {
                builder.setGrid_column(numColumns);
                gridView.setNumColumns(builder.getGrid_column());
                refreshAdapters();
            }
        }
    }

    public void setAdd_bgm(boolean isAdd_bgm) {
        if (builder != null) {

            if (isAdd_bgm != builder.isAdd_bgm()) {
                builder.setAdd_bgm(isAdd_bgm);
                refreshAdapters();
            }
        }
    }

    /**
     * The argument is stored as un_upload. When it is true, onActivityResult appends new picks
     * without uploading them. Unlike the other setters, no redraw follows.
     */
    public void setUploadVideo(boolean unUpload) {
        if (builder != null) {
            builder.setUn_upload(unUpload);
        }
    }


    public void setHorizontalSpacing(int spacing) {
        if (builder != null) {
            if (spacing != builder.getHorizon_spacing()) {
                builder.setHorizon_spacing(spacing);
                gridView.setHorizontalSpacing(spacing);
                refreshAdapters();
            }
        }
    }

    /**
     * Only the exact strings BIG and NORMAL are accepted. Any other value, including lowercase,
     * leaves the style unchanged, and nothing is redrawn.
     */
    public void setItemStyle(String itemStyle) {
        if (builder != null && itemStyle != null) {
            if (itemStyle.equals("BIG")) {
                builder.setItemStyle(Builder.ItemStyle.BIG);
            } else if (itemStyle.equals("NORMAL")) {
                builder.setItemStyle(Builder.ItemStyle.NORMAL);
            }
        }
    }


    final void refreshAdapters() {
        // Reorders first, so the redraw shows the first picture at the front when show_first_tab
        // is on.
        moveFirstTabToFront();
        if (builder != null) {
            switch (builder.getList_style()) {
                case LIST_STYLE_DEFAULT:
                    if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
                    break;
                case LIST_STYLE_HORIZONTAL:
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                        // In horizontal style the list scrolls to the last item and logs its
                        // index, but only once the RecyclerView has children. For example, an item
                        // count of 4 scrolls to position 3 and logs "3".
                        if (horizontalRecycler.getChildCount() > 0) {
                            horizontalRecycler.smoothScrollToPosition(listAdapter.getItemCount() - 1);
                            logUploadEvent(media, listAdapter.getItemCount()-1+"");
                        }
                    }
                    break;
            }
        }
    }

    private void moveFirstTabToFront() {
        if (builder == null || !builder.isShow_first_tab()) return;
        // Finds the first entry with file_type 0, which upFile sends as an image, and moves it to
        // index 0 while the others keep their order. For example, [video, video, image] becomes
        // [image, video, video]. If pos is 0 or -1 (no image), the list is left alone.
        int pos = -1;
        for (int i = 0; i < videoEntities.size(); i++) {
            VideoPicUploadEntity entity = videoEntities.get(i);
            if (entity.getFile_type() == 0) {
                pos = i;
                break;
            }
        }
        if (pos > 0) {
            VideoPicUploadEntity remove = videoEntities.remove(pos);
            videoEntities.add(0, remove);
        }
    }

    /**
     * The limit is kept in the builder. Only the grid adapter is invalidated here.
     */
    public void setAllowedSize(int allowedSize) {
        if (null != builder) {
            builder.setLimit_size(allowedSize);
        }

        if (null != gridAdapter) {
            gridAdapter.notifyDataSetInvalidated();
        }
    }

    public void setRecordTipGuide(String recordTipGuide) {
        if (null != builder) {
            builder.setRecord_tip_guide(recordTipGuide);
        }

        if (null != gridAdapter) {
            gridAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 移除视频
     */
    private void removeVideoByPath(String previewPath) {
        if (TextUtils.isEmpty(previewPath)) return;
        VideoPicUploadEntity result = null;
        // Matches an entity whose pre_url equals the path or whose v_url equals it, and removes
        // only the first match. Entities with a null pre_url are skipped even when their v_url
        // matches. An empty path returns at once, and the caller does the redraw.
        for (VideoPicUploadEntity entity : videoEntities) {
            if (entity != null && entity.getPre_url() != null && (entity.getPre_url().equals(previewPath) || previewPath.equals(entity.getV_url()))) {
                result = entity;
                break;
            }
        }
        if (result != null) {
            videoEntities.remove(result);
        }
    }


    /**
     * Builds a local video entry (file_type 1, url_type 0) with pre_url and v_url both set to the
     * video path, appends it and uploads it through saveUpPic. Its add_time, together with
     * pre_url, is what upFile and the video callback's getVpeEntity use to find the entry again.
     */
    private void addCoverVideo(String coverPath, String videoUrl) {
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "media_add_video_no_bgm", "source", builder != null ? builder.getSource() : ""});
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        picEntity.setUrl_type(0);
        picEntity.setPre_url(videoUrl);
        picEntity.setV_url(videoUrl);
        LogUtil.info("coverUrl 2", coverPath);
        picEntity.setPic_local_path(coverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        List<VideoPicUploadEntity> picEntities = new ArrayList<>();
        picEntities.add(picEntity);


        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);
        saveUpPic(picEntities);
    }

    /**
     * Works like addCoverVideo but records the video's width and height and does not set v_url.
     * v_url is filled in from the upload result in callUploaderSuccess.
     */
    public void addVideo(String coverPath, String videoUrl, int videoWidth, int videoHeight) {
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "media_add_video_no_bgm", "source", builder != null ? builder.getSource() : ""});
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        picEntity.setUrl_type(0);
        picEntity.setPre_url(videoUrl);
        picEntity.setHeight(videoHeight);
        picEntity.setWidth(videoWidth);
        LogUtil.info("coverUrl 2", coverPath);
        picEntity.setPic_local_path(coverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        List<VideoPicUploadEntity> picEntities = new ArrayList<>();
        picEntities.add(picEntity);
        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);
        saveUpPic(picEntities);
    }

    /**
     * Adds the duration to the four-argument form. It appends the entry and uploads it in the same
     * way.
     */
    public void addVideo(String coverPath, String videoUrl, int videoWidth, int videoHeight, int duration) {
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "media_add_video_no_bgm", "source", builder != null ? builder.getSource() : ""});
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        picEntity.setUrl_type(0);
        picEntity.setPre_url(videoUrl);
        picEntity.setDuration(duration);
        picEntity.setHeight(videoHeight);
        picEntity.setWidth(videoWidth);
        LogUtil.info("coverUrl 2", coverPath);
        picEntity.setPic_local_path(coverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        List<VideoPicUploadEntity> picEntities = new ArrayList<>();
        picEntities.add(picEntity);
        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);
        saveUpPic(picEntities);
    }

    /**
     * Records a video without uploading it. A url that starts with http is marked url_type 1 and
     * anything else 0. No add_time is set, and only refreshGv runs. A null url throws on
     * startsWith.
     */
    public void addVideo(String videoUrl) {
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        if (videoUrl.startsWith("http")) {
            picEntity.setUrl_type(1);
        } else {
            picEntity.setUrl_type(0);
        }
        picEntity.setPre_url(videoUrl);
        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);
        refreshGv();
    }

    /**
     * Like addVideo(String), it only records and redraws and never uploads. The clip bounds,
     * duration and video_from stored here are the fields that getUpLoadEntities copies when
     * un_upload is set.
     */
    public void addPreVideo(String coverPath, String videoUrl, int videoWidth, int videoHeight, int duration, long clipStartTime, long clipEndTime,String videoFrom) {
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        if (videoUrl.startsWith("http")) {
            picEntity.setUrl_type(1);
        } else {
            picEntity.setUrl_type(0);
        }
        picEntity.setPre_url(videoUrl);
        picEntity.setHeight(videoHeight);
        picEntity.setWidth(videoWidth);
        LogUtil.info("coverUrl 2", coverPath);
        picEntity.setPic_local_path(coverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        picEntity.setClipStartTime(clipStartTime);
        picEntity.setClipEndTime(clipEndTime);
        picEntity.setDuration(duration);
        picEntity.setVideo_from(videoFrom);

        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);
        refreshGv();
    }

    /**
     * Every call returns the same path, temp.mp4 in the recordedVideos folder under the app's SD
     * path. The folder is created when it is missing.
     */
    public String newOutgoingMp4TempPath() {
        File localMp4Dir = new File(BaseYMTApp.getApp().getSdPath()
                + File.separator + "recordedVideos");
        // create the directories
        if (!localMp4Dir.exists()) {
            localMp4Dir.mkdirs();
        }

        // create the incoming local file
        String outgoingPath = BaseYMTApp.getApp().getSdPath()
                + File.separator + "recordedVideos"
                + File.separator;
        outgoingPath = outgoingPath + "temp"
                + ".mp4";
        return outgoingPath;
    }

    /**
     * 添加带背景音乐的视频
     *
     * @param videoCoverPath 生成的视频封面地址
     * @param preVideoUrl    视频url
     * @param originBGMUrl   背景音乐地址
     */
    public void addVideo(String videoCoverPath, String preVideoUrl, String originBGMUrl) {
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "media_add_video_with_bgm", "source", builder != null ? builder.getSource() : ""});
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        picEntity.setUrl_type(0);
        picEntity.setPre_url(preVideoUrl);
        // bgm_url is kept on the entity. getUpLoadEntities copies it only in its un_upload branch.
        picEntity.setBgm_url(originBGMUrl);
        LogUtil.info("coverUrl 2", videoCoverPath);
        picEntity.setPic_local_path(videoCoverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        picEntity.setStatus(0);
        List<VideoPicUploadEntity> picEntities = new ArrayList<>();
        picEntities.add(picEntity);

        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);

        saveUpPic(picEntities);
    }

    /**
     * Adds the duration to the three-argument background-music form. It appends the entry and
     * uploads it in the same way.
     */
    public void addVideo(String videoCoverPath, String preVideoUrl, String originBGMUrl, int duration) {
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "media_add_video_with_bgm", "source", builder != null ? builder.getSource() : ""});
        VideoPicUploadEntity picEntity = new VideoPicUploadEntity();
        picEntity.setFile_type(1);
        picEntity.setUrl_type(0);
        picEntity.setPre_url(preVideoUrl);
        picEntity.setBgm_url(originBGMUrl);
        picEntity.setDuration(duration);
        LogUtil.info("coverUrl 2", videoCoverPath);
        picEntity.setPic_local_path(videoCoverPath);
        picEntity.setAdd_time(System.currentTimeMillis());
        picEntity.setStatus(0);
        List<VideoPicUploadEntity> picEntities = new ArrayList<>();
        picEntities.add(picEntity);

        if (videoEntities == null) {
            videoEntities = new ArrayList<>();
        }
        videoEntities.add(picEntity);

        saveUpPic(picEntities);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.print(requestCode + "----");
        // Only these request codes are handled; every other result is ignored.
        if (requestCode == 109 ||
                requestCode == 9877 ||
                requestCode == 9878 ||
                requestCode == 9879 ||
                requestCode == 9880 ||
                requestCode == 9881) {
            LogUtil.print(resultCode + "----1");
            //拿到当前确定的位置
            String onClickListenerToString = MediaStatusInstence.class.getSimpleName();
            if (builder != null) {
                if (builder.getList_style() == LIST_STYLE_DEFAULT) {

                    if (gridAdapter != null) {
                        onClickListenerToString = gridAdapter.getOnClickListenerToString();
                    }
                } else {
                    if (listAdapter != null) {
                        onClickListenerToString = listAdapter.getOnClickListenerToString();
                    }
                }
            }
            if (MediaStatusInstence.getSingleton().getCurrentPage().equals(onClickListenerToString)) {
                if (getContext() instanceof Activity) {
                    DialogHelper.showProgressDialog((Activity) getContext());
                }
                // The progress dialog opened above is closed on every path below: a null
                // observable from a cancelled result, an empty result, an error, the un_upload
                // branch, or upFile once saveUpPic starts it.
                Observable<List<VideoPicUploadEntity>> observable = handlerActivityResult(requestCode, resultCode, data);
                if (observable == null) {
                    DialogHelper.dismissDialog();
                    return;
                }
                observable.subscribe(new Action1<List<VideoPicUploadEntity>>() {
                    @Override
                    public void call(List<VideoPicUploadEntity> videoPicUploadEntities) {
                        if (videoPicUploadEntities == null
                                || videoPicUploadEntities.size() == 0) {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
                        } else {
                            // New entries are appended before uploading. With un_upload set, the
                            // dialog is closed and they are redrawn, keeping their incoming status.
                            videoEntities.addAll(videoPicUploadEntities);
                            // The listener gets the total number of entries, including those added
                            // earlier.
                            if (selectPicListener != null) {
                                selectPicListener.selectSize(videoEntities.size());
                            }
                            if (builder != null && !builder.isUn_upload()) {
                                saveUpPic(videoPicUploadEntities);
                            }else {
                                DialogHelper.dismissProgressDialog();
                                refreshGv();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LocalLog.log(throwable);
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
                    }
                });
            }
        }
    }

    public Observable<List<VideoPicUploadEntity>> handlerActivityResult(final int requestCode,
                                                                        final int resultCode, final Intent data) {
        // Returns null when the result was cancelled or there is no builder, so callers must check
        // for null. Otherwise TakePhotoManager turns the result Intent into entities on an io
        // thread, using the builder's compress level (5 without a builder), and the list is
        // delivered on the main thread. The just item only starts the chain, and nothing runs
        // until someone subscribes.
        if (resultCode != Activity.RESULT_CANCELED && builder != null) {
            return Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, List<VideoPicUploadEntity>>() {
                        @Override
                        public List<VideoPicUploadEntity> call(String s) {
                            return TakePhotoManager.getInstance().handlerPicPickResult(builder != null ? builder.getCompress_level() : 5, requestCode, data, getContext(), null);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        return null;
    }

    //上传压缩图片
    public void saveUpPic(List<VideoPicUploadEntity> videoPicUploadEntities) {
        // A null or empty list is ignored. In that case any open progress dialog stays open,
        // because only upFile dismisses it on this path.
        if (videoPicUploadEntities != null && videoPicUploadEntities.size() > 0) {
            upFile(videoPicUploadEntities);
        }
    }

    public void upFile(List<VideoPicUploadEntity> videoPicUploadEntities) {

        // Closes the dialog opened in onActivityResult before any upload starts.
        DialogHelper.dismissProgressDialog();
        String toastMsg = "当前无网络请检查网络设置！";
        // Without a network, the toast is shown once. Each entity is then marked -1 in
        // videoEntities, matched by pre_url and add_time. With a network, each entity gets status
        // 0 and goes to uploadImage when file_type is 0 or to uploadVideo when it is 1; other
        // types are left alone.
        if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0)//无网络
            ToastUtil.show(toastMsg);
        //上传图片
        for (VideoPicUploadEntity videoPicUploadEntity : videoPicUploadEntities) {
            if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0) {//无网络
                LogUtil.error("upload pic_video fail", "net error");
                for (VideoPicUploadEntity uploadEntity : videoEntities) {
                    if (uploadEntity.getPre_url().equals(videoPicUploadEntity.getPre_url()) && uploadEntity.getAdd_time() == videoPicUploadEntity.getAdd_time()) {
                        uploadEntity.setStatus(-1);
                        // uploadCallback is told once for each entity that fails this way, so
                        // three failed entities give three calls.
                        if (uploadCallback != null) {
                            uploadCallback.onUpload(isCompleteUpLoad(), videoEntities);
                        }
                        break;
                    }
                }
            } else {
                videoPicUploadEntity.setStatus(0);
                if (videoPicUploadEntity.getFile_type() == 0) {
                    uploadImage(videoPicUploadEntity);
                } else if (videoPicUploadEntity.getFile_type() == 1) {
                    uploadVideo(videoPicUploadEntity);
                }
            }
        }
        // The redraw happens after every upload has been started, whatever the network state was.
        refreshAdapters();
    }

    public void upFile(VideoPicUploadEntity videoPicUploadEntity) {
        // Single-entity form, used by isBatchRetry. A null entity is ignored. When there is no
        // network, the toast is shown on every call, so retrying three entries shows it three
        // times.
        if (videoPicUploadEntity == null) return;
        if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0) {//无网络
            ToastUtil.show("当前无网络请检查网络设置！");
            for (VideoPicUploadEntity uploadEntity : videoEntities) {
                LogUtil.error("upload pic_video fail", "net error");
                if (uploadEntity.getPre_url().equals(videoPicUploadEntity.getPre_url()) && uploadEntity.getAdd_time() == videoPicUploadEntity.getAdd_time()) {
                    uploadEntity.setStatus(-1);
                    if (uploadCallback != null) {
                        uploadCallback.onUpload(isCompleteUpLoad(), videoEntities);
                    }
                    break;
                }

            }
        } else {
            videoPicUploadEntity.setStatus(0);
            if (videoPicUploadEntity.getFile_type() == 0) {
                uploadImage(videoPicUploadEntity);
            } else if (videoPicUploadEntity.getFile_type() == 1) {
                uploadVideo(videoPicUploadEntity);
            }
        }
        refreshAdapters();
    }

    private void uploadImage(VideoPicUploadEntity videoPicUploadEntity) {
        // A missing bucket is sent as an empty string. The callback holds the view only weakly, so
        // an upload that finishes after the view has been collected changes nothing.
        MediaImageUploader imageUploader = MediaImageUploader.newBuilder()
                .setBucket(builder != null && builder.getBucket() != null ? builder.getBucket() : "")
                .setVideoPicUploadEntity(videoPicUploadEntity).build();

        MediaUploaderManager.getInstance().getImageUploader().upload(imageUploader, new ImageUploaderCallbackImpl(this));
    }


    private void uploadVideo(VideoPicUploadEntity videoPicUploadEntity) {
        // Without a builder, the defaults are cover 0, an empty source and bucket, and strategy 1.
        // Otherwise the builder's upload_type is the strategy.
        MediaVideoUploader videoUploader = MediaVideoUploader.newBuilder()
                .setCover(builder != null ? builder.getCover() : 0)
                .setSources(builder != null ? builder.getSource() : "")
                .setBucket(builder != null ? builder.getBucket() : "")
                .setVideoPicUploadEntity(videoPicUploadEntity)
                .setVideoUploaderStrategy(builder != null ? builder.getUpload_type() : 1)
                .build();
        // 指定来源的视频改用上传策略 2
        if (builder != null && builder.getSource() != null &&
                ("dynamic_edit".equals(builder.getSource())
                        || "xunbao_edit".equals(builder.getSource())
                        || "market_publish".equals(builder.getSource())
                        || "new_agriculture".equals(builder.getSource()))) {

            // The uploader above is discarded and rebuilt with the same fields except strategy 2.
            // For example, source market_publish ignores builder.upload_type.
            videoUploader = MediaVideoUploader.newBuilder()
                    .setCover(builder.getCover())
                    .setSources(builder.getSource())
                    .setBucket(builder.getBucket())
                    .setVideoPicUploadEntity(videoPicUploadEntity).setVideoUploaderStrategy(2).build();
        }
        // Each upload gets its own callback object, which finds its entry again through
        // getVpeEntity.
        MediaUploaderManager.getInstance().getVideoUploader().upload(videoUploader, new VideoUploaderCallbackImpl(this));
    }


    /**
     * Packs the pick limits into a new Bundle under the EXTRA_ keys. The overloads add
     * EXTRA_RECORD_TIME, EXTRA_HINT, or EXTRA_HINT plus BG_COLOR to the same four entries.
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowePhoto, boolean alloweVideo, boolean allowedGallery) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowePhoto);
        bundle.putBoolean(EXTRA_VIDEO, alloweVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowedGallery);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowePhoto, boolean alloweVideo, boolean allowedGallery, int recordTime) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putInt(EXTRA_RECORD_TIME, recordTime);
        bundle.putBoolean(EXTRA_PHOTO, allowePhoto);
        bundle.putBoolean(EXTRA_VIDEO, alloweVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowedGallery);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowePhoto, boolean alloweVideo, boolean allowedGallery, String hint) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowePhoto);
        bundle.putBoolean(EXTRA_VIDEO, alloweVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowedGallery);
        bundle.putString(EXTRA_HINT, hint);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowePhoto, boolean alloweVideo, boolean allowedGallery, String hint, int bgColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowePhoto);
        bundle.putBoolean(EXTRA_VIDEO, alloweVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowedGallery);
        bundle.putString(EXTRA_HINT, hint);
        bundle.putInt(BG_COLOR, bgColor);
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void refreshGv() {
        // Redraws only when an adapter exists, that is, after initGv has run. Before that, the
        // call does nothing.
        if (gridAdapter != null) {
            refreshAdapters();
        }
        if (listAdapter != null) {
            refreshAdapters();
        }

    }

    public void initGv() {
        // A list style other than 0 or 1 builds neither list and leaves both hidden states as
        // inflated.
        if (builder != null) {
            if (builder.getList_style() == LIST_STYLE_DEFAULT) {
                initGridView();
            } else if (builder.getList_style() == LIST_STYLE_HORIZONTAL) {
                initListStyleHorizontal();
            }
        }
    }

    /**
     * 获取图片名称集合
     */
    public List<PicNameEntity> getFileNameList() {
        if (fileNameList == null) {
            fileNameList = new ArrayList<>();
        } else {
            fileNameList.clear();
        }
        // Lists images whose v_url is set, wrapping that v_url in PicNameEntity. Entries with an
        // empty v_url are left out.
        for (VideoPicUploadEntity entity : videoEntities) {

            if (entity.getFile_type() == 0
                    && !TextUtils.isEmpty(entity.getV_url())) {
                fileNameList.add(new PicNameEntity(entity.getV_url()));
            }
        }
        return fileNameList;
    }

    /**
     * 获取文件名称list
     */
    public List<String> getStringListFileName() {
        List<String> stringList = new ArrayList<>();
        // Refills fileNameList first, then copies the non-empty file names into a fresh list that
        // the caller may keep.
        getFileNameList();
        if (fileNameList != null && fileNameList.size() > 0) {
            for (PicNameEntity entity : fileNameList) {
                if (!TextUtils.isEmpty(entity.getFilename())) {
                    stringList.add(entity.getFilename());
                }
            }
        }
        return stringList;
    }


    public List<String> getVideoPath() {
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        } else {
            videoPathList.clear();
        }
        // Lists videos with a v_url. v_url is set from the upload info in callUploaderSuccess, or
        // at add time by addCoverVideo.
        for (VideoPicUploadEntity entity : videoEntities) {

            if (entity.getFile_type() == 1
                    && !TextUtils.isEmpty(entity.getV_url())) {
                videoPathList.add(entity.getV_url());
            }
        }
        return videoPathList;
    }

    /**
     * The single list of shown entries, in display order. It starts empty. The add methods create
     * it only if it has become null.
     */
    List<VideoPicUploadEntity> videoEntities = new ArrayList<>();

    /**
     * 处理草稿箱回显
     */
    public void handleDraftList(List<VideoPicUploadEntity> draftPicPathList) {

        if (draftPicPathList == null || draftPicPathList.size() == 0) return;
        // Rewrites each draft entity in place and adds nothing to videoEntities. For an image, the
        // relative p_url is prefixed with the image host, the full URL becomes pre_url, and p_url
        // becomes SavedPicPath.getUploadPic of that URL; images with no p_url are skipped. For a
        // video, v_url gets the video host prefix, and an empty pre_url becomes that URL with
        // every "mp4" replaced by "jpeg", so a v_url of v/1.mp4 gives a cover ending v/1.jpeg.
        // Both kinds become url_type 1.
        for (VideoPicUploadEntity paths : draftPicPathList) {
            if (paths.getFile_type() == 0) {
                if (TextUtils.isEmpty(paths.getP_url())) continue;
                String picUrl = "http://img.media.example/" + paths.getP_url();
                paths.setPre_url(picUrl);
                paths.setP_url(SavedPicPath.getUploadPic(picUrl));
                paths.setUrl_type(1);
            } else if (paths.getFile_type() == 1) {
                String videoUrl = "http://video.media.example/" + paths.getV_url();
                paths.setV_url(videoUrl);
                if (TextUtils.isEmpty(paths.getPre_url())) {
                    paths.setPre_url(videoUrl.replace("mp4", "jpeg"));
                }
                paths.setUrl_type(1);
            }
        }
    }

    /**
     * 处理服务端获取到的list
     */
    public void handleServerList(List<VideoPicUploadEntity> serverPicPathList) {
        if (serverPicPathList == null || serverPicPathList.size() == 0)
            return;
        // Changes entities in place and adds nothing to videoEntities. For an image, p_url is
        // copied to pre_url for display and then replaced by its SavedPicPath.getUploadPic form;
        // images without a p_url are skipped. Videos with both a v_url and a pre_url become
        // url_type 1, except that an entry already at 0 stays 0 when the source is market_publish.
        for (VideoPicUploadEntity paths : serverPicPathList) {
            if (paths.getFile_type() == 0) {
                if (TextUtils.isEmpty(paths.getP_url())) continue;
                paths.setPre_url(paths.getP_url());

                paths.setP_url(SavedPicPath.getUploadPic(paths.getP_url()));//设置标记，要传给服务器
                paths.setUrl_type(1);

            } else if (paths.getFile_type() == 1) {
                if (!TextUtils.isEmpty(paths.getV_url())) {
                    if (!TextUtils.isEmpty(paths.getPre_url())) {
                        if (paths.getUrl_type() == 0 && builder != null && builder.getSource().equals("market_publish")) {
                            paths.setUrl_type(0);
                        } else {
                            paths.setUrl_type(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取需要上传服务端图片路径
     */
    public List<VideoPicUploadEntity> getUpLoadEntities() {
        List<VideoPicUploadEntity> upLoadPathList = new ArrayList<>();
        // Builds fresh entities rather than returning the shown ones, so callers cannot change the
        // view through the result.
        for (VideoPicUploadEntity videoPicUploadEntity : videoEntities) {
            VideoPicUploadEntity uploadEntity = new VideoPicUploadEntity();
            uploadEntity.setFile_type(videoPicUploadEntity.getFile_type());
            // With un_upload, every entry is included whatever its status. v_url is
            // SavedPicPath.getUploadVideo of v_url, or the raw pre_url when v_url is empty.
            // pre_url is p_url, or the local cover path when p_url is empty.
            if (builder != null && builder.isUn_upload()) {
                if (videoPicUploadEntity.getV_url() != null && !TextUtils.isEmpty(videoPicUploadEntity.getV_url())) {
                    uploadEntity.setV_url(SavedPicPath.getUploadVideo(videoPicUploadEntity.getV_url()));
                } else {
                    uploadEntity.setV_url(videoPicUploadEntity.getPre_url());
                }

                if (videoPicUploadEntity.getP_url() != null && !TextUtils.isEmpty(videoPicUploadEntity.getP_url())) {
                    uploadEntity.setPre_url(videoPicUploadEntity.getP_url());
                } else {
                    uploadEntity.setPre_url(videoPicUploadEntity.getPic_local_path());
                }

                uploadEntity.setWidth(videoPicUploadEntity.getWidth());
                uploadEntity.setHeight(videoPicUploadEntity.getHeight());
                uploadEntity.setFileId(videoPicUploadEntity.getFileId());
                uploadEntity.setDuration(videoPicUploadEntity.getDuration());
                uploadEntity.setClipStartTime(videoPicUploadEntity.getClipStartTime());
                uploadEntity.setClipEndTime(videoPicUploadEntity.getClipEndTime());
                uploadEntity.setBgm_url(videoPicUploadEntity.getBgm_url());
                uploadEntity.setVideo_from(videoPicUploadEntity.getVideo_from());
                upLoadPathList.add(uploadEntity);

            } else if (videoPicUploadEntity.getFile_type() == 0
                    && !TextUtils.isEmpty(videoPicUploadEntity.getP_url())
                    && videoPicUploadEntity.getStatus() == 1) {
                // Without un_upload, only finished entries (status 1) are included. An image needs
                // a p_url, which is sent in its upload form.
                uploadEntity.setP_url(SavedPicPath.getUploadPic(videoPicUploadEntity.getP_url()));
                uploadEntity.setWidth(videoPicUploadEntity.getWidth());
                uploadEntity.setHeight(videoPicUploadEntity.getHeight());
                upLoadPathList.add(uploadEntity);

            } else if (videoPicUploadEntity.getFile_type() == 1
                    && !TextUtils.isEmpty(videoPicUploadEntity.getV_url())
                    && videoPicUploadEntity.getStatus() == 1) {
                Log.e("media_upload", SavedPicPath.getUploadVideo(videoPicUploadEntity.getV_url()));

                // A finished video needs a v_url. Its cover p_url is sent as pre_url, together
                // with fileId and size.
                uploadEntity.setV_url(SavedPicPath.getUploadVideo(videoPicUploadEntity.getV_url()));
                uploadEntity.setPre_url(videoPicUploadEntity.getP_url());
                uploadEntity.setWidth(videoPicUploadEntity.getWidth());
                uploadEntity.setHeight(videoPicUploadEntity.getHeight());
                uploadEntity.setFileId(videoPicUploadEntity.getFileId());
                uploadEntity.setVideo_from(videoPicUploadEntity.getVideo_from());
                upLoadPathList.add(uploadEntity);
            }
            // Entries that match no branch are still logged but are left out of the result.
            LogUtil.print(uploadEntity.toString() + "--" + videoPicUploadEntity.getFileId());
        }
        return upLoadPathList;
    }

    public ArrayList<String> getImageLocalPathList() {
        ArrayList<String> imageList = new ArrayList<>();
        // Local images only: url_type 0 and file_type 0 with a pre_url. Server or draft images
        // (url_type 1) are excluded.
        for (VideoPicUploadEntity uploadEntity : videoEntities) {
            if (uploadEntity.getUrl_type() == 0 && uploadEntity.getFile_type() == 0
                    && !TextUtils.isEmpty(uploadEntity.getPre_url())) {
                imageList.add(uploadEntity.getPre_url());
            }
        }
        return imageList;
    }

    /**
     * Read only when initGv creates an adapter, so it must be set before initView, or before a
     * style change, to take effect.
     */
    public void setFirstItemAdd(boolean firstItemAdd) {
        this.firstItemAdd = firstItemAdd;
    }

    //是否显示添加按钮  ==> 列表第一个位置
    private boolean firstItemAdd = true;

    /**
     * 截取图片路径名
     *
     * @param picUrl
     */
    public static void formatPicStr(String picUrl) {
        // Writes into the static UpLoadImageVideoFragment.picUrl the part of an http URL that
        // comes before the last bucket-name segment. Bucket names are tried in list order and the
        // first one found wins. For a URL ending in /x/news/y.jpg, that is everything up to and
        // including /x/. An empty URL, a URL that does not start with http, or one with no listed
        // bucket leaves picUrl unchanged.
        List<String> picPath = UpLoadMediaView.getBuketType();

        for (String s : picPath) {
            if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http") && picUrl.contains(s + "/")) {
                UpLoadImageVideoFragment.picUrl = picUrl.substring(0, picUrl.lastIndexOf(s + "/"));
                break;
            }
        }
    }


    /**
     * A mutable settings object shared by reference with the view and its adapters. Setters return
     * this for chaining, except those declared void. create is the only method that validates
     * anything, and it rejects an empty bucket.
     */
    public static class Builder {
        private int publishTimes;
        private String templateContent;
        private String directShotTip;

        public int getPublish_times() {
            return publishTimes;
        }

        public Builder setPublish_times(int publish_times) {
            this.publishTimes = publish_times;
            return this;
        }

        public String getTemplate_content() {
            return templateContent;
        }

        public Builder setTemplate_content(String template_content) {
            this.templateContent = template_content;
            return this;
        }

        public String getDirect_shot_tip() {
            return directShotTip;
        }

        public Builder setDirect_shot_tip(String direct_shot_tip) {
            this.directShotTip = direct_shot_tip;
            return this;
        }

        public enum ItemStyle {
            NORMAL, BIG
        }

        /**
         * Handed to the grid in initGridView whether or not dragging is enabled. It is read only
         * when the grid adapter is built.
         */
        private DragSortGridView.OnDragListener onDragListener;

        public DragSortGridView.OnDragListener getOnDragListener() {
            return onDragListener;
        }

        public void setOnDragListener(DragSortGridView.OnDragListener onDragListener) {
            this.onDragListener = onDragListener;
        }

        private String bgmPath;//背景音乐path

        public String getBgmPath() {
            return bgmPath;
        }

        public void setBgmPath(String bgmPath) {
            this.bgmPath = bgmPath;
        }

        private boolean dragEnable;

        public boolean isDrag_enable() {
            return dragEnable;
        }

        public void setDrag_enable(boolean drag_enable) {
            this.dragEnable = drag_enable;
        }

        /**
         * 整块View得宽
         */
        private int width;

        public int getWidth() {
            return width;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        private int height = 0;// 高度

        public int getHeight() {
            return height;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 上传类型
         */
        private int uploadType = 1;

        /**
         * Passed to the video uploader as its strategy, but uploadVideo uses 2 instead for four
         * listed sources.
         */
        public int getUpload_type() {
            return uploadType;
        }

        public Builder setUpload_type(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }

        /**
         * 是否把第一张图片排到最前面
         */
        private boolean showFirstTab;

        public boolean isShow_first_tab() {
            return showFirstTab;
        }

        public Builder setShow_first_tab(boolean showFirstTab) {
            this.showFirstTab = showFirstTab;
            return this;
        }

        /**
         * 背景提示文字
         */
        private String hint;

        public String getHint() {
            return hint;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * 背景颜色
         */
        private int bgColor;

        public int getBg_color() {
            return bgColor;
        }

        public Builder setBg_color(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * 是否可以添加图片
         */
        private boolean addPic = true;

        public boolean isAddPic() {
            return addPic;
        }

        public Builder setAddPic(boolean addPic) {
            this.addPic = addPic;
            return this;
        }

        /**
         * 指定上传的layout，有默认
         */
        private int layoutId;

        public int getLayout_id() {
            return layoutId;
        }

        public Builder setLayout_id(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 当添加按钮的时候，图片的ID
         */
        private int addPicImgId;

        public int getAdd_pic_img_id() {
            return addPicImgId;
        }

        public Builder setAdd_pic_img_id(int addPicImgId) {
            this.addPicImgId = addPicImgId;
            return this;
        }

        /**
         * 列表的列数
         */
        private int gridColumn = 5;

        /**
         * Default 5 columns. setNumColumns applies a change to the grid at once.
         */
        public int getGrid_column() {
            return gridColumn;
        }

        public Builder setGrid_column(int gridColumn) {
            this.gridColumn = gridColumn;
            return this;
        }

        /**
         * 设置提示语距离文件框左侧的距离
         */
        private int hintMargin;

        public int getHint_margin() {
            return hintMargin;
        }

        public Builder setHint_margin(int hintMargin) {
            this.hintMargin = hintMargin;
            return this;
        }

        /**
         * 空图片数量
         */
        private int emptyPhotoCount = 2;

        public int getEmpty_photo_count() {
            return emptyPhotoCount;
        }

        public Builder setEmpty_photo_count(int emptyPhotoCount) {
            this.emptyPhotoCount = emptyPhotoCount;
            return this;
        }

        /**
         * 列表样式：0 网格，1 横向
         */
        private int listStyle;

        /**
         * Defaults to 0, so a builder without a list style gives the grid.
         */
        public int getList_style() {
            return listStyle;
        }

        public Builder setList_style(int listStyle) {
            this.listStyle = listStyle;
            return this;
        }

        /**
         * 所在的业务类型
         */
        private String bucket;

        public String getBucket() {
            return bucket;
        }

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        /**
         * Throws NullPointerException for a null or empty bucket; initView repeats the same check.
         * The returned view stays blank until initView is called on it.
         */
        public UpLoadMediaView create(Context context) {
            if (TextUtils.isEmpty(bucket)) {
                throw new NullPointerException("UpLoadImageVideoFragment bucket is null");
            }
            return new UpLoadMediaView(context, this);
        }

        /**
         * 视频上传封面图类型
         */
        private int cover = 0;

        public int getCover() {
            return cover;
        }

        //封面上传的类型
        public Builder setCover(int cover) {
            this.cover = cover;
            return this;
        }

        /**
         * 仅仅可以找图库
         */
        private boolean onlyGallery = false;

        public boolean isOnly_gallery() {
            return onlyGallery;
        }

        public Builder setOnly_gallery(boolean onlyGallery) {
            this.onlyGallery = onlyGallery;
            return this;
        }

        private boolean addBgm = false;//是否添加背景音乐

        public boolean isAdd_bgm() {
            return addBgm;
        }

        public Builder setAdd_bgm(boolean addBgm) {
            this.addBgm = addBgm;
            return this;
        }

        private boolean addGif = false;

        public boolean isAdd_gif() {
            return addGif;
        }

        //是否添加gif动图
        public Builder setAdd_gif(boolean addGif) {
            this.addGif = addGif;
            return this;
        }

        private boolean flashOn = false;//拍摄时是否开闪光灯

        public boolean isFlash_on() {
            return flashOn;
        }

        public Builder setFlash_on(boolean flashOn) {
            this.flashOn = flashOn;
            return this;
        }

        private int ratioMode = 2;

        public int getRatio_mode() {
            return ratioMode;
        }

        public Builder setRatio_mode(int ratioMode) {
            this.ratioMode = ratioMode;
            return this;
        }

        /**
         * Both spacings are computed once for each Builder when it is constructed, from the px_24
         * dimen.
         */
        private int horizonSpacing = SizeUtil.px(R.dimen.px_24);
        private int verticalSpacing = SizeUtil.px(R.dimen.px_24);

        /**
         * gridView 横向间距
         */
        public int getHorizon_spacing() {
            return horizonSpacing;
        }

        public Builder setHorizon_spacing(int horizon_spacing) {
            this.horizonSpacing = horizon_spacing;
            return this;
        }

        public int getVertical_spacing_spacing() {
            return verticalSpacing;
        }

        public Builder setVertical_spacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        private int leftSize = 15;

        public int getLeft_size() {
            return leftSize;
        }

        public Builder setLeft_size(int leftSize) {
            this.leftSize = leftSize;
            return this;
        }

        private boolean hasPic = true;//是否允许图片选择

        public boolean isHas_pic() {
            return hasPic;
        }

        public Builder setHas_pic(boolean hasPic) {
            this.hasPic = hasPic;
            return this;
        }

        private boolean hasVideo = true; //是否允许选择视频

        public boolean isHas_video() {
            return hasVideo;
        }

        public Builder setHas_video(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        private boolean clip = true; //是否进行视频裁剪

        public boolean isClip() {
            return clip;
        }

        public Builder setClip(boolean clip) {
            this.clip = clip;
            return this;
        }

        private int maxRecordTime = 8;

        public int getMax_record_time() {
            return maxRecordTime;
        }

        public Builder setMax_record_time(int maxRecordTime) {
            this.maxRecordTime = maxRecordTime;
            return this;
        }

        private int minRecordTime = 0;

        public int getMin_record_time() {
            return minRecordTime;
        }

        public Builder setMin_record_time(int minRecordTime) {
            this.minRecordTime = minRecordTime;
            return this;
        }

        /**
         * 3 * 1024 * 1024 = 3,145,728 bytes.
         */
        private int maxFileByte = 3 * 1024 * 1024;

        public int getMax_file_byte() {
            return maxFileByte;
        }

        public Builder setMax_file_byte(int maxFileByte) {
            this.maxFileByte = maxFileByte;
            return this;
        }

        /**
         * Default 5, the same value handlerActivityResult uses when there is no builder.
         */
        private int compressLevel = 5;

        public int getCompress_level() {
            return compressLevel;
        }

        public Builder setCompress_level(int compressLevel) {
            this.compressLevel = compressLevel;
            return this;
        }

        //允许选择的最大数量
        private int limitSize = 15;

        /**
         * Changed at runtime by setAllowedSize, which invalidates only the grid adapter.
         */
        public int getLimit_size() {
            return limitSize;
        }

        public Builder setLimit_size(int limitSize) {
            this.limitSize = limitSize;
            return this;
        }

        private String addPicImgUrl;

        public String getAdd_pic_img_url() {
            return addPicImgUrl;
        }

        public Builder setAdd_pic_img_url(String addPicImgUrl) {
            this.addPicImgUrl = addPicImgUrl;
            return this;
        }


        /**
         * Starts as an empty string. It is used in stat events and upload logs, to choose video
         * strategy 2 in uploadVideo, and for the market_publish url_type rule in handleServerList.
         */
        private String source = "";

        public String getSource() {
            return source;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        private boolean allowGallery = true;

        public boolean isAllow_gallery() {
            return allowGallery;
        }

        public Builder setAllow_gallery(boolean allow_gallery) {
            this.allowGallery = allow_gallery;
            return this;
        }

        private boolean needCrop = false;

        public Builder setNeedCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public boolean needCrop() {
            return needCrop;
        }

        /**
         * 点击预览的时候，跳转的界面
         */
        private String target_url = "";

        public String getTarget_url() {
            return target_url;
        }

        public Builder setTarget_url(String target_url) {
            this.target_url = target_url;
            return this;
        }

        /**
         * 录制时的引导提示语
         */
        private String record_tip_guide = "";

        public String getRecord_tip_guide() {
            return record_tip_guide;
        }

        public Builder setRecord_tip_guide(String record_tip_guide) {
            this.record_tip_guide = record_tip_guide;
            return this;
        }

        /**
         * 是否要原图
         */
        private boolean origin_pic = false;

        /**
         * Takes a boxed Boolean and unboxes it into a primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder setOrigin_pic(Boolean origin_pic) {
            this.origin_pic = origin_pic;
            return this;
        }

        public Boolean isOrigin_pic() {
            return origin_pic;
        }

        /**
         * 是否要图片描述
         */
        private boolean need_caption = false;

        /**
         * Unboxes in the same way as setOrigin_pic, so null must not be passed.
         */
        public Builder setNeed_caption(Boolean need_caption) {
            this.need_caption = need_caption;
            return this;
        }

        public Boolean isNeed_caption() {
            return need_caption;
        }

        /**
         * 选中第几项
         */
        private int select_index = 0;

        public int getSelect_index() {
            return select_index;
        }

        public void setSelect_index(int i) {
            select_index = i;
        }

        /**
         * Null until setItemStyle is called; no default style is chosen here.
         */
        private Enum<ItemStyle> itemStyle;

        public Enum<ItemStyle> getItemStyle() {
            return itemStyle;
        }

        public Builder setItemStyle(Enum<ItemStyle> itemStyle) {
            this.itemStyle = itemStyle;
            return this;
        }

        private boolean unUpload;//不上传需要的字段
        /**
         * When true, onActivityResult appends picks without uploading them, and getUpLoadEntities
         * returns every entry with local paths instead of only the status 1 ones.
         */
        public boolean isUn_upload() {
            return unUpload;
        }
        public void setUn_upload(boolean enable) {
            this.unUpload = enable;
        }
    }


    /**
     * Maps the video uploader's events back onto videoEntities. It keeps only a weak reference, so
     * each method does nothing once the view has been collected.
     */
    static class VideoUploaderCallbackImpl implements IVideoUploaderCallback {
        private final WeakReference<UpLoadMediaView> viewRef;

        public VideoUploaderCallbackImpl(UpLoadMediaView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public VideoPicUploadEntity getVpeEntity(String path, long time) {
            VideoPicUploadEntity result = null;
            // The path arrives URL-encoded and is decoded before it is compared with pre_url. The
            // entry must also have the same add_time, so two picks of one file are told apart by
            // their time. Returns null when nothing matches or the view is gone.
            String pre_url = URLDecoder.decode(path == null ? "" : path);
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                for (VideoPicUploadEntity entity : view.videoEntities) {
                    if (entity.getPre_url().equals(pre_url) && entity.getAdd_time() == time) {
                        result = entity;
                        break;
                    }
                }
            }
            return result;
        }


        @Override
        public void callUploaderStart() {
            // Reports not complete at start, without looking at any statuses.
            UpLoadMediaView view = viewRef.get();
            if (view != null && view.uploadCallback != null) {
                view.uploadCallback.onUpload(false, view.videoEntities);
            }
        }

        @Override
        public void updateUploaderSuccessUI() {
            // Hides the hint once an upload succeeds. Nothing in this class shows it again.
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                if (view.hintView != null) {
                    view.hintView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void callBGMVideoUploaderUIChanged() {
            // Only redraws; no status is changed here.
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                view.refreshAdapters();
            }
        }

        @Override
        public void callUploaderSuccess(final UploadFileInfo info, final VideoPicUploadEntity entity) {
            final UpLoadMediaView view = viewRef.get();
            if (view != null) {
                StatServiceUtil.track(new String[]{"stat_media_pick", "function", "upLoadVideo tx video ok", "source", view.builder != null ? view.builder.getSource() : ""});
                view.logUploadEvent("upload_vide","onUploadFinished");
                // Entries are found by the exact pre_url of the uploaded entity, not by add_time.
                // Every entry with that pre_url that is not yet at status 1 gets the same result.
                List<VideoPicUploadEntity> entities = view.getEntitiesByPreUrl(entity.getPre_url());
                if (ListUtil.isEmpty(entities)) {
                    Trace.error("upload video fail", "not find source file", "com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                    return;
                }
                for (final VideoPicUploadEntity entity1 : entities) {
                    if (entity1.getStatus() != 1) {
                        // With info present, v_url, p_url and fileId come from the upload and
                        // status becomes 1. A null info marks the entry -1 instead.
                        if (info != null) {
                            entity1.setV_url(info.videoURL);
                            entity1.setP_url(info.coverURL);
                            entity1.setFileId(info.videoId);
                            if (entity1.getStatus() != 1) {
                                StatServiceUtil.track(new String[]{"stat_media_pick", "function", "upLoadVideo tx ok", "source", view.builder != null ? view.builder.getSource() : ""});
                                entity1.setStatus(1);
                            }
                        } else {
                            entity1.setStatus(-1);
                            Trace.error("upload video fail", "ali onUploadFinished info is null", "com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                        }
                        // Hiding the hint, calling the host callback and redrawing all run through
                        // view.post on the UI thread. Each matching entry posts its own runnable,
                        // so two matches give two refreshes.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity1.getStatus() == 1) {
                                    view.hintView.setVisibility(GONE);
                                }
                                if (view.uploadCallback != null) {
                                    view.uploadCallback.onUpload(view.isCompleteUpLoad(), view.videoEntities);
                                }
                                view.refreshAdapters();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Failures are logged and entries updated whether or not an uploadCallback is set. The url is compared with
         * pre_url exactly, without decoding. Entries already at 1 keep their status.
         */
        @Override
        public void callUploaderFailure(final int code, final String msg, final String url) {
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                if (view != null) {
                    //上传视频失败日志
                    view.logUploadEvent("upload_vide","onUploadFailed code "+code+" msg "+msg);
                    Trace.log("upload_video error code "+code ,"onUploadFailed code "+code+" msg "+msg,"com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                    // Building and committing the code log is wrapped in a catch, so an error
                    // there still lets the statuses below be updated.
                    try {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("default",msg+" >>"+url);
                        new CodeLogBuilder(LogLevel.WARN).category("video_upload_service")
                                .tag("tx").source(view.builder != null ? view.builder.getSource() : "")
                                .event("video_error_" + code).extra(jsonObject)
                                .commit("com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                    } catch (Throwable ex) {
                        LocalLog.log(ex,"com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                        ex.printStackTrace();
                    }
                    // With no matching entry nothing else happens: uploadCallback and
                    // refreshAdapters are both skipped.
                    List<VideoPicUploadEntity> entities = view.getEntitiesByPreUrl(url);
                    if (ListUtil.isEmpty(entities)) {
                        return;
                    }
                    for (VideoPicUploadEntity entity : entities) {
                        if (entity.getStatus() != 1) {
                            entity.setStatus(-1);
                        }
                        // One error trace is written for each matching entry, including entries
                        // already at status 1.
                        Trace.error("upload pic fail", "onUploadFailed code = " + code + "  msg = " + msg, "com/cyrotec/app/plugin/common/view/UpLoadMediaView$VideoUploaderCallbackImpl");
                    }
                    if (view.uploadCallback != null) {
                        view.uploadCallback.onUpload(view.isCompleteUpLoad(), view.videoEntities);
                    }
                    view.refreshAdapters();
                }
            }
        }

        @Override
        public void callRequestSignatureFailure(VideoPicUploadEntity videoPicUploadEntity) {

        }


        @Override
        public void callUploaderCompleted() {
            // isCompleteUpLoad is called for its result, and it also fires DataChangeListener when
            // no entry is at status 0.
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                if (view != null && view.uploadCallback != null) {
                    view.uploadCallback.onUpload(view.isCompleteUpLoad(), view.videoEntities);
                }
                view.refreshAdapters();
            }
        }
    }

    /**
     * Maps the image uploader's events back onto videoEntities through a weak reference, in the
     * same way as the video callback.
     */
    private static class ImageUploaderCallbackImpl implements IImageUploaderCallback {
        private final WeakReference<UpLoadMediaView> viewRef;

        public ImageUploaderCallbackImpl(UpLoadMediaView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void callUploaderStart() {
            UpLoadMediaView view = viewRef.get();
            if (view != null && view.uploadCallback != null) {
                view.uploadCallback.onUpload(false, view.videoEntities);
            }
        }

        @Override
        public VideoPicUploadEntity getVpeEntity(String path) {
            VideoPicUploadEntity result = null;
            // Unlike the video lookup, no time is compared here. The first entry whose pre_url
            // equals the decoded path and whose status is still 0 is taken, so two identical
            // pending images are served in list order.
            String pre_url = URLDecoder.decode(path == null ? "" : path);
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                for (VideoPicUploadEntity entity : view.videoEntities) {
                    if (entity.getPre_url().equals(pre_url) && entity.getStatus() == 0) {
                        result = entity;
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public void updateUploaderSuccessUI() {
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                if (view.hintView != null) {
                    view.hintView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void callUploaderCompleted() {
            UpLoadMediaView view = viewRef.get();
            if (view != null) {
                if (view != null && view.uploadCallback != null) {
                    view.uploadCallback.onUpload(view.isCompleteUpLoad(), view.videoEntities);
                }
                view.refreshAdapters();
            }
        }
    }

    /**
     * 根据名称获取dimen资源id
     */
    public int getResource(String id) {
        try {
            // Looks up an R.dimen field by name through reflection; for example, px_30 gives that
            // dimen's id. getInt ignores its argument for a static field. A missing field is
            // logged and 0 is returned.
            Field field = R.dimen.class.getField(id);
            return field.getInt(id);
        } catch (NoSuchFieldException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/UpLoadMediaView");
        } catch (IllegalAccessException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/UpLoadMediaView");
        }
        return 0;
    }

    /**
     * Wraps one entity so that a retry goes through the same saveUpPic and upFile path, including
     * the network check and the reset of status to 0.
     */
    final void retryEntity(VideoPicUploadEntity data) {
        List<VideoPicUploadEntity> temp = new ArrayList<>();
        temp.add(data);
        saveUpPic(temp);
    }

    final void notifyDataChange() {
        if (dataChangeListener != null) {
            dataChangeListener.dataChange();
        }
    }

    /**
     * 上传图片视频是否完成
     */
    public boolean isCompleteUpLoad() {
        // Complete means no entry is at status 0, so failed (-1) entries count as finished. For
        // example, statuses [1, -1] give true and [1, 0] give false. A null list counts as
        // complete.
        if (videoEntities == null) return true;
        for (VideoPicUploadEntity entity : videoEntities) {
            if (entity.getStatus() == 0) {
                return false;
            }
        }
        // When the result is true, the host's DataChangeListener is also fired, so every caller
        // that asks triggers it.
        notifyDataChange();
        return true;
    }

    /**
     * Stricter than isCompleteUpLoad: any entry at 0 or -1 gives false, so [1, -1] gives false. It
     * fires no listener.
     */
    public boolean isSuccessUpLoad() {
        if (videoEntities == null) return true;
        for (VideoPicUploadEntity entity : videoEntities) {
            if (entity.getStatus() == 0 || entity.getStatus() == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends each entry whose status is not 1, including those still at 0, through the
     * single-entity upFile. Each call redraws.
     */
    public void isBatchRetry() {
        for (VideoPicUploadEntity entity : videoEntities) {
                if (entity.getStatus() != 1) {
                    upFile(entity);
                }
        }
    }

    /**
     * Told the completion flag and the entry list when an upload starts, fails, succeeds or
     * completes, and when upFile marks an entry -1 for lack of network.
     */
    UploadFileCallback uploadCallback = null;

    public void setUploadFileCallback(UploadFileCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public interface DataChangeListener {
        void dataChange();
    }

    /**
     * uploadingFiles is videoEntities itself, not a copy.
     */
    public interface UploadFileCallback {
        void onUpload(boolean isComplete, List<VideoPicUploadEntity> uploadingFiles);
    }

    /**
     * Hears VideoUploadClientManager: its start, each video's upload and each cover picture's.
     */
    public abstract static class MyUploadCallBack extends VODUploadCallback {
        public abstract void initFinish();

        public abstract void initFail();

        public abstract void picUploadSucc(String videoPath, String picUrl);

        public abstract void picUploadFail(String videoPath);

        public abstract void createLog(int level, String key, String message);
    }

    /**
     * Filled on the first getBuketType call. The list itself is returned, so a caller that changes
     * it changes what formatPicStr matches.
     */
    private static List<String> bucketTypes = new ArrayList<>();

    //图片地址中可识别的bucket类别
    public static List<String> getBuketType() {
        if (bucketTypes == null) {
            bucketTypes = new ArrayList<>();
        }
        if (bucketTypes.size() == 0) {
            bucketTypes.add("idcard");
            bucketTypes.add("avatar");
            bucketTypes.add("news");
            bucketTypes.add("bigdata");
            bucketTypes.add("misc");
            bucketTypes.add("shop");
            bucketTypes.add("yyw");
            bucketTypes.add("im");
            bucketTypes.add("ye");
            bucketTypes.add("help");
            bucketTypes.add("crm");
            bucketTypes.add("truck");
            bucketTypes.add("sells");
            bucketTypes.add("product");
            bucketTypes.add("app");
            bucketTypes.add("bbs");
            bucketTypes.add("ka");
            bucketTypes.add("signed");
        }
        return bucketTypes;
    }

    public void setSelectPicListener(SelectPicListener selectPicListener) {
        this.selectPicListener = selectPicListener;
    }

    /**
     * Only INTENT_REMOVED_RECORDED removes an entry. The other two registered actions reach
     * onReceive and are ignored.
     */
    private static class DelReceiver extends BroadcastReceiver {
        private WeakReference<UpLoadMediaView> viewRef;

        public DelReceiver(UpLoadMediaView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewRef == null || intent == null) return;
            if (INTENT_REMOVED_RECORDED.equals(intent.getAction())) {
                UpLoadMediaView view = viewRef.get();
                if (view != null) {
                    // The entry to remove is looked up by the videoPreviewFilePath extra.
                    // isAddDeleVideo is set even when nothing matched, and the host is told before
                    // the redraw.
                    String videoFilePath = intent.getStringExtra("videoPreviewFilePath");
                    view.removeVideoByPath(videoFilePath);
                    view.isAddDeleVideo = true;
                    view.notifyDataChange();
                    view.refreshGv();
                }
            }
        }
    }

    /**
     * Undoes initView, so a later initView registers and binds again. Clearing the listeners means
     * later uploader callbacks no longer reach the host.
     */
    public void unRegisterReceiver() {
        if (delReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(delReceiver);
            delReceiver = null;
        }
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
        setUploadFileCallback(null);
        setDataChangeListener(null);
        setSelectPicListener(null);
    }
    public interface SelectPicListener {
        void selectSize(int size);
    }


    /**
     * Tag used when refreshAdapters logs the scroll position.
     */
    private static final String media = "media";

    /**
     * Writes each message to both the local log and the code log.
     */
    private void logUploadEvent(String tag, String message) {
        LogUtil.info(tag, message);
        com.cyrotec.app.log.codelog.Log.info(tag, message, "com/ymt360/app/plugin/common/view/UpLoadMediaView");
    }

    /**
     * Set by DelReceiver when a recorded video is removed. Nothing in this class resets it.
     */
    public boolean isAddDeleVideo = false;

    /**
     * Compares pre_url exactly, without decoding, and returns every match in list order; the
     * result is empty when nothing matches.
     */
    private List<VideoPicUploadEntity> getEntitiesByPreUrl(String preUrl) {
        List<VideoPicUploadEntity> entities = new ArrayList<>();
        for (VideoPicUploadEntity entity : videoEntities) {
            if (entity.getPre_url().equals(preUrl)) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Drops the bus subscription but leaves the broadcast receiver registered; only
     * unRegisterReceiver removes that. A view attached again gets no delete events until initView
     * runs again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports only in grid style, only once gridView exists, and only when a listener is set.
        // It runs on every layout pass, so the listener may hear the same size more than once.
        if(gridView!=null&&layoutListener!=null&&builder!=null&&builder.getList_style()==LIST_STYLE_DEFAULT) {
            layoutListener.onLayout(gridView.getWidth(), gridView.getHeight());
        }
    }

    /**
     * Passes to the adapter for the current style. Before initView, or in a style whose adapter
     * was never built, nothing happens.
     */
    public void startPick() {
        if (builder != null) {
            if (builder.getList_style() == LIST_STYLE_DEFAULT) {

                if (gridAdapter != null) {
                    gridAdapter.startPick();
                }
            } else {
                if (listAdapter != null) {
                    listAdapter.startPick();
                }
            }
        }
    }
}
