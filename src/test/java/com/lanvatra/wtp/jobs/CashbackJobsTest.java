/*
 * Robolectric tests cover the cashback account, its sub-merchant filter and the withdraw screen
 * against a PaymentServer. setUp seeds a cashback object with records and draw logs for clients
 * 2001 and 2002, dated relative to now, before signing in. A test opens the account from the home
 * grid or builds the withdraw screen directly with an Action intent. It then checks balances, both
 * tabs' rows, toasts and the draw_logs the server appends. Seeded totals are 7.80 earned and 1.30
 * drawn: 2001 has 2.80 − 0.30 = 2.50 and 2002 has 5.00 − 1.00 = 4.00.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.PaymentServer;

/** Job 17: the cashback account (1015) with records, draw logs and its filter (2031), and withdrawing (1016). */
@RunWith(RobolectricTestRunner.class)
public class CashbackJobsTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        JsonObject cashback = new JsonObject();
        JsonArray records = new JsonArray(), draws = new JsonArray();
        // Records take a cashback_type and draw logs take none; the negative day counts place them
        // that many days back.
        records.add(entry("cashback_amount", "1.50", "2001", -1, "0"));
        records.add(entry("cashback_amount", "0.50", "2001", -1, "1"));
        records.add(entry("cashback_amount", "0.80", "2001", -3, "0"));
        records.add(entry("cashback_amount", "5.00", "2002", -2, "0"));
        draws.add(entry("amount", "0.30", "2001", -2, null));
        draws.add(entry("amount", "1.00", "2002", -1, null));
        cashback.add("records", records);
        cashback.add("draw_logs", draws);
        server.db.add("cashback", cashback);
        AppRun.signIn(server, "demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one seeded row under the given amount field with derived order_id and short_name.
     * Rows without a type or of type 0 are timed at 10:00, others at 09:00, with seconds from the
     * amount's first digit. For example ("cashback_amount", "1.50", "2001", -1, "0") gives order
     * O-1.50 at yesterday 10:00:10. The day offset is multiplied as a long, so large offsets do
     * not overflow.
     */
    private static JsonObject entry(String field, String amount, String client, int day, String type) {
        JsonObject o = new JsonObject();
        o.addProperty(field, amount);
        o.addProperty("client_id", client);
        o.addProperty("order_id", "O-" + amount);
        o.addProperty("short_name", "Shop " + client);
        if (type != null) o.addProperty("cashback_type", type);
        String time = (type == null || "0".equals(type) ? " 10:00:" : " 09:00:") + amount.substring(0, 1) + "0";
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + day * 86400000L)) + time);
        return o;
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row is built with no convert view, so rows outside the visible area are included
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(AppRun.screenText(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Records and draw logs as the account's two tabs list them. */
    private static String tabs(Activity account) {
        // The | separator lets one regex check the records tab before it and the draws tab after
        // it.
        return rows(account.findViewById(R.id.cashBackList)) + "|" + rows(account.findViewById(R.id.cashDrawList));
    }

    @Test
    public void accountShowsBalanceRecordsAndDrawsFilteredBySubMerchantAndAWithdrawalLowersIt() {
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        final GridView menu = main.findViewById(R.id.gv_menu);
        // The menu fills in asynchronously, and the entry is found by its label rather than a
        // fixed position.
        assertTrue(AppRun.idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        int at = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (AppRun.screenText(menu.getAdapter().getView(i, null, menu)).contains("Marketing account")) at = i;
        }
        menu.performItemClick(null, at, at);
        Activity account = AppRun.follow();
        // 6.50 is 7.80 earned minus 1.30 drawn across both sub-merchants.
        assertTrue(AppRun.idleUntil(() -> "6.50".equals(text(account, R.id.txtBalance))));
        assertEquals("7.80", text(account, R.id.txtAccumulatedIncome));
        assertEquals("1.30", text(account, R.id.txtAlreadyExtracted));
        assertTrue(AppRun.idleUntil(() -> tabs(account).matches("(?s).*0\\.80.*\\|.*0\\.30.*")));
        String all = tabs(account);
        // day headers with the day's count and total, then the rows: type, amount, order
        assertTrue(all, all.contains("2 orders, total 2.0") && all.contains("Surcharge cashback") && all.contains("Red packet"));
        assertTrue(all.contains("5.00") && all.contains("1.00"));

        // the filter: sub-merchant 2002 ([ALL, own, 2002, 2003]); OK posts Span 1017 back
        account.findViewById(R.id.cmd).performClick();
        Activity filter = AppRun.follow();
        ((GridView) filter.findViewById(R.id.gvPartners)).performItemClick(null, 2, 2);
        filter.findViewById(R.id.btnOK).performClick();
        assertTrue(AppRun.idleUntil(() -> "4.00".equals(text(account, R.id.txtBalance))));
        assertTrue(AppRun.idleUntil(() -> !tabs(account).contains("1.50") && !tabs(account).contains("0.30")
                && tabs(account).matches("(?s).*5\\.00.*\\|.*1\\.00.*")));

        // withdraw for 2002: over the balance is refused by the screen, within it lowers the balance
        account.findViewById(R.id.txtWithdraw).performClick();
        Activity withdraw = AppRun.follow();
        // The amount hint carries 2002's balance once it arrives.
        assertTrue(AppRun.idleUntil(() -> ((EditText) withdraw.findViewById(R.id.edtAmount)).getHint().toString().contains("4.00")));
        ((EditText) withdraw.findViewById(R.id.edtAmount)).setText("5.00");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // 5.00 is over the 4.00 balance and is refused on the screen with this toast.
        assertEquals("The amount is more than the balance", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.edtAmount)).setText("1.50");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> "Withdrawal submitted".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(withdraw.isFinishing());
        // 4.00 − 1.50 leaves 2.50 after the account reloads.
        assertTrue(AppRun.idleUntil(() -> "2.50".equals(text(account, R.id.txtBalance))));
        JsonArray logs = server.db.getAsJsonObject("cashback").getAsJsonArray("draw_logs");
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("1.50", last.get("amount").getAsString());
        assertEquals("2002", last.get("client_id").getAsString());
        // the log names the sub-merchant withdrawn for, and its row on the account shows that name
        assertEquals("LAN2", last.get("client_moniker").getAsString());
        assertEquals("Lanvatra Cafe North", last.get("short_name").getAsString());
        assertTrue(AppRun.idleUntil(() -> tabs(account).contains("Lanvatra Cafe North")));
    }

    @Test
    public void cashAllOfALargeBalanceSendsItAsAPlainDecimal() {
        JsonArray records = server.db.getAsJsonObject("cashback").getAsJsonArray("records");
        // 1.50 + 0.50 + 0.80 + 123456781.62 − 0.30 = 123456784.12.
        records.add(entry("cashback_amount", "123456781.62", "2001", -1, "0"));   // 2001: balance 123456784.12
        Action action = new Action(1016);
        action.what = 5;
        // With arg3 set to 2001, the hint shows 2001's balance.
        action.arg3 = "2001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_TITLE_NAME", RuntimeEnvironment.getApplication().getString(R.string.account_title_withdraw));
        Activity withdraw = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        final EditText amount = withdraw.findViewById(R.id.edtAmount);
        assertTrue(AppRun.idleUntil(() -> amount.getHint().toString().contains("123456784.12")));
        withdraw.findViewById(R.id.txtCashAll).performClick();
        // Cash all copies the whole balance into the field, and the submitted amount must keep all
        // its digits as a plain decimal.
        assertEquals("123456784.12", amount.getText().toString());
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> "Withdrawal submitted".equals(ShadowToast.getTextOfLatestToast())));
        JsonArray logs = server.db.getAsJsonObject("cashback").getAsJsonArray("draw_logs");
        assertEquals("123456784.12", logs.get(logs.size() - 1).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void aLoadMoreThatFailedLoadsItsPageWhenTriedAgain() throws Exception {
        JsonObject cashback = server.db.getAsJsonObject("cashback");
        // i = 11 gives record 5.11 and draw 4.11 dated 21 days back; i = 22 gives the oldest pair,
        // 5.22 and 4.22, 32 days back.
        for (int i = 11; i <= 22; i++) {   // twelve older records and draws each: page 2 holds the oldest
            cashback.getAsJsonArray("records").add(entry("cashback_amount", "5." + i, "2001", -10 - i, "0"));
            cashback.getAsJsonArray("draw_logs").add(entry("amount", "4." + i, "2001", -10 - i, null));
        }
        Activity account = Jobs.fromHome(R.string.home_func_marketing_account);
        ListView records = account.findViewById(R.id.cashBackList), draws = account.findViewById(R.id.cashDrawList);
        // Waits until each first page has loaded before its load-more is tried.
        assertTrue(AppRun.idleUntil(() -> rows(records).contains("5.13") && rows(draws).contains("4.15")));
        // Both lists load more inside one fail-once window, and each must still reach its oldest
        // row, 5.22 and 4.22.
        Jobs.loadMoreFailingOnce(server, () -> {
            Jobs.loadMore(records);
            Jobs.loadMore(draws);
        });
        assertTrue(tabs(account), AppRun.idleUntil(() -> tabs(account).matches("(?s).*5\\.22.*\\|.*4\\.22.*")));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAndLeavingBeforeTheAnswerDoesNotCrash() {
        Action action = new Action(1016);
        action.what = 5;
        action.arg3 = "2001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", action).putExtra("EXTRA_TITLE_NAME", "");
        Jobs.leaveBeforeAnswer(server, action);   // before the balance and bank account arrive

        ActivityController<GenericLanvatraActivity> screen = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup();
        final EditText amount = screen.get().findViewById(R.id.edtAmount);
        // The hint shows 2001's 2.50 balance once the delayed answers arrive.
        assertTrue(AppRun.idleUntil(() -> amount.getHint().toString().contains("2.50")));
        amount.setText(".");
        // A lone dot is treated as no amount and refused with the enter-amount toast.
        screen.get().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter the amount to withdraw", ShadowToast.getTextOfLatestToast());
        amount.setText("1.00");
        // While the server's monitor is held, any server code that locks on it waits until the
        // screen is destroyed, so the answer arrives after the screen is gone.
        synchronized (server) {   // the user leaves while the withdrawal is on its way: it is still made
            screen.get().findViewById(R.id.btnSubmit).performClick();
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        AppRun.settle();
        JsonArray logs = server.db.getAsJsonObject("cashback").getAsJsonArray("draw_logs");
        // The 1.00 withdrawal is still logged even though its screen was gone.
        assertEquals("1.00", logs.get(logs.size() - 1).getAsJsonObject().get("amount").getAsString());
    }
}
