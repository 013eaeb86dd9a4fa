// Stand-in for the JPush SDK's monitor report: one request to a third-party monitor link.
package cn.jpush.android.monitor;

public class ReportEntry {

    public int type;
    public String url;
    public long duration;
    public int adType;
    public ReportBuilder touchInfo;

    public ReportEntry setType(int type) {
        this.type = type;
        return this;
    }

    public ReportEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public ReportEntry setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ReportEntry setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public ReportEntry setTouchInfo(ReportBuilder touchInfo) {
        this.touchInfo = touchInfo;
        return this;
    }
}
