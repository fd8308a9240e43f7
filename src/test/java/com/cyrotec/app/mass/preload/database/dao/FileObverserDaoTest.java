/*
 * Tests FileObverserDao directly: rows built by file() are inserted, then read back, summed and
 * deleted. file() sets last_use equal to length, so the rows' order and "newest" follow the
 * lengths chosen. Rows stay in the database between tests, so the second test deletes its own rows
 * in a finally block.
 */
package com.cyrotec.app.mass.preload.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.mass.preload.database.entity.FileObverserEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileObverserDaoTest {

    private static FileObverserEntity file(String dir, String name, long length) {
        FileObverserEntity e = new FileObverserEntity();
        e.dir = dir;
        e.name = name;
        e.path = dir + "/" + name;
        e.length = length;
        // last_use mirrors length, so a longer file counts as more recently used.
        e.last_use = length;
        return e;
    }

    private static List<String> paths(List<FileObverserEntity> entities) {
        List<String> paths = new ArrayList<>();
        for (FileObverserEntity e : entities) {
            paths.add(e.path + ":" + e.length);
        }
        return paths;
    }

    @Test
    public void recordsSumsAndDeletesFileRows() {
        FileObverserDao dao = new FileObverserDao();
        assertTrue(dao.insert(file("/a/b", "x", 10), file("/a/b/c", "y", 30), file("/z", "it's", 5)));
        // A second row with an existing path is refused, and the stored row keeps its length of
        // 10.
        assertFalse(dao.insert(file("/a/b", "x", 99)));
        // getAll lists rows by last_use from highest: 30, 10, 5.
        assertEquals("[/a/b/c/y:30, /a/b/x:10, /z/it's:5]", paths(dao.getAll()).toString());
        // Sums every row under /a/b, including the subfolder /a/b/c: 10 + 30 = 40.
        assertEquals(40, dao.getLengthByPath("/a/b"));
        // getCount returns the total length of all rows, 10 + 30 + 5 = 45, not the row count.
        assertEquals(45, dao.getCount());

        // One missing path makes the call return false, and the next assertion shows that nothing
        // was deleted.
        assertFalse(dao.deleteByPaths("/a/b/x", "/missing"));
        assertEquals(3, dao.getAll().size());
        assertTrue(dao.deleteByPaths("/a/b/x", "/z/it's"));
        assertEquals("[/a/b/c/y:30]", paths(dao.getAll()).toString());
    }

    @Test
    public void getByPathGivesTheNewestRowOfThatFolder() {
        FileObverserDao dao = new FileObverserDao();
        assertTrue(dao.insert(file("/m", "x", 10), file("/m", "y", 20), file("/n", "z", 30)));
        try {
            // Both /m rows match; y has last_use 20 against 10, so it is returned.
            assertEquals("/m/y", dao.getByPath("/m").path);
        } finally {
            dao.deleteByPaths("/m/x", "/m/y", "/n/z");
        }
    }
}
