/*
 * Loads images through ImageLoaderManager from a MockWebServer into an ImageView hosted in a
 * Robolectric activity. It also loads SVG, both served and inline, and compresses JPEGs written by
 * the Media helper through the image editor. Loading results are compared with the bitmap the view
 * ends up showing. Compression results are read back as file identity and pixel size for each
 * compress type.
 */
package com.cyrotec.app.sdk.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.media.Media;
import com.cyrotec.app.sdk.media.image.ImageEditorManager;
import com.cyrotec.app.sdk.media.image.ImageHolderManager;
import com.cyrotec.app.sdk.media.image.ImageLoaderManager;
import com.cyrotec.app.sdk.media.image.entity.CornerType;
import com.taobao.weex.common.WXImageStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The media SDK's image facade (transforms, SVG) and its compression before upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodeFileShadow.class)
public class ImageFacadeTest {
    /**
     * A 20x10 document that declares the SVG namespace, which the parser only reports when
     * namespace-aware.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
            + "<rect width=\"20\" height=\"10\" fill=\"red\"/></svg>";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private YmtPluginActivity activity;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view);
        // Runs the main looper's pending setup work before any load starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the parser override set by the SVG test, so later tests get the JVM default.
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
        server.shutdown();
    }

    /**
     * Serves a 40x30 PNG under a URL made unique by nanoTime. The callback's bitmap must be the
     * one shown by the view.
     */
    private Bitmap loaded(ImageLoaderManagerCall call) throws Exception {
        server.enqueue(new MockResponse().setBody(Media.pngBody(40, 30)));
        AtomicReference<Bitmap> done = new AtomicReference<>();
        call.load(server.url("/p/" + System.nanoTime() + ".png").toString()).onCompleted(done::set);
        idleUntil(() -> done.get() != null);
        assertSame(done.get(), ((GlideBitmapDrawable) view.getDrawable()).getBitmap());
        return done.get();
    }

    interface ImageLoaderManagerCall {
        com.cyrotec.app.sdk.media.image.ImageLoadingSubscribe load(String url);
    }

    @Test
    public void loadsServedImagesPlainCircledAndRounded() throws Exception {
        Bitmap plain = loaded(url -> ImageLoaderManager.loadImage(activity, url, view));
        // 40x30 stays non-square.
        assertNotEquals(plain.getWidth(), plain.getHeight());
        Bitmap circle = loaded(url -> ImageLoaderManager.loadCircleImage(activity, url, view));
        // The circle transform crops to a square.
        assertEquals(circle.getWidth(), circle.getHeight());
        Bitmap rounded = loaded(url -> ImageLoaderManager.loadCornerImage(activity, url, view, 6, 1, CornerType.TOP));
        // Rounded corners keep the 4:3 shape: 40 * 3 = 120 = 30 * 4.
        assertEquals(plain.getWidth() * 3, rounded.getHeight() * 4);
    }

    @Test
    public void svgLoadsServedAndInline() throws Exception {
        // AndroidSVG needs a namespace-aware SAX parser on the JVM; the property is cleared in
        // tearDown.
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxFactory.class.getName());
        server.enqueue(new MockResponse().setBody(SVG));
        WXImageStrategy strategy = new WXImageStrategy();
        ImageLoaderManager.loadImageWeex(activity, server.url("/icons/a.svg").toString(), view, strategy);
        idleUntil(() -> view.getDrawable() instanceof PictureDrawable);
        assertTrue(view.getDrawable() instanceof PictureDrawable);
        assertEquals(1, server.getRequestCount());

        ImageView inline = new ImageView(activity);
        activity.setContentView(inline);
        // A base64 data URI is decoded locally, so the request count stays at 1.
        ImageLoaderManager.loadImageWeex(activity, "data:image/svg+xml;base64,"
                + android.util.Base64.encodeToString(SVG.getBytes(), android.util.Base64.NO_WRAP), inline, strategy);
        idleUntil(() -> inline.getDrawable() instanceof PictureDrawable);
        assertTrue(inline.getDrawable() instanceof PictureDrawable);
        assertEquals(1, server.getRequestCount());
    }

    private File jpeg(String name, int w, int h) throws Exception {
        // Writes a JPEG of the given size with EXIF orientation 0.
        return Media.jpeg(tmp.newFile(name), w, h, true, 0);
    }

    private static int[] size(File file) {
        return Media.size(file);
    }

    /**
     * The type selects the compression rule; type 0 returns its input.
     */
    private static File compress(File file, int type) {
        return ImageEditorManager.getInstance().getImageEditor().compressFile(file.getPath(), type);
    }

    @Test
    public void compressesALargePhotoByItsRatioAndType() throws Exception {
        File photo = jpeg("photo.jpg", 2000, 1500);
        // Over 100 KB, so this photo is large enough to be compressed.
        assertTrue(photo.length() > 100 * 1024);
        // Type 5 writes a new file under CompressPics, scaled from 2000x1500 to 1440x1080 with the
        // ratio kept.
        File normal = compress(photo, 5);
        assertNotEquals(photo, normal);
        assertTrue(normal.getParentFile().getPath().endsWith("CompressPics"));
        assertEquals(1440, size(normal)[0]);
        assertEquals(1080, size(normal)[1]);
        // Type 4 keeps the full 2000 width, and type 0 gives back the original file.
        assertEquals(2000, size(compress(photo, 4))[0]);
        assertEquals(photo, compress(photo, 0));
    }

    @Test
    public void sampleDivisionRotationAndSkips() throws Exception {
        File wide = jpeg("wide.jpg", 2000, 1200);
        // 2000x1200 is not 4:3, and comes out at half width, 1000.
        assertEquals(1000, size(compress(wide, 5))[0]);

        // EXIF says rotate 90 degrees, so the output is upright: 1080 wide and 1440 tall.
        File turned = Media.jpeg(tmp.newFile("turned.jpg"), 2000, 1500, true, ExifInterface.ORIENTATION_ROTATE_90);
        File upright = compress(turned, 5);
        assertEquals(1080, size(upright)[0]);
        assertEquals(1440, size(upright)[1]);

        File small = jpeg("small.jpg", 100, 80);
        // A 100x80 photo is returned unchanged, and a missing file still yields a non-null result.
        assertEquals(small, compress(small, 5));
        assertNotNull(compress(new File(tmp.getRoot(), "missing.jpg"), 5));
    }

    @Test
    public void aFailedWriteGivesBackTheOriginal() throws Exception {
        File photo = jpeg("photo.jpg", 2000, 1500);
        // Emptying and removing the compress directory makes the write fail. The finally block
        // recreates it for later tests.
        File dir = new File(ImageHolderManager.getInstance().getImageConfig().getImageCompressPath());
        File[] left = dir.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        dir.delete();
        try {
            assertEquals(photo, compress(photo, 5));
        } finally {
            dir.mkdirs();
        }
    }
}
