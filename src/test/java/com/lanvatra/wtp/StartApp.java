package com.lanvatra.wtp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PaymentServer;

/**
 * The start command (README): the host's part only. Starts the server stand-in with the sample data,
 * launches the launcher activity, follows the activities the app starts and prints the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // -Dstandin.data picks another data file. Unlike AppRun.startServer, no process-wide state
        // is reset here.
        PaymentServer server = PaymentServer.start(System.getProperty("standin.data", "stubs/standin/sample-data.json"));
        try {
            Activity front = Robolectric.buildActivity(GlobalStartLanvatraActivity.class).setup().get();
            // Each round starts the screen the previous one asked for. The loop ends at a screen
            // that asks for none.
            for (Activity next = AppRun.follow(); next != null; next = AppRun.follow()) {
                front = next;
                AppRun.settle();
            }
            // Also covers a launcher that starts nothing, when the loop body never ran.
            AppRun.settle();
            System.out.println("=== " + front.getClass().getSimpleName() + " ===");
            System.out.println(AppRun.screenText(front));
        } finally {
            server.stop();
        }
    }
}
