/*
 * Exercises the transaction list screen against a payment server that is set up and signed into
 * before each test. It covers the first page, today's totals, a further page, narrowing by a
 * channel in the filter screen, and a load-more that fails once. Row counts come from rows, which
 * the checks poll through AppRun.idleUntil.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PaymentServer;

/** Job 11: the transaction list (1010), its filter (1035) and today's summary. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {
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

    /**
     * Counts only the children of the recycler's first child that hold a txtOrderId view, so rows
     * without one are skipped; that first child must exist.
     */
    private static int rows(RecyclerView rv) {
        ViewGroup list = (ViewGroup) rv.getChildAt(0);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.txtOrderId) != null) n++;
        return n;
    }

    @Test
    public void listPagesFilterNarrowsAndSummarySums() {
        // Orders with i % 5 == 0 (i = 0, 5, 10, 15, 20) get 0 as their last argument, the same as
        // F1 below.
        for (int i = 0; i < 22; i++) Jobs.order(server, "P" + i, 2001, i % 2 == 0 ? "Wechat" : "Alipay", "1.00", "5", -(i % 5));
        // today's payment in the foreign currency counts at its rate in AUD (2.10), and as itself on the foreign line
        JsonObject foreign = Jobs.order(server, "F1", 2001, "Wechat", "10.00", "5", 0);
        // These properties are set on the returned object after the call, and the foreign line and
        // the total below depend on them reaching the server's answer.
        foreign.addProperty("currency", "CNY");
        foreign.addProperty("exchange_rate", "0.2100");
        Action action = new Action(1010);
        action.cmd = R.drawable.filter_theme;
        Activity screen = Jobs.open(action, R.string.order_title_trans);
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        AppRun.idleUntil(() -> rows(rv) == 20);
        assertEquals(20, rows(rv));
        // 72.10 = 5 × 1.00 + 10.00 × 0.2100 + 65.00, and 8 = 5 + 1 + 2; the 65.00 over 2 orders
        // matches what the statistics test reads for today.
        assertTrue(((TextView) screen.findViewById(R.id.txtTradeAmount)).getText().toString().contains("72.10"));
        assertTrue(((TextView) screen.findViewById(R.id.txtTransactions)).getText().toString().contains("8"));
        assertEquals("10.00", ((TextView) screen.findViewById(R.id.txtInputAmountForeign)).getText().toString());

        rv.scrollTo(0, Integer.MAX_VALUE / 2);
        Jobs.pullUp(screen.findViewById(R.id.srTransaction));
        // The second page adds 7 rows to the first 20.
        AppRun.idleUntil(() -> rows(rv) == 27);
        assertEquals(27, rows(rv));

        Jobs.toolbarButton(screen);
        Activity filter = AppRun.follow();
        GridView channels = filter.findViewById(R.id.gvChannel);
        // Choosing position 1 of the channel grid and confirming takes the list from 27 rows down
        // to 13, so the filter replaces the list rather than appending to it.
        channels.performItemClick(null, 1, 1);
        filter.findViewById(R.id.btnOK).performClick();
        AppRun.idleUntil(() -> rows(rv) == 13);
        assertEquals(13, rows(rv));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageAgain() throws Exception {
        for (int i = 0; i < 22; i++) Jobs.order(server, "P" + i, 2001, "Wechat", "1.00", "5", -(i % 5));
        Action action = new Action(1010);
        action.cmd = R.drawable.filter_theme;
        Activity screen = Jobs.open(action, R.string.order_title_trans);
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        assertTrue(AppRun.idleUntil(() -> rows(rv) == 20));
        rv.scrollTo(0, Integer.MAX_VALUE / 2);
        Jobs.loadMoreFailingOnce(server, () -> Jobs.pullUp(screen.findViewById(R.id.srTransaction)));
        // This test adds one order fewer because there is no F1, so 26 here matches the 27 above:
        // the page that failed once arrives in full on the retry.
        assertTrue(AppRun.idleUntil(() -> rows(rv) == 26));
    }
}
