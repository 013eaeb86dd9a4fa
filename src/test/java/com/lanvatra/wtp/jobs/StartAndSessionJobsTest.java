package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GlobalStartLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.fragment.FingerPrintLanvatraFragment;
import com.lanvatra.wtp.fragment.LoginLanvatraFragment;
import com.lanvatra.wtp.fragment.MainLanvatraFragment;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.view.GenericDialog;

import standin.PaymentServer;

/** Jobs 1 and 5: what the launcher opens, and how a session ends (server timeout, Settings' sign out). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSessionJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app from its launcher and returns the main screen it goes on to. */
    private MainLanvatraActivity launch() {
        Robolectric.buildActivity(GlobalStartLanvatraActivity.class).setup();
        MainLanvatraActivity main = (MainLanvatraActivity) AppRun.follow();
        AppRun.settle();
        return main;
    }

    static Fragment first(MainLanvatraActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("Main");
    }

    @Test
    public void launcherOpensLoginThenTabsThenFingerprintWhenDue() {
        assertTrue(first(launch()) instanceof LoginLanvatraFragment);

        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        assertTrue(first(launch()) instanceof MainLanvatraFragment);

        // Settings' fingerprint switch on: the tabs just stored the unlock time, so no check for ten minutes.
        String id = UserManager.getInstance(app).getClientId();
        SecureStore.putEncrypted(app, "app_finger_check_settings_" + id, "1");
        assertTrue(first(launch()) instanceof MainLanvatraFragment);
        SecureStore.putEncrypted(app, "app_finger_print_time_last_time_" + id, "" + (System.currentTimeMillis() - 600001));
        assertTrue(first(launch()) instanceof FingerPrintLanvatraFragment);

        // the cached user was bound to another device: sign in again
        UserManager.getInstance(app).getUserInfo().setTerminal_id("another-device");
        assertTrue(first(launch()) instanceof LoginLanvatraFragment);
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        SecureStore.putEncrypted(app, "app_language_settings_", "3");
        MainLanvatraActivity main = launch();
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("アカウントを入力してください", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.contains("GET /api/v1.0/retail_valid/captcha"));
    }

    @Test
    public void serverTimeoutShowsDialogWhoseOkLogsOut() {
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        synchronized (server) {
            server.sessions.clear();
        }
        MainLanvatraActivity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GenericDialog));
        GenericDialog dialog = (GenericDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.user_login_timeout), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());

        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(AppRun.idleUntil(() -> main.isFinishing()));
        assertNull(UserManager.getInstance(app).getUserInfo());
        assertNull(SecureStore.get(app, "user_info_"));
        assertTrue(first((MainLanvatraActivity) AppRun.follow()) instanceof LoginLanvatraFragment);
    }

    @Test
    public void settingsSignOutEndsTheSessionOnTheServer() {
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        assertEquals(1, server.sessions.size());
        MainLanvatraActivity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        main.findViewById(R.id.mainPageItem03).performClick();
        AppRun.settle();
        main.findViewById(R.id.rlSettings).performClick();
        Activity settings = AppRun.follow();
        AppRun.settle();

        settings.findViewById(R.id.txtExitLogin).performClick();
        assertTrue(AppRun.idleUntil(() -> settings.isFinishing()));
        assertTrue(server.requests.contains("PUT /api/v1.0/retail/app/sign_out"));
        assertTrue(server.sessions.isEmpty());
        assertNull(SecureStore.get(app, "user_info_"));
        assertTrue(first((MainLanvatraActivity) AppRun.follow()) instanceof LoginLanvatraFragment);
    }
}
