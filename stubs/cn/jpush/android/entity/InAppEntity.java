/*
 * Stand-in for the JPush SDK's in-app ad entity. parse() reads a JSON array of objects whose keys are the
 * field names below (monitorData: {"<event>": [{"type": int, "url": String}, ...]}); receiveTime is set on parse.
 */
package cn.jpush.android.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppEntity {

    public int style;
    public String msgId;
    public String pageName;
    public int posId;
    public int posGap;
    public boolean fixed;
    public int showSeconds;
    public double delaySeconds;
    public long receiveTime;
    public long exposeTime;
    public JSONObject monitorData;
    public String reportInfo;
    public String actionInfo;

    public static List<InAppEntity> parse(String content) {
        try {
            JSONArray array = new JSONArray(content);
            List<InAppEntity> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                InAppEntity e = new InAppEntity();
                e.style = o.optInt("style");
                e.msgId = o.optString("msgId");
                e.pageName = o.optString("pageName");
                e.posId = o.optInt("posId");
                e.posGap = o.optInt("posGap");
                e.fixed = o.optBoolean("fixed");
                e.showSeconds = o.optInt("showSeconds");
                e.delaySeconds = o.optDouble("delaySeconds", 0);
                e.monitorData = o.optJSONObject("monitorData");
                e.reportInfo = o.optString("reportInfo");
                e.actionInfo = o.optString("actionInfo");
                e.receiveTime = System.currentTimeMillis();
                list.add(e);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
