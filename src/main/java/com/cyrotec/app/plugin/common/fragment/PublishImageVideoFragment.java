/*
 * Shows a grid of picked images and recorded videos for a publish form, and tries to upload each
 * local image as it is added. onCreate reads the arguments (partly built by the getBundle2Me
 * helpers) and inflates the root view once. It then builds the adapter over the shared picEntities
 * list and registers a local broadcast receiver that adds or removes recorded videos. Picker
 * results arrive in onActivityResult, are resolved on an io thread, appended to picEntities and
 * passed to upFile; completedResponse matches each reply to its entity by local path and marks it
 * SUCC or FAIL. pendingUploadCount counts uploads in flight, confirm uses it to decide whether the
 * caller may proceed, and the getters read the same list to build what is submitted.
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

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.adapter.PublishImageVideoAdapter;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发布视图
 */
@PageName("发布视图|发布视图")
@NBSInstrumented
public class PublishImageVideoFragment extends YmtPluginFragment implements View.OnClickListener, IAPICallback, PublishImageVideoAdapter.RetryListener {

    /**
     * Used when EXTRA_SIZE is missing or not positive; onCreate applies it after reading the
     * arguments.
     */
    private static final int DEFAULT_MAX_COUNT = 15;
    private BroadcastReceiver receiver;
    GridView gridView;
    PublishImageVideoAdapter adapter;

    /**
     * Stays 0 until onCreate reads the arguments and replaces any value of 0 or below with
     * DEFAULT_MAX_COUNT. onClick and the touch listener compare adapter.getCount() against it to
     * decide whether the add button may still be triggered.
     */
    int maxPicCount = 0;
    /**
     * Argument keys read in onCreate. The getBundle2Me helpers fill only the size, photo, video,
     * gallery, hint, colour and record-time keys; other keys must be put into the bundle by the
     * caller.
     */
    public static final String EXTRA_SIZE = "allowedSize";
    public static final String EXTRA_GALLERY = "allow_gallery";
    public static final String EXTRA_PHOTO = "allow_photo";
    public static final String EXTRA_VIDEO = "allowe_video";
    public static final String EXTRA_HINT = "hint";
    public static final String BG_COLOR = "bg_color";
    public static final String EXTRA_IS_ADD = "allowe_add";
    public static final String ADD_PIC_IMG_ID = "add_pic_img_id";
    public static final String EXTRA_PAGE_FORM = "page_from";
    public static final String EXTRA_RECORD_TIME = "record_time";
    public static final String LAYOUT = "layout";
    public static final String EXTRA_COLUMN = "allow_column";
    public static final String EXTRA_HINT_MRGIN = "hint_margin";

    /**
     * These defaults apply only when there is no argument bundle. When a bundle exists,
     * Bundle.getBoolean returns false for a missing key, so a bundle without EXTRA_PHOTO turns
     * photos off.
     */
    private boolean allowPhoto = true;
    private boolean allowGallery = true;
    private boolean allowVideo = true;
    /**
     * Not read from the arguments; only setFirstItemAdd changes it, and the adapter reads it only
     * when the adapter is built.
     */
    private boolean firstItemAdd = true;
    private boolean allowAdd = true;

    /**
     * Set to true whenever the receiver adds or removes a video. Nothing in this class resets it,
     * so it stays true for the rest of the fragment's life.
     */
    public boolean isAddDeleVideo = false;

    /**
     * recordTime falls back to -1 when the key is absent. bgColor 0 means no hint background is
     * set.
     */
    private int bgColor, addPicImgId, recordTime;
    private String hintText;
    private Activity activity;
    private TextView hintView;
    /**
     * 5 applies only without a bundle; with a bundle that lacks EXTRA_COLUMN, onCreate uses 4
     * instead.
     */
    private int columnCount = 5;
    private int hintMargin;

    /**
     * Inflated once in onCreate, handed out by onCreateView and cleared in onDestroy.
     */
    @Nullable
    private RelativeLayout rootView;

    /**
     * Passed to the adapter as an empty string when absent.
     */
    @Nullable
    String pageFrom;

    /**
     * 录制完成的视频
     */
    public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
    /**
     * 删除已经录制的视频
     */
    public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";

    /**
     * Included in the receiver's filter, but onReceive has no branch for this action, so such a
     * broadcast changes nothing here.
     */
    public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";

    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks, keyed on this fragment's hash code and the clicked view.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            return;
        }
        LocalLog.log(v);

        // Forwards a click to the grid's last child, which the comment below names the add button,
        // only while there is room. With maxPicCount 15 and 15 items, nothing happens.
        if (adapter.getCount() < maxPicCount) {
            //点击时转交给最后一项（添加按钮）
            if (gridView != null && gridView.getChildCount() > 0) {
                View addImgBtn = gridView.getChildAt(gridView.getChildCount() - 1);
                if (addImgBtn != null)
                    addImgBtn.performClick();

            }
        }
    }

    /**
     * Shared with the adapter and read by every getter. setVideoPicEntities swaps this reference
     * instead of filling the existing list.
     */
    List<VideoPicPreviewEntity> picEntities = new ArrayList<>();

    public PublishImageVideoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing calls bracket the creation work; the matching end call is the last statement of
        // this method.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Cached host activity. It is used to inflate views here, and completedResponse and
        // confirm cast it to YmtPluginActivity.
        activity = getPluginActivity();
        int layoutId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            maxPicCount = bundle.getInt(EXTRA_SIZE);
            allowPhoto = bundle.getBoolean(EXTRA_PHOTO);
            allowGallery = bundle.getBoolean(EXTRA_GALLERY);
            allowVideo = bundle.getBoolean(EXTRA_VIDEO);
            hintText = bundle.getString(EXTRA_HINT);
            bgColor = bundle.getInt(BG_COLOR);
            allowAdd = bundle.getBoolean(EXTRA_IS_ADD, true);
            pageFrom = bundle.getString(EXTRA_PAGE_FORM);
            layoutId = bundle.getInt(LAYOUT);
            addPicImgId = bundle.getInt(ADD_PIC_IMG_ID);
            // Four columns when the key is absent; initViews passes the value to both the grid and
            // the adapter.
            columnCount = bundle.getInt(PublishImageVideoFragment.EXTRA_COLUMN, 4);
            // -1 marks no override; initViews applies the margin only when it is above 0.
            hintMargin = bundle.getInt(EXTRA_HINT_MRGIN, -1);
            recordTime = bundle.getInt(EXTRA_RECORD_TIME, -1);
        }

        // A custom layout takes precedence; both other branches inflate the same default layout,
        // so bgColor only affects the hint background later. Any custom layout must have a
        // RelativeLayout root containing tv_hint and gv_imageviews, because of the cast and the
        // lookups in initViews.
        if (layoutId != 0) {
            // Inflated without a parent so that the view is built once here and returned from
            // onCreateView each time.
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId, null);
        } else if (0 != bgColor) {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_publish_image_video, null);
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_publish_image_video, null);
        }

        // For example, an allowedSize of 0 or -3 becomes 15.
        if (maxPicCount <= 0) {
            maxPicCount = DEFAULT_MAX_COUNT;
        }

        // initViews needs rootView, maxPicCount and the argument fields, so it must run after both
        // steps above.
        initViews();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A finished recording adds a local video entry built from the preview and video
                // paths, then redraws the grid.
                if (intent != null && INTENT_VIDEO_RECORDER_DONE.equals(intent.getAction())) {
                    String videoPreviewFilePath = intent.getStringExtra("videoPreviewFilePath");
                    String videoFilePath = intent.getStringExtra("videoFilePath");

                    addVideoPic(videoPreviewFilePath, videoFilePath);

                    isAddDeleVideo = true;
                    refreshGv();

                } else if (intent != null && INTENT_REMOVED_RECORDED.equals(intent.getAction())) {

                    String videoPreviewFilePath = intent.getStringExtra("videoPreviewFilePath");

                    // The extra is matched against both the preview path and the video path, so a
                    // sender may pass either.
                    removeVideoPic(videoPreviewFilePath);

                    isAddDeleVideo = true;
                    refreshGv();
                }

            }
        };

        IntentFilter mFilter = new IntentFilter(INTENT_VIDEO_RECORDER_DONE);
        mFilter.addAction(INTENT_REMOVED_RECORDED);
        mFilter.addAction(INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);

        // The receiver is registered only when an activity is attached; onDestroy unregisters
        // it under the same condition.
        if (getActivity() != null) {
            // Local broadcasts reach only receivers in this process, which is where the recorder
            // screens send these actions.
            LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver, mFilter);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Removes only the first entry whose preview or video URL equals the given path, for pictures
     * as well as videos. An empty or null path, or one with no match, leaves the list unchanged.
     */
    void removeVideoPic(String videoPreviewFilePath) {
        if (!TextUtils.isEmpty(videoPreviewFilePath)) {
            VideoPicPreviewEntity removeItem = null;
            for (VideoPicPreviewEntity entity : picEntities) {
                if (entity.getPre_url().equals(videoPreviewFilePath) || entity.getV_url().equals(videoPreviewFilePath)) {
                    removeItem = entity;
                    break;
                }
            }
            if (null != removeItem) {
                picEntities.remove(removeItem);
            }
        }

    }

    /**
     * Builds a local video entry whose v_url is the recorded file path; getVideoPath later returns
     * that path. upFile does not upload video entries.
     */
    void addVideoPic(String videoPreviewFilePath, String videoFilePath) {
        VideoPicPreviewEntity videoPicPreviewEntity = new VideoPicPreviewEntity();
        videoPicPreviewEntity.setFile_type(VideoPicPreviewEntity.VIDEO_TYPE);
        videoPicPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
        videoPicPreviewEntity.setPre_url(videoPreviewFilePath);
        videoPicPreviewEntity.setV_url(videoFilePath);

        // Appended without checking for duplicates or for maxPicCount.
        picEntities.add(videoPicPreviewEntity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment", container);
        // The same view instance is returned every time. It is first detached from any previous
        // parent, because adding a view that still has a parent throws.
        View view = rootView;
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment");
        return view;
    }

    private void initViews() {
        if (rootView != null) {
            // When rootView is null, hintView stays null and the next lines dereference it, so a
            // layout must provide tv_hint.
            hintView = rootView.findViewById(R.id.tv_hint);
        }
        if (!TextUtils.isEmpty(hintText)) {
            // The hint is parsed as HTML, so it may carry simple markup such as bold or coloured
            // text.
            hintView.setText(Html.fromHtml(hintText));
            hintView.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            if (0 != bgColor) {
                hintView.setBackgroundColor(bgColor);
            }
            if (hintMargin > 0) {
                ((ViewGroup.MarginLayoutParams) hintView.getLayoutParams()).leftMargin = hintMargin;
            }
        } else {
            // With no hint text, the hint view is hidden rather than left empty.
            hintView.setVisibility(View.GONE);
        }

        // The adapter receives hintView as well as the shared list, and the same constructor call
        // is repeated in initGv and clearPicGridView.
        adapter = new PublishImageVideoAdapter(getHostActivity(), maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, picEntities, columnCount);
        // allowAdd (true unless the arguments say otherwise) decides whether the add tile reacts.
        adapter.setIsCanChick(allowAdd);
        adapter.setRetryListener(this);

        //自定义添加图片btn layout
        adapter.setAdd_pic_img_id(addPicImgId);
        if (rootView != null) {
            gridView = rootView.findViewById(R.id.gv_imageviews);
        }
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(adapter);
        // Treats a short, still tap on the grid, including empty space, as a tap on the add
        // button. Returning false keeps the GridView's own touch and click handling working.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The down position and time are stored as view tags so that the UP event
                        // can measure drift and duration.
                        view.setTag(R.id.tag_1, motionEvent.getY());
                        view.setTag(R.id.tag_2, System.currentTimeMillis());
                    }

                    // A tap needs a vertical drift below DisplayUtil.dpToPx(1.0F) and a duration of
                    // more than 10 ms and less than 400 ms. For example, DOWN at y=200, t=1000 and
                    // UP at y=200.4, t=1150 give distance 0.4 and l=150, which counts as a tap
                    // once 0.4 is under the threshold.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        float changeX = motionEvent.getY();
                        long startX2 = System.currentTimeMillis();
                        // The tags are cast back here. A failure while reading them, for instance
                        // when no DOWN was recorded first, is caught below and only logged.
                        float distance = Math.abs(changeX - (float) view.getTag(R.id.tag_1));
                        long l = startX2 - (long) view.getTag(R.id.tag_2);
                        LogUtil.log(distance + "    " + l);

                        if (distance < DisplayUtil.dpToPx(1.0F) && l > 10 && l < 400) {
                            if (adapter.getCount() < maxPicCount) {
                                if (gridView != null && gridView.getChildCount() > 0) {
                                    View addImgBtn = gridView.getChildAt(gridView.getChildCount() - 1);
                                    if (addImgBtn != null)
                                        addImgBtn.performClick();
                                }
                            }
                        }
                        // Tags are reset after every UP, so each tap needs its own DOWN.
                        view.setTag(R.id.tag_1, 0);
                        view.setTag(R.id.tag_2, 0);
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        view.setTag(R.id.tag_1, 0);
                        view.setTag(R.id.tag_2, 0);
                    }
                } catch (Throwable ex) {
                    LocalLog.log(ex);
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A null Observable means the result was cancelled or came from an unrelated request code,
        // so there is nothing to do.
        Observable<List<VideoPicPreviewEntity>> ob = handlerActivityResult(requestCode, resultCode, data);
        if (ob == null) {
            return;
        }
        ob.subscribe(new Action1<List<VideoPicPreviewEntity>>() {
            @Override
            public void call(List<VideoPicPreviewEntity> urls) {

                // An empty or null list is reported as a compression failure. Otherwise the items
                // are appended, the grid is refreshed and the images start uploading.
                if (null == urls || urls.size() == 0) {
                    ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
                } else {
                    picEntities.addAll(urls);
                    adapter.notifyDataSetChanged();
                    saveUpPic(urls);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LocalLog.log(throwable);
                ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
            }
        });
    }

    /**
     * 如果有再处理，在调用此处理完之后的方法进行真正的处理、也可以决定不调此方法，自行处理后再调真正的上传方法
     */
    @Nullable
    public Observable<List<VideoPicPreviewEntity>> handlerActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Any result other than RESULT_CANCELED also makes the grid visible before the request
        // code is examined.
        if (resultCode == Activity.RESULT_CANCELED)
            return null;
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
        switch (requestCode) {
            case TakePhotoManager.REQUEST_TAKE_PHOTO:
            case TakePhotoManager.REQUEST_GALLERY:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK: {
                // Observable.just("") only triggers the chain: the photo handling runs on the io
                // scheduler and the list is delivered on the main thread. Nothing happens until
                // onActivityResult, or a caller that does its own processing, subscribes.
                return Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, List<VideoPicPreviewEntity>>() {
                    @Override
                    public List<VideoPicPreviewEntity> call(String s) {
                        // handlerTakePhoto turns the request code and the returned intent into
                        // preview entities for the taken or picked media.
                        List<VideoPicPreviewEntity> paths = TakePhotoManager.getInstance().handlerTakePhoto(requestCode, data, getHostActivity(), null);
                        return paths;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }

            default:
                return null;
        }
    }


    /**
     * Does nothing for a null or empty list, so callers may pass an empty picker result.
     */
    public void saveUpPic(List<VideoPicPreviewEntity> paths) {
        if (paths != null && paths.size() > 0) {
            upFile(paths);
        }
    }


    /**
     * 此图片是从手机中选择，或者拍照得来
     */
    @Nullable
    private File photoFile;
    @Nullable
    private PublishPictureUploadApi.PublishPictureUploadRequest uploadRequest;
    @Nullable
    private PublishPictureUploadApi.PublishPictureUploadResponse uploadResponse;

    public void setFile(File file) {
        this.photoFile = file;
    }

    /**
     * Only entries whose pre_url names an existing file are handled; others are skipped without a
     * status change. Each handled entry shows the progress dialog. A picture is uploaded when a
     * network is present and marked FAIL when offline. A video only refreshes the grid and closes
     * the dialog.
     */
    public void upFile(List<VideoPicPreviewEntity> pathList) {

        for (VideoPicPreviewEntity entity : pathList) {
            String path = entity.getPre_url();
            if (new File(path).exists()) {
                DialogHelper.showProgressDialog(getHostActivity());
                if (entity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE) {//upload pic
                    // The field is overwritten on each pass, but each fetch carries its own
                    // request, and completedResponse identifies the entity from the request it is
                    // handed.
                    uploadRequest = new PublishPictureUploadApi.PublishPictureUploadRequest();
                    uploadRequest.picFilePath = path;
                    // A network type of 0 is treated as offline.
                    if (NetUtil.getNetworkType(BaseYMTApp.getContext()) != 0) {
                        // Incremented before fetch; completedResponse decrements it for each
                        // upload reply, so the value is requests sent minus replies received.
                        pendingUploadCount++;
                        api.fetch(uploadRequest, this);
                    } else { // 无网络提示。
                        // Offline, the matching entry in picEntities is found by local path and
                        // marked FAIL, which lets the adapter offer a retry through retry().
                        for (VideoPicPreviewEntity preEntity : picEntities) {
                            if (preEntity.getPre_url().equals(entity.getPre_url())) {
                                DialogHelper.dismissProgressDialog();
                                preEntity.setStatus(VideoPicPreviewEntity.FAIL);
                                break;
                            }
                        }
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    DialogHelper.dismissProgressDialog();
                }
            }
        }

    }

    /**
     * Uploads sent but not yet answered. confirm allows the caller to proceed only at 0.
     */
    int pendingUploadCount;

    public void receivedResponse(IAPIRequest apiRequest, DataResponse mDataResponse) {
    }


    /**
     * Called for each finished request. Only picture-upload requests are processed: the pending
     * count goes down, the entry is found by path and given its final status.
     */
    public void completedResponse(IAPIRequest apiRequest, DataResponse mDataResponse) {
        DialogHelper.dismissProgressDialog();
        if (apiRequest instanceof PublishPictureUploadApi.PublishPictureUploadRequest) {

            // For example, two uploads raise the count to 2; the first reply leaves 1, and the
            // second reaches 0 and closes the activity's dialog.
            pendingUploadCount--;
            if (pendingUploadCount == 0) {
                ((YmtPluginActivity) activity).dismissProgressDialog();
            }

            String path = ((PublishPictureUploadApi.PublishPictureUploadRequest) apiRequest).picFilePath;
            VideoPicPreviewEntity uploadedEntity = null;
            for (VideoPicPreviewEntity preEntity : picEntities) {
                // The request path is URL-decoded before it is compared with pre_url; a null path
                // is compared as an empty string.
                if (preEntity.getPre_url().equals(URLDecoder.decode(path != null ? path : ""))) {
                    uploadedEntity = preEntity;
                    break;
                }
            }
            // If no entry matches, for instance because it was removed meanwhile, the method
            // returns without redrawing the grid.
            if (uploadedEntity == null) {
                return;
            }

            // A null response, a response without success, or a body that is missing or has a
            // non-zero status each mark the entry FAIL and show the same toast.
            if (mDataResponse == null) {
                uploadedEntity.setStatus(VideoPicPreviewEntity.FAIL);
                ToastUtil.show("图片上传失败");
            } else if (!mDataResponse.success) {
                uploadedEntity.setStatus(VideoPicPreviewEntity.FAIL);
                ToastUtil.show("图片上传失败");
            } else {
                uploadResponse = (PublishPictureUploadApi.PublishPictureUploadResponse) mDataResponse.responseData;
                if (uploadResponse != null && uploadResponse.getStatus() == 0) {
                    // The server's picture URL replaces v_url, which is what getFileNameList
                    // returns. A null URL leaves the old value in place while the entry is still
                    // marked SUCC.
                    String vUrl = uploadResponse.getPicture();
                    if (vUrl != null)
                        uploadedEntity.setV_url(vUrl);
                    uploadedEntity.setStatus(VideoPicPreviewEntity.SUCC);
                    // After any successful upload the hint is hidden.
                    if (hintView != null)
                        hintView.setVisibility(View.GONE);

                } else {
                    uploadedEntity.setStatus(VideoPicPreviewEntity.FAIL);
                    ToastUtil.show("图片上传失败");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment");
    }


    /**
     * Keys not set here keep the defaults from onCreate: adding allowed, 4 columns, margin -1 and
     * record time -1. The context parameter is not read.
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo, boolean allowGallary) {
        Bundle bun = new Bundle();
        bun.putInt(EXTRA_SIZE, allowedSize);
        bun.putBoolean(EXTRA_PHOTO, allowPhoto);
        bun.putBoolean(EXTRA_VIDEO, allowVideo);
        bun.putBoolean(EXTRA_GALLERY, allowGallary);
        return bun;
    }

    /**
     * Same as the first form, plus the recording time limit that is passed on to the adapter.
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo, boolean allowGallary, int recordTime) {
        Bundle bun = new Bundle();
        bun.putInt(EXTRA_SIZE, allowedSize);
        bun.putInt(EXTRA_RECORD_TIME, recordTime);
        bun.putBoolean(EXTRA_PHOTO, allowPhoto);
        bun.putBoolean(EXTRA_VIDEO, allowVideo);
        bun.putBoolean(EXTRA_GALLERY, allowGallary);
        return bun;
    }

    /**
     * Adds hint text, which initViews renders as HTML.
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo, boolean allowGallary, String hint) {
        Bundle bun = new Bundle();
        bun.putInt(EXTRA_SIZE, allowedSize);
        bun.putBoolean(EXTRA_PHOTO, allowPhoto);
        bun.putBoolean(EXTRA_VIDEO, allowVideo);
        bun.putBoolean(EXTRA_GALLERY, allowGallary);
        bun.putString(EXTRA_HINT, hint);
        return bun;
    }

    /**
     * Adds hint text and a non-zero background colour for the hint view.
     */
    public static Bundle getBundle2Me(Context context, int allowedSize, boolean allowPhoto, boolean allowVideo, boolean allowGallary, String hint, int color) {
        Bundle bun = new Bundle();
        bun.putInt(EXTRA_SIZE, allowedSize);
        bun.putBoolean(EXTRA_PHOTO, allowPhoto);
        bun.putBoolean(EXTRA_VIDEO, allowVideo);
        bun.putBoolean(EXTRA_GALLERY, allowGallary);
        bun.putString(EXTRA_HINT, hint);
        bun.putInt(BG_COLOR, color);
        return bun;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The view references are dropped here. The receiver is unregistered only if an activity
        // is still attached.
        super.onDestroy();
        gridView = null;
        rootView = null;
        hintView = null;
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void refreshConfirm() {
        // Forwards to the host activity only when it implements DataChangeListener; otherwise the
        // call is ignored.
        if (activity != null && activity instanceof DataChangeListener) {
            ((DataChangeListener) activity).dataChange();
        }
    }

    /**
     * Implemented by a host activity that wants refreshConfirm notifications.
     */
    public interface DataChangeListener {
        void dataChange();
    }

    /**
     * Returns true and closes the dialog when no uploads are pending. Otherwise it shows the
     * dialog and returns false; completedResponse closes the dialog once the count reaches 0. The
     * host must be a YmtPluginActivity.
     */
    public boolean confirm() {
        if (pendingUploadCount == 0) {
            ((YmtPluginActivity) activity).dismissProgressDialog();
            return true;
        } else {
            ((YmtPluginActivity) activity).showProgressDialog();
            return false;
        }
    }

    /**
     * Redraws from picEntities without rebuilding the adapter; it does nothing before the adapter
     * exists.
     */
    public void refreshGv() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the adapter only while hintView exists, that is, between onCreate and
     * onDestroy. Adding is enabled unconditionally here, not from allowAdd.
     */
    public void initGv() {
        if (hintView != null) {
            adapter = new PublishImageVideoAdapter(getHostActivity(), maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, picEntities, columnCount);
            adapter.setAdd_pic_img_id(addPicImgId);
            adapter.setIsCanChick(true);
            adapter.setRetryListener(this);
            if (gridView != null)
                gridView.setAdapter(adapter);
        }
    }

    /**
     * Static, so the value is shared by all instances; it is read from resources when the class
     * loads and may be replaced by formatPicStr.
     */
    public static String picUrl = YmtPluginApp.getInstance().getString(R.string.publish_supply_img_url_header);

    /**
     * Keeps everything before the last "app/" of a URL that starts with http. For example, when
     * the last "app/" starts at index 20, the first 20 characters become picUrl. Any other input
     * leaves picUrl unchanged.
     */
    public static void formatPicStr(String addPicUrl) {
        if (!TextUtils.isEmpty(addPicUrl) && addPicUrl.startsWith("http") && addPicUrl.contains("app/")) {
            int endIndex = addPicUrl.lastIndexOf("app/");
            picUrl = addPicUrl.substring(0, endIndex);
            LogUtil.log("图片地址：" + addPicUrl);
        }
    }

    @Nullable
    private List<PicNameEntity> picNameList;

    /**
     * 获取已上传成功的图片的返回地址列表
     */
    public List<PicNameEntity> getFileNameList() {
        // The same list instance is cleared and refilled on every call, so a list returned earlier
        // changes as well. Only pictures with a non-empty v_url, which a successful upload sets,
        // are included.
        if (picNameList == null) {
            picNameList = new ArrayList<>();
        } else {
            picNameList.clear();
        }

        for (VideoPicPreviewEntity entity : picEntities) {
            if (entity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                picNameList.add(new PicNameEntity(entity.getV_url()));
            }
        }

        return picNameList;
    }

    public List<String> getStringListFileName() {
        List<String> picStrList = new ArrayList<>();

        // Called for its side effect of refilling picNameList; the return value is not needed.
        getFileNameList();
        if (null != picNameList && picNameList.size() > 0) {

            for (PicNameEntity entity : picNameList) {
                if (!TextUtils.isEmpty(entity.getFilename())) {
                    picStrList.add(entity.getFilename());
                }
            }
        }
        return picStrList;
    }

    @Nullable
    private List<String> videoPathList;

    /**
     * Reuses one list like getFileNameList. Video v_url values come from addVideoPic, so these are
     * local recorded file paths.
     */
    public List<String> getVideoPath() {
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        } else {
            videoPathList.clear();
        }

        for (VideoPicPreviewEntity entity : picEntities) {
            if (entity.getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE && !TextUtils.isEmpty(entity.getV_url())) {
                videoPathList.add(entity.getV_url());
            }
        }

        return videoPathList;
    }

    public List<VideoPicPreviewEntity> getVideoPicEntities() {
        // A new list each call, but it holds the same entity objects as picEntities; entries with
        // an empty v_url are skipped.
        List<VideoPicPreviewEntity> picEntities = new ArrayList<>();

        for (VideoPicPreviewEntity entity : this.picEntities) {
            if (!TextUtils.isEmpty(entity.getV_url())) {
                picEntities.add(entity);
            }
        }

        return picEntities;
    }

    public void setVideoPicEntities(List<VideoPicPreviewEntity> videoPicEntities) {
        // Copies the items into a new list assigned to picEntities, replacing the reference rather
        // than clearing the old list.
        picEntities = new ArrayList<>();
        picEntities.addAll(videoPicEntities);
    }

    /**
     * Collects pre_url for both pictures and videos in list order; entries with another file type
     * or an empty pre_url are skipped.
     */
    public ArrayList<String> getImageLocalPathList() {
        ArrayList<String> imgLocalList = new ArrayList<>();
        for (VideoPicPreviewEntity entity : picEntities) {
            if (entity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE && !TextUtils.isEmpty(entity.getPre_url())) {
                imgLocalList.add(entity.getPre_url());
            } else if (entity.getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE && !TextUtils.isEmpty(entity.getPre_url())) {
                imgLocalList.add(entity.getPre_url());
            }
        }
        return imgLocalList;
    }

    public void setFirstItemAdd(boolean firstItemAdd) {
        // Takes effect only when an adapter is built next, in onCreate, initGv or
        // clearPicGridView.
        this.firstItemAdd = firstItemAdd;
    }

    /**
     * notifyDataSetInvalidated makes the grid redraw every cell, so the new click setting shows at
     * once.
     */
    public void setIsCanAddPic(boolean isClick) {
        if (adapter != null) {
            adapter.setIsCanChick(isClick);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The list is always cleared in place. The adapter is rebuilt only when both the adapter and
     * hintView exist, using isClick for adding. Unlike initGv, it does not set the custom
     * add-button layout id.
     */
    public void clearPicGridView(boolean isClick) {
        //清除gridView的图片
        picEntities.clear();

        if (adapter != null && hintView != null) {
            adapter = new PublishImageVideoAdapter(getHostActivity(), maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom != null ? pageFrom : "", recordTime, picEntities, columnCount);
            adapter.setIsCanChick(isClick);
            adapter.setRetryListener(this);
            if (gridView != null)
                gridView.setAdapter(adapter);
        }
    }

    public boolean getIsDeletePic() {
        // False before an adapter exists.
        return (adapter != null ? adapter.getIsDeletePic() : false);
    }

    public static String PUBLISH_PAGE = "publish_supply";

    @Override
    public void retry(VideoPicPreviewEntity entity) {
        List<VideoPicPreviewEntity> picPathList = new ArrayList<>();
        picPathList.add(entity);
        saveUpPic(picPathList);
    }


    @Override
    public void onPause() {
        // Tracing hooks wrap the lifecycle calls; isVisible is passed to record whether the
        // fragment was showing when paused.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment");
    }
}
