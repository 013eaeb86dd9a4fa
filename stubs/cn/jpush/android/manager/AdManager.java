/*
 * Stand-in for the JPush SDK's native-ad manager: binding marks the ad exposed and puts a NativeAdTouchListener
 * on the click views (the ad view itself when none are given); clicks it is asked to handle are kept in `clicks`.
 * The exposure check passes (24999) while the view is visible, else gives 24998.
 */
package cn.jpush.android.manager;

import android.content.Context;
import android.view.View;

import cn.jpush.android.nativead.NativeAd;
import cn.jpush.android.touch.NativeAdTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import union.ad.open.api.feed.listener.NativeAdEventListener;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static final List<NativeAd> clicks = Collections.synchronizedList(new ArrayList<NativeAd>());

    public static AdManager getInstance() {
        return instance;
    }

    public void bindEventListener(NativeAd ad, View adView, List<View> clickViews, NativeAdEventListener listener) {
        if (ad.getEntity() != null) {
            ad.getEntity().exposeTime = System.currentTimeMillis();
        }
        NativeAdTouchListener touch = new NativeAdTouchListener(adView.getContext(), ad, listener);
        for (View v : clickViews != null ? clickViews : Collections.singletonList(adView)) {
            v.setOnTouchListener(touch);
        }
    }

    public int checkExposure(Context context, View view, int kind) {
        return view.getVisibility() == View.VISIBLE ? 24999 : 24998;
    }

    public void handleClick(Context context, NativeAd ad) {
        clicks.add(ad);
    }
}
