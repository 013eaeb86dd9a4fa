/*
 * Checks the Home and Dashboard tabs of MainLanvatraActivity against PaymentServer data. Each test
 * adds orders through Jobs.order before openMain, because the tabs load while the activity is set
 * up and settled. Results are read from views by id, from the Action in the next started intent
 * (Jobs.nextAction), and from server.requests. One test removes and restores the tab fragments to
 * check that EventBus-driven reloads happen only while their views exist.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonElement;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.fragment.ReceiptLanvatraFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import standin.PaymentServer;

/** Jobs 7 and 8: the Home and Dashboard tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.signIn(server, "demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openMain() {
        // setup() runs create, start and resume, and settle lets the first loads finish.
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        AppRun.settle();
        return main;
    }

    @Test
    public void homeShowsBalanceNoticesBannersAndTheLastFivePaidOrders() {
        // X5 is paid (status "5") and unsettled, four days ago. X6 is paid but a day older. U1 is
        // today but has status "1". Of these, only X5 should join the last five paid orders.
        Jobs.order(server, "X5", 2001, "Wechat", "9.90", "5", -4).addProperty("settled", false);
        Jobs.order(server, "X6", 2001, "Wechat", "3.00", "5", -5);
        Jobs.order(server, "U1", 2001, "Wechat", "7.00", "1", 0);
        // Setting every notice to status "0" drives the unread badge the test expects to read "2".
        for (JsonElement n : server.db.getAsJsonArray("notices")) n.getAsJsonObject().addProperty("status", "0");
        // Only activities of type home_page appear as banners.
        for (JsonElement a : server.db.getAsJsonArray("activities")) a.getAsJsonObject().addProperty("type", "home_page");
        Activity main = openMain();

        assertEquals("74.04", ((TextView) main.findViewById(R.id.text_balance)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.newMsg)).getText().toString());
        GridView banners = main.findViewById(R.id.gv_activity);
        assertEquals(2, banners.getAdapter().getCount());
        String screen = AppRun.screenText(main);
        for (String id : new String[]{"O1001", "O1002", "O1003", "O1004", "X5"}) assertTrue(id, screen.contains(id));
        assertTrue(!screen.contains("X6") && !screen.contains("U1"));
        // The "\n" after "Payment-Leo" makes sure the row title ends there and is not a prefix of
        // a longer text.
        assertTrue(screen, screen.contains("Payment-Leo\n") && screen.contains("+AUD24.70") && screen.contains("Pre-authorisation-Leo"));

        // getView with a null convertView builds a fresh cell for position 1. The click leads to
        // the second banner's article ART2.
        banners.performItemClick(banners.getAdapter().getView(1, null, banners), 1, 1);
        assertEquals("ART2", Jobs.nextAction().arg3);
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        Activity main = openMain();
        main.findViewById(R.id.layoutReceipts).performClick();
        // getNextStartedActivity takes this intent off the queue, so the later peeks see only the
        // clicks after it.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without the camera permission, the started intent carries no Action, so it is the
        // permission request and not the receipts screen.
        assertNull("no camera permission: the click only asks for it", asked.getSerializableExtra("EXTRA_ACTION"));

        int[][] clicks = {{R.id.layoutTransaction, 1010}, {R.id.layoutQRCode, 1012}, {R.id.fl_msg, 1003}, {R.id.layoutReceipts, 1007}};
        Jobs.grantCamera();
        Activity screen = null;
        // Each click is checked by peeking at the queued Action, then followed so the next click's
        // intent is the one peeked. The last click, receipts, leaves its screen in the variable.
        for (int[] click : clicks) {
            main.findViewById(click[0]).performClick();
            assertEquals(click[1], Jobs.nextAction().fragIndex);
            screen = AppRun.follow();
        }
        assertTrue(Jobs.fragment(screen) instanceof ReceiptLanvatraFragment);

        GridView menu = main.findViewById(R.id.gv_menu);
        // The item click is made without a view; position 1 maps to fragIndex 1013.
        menu.performItemClick(null, 1, 1);
        assertEquals(1013, Jobs.nextAction().fragIndex);
        AppRun.follow();
        // Uses the recycler's first child as the row container and the order whose id cell reads
        // O1002. Its detail is 1011 with the order id in arg3.
        Jobs.row((RecyclerView) main.findViewById(R.id.recyclerView), "O1002").performClick();
        Action detail = Jobs.nextAction();
        assertEquals(1011, detail.fragIndex);
        assertEquals("O1002", detail.arg3);
    }

    @Test
    public void dashboardShowsYesterdayTodayAndTheSevenDaySeries() {
        // A different client and channel (2002, Alipay) for 5.00, five days ago. It adds to the
        // series but not to yesterday's or today's boxes.
        Jobs.order(server, "X5", 2002, "Alipay", "5.00", "5", -5);
        Activity main = openMain();
        main.findViewById(R.id.mainPageItem02).performClick();
        // Waits for both the chart data and today's count, since they arrive separately.
        AppRun.idleUntil(() -> ((LineChart) main.findViewById(R.id.chart1)).getData() != null
                && ((TextView) main.findViewById(R.id.tvTradeCountToday)).getText().toString().equals("2"));
        LineChart amounts = main.findViewById(R.id.chart1);

        assertTrue(((TextView) main.findViewById(R.id.tvTradeAmount)).getText().toString().endsWith("12.50"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tvTradeCount)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tvTradeAmountToday)).getText().toString().endsWith("65.00"));
        assertEquals("2", ((TextView) main.findViewById(R.id.tvTradeCountToday)).getText().toString());
        // today's customers: one returning and one new
        assertEquals("2", ((TextView) main.findViewById(R.id.tvTradeCustomers2)).getText().toString());
        BarChart customers = main.findViewById(R.id.chart2);
        // Four points, the last two matching yesterday's 12.50 and today's 65.00 boxes.
        assertSeries(amounts, 5f, 8f, 12.5f, 65f);
        // Entry 3 is today's bar, stacked as one returning and one new customer, adding to the 2
        // shown above.
        BarEntry today = customers.getData().getDataSetByIndex(0).getEntryForIndex(3);
        assertEquals(1f, today.getYVals()[0], 0f);
        assertEquals(1f, today.getYVals()[1], 0f);

        main.findViewById(R.id.layout_subpartener).performClick();
        // Position 2 of the popup is the sub-merchant titled "Lanvatra Cafe North", whose series
        // has two points.
        Jobs.pickInPopup(2);
        AppRun.idleUntil(() -> amounts.getData().getDataSetByIndex(0).getEntryCount() == 2);
        assertEquals("Lanvatra Cafe North", ((TextView) main.findViewById(R.id.tv_subpartener_title)).getText().toString());
        assertSeries(amounts, 5f, 40f);
        // this sub-merchant sold nothing yesterday: yesterday's box shows zero, not the previous merchant's figures
        assertTrue(((TextView) main.findViewById(R.id.tvTradeAmount)).getText().toString().endsWith("0.00"));
        assertEquals("0", ((TextView) main.findViewById(R.id.tvTradeCount)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tvTradeCustomers)).getText().toString());

        main.findViewById(R.id.layout_subpartener).performClick();
        Jobs.pickInPopup(3);
        // Position 3 has no data: the chart data is cleared and the no-data toast is shown.
        assertTrue(AppRun.idleUntil(() -> amounts.getData() == null));
        assertEquals(main.getString(R.string.statistic_filter_no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndDashboardComeBackFromTheBackStack() {
        Activity main = openMain();
        main.findViewById(R.id.mainPageItem02).performClick();
        main.findViewById(R.id.mainPageItem01).performClick();
        AppRun.settle();
        FragmentManager tabs = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Main").getChildFragmentManager();
        // The transaction goes on the child manager of the "Main" fragment, and the back-stack
        // entry lets popBackStackImmediate restore both tabs later.
        FragmentTransaction away = tabs.beginTransaction(); // both tabs' views go, the tabs stay on the back stack
        for (Fragment tab : tabs.getFragments()) away.remove(tab);
        away.addToBackStack(null).commit();
        tabs.executePendingTransactions();
        int before = server.requests.size();
        // While the views are gone, the request count must not move.
        EventBus.getDefault().post(new Span(1018)); // a payment is made while the tabs' views are gone
        AppRun.settle();
        assertEquals(before, server.requests.size());

        tabs.popBackStackImmediate();
        AppRun.settle();
        // Once popped, the tabs have their views again and Home shows O1001. The same event must
        // then fetch transactions_customers.
        assertTrue(AppRun.screenText(main).contains("O1001"));
        before = server.requests.size();
        EventBus.getDefault().post(new Span(1018));
        AppRun.settle();
        assertTrue(server.requests.subList(before, server.requests.size()).contains("GET /api/v1.0/retail/app/transactions_customers"));
    }

    /**
     * Compares the entry count and each y value of the first data set, within 0.001.
     */
    static void assertSeries(LineChart chart, float... values) {
        assertNotNull(chart.getData());
        assertEquals(values.length, chart.getData().getDataSetByIndex(0).getEntryCount());
        for (int i = 0; i < values.length; i++) assertEquals(values[i], chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY(), 0.001f);
    }
}
