/*
 * Runs the statistics screens against a payment server that is started and signed into before each
 * test and stopped after it. The trade and customer charts are switched to the week range and
 * checked point by point, and the trade chart is then narrowed through the merchant popup. Values
 * are read only once AppRun.idleUntil sees the expected number of entries.
 */
package com.lanvatra.wtp.jobs;

import static com.lanvatra.wtp.jobs.HomeJobsTest.assertSeries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PaymentServer;

/** Job 13: trade (1013) and customer (1014) statistics and the per-day payment analysis (1040). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {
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

    private static Activity open(int index, int title) {
        Action action = new Action(index);
        action.what = 1;
        return Jobs.open(action, title);
    }

    @Test
    public void tradeShowsTheChosenRangeAndSubMerchant() {
        Jobs.order(server, "X9", 2002, "Alipay", "6.00", "5", -20);
        Activity screen = open(1013, R.string.home_transaction_analysis);
        LineChart amounts = screen.findViewById(R.id.chart1);
        LineChart orders = screen.findViewById(R.id.chart2);
        screen.findViewById(R.id.btnWeek).performClick();
        AppRun.idleUntil(() -> amounts.getData().getDataSetByIndex(0).getEntryCount() == 3);
        assertSeries(amounts, 8f, 12.5f, 65f);
        // Today is the last point, with 2 orders for 65.00; each of the other two days has one
        // order.
        assertSeries(orders, 1f, 1f, 2f);

        screen.findViewById(R.id.layout_merchantname).performClick();
        // Picking position 2 leaves a single point of 40, and none of the three points shown
        // before is 40. So the choice reloads the data rather than filtering the points already on
        // screen.
        Jobs.pickInPopup(2);
        AppRun.idleUntil(() -> amounts.getData().getDataSetByIndex(0).getEntryCount() == 1);
        assertSeries(amounts, 40f);
    }

    @Test
    public void customersShowAverageTicketAndOldAndNew() {
        Activity screen = open(1014, R.string.home_user_analysis);
        LineChart average = screen.findViewById(R.id.chart1);
        BarChart customers = screen.findViewById(R.id.chart2);
        screen.findViewById(R.id.btnWeek).performClick();
        AppRun.idleUntil(() -> average.getData().getDataSetByIndex(0).getEntryCount() == 3);
        // Each average is the amount divided by the order count from the trade series: 8 / 1 = 8,
        // 12.5 / 1 = 12.5 and 65 / 2 = 32.5.
        assertSeries(average, 8f, 12.5f, 32.5f);
        // Index 2 is today, the last of the three bars; its two stacked values, 1 and 1, add up to
        // today's 2 orders.
        BarEntry today = customers.getData().getDataSetByIndex(0).getEntryForIndex(2);
        assertEquals(1f, today.getYVals()[0], 0f);
        assertEquals(1f, today.getYVals()[1], 0f);
    }

    @Test
    public void paymentAnalysisListsTheDaysNewestFirst() {
        Action action = new Action(1040);
        action.arg3 = "";
        Activity screen = Jobs.open(action, R.string.home_tip_trade_analyze);
        ListView list = screen.findViewById(R.id.analyzeList);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        String text = AppRun.screenText(screen);
        // substring(5) drops the first five characters of each day, so only the rest has to
        // appear, and today's text must come before that of three days back.
        assertTrue(text, text.indexOf(Jobs.day(0).substring(5)) < text.indexOf(Jobs.day(-3).substring(5)));
        assertTrue(text, text.contains("65.00") && text.contains("12.50") && text.contains("8.00"));
    }

    @Test
    public void leavingCustomerStatisticsBeforeTheRecordsArriveDoesNotCrash() {
        Action action = new Action(1014);
        action.what = 1;
        Jobs.leaveBeforeAnswer(server, action);
        // The request in the server's log shows the records were asked for before the screen was
        // left, so the late answer is really exercised.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("transactions_customers")));
    }
}
