// Stand-in for the JPush SDK's in-app reporter: reports a code for each entity through EventReporter, maps a
// style to its ad type (the same number here) and reads an event's monitor links from an entity's monitorData.
package cn.jpush.android.report;

import android.content.Context;

import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.event.EventReporter;
import cn.jpush.android.monitor.ReportItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppReporter {

    public static void reportAll(Context context, List<InAppEntity> entities, int code, int flag) {
        if (entities == null) {
            return;
        }
        for (InAppEntity e : new ArrayList<>(entities)) {
            EventReporter.reportCode(context, e.msgId, code, flag);
        }
    }

    public static int toAdType(int style) {
        return style;
    }

    public static ArrayList<ReportItem> getMonitorLinks(int event, JSONObject monitorData) {
        ArrayList<ReportItem> items = new ArrayList<>();
        JSONArray links = monitorData == null ? null : monitorData.optJSONArray(String.valueOf(event));
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            items.add(new ReportItem(link.optInt("type"), link.optString("url")));
        }
        return items;
    }
}
