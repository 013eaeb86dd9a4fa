/*
 * Drives the settlements screens end to end against a local PaymentServer seeded with twelve
 * settlements: setUp starts the server and stores them under "settlements", and tearDown stops it
 * after each test. openList signs in and reaches page one of the list. From there the tests page
 * further, filter through the filter screen (filter and pickDate), open a settlement's detail with
 * one tab per channel, or reload after a failed load-more. The amounts in setUp are chosen so the
 * totals asserted on screen can be added up by hand, and pickDay and net read the detail page's
 * day selector and net amount.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.fragment.SettlementList2LanvatraFragment;
import com.lanvatra.wtp.view.bar.ViewPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.PaymentServer;

/** Job 14: settlements list (1017), its filter (2030), a settlement's detail (1034) and a channel's day analysis. */
@RunWith(RobolectricTestRunner.class)
public class SettlementJobsTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so recorded requests and
     * data never carry over between tests.
     */
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Twelve settlements, one a day back from yesterday; sub-merchant 2002 owns S2, S3 and S5.
        JsonArray list = new JsonArray();
        // S1 is the newest settlement and S12 the oldest; only S1 gets credit and debit rows, the
        // others carry empty arrays.
        for (int i = 1; i <= 12; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("clear_detail_id", "S" + i);
            s.addProperty("client_id", i == 2 || i == 3 || i == 5 ? 2002 : 2001);
            // For i = 1 the clear date is today and the settled span runs from two days back to
            // yesterday; for i = 3 the clear date is two days back and the span runs from four to
            // three days back.
            s.addProperty("clear_date", day(1 - i));
            s.addProperty("settle_from", day(-1 - i));
            s.addProperty("settle_to", day(-i));
            s.addProperty("settle_date_from", day(-1 - i));
            s.addProperty("settle_date_to", day(-i));
            // S1's gross is its three credits less the refund, 12.50 + 12.00 + 6.00 - 2.00 =
            // 28.50; the others build it from the index, so S2 reads 21.00 and S3 31.00, the
            // figures the filter test looks for.
            s.addProperty("gross_amount", i == 1 ? "28.50" : i + "1.00");
            // S1's charge is the credit fees less the refund's fee, 0.15 + 0.15 + 0.10 - 0.02 =
            // 0.38, each fee being amount minus settled amount.
            s.addProperty("total_charge", i == 1 ? "0.38" : "0.50");
            // Gross less charge: 28.50 - 0.38 = 28.12 for S1, the figure page one shows; S2 gives
            // 20.50.
            s.addProperty("clearing_amount", i == 1 ? "28.12" : i + "0.50");
            JsonArray credit = new JsonArray(), debit = new JsonArray();
            if (i == 1) {
                credit.add(row("O1", "Wechat", day(-1) + " 10:00:00", "12.50", "12.35"));
                credit.add(row("O2", "Alipay", day(-2) + " 11:00:00", "12.00", "11.85"));
                credit.add(row("O3", "Wechat", day(-2) + " 12:00:00", "6.00", "5.90"));
                // Overrides row's 0.012 rate for O3 only; the detail test expects it shown rounded
                // as 1.13%.
                credit.get(2).getAsJsonObject().addProperty("surcharge_rate", "0.01125");   // a three-decimal percentage
                debit.add(row("O1", "Wechat", day(-1) + " 15:00:00", "2.00", "1.98"));   // a refund of O1, its fee given back
                // Set after row() because row always writes Credit as the type.
                debit.get(0).getAsJsonObject().addProperty("transaction_type", "Debit");
            }
            s.add("credit", credit);
            s.add("debit", debit);
            list.add(s);
        }
        // Puts these twelve under "settlements" in the server's data before any screen loads them.
        server.db.add("settlements", list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String day(int offset) {
        return day(offset, "yyyy-MM-dd");
    }

    private static String day(int offset, String pattern) {
        // Shifts the current time by whole days of 86,400,000 ms and formats it in the default
        // time zone and locale, so day(-1) is yesterday as yyyy-MM-dd.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Builds one credit row; settled is written as both clearing_amount and settle_amount, and
     * every row starts at a 0.012 rate.
     */
    private static JsonObject row(String order, String channel, String time, String amount, String settled) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order);
        o.addProperty("channel", channel);
        o.addProperty("transaction_type", "Credit");
        o.addProperty("transaction_time", time);
        o.addProperty("transaction_amount", amount);
        o.addProperty("clearing_amount", settled);
        o.addProperty("settle_amount", settled);
        o.addProperty("surcharge_rate", "0.012");
        return o;
    }

    /** Signs in, opens Home and taps its "clearing center" entry; returns the list screen once page 1 is shown. */
    private Activity openList() {
        AppRun.signIn(server, "demo", "demo1234");
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        final GridView menu = main.findViewById(R.id.gv_menu);
        // The menu grid may fill in after setup returns, so the test idles until it has entries
        // before tapping the first one.
        assertTrue(AppRun.idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        menu.performItemClick(null, 0, 0);
        Activity list = AppRun.follow();
        // Ten rows means page one is in: with twelve settlements a page holds ten, and S11 and S12
        // wait for page two.
        assertTrue(AppRun.idleUntil(() -> rows(list).getChildCount() == 10));
        return list;
    }

    private static ViewGroup rows(Activity list) {
        // The rows sit in the recycler view's first child, so child counts here count the
        // settlements shown.
        return (ViewGroup) ((ViewGroup) list.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static void pickDate(Activity filter, int id, int offset) {
        filter.findViewById(id).performClick();
        // Tapping the date field is expected to open a DatePickerDialog; the cast fails the test
        // otherwise.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Calendar months are zero-based, as updateDate expects, so the Calendar fields pass
        // straight through.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    /** Filters by [ALL, own, 2002, 2003] grid position and the given dates; OK posts Span 1016 back to the list. */
    private static void filter(Activity list, int partner, int begin, int end) {
        list.findViewById(R.id.ivFilter).performClick();
        Activity filter = AppRun.follow();
        // An offset of 0 leaves that date unchanged, so this helper cannot pick today itself.
        if (begin != 0) pickDate(filter, R.id.textBegin, begin);
        if (end != 0) pickDate(filter, R.id.textEnd, end);
        GridView partners = filter.findViewById(R.id.gvPartners);
        // Position 2 picks 2002 and 3 picks 2003, in the grid order given above.
        partners.performItemClick(null, partner, partner);
        filter.findViewById(R.id.btnOK).performClick();
        // OK must close the filter screen; the list then reloads with the chosen criteria.
        assertTrue(filter.isFinishing());
    }

    @Test
    public void listPagesAndTheFilterNarrowsItByDatesAndSubMerchant() {
        Activity list = openList();
        String page1 = AppRun.screenText(list);
        // S1 leads page one with its span from two days back to yesterday and its 28.12 net; S12,
        // twelve days back, is not loaded yet.
        assertTrue(page1, page1.contains(day(-2) + " to " + day(-1)) && page1.contains("28.12"));
        assertFalse(page1.contains(day(-12)));
        ((SettlementList2LanvatraFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.content)).loadNextPage();
        assertTrue(AppRun.idleUntil(() -> rows(list).getChildCount() == 12));
        assertTrue(AppRun.screenText(list).contains(day(-12) + " to " + day(-11)));

        // A sub-merchant without settlements: the list says it is empty.
        filter(list, 3, 0, 0);
        // Sub-merchant 2003 owns no settlement, so the empty view shows and the list container is
        // hidden.
        assertTrue(AppRun.idleUntil(() -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.findViewById(R.id.srTransaction).getVisibility());

        // 2002 within the last three days: S2 and S3, not S5 (older) nor the own client's.
        filter(list, 2, -3, -1);
        AppRun.idleUntil(() -> rows(list).getChildCount() == 2);
        assertTrue(AppRun.idleUntil(() -> rows(list).getChildCount() == 2));
        assertEquals(View.VISIBLE, list.findViewById(R.id.srTransaction).getVisibility());
        String text = AppRun.screenText(list);
        // S2 spans three to two days back and S3 four to three; their clear dates are yesterday
        // and two days back, while S5's, four days back, lies outside the picked window.
        assertTrue(text, text.contains(day(-3) + " to " + day(-2)) && text.contains(day(-4) + " to " + day(-3)));
        // 21.00 and 31.00 are S2's and S3's gross amounts from setUp.
        assertTrue(text.contains("21.00") && text.contains("31.00"));
    }

    @Test
    public void detailShowsATabPerChannelAndAChannelsDayAnalysis() {
        Activity list = openList();
        // The first row is S1, the only settlement with transactions.
        rows(list).getChildAt(0).performClick();
        Activity detail = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter() != null));
        final ViewPager pager = detail.findViewById(R.id.viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.bar)).getChildAt(0);
        // ALL plus one tab per channel in S1's rows, Wechat and Alipay.
        assertEquals(3, tabs.getChildCount());
        assertEquals("ALL", ((TextView) tabs.getChildAt(0)).getText().toString());
        String names = ((TextView) tabs.getChildAt(1)).getText() + "," + ((TextView) tabs.getChildAt(2)).getText();
        assertTrue(names, names.equals("Wechat,Alipay") || names.equals("Alipay,Wechat"));
        // The channel tabs may come in either order, so Wechat sits at 1 or 2 and Alipay at 3 -
        // wechat.
        int wechat = names.startsWith("Wechat") ? 1 : 2;

        tabs.getChildAt(wechat).performClick();
        assertEquals(wechat, pager.getCurrentItem());
        // Reads the page fragment's view from the adapter after selecting the Wechat tab.
        final View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(wechat).getView();
        final ListView rows = page.findViewById(R.id.settlementInfoList);
        // the Wechat page: the credit header and O1, O3, the debit header and O1's refund; the channel's totals
        // from the server: its gross less the refund (16.50), less the charge less the refund's fee (0.23)
        // the day selector is visible from the start; it names its first choice (ALL) once the day analysis is in
        assertTrue(AppRun.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_sub_merchantname)).getText().length() > 0));
        // Five rows: credit header, O1, O3, debit header and O1's refund.
        assertEquals(5, rows.getAdapter().getCount());
        // The Wechat day analysis is requested under client 2001, the owner of S1.
        assertTrue(server.requests.contains("POST /api/v1.0/retail/app/2001/settlement_logs/S1/analysis/Wechat"));
        // Net is 12.35 + 5.90 - 1.98 = 16.27.
        assertTrue(net(page), net(page).endsWith("16.27"));
        // the channels add up to ALL: 16.27 + 11.85 = 28.12
        assertTrue(AppRun.idleUntil(() -> net(((ViewPagerAdapter) pager.getAdapter()).getItem(3 - wechat).getView()).endsWith("11.85")));
        assertTrue(net(((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView()).endsWith("28.12"));

        // pick the day before yesterday (English shows dd/MM/yyyy): O3 alone, with that day's charge and net amount
        pickDay(page, -2);
        // Two rows left, the credit header and O3; no debit falls on that day.
        assertEquals(2, rows.getAdapter().getCount());
        // O3's 0.01125 rate is shown as a percentage with two decimals, 1.125% becoming 1.13%.
        assertTrue(AppRun.screenText(rows.getAdapter().getView(1, null, rows)).contains("1.13%"));
        // O3's fee alone: 6.00 - 5.90 = 0.10.
        assertTrue(((TextView) page.findViewById(R.id.tv_Total_Charge)).getText().toString().endsWith("0.10"));
        assertTrue(net(page).endsWith("5.90"));
        // and yesterday: O1 less its refund, the charge less the refund's fee; the two days add up to the channel's 16.27
        pickDay(page, -1);
        // O1's fee less the refund's: 0.15 - 0.02 = 0.13, with net 12.35 - 1.98 = 10.37.
        assertTrue(((TextView) page.findViewById(R.id.tv_Total_Charge)).getText().toString().endsWith("0.13"));
        assertTrue(net(page), net(page).endsWith("10.37"));
    }

    /**
     * Tests compare only the end of this text, so any prefix before the amount does not matter.
     */
    private static String net(View page) {
        return ((TextView) page.findViewById(R.id.tv_Net_Amount)).getText().toString();
    }

    private static void pickDay(View page, int offset) {
        page.findViewById(R.id.layout_merchantname).performClick();
        // The day choices appear in the latest popup window, in a list that uses the lvPartner id.
        ListView days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPartner);
        int at = -1;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View v = days.getAdapter().getView(i, null, days);
            // Day labels read dd/MM/yyyy; the last label containing the date wins, and at stays -1
            // if none does.
            if (AppRun.screenText(v).contains(day(offset, "dd/MM/yyyy"))) at = i;
        }
        days.performItemClick(null, at, at);
        AppRun.settle();
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageAgain() throws Exception {
        Activity list = openList();
        // Scrolls the list to its end so the pull-up gesture can ask for page two.
        list.findViewById(R.id.recyclerView).scrollTo(0, Integer.MAX_VALUE / 2);
        Jobs.loadMoreFailingOnce(server, () -> Jobs.pullUp(list.findViewById(R.id.srTransaction)));
        // Twelve rows after the failure show that page two was fetched again and its rows were
        // added only once.
        assertTrue(AppRun.idleUntil(() -> rows(list).getChildCount() == 12));
    }
}
