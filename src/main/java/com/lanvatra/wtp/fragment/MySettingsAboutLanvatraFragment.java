/*
 * Shows an about screen whose only dynamic content is the app's version name, combined with a
 * string resource.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.CommonUtils;

public class MySettingsAboutLanvatraFragment extends BaseLanvatraFragment {

    TextView versionView;

    public MySettingsAboutLanvatraFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_settings_about, container, false);
        versionView = (TextView) rootView.findViewById(R.id.txtVersion);
        // The version string resource and the version name from CommonUtils go to
        // fillPlaceholdersEmpty, and its result is shown.
        versionView.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.my_settings_about_version), CommonUtils.getVersionName(getContext())));
        return rootView;
    }

}
