/*
 * Checks on Robolectric that wrapper listeners pass native-ad load and display callbacks to the
 * app's listeners on the main thread, and that a tap on a registered ad view reports a click. A
 * worker thread calls the wrappers. Nothing may arrive until the main looper is idled, and each
 * callback is then recorded together with the thread it ran on. The static recorders of reports,
 * sent links and clicks are emptied first, so the indices asserted at the end count only this run.
 */
package cn.jpush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.entity.InAppEntity;
import cn.jpush.android.event.EventReporter;
import cn.jpush.android.mainthread.MainThreadAdListener;
import cn.jpush.android.mainthread.MainThreadNativeAdListener;
import cn.jpush.android.manager.AdManager;
import cn.jpush.android.monitor.ReportSender;
import cn.jpush.android.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import union.ad.open.api.base.AdError;
import union.ad.open.api.feed.listener.NativeAdEventListener;
import union.ad.open.api.feed.listener.NativeAdLoadListener;
import union.ad.open.api.feed.model.NativeAdInfo;

/** Job 32: native-ad callbacks come to the app on the main thread; a tap on the ad view reports a click. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdJobTest {
    /**
     * Synchronized because both the worker thread and the main thread may add to it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Taken at construction; see tags a callback "on main" only when it runs on this same thread.
     */
    private final Thread main = Thread.currentThread();

    private void see(String what) {
        seen.add(what + (Thread.currentThread() == main ? " on main" : " off main"));
    }

    private static void touch(View v, int downX, int downY, int upX, int upY) {
        // The up event comes 90 ms after the down, at the given up point, so one call can make
        // either a tap or a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void callbacksReachTheAppOnTheMainThreadAndATapReportsAClick() throws Exception {
        EventReporter.reports.clear();
        ReportSender.sent.clear();
        AdManager.clicks.clear();
        final NativeAd ad = new NativeAd();
        ad.setTitle("Coffee week");
        ad.setStyle(2);
        ad.setEntity(InAppEntity.parse("[{\"style\":2,\"msgId\":\"M1\",\"reportInfo\":\"r1\",\"actionInfo\":\"open\","
                + "\"monitorData\":{\"2\":[{\"type\":1,\"url\":\"https://monitor.example/click\"}]}}]").get(0));
        final MainThreadAdListener load = new MainThreadAdListener(new NativeAdLoadListener() {
            @Override
            public void onError(AdError adError) {
                see("error " + adError.code);
            }

            @Override
            public void onLoaded(List<NativeAdInfo> ads) {
                see("loaded " + ads.get(0).getTitle());
            }
        });
        NativeAdEventListener events = new NativeAdEventListener() {
            @Override
            public void onAdClicked(View clickView, NativeAdInfo nativeAd) {
                see("clicked " + nativeAd.getTitle());
            }

            @Override
            public void onAdExposed(NativeAdInfo nativeAd) {
                see("exposed " + nativeAd.getTitle());
            }

            @Override
            public void onError(AdError adError) {
            }
        };
        final MainThreadNativeAdListener shown = new MainThreadNativeAdListener(events);
        Thread sdk = new Thread(() -> {
            load.onLoaded(Collections.<NativeAdInfo>singletonList(ad));
            // A null error must still reach the app as an error with code 1, as the assertion
            // below expects.
            load.onError(null);
            shown.onAdExposed(ad);
        });
        sdk.start();
        sdk.join();
        // The worker has finished, yet nothing is recorded: the wrappers queue the calls on the
        // main looper instead of running them.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded Coffee week on main", "error 1 on main", "exposed Coffee week on main"), seen);

        View adView = new View(RuntimeEnvironment.getApplication());
        ad.setOnNativeAdEventListener(adView, events);
        // Moves 50 px sideways between down and up, which must not count as a click, so three
        // entries stay.
        touch(adView, 10, 10, 60, 12);
        assertEquals(3, seen.size());
        // Moves only 4 and 3 px, which is a tap: the click callback runs and the reports go out.
        touch(adView, 20, 30, 24, 33);
        assertEquals("clicked Coffee week on main", seen.get(3));
        assertEquals(Arrays.asList(24000, 24999), Arrays.asList(EventReporter.reports.get(0).code, EventReporter.reports.get(1).code));
        assertEquals("open", EventReporter.reports.get(1).actionInfo);
        // The click report keeps the down point of the tap, while the link sent from the entity's
        // monitor data carries its up point.
        assertEquals("[20,30]", EventReporter.reports.get(1).extra.get("touch_down").toString());
        assertEquals(1, EventReporter.reports.get(1).extra.getInt("use_monitor_link"));
        assertEquals("https://monitor.example/click", ReportSender.sent.get(0).url);
        assertEquals(24, ReportSender.sent.get(0).touchInfo.upX);
        assertEquals(Collections.singletonList(ad), AdManager.clicks);
    }
}
