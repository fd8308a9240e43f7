/*
 * Round-trips delta patches between temporary folders and zipped APKs. DeltaUpdateUtil builds a
 * patch from an old and a new tree, and PatchUtil.applyPatch or DeltaUpdateUtil.applyDeltaPatch
 * applies it. The result is compared with the new tree as a sorted map from path to content.
 * Further cases check three things: a patch applied to a different base APK fails with an md5
 * message and writes nothing; a hand-built entry whose name climbs above the target folder is
 * refused; an empty added file stays a file.
 */
package com.cyrotec.app.lib.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrotec.app.mass.util.ZipUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeltaPatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills 6000 bytes with i*7 and adds change only at i = 0, 1000, …, 5000, so body(0) and
     * body(1) differ in just six bytes, a small change for the delta.
     */
    private static byte[] body(int change) {
        byte[] b = new byte[6000];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 7 + (i % 1000 == 0 ? change : 0));
        }
        return b;
    }

    /**
     * Takes alternating relative-path and content pairs; a byte[] is written as is and anything
     * else is cast to String and written as UTF-8, with parent folders created first.
     */
    private File folder(String name, Object... pathsAndContents) throws IOException {
        File root = tmp.newFolder(name);
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            File f = new File(root, (String) pathsAndContents[i]);
            f.getParentFile().mkdirs();
            Object c = pathsAndContents[i + 1];
            Files.write(f.toPath(), c instanceof byte[] ? (byte[]) c : ((String) c).getBytes(StandardCharsets.UTF_8));
        }
        return root;
    }

    /**
     * Recurses from root, keying each entry by its path with a leading slash, as "/res/same.txt".
     * It stores "dir" for folders and the text form of the bytes for files. The TreeMap makes two
     * trees comparable with equals.
     */
    private static Map<String, String> tree(File root, String path, Map<String, String> into) throws IOException {
        for (File f : new File(root, path).listFiles()) {
            String p = path + "/" + f.getName();
            if (f.isDirectory()) {
                into.put(p, "dir");
                tree(root, p, into);
            } else {
                into.put(p, Arrays.toString(Files.readAllBytes(f.toPath())));
            }
        }
        return into;
    }

    /**
     * The old layout has a file and a folder that the new layouts lack, so applying a patch must
     * delete as well as change and add.
     */
    private File oldFolder(String name, int change) throws IOException {
        return folder(name, "classes.dex", body(change), "gone.txt", "old", "olddir/x.txt", "x", "res/same.txt", "same");
    }

    @Test
    public void folderPatchTurnsTheOldFolderIntoTheNewOne() throws Exception {
        File old = oldFolder("old", 0);
        File neu = folder("new", "classes.dex", body(1), "res/same.txt", "same", "added/deep/n.txt", "new");
        File patch = new File(tmp.getRoot(), "p/folder.patch");
        DeltaUpdateUtil.makeFolderDiff(old.getPath(), neu.getPath(), patch.getPath());
        PatchUtil.applyPatch(old.getPath(), patch.getPath());
        assertEquals(tree(neu, "", new TreeMap<>()), tree(old, "", new TreeMap<>()));
    }

    @Test
    public void apkPatchRebuildsTheNewApkAndRefusesAnotherBase() throws Exception {
        File oldApk = new File(tmp.getRoot(), "old.apk");
        File newApk = new File(tmp.getRoot(), "new.apk");
        File otherApk = new File(tmp.getRoot(), "other.apk");
        ZipUtil.zip(oldFolder("old", 0).getPath(), oldApk.getPath());
        ZipUtil.zip(oldFolder("other", 2).getPath(), otherApk.getPath());
        File neu = folder("new", "classes.dex", body(1), "res/same.txt", "same", "res/added.png", "png");
        ZipUtil.zip(neu.getPath(), newApk.getPath());
        File patch = new File(tmp.getRoot(), "p/apk.patch");
        DeltaUpdateUtil.makeApkDiff(oldApk.getPath(), newApk.getPath(), patch.getPath());

        File out = new File(tmp.newFolder("out"), "patched.apk");
        DeltaUpdateUtil.applyDeltaPatch(oldApk.getPath(), out.getPath(), patch.getPath());
        File unzipped = tmp.newFolder("unzipped");
        ZipUtil.unzip(out.getPath(), unzipped.getPath());
        assertEquals(tree(neu, "", new TreeMap<>()), tree(unzipped, "", new TreeMap<>()));

        File refused = new File(tmp.newFolder("out2"), "patched.apk");
        try {
            DeltaUpdateUtil.applyDeltaPatch(otherApk.getPath(), refused.getPath(), patch.getPath());
            fail("patched a different base");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("md5 not match"));
        }
        // The refused patch must leave the output folder empty, with no partial APK.
        assertEquals(0, refused.getParentFile().list().length);
    }

    @Test
    public void entryOutsideTheTargetFolderIsRefused() throws Exception {
        File target = tmp.newFolder("target");
        File patch = new File(tmp.getRoot(), "evil.patch");
        // Writes the patch by hand: a 4-byte length from writeInt, the JSON header, then the
        // single body byte that start 0 and length 1 point at.
        byte[] header = "[{\"action\":\"ACTION_ADD\",\"start\":0,\"length\":1,\"name\":\"/../evil\",\"md5String\":\"\"}]"
                .getBytes(StandardCharsets.UTF_8);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(patch))) {
            out.writeInt(header.length);
            out.write(header);
            out.write('x');
        }
        try {
            PatchUtil.applyPatch(target.getPath(), patch.getPath());
            fail("wrote outside the target folder");
        } catch (IOException expected) {
        }
        // This is where "/../evil" would land, beside the target folder rather than inside it.
        assertFalse(new File(tmp.getRoot(), "evil").exists());
    }

    @Test
    public void anEmptyFileAddedFirstStaysAFile() throws Exception {
        File old = folder("old", "res/same.txt", "same");
        File neu = folder("new", "a.txt", "", "res/same.txt", "same");
        File patch = new File(tmp.getRoot(), "p/empty.patch");
        DeltaUpdateUtil.makeFolderDiff(old.getPath(), neu.getPath(), patch.getPath());
        PatchUtil.applyPatch(old.getPath(), patch.getPath());
        assertEquals(tree(neu, "", new TreeMap<>()), tree(old, "", new TreeMap<>()));
    }
}
