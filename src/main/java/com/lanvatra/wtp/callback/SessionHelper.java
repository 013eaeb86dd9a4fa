/*
 * Static session helpers built around one shared RegisterInfo. loadRegisterInfo must run first,
 * reading the stored registration JSON; until then the id getters return empty strings and signUrl
 * returns "". buildHeaders combines that registration data with the language setting, app version,
 * channel and a derived device UUID into the header map for each request. signUrl hashes the
 * registration ids together with a URL's path.
 */
package com.lanvatra.wtp.callback;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanvatra.wtp.bean.RegisterInfo;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DeviceUtils;
import com.lanvatra.wtp.util.SecureStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class SessionHelper {
    public static String acceptLanguage = "zh-CN,zh;q=0.5";
    /**
     * This one static field is shared by every caller; it is null before loading, and stays null
     * if the stored JSON was absent.
     */
    public static RegisterInfo registerInfo;

    public static String getDevId() {
        if (registerInfo != null) {
            return registerInfo.getDev_id();
        }
        return "";
    }

    public static String getClientId() {
        if (registerInfo != null) {
            return registerInfo.getClient_id();
        }
        return "";
    }

    public static String getAuthCode() {
        if (registerInfo != null) {
            return registerInfo.getAuth_code();
        }
        return "";
    }

    /**
     * Stored setting "1" maps to a Chinese Accept-Language value, "2" to "en" and "3" to "ja";
     * anything else, including no setting, falls back to the system locale's language code such as
     * "fr".
     */
    public static String getAppLanguage(Context context) {
        try{
            String language = SecureStore.get(context, "app_language_settings_");
            if ("2".equals(language)) {
                language = "en";
            } else if ("1".equals(language)) {
                language = "zh-cn,zh;q=0.5";
            } else if ("3".equals(language)) {
                language = "ja";
            } else {
                // Resources.getSystem() reports the device-wide configuration rather than any
                // locale the app has overridden.
                language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            return language;
        } catch (NullPointerException e) {
        }
        // Reached only when a NullPointerException was caught above, so the Chinese value acts as
        // the fallback.
        return "zh-cn,zh;q=0.5";
    }

    public static void loadRegisterInfo(Context context) {
        try {
            String reginfo = SecureStore.get(context,"user_register_info_");
            // Gson returns null for a null string, so a missing entry sets registerInfo to null;
            // malformed JSON throws before the assignment and keeps the previous value.
            registerInfo = new GsonBuilder().create().fromJson(reginfo, RegisterInfo.class);
            CommonUtils.logDefault("Cache.Register loaded");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String,String> buildHeaders(Context context, String clientID) {
        String devid = getDevId();
        if (!TextUtils.isEmpty(devid)) {
            // Dashes become underscores, for example "ab-cd" is sent as "ab_cd"; an empty id is
            // sent as an empty header value.
            devid = devid.replace("-", "_");
        } else {
            devid = "";
        }
        System.out.println("----->channel:" + CommonUtils.getChannel(context) + ":" + getAppLanguage(context));
        HashMap<String, String> headers = new HashMap<>();
        // Most values go out twice, under lower-case underscore names and under hyphenated names.
        headers.put("Accept-Language", getAppLanguage(context));
        headers.put("User-Agent", "sampleclient");
        headers.put("Content-Type", "sampleclient");
        // getDeviceId is called again for Device-Id, so the UUID is recomputed and logged a second
        // time.
        headers.put("device_id", getDeviceId(context));
        headers.put("client_type", "android");
        headers.put("device_version", CommonUtils.getVersionName(context));
        headers.put("device_token", devid);
        headers.put("channel", CommonUtils.getChannel(context));
        headers.put("Device-Id", getDeviceId(context));
        headers.put("Device-Type", "android");
        headers.put("Device-Version", CommonUtils.getVersionName(context));
        headers.put("Device-Token", devid);
        // Client id headers are added only after registration data with a non-empty client id has
        // been loaded.
        if (!TextUtils.isEmpty(getClientId())) {
            headers.put("client_id", getClientId());
            headers.put("Merchant-Id", getClientId());
        }

        return headers;
    }

    // Signature over "dev_id&auth_code&path", upper-cased
    public static String signUrl(String url) {
        if (registerInfo != null) {
            String devid = registerInfo.getDev_id();
            String authcode = registerInfo.getAuth_code();
            String content = null;
            try {
                URL u = new URL(url);
                content = devid + "&" + authcode + "&" + u.getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String sign = CommonUtils.sha256Hex(content);
            // The hex digest is upper-cased, so the signature uses only the characters 0-9 and
            // A-F.
            return sign.toUpperCase();
        }
        return "";
    }

    // Stable device UUID built from the Android ID and a device code
    public static String getDeviceId(Context context){
        // String concatenation turns a null into "null", so hashCode below always has a string to
        // work on.
        String deviceCode = "" + DeviceUtils.getDeviceCode(context);
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID hash becomes the high 64 bits, sign-extended, and the device code hash is
        // shifted into the top half of the low 64 bits, leaving its lower 32 bits zero; for
        // example, ids "a" and "a" (hash 97) give 00000000-0000-0061-0000-006100000000.
        UUID uuid = new UUID(androidId.hashCode(), ((long)deviceCode.hashCode() << 32));
        CommonUtils.logDefault("UUID=" + uuid.toString());
        return uuid.toString();
    }

}
