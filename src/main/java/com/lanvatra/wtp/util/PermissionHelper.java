package com.lanvatra.wtp.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /** Scanning payment and login codes needs the camera. */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    /** True when all are granted; otherwise asks for the missing ones and returns false. */
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checked for this app's own process and uid.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Asks only for the missing ones; the answer arrives in the activity's
        // onRequestPermissionsResult with requestCode. The call needs API 23 or later.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
