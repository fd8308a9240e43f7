/*
 * A fragment that lets the user add photos, gallery images and recorded videos to a grid, uploads
 * each picture, and keeps the results in the SavedPicPath singleton. onCreate reads the arguments,
 * inflates the root view once, builds the hint and grid, and registers a local broadcast receiver
 * for recorder results. A picker result goes through onActivityResult, which calls
 * handlerActivityResult and then saveUpPic; saveUpPic calls upFile, which sends one upload request
 * per picture, and completedResponse writes each server file name back into SavedPicPath.
 * pendingUploadCount links upFile, completedResponse and confirm. A caller must get true from
 * confirm before getFileNameList, getStringListFileName or getVideoPath hold current results.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.adapter.PublishPicsAdapter;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择并上传图片/视频，结果保存在 SavedPicPath
 */

@PageName("发布图片|发布图片")
public class PublishImageFragment extends YmtPluginFragment implements View.OnClickListener, IAPICallback {
    /**
     * Used when the size argument is absent, zero or negative, and also when there are no
     * arguments at all, since maxPicCount then stays 0.
     */
    private static final int DEFAULT_MAX_PICS = 15;
    private PublishPicsAdapter picAdapter;
    /**
     * Argument keys read in onCreate. getBundle2Me fills only size, photo, video, gallery and
     * optionally record time, hint and background color; callers must put the other keys
     * themselves.
     */
    public static final String EXTRA_VIDEO = "allowe_video";
    public static final String EXTRA_IS_ADD = "allowe_add";
    public static final String EXTRA_PAGE_FORM = "page_from";
    public static final String LAYOUT = "layout";
    public static final String EXTRA_RECORD_TIME = "record_time";
    public static final String ADD_PIC_IMG_ID = "add_pic_img_id";
    public static final String EXTRA_HINT = "hint";
    public static final String EXTRA_HINT_MRGIN = "hint_margin";
    public static final String EXTRA_SIZE = "allowedSize";
    public static final String EXTRA_PHOTO = "allow_photo";
    public static final String EXTRA_GALLERY = "allow_gallery";
    /**
     * Actions handled by the receiver built in onCreate. The done broadcast carries the
     * videoPreviewFilePath and videoFilePath extras, and the removed broadcast carries
     * videoPreviewFilePath.
     */
    public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";
    public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
    public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";

    public static final String BG_COLOR = "bg_color";
    public static final String EXTRA_COLUMN = "allow_column";
    private Activity activity;
    /**
     * After onCreate this is at least 1. It caps the adapter and gates the tap-to-add logic.
     */
    int maxPicCount = 0;
    /**
     * These true defaults apply only when there are no arguments. With a bundle, getBoolean has no
     * default, so a missing key reads as false.
     */
    private boolean allowPhoto = true;
    private boolean allowGallery = true;
    private boolean allowVideo = true;
    /**
     * Read only when an adapter is constructed, so setFirstItemAdd after onCreate takes effect
     * only through initGv or clearPicGridView.
     */
    private boolean firstItemAdd = true;
    GridView gridView;
    private TextView hintView;// 图片尚未添加 提示文字
    private int bgColor;
    /**
     * upFile increments it for each picture request and completedResponse decrements it for each
     * upload response; confirm succeeds only at zero.
     */
    int pendingUploadCount;
    private PublishPictureUploadApi.PublishPictureUploadResponse uploadResponse;
    /**
     * Holds only the latest request; completedResponse takes the file path from the request handed
     * back, not from this field.
     */
    private PublishPictureUploadApi.PublishPictureUploadRequest uploadRequest;
    private VideoPicPreviewEntity videoPreview;
    private BroadcastReceiver receiver;
    public static String PUBLISH_PAGE = "publish_supply";//记录上传页面来源，用于打点
    /**
     * Filled from a string resource when the class loads, and replaced later by formatPicStr.
     */
    public static String picUrl = YmtPluginApp.getInstance().getString(R.string.publish_supply_img_url_header);
    private RelativeLayout rootView;
    private boolean allowAdd = true;
    /**
     * The receiver sets this to true after a video is added or removed; nothing in this class sets
     * it back to false.
     */
    public boolean isAddDeleVideo = false;
    /**
     * Both lists stay null until the first successful confirm fills them.
     */
    private List<String> videoPathList;
    private List<PicNameEntity> picNameList;
    private File photoFile;
    @Nullable
    String pageFrom;
    private int columnCount = 5;
    private String hint;
    /**
     * The default of -1 means no margin is set; only positive values are applied.
     */
    private int hintMargin;
    private int addPicImgId;
    /**
     * Stays -1 when absent and is passed to every adapter built here.
     */
    private int recordTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PublishImageFragment.this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Later cast to YmtPluginActivity in completedResponse and confirm, so the host must be of
        // that type.
        activity = getPluginActivity();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing key reads as 0, which the check below replaces with DEFAULT_MAX_PICS.
            maxPicCount = bundle.getInt(EXTRA_SIZE);
            allowPhoto = bundle.getBoolean(EXTRA_PHOTO);
            allowGallery = bundle.getBoolean(EXTRA_GALLERY);
            allowVideo = bundle.getBoolean(EXTRA_VIDEO);
            hint = bundle.getString(EXTRA_HINT);
            bgColor = bundle.getInt(BG_COLOR);
            allowAdd = bundle.getBoolean(EXTRA_IS_ADD, true);
            pageFrom = bundle.getString(EXTRA_PAGE_FORM);
            int layoutId = bundle.getInt(LAYOUT); //传入layoutId不同的布局
            addPicImgId = bundle.getInt(ADD_PIC_IMG_ID);
            columnCount = bundle.getInt(EXTRA_COLUMN, 5);
            hintMargin = bundle.getInt(EXTRA_HINT_MRGIN, -1);
            recordTime = bundle.getInt(EXTRA_RECORD_TIME, -1);
            // A custom layout wins. Otherwise a nonzero background color picks the second built-in
            // layout. Every choice must have a RelativeLayout root, or the cast throws, and must
            // contain tv_hint and gv_imageviews, which the next step looks up.
            if (layoutId != 0) {
                // Inflated once with no parent, so onCreateView returns this same instance every
                // time.
                rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutId, null);
            } else {
                if (bgColor != 0) {
                    rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_publish_image_2, null);
                } else {
                    rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_publish_image, null);
                }
            }
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_publish_image, null);
        }

        // An absent size gives 0 and becomes 15. A size of -3 also becomes 15, and a size of 4
        // stays 4.
        if (maxPicCount <= 0) {
            maxPicCount = DEFAULT_MAX_PICS;
        }

        // Must run after the root view is inflated and all arguments are read, because it uses the
        // hint, color, margin, count and flag fields.
        warnIfPageNameMissing();

        // On a done broadcast, stores the preview and video paths in SavedPicPath. On a removed
        // broadcast, deletes the item matching the preview path. Both paths mark the video change
        // and refresh the grid.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && INTENT_VIDEO_RECORDER_DONE.equals(intent.getAction())) {
                    SavedPicPath.getInstance().setLocalVideoPreview(intent.getStringExtra("videoPreviewFilePath"), intent.getStringExtra("videoFilePath"));
                    isAddDeleVideo = true;
                    refreshGv();
                } else if (intent != null && INTENT_REMOVED_RECORDED.equals(intent.getAction())) {
                    SavedPicPath.getInstance().delItemByPrePic(intent.getStringExtra("videoPreviewFilePath"));
                    isAddDeleVideo = true;
                    refreshGv();
                }
            }
        };

        // Three actions are registered, but only the done and removed actions change any state in
        // onReceive.
        IntentFilter intentFilter = new IntentFilter(INTENT_VIDEO_RECORDER_DONE);
        intentFilter.addAction(INTENT_REMOVED_RECORDED);
        intentFilter.addAction(INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);
        // The receiver lives from onCreate until it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        NBSFragmentSession.fragmentOnCreateEnd(PublishImageFragment.this.getClass().getName());
    }

    /**
     * 初始化提示文字和图片网格
     */
    private void warnIfPageNameMissing() {
        // This view is also handed to every adapter constructed here, so it must be found before
        // the adapter is built.
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        if (!TextUtils.isEmpty(hint)) {
            // The hint is parsed as HTML and drawn at a fixed pixel size taken from a dimension
            // resource.
            hintView.setText(Html.fromHtml(hint));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getDimensionPixelSize(R.dimen.px_28));
            if (bgColor != 0) {
                hintView.setBackgroundColor(bgColor);
            }
            if (hintMargin > 0) {
                // Changes the existing layout params object in place. The view is not yet attached
                // in onCreate, so the margin is picked up at the first layout.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hintView.getLayoutParams();
                layoutParams.leftMargin = hintMargin;
            }
        } else {
            hintView.setVisibility(View.GONE);
        }

        // initGv and clearPicGridView use the same constructor arguments; keep all three in step
        // when changing them.
        picAdapter = new PublishPicsAdapter(activity, maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom, recordTime);
        // The add flag from the arguments is applied only here; initGv always forces it on.
        picAdapter.setIsCanChick(allowAdd);
        picAdapter.setAdd_pic_img_id(addPicImgId);
        gridView = (GridView) rootView.findViewById(R.id.gv_imageviews);
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(picAdapter);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //短按 gridview 空白处时，触发最后一项（添加按钮）的点击
                try {
                    // DOWN stores its Y position and time in view tags. UP compares against them.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setTag(R.id.tag_1, event.getY());
                        v.setTag(R.id.tag_2, System.currentTimeMillis());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        final float yOffSet = event.getY();
                        final long currentTime = System.currentTimeMillis();
                        // An UP without a preceding DOWN fails the cast or the unboxing here. The
                        // catch below swallows that.
                        float yDiff = Math.abs(yOffSet - (float) v.getTag(R.id.tag_1));
                        long timeDiff = currentTime - (long) v.getTag(R.id.tag_2);
                        LogUtil.log(yDiff + "    " + timeDiff);
                        // A tap counts if it moved less than 1dp vertically and lasted between 10
                        // and 400 ms, both ends excluded. For example, with 1dp = 3px, DOWN at
                        // y=100 and t=0 then UP at y=100.5 and t=150 gives yDiff 0.5 and timeDiff
                        // 150, so the tap qualifies.
                        if (yDiff < DisplayUtil.dpToPx(1f) && timeDiff > 10 && timeDiff < 400) {
                            // Only while the adapter count is below the cap. The last child
                            // currently laid out is clicked.
                            if (picAdapter.getCount() < maxPicCount && gridView != null && gridView.getChildCount() > 0) {
                                View lastItem = gridView.getChildAt(gridView.getChildCount() - 1);
                                if (lastItem != null) {
                                    lastItem.performClick();
                                }
                            }
                        }
                        // Tags are reset after each gesture so the next UP cannot reuse stale
                        // values.
                        v.setTag(R.id.tag_1, 0);
                        v.setTag(R.id.tag_2, 0);
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setTag(R.id.tag_1, 0);
                        v.setTag(R.id.tag_2, 0);
                    }
                } catch (Throwable throwable) {
                    LocalLog.log(throwable);
                }
                // Returning false lets the GridView go on handling item clicks and scrolling.
                return false;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment", container);
        // A View can have only one parent, and adding it to a second container throws. The reused
        // root is therefore detached from its previous container first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null means a cancelled result or an unhandled request code, and nothing more happens.
        Observable<List<VideoPicPreviewEntity>> observable = handlerActivityResult(requestCode, resultCode, data);
        if (observable == null) {
            return;
        }
        // Runs on the main thread. A null or empty list shows the compression-failure toast. For
        // example, a gallery pick giving three entities passes all three to saveUpPic.
        observable.subscribe(picPreviewEntities -> {
            if (picPreviewEntities == null || picPreviewEntities.size() == 0) {
                ToastUtil.showText(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
            } else {
                saveUpPic(picPreviewEntities);
            }
        });
    }

    /**
     * Public so a host can run the same conversion and subscribe itself.
     */
    @Nullable
    public Observable<List<VideoPicPreviewEntity>> handlerActivityResult(int requestCode, int resultCode, Intent data) {
        Observable<List<VideoPicPreviewEntity>> observable = null;
        // A cancelled pick or capture produces no work.
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        } else {
            // The grid is shown before the conversion starts.
            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
            // The three request codes share one conversion; any other code leaves the result null.
            switch (requestCode) {
                case TakePhotoManager.REQUEST_TAKE_PHOTO:
                case TakePhotoManager.REQUEST_GALLERY:
                case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
                    // The empty string only triggers the chain. The Observable is cold, so
                    // handlerTakePhoto runs on an io thread only when subscribed, and its result
                    // is delivered on the main thread.
                    observable = Observable.just("")
                            .subscribeOn(Schedulers.io())
                            .map(value -> TakePhotoManager.getInstance().handlerTakePhoto(requestCode, data, getHostActivity(), null))
                            .observeOn(AndroidSchedulers.mainThread());
                    break;
            }
        }
        return observable;
    }

    /**
     * Uploads start first, and then the list is stored. The cast means callers must pass an
     * ArrayList. completedResponse searches this stored list to attach server names.
     */
    public void saveUpPic(List<VideoPicPreviewEntity> videoPicPreviews) {
        if (videoPicPreviews != null && videoPicPreviews.size() > 0) {
            upFile(videoPicPreviews);
            SavedPicPath.getInstance().setVideo_pic_url((ArrayList<VideoPicPreviewEntity>) videoPicPreviews);
        }
    }

    public void setFile(File file) {
        photoFile = file;
    }

    /**
     * Entries whose local file is missing are skipped with no message. For example, three existing
     * files as picture, video and picture give two upload requests, raise pendingUploadCount by 2,
     * and refresh the grid once for the video.
     */
    public void upFile(List<VideoPicPreviewEntity> list) {
        for (VideoPicPreviewEntity videoPicPreviewEntity : list) {
            String picPath = videoPicPreviewEntity.getPre_url();
            File file = new File(picPath);
            if (file.exists()) {
                // The progress dialog is shown once per existing file. Each upload response or
                // each non-picture entry dismisses it.
                DialogHelper.showProgressDialog(getHostActivity());
                if (videoPicPreviewEntity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE) {//图片才调上传接口
                    uploadRequest = new PublishPictureUploadApi.PublishPictureUploadRequest();
                    uploadRequest.picFilePath = picPath;
                    api.fetch(uploadRequest, this);
                    pendingUploadCount += 1;
                } else {
                    picAdapter.notifyDataSetChanged();
                    DialogHelper.dismissProgressDialog();
                }
            }
        }
    }

    @Override
    public void receivedResponse(IAPIRequest apiRequest, DataResponse res) {

    }

    /**
     * Every response dismisses the progress dialog, but only upload requests change state.
     */
    @Override
    public void completedResponse(IAPIRequest apiRequest, DataResponse res) {
        DialogHelper.dismissProgressDialog();
        if (apiRequest instanceof PublishPictureUploadApi.PublishPictureUploadRequest) {
            pendingUploadCount -= 1;
            // Ends the activity-level dialog that confirm shows while uploads are pending.
            if (pendingUploadCount == 0) {
                ((YmtPluginActivity) activity).dismissProgressDialog();
            }
            if (res.success) {
                uploadResponse = (PublishPictureUploadApi.PublishPictureUploadResponse) res.responseData;
                String path = ((PublishPictureUploadApi.PublishPictureUploadRequest) apiRequest).picFilePath;
                // A status of 0 means success. The server file name is recorded against the local
                // path.
                if (uploadResponse != null && uploadResponse.getStatus() == 0) {
                    String fileName = uploadResponse.getPicture();
                    SavedPicPath.getInstance().putUpLoadFile(path, fileName);
                    SavedPicPath.getInstance().putPicPath(path);
                    for (VideoPicPreviewEntity videoPicPreviewEntity : SavedPicPath.getInstance().getVideo_pic_url_list()) {
                        // The stored preview path is compared with the URL-decoded request path,
                        // so "%20" matches a space. Only the first matching entity gets the server
                        // name.
                        if (videoPicPreviewEntity.getPre_url().equals(URLDecoder.decode(path))) {
                            videoPicPreviewEntity.setV_url(fileName);
                            break;
                        }
                    }
                    if (null != hintView) { //是否提示上传
                        hintView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero status removes the picture from the entity list, the path list
                    // and the upload map, so it disappears from the grid.
                    ToastUtil.show("图片上传失败");
                    SavedPicPath.getInstance().delItemByPrePic(path);
                    SavedPicPath.getInstance().removePicPath(path);
                    SavedPicPath.getInstance().deleteUploadFile(path);
                }
            } else {
                // A transport failure only shows a toast. The entity stays in the list with no
                // server name.
                ToastUtil.show("图片上传失败");
            }
            // Refreshes the grid after both success and failure.
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment");
    }

    /**
     * ctx is not read. Keys left out here fall back in onCreate: adding on, 5 columns, no hint
     * margin, record time -1 and the default layout.
     */
    public static Bundle getBundle2Me(Context ctx, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, maxCount);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    /**
     * Adds the record time, which is passed on to the adapter.
     */
    public static Bundle getBundle2Me(Context ctx, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, int recordTime) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, maxCount);
        bundle.putInt(EXTRA_RECORD_TIME, recordTime);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        return bundle;
    }

    public static Bundle getBundle2Me(Context ctx, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, String hint) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, maxCount);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        bundle.putString(EXTRA_HINT, hint);
        return bundle;
    }

    /**
     * A nonzero color also selects the second built-in layout in onCreate.
     */
    public static Bundle getBundle2Me(Context ctx, int maxCount, boolean allowPhoto, boolean allowVideo, boolean allowGallery, String hint,int bgColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SIZE, maxCount);
        bundle.putBoolean(EXTRA_PHOTO, allowPhoto);
        bundle.putBoolean(EXTRA_VIDEO, allowVideo);
        bundle.putBoolean(EXTRA_GALLERY, allowGallery);
        bundle.putString(EXTRA_HINT, hint);
        bundle.putInt(BG_COLOR, bgColor);
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 确认
     *****/
    public boolean confirm() {
        // True only with no uploads in flight, and only then are the result lists rebuilt. On
        // false, the activity dialog stays up until completedResponse sees the count reach zero,
        // and the caller must call confirm again.
        if (pendingUploadCount == 0) {
            ((YmtPluginActivity) activity).dismissProgressDialog();
            collectPicLists();
            return true;
        } else {
            ((YmtPluginActivity) activity).showProgressDialog();
            return false;
        }

    }

    /**
     * The lists are reused and cleared, so repeated confirms do not duplicate entries. Pictures
     * contribute their server name, which is null if no successful upload set it. Every other
     * entity type contributes its stored v_url to the video list.
     */
    private void collectPicLists() {
        if (picNameList == null) {
            picNameList = new ArrayList<>();
        } else {
            picNameList.clear();
        }
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        } else {
            videoPathList.clear();
        }
        for (VideoPicPreviewEntity videoPicPreviewEntity : SavedPicPath.getInstance().getVideo_pic_url_list()) {
            if (videoPicPreviewEntity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE) {//PicName
                picNameList.add(new PicNameEntity(videoPicPreviewEntity.getV_url()));
            } else {//视频
                videoPathList.add(videoPicPreviewEntity.getV_url());
            }
        }
    }

    /**
     * Null before onCreate. The receiver calls this after each video change.
     */
    public void refreshGv() {
        if (picAdapter != null)
            picAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter and always re-enables adding. It does nothing before the hint view
     * exists or after onDestroy.
     */
    public void initGv() {
        // Unlike clearPicGridView, this keeps the entries in SavedPicPath.
        if (hintView != null) {
            picAdapter = new PublishPicsAdapter(activity, maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom, recordTime);
            picAdapter.setAdd_pic_img_id(addPicImgId);
            picAdapter.setIsCanChick(true);
            if (gridView != null) {
                gridView.setAdapter(picAdapter);
            }
        }
    }

    @Nullable
    public List<PicNameEntity> getFileNameList() {
        return picNameList;
    }

    /**
     * Never null, and a new list on every call. Names that are null or empty, such as those of
     * pictures whose upload did not succeed, are skipped.
     */
    public List<String> getStringListFileName() {
        List<String> stringList = new ArrayList<>();
        if (picNameList != null && picNameList.size() > 0) {
            for (PicNameEntity entity : picNameList) {
                if (!TextUtils.isEmpty(entity.getFilename())) {
                    stringList.add(entity.getFilename());
                }
            }
        }
        return stringList;
    }

    @Nullable
    public List<String> getVideoPath() {
        return videoPathList;
    }

    /**
     * Only adapters built after this call see the value.
     */
    public void setFirstItemAdd(boolean firstItemAdd) {
        this.firstItemAdd = firstItemAdd;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are dropped so the fragment stops referencing them once it is destroyed.
        gridView = null;
        hintView = null;
        rootView = null;
        // Unregisters the receiver that onCreate registered, so it stops handling broadcasts once
        // the fragment is destroyed.
        if (null != receiver)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        //点击时触发最后一项（添加按钮）的点击
        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
            return;
        }
        LocalLog.log(v);
        if (picAdapter.getCount() < maxPicCount && gridView != null && gridView.getChildCount() > 0) {
            View lastItem = gridView.getChildAt(gridView.getChildCount() - 1);
            if (lastItem != null) {
                lastItem.performClick();
            }
        }
    }

    public static void formatPicStr(String uploadImg) {
        // Only an http or https address containing "app/" is accepted. picUrl becomes everything
        // before the last "app/". With two occurrences, the first one stays in the prefix.
        if (TextUtils.isEmpty(uploadImg) || !uploadImg.startsWith("http") || !uploadImg.contains("app/")) {
            return;
        }

        picUrl = uploadImg.substring(0, uploadImg.lastIndexOf("app/"));
        LogUtil.log("图片地址：" + uploadImg);
    }

    public void setIsCanAddPic(boolean is) {
        if (picAdapter != null) {
            picAdapter.setIsCanChick(is);
            // Invalidating, rather than just notifying a change, makes the grid rebuild its items
            // so the new flag shows.
            picAdapter.notifyDataSetInvalidated();
        }

    }

    public void clearPicGridView(boolean isCanclick) {
        // The shared list is cleared even when no adapter or hint view exists yet. A new adapter
        // is built only when both exist.
        SavedPicPath.getInstance().removeList();
        if (null != picAdapter && hintView != null) {
            picAdapter = new PublishPicsAdapter(activity, maxPicCount, allowVideo, allowGallery, allowPhoto, firstItemAdd, hintView, pageFrom, recordTime);
            picAdapter.setIsCanChick(isCanclick);
            if (null != gridView) {
                gridView.setAdapter(picAdapter);
            }
        }
    }

    public boolean getIsDeletePic() {
        if (picAdapter != null) {
            // Returns false before onCreate has built an adapter.
            return picAdapter.getIsDeletePic();
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PublishImageFragment.this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PublishImageFragment.this.getClass().getName(), "com.cyrotec.app.plugin.common.fragment.PublishImageFragment");
    }

}
