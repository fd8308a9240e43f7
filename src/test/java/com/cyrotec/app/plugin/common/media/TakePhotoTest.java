/*
 * Drives the picture chooser on a fresh YmtPluginActivity and reads the intent each click starts
 * from the activity shadow. It then feeds TakePhotoManager.handlerTakePhoto the result a camera or
 * gallery would return, which is a JPEG the test writes itself. Picked files live in a temporary
 * folder. The last test checks ImageBlurUtil.doBlur on its own.
 */
package com.cyrotec.app.plugin.common.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.util.ImageBlurUtil;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.basestyle.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Photo and album picks through the chooser, their results processed; the blur behind the chooser. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    /**
     * Holds the album images; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private YmtPluginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        // CAMERA is granted before any chooser exists, so the take-photo click can start the
        // capture intent that the camera test reads as the next started activity.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /**
     * The three flags turn the video, album and camera choices on or off, as
     * chooserShowsOnlyTheChoicesAsked checks.
     */
    private ChooseTakePictureMethodDialogNewStyle chooser(boolean video, boolean album, boolean camera) {
        ChooseTakePictureMethodDialogNewStyle dialog = new ChooseTakePictureMethodDialogNewStyle(activity,
                android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, 9, video, album, camera);
        dialog.show();
        return dialog;
    }

    @Test
    public void cameraChoiceTakesAPhotoThatComesBackUpright() throws Exception {
        ChooseTakePictureMethodDialogNewStyle dialog = chooser(false, true, true);
        TextView takePhoto = dialog.findViewById(R.id.tv_tekePhoto_setHeadDialog);
        assertEquals(activity.getString(R.string.take_photo), takePhoto.getText().toString());
        takePhoto.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(TakePhotoManager.REQUEST_TAKE_PHOTO, camera.requestCode);
        // No camera runs, so the test writes the photo itself to the file the capture intent named
        // in EXTRA_OUTPUT.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The chooser closes itself after the click once 600 ms of main-looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(dialog.isShowing());

        // A 1200 by 900 image tagged as rotated 90 degrees; handling it applies the rotation,
        // giving 900 by 1200.
        Media.jpeg(shot, 1200, 900, false, ExifInterface.ORIENTATION_ROTATE_90);
        File result = TakePhotoManager.getInstance().handlerTakePhoto(TakePhotoManager.REQUEST_TAKE_PHOTO, null, activity);
        assertArrayEquals(new int[]{900, 1200}, Media.size(result));
        // Handling the shot also stops a service whose class name ends in ForegroundService.
        assertTrue(shadowOf(activity).getNextStoppedService().getComponent().getClassName().endsWith("ForegroundService"));
    }

    @Test
    public void albumChoicePicksAndCompressesByTheResultsExtras() throws Exception {
        chooser(false, true, true).findViewById(R.id.tv_phone_album_setHeadDialog).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(TakePhotoManager.REQUEST_GALLERY, pick.requestCode);

        // A 4000 by 3000 pick; with no extras it comes back as a new file scaled to 1000 by 750.
        File picked = Media.jpeg(tmp.newFile("picked.jpg"), 4000, 3000, false, 0);
        Intent data = new Intent().setData(Uri.fromFile(picked));
        TakePhotoManager photos = TakePhotoManager.getInstance();
        File compressed = photos.handlerTakePhoto(TakePhotoManager.REQUEST_GALLERY, data, activity);
        assertArrayEquals(new int[]{1000, 750}, Media.size(compressed));
        assertNotEquals(picked, compressed);
        // With compress_level 4 the width is 1333, about 4000 divided by 3; level 0 and
        // keep_original both return the picked file itself.
        assertEquals(1333, Media.size(photos.handlerTakePhoto(2222, new Intent(data).putExtra("compress_level", 4), activity))[0]);
        assertEquals(picked, photos.handlerTakePhoto(2222, new Intent(data).putExtra("compress_level", 0), activity));
        assertEquals(picked, photos.handlerTakePhoto(2222, new Intent(data).putExtra("keep_original", true), activity));
        // No intent, an intent without a data URI, or the unhandled code 3333 each give null.
        assertNull(photos.handlerTakePhoto(2222, null, activity));
        assertNull(photos.handlerTakePhoto(2222, new Intent(), activity));
        assertNull(photos.handlerTakePhoto(3333, data, activity));
    }

    @Test
    public void chooserShowsOnlyTheChoicesAsked() {
        // Video and album without camera: take-photo is hidden and the album choice is relabelled
        // to cover pictures and videos.
        ChooseTakePictureMethodDialogNewStyle dialog = chooser(true, true, false);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_tekePhoto_setHeadDialog).getVisibility());
        assertEquals(activity.getString(R.string.choose_video), ((TextView) dialog.findViewById(R.id.tv_chose_video)).getText().toString());
        assertEquals(activity.getString(R.string.choose_picture_or_video),
                ((TextView) dialog.findViewById(R.id.tv_phone_album_setHeadDialog)).getText().toString());
        dialog.findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(dialog.isShowing());

        // Camera only hides both the album and the video choices.
        dialog = chooser(false, false, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_phone_album_setHeadDialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_chose_video).getVisibility());
    }

    @Test
    public void blurSpreadsAPointOverItsRadius() {
        // A 21 by 21 black square with one white pixel at its centre, (10, 10).
        Bitmap bitmap = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(10, 10, Color.WHITE);
        Bitmap blurred = ImageBlurUtil.doBlur(bitmap, 3, false);
        // Pixel (12, 10) lies two steps from the centre, inside radius 3, so some white reaches
        // it; corner (0, 0) lies ten steps away and stays black. The last check shows that, with
        // false as the third argument, the source bitmap is left unchanged.
        assertNotEquals(Color.BLACK, blurred.getPixel(12, 10));
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
    }
}
