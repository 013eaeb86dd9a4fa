/*
 * Robolectric tests for the settings reached from the My tab (tabs(2)), the web page and PDF
 * screens, the agreement dialog and the language switch. Each test runs against a PaymentServer
 * that is started and signed in before it. Tests change the server's db before acting, tap through
 * screens with the shared tap and tabs helpers, and then check both view tags and the values the
 * server stored. Downloaded PDFs are found in the cache under the MD5 of their URL. Web page
 * commands go through the page's JavaScript bridge from a background thread, as a page would call
 * it.
 */
package com.lanvatra.wtp.jobs;

import static com.lanvatra.wtp.jobs.AccountJobsTest.action;
import static com.lanvatra.wtp.jobs.AccountJobsTest.tabs;
import static com.lanvatra.wtp.jobs.AccountJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GlobalStartLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.fragment.CustomH5LanvatraFragment;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.Md5Util;
import com.lanvatra.wtp.util.SecureStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.PaymentServer;

/** Jobs 26-28: settings, language, web pages and the PDF manual. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Cache file names are md5(URL) + ".pdf", so these exact URL strings are needed to find the
     * downloaded files. The Help manual comes from a host of its own.
     */
    private static final String MANUAL = "https://api.example/files/manual.pdf";
    private static final String HELP = "https://help.merchanthelp.example/iphone/app_manual_v1.pdf";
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

    /**
     * Returns the text of the most recently built dialog, whether or not it is still showing.
     */
    private static String dialogText() {
        return AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void settingsChangeTheServerAndTheDevice() {
        server.db.getAsJsonObject("version").addProperty("update_content", "Version 3.0: new look");
        Activity settings = tap(tabs(2).findViewById(R.id.rlSettings));
        android.view.View customer = settings.findViewById(R.id.ivRequireCustomer), remark = settings.findViewById(R.id.ivRequireRemark);
        // The tags hold each switch's state as "0" or "1", taken from the server's surcharge
        // settings: customer info off, remark on.
        assertEquals("0", customer.getTag());
        assertEquals("1", remark.getTag());
        customer.performClick();
        // Each tap saves to the server and the tag changes after the save, so the test waits for
        // the new value.
        AppRun.idleUntil(() -> "1".equals(customer.getTag()));
        remark.performClick();
        AppRun.idleUntil(() -> "0".equals(remark.getTag()));
        assertTrue(server.db.getAsJsonObject("surcharge").get("require_custinfo").getAsBoolean());
        assertFalse(server.db.getAsJsonObject("surcharge").get("require_remark").getAsBoolean());
        assertEquals("1", customer.getTag());
        assertEquals("0", remark.getTag());

        settings.findViewById(R.id.rlVersion).performClick();
        // With newer version content in the db, the check opens a dialog with the update text.
        // Once update_type is set to 0, the same check toasts that the app is the newest.
        AppRun.idleUntil(() -> dialogText().contains("Version 3.0: new look"));
        assertTrue(dialogText().contains("Version 3.0: new look"));
        server.db.getAsJsonObject("version").addProperty("update_type", "0");
        settings.findViewById(R.id.rlVersion).performClick();
        AppRun.idleUntil(() -> settings.getString(R.string.home_version_update_is_newest).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(settings.getString(R.string.home_version_update_is_newest), ShadowToast.getTextOfLatestToast());

        // The voice switch is kept on the device, not on the server: SecureStore holds "1", and a
        // freshly opened settings screen reads it back.
        assertEquals("0", settings.findViewById(R.id.ivvoice).getTag());
        settings.findViewById(R.id.ivvoice).performClick();
        assertEquals("1", SecureStore.get(settings, "voice_alert_settings"));
        assertEquals("1", tap(tabs(2).findViewById(R.id.rlSettings)).findViewById(R.id.ivvoice).getTag());

        Activity about = tap(settings.findViewById(R.id.rlAbout));
        assertTrue(AppRun.screenText(about).contains("Version " + CommonUtils.getVersionName(about)));
        Activity walkthrough = tap(settings.findViewById(R.id.rlInformation));
        // The walkthrough has 4 pages.
        assertEquals(4, ((ViewPager) walkthrough.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void surchargeSwitchAfterAFailedFetchAgreesWithTheServer() {
        JsonObject surcharge = server.db.getAsJsonObject("surcharge");
        // An array where an object is expected makes the fetch fail, so the switch is left with no
        // tag.
        server.db.add("surcharge", new JsonArray()); // the server cannot answer the fetch
        Activity settings = tap(tabs(2).findViewById(R.id.rlSettings));
        android.view.View customer = settings.findViewById(R.id.ivRequireCustomer);
        assertNull(customer.getTag());
        // The settings are restored before the tap so the save succeeds; the tag then matches the
        // server's true.
        server.db.add("surcharge", surcharge);
        customer.performClick();
        AppRun.idleUntil(() -> customer.getTag() != null);
        assertEquals("1", customer.getTag());
        assertTrue(server.db.getAsJsonObject("surcharge").get("require_custinfo").getAsBoolean());
    }

    @Test
    public void agreementsShowTheManualAndAreConfirmed() throws Exception {
        Activity settings = tap(tabs(2).findViewById(R.id.rlSettings));
        Activity pdf = tap(settings.findViewById(R.id.rlServicesAgreement));
        assertEquals(1032, action(pdf.getIntent()).fragIndex);
        assertTrue(AppRun.screenText(pdf).contains(pdf.getString(R.string.services_agreement)));
        // The PDF screen caches the download as md5(MANUAL).pdf. ISO-8859-1 maps each byte to one
        // char, so the file is compared byte for byte with the stored string.
        File file = new File(pdf.getCacheDir(), Md5Util.md5(MANUAL) + ".pdf");
        AppRun.idleUntil(file::exists);
        assertEquals(server.db.getAsJsonObject("files").get("/files/manual.pdf").getAsString(),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        // the My tab's Help row downloads the app manual from its own host
        Activity help = tap(tabs(2).findViewById(R.id.rlHelp));
        assertEquals(1032, action(help.getIntent()).fragIndex);
        File manual = new File(help.getCacheDir(), Md5Util.md5(HELP) + ".pdf");
        assertTrue(AppRun.idleUntil(manual::exists));
        AppRun.settle();
        assertEquals(server.db.getAsJsonObject("files").get("/iphone/app_manual_v1.pdf").getAsString(),
                new String(Files.readAllBytes(manual.toPath()), StandardCharsets.ISO_8859_1));

        // An agreement to confirm comes up over the tabs; OK needs the box ticked first.
        server.db.getAsJsonObject("agreement").addProperty("is_ordinary", false);
        // With is_ordinary false and rate_waring true, the next visit to tab 0 brings up the
        // agreement dialog.
        server.db.getAsJsonObject("agreement").addProperty("rate_waring", true);
        tabs(0);
        AppRun.idleUntil(() -> dialogText().contains("Merchant service agreement"));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // OK without ticking ivAgree only toasts the alert, and no confirm POST is sent.
        agreement.findViewById(R.id.btnOK).performClick();
        assertEquals(settings.getString(R.string.services_agreement_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("POST /api/v1.0/retail/app/file/agree/confirm"));
        agreement.findViewById(R.id.ivAgree).performClick();
        agreement.findViewById(R.id.btnOK).performClick();
        // After the box is ticked, OK posts the confirm; the server marks it confirmed and the
        // dialog shows the confirmed message.
        AppRun.idleUntil(() -> server.db.getAsJsonObject("agreement").has("confirmed"));
        AppRun.settle();
        assertTrue(server.db.getAsJsonObject("agreement").get("confirmed").getAsBoolean());
        assertTrue(dialogText().contains(settings.getString(R.string.services_agreement_confirm)));
    }

    @Test
    public void languageRestartsThroughGlobalStart() {
        Activity main = tabs(2);
        // Each pair holds a radio button and the language expected after the restart: E for
        // English, C for Chinese. The system choice is expected to give English under the test's
        // locale.
        for (int[] pick : new int[][]{{R.id.rbEnglish, 'E'}, {R.id.rbChinese, 'C'}, {R.id.rbSystem, 'E'}}) {
            Activity language = tap(tap(main.findViewById(R.id.rlSettings)).findViewById(R.id.rlLanguage));
            language.findViewById(pick[0]).performClick();
            // peek leaves the intent queued for the follow() calls below.
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals(GlobalStartLanvatraActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The first follow() starts GlobalStart, which starts the main screen that the second
            // follow() takes.
            AppRun.follow();
            main = AppRun.follow();
            assertEquals(MainLanvatraActivity.class, main.getClass());
            AppRun.settle();
            String text = AppRun.screenText(main);
            assertTrue(text, text.contains(pick[1] == 'E' ? "Transaction report" : "交易报表"));
            // The tab labels come from the layout: they change with the language too.
            assertEquals(pick[1] == 'E' ? "Home\n" : "首页\n", AppRun.screenText(main.findViewById(R.id.mainPageItem01)));
            assertEquals(pick[1] == 'E' ? "Me\n" : "我的\n", AppRun.screenText(main.findViewById(R.id.mainPageItem03)));
            // Goes back to the My tab so the next round can find rlSettings.
            main.findViewById(R.id.mainPageItem03).performClick();
            AppRun.settle();
        }
        // The system language is chosen last, and afterwards no language is stored.
        assertNull(SecureStore.get(main, "app_language_settings_"));
    }

    @Test
    public void webPageBridgeAppliesAndCancels() throws Exception {
        Activity settings = tap(tabs(2).findViewById(R.id.rlSettings));
        Activity page = tap(settings.findViewById(R.id.rlUserAgreement));
        // Screen 1031 shows the user agreement web page.
        assertEquals(1031, action(page.getIntent()).fragIndex);
        assertTrue(AppRun.screenText(page).contains("User agreement"));
        // A link on the page's own site opens in the page; a link to another site opens outside it.
        WebView web = page.findViewById(R.id.customWebView);
        String privacy = "https://www.payportal.example/privacy_policy.html";
        // A link on the page's own site loads in the WebView. A link to another site goes to a new
        // activity with the URL as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, privacy);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/rates");
        assertEquals(privacy, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://news.example/rates", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        final CustomH5LanvatraFragment.JsBridge bridge = (CustomH5LanvatraFragment.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.customWebView)).getJavascriptInterface("android");
        // The request count is taken first so the test can show that the empty command sends
        // nothing.
        int before = server.requests.size();
        for (String cmd : new String[]{"", "{\"type\":\"cmd_join_mondelay\"}", "{\"type\":\"cmd_cancel_mondelay\"}"}) {
            // The page calls the bridge on a thread of its own.
            Thread page2app = new Thread(() -> bridge.appCmd(cmd));
            page2app.start();
            // join() makes sure the bridge call has returned before the main looper is run.
            page2app.join();
            // An empty command is ignored and sends no request.
            if (cmd.isEmpty()) {
                AppRun.settle();
                assertEquals(before, server.requests.size());
                continue;
            }
            boolean join = cmd.contains("join");
            // Join sets applied to true and cancel sets it back to false; the wait ends once the
            // server agrees.
            AppRun.idleUntil(() -> server.db.getAsJsonObject("monthly_delay").get("applied").getAsBoolean() == join);
            AppRun.settle();
            assertEquals(join, server.db.getAsJsonObject("monthly_delay").get("applied").getAsBoolean());
            assertEquals(page.getString(join ? R.string.home_balance_join_activity_ok : R.string.home_balance_cancel_activity_ok),
                    ShadowToast.getTextOfLatestToast());
            // Its progress dialog was built (on the main thread) and is gone again.
            assertTrue(dialogText().contains(page.getString(R.string.loading_process)));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Join is a POST to apply, and cancel is a PUT to cancel.
        assertTrue(server.requests.contains("POST /api/v1.0/retail/app/act/mondelay/apply"));
        assertTrue(server.requests.contains("PUT /api/v1.0/retail/app/act/mondelay/cancel"));
        // Two commands at once: when both are done no progress dialog is left on screen.
        Thread both = new Thread(() -> {
            bridge.appCmd("{\"type\":\"cmd_join_mondelay\"}");
            bridge.appCmd("{\"type\":\"cmd_cancel_mondelay\"}");
        });
        // Both commands run back to back from one thread; once they are done, no dialog with the
        // progress text may still be showing.
        both.start();
        both.join();
        AppRun.settle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && AppRun.screenText(d.getWindow().getDecorView()).contains(page.getString(R.string.loading_process)));
        }
    }
}
