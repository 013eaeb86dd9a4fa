// Stand-in for the JPush SDK's event dispatcher: runs each task at once on the caller's thread.
package cn.jpush.android.event;

import android.content.Context;

import cn.jpush.android.log.LogCallback;

public class EventDispatcher {

    public static void submitTask(Context context, String tag, LogCallback task) {
        task.execute();
    }

    public static void executeTask(Context context, String tag, LogCallback task) {
        task.execute();
    }
}
