/*
 * Declares native bsdiff and bspatch entry points backed by the bsdiffjni library, which the
 * static block loads when the class is first initialized.
 */
package com.cyrotec.app.lib.update.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class FileDiffer {
    public native static String bsdiff(String oldfilepath,String newfilepath,String patchfilepath);

    public native static String bspatch(String oldfilepath,String newfilepath,String patchfilepath) throws Exception;

    static {
        AppMethodBeat.i(6327);
        System.loadLibrary("bsdiffjni");
        AppMethodBeat.o(6327);
    }
}
