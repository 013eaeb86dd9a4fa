// Stand-in for the JPush SDK's thread pool: gives a handler on the main looper.
package cn.jpush.android.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadPool {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
