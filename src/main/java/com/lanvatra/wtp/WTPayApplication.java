package com.lanvatra.wtp;

import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvatra.wtp.util.SecureStore;

/**
 * Holds the process-wide instance set in onCreate. getInstance returns null before onCreate runs.
 */
public class WTPayApplication extends Application {
    private static WTPayApplication instance;

    public static WTPayApplication getInstance() {
        return instance;
    }

    /**
     * The app language code as MyLanguage saves it: "1" zh-CN, "2" en, "3" ja. With none saved the
     * system language decides the same way, English for any other language.
     */
    public String getLanguage() {
        String lang = SecureStore.get(this, "app_language_settings_");
        if (!TextUtils.isEmpty(lang)) {
            return lang;
        }
        // Only the language part counts, so zh-TW and zh-HK map to "1" as well.
        String system = Resources.getSystem().getConfiguration().locale.getLanguage();
        if ("zh".equals(system)) return "1";
        if ("ja".equals(system)) return "3";
        return "2";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
