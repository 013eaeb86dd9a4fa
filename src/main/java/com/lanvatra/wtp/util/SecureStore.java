package com.lanvatra.wtp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and session data in private SharedPreferences, each value stored encrypted with
 * AesUtil under its plain key.
 */
public class SecureStore {
    /**
     * All values share one private file, so keys from different callers must not collide.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("secure_store", Context.MODE_PRIVATE);
    }

    /** The decrypted value, or null when the key is absent. */
    public static String get(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        // A missing key returns null without reaching AesUtil.
        return stored == null ? null : AesUtil.decrypt(stored);
    }

    /** A null value removes the key, as SharedPreferences does. */
    public static void putEncrypted(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value == null ? null : AesUtil.encrypt(value)).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
