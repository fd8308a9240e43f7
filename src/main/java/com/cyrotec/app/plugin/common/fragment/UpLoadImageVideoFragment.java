/*
 * Lets the user add pictures and recorded videos to a grid and uploads each file to the server in
 * the bucket named by the arguments. Every item is tracked in the shared uploadEntities list.
 * onCreate reads the arguments, inflates the layout, builds the adapter through initView and
 * registers a local receiver for recorded-video events. onActivityResult and the receiver add new
 * entries, then saveUpPic and upFile mark each entry PROGRESS and start uploadPic or uploadVideo.
 * Each network callback finds its entry again, sets SUCC or FAIL, refreshes the adapter and
 * reports to uploadFileCallback, and the getters read the finished uploads back out.
 */
package com.cyrotec.app.plugin.common.fragment;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.adapter.UpLoadImageVideoAdapter;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.annotation.PageName;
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
import rx.schedulers.Schedulers;

/**
 * 支持添加视频的上传图片Fragment
 * 支持网络异常后再次上传
 */
@NBSInstrumented
@PageName("发布视图|发布视图")
public class UpLoadImageVideoFragment extends YmtPluginFragment implements View.OnClickListener, UpLoadImageVideoAdapter.RetryListener {
    /**
     * Action whose extras carry videoPreviewFilePath, videoFilePath, video_width and video_height;
     * the receiver adds that video and starts its upload at once.
     */
    public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
    /**
     * Added to the receiver's filter, although onReceive acts only on the done and removed
     * actions.
     */
    public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";
    /**
     * Action whose videoPreviewFilePath extra names the entry to drop through removeUploadEntity.
     */
    public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";
    /**
     * Argument key for a layout resource id; 0 or absent selects activity_upload_image_video, and
     * any layout given must contain tv_hint and gv_imageviews because initView dereferences both.
     */
    public static final String LAYOUT = "layout";
    public static final String EXTRA_HINT = "hint";
    /**
     * Maximum item count; onCreate replaces 0 or a negative value with DEFAULT_ALLOWED_SIZE.
     */
    public static final String EXTRA_SIZE = "allowedSize";
    public static final String EXTRA_PHOTO = "allow_photo";
    public static final String EXTRA_GALLERY = "allow_gallery";
    public static final String EXTRA_VIDEO = "allowe_video";
    public static final String EXTRA_IS_ADD = "allowe_add";
    public static final String EXTRA_PAGE_FORM = "page_from";
    public static final String BG_COLOR = "bg_color";
    public static final String ADD_PIC_IMG_ID = "add_pic_img_id";
    public static final String EXTRA_COLUMN = "allow_column";
    /**
     * Left margin in pixels for the hint view, applied only when greater than 0; the default is
     * -1.
     */
    public static final String EXTRA_HINT_MRGIN = "hint_margin";
    /**
     * Read with a default of -1 and handed unchanged to the adapter.
     */
    public static final String EXTRA_RECORD_TIME = "record_time";
    /**
     * Read with a default of 0 and handed unchanged to the adapter.
     */
    public static final String EXTRA_EMPTY_PHOTO_COUNT = "empty_photo_count";
    /**
     * Required argument: whenever arguments are present, onCreate throws if it is null or empty,
     * and its value goes into every picture and video upload request.
     */
    public static final String BUCKET = "bucket";
    private static final int DEFAULT_ALLOWED_SIZE = 15;
    public static String PUBLISH_PAGE = "publish_supply";
    /**
     * Static, so it is shared by every instance; it starts from a string resource when the class
     * loads and formatPicStr overwrites it with the prefix cut from an uploaded URL.
     */
    public static String picUrl = YmtPluginApp.getInstance().getString(R.string.publish_supply_img_url_header);
    /**
     * Filled lazily by getBuketType and read by formatPicStr.
     */
    private static List<String> bucketTypes = new ArrayList<>();
    private int hintMargin;
    private int recordTime;
    private int emptyPhotoCount;
    @Nullable
    private String bucket;

    /**
     * Forwards a click on a view registered with this listener to the last grid child, the add
     * item, so the picker opens from outside the grid too.
     */
    @Override
    public void onClick(View v) {
        // Repeated clicks in quick succession are dropped here before any logging or forwarding
        // happens.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            return;
        }
        LocalLog.log(v);
        // Nothing is forwarded once the adapter reports allowedSize items or more, which stops the
        // picker opening when the grid is full.
        if (adapter.getCount() < allowedSize) {
            if (gridView != null && (gridView.getChildCount() > 0)) {
                View childAt = gridView.getChildAt(gridView.getChildCount() - 1);
                if (childAt != null) {
                    childAt.performClick();
                }
            }
        }
    }

    /**
     * Implemented by the host activity when it wants notice of changes; refreshConfirm calls it.
     */
    public interface DataChangeListener {
        void dataChange();
    }

    /**
     * Called with false just before each upload request is sent, and with isCompleteUpLoad() after
     * every later status change; the list passed is the live uploadEntities, not a copy.
     */
    public interface UploadFileCallback {
        void onUpload(boolean isCompleteUpLoad, List<VideoPicUploadEntity> uploadEntities);
    }

    /**
     * Reused by getFileNameList, which clears and refills it on each call, so a list returned
     * earlier changes on the next call.
     */
    @Nullable
    private List<PicNameEntity> picNameList;
    @Nullable
    private List<String> videoPathList;

    //放置Grid View
    @Nullable
    private RelativeLayout rootLayout;
    /**
     * The plugin activity captured in onCreate; it is used for inflation and to reach
     * DataChangeListener.
     */
    private Activity activity;
    private BroadcastReceiver receiver;
    /**
     * 存放图片和视频上传的uriList
     * type 0 是图片 type 1是视频
     */
    List<VideoPicUploadEntity> uploadEntities = new ArrayList<>();
    //图片的上传数
    int allowedSize = 0;
    //允许拍照
    private boolean allowPhoto = true;
    //展示图片库的内容上传
    private boolean allowGallery = true;
    //加入拍摄视频
    private boolean allowVideo = true;

    /**
     * Passed to each adapter at construction, so setFirstItemAdd only affects adapters built after
     * it is called.
     */
    private boolean firstItemAdd = true;
    //加号点击的状态
    private boolean canClick = true;
    //标示添加或删除视频
    public boolean isAddDeleVideo = false;
    int itemCount;
    /**
     * Set by initView and cleared in onDestroyView, which is why every use outside initView checks
     * it for null.
     */
    GridView gridView;
    UpLoadImageVideoAdapter adapter;
    TextView hintView;

    /**
     * Image resource id handed to the adapter through setAdd_pic_img_id; 0 when the argument is
     * absent.
     */
    private int addPicImgId;
    private int bgColor;
    @Nullable
    private String hint;
    @Nullable
    String pageFrom;
    /**
     * 5 applies only when there are no arguments; with arguments but no EXTRA_COLUMN key, onCreate
     * uses 4.
     */
    private int columnCount = 5;
    /**
     * When null, upload progress is not reported to anyone.
     */
    @Nullable
    UploadFileCallback uploadFileCallback = null;

    /**
     * All view setup happens here, not in onCreateView, so the grid, adapter and receiver exist as
     * soon as the fragment is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        activity = getPluginActivity();
        Bundle bundle = getArguments();
        int layoutId = 0;
        // Without arguments the booleans keep their field defaults of true and the bucket check is
        // skipped. With arguments, a missing boolean key reads as false, so a bundle that sets
        // only EXTRA_SIZE turns off photo, gallery and video.
        if (bundle != null) {
            allowedSize = bundle.getInt(EXTRA_SIZE);
            allowPhoto = bundle.getBoolean(EXTRA_PHOTO);
            allowGallery = bundle.getBoolean(EXTRA_GALLERY);
            allowVideo = bundle.getBoolean(EXTRA_VIDEO);
            hint = bundle.getString(EXTRA_HINT);
            bgColor = bundle.getInt(BG_COLOR);
            // Adding defaults to enabled when the key is absent.
            canClick = bundle.getBoolean(EXTRA_IS_ADD, true);
            pageFrom = bundle.getString(EXTRA_PAGE_FORM);
            layoutId = bundle.getInt(LAYOUT);
            addPicImgId = bundle.getInt(ADD_PIC_IMG_ID);
            columnCount = bundle.getInt(EXTRA_COLUMN, 4);
            hintMargin = bundle.getInt(EXTRA_HINT_MRGIN, -1);
            recordTime = bundle.getInt(EXTRA_RECORD_TIME, -1);
            emptyPhotoCount = bundle.getInt(EXTRA_EMPTY_PHOTO_COUNT, 0);
            bucket = bundle.getString(BUCKET);
            // This check runs before inflation, so a bundle without BUCKET fails right away rather
            // than at the first upload.
            if (TextUtils.isEmpty(bucket)) {
                throw new NullPointerException("UpLoadImageVideoFragment bucket is null");
            }
        }
        // A custom layout wins when one is given; otherwise the default layout is used, and
        // bgColor is applied later to the hint view in initView.
        if (layoutId != 0) {
            rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId, null);
        } else if (bgColor != 0) {
            rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_upload_image_video, null);
        } else {
            rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_upload_image_video, null);
        }

        // For example, a bundle with maxCount 0 gives a limit of 15.
        if (allowedSize <= 0) {
            allowedSize = DEFAULT_ALLOWED_SIZE;
        }

        // Must run after rootLayout is inflated and the argument fields are read, because it looks
        // up tv_hint and gv_imageviews and builds the adapter from those fields.
        initView();

        // Kept in a field so onDestroy or unRegisterReceiver can remove the same instance.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                // The dimensions default to 0 when the sender omits them; addVideo sends the
                // upload and refreshGv then redraws the grid.
                if (data != null && INTENT_VIDEO_RECORDER_DONE.equals(data.getAction())) {
                    String videoPreviewFilePath = data.getStringExtra("videoPreviewFilePath");
                    String videoFilePath = data.getStringExtra("videoFilePath");
                    int video_width = data.getIntExtra("video_width", 0);
                    int video_height = data.getIntExtra("video_height", 0);
                    addVideo(videoPreviewFilePath, videoFilePath, video_width, video_height);
                    // This class only ever sets the flag to true; it is public for others to read.
                    isAddDeleVideo = true;
                    refreshGv();
                } else if (data != null && INTENT_REMOVED_RECORDED.equals(data.getAction())) {
                    String videoPreviewFilePath = data.getStringExtra("videoPreviewFilePath");
                    removeUploadEntity(videoPreviewFilePath);
                    isAddDeleVideo = true;
                    refreshGv();
                }
            }
        };

        // Only these three actions reach onReceive.
        IntentFilter filter = new IntentFilter(INTENT_VIDEO_RECORDER_DONE);
        filter.addAction(INTENT_REMOVED_RECORDED);
        filter.addAction(INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);
        if (getActivity() != null) {
            // Registration needs a host activity. It is undone in onDestroy or
            // unRegisterReceiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
        // Performance-tracing hook that closes the creation span opened at the top of this method.
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Removes the first entry whose pre_url or v_url equals the given path; an empty or null path
     * changes nothing.
     */
    private void removeUploadEntity(String videoPreviewFilePath) {
        //按预览路径或视频路径查找并移除
        if (!TextUtils.isEmpty(videoPreviewFilePath)) {
            VideoPicUploadEntity videoPicUploadEntity = null;
            for (VideoPicUploadEntity entity : uploadEntities) {
                // Each entry must have non-null pre_url and v_url here, since equals is called on
                // them.
                if (entity.getPre_url().equals(videoPreviewFilePath) || entity.getV_url().equals(videoPreviewFilePath)) {
                    videoPicUploadEntity = entity;
                    break;
                }
            }
            if (videoPicUploadEntity != null) {
                // The removal happens after the loop, because removing while iterating with
                // for-each would throw ConcurrentModificationException.
                uploadEntities.remove(videoPicUploadEntity);
            }
        }
    }

    /**
     * Same as addVideo but without the video dimensions.
     */
    private void addVideoEntity(String videoPreviewFilePath,String videoFilePath) {
        VideoPicUploadEntity videoPicUploadEntity = new VideoPicUploadEntity();
        videoPicUploadEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);//视频
        videoPicUploadEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
        // Both URLs start as the local file path: uploadVideo reads pre_url as the file to send,
        // and a successful upload replaces v_url with the server value.
        videoPicUploadEntity.setPre_url(videoFilePath);
        videoPicUploadEntity.setV_url(videoFilePath);
        //为视频添加addTime 区分item
        videoPicUploadEntity.setAdd_time(System.currentTimeMillis());
        // Wrapped in a single-item list because saveUpPic and upFile take a list.
        List<VideoPicUploadEntity> decodeables = new ArrayList<>();
        decodeables.add(videoPicUploadEntity);
        if (uploadEntities == null) {
            uploadEntities = new ArrayList<>();
        }
        uploadEntities.add(videoPicUploadEntity);
        saveUpPic(decodeables);
    }

    /**
     * 添加录制好的视频并上传
     *
     * @param previewFilePath 视频预览图路径
     * @param videoFilePath  视频录制文件路径
     * @param width 视频宽
     * @param height 视频高
     */
    public void addVideo(String previewFilePath, String videoFilePath, int width, int height) {
        // Builds a local, not-yet-uploaded video entry with the dimensions, appends it to
        // uploadEntities and starts its upload at once.
        VideoPicUploadEntity videoPicUploadEntity = new VideoPicUploadEntity();
        videoPicUploadEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);//视频
        videoPicUploadEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
        // Both URLs hold the video file path; uploadVideo sends pre_url, and v_url is overwritten
        // with the server's value on success.
        videoPicUploadEntity.setPre_url(videoFilePath);
        videoPicUploadEntity.setV_url(videoFilePath);
        videoPicUploadEntity.setAdd_time(System.currentTimeMillis());
        videoPicUploadEntity.setWidth(width);
        videoPicUploadEntity.setHeight(height);
        List<VideoPicUploadEntity> decodeables = new ArrayList<>();
        decodeables.add(videoPicUploadEntity);
        if (uploadEntities == null) {
            uploadEntities = new ArrayList<>();
        }
        // Appended before the upload starts so that the callbacks, which search uploadEntities,
        // can find the entry.
        uploadEntities.add(videoPicUploadEntity);
        saveUpPic(decodeables);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment",container);
        // rootLayout is inflated in onCreate and reused, and inflated again after onDestroyView
        // has released it. It is detached from any earlier parent first, because a view that
        // still has a parent cannot be added to another container.
        if (rootLayout == null) {
            // The rebuild reads only the layout argument; the bgColor branch in onCreate inflates
            // the same default layout anyway.
            Bundle args = getArguments();
            int layoutId = args != null ? args.getInt(LAYOUT) : 0;
            rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId != 0 ? layoutId : R.layout.activity_upload_image_video, null);
            // A new adapter is built over the same uploadEntities list, so items added before the
            // view was destroyed appear again.
            initView();
        }
        if (rootLayout != null && rootLayout.getParent() != null) {
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }
        // Copied to a local before the tracing hook runs so that the returned view is the one
        // prepared above.
        RelativeLayout l = rootLayout;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment");
        return l;
    }

    /**
     * Binds the hint view and the grid inside rootLayout, styles the hint and attaches a fresh
     * adapter. Both views must exist in the layout because the hint view and the grid are used
     * without null checks.
     */
    private void initView() {
        if (rootLayout != null) {
            hintView = (TextView) rootLayout.findViewById(R.id.tv_hint);
        }
        if (!TextUtils.isEmpty(hint)) {
            // The hint is read as HTML, so tags in the argument string become formatting.
            hintView.setText(Html.fromHtml(hint));
            hintView.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            if (bgColor != 0) {
                hintView.setBackgroundColor(bgColor);
            }
            // Only leftMargin of the existing layout params is changed; the other margins keep
            // their layout values.
            if (hintMargin > 0) {
                ViewGroup.MarginLayoutParams v = (ViewGroup.MarginLayoutParams) hintView.getLayoutParams();
                v.leftMargin = hintMargin;
            }
        } else {
            // An empty or absent hint hides the view and takes it out of the layout.
            hintView.setVisibility(View.GONE);
        }

        // The adapter receives the uploadEntities list that the upload callbacks update, along
        // with the hint view; a null pageFrom or hint is replaced with an empty string.
        adapter = new UpLoadImageVideoAdapter(getAttachActivity(), allowedSize, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, uploadEntities, columnCount, emptyPhotoCount, hint != null ? hint : "");

        adapter.setIsCanChick(canClick);
        adapter.setRetryListener(this);
        adapter.setAdd_pic_img_id(addPicImgId);
        if (rootLayout != null) {
            gridView = (GridView) rootLayout.findViewById(R.id.gv_imageviews);
        }
        // Without an EXTRA_COLUMN argument the grid shows 4 columns, or 5 when there were no
        // arguments at all.
        gridView.setNumColumns(columnCount);

        gridView.setAdapter(adapter);
        // Treats a short tap anywhere on the grid, including empty space below the items, as a tap
        // on the add item. The DOWN position and time are stored as tags on the grid and compared
        // on UP.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Stored as a boxed Float and a boxed Long, which the casts on UP depend
                        // on.
                        v.setTag(R.id.tag_1, event.getY());
                        v.setTag(R.id.tag_2, System.currentTimeMillis());
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float upY = event.getY();
                        long upTime = System.currentTimeMillis();

                        // When an UP arrives without a stored DOWN, the tags hold null or Integer
                        // 0, these casts throw, and the catch below logs and ignores the gesture.
                        float downY = (float) v.getTag(R.id.tag_1);
                        long downTime = upTime - (long) v.getTag(R.id.tag_2);

                        //轻点空白处时触发最后一项（加号）的点击
                        if (Math.abs(upY - downY) < DisplayUtil.dpToPx(1.0F) && downTime > 10 && downTime < 400) {

                            // As in onClick, nothing happens once the grid holds allowedSize
                            // items.
                            if (adapter.getCount() < allowedSize) {

                                if (gridView != null && (gridView.getChildCount() > 0)) {
                                    View childAt = gridView.getChildAt(gridView.getChildCount() - 1);
                                    if (childAt != null) {
                                        childAt.performClick();
                                    }
                                }
                            }
                        }

                        // The tags are reset after every finished gesture so that values from one
                        // gesture never reach the next.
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
                // Returning false leaves the event to the grid, so item clicks and scrolling still
                // work.
                return false;
            }
        });
    }

    /**
     * Shows a progress dialog, then processes the picker or camera result off the main thread. A
     * null observable (cancelled or unrelated request) dismisses the dialog at once. An empty
     * result shows the compress-failure toast. Otherwise the entries are appended and uploaded,
     * and upFile dismisses the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DialogHelper.showProgressDialog(getAttachActivity());
        Observable<List<VideoPicUploadEntity>> observable = handlerActivityResult(requestCode, resultCode, data);
        if (observable == null) {
            DialogHelper.dismissProgressDialog();
            return;
        }

        // Subscribing is what starts the work; because of observeOn, both handlers run on the main
        // thread, so uploadEntities is only changed there.
        observable.subscribe(decodeables -> {
            // The new entries go into uploadEntities before saveUpPic so the upload callbacks can
            // find them.
            if (decodeables != null && decodeables.size() != 0) {
                uploadEntities.addAll(decodeables);
                saveUpPic(decodeables);
            } else {
                DialogHelper.dismissProgressDialog();
                ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
            }
        }, throwable -> {
            LocalLog.log(throwable);
            DialogHelper.dismissProgressDialog();
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
        });
    }

    @Nullable
    public Observable<List<VideoPicUploadEntity>> handlerActivityResult(int requestCode, int resultCode, Intent data) {
        Observable<List<VideoPicUploadEntity>> observable = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            return observable;
        }

        // The grid is made visible for every result that is not a cancellation, even one with an
        // unrelated request code.
        if (gridView != null)
            gridView.setVisibility(View.VISIBLE);
        switch (requestCode) {
            //拍照、相册、视频的返回结果
            case TakePhotoManager.REQUEST_TAKE_PHOTO:
            case TakePhotoManager.REQUEST_GALLERY:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
                // The empty string only seeds the chain; the map step runs TakePhotoManager's
                // handler on an IO thread with the request code and intent.
                observable = Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .map(o -> TakePhotoManager.getInstance().handlerTakeUpLoadPhoto(requestCode, data, getAttachActivity(), null))
                        .observeOn(AndroidSchedulers.mainThread())
                ;
                break;
            default:
                break;
        }
        return observable;
    }

    //压缩好的图片挨个上传
    public void saveUpPic(List<VideoPicUploadEntity> decodeables) {
        // A null or empty list does nothing, so a progress dialog shown by the caller stays open;
        // the callers here pass only non-empty lists.
        if (decodeables != null && decodeables.size() > 0) {
            upFile(decodeables);
        }
    }

    /**
     * Starts the upload of each listed entry, or marks it FAIL when there is no network, then
     * redraws the grid once. The network type is read again for each entry, so the result can
     * change partway through a batch.
     */
    public void upFile(List<VideoPicUploadEntity> data) {
        // Dismissed before any request is sent; the grid shows per-item progress from here on.
        DialogHelper.dismissProgressDialog();
        //0 表示无网络
        if (NetUtil.getNetType(BaseYMTApp.getContext()) == 0) {
            ToastUtil.show("当前无网络请检查网络设置！");
        }
        for (VideoPicUploadEntity uploadEntity : data) {
            if (NetUtil.getNetType(BaseYMTApp.getContext()) == 0) {
                LogUtil.error("upload pic_video fail", "net error");
                for (VideoPicUploadEntity entity : uploadEntities) {
                    // The entry to fail is found by pre_url and add_time, so an equal copy of an
                    // entry fails the stored original.
                    if (entity.getPre_url().equals(uploadEntity.getPre_url()) && entity.getAdd_time() == uploadEntity.getAdd_time()) {
                        entity.setStatus(VideoPicUploadEntity.FAIL);
                        if (uploadFileCallback != null) {
                            uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                        }
                        break;
                    }
                }
            } else {
                // Set before the request is sent so that isCompleteUpLoad reports false meanwhile
                // and the picture callbacks, which match only PROGRESS entries, can find it.
                uploadEntity.setStatus(VideoPicUploadEntity.PROGRESS);
                // An entry of any other file type is left unchanged and gets no request.
                if (uploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                    uploadPic(uploadEntity);
                } else if (uploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                    uploadVideo(uploadEntity);
                }
            }
        }
        // One redraw for the whole batch, after every status has been set.
        adapter.notifyDataSetChanged();
    }

    //后续触发上传提取方法
    public void upFile(VideoPicUploadEntity uploadEntity) {
        // Entry point for a single entry, used by isBatchRetry; a null entry is ignored.
        if (uploadEntity == null) {
            return;
        }
        // With no network the toast is shown on every call. Example: isBatchRetry over three
        // failed entries while offline shows it three times.
        if (NetUtil.getNetType(BaseYMTApp.getContext()) == 0) {
            ToastUtil.show("当前无网络请检查网络设置！");
            for (VideoPicUploadEntity entity : uploadEntities) {
                // Logged once for each entry scanned until the match is found.
                LogUtil.error("upload pic_video fail", "net error");
                if (entity.getPre_url().equals(uploadEntity.getPre_url()) && entity.getAdd_time() == uploadEntity.getAdd_time()) {
                    entity.setStatus(VideoPicUploadEntity.FAIL);
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                    }
                    break;
                }
            }
        } else {
            uploadEntity.setStatus(VideoPicUploadEntity.PROGRESS);
            if (uploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
                uploadPic(uploadEntity);
            } else if (uploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
                uploadVideo(uploadEntity);
            }
        }
        // Redraws the grid whether the entry was sent or failed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one local picture to the picture upload API. A file missing from disk fails at once
     * with no request. Otherwise the callbacks find the entry again in uploadEntities by path,
     * among entries still in PROGRESS.
     */
    private void uploadPic(VideoPicUploadEntity entity) {
        String pre_url = entity.getPre_url();
        final File file = new File(pre_url);
        // A missing file fails without any network call, and the failure is reported at once.
        if (!file.exists()) {
            LogUtil.error("upload pic fail", "file not exists");
            entity.setStatus(VideoPicUploadEntity.FAIL);
            adapter.notifyDataSetChanged();
            if (uploadFileCallback != null) {
                uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
            }
            return;
        }
        if (uploadFileCallback != null) {
            // Reported as not complete before the request starts.
            uploadFileCallback.onUpload(false, uploadEntities);
        }

        // The request carries the local path and the bucket; the callbacks read the path back from
        // the request to find the entry.
        final PublishPictureUploadApi.PublishPictureUploadRequest request = new PublishPictureUploadApi.PublishPictureUploadRequest(pre_url, bucket);
        APICallback<PublishPictureUploadApi.PublishPictureUploadResponse> apiCallback = new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {
            @Override
            public void completedResponse(IAPIRequest apiRequest, PublishPictureUploadApi.PublishPictureUploadResponse response) {
                // Only a picture upload request is handled here; any other request type is
                // ignored.
                if (apiRequest instanceof PublishPictureUploadApi.PublishPictureUploadRequest) {
                    String filePath = ((PublishPictureUploadApi.PublishPictureUploadRequest) apiRequest).picFilePath;//文件路径
                    VideoPicUploadEntity videoPicUploadEntity = null;
                    for (VideoPicUploadEntity candidate : uploadEntities) {
                        // The request path is URL-decoded before it is compared with the local
                        // path. Pictures are matched by path, so with duplicate paths the first
                        // entry still uploading receives the result.
                        if (candidate.getPre_url().equals(URLDecoder.decode(filePath != null ? filePath : ""))
                                && candidate.getStatus() == VideoPicUploadEntity.PROGRESS) {
                            videoPicUploadEntity = candidate;
                            break;
                        }
                    }

                    // With no entry to update, because it was removed or cleared while the upload
                    // ran, the result is only logged and no listener or grid update happens.
                    if (videoPicUploadEntity == null) {
                        Trace.error("upload pic fail", "data error log_id = " + getHeaders("X-Logid"));
                        return;
                    }

                    if (response == null) {
                        videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload pic fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                    }

                    // A null response or one flagged as a status error fails the entry, and a
                    // success needs a response status of exactly 0.
                    if (response == null || response.isStatusError()) {
                        videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload pic fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                    } else {
                        if (response == null || response.getStatus() != 0) {
                            videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                            Trace.error("upload pic fail", "status is error log_id = " + getHeaders("X-Logid"));
                        } else {
                            String picStr = response.getPicture();
                            //给文件进行赋值操作，存放服务端传回的图片
                            if (picStr != null) {
                                // The server picture replaces nothing local: pre_url keeps the
                                // file path and p_url gets the server value, which
                                // getUpLoadEntities later passes through
                                // SavedPicPath.getUploadPic.
                                videoPicUploadEntity.setP_url(picStr);
                                videoPicUploadEntity.setStatus(VideoPicUploadEntity.SUCC);
                                // Maps the local path to the server picture in SavedPicPath.
                                SavedPicPath.getInstance().putUpLoadFile(filePath != null ? filePath : "", picStr);
                            }
                            // Records the local path in SavedPicPath on every status-0 response,
                            // even when picStr is null.
                            SavedPicPath.getInstance().putPicPath(filePath == null ? "" : filePath);
                            // The hint is hidden after the first upload that succeeds.
                            if (hintView != null) {
                                hintView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Reported after the status change, so the flag is true only when no entry is
                    // left in PROGRESS.
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failedResponse(int code, String message, Header[] headers) {
                super.failedResponse(code, message, headers);
                String filePath = request.picFilePath;//文件路径
                VideoPicUploadEntity videoPicUploadEntity = null;
                for (VideoPicUploadEntity candidate : uploadEntities) {
                    if (candidate.getPre_url().equals(URLDecoder.decode(filePath != null ? filePath : ""))
                            && candidate.getStatus() == VideoPicUploadEntity.PROGRESS) {
                        videoPicUploadEntity = candidate;
                        break;
                    }
                }

                // An entry no longer in the list, or no longer in PROGRESS, is skipped without a
                // report.
                if (videoPicUploadEntity == null) {
                    return;
                }
                videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);

                Trace.error("upload pic fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                }
                adapter.notifyDataSetChanged();
            }
        };

        // The request runs asynchronously; this method returns before any callback fires.
        api.fetch(request, apiCallback);
    }

    /**
     * Sends one local video to the video upload API. It differs from uploadPic in that the entry's
     * add_time is copied onto the request, and the callbacks match by path and that time instead
     * of by PROGRESS status.
     */
    private void uploadVideo(VideoPicUploadEntity entity) {
        String pre_url = entity.getPre_url(); //文件路径
        File file = new File(pre_url);
        // As with pictures, a missing file fails at once without a request.
        if (!file.exists()) { //不存在
            Trace.error("upload video fail", "file not exists");
            entity.setStatus(VideoPicUploadEntity.FAIL);
            adapter.notifyDataSetChanged();
            if (uploadFileCallback != null) {
                uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
            }
            return;
        }

        final PublishVideoUploadApi.UpLoadVideoRequest videoRequest = new PublishVideoUploadApi.UpLoadVideoRequest(pre_url, bucket);//上传视频
        // Carries the entry's timestamp through the request so the callbacks can tell apart two
        // recordings with the same path.
        videoRequest.addTime = entity.getAdd_time();
        // Reported as not complete only after the file check passes.
        if (uploadFileCallback != null) {
            uploadFileCallback.onUpload(false, uploadEntities);
        }
        APICallback<PublishVideoUploadApi.UploadVideoResponse> apiCallback = new APICallback<PublishVideoUploadApi.UploadVideoResponse>() {
            @Override
            public void completedResponse(IAPIRequest apiRequest, PublishVideoUploadApi.UploadVideoResponse response) {
                if (apiRequest instanceof PublishVideoUploadApi.UpLoadVideoRequest) {
                    String filePath = ((PublishVideoUploadApi.UpLoadVideoRequest) apiRequest).videoFilePath;//文件路径
                    long addTime = ((PublishVideoUploadApi.UpLoadVideoRequest) apiRequest).addTime;
                    VideoPicUploadEntity videoPicUploadEntity = null;
                    for (VideoPicUploadEntity candidate : uploadEntities) {
                        // Matches by decoded path plus add_time; for a video with a given path and
                        // time, only the entry with that same add_time is updated.
                        if (candidate.getPre_url().equals(URLDecoder.decode(filePath != null ? filePath : "")) && candidate.getAdd_time() == addTime) {
                            videoPicUploadEntity = candidate;
                            break;
                        }
                    }

                    if (videoPicUploadEntity == null) {
                        Trace.error("upload video fail", "data error log_id = " + getHeaders("X-Logid"));
                        return;
                    }

                    if (response == null) {
                        videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload video fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                    }

                    // A null response or one flagged as a status error fails the entry, and a
                    // success needs a response status of exactly 0.
                    if (response == null || response.isStatusError()) {
                        videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                        Trace.error("upload video fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                    } else {
                        if (response == null || response.getStatus() != 0) {
                            videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                            Trace.error("upload video fail", "status is error log_id = " + getHeaders("X-Logid"));
                        } else {
                            // v_url changes from the local path to the server value, which
                            // getVideoPath and getUpLoadEntities then return.
                            videoPicUploadEntity.setV_url(response.getVideo());
                            videoPicUploadEntity.setStatus(VideoPicUploadEntity.SUCC);
                            if (hintView != null) {
                                hintView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Reported after every outcome, including failures.
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void receivedResponse(IAPIRequest apiRequest, DataResponse dataResponse) {
                // Only passes to the base callback.
                super.receivedResponse(apiRequest, dataResponse);
            }

            @Override
            public void failedResponse(int code, String message, Header[] headers) {
                super.failedResponse(code, message, headers);
                // The failure handler reads the path and time from the captured request, because
                // no request is passed to it.
                String filePath = videoRequest.videoFilePath;//文件路径
                long addTime = videoRequest.addTime;
                VideoPicUploadEntity videoPicUploadEntity = null;
                for (VideoPicUploadEntity candidate : uploadEntities) {
                    if (candidate.getPre_url().equals(URLDecoder.decode(filePath != null ? filePath : "")) && candidate.getAdd_time() == addTime) {
                        videoPicUploadEntity = candidate;
                        break;
                    }
                }

                if (videoPicUploadEntity == null) {
                    return;
                }
                videoPicUploadEntity.setStatus(VideoPicUploadEntity.FAIL);
                if (uploadFileCallback != null) {
                    uploadFileCallback.onUpload(isCompleteUpLoad(), uploadEntities);
                }
                Trace.error("upload video fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                adapter.notifyDataSetChanged();
            }
        };
        // The request runs asynchronously; the status is already PROGRESS from upFile.
        api.fetch(videoRequest, apiCallback);
    }

    @Override
    public void onResume() {
        // Performance-tracing hooks around the normal resume.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment");
    }

    //maxCount 为图片容量 allowPhoto 为是否可以进行照相上传
    public static Bundle getBundle2Me(Context context, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery) {

        // None of these builders sets BUCKET, so the caller must add it before passing the bundle,
        // or onCreate throws. Keys left out take onCreate's defaults, such as EXTRA_IS_ADD true
        // and EXTRA_COLUMN 4.
        Bundle bundle = new Bundle();
        bundle.putInt(UpLoadImageVideoFragment.EXTRA_SIZE, maxCount);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, int record_time) {

        // Also stores the record time, which the adapter receives in place of the -1 default.
        Bundle bundle = new Bundle();
        bundle.putInt(UpLoadImageVideoFragment.EXTRA_SIZE, maxCount);
        bundle.putInt(UpLoadImageVideoFragment.EXTRA_RECORD_TIME, record_time);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, String hint) {

        // Also stores the hint, which initView renders as HTML.
        Bundle bundle = new Bundle();
        bundle.putInt(UpLoadImageVideoFragment.EXTRA_SIZE, maxCount);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_GALLERY, allowGallery);
        bundle.putString(UpLoadImageVideoFragment.EXTRA_HINT, hint);
        return bundle;
    }

    public static Bundle getBundle2Me(Context context, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, String hint, int bgColor) {

        // Also stores the hint and the color, which initView applies as the hint background when
        // it is non-zero.
        Bundle bundle = new Bundle();
        bundle.putInt(UpLoadImageVideoFragment.EXTRA_SIZE, maxCount);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(UpLoadImageVideoFragment.EXTRA_GALLERY, allowGallery);
        bundle.putString(UpLoadImageVideoFragment.EXTRA_HINT, hint);
        bundle.putInt(UpLoadImageVideoFragment.BG_COLOR, bgColor);
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only passes to the base class; configuration changes need nothing extra here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Redraws the grid from uploadEntities; before the adapter exists this does nothing.
     */
    public void refreshGv() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the adapter with a fresh one over the same uploadEntities, with adding always
     * enabled. It does nothing when the views are gone, and the adapter is attached only when the
     * grid exists.
     */
    public void initGv() {
        if (hintView != null) {
            adapter = new UpLoadImageVideoAdapter(getAttachActivity(), allowedSize, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, uploadEntities, columnCount, emptyPhotoCount, hint != null ? hint : "");
            adapter.setAdd_pic_img_id(addPicImgId);
            adapter.setIsCanChick(true);
            adapter.setRetryListener(this);
            if (gridView != null)
                gridView.setAdapter(adapter);
        }
    }

    /**
     * 获取upLoad图片的名字集合
     */

    public List<PicNameEntity> getFileNameList() { //获取发布图片的名字集合方法
        // The same list object is reused and cleared, so results returned earlier change with each
        // call.
        if (picNameList == null) {
            picNameList = new ArrayList<>();
        } else {
            picNameList.clear();
        }

        for (VideoPicUploadEntity entity : uploadEntities) {
            //有名字 就添加新的item集合
            if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                picNameList.add(new PicNameEntity(entity.getV_url()));
            }
        }
        return picNameList;
    }

    public List<String> getStringListFileName() {
        // Rebuilds picNameList as a side effect, then copies its non-empty file names into a new
        // list.
        List<String> stringList = new ArrayList<String>();
        getFileNameList();
        if (picNameList != null && picNameList.size() > 0) {
            for (PicNameEntity entity : picNameList) {
                if (!TextUtils.isEmpty(entity.getFilename())) {
                    stringList.add(entity.getFilename());
                }
            }
        }
        return stringList;
    }

    public List<String> getVideoPath() {

        // The same list object is reused and cleared on each call.
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        } else {
            videoPathList.clear();
        }

        for (VideoPicUploadEntity entity : uploadEntities) {
            // A video's v_url is its local path until the upload succeeds and the server value
            // afterwards, so this list can mix both.
            if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                videoPathList.add(entity.getV_url());
            }
        }
        return videoPathList;
    }

    public List<VideoPicUploadEntity> getUpLoadEntities() {
        // Builds new entities holding only the file type and the final URL, for SUCC entries only
        // and in list order. Pictures take p_url mapped through SavedPicPath.getUploadPic, and
        // videos take v_url through getUploadVideo.
        List<VideoPicUploadEntity> entities = new ArrayList<>();
        for (VideoPicUploadEntity videoPicUploadEntity : uploadEntities) {
            VideoPicUploadEntity uploadEntity = new VideoPicUploadEntity();
            uploadEntity.setFile_type(videoPicUploadEntity.getFile_type());
            if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(videoPicUploadEntity.getP_url()) && videoPicUploadEntity.getStatus() == VideoPicUploadEntity.SUCC) {
                uploadEntity.setP_url(SavedPicPath.getUploadPic(videoPicUploadEntity.getP_url()));
                entities.add(uploadEntity);
            } else if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !TextUtils.isEmpty(videoPicUploadEntity.getV_url()) && videoPicUploadEntity.getStatus() == VideoPicUploadEntity.SUCC) {
                uploadEntity.setV_url(SavedPicPath.getUploadVideo(videoPicUploadEntity.getV_url()));
                entities.add(uploadEntity);
            }
        }
        return entities;
    }

    public List<VideoPicUploadEntity> getVideoPicEntities() {

        // Returns the stored entity objects themselves, not copies, skipping any with an empty
        // pre_url; changes made to them change what the grid shows.
        List<VideoPicUploadEntity> videoPicEntities = new ArrayList<>();

        for (VideoPicUploadEntity entity : uploadEntities) {
            if (!TextUtils.isEmpty(entity.getPre_url())) {
                videoPicEntities.add(entity);
            }
        }

        return videoPicEntities;
    }

    public void setVideoPicEntities(List<VideoPicUploadEntity> videoPicEntities) {
        // Refills the existing list object instead of replacing it, so every holder of this
        // reference sees the new items. It starts no uploads and does not redraw, and a null
        // argument makes addAll throw.
        if (uploadEntities != null) {
            uploadEntities.clear();
        } else {
            uploadEntities = new ArrayList<>();
        }
        uploadEntities.addAll(videoPicEntities);
    }

    public ArrayList<String> getImageLocalPathList() {
        // Collects pre_url for entries that are both local and pictures, leaving out videos and
        // server-side items.
        ArrayList<String> imagePathList = new ArrayList<>();
        for (VideoPicUploadEntity entity : uploadEntities) {
            if (entity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE && entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getPre_url())) {
                imagePathList.add(entity.getPre_url());
            }
        }
        return imagePathList;
    }


    /**
     * Takes effect only for adapters built afterwards, by initView, initGv or clearPicGridView.
     */
    public void setFirstItemAdd(boolean firstItemAdd) {
        this.firstItemAdd = firstItemAdd;
    }

    @Override
    public void onDestroyView() {
        // Only view references are dropped; the adapter and uploadEntities survive, and
        // onCreateView inflates and binds a new layout when the view is created again.
        super.onDestroyView();
        gridView = null;
        rootLayout = null;
        hintView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering needs the host activity.
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Sets the static picUrl to the part of an http URL before a known bucket segment. The types
     * are tried in getBuketType order and the first one found as "type/" wins, with the cut made
     * at its last occurrence: for a URL ending in /news/a.jpg, picUrl becomes everything up to
     * that /.
     */
    public static void formatPicStr(String url) {
        List<String> bucketTypes = UpLoadImageVideoFragment.getBuketType();
        for (String type : bucketTypes) {
            // A null, empty or non-http URL leaves picUrl unchanged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains(type + "/")) {
                int endIndex = url.lastIndexOf(type + "/");
                picUrl = url.substring(0, endIndex);
                break;
            }
        }
    }


    /**
     * Changes whether the add item works and invalidates the grid so every cell is rebuilt.
     */
    public void setIsCanAddPic(boolean canAddPic) {
        if (adapter != null) {
            adapter.setIsCanChick(canAddPic);
            adapter.notifyDataSetInvalidated();
        }
    }

    public void clearPicGridView(boolean isCan) {
        // The list is cleared even when no views exist; a new adapter is attached only while the
        // adapter, grid and hint view all exist.
        uploadEntities.clear();
        if (adapter != null && gridView != null && hintView != null) {
            adapter = new UpLoadImageVideoAdapter(getAttachActivity(), allowedSize, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, uploadEntities, columnCount, emptyPhotoCount, hint != null ? hint : "");
            adapter.setIsCanChick(isCan);
            adapter.setRetryListener(this);
            gridView.setAdapter(adapter);
        }
    }

    public boolean getIsDeletePic() {
        // False until an adapter exists.
        return adapter != null ? adapter.getIsDeletePic() : false;
    }

    @Override
    public void retry(VideoPicUploadEntity entity) {
        List<VideoPicUploadEntity> list = new ArrayList<>();
        list.add(entity);
        saveUpPic(list);
    }

    @Override
    public void refreshConfirm() {
        // Notifies the host activity only if it implements DataChangeListener.
        if (activity != null && activity instanceof DataChangeListener) {
            ((DataChangeListener) activity).dataChange();
        }
    }

    /**
     * True when no entry is in PROGRESS, so failed entries count as done and an empty list is
     * complete. Example: [SUCC, FAIL] gives true, [SUCC, PROGRESS] gives false.
     */
    public boolean isCompleteUpLoad() {
        if (uploadEntities != null) {
            for (VideoPicUploadEntity entity : uploadEntities) {
                if (entity.getStatus() == VideoPicUploadEntity.PROGRESS) {
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    //保存图片是否全部上传成功
    public boolean isSuccessUpLoad() {
        // Stricter than isCompleteUpLoad: any PROGRESS or FAIL entry gives false. Example: [SUCC,
        // FAIL] gives false, while an empty list gives true.
        if (uploadEntities != null) {
            for (VideoPicUploadEntity entity : uploadEntities) {
                if (entity.getStatus() == VideoPicUploadEntity.PROGRESS || entity.getStatus() == VideoPicUploadEntity.FAIL) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void isBatchRetry() {
        //重新上传所有未成功的文件
        for (VideoPicUploadEntity entity : uploadEntities) {
            if (entity.getStatus() != VideoPicUploadEntity.SUCC) {
                upFile(entity);
            }
        }
    }

    public void setUploadFileCallback(UploadFileCallback uploadFileCallback) {
        // Null stops all progress reports.
        this.uploadFileCallback = uploadFileCallback;
    }

    public static List<String> getBuketType() {
        // The static list is filled once and returned itself, so a caller that changes it also
        // changes what formatPicStr matches.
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
        // Uses the fragment's context, unlike onDestroy which uses the activity; nothing happens
        // while the fragment is detached.
        if (receiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        // Performance-tracing hook recorded before the normal pause.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Performance-tracing hooks around the normal start.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment");
    }
}
