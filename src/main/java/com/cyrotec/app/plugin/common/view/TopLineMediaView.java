/*
 * Shows picked or recorded pictures and short videos in a grid, keeps them all in the shared
 * `entities` list, and uploads each one to a storage bucket while tracking its status as PROGRESS,
 * SUCC or FAIL. `initView` must run first: it stores the Builder, registers a local broadcast
 * receiver for recorder results and inflates the layout and grid adapter. Media enters through
 * `onActivityResult` (compressed on an io thread) or through the receiver, is appended to
 * `entities`, and only the new items go through `saveUpPic` → `upFile` →
 * `uploadPic`/`uploadVideo`. Each API callback finds its entity again, sets the status, reports to
 * `UploadFileCallback` and refreshes the adapter. Pair `initView` with `unRegisterReceiver`.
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.manager.YmtTask;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.TopLineMediaAdapter;
import com.cyrotec.app.plugin.common.adapter.UpLoadMediaRecycleAdapter;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.PhotoItem;
import com.cyrotec.app.plugin.common.entity.PicNameEntity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopLineMediaView extends LinearLayout {

  /**
   * Keys for the Bundles built by the getBundle2Me overloads; those methods write EXTRA_SIZE,
   * EXTRA_PHOTO, EXTRA_VIDEO, EXTRA_GALLERY, EXTRA_RECORD_TIME, EXTRA_HINT and BG_COLOR.
   */
  public static final String EXTRA_SIZE = "allowedSize";    //允许选择图片数量
  public static final String EXTRA_PHOTO = "allow_photo";     //是否支持拍照
  public static final String EXTRA_VIDEO = "allowe_video";    //是否支持视频
  public static final String EXTRA_GALLERY = "allow_gallery";  //是否支持从相册选择
  public static final String EXTRA_HINT = "hint";
  public static final String EXTRA_IS_ADD = "allowe_add";    //是否支持添加照片图标
  public static final String EXTRA_COLUMN = "allow_column";  //一行几列
  public static final String EXTRA_RECORD_TIME = "record_time";
  public static final String EXTRA_PAGE_FORM = "page_from";    //页面来源.
  public static final String EXTRA_HINT_MRGIN = "hint_margin";
  public static final String EXTRA_EMPTY_PHOTO_COUNT = "empty_photo_count";  //添加图片前面space符号个数

  public static final String BG_COLOR = "bg_color";
  public static final String LIST_STYLE = "list_style";  //多个展示风格。
  /**
   * refreshAdapters branches on these two values; inflateViews builds an adapter only for
   * LIST_STYLE_DEFAULT.
   */
  public static final int LIST_STYLE_DEFAULT = 0;  //默认网格风格
  public static final int LIST_STYLE_HORIZONTAL = 1;  //横向滑动列表风格
  public static final String BUCKET = "bucket";  //存储桶标识
  public static final String LAYOUT = "layout";  //布局id
  public static final String ADD_PIC_IMG_ID = "add_pic_img_id";  //选择照片图标
  /**
   * Actions of the local broadcasts that the receiver built in initView listens for; the extras it
   * reads are "videoPreviewFilePath", "videoFilePath" and, when present, "musicFilePath".
   */
  public static final String INTENT_VIDEO_RECORDER_DONE = "INTENT_VIDEO_RECORDER_DONE";
  public static final String INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED = "INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED";
  public static final String INTENT_REMOVED_RECORDED = "INTENT_REMOVED_RECORDED";  //去掉小视频
  /**
   * Static, so it is shared by every instance; getBuketType fills it on first use and formatPicStr
   * walks it in insertion order.
   */
  private static List<String> bucketTypes = new ArrayList<>();
  private static final int DEFAULT_SIZE = 15;
  /**
   * When the Builder's source equals this value and the list already holds limit-size items, a new
   * recording or pick clears the list first, so the new media replaces the old instead of being
   * added.
   */
  private static final String SOURCE_TOP_LINE = "top_line";
  @Nullable
  Builder builder;
  private GridView gridView;
  @Nullable
  private TopLineMediaAdapter adapter;
  @Nullable
  private UpLoadMediaRecycleAdapter recycleAdapter;

  @Nullable
  private List<PicNameEntity> picNameList;
  @Nullable
  private List<String> videoPathList;
  /**
   * The one list behind the grid; setupGridAdapter hands this same object to TopLineMediaAdapter,
   * and upload callbacks look entities up in it by path (and add time for videos).
   */
  List<VideoPicUploadEntity> entities = new ArrayList<>();
  /**
   * Read only when setupGridAdapter builds a new adapter, so a change through setFirstItemAdd
   * shows after initGv, clearPicGridView or the next initView.
   */
  private boolean firstItemAdd = true;

  private RecyclerView recyclerView;
  private RelativeLayout uploadView;
  @Nullable
  private BroadcastReceiver receiver;
  /**
   * Set to true by the receiver after a recorded video is added or removed.
   */
  public boolean isAddDeleVideo = false;//是否增加或者删除过短视频
  TextView hintView;

  /**
   * Typed as Object because initView stores the Context here and setDataChangeListener a
   * DataChangeListener; notifyDataChange calls it only when it implements DataChangeListener.
   * initView overwrites an earlier setDataChangeListener, so set the listener after initView.
   */
  @Nullable
  private Object listener;

  public TopLineMediaView(Context context) {
    super(context);
  }

  public TopLineMediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Stores the Builder but inflates nothing; initView must still be called before the view shows
   * anything.
   */
  public TopLineMediaView(Context context, Builder builder) {
    super(context);
    this.builder = builder;
  }

  public interface DataChangeListener {
    void dataChange();
  }

  public void setDataChangeListener(DataChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Entry point that must precede any other use: keeps the Builder, makes the Context the
   * data-change listener, registers the broadcast receiver on the first call only, then inflates
   * the layout and adapter.
   */
  public void initView(Context context, Builder builder) {
    this.builder = builder;
    this.listener = context;

    // A Builder without a bucket is rejected because every upload request is sent to that bucket;
    // a null Builder passes this check.
    if (null != builder && TextUtils.isEmpty(builder.getBucket())) {
      throw new NullPointerException("UpLoadImageVideoFragment bucket is null");
    }

    if (receiver == null)

    {
      // Recorder results arrive here. INTENT_VIDEO_RECORDER_DONE adds and uploads a video;
      // INTENT_REMOVED_RECORDED drops the matching entity by its preview path. Both set
      // isAddDeleVideo and refresh the grid.
      receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent != null && INTENT_VIDEO_RECORDER_DONE.equals(intent.getAction())) {
            // Example: with source "top_line" and limit size 1, a second recording finds 1 item (1
            // >= 1), clears the list and then adds the new video, so the grid keeps one item.
            if (builder != null && SOURCE_TOP_LINE.equals(builder.getSource())
                && entities != null && entities.size() >= builder.getLimit_size()) {
              entities.clear();
              refreshGv();
            }

            // A music track sends the video through the merge-then-upload path of addVideo;
            // without one it is uploaded at once by addVideoEntity.
            if (intent.hasExtra("musicFilePath")) {//带音频
              addVideo(intent.getStringExtra("videoPreviewFilePath"), intent.getStringExtra("videoFilePath"), intent.getStringExtra("musicFilePath"));
            } else {
              addVideoEntity(intent.getStringExtra("videoPreviewFilePath"), intent.getStringExtra("videoFilePath"));
            }
            isAddDeleVideo = true;
            refreshGv();
          } else if (intent != null && INTENT_REMOVED_RECORDED.equals(intent.getAction())) {
            removeEntity(intent.getStringExtra("videoPreviewFilePath"));
            isAddDeleVideo = true;
            refreshGv();
          }
        }
      };
      // The filter covers all three recorder actions.
      IntentFilter filter = new IntentFilter(INTENT_VIDEO_RECORDER_DONE);

      filter.addAction(INTENT_REMOVED_RECORDED);
      filter.addAction(INTENT_VIDEO_RECORDER_QUPAI_INIT_FAILED);

      // LocalBroadcastManager delivers only broadcasts sent inside this app process; the
      // registration stays until unRegisterReceiver is called.
      LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }
    inflateViews();
  }

  /**
   * The chosen layout, custom or default, must contain rv_upload_view, tv_hint, gv_imageviews and
   * rv_horizontal_style, since each lookup result is used without a null check.
   */
  private void inflateViews() {
    if (builder != null && builder.layoutId != 0) {
      inflate(getContext(), builder.layoutId, this);
    } else {
      inflate(getContext(), R.layout.activity_upload_image_video, this);
    }
    uploadView = (RelativeLayout) findViewById(R.id.rv_upload_view);
    // Both width and height must be positive to override the upload area's size; a single positive
    // value is ignored.
    if (builder != null && builder.width > 0 && builder.height > 0) {
      uploadView.setLayoutParams(new LayoutParams(builder.width, builder.height));
    }
    hintView = (TextView) findViewById(R.id.tv_hint);
    if (builder != null && !TextUtils.isEmpty(builder.hint)) {
      // The hint is parsed as HTML, so markup in it is rendered and plain text with angle brackets
      // is not shown as typed.
      hintView.setText(Html.fromHtml(builder.hint));
      hintView.setTextSize(DisplayUtil.getDimen(R.dimen.px_28));
      if (builder.bgColor != 0) {
        hintView.setBackgroundColor(builder.bgColor);
      }
      // The cast needs the hint view's parent to give it MarginLayoutParams.
      if (builder.hintMargin > 0) {
        ((MarginLayoutParams) hintView.getLayoutParams()).leftMargin = builder.hintMargin;
      }
    } else {
      hintView.setVisibility(View.GONE);
    }
    gridView = (GridView) findViewById(R.id.gv_imageviews);
    recyclerView = (RecyclerView) findViewById(R.id.rv_horizontal_style);
    if (builder != null && builder.width > 0 && builder.height > 0) {
      // RelativeLayout.LayoutParams fits only if the recycler's parent in the layout is a
      // RelativeLayout.
      recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(builder.width, builder.height));
    }
    if (builder != null) {
      // Only LIST_STYLE_DEFAULT builds an adapter here; for any other style no adapter is set up
      // in this method.
      switch (builder.listStyle) {
        case LIST_STYLE_DEFAULT:
          setupGridAdapter();
          break;
      }
    }

  }

  /**
   * 填充适配器
   */
  private void setupGridAdapter() {
    // Makes a new adapter on each call over the same entities list and hint view. A retry from a
    // cell re-uploads that one entity through saveEntity, and refreshConfirm forwards to
    // notifyDataChange; the horizontal recycler is hidden because the grid is used.
    if (null != builder) {
      adapter = new TopLineMediaAdapter(getContext(), builder, firstItemAdd, hintView, entities);
      adapter.setIsCanChick(builder.addPic);
      adapter.setRetryListener(new TopLineMediaAdapter.RetryListener() {
        @Override
        public void retry(VideoPicUploadEntity entity) {
          saveEntity(entity);
        }

        @Override
        public void refreshConfirm() {
          notifyDataChange();
        }
      });
      adapter.setAdd_pic_img_id(builder.addPicImgId);
      recyclerView.setVisibility(View.GONE);
      gridView.setNumColumns(builder.gridColumn);
      gridView.setAdapter(adapter);
    }
  }

  /**
   * Redraws whichever adapter the list style uses. For the horizontal style it also scrolls to the
   * last item once the recycler has children, e.g. with 4 items it scrolls to position 3.
   */
  final void refreshAdapters() {
    if (null != builder) {
      switch (builder.listStyle) {
        case LIST_STYLE_DEFAULT:
          if (null != adapter) {
            adapter.notifyDataSetChanged();
          }
          break;
        case LIST_STYLE_HORIZONTAL:
          if (null != recycleAdapter) {
            recycleAdapter.notifyDataSetChanged();
            if (recyclerView.getChildCount() > 0) {
              //默认滚动到末尾
              recyclerView.smoothScrollToPosition(recycleAdapter.getItemCount() - 1);
              LogUtil.info("media", recycleAdapter.getItemCount() - 1 + "");
            }
          }
          break;
      }
    }

  }

  /**
   * Changes the Builder's limit size in place, which also moves the replacement threshold used for
   * "top_line"; notifyDataSetInvalidated makes the grid rebuild its cells.
   */
  public void setAllowedSize(int allowedSize) {
    if (null != builder) {
      builder.limitSize = allowedSize;
    }
    if (null != adapter) {
      adapter.notifyDataSetInvalidated();
    }
  }

  /**
   * Removes only the first entity whose pre_url or v_url equals the path. An empty path does
   * nothing.
   */
  private void removeEntity(String videoPath) {
    if (!TextUtils.isEmpty(videoPath)) {
      VideoPicUploadEntity tempEntity = null;
      for (VideoPicUploadEntity entity : entities) {
        // Each entity's pre_url is dereferenced, so entities are expected to carry a non-null
        // pre_url; v_url is compared from the path side and may be null.
        if (entity.getPre_url().equals(videoPath) || videoPath.equals(entity.getV_url())) {
          tempEntity = entity;
          break;
        }
      }

      if (tempEntity != null) {
        entities.remove(tempEntity);
      }

    }
  }

  /**
   * Builds a local video entity whose pre_url and v_url are both the video file path, appends it
   * to the shared list and uploads a one-element list so items already in the grid are not sent
   * again.
   */
  final void addVideoEntity(String previewVideoPath, String videoPath) {
    VideoPicUploadEntity tempEntity = new VideoPicUploadEntity();
    tempEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
    tempEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
    tempEntity.setPre_url(videoPath);
    tempEntity.setV_url(videoPath);
    tempEntity.setAdd_time(System.currentTimeMillis());//用时间戳区分多次添加的相同小视频
    List<VideoPicUploadEntity> entityList = new ArrayList<>();
    entityList.add(tempEntity);
    if (entities == null) {
      entities = new ArrayList<>();
    }
    entities.add(tempEntity);
    saveUpPic(entityList);
  }

  /**
   * Same steps as addVideoEntity: a local video entity keyed by videoPath and add time, appended
   * and uploaded alone.
   */
  public void addVideo(String previewVideoPath, String videoPath, int previewWidth, int previewHeight) {
    VideoPicUploadEntity tempEntity = new VideoPicUploadEntity();
    tempEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
    tempEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
    tempEntity.setPre_url(videoPath);
    tempEntity.setV_url(videoPath);
    tempEntity.setAdd_time(System.currentTimeMillis());//用时间戳区分多次添加的相同小视频
    List<VideoPicUploadEntity> entityList = new ArrayList<>();
    entityList.add(tempEntity);
    if (entities == null) {
      entities = new ArrayList<>();
    }
    entities.add(tempEntity);

    saveUpPic(entityList);
  }

  /**
   * 生成临时输出视频文件路径
   *
   * @return 临时输出视频文件路径
   */
  public String newOutgoingMp4TempPath() {
    // Creates the recordedVideos folder under the app's SD path if needed; the random UUID gives
    // each merge its own file, e.g. folder + "temp_" + UUID + ".mp4".
    File videoDir = new File(BaseYMTApp.getApp().getSdPath() + File.separator + "recordedVideos");
    if (!videoDir.exists()) {
      videoDir.mkdirs();
    }
    final String folderPath = BaseYMTApp.getApp().getSdPath() + File.separator + "recordedVideos" + File.separator;
    // 生成输出的视频路径
    final String outputFilePath = folderPath + "temp_" + UUID.randomUUID() + ".mp4";
    return outputFilePath;
  }

  /**
   * Adds the entity and refreshes at once so the video shows before its audio is merged. The merge
   * runs on the task executor through the router's "addMusic" call (video volume 1, audio 0.5);
   * the outcome goes back to the UI thread with post, either to upload or to mark FAIL.
   */
  public void addVideo(String previewVideoPath, String videoPath, String musicPath) {
    VideoPicUploadEntity tempEntity = new VideoPicUploadEntity();
    tempEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
    tempEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
    tempEntity.setPre_url(videoPath);
    tempEntity.setV_url(videoPath);
    tempEntity.setAdd_time(System.currentTimeMillis());//用时间戳区分多次添加的相同小视频
    final List<VideoPicUploadEntity> entityList = new ArrayList<>();
    entityList.add(tempEntity);
    if (entities == null) {
      entities = new ArrayList<>();
    }
    entities.add(tempEntity);
    refreshAdapters();
    YMTExecutors.getTaskExecutor().execute(new YmtTask("TopLineMediaView-addMusic") {

      @Override
      protected void runTask() {
        final String addMusicVideoPath = newOutgoingMp4TempPath();
        // 添加音乐到原始视频
        Map<String, String> map = new HashMap<>();
        map.put("videoin", videoPath);
        map.put("audioin", musicPath);
        map.put("output", addMusicVideoPath);
        map.put("videoVolume", "1");
        map.put("audioVolume", "0.5");
        // Posted because adapters and entity status are changed on the UI thread; the item shows
        // as uploading while the merge runs, and isCompleteUpLoad reports false meanwhile.
        post(new Runnable() {
          @Override
          public void run() {
            tempEntity.setStatus(VideoPicUploadEntity.PROGRESS);//标记为正在上传
            refreshAdapters();
          }
        });
        // 添加完成
        if (YmtRouter.invoke("com.cyrotec.app.mass.tools", "addMusic", map).status == 0) {
          //把添加音乐后的视频替换原始视频
          File addMusicFile = new File(addMusicVideoPath);
          File oldFile = new File(videoPath);
          // Moving the merged file onto the original path lets the later upload, which reads
          // pre_url (that same path), send the version with music.
          addMusicFile.renameTo(oldFile);
          post(new Runnable() {
            @Override
            public void run() {
              saveUpPic(entityList);
            }
          });
        } else {
          post(new Runnable() {
            @Override
            public void run() {
              // A failed merge never reaches the upload API; the entity is marked FAIL and the
              // callback gets the current completion state.
              tempEntity.setStatus(VideoPicUploadEntity.FAIL);
              if (null != callback) {
                callback.onUpload(isCompleteUpLoad(), entities);
              }
              refreshAdapters();
            }
          });
        }
        // Removes the temporary file; after a successful rename it has already been moved.
        new File(addMusicVideoPath).delete();

      }
    });

  }

  /**
   * Shows a progress dialog only when the context is an Activity, then runs the compression
   * observable. Inside the lambda, entities is the compressed result and this.entities is the
   * view's list; an empty result shows the compress-failed toast, otherwise the new items are
   * appended and only they are uploaded.
   */
  public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    if (getContext() instanceof Activity) {
      DialogHelper.showProgressDialog(((Activity) getContext()));
    }
    Observable<List<VideoPicUploadEntity>> observable = handlerActivityResult(requestCode, resultCode, data);
    // A null observable means the pick was cancelled, so only the dialog is closed.
    if (observable == null) {
      DialogHelper.dismissDialog();
      return;
    }
    observable.subscribe(entities -> {
      if (entities == null || entities.size() == 0) {
        //结果为空，提示压缩失败
        DialogHelper.dismissProgressDialog();
        ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
        return;
      }
      // Same "top_line" replacement rule as for recorded videos: a full list is cleared before the
      // new items go in.
      if (builder != null && SOURCE_TOP_LINE.equals(builder.getSource())
          && this.entities != null && this.entities.size() >= builder.getLimit_size()) {
        this.entities.clear();
        refreshGv();
      }
      this.entities.addAll(entities);
      saveUpPic(entities);
    }, throwable -> {
      LocalLog.log(throwable);
      DialogHelper.dismissProgressDialog();
      ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
    });

  }

  /**
   * @param requestCode 请求码
   * @param resultCode  结果码
   * @param data        保存结果的Intent
   * @return 返回压缩后的图片信息的VideoPicUploadEntity对象链表Observable
   */
  @Nullable
  public Observable<List<VideoPicUploadEntity>> handlerActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // A cancelled pick gives no observable.
    if (resultCode == Activity.RESULT_CANCELED) {
      return null;
    }

    //压缩过程,放到子线程。
    return Observable.just("").subscribeOn(Schedulers.io())
        .map(it -> {
          List<VideoPicUploadEntity> entities = TakePhotoManager.getInstance().handlerPicPickResult(requestCode, data, getContext(), new Object());
          return entities;
        })
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Replays a list of PhotoItems through the normal pick path as a successful media-pick result
   * under the "pictures" extra, so they are compressed and uploaded like picker results; the list
   * must be Serializable for the cast.
   */
  public void addVideoImageList(List<PhotoItem> photoItems) {
    Intent intent = new Intent();
    intent.putExtra("pictures", (Serializable) photoItems);
    onActivityResult(PluginWorkHelper.REQUEST_CODE_MEDIA_PICK, Activity.RESULT_OK, intent);
  }

  /**
   * 保存并将图片上传到服务器
   *
   * @param entities 压缩后的图片信息链表
   */
  public void saveUpPic(List<VideoPicUploadEntity> entities) {
    // A null or empty list returns before any upload or adapter refresh.
    if (entities == null || entities.size() <= 0)
      return;

    upFile(entities);

  }

  /**
   * 多文件上传
   */
  public void upFile(List<VideoPicUploadEntity> entities) {
    // Also closes the dialog opened in onActivityResult. Network is checked once for the toast and
    // again per item. Without network, each item's twin in this.entities is marked FAIL; otherwise
    // each item is set to PROGRESS and sent by its file type.
    DialogHelper.dismissProgressDialog();
    // 检测网络状况
    int checkNet = NetUtil.getNetworkType(BaseYMTApp.getContext());
    if (0 == checkNet) {
      ToastUtil.show("当前无网络请检查网络设置！");
    }

    for (VideoPicUploadEntity videoPicUploadEntity : entities) {
      // 当前没网，直接显示失败状态
      if (0 == NetUtil.getNetworkType(BaseYMTApp.getContext())) {
        LogUtil.error("upload pic_video fail", "net error");
        for (VideoPicUploadEntity entity : this.entities) {
          // Matching uses pre_url and add time together because the same file can be added more
          // than once; only the first match is marked.
          if (entity.getPre_url().equals(videoPicUploadEntity.getPre_url()) && entity.getAdd_time() == videoPicUploadEntity.getAdd_time()) {
            entity.setStatus(VideoPicUploadEntity.FAIL);//失败
            if (null != callback) {
              callback.onUpload(isCompleteUpLoad(), this.entities);
            }
            break;
          }
        }
      } else {
        // PROGRESS is set before the request so isCompleteUpLoad reports false and the picture
        // response handler, which only accepts PROGRESS entities, can find it.
        videoPicUploadEntity.setStatus(VideoPicUploadEntity.PROGRESS);//正在上传
        //按文件类型上传
        if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
          uploadPic(videoPicUploadEntity);
        } else if (videoPicUploadEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
          uploadVideo(videoPicUploadEntity);
        }
      }
    }
    // One refresh after the loop shows every new status at once.
    refreshAdapters();
  }

  /**
   * 单文件上传
   */
  public void upFile(VideoPicUploadEntity videoEntityPic) {
    if (videoEntityPic == null)
      return;

    // 检测网络状况
    int checkNet = NetUtil.getNetworkType(BaseYMTApp.getContext());
    if (0 == checkNet) {
      ToastUtil.show("当前无网络请检查网络设置！");
      for (VideoPicUploadEntity entity : this.entities) {
        LogUtil.error("upload pic_video fail", "net error");
        // 当前没网，直接显示失败状态
        if (entity.getPre_url().equals(videoEntityPic.getPre_url()) && entity.getAdd_time() == videoEntityPic.getAdd_time()) {
          entity.setStatus(VideoPicUploadEntity.FAIL);//失败
          if (null != callback) {
            callback.onUpload(isCompleteUpLoad(), this.entities);
          }
          break;
        }
      }
    } else {
      videoEntityPic.setStatus(VideoPicUploadEntity.PROGRESS);//正在上传
      //按文件类型上传
      if (videoEntityPic.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
        uploadPic(videoEntityPic);
      } else if (videoEntityPic.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
        uploadVideo(videoEntityPic);
      }
    }
    refreshAdapters();
  }

  /**
   * 图片上传
   */
  private void uploadPic(final VideoPicUploadEntity videoEntityPic) {
    // A picture whose local file is gone is marked FAIL at once and reported without any request.
    String photo_path = videoEntityPic.getPre_url();
    if (!(new File(photo_path).exists())) {
      LogUtil.error("upload pic fail", "file not exists");
      videoEntityPic.setStatus(VideoPicUploadEntity.FAIL);//失败
      refreshAdapters();
      if (null != callback) {
        callback.onUpload(isCompleteUpLoad(), this.entities);
      }
      return;
    }
    if (null != callback) {
      // Reports "not complete" before the request goes out so the owner can hold back submission.
      callback.onUpload(false, this.entities);
    }
    if (null != builder) {
      // A null bucket is sent as an empty string; with no Builder no request is made and the
      // entity stays in PROGRESS.
      PublishPictureUploadApi.PublishPictureUploadRequest request = new PublishPictureUploadApi.PublishPictureUploadRequest(photo_path, builder.bucket != null ? builder.bucket : "");
      API.fetch(request, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {

        public void completedResponse(final IAPIRequest request,
                                      final IAPIResponse response) {
          handleResponse(request, (PublishPictureUploadApi.PublishPictureUploadResponse) response);
        }

        // Finds the entity again from the request's file path, since responses carry no entity. A
        // null response or one with isStatusError() ends as FAIL; otherwise status 0 is success
        // and any other status is FAIL. Either way the callback and adapter are updated.
        public void handleResponse(IAPIRequest request, PublishPictureUploadApi.PublishPictureUploadResponse dataResponse) {
          if (!(request instanceof PublishPictureUploadApi.PublishPictureUploadRequest)) {
            return;
          }
          String photo_path = ((PublishPictureUploadApi.PublishPictureUploadRequest) request).picFilePath;
          VideoPicUploadEntity entityPic = null;
          for (VideoPicUploadEntity upLoadEntity : entities) {
            // The request path is URL-decoded before it is compared with the local pre_url.
            // Pictures match on path, so the first entity with that path still uploading gets the
            // result.
            if (photo_path != null && upLoadEntity.getPre_url().equals(URLDecoder.decode(photo_path))
                && upLoadEntity.getStatus() == VideoPicUploadEntity.PROGRESS) {
              entityPic = upLoadEntity;
              break;
            }
          }
          if (entityPic == null) {
            Trace.error("upload pic fail", "data error log_id = " + getHeaders("X-Logid"));
            return;
          }
          if (dataResponse == null) {
            entityPic.setStatus(VideoPicUploadEntity.FAIL);
            Trace.error("upload pic fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
          }

          if (dataResponse == null || dataResponse.isStatusError()) {
            entityPic.setStatus(VideoPicUploadEntity.FAIL);
            Trace.error("upload pic fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
          } else {
            if (dataResponse != null && dataResponse.getStatus() == 0) {
              // On success the returned picture value becomes p_url, and SavedPicPath records the
              // local path with that value and the path itself.
              String p_uri = dataResponse.getPicture();
              if (p_uri != null) {
                entityPic.setP_url(p_uri);
              }
              entityPic.setStatus(VideoPicUploadEntity.SUCC);//更改为上传成功
              if (photo_path != null) {
                if (p_uri != null) {
                  SavedPicPath.getInstance().putUpLoadFile(photo_path, p_uri);
                }
                SavedPicPath.getInstance().putPicPath(photo_path);
              }
              // The hint is hidden after any successful upload.
              hintView.setVisibility(View.GONE);

            } else {//status error
              entityPic.setStatus(VideoPicUploadEntity.FAIL);
              Trace.error("upload pic fail", "status is error log_id = " + getHeaders("X-Logid"));
            }
          }
          if (null != callback) {
            callback.onUpload(isCompleteUpLoad(), entities);
          }
          refreshAdapters();
        }

        @Override
        public void failedResponse(int errorCode, String strMsg,
                                   Header[] headers) {
          super.failedResponse(errorCode, strMsg, headers);
          // failedResponse gets no request argument, so it reads the path from the request built
          // in uploadPic above and matches the entity the same way as handleResponse.
          String photo_path = request.picFilePath;
          VideoPicUploadEntity entityPic = null;
          for (VideoPicUploadEntity upLoadEntity : entities) {
            if (photo_path != null && upLoadEntity.getPre_url().equals(URLDecoder.decode(photo_path))
                && upLoadEntity.getStatus() == VideoPicUploadEntity.PROGRESS) {
              entityPic = upLoadEntity;
              break;
            }
          }
          if (entityPic == null) {
            return;
          }
          entityPic.setStatus(VideoPicUploadEntity.FAIL);
          Trace.error("upload pic fail", "failedResponse log_id = " + getHeaders("X-Logid"));

          if (null != callback) {
            callback.onUpload(isCompleteUpLoad(), entities);
          }
          refreshAdapters();
        }
      }, this);
    }
  }

  /**
   * 视频上传
   */
  private void uploadVideo(final VideoPicUploadEntity videoEntityPic) {
    // Video uploads mirror uploadPic but match entities by path and add time, so two adds of the
    // same recording are told apart.
    final String video_path = videoEntityPic.getPre_url();

    if (!(new File(video_path).exists())) {
      Trace.error("upload video fail", "file not exists");
      videoEntityPic.setStatus(VideoPicUploadEntity.FAIL);//失败
      refreshAdapters();
      if (null != callback) {
        callback.onUpload(isCompleteUpLoad(), this.entities);
      }
      return;
    }

    if (null != builder) {
      // The Builder's cover value goes with the request.
      final PublishVideoUploadApi.UpLoadVideoRequest request = new PublishVideoUploadApi.UpLoadVideoRequest(video_path, builder.bucket == null ? "" : builder.bucket, builder.getCover());
      // Copying the add time onto the request lets handleResponse and failedResponse pick the
      // right entity when one path was added twice.
      request.addTime = videoEntityPic.getAdd_time();
      if (null != callback) {
        callback.onUpload(false, this.entities);
      }
      API.fetch(request, new APICallback<PublishVideoUploadApi.UploadVideoResponse>() {

        public void completedResponse(final IAPIRequest request,
                                      final IAPIResponse response) {
          handleResponse(request, (PublishVideoUploadApi.UploadVideoResponse) response);
        }

        public void handleResponse(IAPIRequest request, PublishVideoUploadApi.UploadVideoResponse dataResponse) {
          if (!(request instanceof PublishVideoUploadApi.UpLoadVideoRequest)) {
            return;
          }
          // Unlike pictures, video matching ignores status and relies on path plus add time.
          String video_path = ((PublishVideoUploadApi.UpLoadVideoRequest) request).videoFilePath;
          long addTime = ((PublishVideoUploadApi.UpLoadVideoRequest) request).addTime;
          VideoPicUploadEntity entityPic = null;
          for (VideoPicUploadEntity upLoadEntity : entities) {
            if (video_path != null && upLoadEntity.getPre_url().equals(URLDecoder.decode(video_path))) {
              if (upLoadEntity.getAdd_time() == addTime) {
                entityPic = upLoadEntity;
                break;
              }
            }
          }

          if (entityPic == null) {
            Trace.error("upload video fail", "data error log_id = " + getHeaders("X-Logid"));
            return;
          }
          if (dataResponse == null) {
            entityPic.setStatus(VideoPicUploadEntity.FAIL);
            Trace.error("upload video fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
          }
          if (dataResponse == null || dataResponse.isStatusError()) {
            entityPic.setStatus(VideoPicUploadEntity.FAIL);
            Trace.error("upload video fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
          } else {
            if (dataResponse != null && dataResponse.getStatus() == 0) {
              // The returned video value replaces the local v_url, which is what getVideoPath and
              // getUpLoadEntities later read.
              String v_uri = dataResponse.getVideo();
              if (v_uri != null) {
                entityPic.setV_url(v_uri);
              }
              entityPic.setStatus(VideoPicUploadEntity.SUCC);//更改为上传成功
              hintView.setVisibility(View.GONE);
            } else {//status error
              entityPic.setStatus(VideoPicUploadEntity.FAIL);
              Trace.error("upload video fail", "status is error log_id = " + getHeaders("X-Logid"));
            }
          }
          if (null != callback) {
            callback.onUpload(isCompleteUpLoad(), entities);
          }
          refreshAdapters();
        }

        @Override
        public void receivedResponse(IAPIRequest request,
                                     DataResponse response) {
          super.receivedResponse(request, response);
        }

        @Override
        public void failedResponse(int errorCode, String strMsg,
                                   Header[] headers) {
          super.failedResponse(errorCode, strMsg, headers);
          // Reads path and add time from the request built in uploadVideo, as failedResponse gets
          // no request argument.
          String video_path = request.videoFilePath;
          long addTime = request.addTime;
          VideoPicUploadEntity entityPic = null;
          for (VideoPicUploadEntity upLoadEntity : entities) {
            if (video_path != null && upLoadEntity.getPre_url().equals(URLDecoder.decode(video_path))) {
              if (upLoadEntity.getAdd_time() == addTime) {
                entityPic = upLoadEntity;
                break;
              }
            }
          }
          if (entityPic == null) {
            return;
          }
          entityPic.setStatus(VideoPicUploadEntity.FAIL);

          if (null != callback) {
            callback.onUpload(isCompleteUpLoad(), entities);
          }
          Trace.error("upload video fail", "failedResponse log_id = " + getHeaders("X-Logid"));

          refreshAdapters();
        }
      }, this);
    }
  }

  /**
   * Builds an extras Bundle with the allowed count and the photo, video and gallery switches; the
   * other overloads add record time, hint, or hint plus background colour.
   */
  public static Bundle getBundle2Me(Context context, int size, boolean photo, boolean video, boolean gallery) {
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_SIZE, size);
    bundle.putBoolean(EXTRA_PHOTO, photo);
    bundle.putBoolean(EXTRA_VIDEO, video);
    bundle.putBoolean(EXTRA_GALLERY, gallery);
    return bundle;
  }

  public static Bundle getBundle2Me(Context context, int size, boolean photo, boolean video, boolean gallery, int recordTime) {
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_SIZE, size);
    bundle.putInt(EXTRA_RECORD_TIME, recordTime);
    bundle.putBoolean(EXTRA_PHOTO, photo);
    bundle.putBoolean(EXTRA_VIDEO, video);
    bundle.putBoolean(EXTRA_GALLERY, gallery);
    return bundle;
  }


  public static Bundle getBundle2Me(Context context, int size, boolean photo, boolean video, boolean gallery, String hint) {
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_SIZE, size);
    bundle.putBoolean(EXTRA_PHOTO, photo);
    bundle.putBoolean(EXTRA_VIDEO, video);
    bundle.putBoolean(EXTRA_GALLERY, gallery);
    bundle.putString(EXTRA_HINT, hint);
    return bundle;
  }

  public static Bundle getBundle2Me(Context context, int size, boolean photo, boolean video, boolean gallery, String hint, int bgcolor) {
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_SIZE, size);
    bundle.putBoolean(EXTRA_PHOTO, photo);
    bundle.putBoolean(EXTRA_VIDEO, video);
    bundle.putBoolean(EXTRA_GALLERY, gallery);
    bundle.putString(EXTRA_HINT, hint);
    bundle.putInt(BG_COLOR, bgcolor);
    return bundle;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

  }

  /**
   * Calls refreshAdapters once for each adapter that exists, so nothing happens before an adapter
   * is built.
   */
  public void refreshGv() {
    if (null != adapter) {
      refreshAdapters();
    }
    if (null != recycleAdapter) {
      refreshAdapters();
    }
  }

  /**
   * Rebuilds the grid adapter, e.g. so a new setFirstItemAdd value takes effect.
   */
  public void initGv() {
    setupGridAdapter();
  }

  /**
   * @return 返回上传成功的图片名字列表
   */
  public List<PicNameEntity> getFileNameList() {
    // Reuses one cached list, so a list returned earlier is cleared and refilled by the next call.
    // Only picture entities with a non-empty v_url are listed.
    if (picNameList == null) {
      picNameList = new ArrayList<>();
    } else {
      picNameList.clear();
    }
    for (VideoPicUploadEntity videoEntityPic : entities) {
      if (videoEntityPic.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(videoEntityPic.getV_url())) {
        picNameList.add(new PicNameEntity(videoEntityPic.getV_url()));
      }
    }
    return picNameList;
  }

  /**
   * @return 返回上传成功的图片名字列表(过滤)
   */
  public List<String> getStringListFileName() {
    List<String> picnames = new ArrayList<>();
    // Called for its side effect of refilling picNameList; entries with an empty filename are then
    // dropped.
    getFileNameList();
    if (picNameList != null && picNameList.size() > 0) {
      for (PicNameEntity picNameEntity : picNameList) {
        if (!TextUtils.isEmpty(picNameEntity.getFilename()))
          picnames.add(picNameEntity.getFilename());
      }
    }
    return picnames;
  }

  /**
   * 获取上传成功的视频路径
   */
  public List<String> getVideoPath() {
    // Cached and refilled the same way as getFileNameList; a video appears once v_url is
    // non-empty, which includes a local path set before upload.
    if (videoPathList == null) {
      videoPathList = new ArrayList<>();
    } else {
      videoPathList.clear();
    }
    for (VideoPicUploadEntity videoEntityPic : entities) {
      if (videoEntityPic.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !TextUtils.isEmpty(videoEntityPic.getV_url())) {
        videoPathList.add(videoEntityPic.getV_url());
      }
    }
    return videoPathList;

  }

  /**
   * 返回的草稿数据列表.需要拼接http.
   */
  public void handleDraftList(List<VideoPicUploadEntity> oldVideoPicUploadEntityList) {
    // Draft entities store paths without a host, so a fixed host is prefixed. A picture with a
    // non-empty p_url gets the full address as pre_url, p_url is replaced by the SavedPicPath
    // lookup for that address, and it is flagged as network media.
    if (oldVideoPicUploadEntityList == null || oldVideoPicUploadEntityList.size() == 0) {
      return;
    }
    for (VideoPicUploadEntity entity : oldVideoPicUploadEntityList) {
      if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
        if (!TextUtils.isEmpty(entity.getP_url())) {
          String picPath = "http://img.media-host.example/" + entity.getP_url();
          entity.setPre_url(picPath);
          String localUploadPic = SavedPicPath.getUploadPic(picPath);
          entity.setP_url(localUploadPic);
          entity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);//标记为从服务器获取的资源
        }
      } else if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
        // Videos are rewritten without an empty check. String.replace swaps every "mp4", e.g.
        // "a/clip.mp4" gives preview "a/clip.jpeg".
        String videoPath = "http://video.media-host.example/" + entity.getV_url();
        entity.setV_url(videoPath);
        entity.setPre_url(videoPath.replace("mp4", "jpeg"));//获取服务器上1帧缩略图
        entity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);//标记为从服务器获取的资源
      }
    }
  }

  /**
   * 服务端返回实体
   *
   * @param oldVideoPicUploadEntityList url带http
   */
  public void handleServerList(List<VideoPicUploadEntity> oldVideoPicUploadEntityList) {
    // Server entities already hold full addresses. A picture with a non-empty p_url copies it into
    // pre_url and replaces p_url with the SavedPicPath lookup; a video is flagged as network media
    // only when both v_url and pre_url are non-empty.
    if (oldVideoPicUploadEntityList == null || oldVideoPicUploadEntityList.size() == 0) {
      return;
    }
    for (VideoPicUploadEntity entity : oldVideoPicUploadEntityList) {
      if (entity.getFile_type() == VideoPicUploadEntity.PIC_TYPE) {
        if (!TextUtils.isEmpty(entity.getP_url())) {
          String picPath = entity.getP_url();
          entity.setPre_url(picPath);
          String localUploadPic = SavedPicPath.getUploadPic(picPath);
          entity.setP_url(localUploadPic);
          entity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);//标记为从服务器获取的资源
        }
      } else if (entity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE) {
        if (!TextUtils.isEmpty(entity.getV_url()) && !TextUtils.isEmpty(entity.getPre_url())) {
          entity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);//标记为从服务器获取的资源
        }
      }
    }
  }

  /**
   * 上传完毕后的对象
   */
  public List<VideoPicUploadEntity> getUpLoadEntities() {
    // Only SUCC entities with a non-empty address are returned, each as a fresh entity carrying
    // just the file type and the address looked up in SavedPicPath. A video keeps its preview only
    // if it starts with "http", so local previews are left out.
    List<VideoPicUploadEntity> upLoadEntities = new ArrayList<>();
    for (VideoPicUploadEntity videoEntity : entities) {
      VideoPicUploadEntity entity = new VideoPicUploadEntity();    //去掉无用字段，封装新的实体类
      entity.setFile_type(videoEntity.getFile_type());
      if (videoEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(videoEntity.getP_url()) && videoEntity.getStatus() == VideoPicUploadEntity.SUCC) {    //图片
        entity.setP_url(SavedPicPath.getInstance().getUploadPic(videoEntity.getP_url()));
        upLoadEntities.add(entity);
      } else if (videoEntity.getFile_type() == VideoPicUploadEntity.VIDEO_TYPE && !TextUtils.isEmpty(videoEntity.getV_url()) && videoEntity.getStatus() == VideoPicUploadEntity.SUCC) {//视频
        entity.setV_url(SavedPicPath.getInstance().getUploadVideo(videoEntity.getV_url()));
        if (!TextUtils.isEmpty(videoEntity.getPre_url())) {
          if (videoEntity.getPre_url().startsWith("http")) {
            entity.setPre_url(videoEntity.getPre_url());
          }
        }
        upLoadEntities.add(entity);
      }
    }
    return upLoadEntities;
  }

  /**
   * 返回预览地址不为空的实体
   */
  public List<VideoPicUploadEntity> getVideoPicEntities() {
    // Returns the live entity objects themselves, not copies, for every item with a non-empty
    // preview.
    List<VideoPicUploadEntity> videoPicUploadEntities = new ArrayList<>();

    for (VideoPicUploadEntity videoEntity : entities) {
      if (!TextUtils.isEmpty(videoEntity.getPre_url())) {
        videoPicUploadEntities.add(videoEntity);
      }
    }
    return videoPicUploadEntities;
  }

  /**
   * 从草稿传进已保存的照片视频
   */
  public void setVideoPicEntities(List<VideoPicUploadEntity> entities) {
    // Clears and refills the existing list object, the one setupGridAdapter passed to the adapter.
    // It neither refreshes nor uploads, so call refreshGv afterwards; a null argument makes addAll
    // throw.
    if (this.entities != null) {
      this.entities.clear();
    } else {
      this.entities = new ArrayList<>();
    }
    this.entities.addAll(entities);
  }

  public ArrayList<String> getImageLocalPathList() {
    // Lists the preview paths of local pictures only; network items and videos are skipped.
    ArrayList<String> localPathList = new ArrayList<>();
    for (VideoPicUploadEntity videoEntity : entities) {
      if (videoEntity.getUrl_type() == VideoPicUploadEntity.LOCAL_TYPE && videoEntity.getFile_type() == VideoPicUploadEntity.PIC_TYPE && !TextUtils.isEmpty(videoEntity.getPre_url())) {
        localPathList.add(videoEntity.getPre_url());
      }
    }
    return localPathList;
  }

  public void setFirstItemAdd(boolean firstItemAdd) {
    this.firstItemAdd = firstItemAdd;
  }

  /**
   * For an http address, the first bucket in list order whose name plus "/" occurs in it decides
   * the split, and UpLoadImageVideoFragment.picUrl becomes everything before the last occurrence,
   * e.g. prefix + "news/x.jpg" gives prefix. A null, empty or non-http address changes nothing.
   */
  public static void formatPicStr(String url) {
    for (String strBucket : getBuketType()) {
      if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
        if (url.contains(strBucket + "/")) {
          UpLoadImageVideoFragment.picUrl = url.substring(0, url.lastIndexOf(strBucket + "/"));
          //加完退出循环
          break;
        }
      }
    }
  }

  /**
   * Has effect only once an adapter exists.
   */
  public void setIsCanAddPic(boolean isCanAddPic) {
    if (null != adapter) {
      adapter.setIsCanChick(isCanAddPic);
      adapter.notifyDataSetInvalidated();
    }
  }

  /**
   * Empties the list and rebuilds the adapter only if one was already built.
   */
  public void clearPicGridView(boolean bool) {
    entities.clear();
    if (null != adapter) {
      setupGridAdapter();
    }
  }

  public boolean getIsDeletePic() {
    if (null != adapter) {
      return adapter.getIsDeletePic();
    }
    return false;
  }

  /**
   * Wraps one entity in a list so a retry goes through the same upload path as new items.
   */
  final void saveEntity(VideoPicUploadEntity videoPicUploadEntity) {
    List<VideoPicUploadEntity> entityList = new ArrayList<>();
    entityList.add(videoPicUploadEntity);
    saveUpPic(entityList);
  }

  final void notifyDataChange() {

    if (listener != null && listener instanceof DataChangeListener) {
      ((DataChangeListener) listener).dataChange();
    }
  }

  /**
   * True when no entity is in PROGRESS; an empty list counts as complete.
   */
  public boolean isCompleteUpLoad() {
    if (entities != null) {
      for (VideoPicUploadEntity videoPicUploadEntity : entities) {
        if (videoPicUploadEntity.getStatus() == VideoPicUploadEntity.PROGRESS) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Stricter than isCompleteUpLoad: any PROGRESS or FAIL entity gives false, while an empty list
   * gives true.
   */
  public boolean isSuccessUpLoad() {
    if (entities != null) {
      for (VideoPicUploadEntity videoPicUploadEntity : entities) {
        if (videoPicUploadEntity.getStatus() == VideoPicUploadEntity.PROGRESS || videoPicUploadEntity.getStatus() == VideoPicUploadEntity.FAIL) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Re-sends every entity not yet SUCC one by one, including ones currently in PROGRESS.
   */
  public void isBatchRetry() {
    for (VideoPicUploadEntity videoPicUploadEntity : entities) {
      if (videoPicUploadEntity.getStatus() != VideoPicUploadEntity.SUCC) {
        upFile(videoPicUploadEntity);
      }
    }
  }

  /**
   * Told after every status change with the result of isCompleteUpLoad and the whole list.
   */
  @Nullable
  UploadFileCallback callback = null;

  public interface UploadFileCallback {
    void onUpload(boolean isCompleteUpLoad, List<VideoPicUploadEntity> entities);
  }

  public void setUploadFileCallback(UploadFileCallback callback) {
    this.callback = callback;
  }

  public static List<String> getBuketType() {
    // Filled once; later calls see a non-empty list and return it unchanged.
    if (bucketTypes == null) {
      bucketTypes = new ArrayList<>();
    }
    //注册过的就无需重复注册
    if (bucketTypes.size() == 0) {
      //新的bucket标识，此处也要定义修改.后面统一.
      bucketTypes.add("idcard");
      bucketTypes.add("avatar");            //个人头像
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

  /**
   * The receiver field stays set, so a later initView on the same instance does not register it
   * again.
   */
  public void unRegisterReceiver() {
    if (receiver != null)
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
  }

  /**
   * Configuration read by the view and its adapter; most setters return this for chaining, while
   * setItem_layout_id and setSelect_index return nothing. inflateViews and the upload methods read
   * several fields directly.
   */
  public static class Builder extends UpLoadMediaView.Builder {

    private boolean hasPic = true;
    private boolean hasVideo = true;
    private boolean clip = false;
    @Nullable
    private String hint;

    private int maxRecordTime = 8;
    private int minRecordTime = 0;
    /**
     * Default of 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    private int maxFileByte = 3 * 1024 * 1024;
    /**
     * Read through getLimit_size for the "top_line" replacement rule and changed by
     * setAllowedSize.
     */
    private int limitSize = 15;
    private int leftSize = 15;
    /**
     * Empty by default, so the "top_line" replacement rule is off unless set.
     */
    private String source = "";
    private boolean needCrop = false;
    private boolean allowGallery = true;
    private int bgColor;
    private boolean addPic = true;
    private int layoutId;
    private int itemLayoutId;
    private int addPicImgId;
    private int gridColumn = 5;
    private int hintMargin;
    private int emptyPhotoCount = 2;
    private int width = 0;
    private int height = 0;
    private boolean addBgm = false;
    private boolean addGif = false;
    /**
     * Defaults to 0, which is LIST_STYLE_DEFAULT, the grid.
     */
    private int listStyle;//样式类型
    /**
     * Must be non-empty before initView, which throws otherwise; upload requests send an empty
     * string when it is null.
     */
    @Nullable
    private String bucket;//存储bucket标志
    private int cover;//小视频录制封面
    private int selectIndex = 0;//设置初始化选择图片的index

    public boolean needCrop() {
      return needCrop;
    }

    public int getWidth() {
      return this.width;
    }

    public boolean isHas_pic() {
      return hasPic;
    }

    public boolean isHas_video() {
      return hasVideo;
    }

    public boolean isClip() {
      return clip;
    }


    public int getMax_record_time() {
      return maxRecordTime;
    }


    public int getMin_record_time() {
      return minRecordTime;
    }


    public int getMax_file_byte() {
      return maxFileByte;
    }


    public int getLimit_size() {
      return limitSize;
    }

    public String getSource() {
      return source;
    }

    public int getHeight() {
      return this.height;
    }

    public boolean isAllow_gallery() {
      return allowGallery;
    }


    public Builder setHas_pic(boolean has_pic) {
      this.hasPic = has_pic;
      return this;
    }

    public Builder setNeedCrop(boolean needCrop) {
      this.needCrop = needCrop;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setHas_video(boolean has_video) {
      this.hasVideo = has_video;
      return this;
    }

    public Builder setClip(boolean clip) {
      this.clip = clip;
      return this;
    }


    public Builder setMax_record_time(int max_record_time) {
      this.maxRecordTime = max_record_time;
      return this;
    }


    public Builder setMin_record_time(int min_record_time) {
      this.minRecordTime = min_record_time;
      return this;
    }

    public Builder setMax_file_byte(int max_file_byte) {
      this.maxFileByte = max_file_byte;
      return this;
    }
    public Builder setLimit_size(int limit_size) {
      this.limitSize = limit_size;
      return this;
    }

    public Builder setSource(String source) {
      this.source = source;
      return this;
    }

    public Builder setAllow_gallery(boolean allow_gallery) {
      this.allowGallery = allow_gallery;
      return this;
    }

    @Nullable
    public String getHint() {
      return hint;
    }

    public Builder setHint(String hint) {
      this.hint = hint;
      return this;
    }

    public int getBg_color() {
      return bgColor;
    }

    public Builder setBg_color(int bg_color) {
      this.bgColor = bg_color;
      return this;
    }

    public boolean isAddPic() {
      return addPic;
    }

    public Builder setAddPic(boolean addPic) {
      this.addPic = addPic;
      return this;
    }

    public int getLayout_id() {
      return layoutId;
    }

    public Builder setLayout_id(int layout_id) {
      this.layoutId = layout_id;
      return this;
    }

    public int getAdd_pic_img_id() {
      return addPicImgId;
    }

    public Builder setAdd_pic_img_id(int add_pic_img_id) {
      this.addPicImgId = add_pic_img_id;
      return this;
    }

    public int getGrid_column() {
      return gridColumn;
    }

    public Builder setGrid_column(int grid_column) {
      this.gridColumn = grid_column;
      return this;
    }

    public int getHint_margin() {
      return hintMargin;
    }

    public Builder setHint_margin(int hintMargin) {
      this.hintMargin = hintMargin;
      return this;
    }

    public int getEmpty_photo_count() {
      return emptyPhotoCount;
    }

    public Builder setEmpty_photo_count(int count) {
      this.emptyPhotoCount = count;
      return this;
    }

    public int getList_style() {
      return listStyle;
    }

    public Builder setList_style(int list_style) {
      this.listStyle = list_style;
      return this;
    }

    @Nullable
    public String getBucket() {
      return bucket;
    }

    public Builder setBucket(String bucket) {
      this.bucket = bucket;
      return this;
    }

    public int getLeft_size() {
      return leftSize;
    }

    public Builder setLeft_size(int left_size) {
      this.leftSize = left_size;
      return this;
    }

    public int getCover() {
      return cover;
    }

    public Builder setCover(int cover) {
      this.cover = cover;
      return this;
    }

    public boolean isAdd_bgm() {
      return addBgm;
    }

    public Builder setAdd_bgm(boolean add_bgm) {
      this.addBgm = add_bgm;
      return this;
    }

    public boolean isAdd_gif() {
      return addGif;
    }

    public Builder setAdd_gif(boolean add_gif) {
      this.addGif = add_gif;
      return this;
    }

    public int getItem_layout_id() {
      return itemLayoutId;
    }

    public void setItem_layout_id(int item_layout_id) {
      this.itemLayoutId = item_layout_id;
    }

    public int getSelect_index() {
      return selectIndex;
    }

    public void setSelect_index(int select_index) {
      this.selectIndex = select_index;
    }
  }
}
