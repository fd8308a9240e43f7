/*
 * Launches the camera or an image picker and turns the returned Intent into local image files or
 * into lists of preview or upload entities. One shared instance holds the camera output path.
 * takePhoto asks for camera permission and builds the target file through getPhotoFile and
 * getPhotoFilePath, which also store the path in AppPreferences and set up the photo and compress
 * directories the first time. It then starts the capture with REQUEST_TAKE_PHOTO. Each handler
 * method is later called with the request code and result Intent: it first stops the
 * ForegroundService that takePhoto and phoneAlbum start, then branches on the request code.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.plugin.common.entity.PhotoItem;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.util.PluginBitmapUtil;
import com.cyrotec.app.push.service.ForegroundService;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Holds per-process state: the last generated camera path and the cached photo directory, both
 * used across the launch call and the later result call.
 */
public class TakePhotoManager {
    /**
     * Request code for the camera capture. It is the case label that handlers use to pick the
     * camera branch, so a result started with another code never reaches that branch.
     */
    public static final int REQUEST_TAKE_PHOTO = 1111;

    /**
     * Request code passed both by phoneAlbum (single URI result) and by every phoneAlumMultiSelect
     * overload, so each handler's REQUEST_GALLERY branch must cope with the result shape of its
     * own caller.
     */
    public static final int REQUEST_GALLERY = 2222;
    /**
     * Last path from getPhotoFilePath. Camera handlers read it when the result Intent is null, and
     * fall back to the copy in AppPreferences when it is still null here.
     */
    @Nullable
    private String photoFilePath;
    /**
     * Directory for new camera files, resolved once by initPhotoDir and reused for every later
     * name.
     */
    @Nullable
    private String photoDir;
    /**
     * Lazily created singleton; getInstance returns the same object on every call, so the two path
     * fields are shared by every caller.
     */
    @Nullable
    private static TakePhotoManager instance = null;

    private TakePhotoManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the path
     * set during takePhoto is still there when a handler runs.
     */
    public static TakePhotoManager getInstance() {
        AppMethodBeat.i(1959);
        if (instance == null) {
            instance = new TakePhotoManager();
        }
        TakePhotoManager takePhotoManager = instance;
        AppMethodBeat.o(1959);
        return takePhotoManager;
    }

    /**
     * Builds a fresh path each call, as photoDir + "/" + a new timestamped name. It stores the
     * path both in the field and in AppPreferences, so a later camera result can find it even if
     * this field is empty.
     */
    public String getPhotoFilePath(Context context) {
        AppMethodBeat.i(1960);
        // The directory is resolved only when unset. initPhotoDir also sets
        // BitmapUtil.compressDir, so that value is not assigned until the first path is requested.
        if (TextUtils.isEmpty(photoDir)) {
            initPhotoDir(context);
        }
        // Every call overwrites the previous path. Calling this again between launching the camera
        // and handling its result would point the handler at a file the camera never wrote.
        photoFilePath = photoDir + "/" + getPhotoName();
        // The stored copy is the one handlers read back when photoFilePath is null at result time.
        AppPreferences.getInstance().saveTakePhotoPath(photoFilePath);
        String path = photoFilePath;
        AppMethodBeat.o(1960);
        return path;
    }

    /**
     * Returns a File for a newly generated path and also updates the shared path. The file is
     * created on disk only when something already sits at that path; otherwise the returned File
     * may not exist yet.
     */
    public File getPhotoFile(Context context) {
        AppMethodBeat.i(1961);
        File file = new File(getPhotoFilePath(context));
        // A leftover file at the same path is deleted and recreated empty, so the camera writes
        // into an empty file. A failure to create it is logged and the File is still returned.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(1961);
        return file;
    }

    public String getPhotoName() {
        AppMethodBeat.i(1962);
        Date time = new Date();
        // The name is a 17-digit timestamp from this pattern, then nextInt(100) (0 to 99, written
        // without padding), then ".jpg". A random value of 7 gives a 22-character name and 42
        // gives 23 characters.
        String format = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(time);
        Random random = new Random();
        String name = format + random.nextInt(100) + ".jpg";
        AppMethodBeat.o(1962);
        return name;
    }

    /**
     * Chooses the photo directory and the compress directory together, depending on whether
     * external storage is mounted, and makes sure the photo directory exists.
     */
    private void initPhotoDir(Context context) {
        AppMethodBeat.i(1963);
        File file;
        // The literal equals Environment.MEDIA_MOUNTED. Any other state (removed, read-only and so
        // on) sends photos to app-private cache storage.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            // Cache-only branch: photos go to a "pics" folder under the app cache, and the
            // compress folder is "CompressPics" inside it.
            photoDir = context.getCacheDir().getAbsolutePath() + File.separator + "pics" + File.separator;
            file = new File(photoDir, "CompressPics");
        } else {
            // External branch: photos go to the shared DCIM/Camera folder, while the compress
            // folder comes from ImageConstants.
            photoDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
            file = new File(ImageConstants.COMPRESS_PICS_PATH);
        }
        // Sets static state on BitmapUtil, which every later BitmapUtil caller in the process
        // sees.
        BitmapUtil.compressDir = file;
        File dir = new File(photoDir);
        // Only the photo directory is created here. The compress directory is assigned but not
        // created by this method.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        AppMethodBeat.o(1963);
    }

    /**
     * Returns one image File for a camera or single-pick gallery result, or null when nothing
     * usable came back. Picture handling for the single-pick gallery case depends on the
     * "keep_original" and "compress_level" extras.
     */
    @Nullable
    public File handlerTakePhoto(int requestCode, Intent data, Context context) {
        AppMethodBeat.i(1964);
        LogUtil.info("图片返回成功");
        // Stops the service started by takePhoto or phoneAlbum. This runs before the request code
        // is checked, so it also runs for results this method then rejects.
        context.stopService(new Intent(context, ForegroundService.class));
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // A null Intent is the usual camera result when EXTRA_OUTPUT was given, so the
                // photo is read from the path generated when the camera was launched.
                if (data == null) {
                    // photoFilePath is null if getPhotoFilePath has not run in this process, for
                    // example after the process was recreated. The path persisted in
                    // AppPreferences is used instead.
                    if (photoFilePath == null) {
                        photoFilePath = AppPreferences.getInstance().getTakePhotoPath();
                    }
                    File bitmapToJpgFile = BitmapUtil.toJpgFile(photoFilePath);
                    if (bitmapToJpgFile == null || !bitmapToJpgFile.exists()) {
                        AppMethodBeat.o(1964);
                        return null;
                    }
                    AppMethodBeat.o(1964);
                    return bitmapToJpgFile;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    // An Intent with no extras counts only if its data URI has a non-empty encoded
                    // path. That path goes to BitmapUtil.toJpgFile as is.
                    if (data.getData() == null || TextUtils.isEmpty(data.getData().getEncodedPath())) {
                        AppMethodBeat.o(1964);
                        return null;
                    }
                    File uriFile = BitmapUtil.toJpgFile(data.getData().getEncodedPath());
                    if (uriFile == null || !uriFile.exists()) {
                        AppMethodBeat.o(1964);
                        return null;
                    }
                    AppMethodBeat.o(1964);
                    return uriFile;
                }
                // With extras present, the Bitmap under "data" (the capture thumbnail) is saved to
                // a newly generated path. This also replaces the shared and persisted camera path.
                File thumbnailFile = BitmapUtil.saveBitmapToFile((Bitmap) bundle.get("data"), getPhotoFilePath(context));
                // File.length() is 0 for a missing file, so this one test rejects both a missing
                // file and an empty one.
                if (thumbnailFile == null || thumbnailFile.length() <= 0) {
                    AppMethodBeat.o(1964);
                    return null;
                }
                AppMethodBeat.o(1964);
                return thumbnailFile;
            // Single-pick gallery result: only the data URI is used, and its scheme decides how
            // the URI becomes a file path.
            case REQUEST_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1964);
                    return null;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    AppMethodBeat.o(1964);
                    return null;
                }
                String scheme = uri.getScheme();
                if (scheme == null) {
                    AppMethodBeat.o(1964);
                    return null;
                }
                // "file" is matched ignoring case, while "content" below is matched exactly, so a
                // "CONTENT" URI falls through to the null result.
                if (scheme.equalsIgnoreCase("file")) {
                    String path = uri.getPath();
                    // "keep_original" returns the picked file as is, skipping compression and any
                    // check that the file exists.
                    if (data.getBooleanExtra("keep_original", false)) {
                        File resultFile = new File(path);
                        AppMethodBeat.o(1964);
                        return resultFile;
                    }
                    // With "compress_level" present, compressFile gets that level. The default 5
                    // applies only if the extra is stored as a non-int type. Without the extra,
                    // compressImage is used.
                    File compressed = data.hasExtra("compress_level") ?
                            PluginBitmapUtil.compressFile(path, data.getIntExtra("compress_level", 5)) :
                            PluginBitmapUtil.compressImage(path);
                    if (compressed == null || compressed.length() <= 0) {
                        AppMethodBeat.o(1964);
                        return null;
                    }
                    AppMethodBeat.o(1964);
                    return compressed;

                } else if (scheme.equals("content")) {
                    // Content URIs are turned into a file path through FileUtil. A null path skips
                    // both branches and falls through to the default null result.
                    String path = FileUtil.getPathFromUri(uri, context);
                    if (path != null) {
                        if (data.getBooleanExtra("keep_original", false)) {
                            File file = new File(path);
                            AppMethodBeat.o(1964);
                            return file;
                        }
                        File compressed = data.hasExtra("compress_level") ?
                                PluginBitmapUtil.compressFile(path, data.getIntExtra("compress_level", 5)) :
                                PluginBitmapUtil.compressImage(path);
                        if (compressed == null || compressed.length() <= 0) {
                            AppMethodBeat.o(1964);
                            return null;
                        }
                        AppMethodBeat.o(1964);
                        return compressed;
                    }
                }
            // Reached for unknown request codes and by fall-through from gallery URIs whose scheme
            // is neither handled form or whose content path could not be resolved.
            default:
                AppMethodBeat.o(1964);
                return null;
        }
    }

    /**
     * Same camera branches as the File overload, but each result is wrapped as a one-element list
     * of picture preview entities. Gallery and media-pick results read a serialized "pictures"
     * list of PhotoItem instead of a URI.
     */
    @Nullable
    public List<VideoPicPreviewEntity> handlerTakePhoto(int requestCode, Intent data, Context context, @Nullable Object videoPicPreviewList) {
        AppMethodBeat.i(1965);
        LogUtil.info("图片返回成功");
        context.stopService(new Intent(context, ForegroundService.class));

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (data == null) {
                    if (photoFilePath == null) {
                        photoFilePath = AppPreferences.getInstance().getTakePhotoPath();
                    }
                    File bitmapToJpgFile = BitmapUtil.toJpgFile(photoFilePath);
                    if (bitmapToJpgFile == null || !bitmapToJpgFile.exists()) {
                        AppMethodBeat.o(1965);
                        return null;
                    }
                    // The returned list is new on every successful path, and each camera branch
                    // adds exactly one entity.
                    videoPicPreviewList = new ArrayList<VideoPicPreviewEntity>();
                    VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                    picPreviewEntity.setFile_type(VideoPicPreviewEntity.PIC_TYPE);
                    picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                    picPreviewEntity.setPre_url(bitmapToJpgFile.getAbsolutePath());
                    // Only the null-Intent camera branch marks its entity with the PROGRESS
                    // status. The other two camera branches leave the status at whatever
                    // VideoPicPreviewEntity defaults to.
                    picPreviewEntity.setStatus(VideoPicPreviewEntity.PROGRESS);
                    ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                    AppMethodBeat.o(1965);
                    return (List<VideoPicPreviewEntity>) videoPicPreviewList;

                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    if (data.getData() == null || TextUtils.isEmpty(data.getData().getEncodedPath())) {
                        AppMethodBeat.o(1965);
                        return null;
                    }
                    File uriFile = BitmapUtil.toJpgFile(data.getData().getEncodedPath());
                    if (uriFile == null || !uriFile.exists()) {
                        AppMethodBeat.o(1965);
                        return null;
                    }
                    videoPicPreviewList = new ArrayList<VideoPicPreviewEntity>();
                    VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                    picPreviewEntity.setFile_type(VideoPicPreviewEntity.PIC_TYPE);
                    picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                    picPreviewEntity.setPre_url(uriFile.getAbsolutePath());
                    ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                    AppMethodBeat.o(1965);
                    return (List<VideoPicPreviewEntity>) videoPicPreviewList;
                }
                // The thumbnail is saved to a new generated path, then passed through toJpgFile. A
                // null from that second step discards the whole result.
                File thumbnailFile = BitmapUtil.saveBitmapToFile((Bitmap) bundle.get("data"), getPhotoFilePath(context));
                if (thumbnailFile == null || thumbnailFile.length() <= 0) {
                    AppMethodBeat.o(1965);
                    return null;
                }
                videoPicPreviewList = new ArrayList<VideoPicPreviewEntity>();
                File thumbnailJpg = BitmapUtil.toJpgFile(thumbnailFile.getPath());
                if (thumbnailJpg == null) {
                    AppMethodBeat.o(1965);
                    return null;
                }
                VideoPicPreviewEntity thumbnailEntity = new VideoPicPreviewEntity();
                thumbnailEntity.setFile_type(VideoPicPreviewEntity.PIC_TYPE);
                thumbnailEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                thumbnailEntity.setPre_url(thumbnailJpg.getAbsolutePath());
                ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(thumbnailEntity);
                AppMethodBeat.o(1965);
                return (List<VideoPicPreviewEntity>) videoPicPreviewList;

            // Multi-select result: each PhotoItem in "pictures" becomes one entity in list order,
            // except pictures whose file is missing, which are dropped.
            case REQUEST_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1965);
                    return null;
                }
                ArrayList<PhotoItem> pictures = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (pictures == null) {
                    AppMethodBeat.o(1965);
                    return null;
                } else {

                    videoPicPreviewList = new ArrayList<VideoPicPreviewEntity>();
                    for (PhotoItem picture : pictures) {
                        // Album type 0 is treated as a picture. Any other value is treated as a
                        // video and kept without checking that its file exists.
                        if (picture.getAlbumType() == 0) {
                            File file;
                            if (new File(picture.getPath()).exists()) {
                                if (data.getBooleanExtra("keep_original", false)) {
                                    file = new File(picture.getPath());
                                } else if (data.hasExtra("compress_level")) {
                                    file = PluginBitmapUtil.compressFile(picture.getPath(), data.getIntExtra("compress_level", 5));
                                } else {
                                    file = PluginBitmapUtil.compressImage(picture.getPath());
                                }
                                // If compression returns a File that does not exist, the original
                                // path is used instead. If it returns null, the entity is still
                                // added but has no pre_url set.
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                                picPreviewEntity.setFile_type(VideoPicPreviewEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                            } else {
                                // 文件不存在。不添加
                            }
                        } else {
                            // A video entity gets the same path as both preview and video URL. For
                            // example, three items (an existing picture, a missing picture, a
                            // video) give two entities: one picture and one video.
                            VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                            picPreviewEntity.setFile_type(VideoPicPreviewEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                            picPreviewEntity.setPre_url(picture.getPath());
                            picPreviewEntity.setV_url(picture.getPath());
                            ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                    AppMethodBeat.o(1965);
                    return (List<VideoPicPreviewEntity>) videoPicPreviewList;
                }
            // These are case labels in the same switch, so they must be compile-time constants
            // distinct from 1111 and 2222, or the class would not compile.
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1965);
                    return null;
                }
                ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (photos == null) {
                    AppMethodBeat.o(1965);
                    return null;
                } else {
                    videoPicPreviewList = new ArrayList<VideoPicPreviewEntity>();
                    for (PhotoItem picture : photos) {
                        if (picture.getAlbumType() == 0) {
                            File file = null;
                            if (new File(picture.getPath()).exists()) {
                                // Media-pick results ignore "keep_original" and "compress_level";
                                // every existing picture goes through compressImage.
                                file = PluginBitmapUtil.compressImage(picture.getPath());
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                                picPreviewEntity.setFile_type(VideoPicPreviewEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                            }
                        } else {
                            VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
                            picPreviewEntity.setFile_type(VideoPicPreviewEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
                            // Unlike the REQUEST_GALLERY branch, videos here get only pre_url,
                            // with no v_url.
                            picPreviewEntity.setPre_url(picture.getPath());
                            ((List<VideoPicPreviewEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                }
                // An empty "pictures" list returns an empty list, not null; null comes back only
                // for a missing Intent or a missing extra.
                AppMethodBeat.o(1965);
                return (List<VideoPicPreviewEntity>) videoPicPreviewList;
        }
        // Reached only for request codes matched by none of the four case labels.
        AppMethodBeat.o(1965);
        return null;
    }

    /**
     * Mirrors the preview overload but builds VideoPicUploadEntity objects. Upload video entities
     * also get an add time, and for media picks a background-music URL.
     */
    @Nullable
    public List<VideoPicUploadEntity> handlerTakeUpLoadPhoto(int requestCode, Intent data, Context context, @Nullable Object videoPicPreviewList) {
        AppMethodBeat.i(1966);
        LogUtil.info("图片返回成功");
        context.stopService(new Intent(context, ForegroundService.class));

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (data == null) {
                    if (photoFilePath == null) {
                        photoFilePath = AppPreferences.getInstance().getTakePhotoPath();
                    }
                    File bitmapToJpgFile = BitmapUtil.toJpgFile(photoFilePath);
                    if (bitmapToJpgFile == null || !bitmapToJpgFile.exists()) {
                        AppMethodBeat.o(1966);
                        return null;
                    }
                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    VideoPicUploadEntity picPreviewEntity1 = new VideoPicUploadEntity();
                    picPreviewEntity1.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                    picPreviewEntity1.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                    picPreviewEntity1.setPre_url(bitmapToJpgFile.getAbsolutePath());
                    // As in the preview overload, only this null-Intent camera branch sets the
                    // PROGRESS status.
                    picPreviewEntity1.setStatus(VideoPicUploadEntity.PROGRESS);
                    ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity1);
                    AppMethodBeat.o(1966);
                    return (List<VideoPicUploadEntity>) videoPicPreviewList;

                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    if (data.getData() == null || TextUtils.isEmpty(data.getData().getEncodedPath())) {
                        AppMethodBeat.o(1966);
                        return null;
                    }
                    File bitmapToJpgFile2 = BitmapUtil.toJpgFile(data.getData().getEncodedPath());
                    if (bitmapToJpgFile2 == null || !bitmapToJpgFile2.exists()) {
                        AppMethodBeat.o(1966);
                        return null;
                    }
                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    VideoPicUploadEntity picPreviewEntity1 = new VideoPicUploadEntity();
                    picPreviewEntity1.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                    picPreviewEntity1.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                    picPreviewEntity1.setPre_url(bitmapToJpgFile2.getAbsolutePath());
                    ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity1);
                    AppMethodBeat.o(1966);
                    return (List<VideoPicUploadEntity>) videoPicPreviewList;
                }
                // Saving the thumbnail calls getPhotoFilePath, so the shared and persisted camera
                // path moves to this new file.
                File bitmapToJpgFile3 = BitmapUtil.saveBitmapToFile((Bitmap) bundle.get("data"), getPhotoFilePath(context));
                if (bitmapToJpgFile3 == null || bitmapToJpgFile3.length() <= 0) {
                    AppMethodBeat.o(1966);
                    return null;
                }
                videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                File file2 = BitmapUtil.toJpgFile(bitmapToJpgFile3.getPath());
                if (file2 == null) {
                    AppMethodBeat.o(1966);
                    return null;
                }
                VideoPicUploadEntity picPreviewEntity3 = new VideoPicUploadEntity();
                picPreviewEntity3.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                picPreviewEntity3.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                picPreviewEntity3.setPre_url(file2.getAbsolutePath());
                ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity3);
                AppMethodBeat.o(1966);
                return (List<VideoPicUploadEntity>) videoPicPreviewList;

            case REQUEST_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1966);
                    return null;
                }
                ArrayList<PhotoItem> pictures = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (pictures == null) {
                    AppMethodBeat.o(1966);
                    return null;
                } else {

                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    for (PhotoItem picture : pictures) {
                        if (picture.getAlbumType() == 0) {
                            File file = null;
                            if (new File(picture.getPath()).exists()) {
                                // Gallery pictures here go through toJpgFile rather than
                                // compression, and the Intent's compression extras are not read.
                                file = BitmapUtil.toJpgFile(picture.getPath());
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                                picPreviewEntity.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                            }
                        } else {
                            VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                            picPreviewEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                            picPreviewEntity.setPre_url(picture.getPath());
                            // Each video entity is stamped with the current time when it is built,
                            // so items in one result can get equal or increasing values.
                            picPreviewEntity.setAdd_time(System.currentTimeMillis());
                            ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                    AppMethodBeat.o(1966);
                    return (List<VideoPicUploadEntity>) videoPicPreviewList;
                }

            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1966);
                    return null;
                }
                ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (photos == null) {
                    AppMethodBeat.o(1966);
                    return null;
                } else {
                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    for (PhotoItem picture : photos) {
                        if (picture.getAlbumType() == 0) {
                            File file = null;
                            if (new File(picture.getPath()).exists()) {
                                // Media-pick pictures are compressed with compressImage. A
                                // non-existent compressed file falls back to the original path, as
                                // in the gallery branch.
                                file = PluginBitmapUtil.compressImage(picture.getPath());
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                                picPreviewEntity.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                            }
                        } else {
                            VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                            picPreviewEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                            picPreviewEntity.setPre_url(picture.getPath());
                            // A missing music path becomes an empty string, so bgm_url is never
                            // set to null here.
                            picPreviewEntity.setBgm_url(picture.getMusic_path() != null ? picture.getMusic_path() : "");
                            picPreviewEntity.setAdd_time(System.currentTimeMillis());
                            ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                }
                AppMethodBeat.o(1966);
                return (List<VideoPicUploadEntity>) videoPicPreviewList;

        }
        AppMethodBeat.o(1966);
        return null;
    }

    /**
     * Requests the CAMERA permission and, only once it is granted, starts the capture. The result
     * comes back through the activity's onActivityResult with REQUEST_TAKE_PHOTO, and it is up to
     * the caller to pass that result to a handler.
     */
    public void takePhoto(final Activity context) {
        AppMethodBeat.i(1967);
        // The rationale and denied messages are shown by PermissionPluglnUtil. Only the CAMERA
        // permission is requested.
        PermissionPluglnUtil.getInstance().setRationale("没有相机和语音权限可没法拍照片，请您一定不要拒绝哦～")
                .setDeniedMessage("请在“权限”设置中开启相机权限，您才可以拍照片。")
                .setPermissions(new String[]{"android.permission.CAMERA"}).request(new PermissionPluglnUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                AppMethodBeat.i(1957);
                try {
                    // The service is started before the capture so that it runs while the camera
                    // is in front. Each handler stops it, and so does the catch below if launching
                    // fails.
                    context.startService(new Intent(context, ForegroundService.class));
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // getPhotoFile generates and persists the output path here. The null-Intent
                    // camera branches read that same path back, so no other path generation may
                    // happen in between.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(context)));
                    context.startActivityForResult(openCameraIntent, TakePhotoManager.REQUEST_TAKE_PHOTO);
                } catch (Throwable e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                    // Any failure, including one from building the file or starting the activity,
                    // undoes the service start and shows a toast instead of propagating.
                    context.stopService(new Intent(context, ForegroundService.class));
                    ToastUtil.show("启动相机失败");
                }

                AppMethodBeat.o(1957);
            }

            @Override
            public void onDenied() {
                AppMethodBeat.i(1958);
                // A denied permission shows the same toast as a failed launch and starts neither
                // the service nor the camera.
                ToastUtil.show("启动相机失败");
                AppMethodBeat.o(1958);
            }

            // If the request is cancelled, nothing happens: no camera, no service start and no
            // toast.
            @Override
            public void onCancel() {

            }
        });
        AppMethodBeat.o(1967);
    }

    /**
     * Opens the system image picker for one image. The result carries a URI in getData(), which
     * the File overload of handlerTakePhoto handles in its REQUEST_GALLERY branch.
     */
    public void phoneAlbum(final Activity context) {
        AppMethodBeat.i(1968);
        try {
            context.startService(new Intent(context, ForegroundService.class));
            // Picking from the external images collection normally returns a content URI, which
            // goes through FileUtil.getPathFromUri in the handler.
            Intent albumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            albumIntent.setType("image/*");
            context.startActivityForResult(albumIntent, REQUEST_GALLERY);
        } catch (Throwable e) {
            LocalLog.log(e);
            context.stopService(new Intent(context, ForegroundService.class));
            ToastUtil.show("相册不可用");
        }
        AppMethodBeat.o(1968);
    }

    /**
     * Opens the plugin gallery with REQUEST_GALLERY. The count goes in as a decimal string, so 9
     * becomes "9". No foreground service is started on this path.
     */
    public void phoneAlumMultiSelect(final Activity context, int maxImageNum, boolean withCamera) {
        AppMethodBeat.i(1969);
        PluginWorkHelper.goGallery("" + maxImageNum, withCamera, REQUEST_GALLERY);
        AppMethodBeat.o(1969);
    }

    /**
     * Same as the previous overload, plus the withVideo flag passed to goGallery, which decides
     * whether videos can be picked.
     */
    public void phoneAlumMultiSelect(final Activity context, int maxImageNum, boolean withCamera, boolean withVideo) {
        AppMethodBeat.i(1970);
        PluginWorkHelper.goGallery("" + maxImageNum, withCamera, withVideo, REQUEST_GALLERY);
        AppMethodBeat.o(1970);
    }

    /**
     * Also passes selectedList through unchanged, alongside the count string built the same way,
     * for example 3 becomes "3".
     */
    public void phoneAlumMultiSelect(final Activity context, int maxPictureNum, boolean withCamera, boolean withVideo, String selectedList) {
        AppMethodBeat.i(1971);
        PluginWorkHelper.goGallery("" + maxPictureNum, withCamera, withVideo, selectedList, REQUEST_GALLERY);
        AppMethodBeat.o(1971);
    }

    /**
     * 处理拾取图片信息
     */
    @Nullable
    public List<VideoPicUploadEntity> handlerPicPickResult(int requestCode, Intent data, Context context, Object videoPicPreviewList) {
        AppMethodBeat.i(1972);
        LogUtil.info("图片返回成功");
        context.stopService(new Intent(context, ForegroundService.class));

        // Handles only the two media-pick codes. Any other code, including REQUEST_TAKE_PHOTO and
        // REQUEST_GALLERY, returns null after the service has already been stopped.
        switch (requestCode) {
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1972);
                    return null;
                }
                ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (photos == null) {
                    AppMethodBeat.o(1972);
                    return null;
                } else {
                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    for (PhotoItem picture : photos) {
                        if (picture.getAlbumType() == 0) {
                            File file = null;
                            if (new File(picture.getPath()).exists()) {
                                // Pictures are converted with toJpgFile and not compressed. The
                                // overload that takes compressLevel compresses instead.
                                file = BitmapUtil.toJpgFile(picture.getPath());
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                                picPreviewEntity.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                            }
                        } else {
                            VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                            picPreviewEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                            picPreviewEntity.setBgm_url(picture.getMusic_path() != null ? picture.getMusic_path() : "");
                            picPreviewEntity.setPre_url(picture.getPath());
                            // For videos, pre_url gets the item's main path and v_url gets its pre
                            // path. The two are split here, unlike the preview handler, where both
                            // use the same path.
                            picPreviewEntity.setV_url(picture.getPre_path());
                            picPreviewEntity.setPic_local_path(picture.getPic_local_path());
                            picPreviewEntity.setDuration(picture.getDuration());
                            // The local cover path and duration are copied from the PhotoItem as
                            // they are, so they may be null or unset if the picker left them
                            // empty.
                            picPreviewEntity.setAdd_time(System.currentTimeMillis());
                            ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                }
                AppMethodBeat.o(1972);
                return (List<VideoPicUploadEntity>) videoPicPreviewList;
        }
        AppMethodBeat.o(1972);
        return null;
    }


    /**
     * 处理拾取图片信息
     */
    @Nullable
    public List<VideoPicUploadEntity> handlerPicPickResult(int compressLevel, int requestCode, Intent data, Context context, Object videoPicPreviewList) {
        // Differs from the previous overload only in how pictures are processed: each existing
        // picture is compressed with the compressLevel given by the caller.
        AppMethodBeat.i(1973);
        LogUtil.info("图片返回成功");
        context.stopService(new Intent(context, ForegroundService.class));

        switch (requestCode) {
            case PluginWorkHelper.REQUEST_CODE_MEDIA_PICK:
            case PluginWorkHelper.REQUEST_CODE_MEDIA_GALLERY:
                if (data == null) {
                    AppMethodBeat.o(1973);
                    return null;
                }
                ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("pictures");
                if (photos == null) {
                    AppMethodBeat.o(1973);
                    return null;
                } else {
                    videoPicPreviewList = new ArrayList<VideoPicUploadEntity>();
                    for (PhotoItem picture : photos) {
                        if (picture.getAlbumType() == 0) {
                            File file = null;
                            if (new File(picture.getPath()).exists()) {
                                // The level comes from the argument, not from an Intent extra, so
                                // the same level applies to every picture in the result.
                                file = PluginBitmapUtil.compressFile(picture.getPath(), compressLevel);
                                // A compressed File that does not exist is replaced by the
                                // original. A null result leaves the entity without a pre_url, but
                                // the entity is still added.
                                if (file != null && !file.exists()) {
                                    file = new File(picture.getPath());
                                }
                                VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                                picPreviewEntity.setFile_type(VideoPicUploadEntity.PIC_TYPE);
                                picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                                if (file != null) {
                                    picPreviewEntity.setPre_url(file.getAbsolutePath());
                                }
                                ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                            }
                        } else {
                            VideoPicUploadEntity picPreviewEntity = new VideoPicUploadEntity();
                            picPreviewEntity.setFile_type(VideoPicUploadEntity.VIDEO_TYPE);
                            picPreviewEntity.setUrl_type(VideoPicUploadEntity.LOCAL_TYPE);
                            picPreviewEntity.setPre_url(picture.getPath());
                            picPreviewEntity.setBgm_url(picture.getMusic_path() != null ? picture.getMusic_path() : "");
                            picPreviewEntity.setV_url(picture.getPre_path());
                            picPreviewEntity.setPic_local_path(picture.getPic_local_path());
                            picPreviewEntity.setDuration(picture.getDuration());
                            picPreviewEntity.setAdd_time(System.currentTimeMillis());
                            ((List<VideoPicUploadEntity>) videoPicPreviewList).add(picPreviewEntity);
                        }
                    }
                }
                AppMethodBeat.o(1973);
                return (List<VideoPicUploadEntity>) videoPicPreviewList;
        }
        // Any request code other than the two media-pick codes ends here with null.
        AppMethodBeat.o(1973);
        return null;
    }
}
