/*
 * Builds a patch file by appending raw file bytes and binary diffs one after another, recording a
 * PatchEntity for each change in patchEntries, and applies such a patch to a folder. The
 * constructor starts an empty patch file; addDiff, addFile and addDelete may then be called in any
 * order. Each call that carries data takes its start offset from the current file length before
 * appendToPatch grows the file. The static applyPatch reads a file laid out as a 4-byte header
 * size, then a JSON list of PatchEntity, then the data area. It replays each entry against the
 * target folder in list order, checking each entry path first.
 */
package com.cyrotec.app.lib.update.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.util.FileDiffer;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 操作patch文件类
 * 脚本 创建patch文件，及patch文件相关操作
 */
public class PatchUtil {
    /**
     * Path of the patch being built; its length is read as the next entry's start offset, so every
     * byte written to it shifts the offsets of later entries.
     */
    public File patchFile;
    /**
     * Entries in the order the add methods were called; the start values of data entries never
     * decrease because data is only appended.
     */
    public ArrayList<PatchEntity> patchEntries;

    public PatchUtil(String patchfilepath) throws IOException {
        patchFile = new File(patchfilepath);
        patchEntries = new ArrayList<>();
        // A path with no parent component, such as a bare file name, is rejected because the diff
        // scratch file is placed next to the patch through getParent().
        if (patchFile.getParentFile() == null) {
            throw new IOException("patchfile path might has err:" + patchfilepath);
        }

        if (!patchFile.getParentFile().exists()) {
            File fileParent = new File(patchFile.getParent());
            fileParent.mkdirs();
        }

        // Any old patch is replaced by an empty file, so the first appended entry starts at offset
        // 0.
        if (patchFile.exists()) {
            patchFile.delete();
        }
        patchFile.createNewFile();


    }

    /***
     * 添加文件内容的差异数据到 patch 文件中
     */
    public void addDiff(String oldFolder, String newFolder, String filePath) throws IOException, InterruptedException {
        // The diff is produced into a scratch file beside the patch, copied into the patch, then
        // deleted; a leftover from an earlier run is removed first.
        File difftemFile = new File(patchFile.getParent() + File.separator + "file_diff_temp");
        if (difftemFile.exists()) {
            difftemFile.delete();
        }
        difftemFile.createNewFile();
        LogUtil.log("diff between " + oldFolder + filePath + " AND " + newFolder + filePath);
        // The folders and filePath are joined by plain concatenation, so the separator has to come
        // from one of them.
        FileDiffer.bsdiff(oldFolder + filePath, newFolder + filePath, difftemFile.getAbsolutePath());

        PatchEntity entity = new PatchEntity();
        entity.action = ACTION.ACTION_PATCH;
        // The start is taken before appendToPatch runs, so it is the offset of the diff bytes
        // within the appended data; a patch already holding 300 bytes gives start 300.
        entity.start = patchFile.length();
        entity.length = difftemFile.length();
        entity.name = filePath;
        // The md5 is of the new file, not of the diff, because applyPatch compares it with the
        // rebuilt output.
        entity.md5String = ZpathMD5Util.getFileMD5(new File(newFolder + filePath));

        LogUtil.log("add diff to patch ,size:" + entity.length + "bytes");

        appendToPatch(difftemFile);

        LogUtil.log("add diff complete");
        LogUtil.log("");
        // The entry is recorded only after the append returns; a failed append throws and leaves
        // no entry.
        patchEntries.add(entity);

        difftemFile.delete();

    }

    /***
     * 添加新文件到patch文件中
     */
    public void addFile(File newfile, String filePath) throws IOException {

        // A directory carries no data. Start 0 with length 0 and an empty md5 is what applyPatch
        // reads as create folder.
        if (newfile != null && newfile.isDirectory()) {//文件夹则添加头文件
            PatchEntity entity = new PatchEntity();
            entity.action = ACTION.ACTION_ADD;
            entity.start = 0;
            entity.length = 0;
            entity.name = filePath;
            entity.md5String = "";
            patchEntries.add(entity);
        } else if (newfile.isFile()) {
            // A regular file has its bytes copied whole; a newfile that is neither a directory nor
            // a file, such as a missing path, adds no entry.
            PatchEntity entity = new PatchEntity();
            entity.action = ACTION.ACTION_ADD;
            // The offset is taken before the copy, as in addDiff; an empty file gets length 0 but
            // a real md5, which keeps it apart from a directory entry in applyPatch.
            entity.start = patchFile.length();
            entity.length = newfile.length();
            entity.name = filePath;
            entity.md5String = ZpathMD5Util.getFileMD5(newfile);

            LogUtil.log("add new Data " + newfile.getAbsolutePath() + " to patch ,size:" + entity.length + "bytes");

            appendToPatch(newfile);

            LogUtil.log("add new Data complete");
            LogUtil.log("");
            patchEntries.add(entity);
        }

    }

    /***
     * 添加删除文件的动作 到 patch 中
     */
    public void addDelete(String filePath) throws IOException {
        // Deletes carry no data: start 0, length 0 and an empty md5; applyPatch reads only action
        // and name for them.
        PatchEntity entry = new PatchEntity();
        entry.action = ACTION.ACTION_DEL;
        entry.start = 0;
        entry.length = 0;
        entry.name = filePath;
        entry.md5String = "";

        LogUtil.log("record del file " + filePath);
        patchEntries.add(entry);
        LogUtil.log("record del file complete");
        LogUtil.log("");

    }

    /***
     * 添加 文件数据到 patch 文件中
     */
    private void appendToPatch(File file) throws IOException {
        // Both handles are declared outside the try so the catch can close whichever one was
        // opened.
        RandomAccessFile patchaccessor = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            // The rw mode opens or creates the patch, and seeking to its current length makes
            // every write an append.
            patchaccessor = new RandomAccessFile(patchFile, "rw");
            patchaccessor.seek(patchaccessor.length());
            byte temp[] = new byte[4096];
            int readsize = 0;
            // Copies in 4096-byte chunks until end of input; a 10000-byte file is written as 4096,
            // 4096 and 1808 bytes.
            while ((readsize = fileStream.read(temp)) != -1) {
                patchaccessor.write(temp, 0, readsize);
            }
            patchaccessor.close();
            fileStream.close();
        } catch (Exception e) {
            // Any failure is logged, both handles are closed, and it is rethrown as an
            // IOException, with other exception types wrapped to fit the throws clause.
            LocalLog.log(e, "com/ymt360/app/lib/update/util/PatchUtil");
            if (patchaccessor != null) {
                patchaccessor.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Replays a patch onto the folder at filePath, whose path is put directly in front of each
     * entry name. Entries are applied one by one in header order with no rollback, so a failure
     * partway leaves earlier entries applied and throws out of the method.
     */
    public static void applyPatch(String filePath, String patchPath) throws Exception {

        File patch_file = new File(patchPath);
        // A missing path or a directory fails before anything is opened.
        if (!patch_file.exists() || patch_file.isDirectory()) {
            throw new IOException("补丁文件：" + patch_file + "路径不对！");
        }
        RandomAccessFile patch_accessor = null;

        try {
            patch_accessor = new RandomAccessFile(patch_file, "rw");
            // readInt takes the first 4 bytes, big-endian, as the JSON header length; the file
            // pointer then sits at the start of the JSON.
            int headsize = patch_accessor.readInt();//1)读取头文修 获取 头文件大小
            LogUtil.log("headersize size : " + headsize);
            ByteArrayOutputStream headerbyteArrayOutputStream = new ByteArrayOutputStream();
            byte temp[] = new byte[4096];
            int readsize = 0;
            int actureheadsize = 0;
            // Reads chunks until headsize bytes are collected and trims the overshoot of the last
            // chunk: with headsize 5000 the first read adds 4096, the second brings the count to
            // 8192, so 4096-(8192-5000)=904 bytes of it are kept, for 5000 in all.
            while ((readsize = patch_accessor.read(temp)) != -1) {//2）获取头文件  byte【】 ，还原json 对象
                actureheadsize += readsize;
                if (actureheadsize >= headsize) {
                    headerbyteArrayOutputStream.write(temp, 0, readsize - (actureheadsize - headsize));
                    break;
                } else {
                    headerbyteArrayOutputStream.write(temp, 0, readsize);
                }
            }
            // actureheadsize counts whole chunks read, so this can log more than headsize.
            LogUtil.log("header size : " + actureheadsize);
            // The header bytes are decoded with the platform default charset before Gson parses
            // them.
            String headjson = new String(headerbyteArrayOutputStream.toByteArray());
            headerbyteArrayOutputStream.close();
            Gson gson = new Gson();
            Type tp = new TypeToken<ArrayList<PatchEntity>>() {
            }.getType();
            // The TypeToken keeps the generic ArrayList<PatchEntity> type so Gson builds
            // PatchEntity objects rather than maps.
            ArrayList<PatchEntity> patchEntries = NBSGsonInstrumentation.fromJson(gson, headjson, tp);

            //3）将json对象还原更新文件内容，
            //    判断类型 ：1、新增文件/文件夹，2、新增差异文件，3、删除文件/文件夹
            for (PatchEntity entity : patchEntries) {                               //遍历 ，更新文件
                // Every entry name is checked against filePath before its action runs, so a name
                // that resolves out of the folder aborts the patch at that entry.
                checkEntryPath(filePath, entity.name);
                if (entity.action == ACTION.ACTION_ADD) {
                    LogUtil.log("patch action ADD " + filePath + entity.name);
                    LogUtil.log("");
                    // Start 0 with length 0 and no md5 marks a directory entry (an empty file has an md5).
                    if (entity.start == 0 && entity.length == 0 && (entity.md5String == null || entity.md5String.isEmpty())) {
                        //创建文件夹
                        File writefolder = new File(filePath + entity.name);
                        writefolder.mkdirs();
                    } else {//创建文件
                        // In the regular-file branch, missing parent folders are created, and an
                        // existing file is deleted and recreated before it is overwritten.
                        File dirparent = new File(filePath + entity.name);
                        if (dirparent.getParentFile() == null) {
                            throw new IOException("file path :" + filePath + " may not exsit");
                        }
                        if (!dirparent.getParentFile().exists()) {
                            dirparent.getParentFile().mkdirs();
                        }

                        if (dirparent.exists() && dirparent.isFile()) {
                            dirparent.delete();
                            dirparent.createNewFile();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(dirparent);
                        try {
                        //从 patch_accessor 写文件
                        int writedsize = 0;
                        // Entry offsets are relative to the data area, which starts after the
                        // 4-byte size and the header; start 100 with headsize 5000 seeks to 5104.
                        patch_accessor.seek(entity.start + 4 + headsize);
                        readsize = 0;
                        int actuallength = 0;
                        // Copies exactly entity.length bytes: full chunks while the running total
                        // is below length, then only the part up to length. Length 4096 takes one
                        // full chunk in the else branch, and length 0 writes nothing on the first
                        // read.
                        while ((readsize = patch_accessor.read(temp)) != -1) {
                            actuallength += readsize;
                            if (actuallength < entity.length) {
                                writedsize += readsize;
                                fileOutputStream.write(temp, 0, readsize);
                            } else {
                                writedsize += (readsize - (actuallength - entity.length));
                                fileOutputStream.write(temp, 0, (int) (readsize - (actuallength - entity.length)));
                                break;
                            }
                        }
                        LogUtil.log("patch writedd size: " + writedsize);
                        } finally {
                            fileOutputStream.close();
                        }
                    }

                } else if (entity.action == ACTION.ACTION_DEL) {//根据patch 删除文件或文件夹
                    // A missing path is only logged. Directories are emptied by
                    // FileUtil.clearFolder before their own delete.
                    File delfile = new File(filePath + entity.name);
                    if (delfile.exists() && !delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        FileUtil.clearFolder(delfile);
                        delfile.delete();
                    }
                    LogUtil.log("patch action DEL " + delfile.getAbsolutePath());
                    LogUtil.log("");
                } else if (entity.action == ACTION.ACTION_PATCH) {//patch更新 ，

                    // Two scratch files go inside filePath: patchtemp receives the diff bytes
                    // taken from the patch, and ymtpatch_temp is the output handed to bspatch.
                    File inputPatchFile = new File(filePath + File.separator + "patchtemp");
                    File outputPatchFile = new File(filePath + File.separator + "ymtpatch_temp");
                    // An old output file is removed and an empty one is created, so bspatch starts
                    // from a fresh path.
                    if (outputPatchFile.isFile()) {
                        outputPatchFile.delete();
                    }
                    if (!outputPatchFile.exists()) {
                        outputPatchFile.createNewFile();
                    }

                    FileOutputStream inputPatchFileOutputStream = new FileOutputStream(inputPatchFile);
                    try {

                    int writedsize = 0;
                    // The diff bytes are extracted with the same offset and length rule as in the
                    // ADD branch.
                    patch_accessor.seek(entity.start + 4 + headsize);
                    readsize = 0;
                    int actuallength = 0;

                    LogUtil.log("patch length: " + entity.length);
                    while ((readsize = patch_accessor.read(temp)) != -1) {
                        actuallength += readsize;
                        if (actuallength < entity.length) {
                            writedsize += readsize;
                            inputPatchFileOutputStream.write(temp, 0, readsize);
                        } else {
                            writedsize += (readsize - (actuallength - entity.length));
                            inputPatchFileOutputStream.write(temp, 0, (int) (readsize - (actuallength - entity.length)));
                            break;
                        }
                    }
                    LogUtil.log("patch writedd size: " + writedsize);
                    } finally {
                        inputPatchFileOutputStream.close();
                    }


                    LogUtil.log("patch action PATCH " + filePath + entity.name);
                    // The old file's md5 is only logged; the input side is not checked.
                    LogUtil.log("old md5 : " + ZpathMD5Util.getFileMD5(new File(filePath + entity.name)));
                    LogUtil.log("new md5 : " + entity.md5String);
                    // bspatch is given the current file, the output path and the extracted diff,
                    // in that order.
                    FileDiffer.bspatch(filePath + entity.name, outputPatchFile.getAbsolutePath(),
                            inputPatchFile.getAbsolutePath());

                    //md5 完整性校验
                    String md5str = ZpathMD5Util.getFileMD5(outputPatchFile);
                    // A mismatch throws, so this entry and all later ones are left unapplied while
                    // the current file stays in place.
                    if (!md5str.equals(entity.md5String)) {//非完整性的更新，跳出整个更新流程，并报错文件更新不完整
                        throw new IOException("apply patch to " + filePath + entity.name + "fail.md5 not match");
                    } else {
                        LogUtil.log("md5 match. apply patch success");
                    }
                    LogUtil.log("");
                    // Only after the md5 matches are the diff scratch file removed and the old
                    // file replaced by renaming the output onto its path.
                    inputPatchFile.delete();
                    File oldfile = new File(filePath + entity.name);
                    oldfile.delete();
                    outputPatchFile.renameTo(oldfile);

                } else {
                    // An entry whose action matches none of the three, including a null action
                    // after parsing, stops the patch.
                    throw new IllegalArgumentException("Patch文件有未知类型的ACTION,无法解析");
                }
            }

            patch_accessor.close();
        } catch (Throwable arg10) {
            // Any throwable closes the patch file and is rethrown unchanged.
            if (patch_accessor != null) {
                patch_accessor.close();
            }
            throw arg10;
        }
    }

    /**
     * Canonicalises both paths so that .. segments are resolved, then accepts the base itself or
     * anything under the base plus a separator; the separator check keeps /data/app from matching
     * /data/app2/x.
     */
    private static void checkEntryPath(String basePath, String name) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String resolved = new File(basePath + name).getCanonicalPath();
        if (!resolved.equals(base) && !resolved.startsWith(base + File.separator)) {
            throw new IOException("patch entry path outside of " + basePath + " : " + name);
        }
    }

    /**
     * Stored in the JSON header; applyPatch branches on it with == comparisons.
     */
    public enum ACTION {
        ACTION_DEL,
        ACTION_ADD,
        ACTION_PATCH
    }


    /*********
     * 脚本每个更新文件
     ********/
    public static class PatchEntity implements Serializable {
        /**
         * The action decides which other fields matter: DEL uses only name, and a directory ADD
         * has start 0, length 0 and an empty md5.
         */
        public ACTION action;
        public long start;//起始偏移位置
        public long length; //数据长度
        public String name; //patch更新处理流程，主要为了解析被更新的文件名字、路径
        public String md5String; //更新完的 文件md5， 做完整性校验：
    }
}
