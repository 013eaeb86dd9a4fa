/*
 * Wraps a NativeAdEventListener so click, exposure and error callbacks reach the delegate on the
 * main thread. Each callback runs the delegate directly when already on the main looper and
 * otherwise posts it to ThreadPool's main handler. NativeAdTouchListener uses it to deliver
 * clicks. A null delegate makes every callback a no-op.
 */
package cn.jpush.android.mainthread;

import android.os.Looper;
import android.view.View;

import cn.jpush.android.thread.ThreadPool;

import union.ad.open.api.base.AdError;
import union.ad.open.api.feed.listener.NativeAdEventListener;
import union.ad.open.api.feed.model.NativeAdInfo;

public class MainThreadNativeAdListener extends NativeAdEventListener {

    private NativeAdEventListener delegate;

    public MainThreadNativeAdListener(NativeAdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdClicked(final View clickView, final NativeAdInfo nativeAd) {
        // The view and ad are captured as final so the posted Runnable sees the same values after
        // this call returns.
        if (delegate != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onAdClicked(clickView, nativeAd);
            } else {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onAdClicked(clickView, nativeAd);
                    }
                });
            }
        }
    }

    @Override
    public void onAdExposed(final NativeAdInfo nativeAd) {
        if (delegate != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onAdExposed(nativeAd);
            } else {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onAdExposed(nativeAd);
                    }
                });
            }
        }
    }

    @Override
    public void onError(AdError adError) {
        if (delegate != null) {
            // Like the load listener, a null error is turned into AdError(1) before it is
            // delivered.
            if (adError == null) {
                adError = new AdError(1);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onError(adError);
            } else {
                // The Runnable needs an effectively final copy because the parameter was reassigned
                // above.
                final AdError finalAdError = adError;
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onError(finalAdError);
                    }
                });
            }
        }
    }
}
