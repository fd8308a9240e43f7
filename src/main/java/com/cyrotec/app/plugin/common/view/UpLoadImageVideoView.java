/*
 * A grid view for picking pictures and videos that uploads each chosen item to a storage bucket
 * and tracks every item's status. initView reads its settings from a Bundle, inflates the layout
 * and builds the adapter over the shared entities list. It also registers a local broadcast
 * receiver for videos from the recorder. New items come from onActivityResult, whose results
 * handlerActivityResult converts on a background thread, or from that receiver; they are appended
 * to entities and passed to upFile, which marks them in progress and sends picture or video
 * requests. The response handlers find the matching entry, set it to success or failure, and
 * report through UploadFileCallback, while the getters read the same list to return paths or
 * server URLs. initView must run before the methods that touch gridView or hintView, and
 * unRegisterReceiver undoes the broadcast registration.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.UpLoadImageVideoAdapter;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 上传图片、视频的封装view
 */
@NBSInstrumented
public class UpLoadImageVideoView extends LinearLayout implements View.OnClickListener, UpLoadImageVideoAdapter.RetryListener {
    /**
     * Keys that initView reads from its Bundle; a key that is absent gets the default given in
     * initView, for example false for the three allow flags and 4 for the column count.
     */
    public static final String EXTRA_VIDEO = "allowe_video";
    public static final String EXTRA_PHOTO = "allow_photo";
    public static final String EXTRA_GALLERY = "allow_gallery";
    public static final String EXTRA_IS_ADD = "allowe_add";
    public static final String EXTRA_SIZE = "allowedSize";
    public static final String EXTRA_EMPTY_PHOTO_COUNT = "empty_photo_count";
    public static final String EXTRA_HINT = "hint";
    public static final String EXTRA_HINT_MRGIN = "hint_margin";
    public static final String EXTRA_PAGE_FORM = "page_from";
    public static final String EXTRA_COLUMN = "allow_column";
    public static final String EXTRA_RECORD_TIME = "record_time";
    public static final String BG_COLOR = "bg_color";
    public static final String LAYOUT = "layout";
    /**
     * Local broadcast actions that the receiver built in initView listens for; the done and
     * removed actions carry the file paths in the extras "videoPreviewFilePath" and
     * "videoFilePath".
     */
    public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
    public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";
    public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";
    public static final String BUCKET = "bucket";
    public static final String ADD_PIC_IMG_ID = "add_pic_img_id";
    public static final String SUPPORTDELETE = "support_delete";
    /**
     * Limit used when the Bundle gives no size or a size of zero or less.
     */
    private static final int DEFAULT_ALLOWED_SIZE = 15;
    public static String PUBLISH_PAGE = "publish_supply";
    @Nullable
    UploadFileCallback uploadFileCallback = null;
    @Nullable
    UpLoadImageVideoAdapter adapter;
    TextView hintView;
    GridView gridView;
    /**
     * The single list of tracked items shared with the adapter; uploads, response handlers and
     * getters all read or change this same instance.
     */
    List<VideoPicUploadEntity> entities = new ArrayList<>();
    int allowedSize = 0;
    @Nullable
    private Object dataChangeListener;
    @Nullable
    private BroadcastReceiver broadcastReceiver;
    private boolean allowPhoto = true;
    private boolean allowGallery = true;
    private boolean allowVideo = true;
    @Nullable
    private String hint;
    private int bgColor;
    private boolean firstItemAdd = true;//第一个是否是添加按钮
    private int addPicImgId;
    private int columnCount = 5;
    private boolean allowAdd = true;
    private int emptyPhotoCount;
    private int hintMargin;
    public boolean isAddDeleVideo = false;
    private int recordTime;
    private boolean supportDelete = true;//是否支持删除
    @Nullable
    private String bucket;
    @Nullable
    String pageFrom;
    @Nullable
    private List<String> videoPathList;
    @Nullable
    private List<PicNameEntity> picNameList;
    /**
     * Shared by all instances and filled once by getBuketType.
     */
    private static List<String> bucketTypes = new ArrayList<>();

    public UpLoadImageVideoView(Context context) {
        super(context);
    }

    /**
     * Builds the view and runs initView at once with the given settings.
     */
    public UpLoadImageVideoView(Context context, Bundle extras) {
        super(context);
        initView(context, extras);
    }

    public UpLoadImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataChangeListener(@Nullable DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void initView(Context context, Bundle extras) {
        // Makes the host Context the default change listener, so a host Activity that implements
        // DataChangeListener is notified without calling setDataChangeListener.
        this.dataChangeListener = context;
        if (extras != null) {
            // With a Bundle, every setting is replaced by the Bundle's value or the default named
            // here, so field initial values such as columnCount 5 only last when extras is null.
            allowedSize = extras.getInt(EXTRA_SIZE);
            allowPhoto = extras.getBoolean(EXTRA_PHOTO);
            allowGallery = extras.getBoolean(EXTRA_GALLERY);
            allowVideo = extras.getBoolean(EXTRA_VIDEO);
            hint = extras.getString(EXTRA_HINT);
            bgColor = extras.getInt(BG_COLOR);
            allowAdd = extras.getBoolean(EXTRA_IS_ADD, true);
            pageFrom = extras.getString(EXTRA_PAGE_FORM);
            addPicImgId = extras.getInt(ADD_PIC_IMG_ID);
            columnCount = extras.getInt(EXTRA_COLUMN, 4);
            hintMargin = extras.getInt(EXTRA_HINT_MRGIN, -1);
            recordTime = extras.getInt(EXTRA_RECORD_TIME, -1);
            emptyPhotoCount = extras.getInt(EXTRA_EMPTY_PHOTO_COUNT, 0);
            supportDelete = extras.getBoolean(SUPPORTDELETE, true);
            bucket = extras.getString(UpLoadImageVideoView.BUCKET);

            // A Bundle without a bucket is rejected, because every upload request is sent to this
            // bucket; the getBundle2Me helpers never add BUCKET, so callers must put it into their
            // bundle before this runs.
            if (TextUtils.isEmpty(bucket)) {
                throw new NullPointerException("UpLoadImageVideoFragment bucket is null");
            }
        }

        // A non-zero LAYOUT resource id replaces the default layout; the inflated layout must
        // still contain tv_hint and gv_imageviews, which are looked up below.
        if (extras != null && extras.getInt(LAYOUT) != 0) {
            inflate(getContext(), extras.getInt(LAYOUT), this);
        } else if (bgColor != 0) {
            inflate(getContext(), R.layout.activity_upload_image_video, this);
        } else {
            inflate(getContext(), R.layout.activity_upload_image_video, this);
        }
        // Example: a Bundle without EXTRA_SIZE gives getInt 0, so the limit becomes 15.
        if (allowedSize <= 0) {
            allowedSize = DEFAULT_ALLOWED_SIZE;
        }

        // The receiver is created and registered only once per instance; unRegisterReceiver is the
        // matching call.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A finished recording is turned into a local video entry, appended and
                    // uploaded at once, then the grid is redrawn.
                    if (intent != null && INTENT_VIDEO_RECORDER_DONE.equals(intent.getAction())) {
                        String pre_url = intent.getStringExtra("videoPreviewFilePath");
                        String v_url = intent.getStringExtra("videoFilePath");
                        addEntity(addVideoEntity(pre_url, v_url));
                        isAddDeleVideo = true;
                        refreshGv();
                    } else if (intent != null && INTENT_REMOVED_RECORDED.equals(intent.getAction())) {
                        String pre_url = intent.getStringExtra("videoPreviewFilePath");
                        removeEntity(pre_url);
                        isAddDeleVideo = true;
                        refreshGv();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(INTENT_VIDEO_RECORDER_DONE);
            intentFilter.addAction(INTENT_REMOVED_RECORDED);
            intentFilter.addAction(INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                    intentFilter);
        }

        hintView = (TextView) findViewById(R.id.tv_hint);
        // The hint is shown as HTML; with no hint the view is hidden and the adapter receives an
        // empty string.
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(Html.fromHtml(hint));
            hintView.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            if (bgColor != 0) {
                hintView.setBackgroundColor(bgColor);
            }
            if (hintMargin > 0) {
                ((ViewGroup.MarginLayoutParams) hintView.getLayoutParams()).leftMargin = hintMargin;
            }
        } else {
            hintView.setVisibility(GONE);

        }
        // The adapter receives the current settings and the entities list itself, so later changes
        // to that list show up after a notify call.
        adapter = new UpLoadImageVideoAdapter(getContext(), allowedSize, allowVideo, allowGallery, allowPhoto,
                firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime,
                entities, columnCount, emptyPhotoCount, hint == null ? "" : hint, supportDelete);
        adapter.setIsCanChick(allowAdd);
        adapter.setRetryListener(this);
        adapter.setAdd_pic_img_id(addPicImgId);
        gridView = (GridView) findViewById(R.id.gv_imageviews);
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(adapter);
        // Treats a short, still tap on the grid, including its empty area, as a tap on the last
        // cell. The press position and time are kept in the view's tags between down and up, and
        // the listener returns false so the grid still handles the event as usual.
        gridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setTag(R.id.tag_1, event.getY());
                        v.setTag(R.id.tag_2, System.currentTimeMillis());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float y = event.getY();
                        long currentTime = System.currentTimeMillis();
                        // Example: down at y=200 and up at y=200.5 after 150 ms on a screen where
                        // 1 dp is 3 px gives a distance of 0.5, below 3, and a time inside 10 to
                        // 400 ms, so it counts as a tap.
                        float yDistance = Math.abs(y - (Float) v.getTag(R.id.tag_1));
                        long timeDistance = currentTime - (Long) v.getTag(R.id.tag_2);
                        // 短距离、短时间的抬起视为点击，触发最后一项（添加按钮）
                        if (yDistance < DisplayUtil.dpToPx(1f) && timeDistance > 10
                                && timeDistance < 400) {
                            // The click is only forwarded while the adapter holds fewer cells than
                            // the limit and the grid has a child to click.
                            if (adapter != null && adapter.getCount() < allowedSize && null != gridView
                                    && gridView.getChildCount() > 0) {
                                View view = gridView.getChildAt(gridView.getChildCount() - 1);
                                if (view != null) {
                                    view.performClick();
                                }
                            }

                        }
                        // Tags are reset after each up or cancel so that the next gesture starts
                        // fresh.
                        v.setTag(R.id.tag_1, 0);
                        v.setTag(R.id.tag_2, 0);

                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setTag(R.id.tag_1, 0);
                        v.setTag(R.id.tag_2, 0);
                    }
                } catch (Throwable e) {
                    LocalLog.log(e);
                }
                return false;
            }
        });
    }

    /**
     * 设置剩余空间大小
     */
    public void setAllowedSize(int allowedSize) {
        // notifyDataSetInvalidated makes the grid rebuild its cells for the new limit; before
        // initView only the field changes.
        this.allowedSize = allowedSize;
        if (adapter != null) {
            adapter.setMaxCount(allowedSize);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 删除录制生成的实体类
     */
    private void removeEntity(String pre_url) {
        // Empty paths are ignored, and only the first matching entry is removed even if several
        // share the path.
        if (!TextUtils.isEmpty(pre_url)) {
            VideoPicUploadEntity removeEntity = null;
            for (VideoPicUploadEntity entity : entities) {
                if (entity.getPre_url().equals(pre_url) || entity.getV_url().equals(pre_url)) {
                    removeEntity = entity;
                    break;
                }
            }
            if (removeEntity != null) {
                entities.remove(removeEntity);
            }
        }
    }

    /**
     * 添加录制生成的实体类
     */
    final VideoPicUploadEntity addVideoEntity(String pre_url, String v_url) {
        // Builds a local video entry without adding it; both path fields take the video file path,
        // and uploadVideo later reads the file to send from getPre_url. The add time, in
        // milliseconds, is what video responses are matched on.
        VideoPicUploadEntity entity = new VideoPicUploadEntity();
        entity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
        entity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
        entity.setPre_url(v_url);
        entity.setV_url(v_url);
        entity.setAdd_time(System.currentTimeMillis());
        return entity;
    }

    /**
     * Only the new entry is passed to saveUpPic, so entries already uploaded are not sent again.
     */
    private void addEntity(VideoPicUploadEntity entity) {
        List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<VideoPicUploadEntity>();
        videoPicUploadEntities.add(entity);
        if (entities == null) {
            entities = new ArrayList<VideoPicUploadEntity>();
        }
        entities.add(entity);
        saveUpPic(videoPicUploadEntities);
    }

    private void addRecordedVideo(String pre_url, String v_url, int width, int height) {
        VideoPicUploadEntity entity = new VideoPicUploadEntity();
        entity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
        entity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
        entity.setPre_url(v_url);
        entity.setV_url(v_url);
        entity.setAdd_time(System.currentTimeMillis());
        List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<VideoPicUploadEntity>();
        videoPicUploadEntities.add(entity);
        if (entities == null) {
            entities = new ArrayList<VideoPicUploadEntity>();
        }
        entities.add(entity);
        saveUpPic(videoPicUploadEntities);
    }

    @Override
    public void onClick(View v) {
        // Every return path is wrapped by the instrumentation enter and exit calls, so an early
        // return must call onClickEventExit first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated fast clicks on the same view are dropped.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v);
        // Forwards the click to the last grid cell while there is still room below the limit.
        if (adapter != null && adapter.getCount() < allowedSize) {
            if (gridView != null && gridView.getChildCount() > 0) {
                View view = gridView.getChildAt(gridView.getChildCount() - 1);
                if (view != null) {
                    view.performClick();
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // The progress dialog opens before the result is processed; it is closed by upFile on
        // success, by the empty or error branches below, or right away when there is nothing to
        // process.
        if (getContext() instanceof Activity) {
            DialogHelper.showProgressDialog((Activity) getContext());
        }

        Observable<List<VideoPicUploadEntity>> resultObservable = handlerActivityResult(requestCode, resultCode, intent);
        if (resultObservable == null) {
            DialogHelper.dismissDialog();
            return;
        }
        resultObservable.subscribe(new Action1<List<VideoPicUploadEntity>>() {
            @Override
            public void call(List<VideoPicUploadEntity> videoPicUploadEntityList) {
                // A non-empty list is appended to entities and uploaded; an empty or null list
                // means the picture could not be converted, so the dialog closes and a failure
                // toast is shown.
                if (videoPicUploadEntityList != null && videoPicUploadEntityList.size() != 0) {
                    entities.addAll(videoPicUploadEntityList);
                    saveUpPic(videoPicUploadEntityList);
                } else {
                    DialogHelper.dismissProgressDialog();
                    ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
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

    /**
     * 封装拍照添加的流程
     */
    @Nullable
    public Observable<List<VideoPicUploadEntity>> handlerActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // A cancelled result returns null without touching the grid.
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }
        // The grid is made visible for every other result, even for request codes that are not
        // handled below.
        gridView.setVisibility(View.VISIBLE);

        switch (requestCode) {
            case TakePhotoManager.REQUEST_TAKE_PHOTO:
            case TakePhotoManager.REQUEST_GALLERY:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
                // The value "" only starts the chain and is ignored; TakePhotoManager turns the
                // result into entries on an io thread and the list is delivered on the main
                // thread. Nothing runs until the caller subscribes.
                return Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Object, List<VideoPicUploadEntity>>() {
                            public List<VideoPicUploadEntity> call(Object o) {
                                return TakePhotoManager.getInstance().handlerTakeUpLoadPhoto(requestCode, intent, getContext(), null);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());

        }
        // Unknown request codes give null, which onActivityResult treats as nothing to do.
        return null;
    }

    public void saveUpPic(List<VideoPicUploadEntity> entities) {
        // Null or empty lists are ignored, so upFile always gets at least one entry.
        if (entities != null && entities.size() > 0) {
            upFile(entities);
        }
    }

    public void upFile(List<VideoPicUploadEntity> entities) {
        // Closes the progress dialog opened by onActivityResult before uploads start.
        DialogHelper.dismissProgressDialog();
        // A network type of 0 is treated as no connection; the toast is shown once for the whole
        // list.
        if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0) {
            ToastUtil.show("当前无网络请检查网络设置！");
        }
        for (VideoPicUploadEntity entity : entities) {
            // The connection is checked again for each entry, so if it drops part way through, the
            // remaining entries are marked as failed instead of being sent.
            if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0) {
                LogUtil.error("upload pic_video fail", "net error");//post 上传失败
                // The failure is set on the tracked entry with the same path and add time, and the
                // callback is told once for that entry.
                for (VideoPicUploadEntity videoEntity : this.entities) {
                    if (videoEntity.getPre_url().equals(entity.getPre_url())
                            && videoEntity.getAdd_time() == entity.getAdd_time()) {
                        videoEntity.setStatus(VideoPicUploadEntity.FAIL);
                        if (uploadFileCallback != null) {
                            uploadFileCallback.onUpload(isCompleteUpLoad(), this.entities);
                        }
                        break;
                    }
                }
                continue;

            }
            // Each entry is marked in progress before its request goes out, so isCompleteUpLoad
            // returns false until every response arrives.
            entity.setStatus(VideoPicUploadEntity.PROGRESS);//上传中
            if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                uploadPic(entity);
            } else if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                uploadVideo(entity);
            }
        }

        // The grid is refreshed once after the whole list has been handled, to show the new
        // statuses.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-entry form used by isBatchRetry; a null entry is ignored.
     */
    public void upFile(VideoPicUploadEntity entity) {
        if (entity == null) {
            return;
        }
        // Without a connection, a toast is shown on every call and the tracked entry matching by
        // path and add time is set to failed.
        if (NetUtil.getNetworkType(BaseYMTApp.getContext()) == 0) {
            ToastUtil.show("当前无网络请检查网络设置！");
            for (VideoPicUploadEntity videoEntity : entities) {
                LogUtil.error("upload pic_video fail", "net error");//post 上传失败
                if (videoEntity.getPre_url().equals(entity.getPre_url())
                        && videoEntity.getAdd_time() == entity.getAdd_time()) {
                    videoEntity.setStatus(VideoPicUploadEntity.FAIL);
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
                    }
                    break;
                }
            }

        } else {
            entity.setStatus(VideoPicUploadEntity.PROGRESS);//上传中
            if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                uploadPic(entity);
            } else if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                uploadVideo(entity);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(final VideoPicUploadEntity entity) {
        // The picture path is the entry's preview path; a missing file fails at once, with no
        // request sent.
        String pic_path = entity.getPre_url();
        File pic = new File(pic_path);
        if (!pic.exists()) {
            LogUtil.error("upload pic fail", "file not exists");
            entity.setStatus(VideoPicUploadEntity.FAIL);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (uploadFileCallback != null) {
                uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
            }
            return;
        }

        // Tells the host that an upload is starting, before the request is sent.
        if (uploadFileCallback != null) {
            uploadFileCallback.onUpload(false, entities);
        }

        // The request carries the file path and the bucket given to initView.
        final PublishPictureUploadApi.PublishPictureUploadRequest request =
                new PublishPictureUploadApi.PublishPictureUploadRequest(pic_path, bucket);
        API.fetch(request, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {

            @Override
            public void completedResponse(IAPIRequest req, IAPIResponse response) {
                onPictureResponse(req, (PublishPictureUploadApi.PublishPictureUploadResponse) response);
            }

            public void onPictureResponse(IAPIRequest req, final PublishPictureUploadApi.PublishPictureUploadResponse response) {
                // Responses for other request types are ignored.
                if (!(req instanceof PublishPictureUploadApi.PublishPictureUploadRequest)) {
                    return;
                }
                String caller = ((PublishPictureUploadApi.PublishPictureUploadRequest) req).picFilePath;
                VideoPicUploadEntity compressEntity = null;
                // The request path is URL-decoded before it is compared with the stored path.
                for (VideoPicUploadEntity videoEntity : entities) {
                    if (videoEntity.getPre_url().equals(URLDecoder.decode(caller == null ? "" : caller))
                            && videoEntity.getStatus() == VideoPicUploadEntity.PROGRESS) {
                        compressEntity = videoEntity;
                        break;
                    }
                }
                // When no entry in progress matches, for example because the list was cleared
                // meanwhile, the response is only logged and neither the callback nor the grid is
                // updated.
                if (compressEntity == null) {
                    Trace.error("upload pic fail", "data error log_id = " + getHeaders("X-Logid"));
                    return;
                }
                if (response == null) {
                    compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                    Trace.error("upload pic fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                }

                // Status 0 is the only success; a null response, an error status or any other
                // status marks the entry as failed.
                if (response == null || response.isStatusError()) {
                    compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                    Trace.error("upload pic fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                } else {
                    if (response != null && response.getStatus() == 0) {
                        // A null picture URL from the server is stored as an empty string, so
                        // p_url is never null after success.
                        String s_url = response.getPicture();
                        if (s_url == null) {
                            s_url = "";
                        }
                        compressEntity.setP_url(s_url);
                        compressEntity.setStatus(VideoPicUploadEntity.SUCC);
                        // 保存图片路径
                        SavedPicPath.getInstance().putUpLoadFile(caller == null ? "" : caller, s_url);
                        SavedPicPath.getInstance().putPicPath(caller == null ? "" : caller);
                        // Hides the hint once any upload succeeds.
                        hintView.setVisibility(GONE);
                    } else {
                        compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload pic fail", "status is error log_id = " + getHeaders("X-Logid"));
                    }
                }
                // Reports after every response, so the host can tell from the boolean when the
                // last in-progress entry has finished.
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                // Uses the request captured when the call was built, because this callback has no
                // request argument.
                String caller = request.picFilePath;
                VideoPicUploadEntity compressEntity = null;
                for (VideoPicUploadEntity videoEntity : entities) {
                    if (videoEntity.getPre_url().equals(URLDecoder.decode(caller == null ? "" : caller))
                            && videoEntity.getStatus() == VideoPicUploadEntity.PROGRESS) {
                        compressEntity = videoEntity;
                        break;
                    }
                }
                if (compressEntity == null) {
                    return;
                }
                compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                Trace.error("upload pic fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, this);

    }

    /**
     * 上传视频
     */
    private void uploadVideo(final VideoPicUploadEntity entity) {
        // Videos are read from the preview path, which addVideoEntity sets to the video file.
        String video_path = entity.getPre_url();
        File video = new File(video_path);
        if (!video.exists()) {
            Trace.error("upload video fail", "file not exists");
            entity.setStatus(VideoPicUploadEntity.FAIL);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (uploadFileCallback != null) {
                uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
            }
            return;
        }

        final PublishVideoUploadApi.UpLoadVideoRequest request =
                new PublishVideoUploadApi.UpLoadVideoRequest(video_path, bucket);
        // Carries the entry's add time so the response can be matched to the exact entry.
        request.addTime = entity.getAdd_time();
        // Tells the host an upload is starting; here it comes after the file check and after the
        // request is built.
        if (uploadFileCallback != null) {
            uploadFileCallback.onUpload(false, entities);
        }
        API.fetch(request, new APICallback<PublishVideoUploadApi.UploadVideoResponse>() {
            @Override
            public void completedResponse(IAPIRequest req, IAPIResponse response) {
                onVideoResponse(req, (PublishVideoUploadApi.UploadVideoResponse) response);
            }

            public void onVideoResponse(IAPIRequest req, final PublishVideoUploadApi.UploadVideoResponse response) {
                if (!(req instanceof PublishVideoUploadApi.UpLoadVideoRequest)) {
                    return;
                }
                String caller = ((PublishVideoUploadApi.UpLoadVideoRequest) req).videoFilePath;
                // Videos are matched on path and add time, so the same file added twice resolves
                // to the right entry. Pictures match on path and resolve to the first entry with
                // that path that is still uploading.
                long caller_time = ((PublishVideoUploadApi.UpLoadVideoRequest) req).addTime;
                VideoPicUploadEntity compressEntity = null;
                for (VideoPicUploadEntity videoEntity : entities) {
                    if (videoEntity.getPre_url().equals(URLDecoder.decode(caller == null ? "" : caller))
                            && videoEntity.getAdd_time() == caller_time) {
                        compressEntity = videoEntity;
                        break;
                    }
                }
                // When no entry matches, for example because it was removed, the response is only
                // logged and dropped.
                if (compressEntity == null) {
                    Trace.error("upload video fail", "data error log_id = " + getHeaders("X-Logid"));
                    return;
                }
                if (response == null) {
                    compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                    Trace.error("upload video fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                }
                if (response == null || response.isStatusError()) {
                    compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                    Trace.error("upload video fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                } else {
                    // On success the video path is replaced by the server's video URL, which
                    // getVideoPath and getUpLoadEntities then return.
                    if (response != null && response.getStatus() == 0) {
                        compressEntity.setV_url(response.getVideo());
                        compressEntity.setStatus(VideoPicUploadEntity.SUCC);
                        hintView.setVisibility(GONE);
                    } else {
                        compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload video fail", "status is error log_id = " + getHeaders("X-Logid"));
                    }
                }
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void receivedResponse(IAPIRequest req, DataResponse dataResponse) {
                super.receivedResponse(req, dataResponse);
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                // Matches on the captured request's path and add time, as the success path does.
                String caller = request.videoFilePath;
                long caller_time = request.addTime;
                VideoPicUploadEntity compressEntity = null;
                for (VideoPicUploadEntity videoEntity : entities) {
                    if (videoEntity.getPre_url().equals(URLDecoder.decode(caller == null ? "" : caller))
                            && videoEntity.getAdd_time() == caller_time) {
                        compressEntity = videoEntity;
                        break;
                    }
                }
                if (compressEntity == null) {
                    return;
                }
                compressEntity.setStatus(VideoPicUploadEntity.FAIL);
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), entities);
                }
                Trace.error("upload video fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }, this);

    }

    /**
     * 获取默认没有大图的参数
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo,
                                      boolean allowGallery) {
        // Builds a minimal settings Bundle; keys not put here get the defaults in initView, such
        // as allowAdd true, 4 columns and no hint, and BUCKET must still be added before initView.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    /**
     * 获取默认没有大图的参数
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo,
                                      boolean allowGallery, int recordTime) {
        // Same as the basic form, plus the recording time passed on to the adapter.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putInt(EXTRA_RECORD_TIME, recordTime);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    /**
     * 获取有提示语的参数
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo,
                                      boolean allowGallery, String hint) {
        // Same as the basic form, plus an HTML hint shown above the grid.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        bundle.putString(EXTRA_HINT, hint);
        return bundle;
    }

    /**
     * 自定义提示框的背景颜色
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo,
                                      boolean allowGallery, String hint, int bgcolor) {
        // Same as the hint form, plus a background colour that initView applies to the hint view.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, allowedSize);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        bundle.putString(EXTRA_HINT, hint);
        bundle.putInt(BG_COLOR, bgcolor);
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Used after entities change from outside, for example after setVideoPicEntities or a
     * broadcast.
     */
    public void refreshGv() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the adapter from the current fields, with adding always allowed; gridView must
     * exist, so initView has to run first. Changes made by setFirstItemAdd only reach the grid
     * through a rebuild like this.
     */
    public void initGv() {
        adapter = new UpLoadImageVideoAdapter(getContext(), allowedSize, allowVideo, allowGallery, allowPhoto,
                firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, entities, columnCount,
                emptyPhotoCount, hint == null ? "" : hint, supportDelete);
        adapter.setAdd_pic_img_id(addPicImgId);
        adapter.setIsCanChick(true);
        adapter.setRetryListener(this);
        gridView.setAdapter(adapter);
    }

    /**
     * Reuses and clears picNameList on each call, so a list returned earlier changes when this is
     * called again. Only pictures with a non-empty v_url are included.
     */
    public List<PicNameEntity> getFileNameList() {
        if (picNameList == null) {
            picNameList = new ArrayList<>();
        } else {
            picNameList.clear();
        }
        for (VideoPicUploadEntity entity : entities) {
            if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                PicNameEntity nameEntity = new PicNameEntity(entity.getV_url());
                picNameList.add(nameEntity);
            }
        }
        return picNameList;
    }

    /**
     * getFileNameList refreshes picNameList, which is then copied into a new list, skipping empty
     * names.
     */
    public List<String> getStringListFileName() {
        List<String> picList = new ArrayList<>();
        getFileNameList();
        if (picNameList != null && picNameList.size() > 0) {
            for (PicNameEntity entity : picNameList) {
                if (!TextUtils.isEmpty(entity.getFilename())) {
                    picList.add(entity.getFilename());
                }
            }
        }
        return picList;
    }

    /**
     * Like getFileNameList, this reuses one cached list, and only videos with a non-empty v_url
     * are included.
     */
    public List<String> getVideoPath() {
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        } else {
            videoPathList.clear();
        }
        for (VideoPicUploadEntity entity : entities) {
            if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                videoPathList.add(entity.getV_url());
            }
        }
        return videoPathList;
    }

    /**
     * Changes the given server entries in place and does not add them to this view; the parameter
     * hides the field of the same name.
     */
    public void handleServerList(List<VideoPicUploadEntity> entities) {

        if (entities == null || entities.size() == 0) {
            return;
        }
        for (VideoPicUploadEntity videoPicUploadEntity : entities) {
            if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                // A picture's server path is copied to the preview path, so it can be displayed
                // and matched, while p_url is replaced by the result of SavedPicPath.getUploadPic.
                if (!TextUtils.isEmpty(videoPicUploadEntity.getP_url())) {
                    String u_path = videoPicUploadEntity.getP_url();
                    videoPicUploadEntity.setPre_url(u_path);
                    videoPicUploadEntity.setP_url(SavedPicPath.getUploadPic(u_path));
                    videoPicUploadEntity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);
                }
            } else if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                // A video is marked as a network item only when it has both a video path and a
                // preview path.
                if (!TextUtils.isEmpty(videoPicUploadEntity.getV_url())) {
                    if (!TextUtils.isEmpty(videoPicUploadEntity.getPre_url())) {

                        videoPicUploadEntity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);
                    }
                }

            }
        }
    }

    public List<VideoPicUploadEntity> getUpLoadEntities() {
        // Returns new entries that hold only the file type and the server URL, and only for items
        // whose upload succeeded. Example: a successful picture, a failed picture and a successful
        // video give two entries.
        List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<VideoPicUploadEntity>();
        for (VideoPicUploadEntity videoPicUploadEntity : entities) {
            VideoPicUploadEntity tmp = new VideoPicUploadEntity();
            tmp.setFile_type(videoPicUploadEntity.getFile_type());
            if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                if (!TextUtils.isEmpty(videoPicUploadEntity.getP_url())
                        && videoPicUploadEntity.getStatus() == VideoPicUploadEntity.SUCC) {
                    String pic_url1 = SavedPicPath.getUploadPic(videoPicUploadEntity.getP_url());
                    tmp.setP_url(pic_url1);
                    videoPicUploadEntities.add(tmp);
                }
            } else if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                if (!TextUtils.isEmpty(videoPicUploadEntity.getV_url())
                        && videoPicUploadEntity.getStatus() == VideoPicUploadEntity.SUCC) {
                    String video_url = SavedPicPath.getUploadVideo(videoPicUploadEntity.getV_url());
                    tmp.setV_url(video_url);
                    videoPicUploadEntities.add(tmp);
                }
            }

        }
        return videoPicUploadEntities;
    }

    /**
     * Returns the tracked entry objects themselves, not copies, skipping those with an empty
     * preview path.
     */
    public List<VideoPicUploadEntity> getVideoPicEntities() {
        List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<VideoPicUploadEntity>();
        for (VideoPicUploadEntity entity : entities) {
            if (!TextUtils.isEmpty(entity.getPre_url())) {
                videoPicUploadEntities.add(entity);
            }
        }
        return videoPicUploadEntities;
    }

    /**
     * Refills the same list object that was handed to the adapter instead of replacing it; the
     * grid only redraws after refreshGv, and a null argument throws.
     */
    public void setVideoPicEntities(List<VideoPicUploadEntity> entities) {
        if (this.entities != null) {
            this.entities.clear();
        } else {
            this.entities = new ArrayList<>();
        }
        this.entities.addAll(entities);
    }

    /**
     * Returns preview paths of pictures that are still local files, skipping server items and
     * videos.
     */
    public ArrayList<String> getImageLocalPathList() {
        ArrayList<String> list = new ArrayList<>();
        for (VideoPicUploadEntity entity : entities) {
            if (entity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE
                    && entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getPre_url())) {
                list.add(entity.getPre_url());
            }
        }
        return list;
    }

    /**
     * The value is only read when an adapter is built, so it has to be set before initView or
     * initGv.
     */
    public void setFirstItemAdd(boolean firstItemAdd) {
        this.firstItemAdd = firstItemAdd;
    }

    /**
     * Stores in UpLoadImageVideoFragment.picUrl the part of an http URL before the last "bucket/"
     * segment, using the first bucket type in list order that appears. Example: a URL ending in
     * "/base/news/a.jpg" gives everything up to and including "/base/". Empty or non-http values,
     * or values with no match, leave picUrl unchanged.
     */
    public static void formatPicStr(String uploadPic) {
        for (String bucketType : getBuketType()) {
            if (!TextUtils.isEmpty(uploadPic) && uploadPic.startsWith("http")
                    && uploadPic.contains(bucketType + "/")) {
                UpLoadImageVideoFragment.picUrl = uploadPic.substring(0,
                        uploadPic.lastIndexOf(bucketType + "/"));
                break;
            }
        }
    }

    /**
     * 设置是否可添加图片
     */
    public void setIsCanAddPic(boolean flag) {
        // Before initView there is no adapter, so the call has no effect.
        if (adapter != null) {
            adapter.setIsCanChick(flag);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 重置视频控件
     */
    public void clearPicGridView(boolean flag) {
        // Clears the shared list in place; the adapter is rebuilt only if one already existed,
        // with adding set by flag.
        entities.clear();
        if (adapter != null) {
            adapter = new UpLoadImageVideoAdapter(getContext(), allowedSize, allowVideo, allowGallery, allowPhoto,
                    firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime,
                    entities, columnCount, emptyPhotoCount, hint == null ? "" : hint, supportDelete);
            adapter.setIsCanChick(flag);
            adapter.setRetryListener(this);
            gridView.setAdapter(adapter);
        }
    }

    public boolean getIsDeletePic() {
        if (adapter != null) {
            return adapter.getIsDeletePic();
        }
        return false;
    }

    @Override
    public void retry(VideoPicUploadEntity entity) {
        List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<VideoPicUploadEntity>();
        videoPicUploadEntities.add(entity);
        saveUpPic(videoPicUploadEntities);
    }

    @Override
    public void refreshConfirm() {
        // Forwards the adapter's confirmation to the listener only when it implements
        // DataChangeListener.
        if (dataChangeListener != null && dataChangeListener instanceof DataChangeListener) {
            ((DataChangeListener) dataChangeListener).dataChange();
        }
    }

    /**
     * 判断是否全部上传完成（没有上传中的文件）
     */
    public boolean isCompleteUpLoad() {
        // True when no entry is in progress, including an empty list; failed entries count as
        // complete.
        if (entities != null) {
            for (VideoPicUploadEntity entity : entities) {
                if (entity.getStatus() == VideoPicUploadEntity.PROGRESS) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 全部上传成功
     */
    public boolean isSuccessUpLoad() {
        // Stricter than isCompleteUpLoad: an entry that failed also makes this false, while an
        // empty list gives true.
        if (entities != null) {
            for (VideoPicUploadEntity entity : entities) {
                if (entity.getStatus() == VideoPicUploadEntity.PROGRESS
                        || entity.getStatus() == VideoPicUploadEntity.FAIL) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 重新上传所有未成功的文件
     */
    public void isBatchRetry() {
        // Each entry that is neither successful nor in progress is sent separately, so offline
        // each one shows its own toast.
        for (VideoPicUploadEntity entity : entities) {
            if (entity.getStatus() != VideoPicUploadEntity.SUCC && entity.getStatus() != VideoPicUploadEntity.PROGRESS) {
                upFile(entity);
            }
        }
    }

    public void setUploadFileCallback(@Nullable UploadFileCallback uploadFileCallback) {
        this.uploadFileCallback = uploadFileCallback;
    }

    public static List<String> getBuketType() {
        // Fills the shared list on first use and returns the same instance afterwards;
        // formatPicStr checks the types in this order.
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

    public void unRegisterReceiver() {
        // Unregisters the recorder receiver and drops both listeners so no more callbacks reach
        // the host; meant for when the host is being destroyed.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        setUploadFileCallback(null);
        setDataChangeListener(null);
    }

    public interface UploadFileCallback {

        /**
         * The list passed is the view's own entities list, not a copy.
         */
        void onUpload(boolean compeleteUpLoad, List<VideoPicUploadEntity> entities);
    }

    public interface DataChangeListener {

        /**
         * Called through refreshConfirm when the adapter confirms a change.
         */
        void dataChange();
    }
}
