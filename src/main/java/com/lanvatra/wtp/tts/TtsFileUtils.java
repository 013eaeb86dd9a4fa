/*
 * Static helpers for TTS model files. copyAsset copies an asset into a file path. getModelDir
 * finds a writable directory, first "baiduTTS" under external storage and then the app-specific
 * external files directory, and throws if neither can be created.
 */
package com.lanvatra.wtp.tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsFileUtils {
    public static void copyAsset(AssetManager assets, String source, String dest, boolean isCover)
            throws IOException {
        File file = new File(dest);
        boolean exists = file.exists();

        // The condition reduces to isCover || !exists. For example, with isCover false and an
        // existing file, nothing is copied, even if the contents differ.
        if (isCover || (!isCover && !exists)) {

            InputStream is = null;
            FileOutputStream fos = null;
            int len = 0;
            try {
                is = assets.open(source);
                // The parent directory must already exist. If it does not, FileOutputStream throws
                // FileNotFoundException, which is an IOException.
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                // read returns -1 only at the end of the stream, and a 0-length read writes
                // nothing.
                while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                // The nested finally still closes the input when closing the output throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

    public static String getModelDir(Context context) {
        String modelPath = Environment.getExternalStorageDirectory().toString() + "/baiduTTS";

        if (!ensureDir(modelPath)) {
            // The second attempt is the app-specific external directory, and it runs only when the
            // first path cannot be created.
            File tmpAbsolutePath = context.getExternalFilesDir("baiduTTS");
            // If storage is unavailable this is null, and modelPath keeps the first path, used
            // only in the exception message.
            modelPath = tmpAbsolutePath == null ? modelPath : tmpAbsolutePath.getAbsolutePath();
            if (tmpAbsolutePath == null || !ensureDir(modelPath)) {
                throw new RuntimeException("create model resources dir failed :" + modelPath);
            }
        }
        return modelPath;
    }

    public static boolean ensureDir(String path) {
        File f = new File(path);
        boolean ret = true;
        // This returns true if something already exists at the path, or if mkdirs creates it along
        // with any missing parents.
        if (!f.exists()) {
            ret = f.mkdirs();
        }
        return ret;
    }
}
