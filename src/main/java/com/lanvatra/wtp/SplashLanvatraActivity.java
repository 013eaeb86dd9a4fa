package com.lanvatra.wtp;

import android.os.Bundle;

import com.lanvatra.wtp.fragment.FragmentFactory;

/**
 * Asks for the service code of the payment provider (screen 2002). That screen stores the chosen
 * server, starts the main activity and finishes this one.
 */
public class SplashLanvatraActivity extends BaseLanvatraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen 2002 fills the activity's content view. This activity has no layout of its own.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentFactory.createByIndex(2002)).commit();
    }
}
