/*
 * Start-up activity that records the screen size in DialogUtils, applies a saved language code if
 * one exists, then opens MainLanvatraActivity and finishes itself, so it does not stay in the back
 * stack.
 */
package com.lanvatra.wtp;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;

import java.util.Locale;

/**
 * 配置语言
 * <p>
 * Applies the saved app language and then opens the main activity.
 */
public class GlobalStartLanvatraActivity extends BaseLanvatraActivity {

    private Locale parseLocale(String lang) {
        // Codes "1", "2" and "3" map to fixed locales; any other value falls back to the current
        // system locale.
        if ("1".equals(lang)) return Locale.SIMPLIFIED_CHINESE;
        if ("2".equals(lang)) return Locale.ENGLISH;

        if ("3".equals(lang)) return Locale.JAPANESE;

        return Resources.getSystem().getConfiguration().locale;
    }

    private void applyLanguage(String lang) {
        Locale locale = parseLocale(lang);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        config.locale = locale;
        // Updates this activity's resources and then writes the code back to the store, even when
        // it came from that same entry.
        resources.updateConfiguration(config, metrics);
        SecureStore.putEncrypted(this, "app_language_settings_", lang);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Static values, so they are shared with every later user of DialogUtils.
        DialogUtils.baseWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        DialogUtils.baseHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        // -----------------设置国际化参数------------------
        String savedLang = SecureStore.get(this, "app_language_settings_");
        // With no saved code the current configuration is left as it is.
        if (!TextUtils.isEmpty(savedLang)) {
            applyLanguage(savedLang);
        }

        startActivity(new Intent(GlobalStartLanvatraActivity.this, MainLanvatraActivity.class));
        finish();
    }
}
