/*
 * Exercises the customer screens in Robolectric against a local PaymentServer, whose in-memory db
 * the tests seed and later inspect. setUp starts the server, signs in as demo, and appends
 * customers Zoe and Max, so the profile grid holds five people with distinct pay dates, amounts
 * and payment counts to sort and filter. Screens are reached either through Home's function grid
 * (openProfiles) or by building GenericLanvatraActivity around an Action 1042 whose arg3 is a
 * customer id. Results are read back from screen text, toasts, server.db and server.requests. Some
 * tests stop the server mid-run to make a load fail and call listen to bring it back; tearDown
 * always stops it.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import io.apptik.widget.MultiSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentServer;

/** Job 20: customer profiles (1041 with filters), search (1043), detail and remark (1042). */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    /**
     * Fresh per test: setUp starts it and tearDown stops it.
     */
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Sign-in needs the server already running, so it comes after startServer.
        AppRun.signIn(server, "demo", "demo1234");
        // pay dates: Leo (sample data) today, Max yesterday, Zoe three days ago; Ava and Noah none
        server.db.getAsJsonArray("customers").add(customer("C-4", "Zoe", "120.00", 5, -3));
        server.db.getAsJsonArray("customers").add(customer("C-5", "Max", "15.00", 12, -1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the customer JSON by concatenation, so id and nick must hold no quote or backslash.
     * payDay is a day offset through Jobs.day: -3 gives the date three days before today, at
     * 10:00:00. total_amount is a string and payment_times is a number.
     */
    private static JsonObject customer(String id, String nick, String amount, int times, int payDay) {
        return JsonParser.parseString("{\"customer_id\":\"" + id + "\",\"nick_name\":\"" + nick + "\",\"headimg\":\"\",\"total_amount\":\""
                + amount + "\",\"payment_times\":" + times + ",\"channel\":\"Wechat\",\"client_id\":2001,\"tag\":\"\","
                + "\"payment_info\":[{\"pay_time\":\"" + Jobs.day(payDay) + " 10:00:00\"}]}").getAsJsonObject();
    }

    /** The profile grid (1041) from Home, with the search button its toolbar shows. */
    private Activity openProfiles() {
        Activity a = Jobs.fromHome(R.string.home_func_customer_profile);
        // Zoe only exists through setUp, so seeing her proves the grid shows server data and not
        // an empty first state.
        AppRun.idleUntil(() -> AppRun.screenText(a).contains("Zoe"));
        return a;
    }

    /**
     * Clicks every laid-out cell whose text contains name, passing the child index as both
     * position and id. A name that matches no visible cell clicks nothing.
     */
    private static void pick(Activity a, String name) {
        AdapterView<?> grid = a.findViewById(R.id.gvCustomers);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.screenText(grid.getChildAt(i)).contains(name)) grid.performItemClick(grid.getChildAt(i), i, i);
        }
    }

    /** The grid's cells' texts in order. */
    private static String order(AdapterView<?> grid) {
        // Only laid-out children are read, so cells scrolled out of the grid are missing from the
        // result.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) sb.append(AppRun.screenText(grid.getChildAt(i)));
        return sb.toString();
    }

    private static Dialog latest() {
        // Whichever dialog was shown last, for example the remark dialog opened from the detail
        // screen.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profilesFilterOpenAndSaveRemark() {
        Activity list = openProfiles();
        String shown = AppRun.screenText(list);
        for (String n : new String[]{"Leo", "Ava", "Noah", "Zoe", "Max"}) assertTrue(shown, shown.contains(n));
        AdapterView<?> grid = list.findViewById(R.id.gvCustomers);
        // the pay-date sort: the latest payer first, then the toggle turns it round (no pay date comes first)
        assertTrue(order(grid), order(grid).matches("(?s)Leo.*Max.*Zoe.*Ava.*Noah.*"));
        list.findViewById(R.id.rlPayDate).performClick();
        // After the toggle the whole order reverses, and customers without a pay date come first.
        assertTrue(AppRun.idleUntil(() -> order(grid).matches("(?s)Ava.*Noah.*Zoe.*Max.*Leo.*")));

        list.findViewById(R.id.rlPayAmount).performClick();
        // The slider lives in a popup window, so it is found through AppRun.windowView and not the
        // activity.
        MultiSlider slider = (MultiSlider) AppRun.windowView(R.id.seekBarAmount);
        slider.getThumb(0).setValue(10);
        slider.getThumb(1).setValue(50);
        // The label follows the thumbs as "Amount <low> to <high>".
        assertEquals("Amount 10 to 50", ((TextView) AppRun.windowView(R.id.txtSliderRange)).getText().toString());
        AppRun.windowView(R.id.btnConfirm).performClick();
        // With the range 10 to 50, Zoe's 120.00 falls above it and Max's 15.00 lies inside it.
        assertTrue(AppRun.idleUntil(() -> {
            String t = AppRun.screenText(list);
            return t.contains("Leo") && t.contains("Ava") && t.contains("Max") && !t.contains("Noah") && !t.contains("Zoe");
        }));

        // "Several" keeps Leo, whose detail later shows 2 payments, and drops Max with 12.
        list.findViewById(R.id.rlPayTimes).performClick();
        AppRun.windowView(R.id.btnSeveral).performClick();
        AppRun.windowView(R.id.btnConfirm).performClick();
        assertTrue(AppRun.idleUntil(() -> {
            String t = AppRun.screenText(list);
            return t.contains("Leo") && !t.contains("Ava") && !t.contains("Max") && !t.contains("Zoe");
        }));
        list.findViewById(R.id.rlPayTimes).performClick();
        // "More" brings Max (12 payments) back and drops Leo.
        AppRun.windowView(R.id.btnMore).performClick();
        AppRun.windowView(R.id.btnConfirm).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(list).contains("Max"));
        shown = AppRun.screenText(list);
        assertTrue(shown, shown.contains("Max") && !shown.contains("Leo") && !shown.contains("Zoe"));
        // Switches back to "several" so Leo is on the grid again for pick.
        list.findViewById(R.id.rlPayTimes).performClick();
        AppRun.windowView(R.id.btnSeveral).performClick();
        AppRun.windowView(R.id.btnConfirm).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(list).contains("Leo"));

        pick(list, "Leo");
        Activity detail = AppRun.follow();
        // The wait ends only once the detail data has arrived, because "2 payments" comes from the
        // loaded record.
        AppRun.idleUntil(() -> AppRun.screenText(detail).contains("2 payments"));
        shown = AppRun.screenText(detail);
        assertTrue(shown, shown.contains("Leo") && shown.contains("37.50") && shown.contains("regular"));

        detail.findViewById(R.id.edtNameRemark).performClick();
        Dialog dialog = latest();
        // An empty remark is refused with a toast and the dialog stays open, so the same dialog is
        // filled in next.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("Please enter a remark", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edtRemark)).setText("Leo from office");
        dialog.findViewById(R.id.btnOK).performClick();
        AppRun.idleUntil(() -> "Remark saved".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the remark under name_remak on customers[0].
        assertEquals("Leo from office", server.db.getAsJsonArray("customers").get(0).getAsJsonObject().get("name_remak").getAsString());
        assertEquals("Leo from office", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
        // The list activity, still alive behind the detail, reloads by itself and shows the new
        // remark.
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(list).contains("Leo from office")));
    }

    @Test
    public void detailOfUnknownCustomerShowsTheMessageAndCloses() {
        Action action = new Action(1042);
        // C-404 is not in the customers data.
        action.arg3 = "C-404";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", action).putExtra("EXTRA_TITLE_NAME", "");
        Activity detail = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        // The screen shows the error toast and finishes itself, without any click.
        assertTrue(AppRun.idleUntil(detail::isFinishing));
        assertEquals("No such item: C-404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByNicknameAndFailedSearch() {
        Activity list = openProfiles();
        ViewGroup toolbar = list.findViewById(R.id.layout_top);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // The search button is taken as the visible clickable ImageView in the toolbar that
            // has no id.
            if (v instanceof ImageView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners() && v.getId() == View.NO_ID) v.performClick();
        }
        Activity search = AppRun.follow();
        // An empty keyword is refused before any request is made.
        search.findViewById(R.id.cmd).performClick();
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.edtKeyword)).setText("Le");
        search.findViewById(R.id.cmd).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(search).contains("Leo"));
        assertFalse(AppRun.screenText(search).contains("Ava"));
        pick(search, "Leo");
        // getNextStartedActivity removes the intent from the queue. arg3 carries the customer id,
        // and C-1 is Leo's.
        Action opened = (Action) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("EXTRA_ACTION");
        assertEquals("C-1", opened.arg3);

        // With the server down, the next search fails and the failure text replaces the results.
        // The keyword field stays shown so the user can search again.
        server.stop();
        ((TextView) search.findViewById(R.id.edtKeyword)).setText("Ava");
        search.findViewById(R.id.cmd).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(search).contains("Loading failed")));
        assertTrue(search.findViewById(R.id.edtKeyword).isShown());
    }

    @Test
    public void aLoadMoreThatFailedLoadsItsPageWhenTriedAgain() throws Exception {
        // Adds C-6 to C-13 with pay dates 16 to 23 days ago (i=6 gives -16), making 13 customers.
        // The first page holds 10.
        for (int i = 6; i <= 13; i++) server.db.getAsJsonArray("customers").add(customer("C-" + i, "Kim" + i, "1.00", 1, -10 - i));
        Activity list = openProfiles();
        AdapterView<?> grid = list.findViewById(R.id.gvCustomers);
        assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == 10));
        // The first pull-up fails with the server down; the repeat after listen must still fetch
        // the last 3.
        Jobs.loadMoreFailingOnce(server, () -> Jobs.pullUp(list.findViewById(R.id.srGridViewCustomers)));
        assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == 13));
    }

    @Test
    public void aFailedReloadGivesWayToTheGridWhenALaterReloadWorks() throws Exception {
        Activity list = openProfiles();
        server.stop();
        // The pay-date toggle triggers a reload, which fails while the server is stopped.
        list.findViewById(R.id.rlPayDate).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(list).contains("Loading failed")));
        AppRun.settle();
        server.listen();
        // a remark saved on a customer (here from the detail screen) reloads the list
        Action action = new Action(1042);
        action.arg3 = "C-1";
        Activity detail = Jobs.open(action, 0);
        detail.findViewById(R.id.edtNameRemark).performClick();
        ((TextView) latest().findViewById(R.id.edtRemark)).setText("Leo from office");
        latest().findViewById(R.id.btnOK).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(list).contains("Leo from office")));
        // The successful reload must also clear the earlier failure view.
        assertFalse(AppRun.screenText(list).contains("Loading failed"));
    }

    @Test
    public void leavingACustomerBeforeTheAnswerDoesNotCrash() {
        // One unknown id and one known id, each left before its answer arrives.
        for (String id : new String[]{"C-404", "C-1"}) {
            Action action = new Action(1042);
            action.arg3 = id;
            Jobs.leaveBeforeAnswer(server, action);
        }
        // Each of the two screens must still have sent its impression request.
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("GET /customers/impression/C-")).count());
    }
}
