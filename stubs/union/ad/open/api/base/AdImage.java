// Stand-in for the ad SDK's AdImage: one image of a native ad (used here only as a type).
package union.ad.open.api.base;

public class AdImage {
}
