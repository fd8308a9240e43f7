/*
 * Checks image loading into views. ImageLoadManager must show a served image and record its bytes
 * in the traffic table. On failure it must show the placeholder and then the error drawable, or
 * keep the view's own drawable when none are given. It must also show a Weex image on a hardware
 * layer. The universal image loader must download through a client that also counts traffic and
 * must return null on a server error. Finally, PicUtil must add a size suffix, with webp for
 * non-GIFs, only for the image host. Each test gets a fresh activity whose content is a single
 * ImageView and a mock server for the image bytes.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.db.TrafficStatsDaoImpl;
import com.cyrotec.app.plugin.common.entity.TrafficDataEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.basestyle.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.common.WXImageStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/** Image loading into views, traffic counting of image downloads, image URL resizing. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private final MockWebServer server = new MockWebServer();
    private YmtPluginActivity activity;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view);
        // Runs the main looper so the view is attached before a load starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sums image_down over every traffic row, since Long.MAX_VALUE includes all dates. A null or
     * empty result gives 0.
     */
    static long imageTraffic() {
        List<TrafficDataEntity> rows = new TrafficStatsDaoImpl().queryBeforeDate(Long.MAX_VALUE);
        long sum = 0;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            sum += rows.get(i).image_down;
        }
        return sum;
    }

    @Test
    public void servedImageShowsAndCountsTraffic() throws Exception {
        server.enqueue(new MockResponse().setBody(Media.pngBody(40, 30)));
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // Loads with a placeholder and an error drawable. onCompleted receives the decoded bitmap,
        // and the test waits for it.
        ImageLoadManager.loadImage(activity, server.url("/img/a.png").toString(), view,
                R.drawable.default_supply_icon, R.drawable.icon_default_big).onCompleted(loaded::set);
        idleUntil(() -> loaded.get() != null);
        assertTrue(view.getDrawable() instanceof GlideBitmapDrawable);
        // The view must show exactly the bitmap that was reported, wrapped in a Glide drawable.
        assertSame(loaded.get(), ((GlideBitmapDrawable) view.getDrawable()).getBitmap());
        // Image requests ask for webp first.
        assertEquals("image/webp,image/png,image/*,*/*;q=0.8", server.takeRequest().getHeader("Accept"));
        assertTrue(imageTraffic() > 0);
    }

    @Test
    public void weexImageOnAHardwareLayerShowsWhenTheTextureLimitIsUnknown() throws Exception {
        server.enqueue(new MockResponse().setBody(Media.pngBody(40, 30)));
        // The image goes on a hardware layer while the texture size limit is unknown, and it must
        // still be shown.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        AtomicInteger finished = new AtomicInteger();
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.setImageListener((url, imageView, result, extra) -> finished.incrementAndGet());
        ImageLoadManager.loadImageWeex(activity, server.url("/img/w.png").toString(), view, strategy);
        // The strategy's listener fires once when the Weex load ends.
        idleUntil(() -> finished.get() == 1);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedImageShowsErrorDrawableOrKeepsTheView() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        AtomicInteger failures = new AtomicInteger();
        ImageLoadManager.loadImage(activity, server.url("/img/gone.png").toString(), view,
                R.drawable.default_supply_icon, R.drawable.icon_default_big).onError(e -> failures.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the load starts, the view shows the placeholder.
        assertEquals(R.drawable.default_supply_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
        idleUntil(() -> failures.get() == 1);
        // After the 404 is reported, the error drawable replaces the placeholder.
        assertEquals(R.drawable.icon_default_big, shadowOf(view.getDrawable()).getCreatedFromResId());

        view.setImageResource(R.drawable.default_supply_icon);
        server.enqueue(new MockResponse().setResponseCode(404));
        // This overload has no placeholder or error drawable, so a failed load leaves the drawable
        // set just before it.
        ImageLoadManager.loadImage(activity, server.url("/img/gone2.png").toString(), view).onError(e -> failures.incrementAndGet());
        idleUntil(() -> failures.get() == 2);
        assertEquals(2, failures.get());
        assertEquals(R.drawable.default_supply_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void universalImageLoaderDownloadsThroughTheCountingClient() throws Exception {
        server.enqueue(new MockResponse().setBody(Media.pngBody(20, 10)));
        long before = imageTraffic();
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(server.url("/uil/b.png").toString());
        assertNotNull(bitmap);
        // The synchronous load must add to the image traffic, which shows it went through the
        // counting client.
        assertTrue(imageTraffic() > before);

        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(500));
        assertNull(ImageLoader.getInstance().loadImageSync(server.url("/uil/c.png").toString()));
    }

    @Test
    public void onlyTheImageHostIsResizedToWebp() {
        // mdpi: scale 0.5 of the 240-dpi size, 100 x 50 -> 75 x 38
        assertEquals("http://img.example/a/b-75-38C.jpg.webp", PicUtil.PicUrlParse("http://img.example/a/b.jpg", 100, 50));
        // A GIF gets the size suffix but keeps its own extension, without .webp.
        assertEquals("http://img.example/a/b-75-38C.gif", PicUtil.PicUrlParse("http://img.example/a/b.gif", 100, 50));
        // An existing size suffix is replaced: -10-10C becomes -75-38C.
        assertEquals("http://img.example/a/b-75-38C.jpg.webp", PicUtil.PicUrlParse("http://img.example/a/b-10-10C.jpg", 100, 50));
        // PicUrl4Scale writes the size without the trailing C.
        assertEquals("http://img.example/a/b-75-38.jpg.webp", PicUtil.PicUrl4Scale("http://img.example/a/b.jpg", 100, 50));
        // URLs on other hosts come back unchanged.
        assertEquals("http://other.example/b.jpg", PicUtil.PicUrlParse("http://other.example/b.jpg", 100, 50));
        // A path with no file name gives an empty string.
        assertEquals("", PicUtil.PicUrlParse("http://img.example/a/", 100, 50));
    }

    @Test
    public void aHyphenInThePathIsKeptWhenResizing() {
        // Only the file name is resized; a hyphen in a directory name is left as it is.
        assertEquals("http://img.example/a-b/c-75-38C.jpg.webp", PicUtil.PicUrlParse("http://img.example/a-b/c.jpg", 100, 50));
    }
}
