// Stand-in for the JPush SDK's touch info of a monitor report: where a click went down and up.
package cn.jpush.android.monitor;

public class ReportBuilder {

    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public ReportBuilder setDownX(int x) {
        downX = x;
        return this;
    }

    public ReportBuilder setDownY(int y) {
        downY = y;
        return this;
    }

    public ReportBuilder setUpX(int x) {
        upX = x;
        return this;
    }

    public ReportBuilder setUpY(int y) {
        upY = y;
        return this;
    }
}
