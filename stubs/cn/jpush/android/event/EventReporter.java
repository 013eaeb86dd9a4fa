// Stand-in for the JPush SDK's event reporter: keeps every event it is sent in the list `reports`.
package cn.jpush.android.event;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReporter {

    public static class Report {
        public String msgId;
        public int code;
        public String actionInfo;
        public String reportInfo;
        public JSONObject extra;
    }

    public static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    public static void reportCode(Context context, String msgId, int code, int flag) {
        report(context, msgId, code, null, null, null, null);
    }

    public static void report(Context context, String msgId, int code, String actionInfo, String reportInfo,
                              String tag, JSONObject extra) {
        Report r = new Report();
        r.msgId = msgId;
        r.code = code;
        r.actionInfo = actionInfo;
        r.reportInfo = reportInfo;
        r.extra = extra;
        reports.add(r);
    }
}
