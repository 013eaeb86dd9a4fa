// Stand-in for the ad SDK's NativeAdEventListener: callbacks for a shown native ad.
package union.ad.open.api.feed.listener;

import android.view.View;

import union.ad.open.api.base.AdError;
import union.ad.open.api.feed.model.NativeAdInfo;

public abstract class NativeAdEventListener {

    public abstract void onAdClicked(View clickView, NativeAdInfo nativeAd);

    public abstract void onAdExposed(NativeAdInfo nativeAd);

    public abstract void onError(AdError adError);
}
