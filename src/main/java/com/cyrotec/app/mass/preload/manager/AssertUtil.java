/*
 * Copies each non-empty entry name listed under an asset folder into a target directory, replacing
 * same-named files and streaming each one through a 100 KB buffer.
 */
package com.cyrotec.app.mass.preload.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssertUtil {
    /**
     * The first read or write failure is thrown, and files copied before it stay in place; an
     * asset folder that lists nothing leaves only the created target directory.
     */
    public static void copyAssets(String path, File target) throws Exception {
        if (!target.exists()) {
            target.mkdirs();
        }
        AssetManager assetManager = PluginApp.getInstance().getAssets();
        String[] names = assetManager.list(path);
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                InputStream in = assetManager.open(path + "/" + name);
                try {
                    File file = new File(target, name);
                    // The old file is deleted first, so the new copy always starts from an empty
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buff = new byte[100 * 1024];
                        int len = -1;
                        while ((len = in.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }
}
