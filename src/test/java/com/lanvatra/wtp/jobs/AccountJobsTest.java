/*
 * Drives the message, My-tab, merchant-info, password and rates screens against an in-process
 * payment server. Each test starts the server fresh, which also clears the app's singletons, and
 * signs in before any screen opens. Cases are set up by editing server.db. They are checked
 * through server.db, the request lines in server.requests, toasts and screen text. tabs opens the
 * main screen, tap clicks a view and starts the activity the click asked for, and byText and the
 * list helpers read what is shown.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import standin.PaymentServer;

/** Jobs 21-25: messages, the My tab, merchant info, change password, rates and surcharge. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Every test needs a signed-in session; a failed sign-in returns null and stops the test
        // here.
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
    }

    @After
    public void tearDown() {
        // Stopped after each test; the next setUp starts a new one with fresh sample data.
        server.stop();
    }

    /** Opens the tabs and, when tab > 0, switches to that tab as its user taps it. */
    static Activity tabs(int tab) {
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        AppRun.settle();
        // Only 2 is handled; any other value leaves the tab the main screen opens on. The settle
        // after the click lets the tab's requests finish.
        if (tab == 2) main.findViewById(R.id.mainPageItem03).performClick();
        AppRun.settle();
        return main;
    }

    /** Taps the view and starts the screen the app asks for once it asks (null when it asks for none). */
    static Activity tap(View v) {
        // Drains intents from earlier clicks so that follow below starts the one this click asks
        // for.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget earlier requests
        }
        v.performClick();
        // peek leaves the intent queued for follow; if none comes within about ten seconds, follow
        // returns null.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = AppRun.follow();
        AppRun.settle();
        return next;
    }

    static Action action(Intent i) {
        return (Action) i.getSerializableExtra("EXTRA_ACTION");
    }

    /** The visible view showing exactly this text, or null. */
    static TextView byText(View v, String text) {
        // Searches depth first, skipping hidden subtrees and matching the whole text; the first
        // match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = byText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Builds a notice as the server stores it. Status "1" is what the tests read as read, since
     * opening an unread notice turns "0" into "1".
     */
    private static JsonObject notice(String id, String title, String time, String status) {
        JsonObject n = new JsonObject();
        n.addProperty("notice_id", id);
        n.addProperty("title", title);
        n.addProperty("content", "<p>" + title + "</p>");
        n.addProperty("send_time", time);
        n.addProperty("status", status);
        return n;
    }

    /**
     * Linear scan of the server's notices; returns null when no notice has the id.
     */
    private JsonObject serverNotice(String id) {
        for (int i = 0; i < server.db.getAsJsonArray("notices").size(); i++) {
            JsonObject n = server.db.getAsJsonArray("notices").get(i).getAsJsonObject();
            if (id.equals(n.get("notice_id").getAsString())) return n;
        }
        return null;
    }

    private static int rows(ListView list) {
        // Counts only data rows: the list's adapter wraps the real one together with its header
        // and footer views, such as the load-more row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void openRow(ListView list, int row) {
        // Positions include header views, so row 0 is the first notice; a fresh row view is built
        // for the click.
        int pos = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    @Test
    public void messagesPageOpenOneMarksItReadAndHomeCountFollows() {
        // Adds ten notices, N3 to N12, with only N3 unread. Together with the two sample notices,
        // the server holds twelve, and the badge counts two unread.
        for (int i = 3; i <= 12; i++) {
            server.db.getAsJsonArray("notices").add(notice("N" + i, "Notice " + i, "2020-01-" + (10 + i) + " 08:00:00", i == 3 ? "0" : "1"));
        }
        Activity main = tabs(0);
        TextView badge = (TextView) main.findViewById(R.id.newMsg);
        assertEquals("2", badge.getText().toString());

        Activity messages = tap(main.findViewById(R.id.fl_msg));
        ListView list = (ListView) messages.findViewById(R.id.messageList);
        // The first page holds ten rows; the other two come with load more.
        assertEquals(10, rows(list));
        assertTrue(AppRun.screenText(messages).contains("Maintenance tonight"));
        // The last adapter position is the load-more row, past the data rows that rows counts.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "Load more"
        AppRun.idleUntil(() -> rows(list) == 12);
        assertEquals(12, rows(list));

        // An already read notice (N2, second row) is shown but not marked read again.
        openRow(list, 1);
        Activity read = AppRun.follow();
        AppRun.settle();
        assertTrue(AppRun.screenText(read).contains("New rates"));
        assertFalse(server.requests.contains("PUT /api/v1.0/retail/app/notice/N2"));

        openRow(list, 0);
        Activity one = AppRun.follow();
        // Opening unread N1 makes the app mark it read on the server; the wait is on the server's
        // copy, not the screen.
        AppRun.idleUntil(() -> "1".equals(serverNotice("N1").get("status").getAsString()));
        AppRun.settle();
        assertTrue(AppRun.screenText(one).contains("Maintenance tonight"));
        // The notice text goes to the web view as data, not as a URL.
        assertEquals("The service pauses 1-2 am.", shadowOf((android.webkit.WebView) one.findViewById(R.id.customWebView)).getLastLoadDataWithBaseURL().data);
        assertEquals("1", serverNotice("N1").get("status").getAsString());
        // The home badge, still held from the main screen, drops from 2 to 1 once N1 is read.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void messageRetryFetchesTheNoticeAgain() {
        // Opens the single-notice screen directly, with the notice id in arg3; N9 does not exist
        // yet, so the first fetch fails.
        Action open = new Action(1021);
        open.arg3 = "N9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", open).putExtra("EXTRA_TITLE_NAME", "");
        Activity one = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        AppRun.settle();
        assertNull(byText(one.getWindow().getDecorView(), "Later notice"));
        server.db.getAsJsonArray("notices").add(notice("N9", "Later notice", "2020-01-01 08:00:00", "0"));
        // The failure layout acts as retry: after N9 is added, tapping it fetches again, shows the
        // notice and marks it read.
        one.findViewById(R.id.layout_center_failure).performClick();
        AppRun.idleUntil(() -> byText(one.getWindow().getDecorView(), "Later notice") != null);
        assertNotNull(byText(one.getWindow().getDecorView(), "Later notice"));
        AppRun.idleUntil(() -> "1".equals(serverNotice("N9").get("status").getAsString()));
        assertEquals("1", serverNotice("N9").get("status").getAsString());
    }

    @Test
    public void myTabShowsTheCurrentUserAndOpensItsScreens() {
        // The merchant name on the My tab comes from short_name, so a changed value must show up.
        server.db.getAsJsonObject("client").addProperty("short_name", "Lanvatra Cafe City");
        Activity main = tabs(2);
        assertEquals("Lanvatra Cafe City", ((TextView) main.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Merchant ID: LANV", ((TextView) main.findViewById(R.id.txtID)).getText().toString());
        // Pairs each row id with the fragIndex its Action must carry. getNextStartedActivity takes
        // each intent off the queue, so every click is checked against its own intent.
        int[][] rows = {{R.id.rlPartner, 1022}, {R.id.rlSurcharge, 1024}, {R.id.rlQRCode, 1012},
                {R.id.rlBank, 1025}, {R.id.rlHelp, 1032}, {R.id.rlSettings, 1026}};
        for (int[] row : rows) {
            main.findViewById(row[0]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GenericLanvatraActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(row[1], action(next).fragIndex);
            assertFalse(next.getStringExtra("EXTRA_TITLE_NAME").isEmpty());
        }
        // Clicking rlSettings again, now through tap, starts the settings screen for real.
        Activity settings = tap(main.findViewById(R.id.rlSettings));
        assertTrue(AppRun.screenText(settings).contains("Settings"));
    }

    @Test
    public void myTabLeftBeforeItsRefreshAnswers() throws Exception {
        ActivityController<MainLanvatraActivity> main = Robolectric.buildActivity(MainLanvatraActivity.class).setup();
        AppRun.settle();
        int before = server.requests.size();
        main.get().findViewById(R.id.mainPageItem03).performClick();
        // Runs the tab switch now, so the My tab is attached and sends its request before the
        // screen is torn down.
        main.get().getSupportFragmentManager().findFragmentByTag("Main").getChildFragmentManager().executePendingTransactions();
        // the My tab asks for the merchant; the user leaves before the answer is handled
        for (int i = 0; i < 250 && !server.requests.subList(before, server.requests.size()).contains("GET /api/v1.0/retail/app/current_user"); i++) Thread.sleep(20);
        // The main screen is destroyed while the answer may still be on its way. settle lets it
        // arrive and be handled, and the test passes when nothing fails then.
        main.pause().stop().destroy();
        AppRun.settle();
        assertTrue(server.requests.subList(before, server.requests.size()).contains("GET /api/v1.0/retail/app/current_user"));
    }

    @Test
    public void merchantInfoEditsAFieldAndAContactAndShowsTheBank() {
        Activity main = tabs(2);
        Activity info = tap(main.findViewById(R.id.rlPartner));
        String text = AppRun.screenText(info);
        for (String s : new String[]{"Business", "Contact", "Company name", "Lanvatra Cafe Pty Ltd", "Contact phone", "0400000000"}) {
            assertTrue(s, text.contains(s));
        }
        // The label's parent is the row that takes the click.
        Activity edit = tap((View) byText(info.getWindow().getDecorView(), "Contact phone").getParent());
        assertEquals("0400000000", ((EditText) edit.findViewById(R.id.et_value)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_value)).setText("");
        // An emptied field is refused on the device: a toast appears, and no PUT to the client
        // reaches the server.
        edit.findViewById(R.id.btnSubmit).performClick();
        AppRun.settle();
        assertEquals(edit.getString(R.string.my_menu_material_fill), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("PUT /api/v1.0/retail/app/client"));
        ((EditText) edit.findViewById(R.id.et_value)).setText("0411111111");
        edit.findViewById(R.id.btnSubmit).performClick();
        // A valid value is saved, the editor finishes, and the info screen below it shows the new
        // phone.
        AppRun.idleUntil(() -> byText(info.getWindow().getDecorView(), "0411111111") != null);
        assertEquals("0411111111", server.db.getAsJsonObject("client").get("contact_phone").getAsString());
        assertNotNull(byText(info.getWindow().getDecorView(), "0411111111"));
        assertTrue(edit.isFinishing());

        // The contact editor (1023), opened with the Action the contact rows build: "2" is the email.
        Action contact = new Action(1023);
        contact.arg3 = "2";
        Intent intent = new Intent(info, GenericLanvatraActivity.class).putExtra("EXTRA_ACTION", contact)
                .putExtra("EXTRA_TITLE_NAME", info.getString(R.string.my_partner_contact_title));
        Activity email = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        // The editor starts filled with the email the server holds.
        assertEquals("mia@example.com", ((EditText) email.findViewById(R.id.et_value)).getText().toString());
        ((EditText) email.findViewById(R.id.et_value)).setText("owner@example.com");
        email.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> byText(info.getWindow().getDecorView(), "owner@example.com") != null);
        assertEquals("owner@example.com", server.db.getAsJsonObject("client").get("contact_email").getAsString());
        // Saving the email leaves the phone saved earlier unchanged.
        assertEquals("0411111111", server.db.getAsJsonObject("client").get("contact_phone").getAsString());
        assertNotNull(byText(info.getWindow().getDecorView(), "owner@example.com"));

        // The main screen is still live, so its bank row can be tapped after the other screens.
        Activity bank = tap(main.findViewById(R.id.rlBank));
        text = AppRun.screenText(bank);
        // The account number shows only its last digits behind stars.
        for (String s : new String[]{"Account name", "Lanvatra Cafe Pty Ltd", "BSB", "062000", "Account number", "***6789"}) {
            assertTrue(s, text.contains(s));
        }
    }

    @Test
    public void changePasswordRefusesAMismatchAndTheNewOneSignsIn() {
        Activity settings = tap(tabs(2).findViewById(R.id.rlSettings));
        Activity pwd = tap(settings.findViewById(R.id.rlPassword));
        EditText old = (EditText) pwd.findViewById(R.id.edtOldPwd), pw = (EditText) pwd.findViewById(R.id.edtNewPwd),
                check = (EditText) pwd.findViewById(R.id.edtPwdCheck);
        old.setText("demo1234");
        pw.setText("newpass99");
        // The two new passwords differ, so a toast refuses the change.
        check.setText("newpass98");
        pwd.findViewById(R.id.btnSubmit).performClick();
        AppRun.settle();
        assertEquals(pwd.getString(R.string.my_settings_pwd_check_fail), ShadowToast.getTextOfLatestToast());
        old.setText("wrong");
        check.setText("newpass99");
        pwd.findViewById(R.id.btnSubmit).performClick();
        // A wrong old password comes back from the server as its message in a toast, and the
        // stored password stays.
        AppRun.idleUntil(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("demo1234", server.db.getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
        old.setText("demo1234");
        pwd.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> pwd.getString(R.string.my_settings_pwd_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pwd.getString(R.string.my_settings_pwd_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", server.db.getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
        // signIn returns null when the login callback reports a failure, so the old password must
        // now fail and the new one work.
        assertNull(AppRun.signIn(server, "demo", "demo1234"));
        assertNotNull(AppRun.signIn(server, "demo", "newpass99"));
    }

    @Test
    public void ratesAndSurchargeShowTheData() {
        JsonObject rate = server.db.getAsJsonObject("rate");
        // clean_days 2 must show as T+2, and the surcharge rate 1.5 as 1.5%.
        rate.addProperty("clean_days", 2);
        rate.addProperty("customer_surcharge_rate", "1.5");
        JsonObject alipay = rate.getAsJsonArray("channels").get(1).getAsJsonObject();
        // The second channel gets an empty rate string and a validity range, which the screen must
        // show as a from-to span.
        alipay.addProperty("rate_str", "");
        alipay.addProperty("from", "2026-01-01");
        alipay.addProperty("to", "2026-12-31");
        Activity rates = tap(tabs(2).findViewById(R.id.rlSurcharge));
        String text = AppRun.screenText(rates);
        for (String s : new String[]{"T+2", "1.5%", "Wechat", "1.20%", "Alipay", "1.4%", "2026-01-01 to 2026-12-31"}) {
            assertTrue(s + " in " + text, text.contains(s));
        }
    }
}
