// Stand-in for the JPush SDK's app state holder: the in-app switch, and the running application as context.
package cn.jpush.android.app;

import android.app.ActivityThread;
import android.content.Context;

public class AppContext {

    private static final AppContext instance = new AppContext();
    private volatile Boolean inAppState;

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public Boolean getInAppState() {
        return inAppState;
    }

    public void setInAppState(boolean state) {
        inAppState = state;
    }
}
