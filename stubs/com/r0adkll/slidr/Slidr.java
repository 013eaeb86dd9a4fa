// Stand-in for Slidr (slide-back for activities): attach keeps the activity, its config and the lock
// state; no slide gesture is wired.
package com.r0adkll.slidr;

import android.app.Activity;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

public class Slidr {

    public static SlidrInterface attach(Activity activity) {
        return attach(activity, new SlidrConfig.Builder().build());
    }

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        return new Attached(activity, config);
    }

    public static class Attached implements SlidrInterface {
        public final Activity activity;
        public final SlidrConfig config;
        public boolean locked;

        Attached(Activity activity, SlidrConfig config) {
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void lock() {
            locked = true;
        }

        @Override
        public void unlock() {
            locked = false;
        }
    }
}
