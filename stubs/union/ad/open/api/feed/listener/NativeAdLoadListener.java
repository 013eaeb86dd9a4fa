// Stand-in for the ad SDK's NativeAdLoadListener: callbacks for loading native ads.
package union.ad.open.api.feed.listener;

import java.util.List;

import union.ad.open.api.base.AdError;
import union.ad.open.api.feed.model.NativeAdInfo;

public abstract class NativeAdLoadListener {

    public abstract void onError(AdError adError);

    public abstract void onLoaded(List<NativeAdInfo> ads);
}
