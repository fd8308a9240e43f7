/*
 * Shows a full-screen dialog that offers to take a photo, pick from the album or record a video,
 * drawn over a blurred, shrunken capture of the host activity's screen. Constructors store which
 * options are allowed and size the window. onCreate captures and blurs the screen, then hides each
 * option whose flag is off or whose storage check fails. Clicks go through onClick to helpers that
 * hand off to TakePhotoManager or PluginWorkHelper and then close the dialog half a second later.
 * Static helpers capture the screen, read the status bar height and build a crop intent.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.persistence.StorageManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.ImageBlurUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.io.File;

@NBSInstrumented
public class ChooseTakePictureMethodDialogNewStyle extends BaseDialog implements View.OnClickListener {
    /**
     * Request codes for activity results; doCropPhoto starts the crop activity with
     * REQUEST_GALLERY.
     */
    public static final int REQUEST_TAKE_PHOTO = 11;
    public static final int REQUEST_GALLERY = 22;
    public static final int REQUEST_CHECK = 4;
    TextView titleView;
    @Nullable
    public Uri uri;
    /**
     * onCreate and every launcher cast this to Activity, so it must be an Activity or those casts
     * throw ClassCastException.
     */
    Context context;
    @Nullable
    String title;
    @Nullable
    private Bitmap screenshot;
    /**
     * Upper limit handed to the multi-select album picker; set by the first three constructors or
     * overwritten by show(int).
     */
    private int pickLimit;
    private boolean showAlbum;
    private boolean showCamera;
    private boolean showVideo;
    private boolean hideVideoOption = false;
    private boolean multiSelect = false;
    private int maxSelectCount = 3;
    @Nullable
    private String signStatus;
    /**
     * Values above zero go to startVideoRecorder(videoDuration); zero or less uses the no-argument
     * recorder.
     */
    private int videoDuration = 0;
    /**
     * When equal to "xunbao_edit", album and video clicks take their own path in onClick; also
     * forwarded to the multi-select picker.
     */
    @Nullable
    private String source;
    /**
     * Also the view that dismissDelayed posts to, so it stays null until onCreate runs.
     */
    private ImageView closeButton;

    public ChooseTakePictureMethodDialogNewStyle(Context context, int style, int pickLimit, boolean showVideo, boolean showAlbum, boolean showCamera) {
        super(context, style);
        this.context = context;
        this.pickLimit = pickLimit;
        this.title = title;
        this.showAlbum = showAlbum;
        this.showVideo = showVideo;
        this.showCamera = showCamera;
        setupWindowLayout();
    }


    public ChooseTakePictureMethodDialogNewStyle(Context context, int style, int pickLimit, boolean showVideo, boolean showAlbum, boolean showCamera,int videoRecordDuration) {
        super(context, style);
        this.context = context;
        this.pickLimit = pickLimit;
        this.title = title;
        this.showAlbum = showAlbum;
        this.showVideo = showVideo;
        this.showCamera = showCamera;
        this.videoDuration = videoRecordDuration;
        setupWindowLayout();
    }

    public ChooseTakePictureMethodDialogNewStyle(Context context, int style, int pickLimit, boolean showVideo, boolean showAlbum, boolean showCamera,int videoRecordDuration,String source) {
        super(context, style);
        this.context = context;
        this.pickLimit = pickLimit;
        this.title = title;
        this.showAlbum = showAlbum;
        this.showVideo = showVideo;
        this.showCamera = showCamera;
        this.videoDuration = videoRecordDuration;
        this.source = source;
        setupWindowLayout();
    }

    /**
     * Takes a title instead of a pick limit, so pickLimit stays 0 unless show(int) sets it.
     */
    public ChooseTakePictureMethodDialogNewStyle(Context context, int style, String title, boolean showVideo, boolean showAlbum, boolean showCamera) {
        super(context, style);
        this.context = context;
        this.title = title;
        this.showAlbum = showAlbum;
        this.showVideo = showVideo;
        this.showCamera = showCamera;
        setupWindowLayout();
    }

    @Override
    public void onClick(View v) {
        // Repeat taps that XClickUtil counts as a fast double click are ignored, keyed by this
        // dialog's hash code and the tapped view.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            return;
        }
        LocalLog.log(v);
        int hashCode = v.getId();
        if (hashCode == R.id.tv_tekePhoto_setHeadDialog) {
            StatServiceUtil.trackEvent("ymt_media_select", "function", "take_photo");
            takePhoto();
        } else if (hashCode == R.id.tv_phone_album_setHeadDialog) {
            StatServiceUtil.trackEvent("ymt_media_select", "function", "record_video");
            if(multiSelect)
                phoneAlbumMulti();
            else
                phoneAlbum();
            if(TextUtils.equals("xunbao_edit", source)){
                dismissDelayed();
            }
        } else if (hashCode == R.id.tv_chose_video) {
            StatServiceUtil.trackEvent("ymt_media_select", "function", "select_pic");
            // With source "xunbao_edit", the video option opens the "video_record_v2" route with
            // the source attached and returns, so recordVideo and its tracking are skipped.
            if(TextUtils.equals("xunbao_edit", source)){
                PluginWorkHelper.jump("video_record_v2?source="+source);
                dismissDelayed();
                return;
            }
            // The extra publish-supply event fires only when the host's simple class name is
            // "PublishSupplyActivity"; signStatus was set in onCreate.
            if (context instanceof Activity && context.getClass().getSimpleName().equals("PublishSupplyActivity")) {
                StatServiceUtil.trackEvent("publish_supply_click", signStatus, "upload_pics_record_video", "", "");
            }
            recordVideo();
        }else if(hashCode == R.id.iv_close_dialog){
            StatServiceUtil.trackEvent("ymt_media_select", "function", "close");
            dismiss();
        }
    }

    /**
     * pickLimit is set after super.show(), which is still in time because it is read only when the
     * album option is clicked and phoneAlbumMulti runs.
     */
    public void show(int pictureLimit){
        super.show();
        pickLimit = pictureLimit;
    }

    /**
     * When true, an album click opens the multi-select picker with pickLimit; the default false
     * uses the single picker.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }


    /**
     * 对屏幕进行截屏 @return Bitmap 返回类型
     */
    @Nullable
    public static Bitmap captureScreen(Activity context) {
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the whole decor view;
        // if it is null the method returns null and onCreate falls back to a white background.
        context.getWindow().getDecorView().setDrawingCacheEnabled(true);
        Bitmap bmp = context.getWindow().getDecorView().getDrawingCache();
        int statusBarHeight = getBarHeight(context);// 状态栏的高度
        if (bmp == null) {
            return null;
        }

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width comes from the display, height from the cached bitmap. Example: a 1080x1920 bitmap
        // with a 63 px status bar is cropped to 1080x1857 from y=63, then scaled by 1/10 to
        // 108x185, with integer division dropping the remainder.
        int screenWidth = display.getWidth();
        int screenHeight = bmp.getHeight();
        // 去掉状态栏
        Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, statusBarHeight, screenWidth, screenHeight - statusBarHeight);
        final int sampleSize = 10;
        Bitmap newBitmap = Bitmap.createScaledBitmap(bmp1, screenWidth / sampleSize, (screenHeight - statusBarHeight) / sampleSize, true);
        // 释放资源
        context.getWindow().getDecorView().destroyDrawingCache();
        bmp1.recycle();
        return newBitmap;
    }

    // 获得状态栏的高度
    public static int getBarHeight(Activity activity) {
        // Fallback of 38 px, kept when the reflection fails; the exception is logged and printed.
        int statusHeight = 38;
        try {
            // Reads the resource id of the platform's internal status_bar_height dimension by
            // reflection, then resolves it to pixels through this activity's resources.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int sbar = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            statusHeight = activity.getResources().getDimensionPixelSize(sbar);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The publish-supply event in onClick reports the login state as it was when the dialog
        // was created.
        this.signStatus = PhoneNumberManager.getInstance().isLogin() ? "signed" : "unsigned";
        long time = System.currentTimeMillis();
        // Captures the host activity's window, not the dialog's; the blurred result becomes the
        // background image.
        screenshot = captureScreen((Activity) context);
        setContentView(R.layout.entrance_dialog_login_register_set_head_new_style);
        ImageView backGroundImageView = (ImageView) findViewById(R.id.iv_background);
        if(screenshot!=null) {
            backGroundImageView.setImageBitmap(ImageBlurUtil.doBlur(screenshot, 25, false));
        }else{
            backGroundImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
        }
        titleView = (TextView) findViewById(R.id.tv_head_ChoiceAquirePictureMethod);
        titleView.setText(title);

        TextView tekePhoto = (TextView) findViewById(R.id.tv_tekePhoto_setHeadDialog);//take photo
        TextView galleryTextView = (TextView) findViewById(R.id.tv_phone_album_setHeadDialog); // Image gallery
        TextView chooseVideo = (TextView) findViewById(R.id.tv_chose_video);  //Choose video
        closeButton = (ImageView) findViewById(R.id.iv_close_dialog);
        // Video is hidden if StorageManager reports no external storage, if hideVideoOption is
        // set, or if showVideo is false; the camera is hidden if FileStorageUtil reports none or
        // showCamera is false. Views are only ever set to GONE here, so any one condition hides an
        // option.
        if (!StorageManager.isExternalStorageAvailable()) {
            chooseVideo.setVisibility(View.GONE);
        }
        if (hideVideoOption) {
            chooseVideo.setVisibility(View.GONE);
        }
        if (!FileStorageUtil.isExternalStorageAvailable()) {
            tekePhoto.setVisibility(View.GONE);
        }
        tekePhoto.setOnClickListener(this);
        galleryTextView.setOnClickListener(this);
        chooseVideo.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (!showAlbum) {
            galleryTextView.setVisibility(View.GONE);
        }
        if (!showCamera) {
            tekePhoto.setVisibility(View.GONE);
        }
        // The album label mentions video only when the video option is allowed.
        if (!showVideo) {
            chooseVideo.setVisibility(View.GONE);
            galleryTextView.setText(YmtPluginApp.getInstance().getString(R.string.choose_picture));
        } else {
            galleryTextView.setText(YmtPluginApp.getInstance().getString(R.string.choose_picture_or_video));
        }
    }

    /**
     * Runs from the constructors, before onCreate. The later setLayout call sets both width and
     * height to MATCH_PARENT, overriding the width taken from DisplayUtil.getScreenWidth().
     */
    private void setupWindowLayout() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Starts from a copy of the current attributes so that only gravity and size change.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            lp.gravity = Gravity.CENTER;
            lp.width = DisplayUtil.getScreenWidth();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Failures such as no activity handling the crop action are logged rather than thrown.
     */
    public void doCropPhoto(File f) {
        try {
            // 启动gallery去剪辑这个照片
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a crop-action intent for the image with aspect 1:1 and output 320 by 480;
     * "return-data" asks for the result bitmap in the returned Intent.
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        return intent;
    }

    private void recordVideo() {
        StatServiceUtil.trackEvent("video_add");

        // Example: videoDuration 15 calls startVideoRecorder(15); 0 calls the default recorder.
        if(videoDuration > 0){
            PluginWorkHelper.startVideoRecorder(videoDuration);
        }else {
            PluginWorkHelper.startVideoRecorder();
        }

        dismissDelayed();
    }

    /**
     * Dismisses 500 ms later through closeButton's message queue, so onCreate must have run first;
     * any exception from dismiss is logged instead of thrown.
     */
    private void dismissDelayed() {
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ChooseTakePictureMethodDialogNewStyle.this.dismiss();
                } catch (Exception e) {
                    LocalLog.log(e);
                }
            }
        }, 500);
    }

    /**
     * 拍照获取图片
     */
    public void takePhoto() {
        // Hands the host activity to TakePhotoManager, which starts the capture; the dialog closes
        // 500 ms later.
        TakePhotoManager.getInstance().takePhoto((Activity) context);
        dismissDelayed();
    }

    /**
     * 从相册中选取
     */
    public void phoneAlbum() {
        TakePhotoManager.getInstance().phoneAlbum((Activity) context);
        dismissDelayed();
    }

    /**
     * 从相册中选取
     */
    public void phoneAlbumMulti() {
        // Forwards pickLimit, showVideo, showCamera and source to the multi-select picker, so a
        // later show(int) changes the limit used here.
        TakePhotoManager.getInstance().phoneAlumMultiSelect((Activity) context, pickLimit, showVideo, showCamera,source);
        dismissDelayed();
    }
}
