package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.BaseLanvatraActivity;
import com.lanvatra.wtp.GlobalStartLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.fragment.FingerPrintLanvatraFragment;
import com.lanvatra.wtp.fragment.LoginLanvatraFragment;
import com.lanvatra.wtp.fragment.MainLanvatraFragment;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.SecureStore;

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
        // The launcher is not kept. What matters is the screen it starts.
        Robolectric.buildActivity(GlobalStartLanvatraActivity.class).setup();
        MainLanvatraActivity main = (MainLanvatraActivity) AppRun.follow();
        AppRun.settle();
        return main;
    }

    /**
     * The launch screen (Login, tabs or fingerprint) is added under the tag "Main"; SignInJobsTest
     * uses this too.
     */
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
        // The tabs were just shown and stored the unlock time, so no check is due.
        assertTrue(first(launch()) instanceof MainLanvatraFragment);
        // 600,001 ms is one millisecond past ten minutes (600,000 ms).
        SecureStore.putEncrypted(app, "app_finger_print_time_last_time_" + id, "" + (System.currentTimeMillis() - 600001));
        assertTrue(first(launch()) instanceof FingerPrintLanvatraFragment);

        // the cached user was bound to another device: sign in again
        UserManager.getInstance(app).getUserInfo().setTerminal_id("another-device");
        assertTrue(first(launch()) instanceof LoginLanvatraFragment);
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        // The saved choice "3" gives the Japanese text asserted below.
        SecureStore.putEncrypted(app, "app_language_settings_", "3");
        MainLanvatraActivity main = launch();
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("アカウントを入力してください", ShadowToast.getTextOfLatestToast());
        // The captcha is still fetched under the saved language.
        assertTrue(server.requests.contains("GET /api/v1.0/retail_valid/captcha"));
    }

    @Test
    public void aClosedScreenLeavesTheListOfOpenScreens() {
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        Activity settings = AccountJobsTest.tap(AccountJobsTest.tabs(2).findViewById(R.id.rlSettings));
        assertTrue(BaseLanvatraActivity.activities.contains(settings));
        ((ViewGroup) settings.findViewById(R.id.layout_top)).getChildAt(0).performClick(); // the toolbar's back
        // Only a destroyed screen drops out of the list; finishing alone is not enough.
        AppRun.destroyFinished();
        assertFalse(BaseLanvatraActivity.activities.contains(settings));
    }

    /** Signs in on the Login screen of the main screen: the Home tab shows the server's orders, and the session is the account's. */
    private void signInOnLoginScreen(MainLanvatraActivity main, String login, String password) {
        assertTrue(first(main) instanceof LoginLanvatraFragment);
        String code = Jobs.captcha(server, main, null);
        ((EditText) main.findViewById(R.id.edtName)).setText(login);
        ((EditText) main.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) main.findViewById(R.id.edtVerifyCode)).setText(code);
        main.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppRun.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof MainLanvatraFragment));
        AppRun.settle();
        // O1001 is one of the server's orders.
        assertTrue(AppRun.screenText(main).contains("O1001"));
        assertEquals(login, server.sessions.get(SessionHelper.getDevId().replace("-", "_"))[0]);
    }

    /** Destroys the main screen once the app has finished it (as the system does) and starts the one it asked for. */
    private static ActivityController<MainLanvatraActivity> next(ActivityController<MainLanvatraActivity> finished) {
        // The app finishes the screen itself. The destroy and the new start are done here as the
        // system would.
        assertTrue(AppRun.idleUntil(() -> finished.get().isFinishing()));
        finished.pause().stop().destroy();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainLanvatraActivity> main = Robolectric.buildActivity(MainLanvatraActivity.class, intent).setup();
        AppRun.settle();
        return main;
    }

    /**
     * In one process: Login, Settings' sign out, Login again, the server ends the session while the app is away, the
     * timeout dialog's logout, then Login as another account. The device registers once; each sign-in binds it.
     */
    @Test
    public void signInAgainAfterSignOutOrTimeoutAndAsAnotherAccount() {
        JsonObject clerk = new JsonObject();
        clerk.addProperty("login_id", "clerk");
        clerk.addProperty("password", "clerk5678");
        // The clerk gets an account id of its own.
        clerk.addProperty("account_id", "A200");
        server.db.getAsJsonArray("accounts").add(clerk);
        ActivityController<MainLanvatraActivity> main = Robolectric.buildActivity(MainLanvatraActivity.class).setup();
        signInOnLoginScreen(main.get(), "demo", "demo1234");

        main.get().findViewById(R.id.mainPageItem03).performClick();
        AppRun.settle();
        main.get().findViewById(R.id.rlSettings).performClick();
        Activity settings = AppRun.follow();
        AppRun.settle();
        settings.findViewById(R.id.txtExitLogin).performClick();
        assertTrue(AppRun.idleUntil(() -> settings.isFinishing()));
        assertTrue(server.requests.contains("PUT /api/v1.0/retail/app/sign_out"));
        // Signing out ends the only session.
        assertTrue(server.sessions.isEmpty());
        assertNull(SecureStore.get(app, "user_info_"));
        main = next(main);
        signInOnLoginScreen(main.get(), "demo", "demo1234");

        // the app is left, and meanwhile the server ends the session: the next start meets a 401
        main.pause().stop().destroy();
        // The clear is done while holding the server's lock.
        synchronized (server) {
            server.sessions.clear();
        }
        main = Robolectric.buildActivity(MainLanvatraActivity.class).setup();
        String timeout = main.get().getString(R.string.user_login_timeout);
        assertTrue(AppRun.idleUntil(() -> timeout.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString())));
        // The dialog's OK signs out and finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        main = next(main);
        assertNull(UserManager.getInstance(app).getUserInfo());
        assertNull(SecureStore.get(app, "user_info_"));
        // the clerk's merchant has another sub-merchant: the list is the clerk's, not the one kept from demo
        server.db.add("sub_partners", JsonParser.parseString("[{\"client_id\": 2009, \"short_name\": \"Clerk Shop East\"}]"));
        signInOnLoginScreen(main.get(), "clerk", "clerk5678");
        // Position 2 holds the clerk's sub-merchant, not demo's 2002.
        assertEquals("Clerk Shop East", UserManager.getInstance(app).getPartners().get(2).getShort_name());
        // Three sign-ins happen in one process, but the device registers only once.
        assertEquals(1, server.requests.stream().filter(r -> r.endsWith("devices/android/register")).count());
    }
}
