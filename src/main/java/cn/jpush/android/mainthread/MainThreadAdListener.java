/*
 * Wraps a NativeAdLoadListener so the delegate's callbacks always run on the main thread. A
 * callback made on the main thread is passed on at once; from any other thread it is posted to
 * ThreadPool's main handler and runs later. With a null delegate every callback does nothing.
 */
package cn.jpush.android.mainthread;

import android.os.Looper;

import cn.jpush.android.thread.ThreadPool;

import java.util.List;

import union.ad.open.api.base.AdError;
import union.ad.open.api.feed.listener.NativeAdLoadListener;
import union.ad.open.api.feed.model.NativeAdInfo;

public class MainThreadAdListener extends NativeAdLoadListener {

    private NativeAdLoadListener delegate;

    public MainThreadAdListener(NativeAdLoadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final AdError adError) {
        if (delegate != null) {
            // A null error is replaced by AdError(1), so the delegate never receives null.
            final AdError finalAdError;
            if (adError == null) {
                finalAdError = new AdError(1);
            } else {
                finalAdError = adError;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onError(finalAdError);
            } else {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onError(finalAdError);
                    }
                });
            }
        }
    }

    @Override
    public void onLoaded(final List<NativeAdInfo> ads) {
        if (delegate != null) {
            // On the main thread the delegate runs before this method returns; from other threads
            // only after the post is processed, so callers must not count on it having run.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onLoaded(ads);
            } else {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onLoaded(ads);
                    }
                });
            }
        }
    }
}
