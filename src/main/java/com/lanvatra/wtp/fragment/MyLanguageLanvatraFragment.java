/*
 * Shows a radio group of app languages, checked from the code saved under
 * "app_language_settings_", and saves the new choice on each change. Any choice then starts
 * GlobalStartLanvatraActivity in a fresh task and clears the current one, so every screen is
 * rebuilt in the chosen language.
 */
package com.lanvatra.wtp.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanvatra.wtp.GlobalStartLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.SecureStore;

/**
 * Picks the app language: "1" 简体中文, "2" English, "3" 日本語, or the system's (no saved code).
 * The app then restarts from GlobalStartLanvatraActivity, which applies the saved code.
 */
public class MyLanguageLanvatraFragment extends BaseLanvatraFragment implements RadioGroup.OnCheckedChangeListener {

    public MyLanguageLanvatraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_language, container, false);
        RadioGroup group = (RadioGroup) rootView.findViewById(R.id.rgLanguage);
        String lang = SecureStore.get(getContext(), "app_language_settings_");
        if ("1".equals(lang)) {
            group.check(R.id.rbChinese);
        } else if ("2".equals(lang)) {
            group.check(R.id.rbEnglish);
        } else if ("3".equals(lang)) {
            group.check(R.id.rbJapanese);
        } else {
            // No saved code, or any code other than "1" to "3", shows as the system choice.
            group.check(R.id.rbSystem);
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // save it again or restart the app.
        group.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbChinese:
                SecureStore.putEncrypted(getContext(), "app_language_settings_", "1");
                break;
            case R.id.rbEnglish:
                SecureStore.putEncrypted(getContext(), "app_language_settings_", "2");
                break;
            case R.id.rbJapanese:
                SecureStore.putEncrypted(getContext(), "app_language_settings_", "3");
                break;
            // The default branch covers the system button. It removes the saved code, so
            // WTPayApplication.getLanguage falls back to the system language.
            default:
                SecureStore.remove(getContext(), "app_language_settings_");
                // GlobalStart leaves the locale alone when no code is saved, so the one applied
                // earlier in this process is replaced by the system's here.
                Resources resources = getContext().getResources();
                Configuration config = resources.getConfiguration();
                config.locale = Resources.getSystem().getConfiguration().locale;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                break;
        }
        Intent intent = new Intent(getContext(), GlobalStartLanvatraActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the back stack, so Back cannot reach any
        // screen built in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
