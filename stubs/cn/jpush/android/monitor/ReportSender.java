// Stand-in for the JPush SDK's monitor-link sender: sends nothing; keeps every entry in the list `sent`.
package cn.jpush.android.monitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportSender {

    public static final List<ReportEntry> sent = Collections.synchronizedList(new ArrayList<ReportEntry>());

    public static void send(Context context, ReportEntry entry) {
        sent.add(entry);
    }
}
