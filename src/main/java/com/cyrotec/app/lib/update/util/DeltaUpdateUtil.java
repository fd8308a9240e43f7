/*
 * Applies and builds folder-based patches between versions of an APK or a plugin. To apply an APK
 * patch, the old APK is unzipped into a temp folder next to the output, PatchUtil rewrites that
 * folder from the patch, and the folder is zipped back to the new path and then removed. A plugin
 * patch copies the old plugin into the target folder as a file named plugin and patches that
 * folder. To build a patch, both APKs are unpacked (or two folders are taken as they are) and
 * handed to FolderDiffer with a PatchUtil bound to the output path.
 */
package com.cyrotec.app.lib.update.util;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.mass.util.FolderDiffer;
import com.cyrotec.app.mass.util.ZipUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.IOException;

public class DeltaUpdateUtil {

    /******************************** APK差分使用 *********************************/

    // oldapk 解压成文件夹
    // 调用差分的方法
    public static void applyDeltaPatch(String oldApkPath, String newApkPath, String deltaPatchPath) throws Exception {
        AppMethodBeat.i(6323);

        File tempDir = null;

        try {
            File newApkFile = new File(newApkPath);
            // Removes a file left at the output path, or empties a directory there, so the zip
            // step starts fresh.
            if (newApkFile.isDirectory()) {
                FileUtil.clearFolder(newApkFile);
            } else if (newApkFile.exists()) {
                newApkFile.delete();
            }

            // The temp folder sits beside the output APK, so both need the same writable parent;
            // one left from an earlier run is emptied and reused.
            tempDir = new File(newApkFile.getParent() + File.separator + "YMTpatch_tempfloder_newapk");
            if (tempDir.exists()) {
                FileUtil.clearFolder(tempDir);
            } else {
                tempDir.mkdirs();
            }

            long begin = System.currentTimeMillis();
            ZipUtil.unzip(oldApkPath, tempDir.getAbsolutePath());
            LogUtil.log("unzip old apk 耗时:" + (System.currentTimeMillis() - begin) + "ms");

            long patchbegin = System.currentTimeMillis();
            // A failed patch removes the temp folder and rethrows, so the caller sees the original
            // exception and nothing is zipped.
            try {
                PatchUtil.applyPatch(tempDir.getAbsolutePath(), deltaPatchPath);
            } catch (Exception e) {
                LocalLog.log(e);
                if (tempDir.exists()) {
                    FileUtil.clearFolder(tempDir);
                }
                tempDir.delete();
                LogUtil.log("删除临时文件夹");
                AppMethodBeat.o(6323);
                throw e;
            }
            LogUtil.log("patch 耗时:" + (System.currentTimeMillis() - patchbegin) + "ms");

            long rezipbegin = System.currentTimeMillis();
            // 重新打包成新的APK
            ZipUtil.zip(tempDir.getAbsolutePath(), newApkPath);
            LogUtil.log("rezip 耗时:" + (System.currentTimeMillis() - rezipbegin) + "ms");


        } finally {
            // Runs on success and on failure; cleanup errors are only logged, so they never
            // replace the result or the patch exception.
            try {
                if (tempDir != null && tempDir.exists()) {
                    FileUtil.clearFolder(tempDir);
                    tempDir.delete();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                Trace.log("YMTpatch_tempfloder_newapk no delete", e.getMessage());
            }
            AppMethodBeat.o(6323);
        }

    }

    public static void applyPluginPatch(String oldPluginPath, String newPluginPath, String deltaPatchPath) throws Exception {
        AppMethodBeat.i(6324);
	File newDir = new File(newPluginPath);
        // The target folder must exist and be empty before the copy, because the patch is applied
        // to the whole folder.
        if (newDir.exists() && newDir.isDirectory()) {
            FileUtil.clearFolder(newDir);
        } else {
            newDir.mkdir();
        }

        // The old plugin becomes newPluginPath/plugin and the patch is then applied to the folder
        // that holds it; a failed copy throws an IOException before any patching.
        if (!FileUtil.copyFile(oldPluginPath, newPluginPath + File.separator + "plugin", true)) {
            IOException e = new IOException("拷贝文件操作失败!请检查路径是否正确及是否空间充足");
            AppMethodBeat.o(6324);
            throw e;
        }

        long begin = System.currentTimeMillis();
        PatchUtil.applyPatch(newPluginPath, deltaPatchPath);
        LogUtil.log("patch 耗时:" + (System.currentTimeMillis() - begin) + "ms");
        AppMethodBeat.o(6324);
    }

    //    原始apk文件解压生成文件夹
    //    差分补丁文件的对应tempfolder生成
    //    补丁的文件差分生成
    //    原始apk文件生成的文件夹删除
    public static void makeApkDiff(String oldApkPath, String newApkPath, String bigzipPath)
            throws IOException, InterruptedException {
        AppMethodBeat.i(6325);
        File bigzip = new File(bigzipPath);
        // Both temp folders sit beside the output patch and are emptied first if they exist, so
        // entries from an earlier run cannot enter the diff.
        File newTemPgfolder = new File(bigzip.getParent() + File.separator + "YMTdiff_tempfloder_newapk");
        File oldTemPgfolder = new File(bigzip.getParent() + File.separator + "YMTdiff_tempfloder_oldapk");

        if (newTemPgfolder.exists()) {
            FileUtil.clearFolder(newTemPgfolder);
        } else {
            newTemPgfolder.mkdir();
        }
        if (oldTemPgfolder.exists()) {
            FileUtil.clearFolder(oldTemPgfolder);
        } else {
            oldTemPgfolder.mkdir();
        }

        LogUtil.log("newapk unzip start");
        long begin = System.currentTimeMillis();
        ZipUtil.unzip(newApkPath, newTemPgfolder.getAbsolutePath());
        LogUtil.log("newapk unzip end");
        LogUtil.log("unzip 耗时:" + (System.currentTimeMillis() - begin) + "ms");

        LogUtil.log("newapk unzip start");
        long oldbegin = System.currentTimeMillis();
        ZipUtil.unzip(oldApkPath, oldTemPgfolder.getAbsolutePath());
        long extopen = System.currentTimeMillis() - oldbegin;
        LogUtil.log("newapk unzip end");
        LogUtil.log("unzip 耗时:" + extopen + "ms");


        // PatchUtil is bound to bigzipPath and receives the differences that FolderDiffer finds.
        PatchUtil pathcUtil = new PatchUtil(bigzipPath);

        long diffbegin = System.currentTimeMillis();
        // FolderDiffer takes the new folder first and the old one second; makeFolderDiff keeps the
        // same order.
        FolderDiffer.diff(newTemPgfolder.getAbsolutePath(), oldTemPgfolder.getAbsolutePath(), pathcUtil);
        LogUtil.log("diff 耗时:" + (System.currentTimeMillis() - diffbegin) + "ms");

        // Folders are emptied before deletion, since File.delete removes only empty directories.
        if (newTemPgfolder.exists()) {
            FileUtil.clearFolder(newTemPgfolder);
        }
        if (oldTemPgfolder.exists()) {
            FileUtil.clearFolder(oldTemPgfolder);
        }

        oldTemPgfolder.delete();
        newTemPgfolder.delete();

        LogUtil.log("删除临时文件夹");
        AppMethodBeat.o(6325);
    }

    /**
     * Diffs two folders as they stand, without unpacking, into the patch at savePath.
     */
    public static void makeFolderDiff(String oldPath, String newPath, String savePath) throws IOException, InterruptedException {
        AppMethodBeat.i(6326);
        PatchUtil pathcUtil = new PatchUtil(savePath);
        long begin = System.currentTimeMillis();
        FolderDiffer.diff(newPath, oldPath, pathcUtil);
        LogUtil.log("diff 耗时:" + (System.currentTimeMillis() - begin) + "ms");
        AppMethodBeat.o(6326);
    }

}
