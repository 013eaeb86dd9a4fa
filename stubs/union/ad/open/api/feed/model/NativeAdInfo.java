// Stand-in for the ad SDK's NativeAdInfo: what an app may read of a native ad.
package union.ad.open.api.feed.model;

import java.util.List;

import union.ad.open.api.base.AdImage;

public interface NativeAdInfo {

    String getTitle();

    String getContent();

    List<AdImage> getImageList();
}
