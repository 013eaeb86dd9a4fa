package com.lanvatra.wtp;

import android.app.Application;

public class WTPayApplication extends Application {
    private static WTPayApplication instance;

    public static WTPayApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
