package com.cyrotec.app.mass.util;

import com.cyrotec.app.lib.update.util.PatchUtil;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FolderDiffer {

    /**
     * Records in the patch what turns the old folder into the new one (deleted, added and changed
     * files), then gives the patch file the header PatchUtil.applyPatch reads: a 4-byte length and
     * the entries as JSON, before the data.
     */
    public static void diff(String newFolder, String oldFolder, PatchUtil patchUtil) throws IOException, InterruptedException {
        addChanges(oldFolder, newFolder, "", patchUtil);

        byte[] header = new Gson().toJson(patchUtil.patchEntries).getBytes();
        File data = patchUtil.patchFile;
        File whole = new File(data.getPath() + ".whole");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(whole));
             InputStream in = new FileInputStream(data)) {
            out.writeInt(header.length);
            out.write(header);
            FileUtil.copy(in, out);
        }
        data.delete();
        whole.renameTo(data);
    }

    /**
     * path is the folder's place under both roots: "" or "/a/b". Entry names are such paths.
     */
    private static void addChanges(String oldRoot, String newRoot, String path, PatchUtil patchUtil) throws IOException, InterruptedException {
        File oldDir = new File(oldRoot + path);
        File newDir = new File(newRoot + path);
        String[] oldNames = oldDir.list();
        if (oldNames != null) {
            for (String name : oldNames) {
                File newFile = new File(newDir, name);
                if (!newFile.exists() || newFile.isDirectory() != new File(oldDir, name).isDirectory()) {
                    patchUtil.addDelete(path + "/" + name);
                }
            }
        }
        for (String name : newDir.list()) {
            String filePath = path + "/" + name;
            File oldFile = new File(oldDir, name);
            File newFile = new File(newDir, name);
            if (newFile.isDirectory()) {
                if (!oldFile.isDirectory()) {
                    patchUtil.addFile(newFile, filePath);
                }
                addChanges(oldRoot, newRoot, filePath, patchUtil);
            } else if (!oldFile.isFile()) {
                patchUtil.addFile(newFile, filePath);
            } else if (!ZpathMD5Util.getFileMD5(oldFile).equals(ZpathMD5Util.getFileMD5(newFile))) {
                patchUtil.addDiff(oldRoot, newRoot, filePath);
            }
        }
    }
}
