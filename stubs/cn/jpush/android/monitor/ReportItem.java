// Stand-in for the JPush SDK's monitor link: a link type and its URL.
package cn.jpush.android.monitor;

public class ReportItem {

    private final int type;
    private final String url;

    public ReportItem(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
