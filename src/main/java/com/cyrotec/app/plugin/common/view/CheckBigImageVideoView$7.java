package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;

/**
 * Looks up the cached image for url in the background, then copies it into albumDir and adds it to
 * the media store in onPostExecute, on the UI thread.
 */
class CheckBigImageVideoView$7 extends AsyncTask<Void,Void,File> {
    final CheckBigImageVideoView outer;
    final Context context;
    final String url;
    final String albumDir;

    CheckBigImageVideoView$7(CheckBigImageVideoView view, Context context, String url, String albumDir) {
        this.outer = view;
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
        // Blocks further saves until saveBitmapToAlbum clears it.
        outer.saving = true;
        // Null when the image is not cached; then nothing is copied and no toast is shown.
        File cachedFile = ImageLoadManager.getCache(context, url);
        AppMethodBeat.o(3839);
        return cachedFile;
    }

    protected void saveBitmapToAlbum(File cacheFile) {
        AppMethodBeat.i(3840);
        super.onPostExecute(cacheFile);
        if (cacheFile != null) {
            try {
                // The file is named by the current time in milliseconds, so saves in different
                // milliseconds get different names.
                String targetPath = albumDir + System.currentTimeMillis() + ".jpg";

                FileUtil.copyFile(cacheFile.getAbsolutePath(), targetPath, true);
                Uri uri = Uri.fromFile(new File(targetPath));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(outer.getContext().getContentResolver(), uri);
                // Adds the decoded bitmap to the media store, titled with the cache file path.
                MediaStore.Images.Media.insertImage(outer.getContext().getContentResolver(), bitmap, cacheFile.getAbsolutePath(), "");
                // The scan broadcast lets gallery apps index the copied file.
                Intent intent = new YMTIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(uri);
                outer.getContext().sendBroadcast(intent);

                ToastUtil.showToast("已保存至相册");
            } catch (Exception e) {
                LocalLog.log(e);
                outer.saving = false;
            }
        }
        // Cleared on every path, including a null cache file.
        outer.saving = false;
        AppMethodBeat.o(3840);
    }
}
