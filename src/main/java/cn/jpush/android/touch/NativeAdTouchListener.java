/*
 * Turns touches on a native ad view into click reports. onTouch records where the finger went down
 * and up. An up within 10 px of the down on both axes counts as a click and calls reportClick.
 * reportClick notifies the listener on the main thread and sends a ReportEntry for each monitor
 * link. It then reports event 24000 and then the exposure-check code, and finally runs
 * AdManager.handleClick as a dispatcher task.
 */
package cn.jpush.android.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.event.EventDispatcher;
import cn.jpush.android.event.EventReporter;
import cn.jpush.android.log.LogCallback;
import cn.jpush.android.log.Logger;
import cn.jpush.android.mainthread.MainThreadNativeAdListener;
import cn.jpush.android.manager.AdManager;
import cn.jpush.android.monitor.ReportBuilder;
import cn.jpush.android.monitor.ReportEntry;
import cn.jpush.android.monitor.ReportItem;
import cn.jpush.android.monitor.ReportSender;
import cn.jpush.android.nativead.NativeAd;
import cn.jpush.android.report.InAppReporter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import union.ad.open.api.feed.listener.NativeAdEventListener;

public class NativeAdTouchListener implements View.OnTouchListener {
    private final NativeAdEventListener listener;
    private final NativeAd nativeAd;
    private final Context context;

    /**
     * Ints start at 0, so before any touch the coordinates are 0 and still pass the non-negative
     * checks in reportClick.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public NativeAdTouchListener(Context context, NativeAd nativeAd, NativeAdEventListener listener) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.listener = listener;
    }

    public void reportClick(View v) {
        try {

            MainThreadNativeAdListener mainThreadNativeAdListener = new MainThreadNativeAdListener(listener);
            mainThreadNativeAdListener.onAdClicked(v, nativeAd);

            ReportBuilder reportBuilder = new ReportBuilder();

            JSONObject extraJSON = new JSONObject();
            // Negative coordinates are left out of both the JSON extras and the report builder.
            if (downX >= 0 && downY >= 0) {
                JSONArray down = new JSONArray();
                down.put(downX);
                down.put(downY);
                extraJSON.put("touch_down", down);

                reportBuilder.setDownX(downX).setDownY(downY);
            }
            if (upX >= 0 && upY >= 0) {
                JSONArray up = new JSONArray();
                up.put(upX);
                up.put(upY);
                extraJSON.put("touch_up", up);

                reportBuilder.setUpX(upX).setUpY(upY);
            }

            // Milliseconds since the entity's exposeTime.
            long duration = System.currentTimeMillis() - nativeAd.getEntity().exposeTime;

            boolean useMonitorLink = false;
            int adStyle = InAppReporter.toAdType(nativeAd.getStyle());
            // Each returned monitor link gets its own ReportEntry carrying the same duration, ad
            // type and touch info; any link sent sets use_monitor_link in the extras.
            ArrayList<ReportItem> reportItemList = InAppReporter.getMonitorLinks(2, nativeAd.getEntity().monitorData);
            if (reportItemList != null && !reportItemList.isEmpty()) {
                for (ReportItem reportItem : reportItemList) {
                    ReportEntry e = new ReportEntry().setType(reportItem.getType()).setUrl(reportItem.getUrl())
                            .setDuration(duration).setAdType(adStyle).setTouchInfo(reportBuilder);
                    ReportSender.send(context, e);
                    useMonitorLink = true;
                }
            }

            // Reported in whole seconds, e.g. 2500 ms becomes 2; a zero or negative duration is
            // left out.
            if (duration > 0) {
                extraJSON.put("duration", duration / 1000);
            }

            if (useMonitorLink) {
                extraJSON.put("use_monitor_link", 1);
            }

            Logger.d("OnNativeAdTouchListener", "ad clicked, report extraJSON: "
                    + extraJSON + ", exposure duration: " + duration);
            EventReporter.report(context, nativeAd.getEntity().msgId, 24000,
                    "", nativeAd.getEntity().reportInfo, "", extraJSON);

            // Any code other than 24999 is only logged as abnormal; the click is still reported,
            // with that code as its event code.
            int clickCode = AdManager.getInstance().checkExposure(context, v, 4);
            if (clickCode != 24999) {
                Logger.w("OnNativeAdTouchListener",
                        "click success but exposure is abnormal");
            }
            EventReporter.report(context, nativeAd.getEntity().msgId, clickCode,
                    nativeAd.getEntity().actionInfo, nativeAd.getEntity().reportInfo, "", extraJSON);

            // handleClick runs through the dispatcher and swallows its own errors, so a failing
            // click action does not affect the reports already sent.
            EventDispatcher.executeTask(context, "OnNativeAdTouchListener", new LogCallback() {
                @Override
                public void execute() {
                    try {
                        AdManager.getInstance().handleClick(context, nativeAd);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable t) {
            // A failure stops the remaining steps, but callbacks and reports already sent are not
            // undone.
            Logger.w("OnNativeAdTouchListener",
                    "performClick failed, error: " + t.getMessage());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            if (listener != null) {
                // Down (100, 200) and up (108, 195) differ by 8 and 5, both under 10, so this is a
                // click. An up at (112, 200) differs by 12 and is treated as a drag. Without a
                // listener nothing is reported at all.
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    reportClick(v);
                }
            }
        }
        // Returning true consumes every event, so the view's own touch handling, including any
        // OnClickListener, does not run.
        return true;
    }

}
