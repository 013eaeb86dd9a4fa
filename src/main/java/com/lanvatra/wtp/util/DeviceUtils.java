package com.lanvatra.wtp.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    /** A code of the device hardware, the same on every call on one device. */
    public static String getDeviceCode(Context context) {
        // Joined with no separator; two devices with the same build fields give the same code.
        return Build.MANUFACTURER + Build.BRAND + Build.MODEL + Build.DEVICE + Build.BOARD + Build.HARDWARE;
    }
}
