/*
 * Robolectric tests that drive the payment screens against a local PaymentServer, which is started
 * and signed in before each test and stopped after it. Payments go from the keypad opened on Home,
 * through the scanner it starts, to the order detail the payment opens. Each check reads both the
 * screen text and the orders the server stored. The helpers openReceipt, pay and detail share the
 * server field. pay needs an amount already keyed, because with a zero amount the scan button only
 * shows a toast and opens no scanner.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.PaymentServer;

/** Jobs 9, 10 and 12: collect a payment, the merchant QR code, the payment detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * A new server is made for each test: setUp starts it and signs in as demo, and tearDown stops
     * it. Tests read its db for the stored orders and settings, and its requests for the calls the
     * app sent.
     */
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
     * Builds the action for screen 1011 with the order id in arg3, the same field pay() checks on
     * the action a payment opens. This lets a test open a stored order's detail directly.
     */
    private static Action detail(String orderId) {
        Action action = new Action(1011);
        action.what = 1;
        action.arg3 = orderId;
        return action;
    }

    /** Scans the customer's code with the scanner the screen opens (action_type 0) and waits for the detail the payment opens. */
    private JsonObject pay(Activity receipt, String code) throws Exception {
        // The payment appends one order, so the count taken before the scan is the new order's
        // index: with 3 orders stored, the new one is read back as get(3).
        int before = server.db.getAsJsonArray("orders").size();
        receipt.findViewById(R.id.vScan).performClick();
        Activity scanner = AppRun.follow();
        assertEquals(0, scanner.getIntent().getIntExtra("action_type", -1));
        AppRun.scan(scanner, code);
        // Waits on the main looper until the payment has asked for its next screen; the order that
        // action names must be the one just stored.
        assertTrue("the payment opened its detail", AppRun.idleUntil(() -> Jobs.nextAction() != null));
        JsonObject order = server.db.getAsJsonArray("orders").get(before).getAsJsonObject();
        assertEquals(order.get("order_id").getAsString(), Jobs.nextAction().arg3);
        return order;
    }

    /** Home's Receive payment button opens the keypad (1007). */
    private static Activity openReceipt(Activity main) {
        main.findViewById(R.id.layoutReceipts).performClick();
        Activity receipt = AppRun.follow();
        // Lets the keypad finish loading before any key is pressed.
        AppRun.settle();
        return receipt;
    }

    @Test
    public void collectTwoPaymentsInARow() throws Exception {
        // Camera permission is granted first so the scan button can open the scanner screen.
        Jobs.grantCamera();
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        Activity receipt = openReceipt(main);

        // With nothing keyed the amount is zero, so the tap only toasts the zero-price error and
        // starts no activity.
        receipt.findViewById(R.id.vScan).performClick();
        assertEquals(receipt.getString(R.string.payment_zero_price_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The keys 1, 2, + and 3 give 12 + 3, which the result field shows as 15.00.
        for (int key : new int[]{R.id.v1, R.id.v2, R.id.vAdd, R.id.v3}) receipt.findViewById(key).performClick();
        assertEquals("15.00", ((TextView) receipt.findViewById(R.id.tvResult)).getText().toString());
        ((EditText) receipt.findViewById(R.id.edtRemark)).setText("Table 4");
        JsonObject first = pay(receipt, "130000001234");
        assertEquals("15.00", first.get("total_amount").getAsString());
        assertEquals("Wechat", first.get("channel").getAsString());
        // the remark is the order's description; the customer pays the client's 1.2 % surcharge on top
        assertEquals("Table 4", first.get("order_description").getAsString());
        // 1.2 % of 15.00 is 0.18, and adding it gives the 15.18 the customer pays.
        assertEquals("0.18", first.get("surcharge_amount").getAsString());
        assertEquals("15.18", first.get("customer_payment_amount").getAsString());
        // follow() takes the detail screen the payment started; its text loads later, so the test
        // waits for the order id before reading the screen.
        Activity shown = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(shown).contains(first.get("order_id").getAsString())));
        String detail = AppRun.screenText(shown);
        assertTrue(detail, detail.contains("Table 4") && detail.contains("AUD 15.18") && detail.contains("0.18"));

        // back on Home, the finished keypad and detail gone, a new Receive payment in the foreign currency (CNY)
        shown.onBackPressed();
        AppRun.destroyFinished();
        receipt = openReceipt(main);
        // The exchange popup's entry at index 1 is the foreign currency, which the stored order
        // confirms as CNY below.
        receipt.findViewById(R.id.tv_exchange).performClick();
        Jobs.pickInPopup(1);
        // 6 x 3 keys an amount of 18.00.
        for (int key : new int[]{R.id.v6, R.id.vMul, R.id.v3}) receipt.findViewById(key).performClick();
        JsonObject second = pay(receipt, "280000005678");
        assertEquals("Alipay", second.get("channel").getAsString());
        assertEquals("CNY", second.get("currency").getAsString());
        assertEquals("18.00", second.get("total_amount").getAsString());
        AppRun.settle();
        // Two micropay calls in all: the zero-amount tap sent none, and neither payment was sent
        // twice.
        assertEquals("each payment is made once", 2, server.requests.stream().filter(r -> r.contains("/micropay")).count());
        // settled in the merchant's currency at the sample data's rate: 18.00 x 0.21
        Activity foreign = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(foreign).contains(second.get("order_id").getAsString())));
        detail = AppRun.screenText(foreign);
        // The rate is shown to four decimals as 0.2100, and 18.00 x 0.21 = 3.78 AUD.
        assertTrue(detail, detail.contains("AUD 3.78") && detail.contains("0.2100"));
        foreign.onBackPressed();
        AppRun.destroyFinished();
        AppRun.settle();
        // Home's day header counts it in AUD: 25.00 + 40.00 + 15.00 + 3.78
        String home = AppRun.screenText(main);
        // The first payment counts at its 15.00 total, not the 15.18 the customer paid: 25.00 +
        // 40.00 + 15.00 + 3.78 = 83.78.
        assertTrue(home, home.contains("Paid \nAUD83.78"));
    }

    @Test
    public void merchantQrCodeFollowsTheChosenCurrencyAndFlags() {
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        main.findViewById(R.id.layoutQRCode).performClick();
        Activity screen = AppRun.follow();
        AppRun.settle();
        TextView url = screen.findViewById(R.id.tvUrl);
        ImageView code = screen.findViewById(R.id.ivQrCode);
        // The URL carries the currency and then both flags, all at their first state: AUD,
        // preauth=false, customerrate=false.
        assertTrue(url.getText().toString(), url.getText().toString().contains("currency=AUD&preauth=false&customerrate=false"));
        assertNotNull("the server's QR image is shown", code.getDrawable());

        Jobs.toolbarButton(screen);
        // The toolbar button opens the currency list; its entry at index 2 is CNY, as tvCurrency
        // shows below.
        Jobs.pickInPopup(2);
        AppRun.settle();
        assertEquals("CNY", ((TextView) screen.findViewById(R.id.tvCurrency)).getText().toString());
        assertTrue(url.getText().toString().contains("currency=CNY"));

        // each flag asks for the code again and is kept with the currency
        Drawable before = code.getDrawable();
        screen.findViewById(R.id.cbPreauth).performClick();
        AppRun.settle();
        assertTrue(url.getText().toString(), url.getText().toString().contains("currency=CNY&preauth=true&customerrate=false"));
        // This compares identity: a different Drawable object means the image was replaced by the
        // server's new answer.
        assertTrue("the server's new code is shown", code.getDrawable() != before);
        screen.findViewById(R.id.cbCustomerRate).performClick();
        AppRun.settle();
        assertTrue(url.getText().toString(), url.getText().toString().contains("currency=CNY&preauth=true&customerrate=true"));
        // Opening the screen again from Home shows CNY and both ticked flags, so the choices
        // outlive the first screen.
        main.findViewById(R.id.layoutQRCode).performClick();
        Activity again = AppRun.follow();
        AppRun.settle();
        assertTrue(((CheckBox) again.findViewById(R.id.cbCustomerRate)).isChecked());
        assertTrue(((TextView) again.findViewById(R.id.tvUrl)).getText().toString().contains("currency=CNY&preauth=true&customerrate=true"));
    }

    @Test
    public void refundWithinTheLimitAndOverIt() {
        // Opens stored order O1001, the first in the server's list, which is read back as get(0)
        // below.
        Activity screen = Jobs.open(detail("O1001"), 0);
        assertTrue(AppRun.screenText(screen).contains("Paid"));
        screen.findViewById(R.id.cmd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRefund)).setText("30");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.order_refund_amount_more), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.endsWith("/refund")));

        ((EditText) dialog.findViewById(R.id.edtRefund)).setText("5");
        dialog.findViewById(R.id.btnOK).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(screen).contains("Partly refunded"));
        JsonObject order = server.db.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("5.00", order.get("refund_fee").getAsString());
        // Status 6 goes with the Partly refunded text, and refund_fee holds the 5 that was keyed.
        assertEquals("6", order.get("status").getAsString());
        String text = AppRun.screenText(screen);
        assertTrue(text, text.contains("Partly refunded") && text.contains("AUD 5.00"));
    }

    @Test
    public void fillMaxOnASurchargedOrderPassesTheLimitCheck() {
        JsonObject order = Jobs.order(server, "S1", 2001, "Wechat", "20.00", "5", 0);
        order.addProperty("customer_payment_amount", "20.24");
        order.addProperty("surcharge_amount", "0.24");
        Activity screen = Jobs.open(detail("S1"), 0);
        screen.findViewById(R.id.cmd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // txtRefundCmd fills in the largest refund. The customer paid 20.24, including a 0.24
        // surcharge, and the refund sent is the 20.00 order amount, so it passes the limit check
        // and ends at status 7.
        dialog.findViewById(R.id.txtRefundCmd).performClick();
        dialog.findViewById(R.id.btnOK).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(screen).contains("Fully refunded"));
        assertEquals("7", order.get("status").getAsString());
        assertEquals("20.00", order.get("refund_fee").getAsString());
    }

    @Test
    public void releasingAPreAuthorisationChangesTheOrder() {
        // O1003 is the third stored order (get(2) below) and a pre-authorisation, so the detail's
        // command button reads release instead of refund.
        Activity screen = Jobs.open(detail("O1003"), 0);
        TextView cmd = screen.findViewById(R.id.cmd);
        assertEquals(screen.getString(R.string.transaction_detail_release_order), cmd.getText().toString());
        // Releasing sets pre_auth to 0 and status to 7, and the detail then shows Fully refunded.
        cmd.performClick();
        AppRun.idleUntil(() -> AppRun.screenText(screen).contains("Fully refunded"));
        JsonObject order = server.db.getAsJsonArray("orders").get(2).getAsJsonObject();
        assertEquals("0", order.get("pre_auth").getAsString());
        assertEquals("7", order.get("status").getAsString());
        assertTrue(AppRun.screenText(screen).contains("Fully refunded"));
    }

    @Test
    public void aRefusedPaymentLeavesNoLoadingDialog() throws Exception {
        Jobs.grantCamera();
        Activity receipt = openReceipt(Robolectric.buildActivity(MainLanvatraActivity.class).setup().get());
        // Keys an amount of 5 so the scan button opens the scanner.
        receipt.findViewById(R.id.v5).performClick();
        receipt.findViewById(R.id.vScan).performClick();
        AppRun.scan(AppRun.follow(), "990000000000");
        // The server refuses this code, and the app toasts the refusal message.
        assertTrue(AppRun.idleUntil(() -> "Invalid pay code".equals(ShadowToast.getTextOfLatestToast())));
        // One more second of main-looper time lets any delayed dismissal run before the dialogs
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String loading = receipt.getString(R.string.loading_tip);
        // Only dialogs that are still showing and hold the loading tip fail the check; other
        // dialogs may remain.
        assertTrue("no loading dialog stays after the refusal", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && AppRun.screenText(d.getWindow().getDecorView()).contains(loading)));
    }
}
