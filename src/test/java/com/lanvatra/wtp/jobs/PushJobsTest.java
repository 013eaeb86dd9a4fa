package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.service.BaiduTtsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.PaymentServer;

/** Jobs 29 (push opens the order, cashback account or settlements) and 30 (spoken payment announcement). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * The application sends the pushes and records which activities and services they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers a push to the manifest's PushReceiver through the JPush stand-in's dispatch. */
    private void push(String kind, String key, String value) {
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, kind).putExtra(key, value)
                .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_CONTENT, "New notice"));
        // The receiver runs only once the main looper idles; after that the test can read what it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(String type, String data) {
        // The extras are built as {"type":{"send_type":type},"data":data}; a null data leaves the
        // data key out entirely.
        push(JPushMessageReceiver.KIND_NOTIFICATION_OPENED, JPushMessageReceiver.EXTRA_NOTIFICATION_EXTRAS,
                "{\"type\":{\"send_type\":\"" + type + "\"}" + (data == null ? "" : ",\"data\":" + data) + "}");
        // Every opened notification starts the main screen, even one it then ignores;
        // getNextStartedActivity also removes that intent from the queue.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainLanvatraActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private Activity follow(String expected) {
        final Activity next = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(next).contains(expected)));
        return next;
    }

    @Test
    public void openedPushOpensOrderCashbackAndSettlements() {
        // The first push starts the main screen (a new task), which opens the pushed order.
        Intent first = opened("payment", "{\"order_id\":\"O1003\",\"total_amount\":12.5,\"currency\":\"AUD\"}");
        // The push starts the screen from a receiver, which is not an activity, so the new-task
        // flag is required.
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MainLanvatraActivity> main = Robolectric.buildActivity(MainLanvatraActivity.class, first).setup();
        Activity order = follow("O1003");
        // 1011 is the payment detail that PaymentJobsTest opens too.
        assertEquals(1011, ((Action) order.getIntent().getSerializableExtra("EXTRA_ACTION")).fragIndex);
        // Later pushes reach the running (singleTask) main screen as new intents.
        main.newIntent(opened("cashback", "{}"));
        follow("2.00");
        main.newIntent(opened("clean", "{}"));
        Activity settlements = follow("20.24");
        assertEquals(app.getString(R.string.settlement_title_list), settlements.getIntent().getStringExtra("EXTRA_TITLE_NAME"));
        // A push without data is ignored, and so is a payment push without an order id.
        main.newIntent(opened("payment", null));
        main.newIntent(opened("refund", "{\"order_id\":\"\"}"));
        // So is a notification with empty extras.
        push(JPushMessageReceiver.KIND_NOTIFICATION_OPENED, JPushMessageReceiver.EXTRA_NOTIFICATION_EXTRAS, "");
        // The empty-extras push still starts the main screen; delivering that intent must open
        // nothing further.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A custom message is only logged.
        push(JPushMessageReceiver.KIND_CUSTOM_MESSAGE, JPushMessageReceiver.EXTRA_MESSAGE, "hello shop");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("PushReceiver").stream().anyMatch(l -> l.msg.endsWith("[onMessage] hello shop")));
    }

    @Test
    public void paymentPushIsAnnouncedWhileVoiceSwitchIsOnAndStopsAtTheLicenceCheck() {
        String payment = "{\"order_id\":\"O1003\",\"total_amount\":12.5,\"currency\":\"AUD\"}";
        // Switch off (as stored by default): no announcement.
        opened("payment", payment);
        // With the switch off, a payment push starts no speech service.
        assertNull(shadowOf(app).getNextStartedService());
        // The user turns the switch on in the settings screen.
        Intent settingsIntent = new Intent(app, GenericLanvatraActivity.class).putExtra("EXTRA_ACTION", new Action(1026))
                .putExtra("EXTRA_TITLE_NAME", "");
        Activity settings = Robolectric.buildActivity(GenericLanvatraActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.ivvoice).performClick();
        opened("cashback", "{}");
        // With the switch on, a cashback push is still not announced; only payment pushes are.
        assertNull(shadowOf(app).getNextStartedService());
        opened("payment", payment);
        Intent tts = shadowOf(app).getNextStartedService();
        assertEquals(BaiduTtsService.class.getName(), tts.getComponent().getClassName());
        // The money travels as a double taken from total_amount 12.5.
        assertEquals(12.5, tts.getDoubleExtra("money", 0), 0);
        assertEquals("AUD", tts.getStringExtra("currency"));
        // The service sets up the engine; the MIX-mode licence check is refused, so nothing is spoken.
        long workers = ttsWorkers();
        ServiceController<BaiduTtsService> service = Robolectric.buildService(BaiduTtsService.class, tts).create();
        service.startCommand(0, 1);
        assertTrue(AppRun.idleUntil(() -> ShadowLog.getLogsForTag("NonBlockSyntherizer").stream()
                .anyMatch(l -> l.msg.equals("鉴权失败 =licence refused by stand-in"))));
        assertTrue(ShadowLog.getLogsForTag("NonBlockSyntherizer").stream()
                .anyMatch(l -> l.msg.equals("speak text:Payment received,12.5,Australian dollars via Global Free Pay")));
        // No MessageListener log means the engine never reported speaking.
        assertTrue(ShadowLog.getLogsForTag("MessageListener").isEmpty());
        service.destroy();
        // the engine's worker thread ends with the service, and a new service sets up its engine again
        assertTrue(AppRun.idleUntil(() -> ttsWorkers() == workers));
        Robolectric.buildService(BaiduTtsService.class, tts).create().startCommand(0, 2).destroy();
        // Two "speak text:" lines show that each service set up its own engine and tried to speak.
        assertEquals(2, ShadowLog.getLogsForTag("NonBlockSyntherizer").stream().filter(l -> l.msg.startsWith("speak text:")).count());
    }

    private static long ttsWorkers() {
        // The threads are matched by name, so the count depends on the engine naming its worker
        // thread this way.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("NonBlockSyntherizer-thread")).count();
    }
}
