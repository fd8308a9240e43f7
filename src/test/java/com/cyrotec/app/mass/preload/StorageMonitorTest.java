/*
 * Tests the StorageSizeManager singleton against temporary folders. start() wraps the app context
 * so that every raw resource opens as the test's JSON config, calls init, and waits until the
 * manager's private subscription field is set. arrive() moves 40-byte files into a folder one at a
 * time. The tests then poll the IFileObverserDao rows, the uplog/pending.log report and which
 * files still exist. tearDown stops observing so the next init starts fresh. DAO rows are not
 * cleared between tests, which is why each test watches new temporary folders and counts rows only
 * by folder.
 */
package com.cyrotec.app.mass.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.FileObserver;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.preload.database.interfaces.IFileObverserDao;
import com.cyrotec.app.mass.preload.manager.StorageSizeManager;
import com.cyrotec.app.mass.preload.utils.RxFileObserver;
import com.cyrotec.app.util.ImplFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * StorageSizeManager.init(context, R.raw.storage_size), as PreloadApp runs it, over folders of
 * this test (the context gives the config of R.raw.storage_size with these folders).
 */
@RunWith(RobolectricTestRunner.class)
public class StorageMonitorTest {
    /**
     * Process-wide instance: starting and stopping it in one test affects the next, hence
     * stopObserving in tearDown.
     */
    private final StorageSizeManager monitor = StorageSizeManager.getInstance();
    private final IFileObverserDao dao = ImplFactory.getImpl(IFileObverserDao.class);

    @After
    public void tearDown() {
        monitor.stopObserving();
    }

    @Test
    public void recordsNewFilesReportsAndKeepsLimits() throws Exception {
        File root = Files.createTempDirectory("watched").toFile();
        File photos = new File(root, "photos");
        File cache = new File(root, "cache");
        photos.mkdirs();
        cache.mkdirs();
        dao.getCount();
        // Both folders are watched; photos has a 100-byte dirLimits entry and cache has a 100-byte
        // dirSizeLimits entry.
        start("{\"paths\":[\"" + photos + "\",\"" + cache + "\"],\"dirLimits\":{\"" + photos + "\":\"100b\"},"
                + "\"dirSizeLimits\":{\"" + cache + "\":\"100b\"}}");

        File[] kept = arrive(photos, 5);
        Jobs.waitFor("rows", () -> dao.getAllByDir(photos.getPath()).size() == 5);
        // Five files of 40 bytes give 5 × 40 = 200 bytes, above the 100-byte dirLimits of photos,
        // yet the loop below requires every file to remain, so dirLimits alone deletes nothing.
        assertEquals(200, dao.getLengthByPath(photos.getPath()));
        for (File f : kept) {
            assertTrue(f.exists());
        }

        // Past its dirLimits the folder is reported when the monitor starts again.
        monitor.stopObserving();
        // Only cache is watched now, but dirLimits still names photos; its 200 recorded bytes
        // exceed 100, so a storage_info report naming the photos path is expected.
        start("{\"paths\":[\"" + cache + "\"],\"dirLimits\":{\"" + photos + "\":\"100b\"},\"dirSizeLimits\":{\"" + cache + "\":\"100b\"}}");
        File log = new File(BaseYMTApp.getApp().getFilesDir(), "uplog/pending.log");
        Jobs.waitFor("report", () -> log.exists() && read(log).contains("storage_info") && read(log).contains(photos.getPath()));

        // Past its dirSizeLimits the newest file goes.
        File[] cached = arrive(cache, 5);
        Jobs.waitFor("delete", () -> !cached[4].exists());
        // The first and fourth files must survive, so removal is expected to take the newest file
        // rather than the oldest.
        assertTrue(cached[0].exists() && cached[3].exists());

        // After stopObserving, the rows for cache must still number 5 although another five files
        // arrive, so the new files add no rows; the 300 ms sleep leaves time for a late event.
        monitor.stopObserving();
        arrive(cache, 5);
        Thread.sleep(300);
        assertEquals(5, dao.getAllByDir(cache.getPath()).size());
    }

    @Test
    public void filesArrivingTogetherAreAllRecorded() throws Exception {
        File dir = Files.createTempDirectory("together").toFile();
        // Empty limits: only recording is tested here.
        start("{\"paths\":[\"" + dir + "\"],\"dirLimits\":{},\"dirSizeLimits\":{}}");

        for (int i = 0; i < 5; i++) {
            // Unlike arrive(), these files are moved in back to back without a pause, so all five
            // fall inside one debounce window and must still each get a row.
            File made = File.createTempFile("made", ".bin");
            Files.write(made.toPath(), new byte[40]);
            Files.move(made.toPath(), new File(dir, i + ".bin").toPath());
        }
        Jobs.waitFor("rows", () -> dao.getAllByDir(dir.getPath()).size() == 5);
    }

    /**
     * Each getResources call builds a new Resources whose openRawResource ignores the id and
     * returns the config bytes, so R.raw.storage_size reads as the test's JSON.
     */
    private void start(String config) throws Exception {
        Context app = PreloadApp.initServices();
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources base = app.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(config.getBytes());
                    }
                };
            }
        };
        monitor.init(context, R.raw.storage_size);
        // init sets up watching asynchronously, so the test polls the private subscription field
        // by reflection until it is non-null.
        Jobs.waitFor("watching", () -> ReflectionHelpers.getField(monitor, "subscription") != null);
    }

    /** Files of 40 bytes moved in one by one, past the monitor's 100 ms debounce. */
    private static File[] arrive(File dir, int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            File made = File.createTempFile("made", ".bin");
            Files.write(made.toPath(), new byte[40]);
            // nanoTime names are unique, and they sort in arrival order, so the array order is the
            // order in which the files arrived.
            files[i] = new File(dir, System.nanoTime() + ".bin");
            Files.move(made.toPath(), files[i].toPath());
            Thread.sleep(150);
        }
        return files;
    }

    /**
     * Wraps I/O errors in an AssertionError so the read can run inside waitFor lambdas.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void filesUnderALimitWrittenInMbOrKStayPut() throws Exception {
        File root = Files.createTempDirectory("limited").toFile();
        File mb = new File(root, "mb");
        File k = new File(root, "k");
        mb.mkdirs();
        k.mkdirs();
        // Limits written as "1MB" and "1K"; 5 × 40 = 200 bytes is below either, so nothing may be
        // deleted if the units are read as larger than bytes.
        start("{\"paths\":[\"" + mb + "\",\"" + k + "\"],\"dirLimits\":{},"
                + "\"dirSizeLimits\":{\"" + mb + "\":\"1MB\",\"" + k + "\":\"1K\"}}");

        File[] inMb = arrive(mb, 5);
        File[] inK = arrive(k, 5);
        Jobs.waitFor("rows", () -> dao.getAllByDir(mb.getPath()).size() == 5 && dao.getAllByDir(k.getPath()).size() == 5);
        // Waits a further 500 ms after the rows appear so that any deletion would already have
        // happened.
        Thread.sleep(500);
        for (int i = 0; i < 5; i++) {
            assertTrue(inMb[i].exists());
            assertTrue(inK[i].exists());
        }
    }

    @Test
    public void accessAndModifyEventsAreToldApart() {
        // Events are built directly with the FileObserver ACCESS and MODIFY masks; each must
        // report only its own kind.
        RxFileObserver.FileChangedEvent access = new RxFileObserver.FileChangedEvent(FileObserver.ACCESS, "/d", "a.bin");
        RxFileObserver.FileChangedEvent modify = new RxFileObserver.FileChangedEvent(FileObserver.MODIFY, "/d", "a.bin");
        assertTrue(access.isAccess());
        assertFalse(access.isModify());
        assertTrue(modify.isModify());
        assertFalse(modify.isAccess());
    }
}
