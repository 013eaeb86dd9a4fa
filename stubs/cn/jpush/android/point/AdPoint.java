// Stand-in for the JPush SDK's ad point (used here only as a type).
package cn.jpush.android.point;

public class AdPoint {
}
