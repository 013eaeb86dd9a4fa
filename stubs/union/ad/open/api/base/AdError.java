// Stand-in for the ad SDK's AdError: an ad error carrying its code.
package union.ad.open.api.base;

public class AdError {
    public final int code;

    public AdError(int code) {
        this.code = code;
    }
}
