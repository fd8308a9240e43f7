package com.cyrotec.app.mass.util;

import io.sigpipe.jbsdiff.Diff;
import io.sigpipe.jbsdiff.InvalidHeaderException;
import io.sigpipe.jbsdiff.Patch;

import org.apache.commons.compress.compressors.CompressorException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * bsdiff and bspatch in Java (jbsdiff), in place of the native bsdiffjni that
 * lib.update.util.FileDiffer binds.
 */
public class FileDiffer {

    /**
     * Writes to patchfilepath the patch that turns the old file into the new one.
     */
    public static void bsdiff(String oldfilepath, String newfilepath, String patchfilepath) throws IOException {
        try (OutputStream out = new FileOutputStream(patchfilepath)) {
            Diff.diff(read(oldfilepath), read(newfilepath), out);
        } catch (CompressorException | InvalidHeaderException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes to newfilepath the old file with the patch applied.
     */
    public static void bspatch(String oldfilepath, String newfilepath, String patchfilepath) throws IOException {
        try (OutputStream out = new FileOutputStream(newfilepath)) {
            Patch.patch(read(oldfilepath), read(patchfilepath), out);
        } catch (CompressorException | InvalidHeaderException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        }
    }
}
