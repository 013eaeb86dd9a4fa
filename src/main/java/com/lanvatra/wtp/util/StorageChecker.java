/*
 * True only when the external storage state is MEDIA_MOUNTED, which excludes read-only mounts.
 */
package com.lanvatra.wtp.util;

import android.os.Environment;

public class StorageChecker {
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
