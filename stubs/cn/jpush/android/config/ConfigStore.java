// Stand-in for the JPush SDK's config store: keeps its settings in the app's shared preferences.
package cn.jpush.android.config;

import android.content.Context;

public class ConfigStore {

    public static void setInAppState(Context context, boolean state) {
        context.getSharedPreferences("jpush_config", Context.MODE_PRIVATE).edit()
                .putBoolean("in_app_state", state).apply();
    }
}
