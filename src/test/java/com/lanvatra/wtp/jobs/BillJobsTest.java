/*
 * Robolectric tests drive the payment-bill keypad, its QR code screen and the group bill screens
 * against a PaymentServer whose JSON db they seed and read. setUp starts a fresh server and signs
 * the demo user in before each test, and tearDown stops it. Screens are reached from home or by
 * following the activity the last click queued. The tests then assert on view text, toasts, queued
 * intents and the rows the server stored. Paged lists are checked by counting adapter items of one
 * row class before and after a load-more that fails once.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.fragment.GroupBillListLanvatraFragment;
import com.lanvatra.wtp.fragment.RPBillListLanvatraFragment;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.PaymentServer;

/** Jobs 18 and 19: payment bill (1033 -> 1008, 1037) and group bills (1044, 1045, 1046). */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    /**
     * Set in setUp and used by the tests and by billOrder, findBill and logoRequests to seed and
     * inspect the db and the recorded requests.
     */
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // signIn is given the running server, so it must follow startServer.
        AppRun.signIn(server, "demo", "demo1234");
    }

    @After
    public void tearDown() {
        // Tests that stop the server part way call listen again before ending, so this stop always
        // finds the server from setUp.
        server.stop();
    }

    /** Home's menu entry opens the payment bill screen (1033). */
    private static Activity openBillScreen() {
        return Jobs.fromHome(R.string.home_func_rp_bill);
    }

    private static void click(Activity a, int... ids) {
        // Ids are clicked in the given order, so a sequence types keys as a user would; an id
        // missing from the layout throws NullPointerException.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject bill(String id, String created, int status) {
        // Built by string concatenation, so id and created must not contain quotes; created is a
        // yyyy-MM-dd day, and create_time is that day at 09:00:00, e.g. bill("B2", "2024-01-05",
        // 1) gives remark Party, price 30.00 AUD, status 1.
        return JsonParser.parseString("{\"bill_id\":\"" + id + "\",\"price\":\"30.00\",\"currency\":\"AUD\",\"remark\":\"Party\",\"create_time\":\""
                + created + " 09:00:00\",\"create_date\":\"" + created + "\",\"status\":" + status + "}").getAsJsonObject();
    }

    private JsonObject billOrder(String orderId, String billId, String nick, String status) {
        // Needs at least four seeded orders. The deep copy leaves the template at index 3
        // unchanged while four fields are overwritten, and the copy is appended, so later screens
        // list it.
        JsonObject o = server.db.getAsJsonArray("orders").get(3).getAsJsonObject().deepCopy();
        o.addProperty("order_id", orderId);
        o.addProperty("bill_id", billId);
        o.addProperty("nickname", nick);
        o.addProperty("status", status);
        server.db.getAsJsonArray("orders").add(o);
        return o;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paymentBillIsCreatedSharedAndSaved() throws Exception {
        Activity screen = openBillScreen();
        click(screen, R.id.vGen);
        // With nothing typed, generating is refused with a toast and no bill is made.
        assertEquals("Please enter an amount above zero", ShadowToast.getTextOfLatestToast());
        // The second vMul is dropped, which is why the input reads 12×3 and not 12××3.
        click(screen, R.id.v1, R.id.v2, R.id.vMul, R.id.vMul, R.id.v3);
        // The operator is shown as ×, not the x or * a keyboard would give.
        assertEquals("12×3", text(screen, R.id.tvInput));
        // Only the leading 36 (12 × 3) is checked, so the number of decimals shown does not
        // matter.
        assertTrue(text(screen, R.id.tvResult), text(screen, R.id.tvResult).startsWith("36"));

        click(screen, R.id.mTextViewCurrency);
        AdapterView<?> currencies = (AdapterView<?>) AppRun.windowView(R.id.lvPartner);
        // Position 2 of the currency popup is CNY, as tvUnit then shows.
        currencies.performItemClick(null, 2, 2);
        assertEquals("CNY", text(screen, R.id.tvUnit));

        click(screen, R.id.detail);
        // The detail dialog appears asynchronously, so the test waits until one holding
        // inputPriceText exists.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputPriceText) != null);
        // The amount is shown with its currency code and two decimals: 36 becomes CNY36.00.
        assertEquals("CNY36.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.inputPriceText)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        click(screen, R.id.txtAvailDate);
        AdapterView<?> terms = ShadowDialog.getLatestDialog().findViewById(R.id.lvTerms);
        // Term position 2 is the one stored as expire 6h below.
        terms.performItemClick(null, 2, 2);
        ((TextView) screen.findViewById(R.id.edtRemark)).setText("Table 9");
        click(screen, R.id.vGen);
        // A queued activity start means the bill request returned and the code screen is about to
        // open.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        JsonArray bills = server.db.getAsJsonArray("bills");
        // The newest bill is the last in the array.
        JsonObject made = bills.get(bills.size() - 1).getAsJsonObject();
        assertEquals("36.00", made.get("price").getAsString());
        assertEquals("CNY", made.get("currency").getAsString());
        assertEquals("6h", made.get("expire").getAsString());
        assertEquals("Table 9", made.get("remark").getAsString());

        Activity code = AppRun.follow();
        // The QR image is drawn asynchronously, so the checks wait for a drawable.
        AppRun.idleUntil(() -> ((ImageView) code.findViewById(R.id.qr_imageView)).getDrawable() != null);
        assertEquals("CNY36.00", text(code, R.id.qr_total_amount));
        assertEquals("Remark: Table 9", text(code, R.id.payRemark));

        // Cleared first so the count below holds only this share.
        WXAPIFactory.sentRequests.clear();
        click(code, R.id.rlShareQRCode);
        assertEquals(1, WXAPIFactory.sentRequests.size());
        // the shared picture, logo over the code's middle, still reads as the bill's link (as the scanner decodes)
        byte[] png = ((WXImageObject) ((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0)).message.mediaObject).imageData;
        // The PNG is decoded to ARGB pixels for ZXing; the check passes only if the logo in the
        // middle still leaves the code readable.
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertEquals("https://api.example/bill/" + made.get("bill_id").getAsString(), new MultiFormatReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText());

        click(code, R.id.rlShareEmail);
        // The email share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the
        // image as EXTRA_STREAM.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Saving is expected to insert the next MediaStore image, one id past the shared one, so
        // its bytes go into this stream; a non-empty stream proves the file was written.
        shadowOf(code.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(shared) + 1), file);
        click(code, R.id.txtSaveFile);
        assertEquals("QR code saved", ShadowToast.getTextOfLatestToast());
        assertTrue(file.size() > 0);
    }

    /** The merchant's logo for the bill picture: a fetch that failed while the network was down is made again later. */
    @Test
    public void billLogoIsFetchedAgainAfterANetworkError() throws Exception {
        // External storage is reported mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.db.getAsJsonObject("client").addProperty("logo_url", "https://api.example/files/logo.png");
        // Signing in again after changing the client record makes the session carry the new
        // logo_url.
        AppRun.signIn(server, "demo", "demo1234");
        Activity screen = openBillScreen();
        // Two rounds: in the first the server is stopped once the bill exists, so the code
        // screen's logo fetch fails; in the second it is up again and exactly two new logo
        // requests are expected.
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.v5, R.id.vGen);
            AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            if (i == 0) server.stop();
            // Counted before the code screen opens, so the difference holds only this round's
            // fetches.
            long before = logoRequests();
            Activity code = AppRun.follow();
            AppRun.settle();
            code.finish();
            // The code screen is finished and destroyed so the next round opens a new one.
            AppRun.destroyFinished();
            if (i == 0) server.listen();
            // the second time the screen's icon and the bill picture's logo are both fetched
            else assertTrue(AppRun.idleUntil(() -> logoRequests() - before == 2));
        }
    }

    private long logoRequests() {
        // Counts every recorded GET for the logo path, whichever screen sent it.
        return server.requests.stream().filter(r -> r.equals("GET /files/logo.png")).count();
    }

    @Test
    public void keypadRules() {
        // The configured foreign currency becomes the second entry in the currency popup; signing
        // in again loads the changed config.
        server.db.getAsJsonObject("server_config").addProperty("foreign_currency", "JPY");
        AppRun.signIn(server, "demo", "demo1234");
        Activity screen = openBillScreen();
        // The repeated + is dropped, and so is the dot that follows an operator, which leaves 5+5.
        click(screen, R.id.v5, R.id.vAdd, R.id.vAdd, R.id.vDot, R.id.v5);
        assertEquals("5+5", text(screen, R.id.tvInput));
        // Each vDel removes one character, and an empty input shows a result of 0.0.
        click(screen, R.id.vDel);
        assertEquals("5+", text(screen, R.id.tvInput));
        click(screen, R.id.vDel, R.id.vDel);
        assertEquals("", text(screen, R.id.tvInput));
        assertEquals("0.0", text(screen, R.id.tvResult));

        click(screen, R.id.mTextViewCurrency);
        ((AdapterView<?>) AppRun.windowView(R.id.lvPartner)).performItemClick(null, 1, 1);
        assertEquals("JPY", text(screen, R.id.tvUnit));
        click(screen, R.id.v7, R.id.vDot, R.id.v5);
        // In JPY the dot key is ignored, so 7, dot, 5 reads 75.
        assertEquals("75", text(screen, R.id.tvInput));
        // Twelve more 9s after 75 go past the amount limit and raise the toast.
        for (int i = 0; i < 12; i++) click(screen, R.id.v9);
        assertEquals("The amount is too large", ShadowToast.getTextOfLatestToast());
        String full = text(screen, R.id.tvInput);
        // Once the limit is reached a further digit leaves the input unchanged.
        click(screen, R.id.v9);
        assertEquals(full, text(screen, R.id.tvInput));
    }

    @Test
    public void billOrdersListShowsTheBillsOrders() {
        // Mila's order is added to the seeded bill B1 so the list must show it beside the seeded
        // ones.
        billOrder("O1005", "B1", "Mila", "5");
        Activity list = Jobs.fromHome(R.string.home_func_rp_bill_orders);
        AppRun.idleUntil(() -> AppRun.screenText(list).contains("Mila"));
        String shown = AppRun.screenText(list);
        assertTrue(shown, shown.contains("Noah") && shown.contains("Mila"));
        assertFalse(shown, shown.contains("Leo"));
        // The list's data comes from the share_code orders request.
        assertTrue(server.requests.contains("GET /api/v1.0/retail/app/orders/share_code"));
    }

    @Test
    public void groupBillsCloseOrdersMoreAndStop() {
        // The first ten characters of a seeded order's create_time give its yyyy-MM-dd day.
        String today = server.db.getAsJsonArray("orders").get(0).getAsJsonObject().get("create_time").getAsString().substring(0, 10);
        server.db.getAsJsonArray("bills").add(bill("B2", today, 1));
        // Six orders with status 5 count as payments and one with status 1 as an order, as the
        // Payments (6) and Orders (1) headings show.
        for (int i = 0; i < 6; i++) billOrder("O20" + i, "B2", "Guest" + i, "5");
        billOrder("O210", "B2", "Late", "1");

        Activity rp = openBillScreen();
        click(rp, R.id.ivBillRecords);
        Activity bills = AppRun.follow();
        AppRun.idleUntil(() -> AppRun.screenText(bills).contains("Party"));
        String shown = AppRun.screenText(bills);
        assertTrue(shown, shown.contains("Table 4") && shown.contains("Party") && !shown.contains("Closed"));
        // Rows are grouped under day headers, each followed by a newline, one for today and one
        // for B1's day.
        assertTrue(shown, shown.contains(today + "\n") && shown.contains(findBill("B1").get("create_date").getAsString() + "\n"));

        AdapterView<?> list = bills.findViewById(R.id.groupList);
        int b1 = -1, b2 = -1;
        // Indices are of visible children only; a bill scrolled out of view would leave -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = AppRun.screenText(list.getChildAt(i));
            if (row.contains("Table 4")) b1 = i;
            if (row.contains("Party")) b2 = i;
        }
        // The first long-press close sets B1 to status 2; the second finds it already closed and
        // only shows the toast.
        for (int round = 0; round < 2; round++) {
            list.getChildAt(b1).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AppRun.settle();
        }
        assertEquals(2, findBill("B1").get("status").getAsInt());
        assertEquals("Bill already closed", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.screenText(list.getChildAt(b1)).contains("Closed"));

        // Child indices count from the first visible row, so the adapter position adds
        // getFirstVisiblePosition.
        list.performItemClick(list.getChildAt(b2), b2 + list.getFirstVisiblePosition(), 0);
        Activity orders = AppRun.follow();
        AppRun.idleUntil(() -> AppRun.screenText(orders).contains("Guest4"));
        shown = AppRun.screenText(orders);
        // The preview shows only part of the six payments, leaving Guest5 out and offering more;
        // the single order needs no more link.
        assertTrue(shown, shown.contains("Payments (6)") && shown.contains("Orders (1)") && shown.contains("Late"));
        assertFalse(shown, shown.contains("Guest5"));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.txtMorePayments).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.txtMoreOrders).getVisibility());

        click(orders, R.id.txtMorePayments);
        Activity more = AppRun.follow();
        // The full payments list shows every payment, including the one left out of the preview.
        AppRun.idleUntil(() -> AppRun.screenText(more).contains("Guest5"));
        assertTrue(AppRun.screenText(more).contains("Guest0"));

        // Stopping on the orders screen sets B2 to status 2, hides the button, and the bill list
        // row shows Closed without reopening.
        click(orders, R.id.btn_stop_bill);
        AppRun.settle();
        assertEquals(2, findBill("B2").get("status").getAsInt());
        assertEquals(View.GONE, orders.findViewById(R.id.btn_stop_bill).getVisibility());
        assertEquals("Closed", text(orders, R.id.txtBillState));
        final View row2 = list.getChildAt(b2);
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(row2).contains("Closed")));
    }

    private JsonObject findBill(String id) {
        // Linear scan of bills by bill_id; returns null when none matches.
        for (int i = 0; i < server.db.getAsJsonArray("bills").size(); i++) {
            JsonObject b = server.db.getAsJsonArray("bills").get(i).getAsJsonObject();
            if (id.equals(b.get("bill_id").getAsString())) return b;
        }
        return null;
    }

    /** How many of the list's rows are of the given kind (XListView adds a header and a footer). */
    private static int rows(ListView list, Class<?> kind) {
        int n = 0;
        // getCount includes the header and footer items the list adds, and the isInstance check
        // keeps them out of the count.
        for (int i = 0; i < list.getCount(); i++) if (kind.isInstance(list.getAdapter().getItem(i))) n++;
        return n;
    }

    @Test
    public void billOrdersLoadAFailedPageAgain() throws Exception {
        // Eleven more orders for B1 fill more than one page of ten.
        for (int i = 0; i < 11; i++) billOrder("O30" + i, "B1", "Guest" + i, "5");
        Activity screen = Jobs.fromHome(R.string.home_func_rp_bill_orders);
        ListView list = screen.findViewById(R.id.billList);
        assertTrue(AppRun.idleUntil(() -> rows(list, RPBillListLanvatraFragment.TransactionItem.class) == 10));
        // The first page holds ten rows; after the load-more that fails once is tried again, all
        // twelve rows are there.
        Jobs.loadMoreFailingOnce(server, () -> Jobs.loadMore(list));
        assertEquals(12, rows(list, RPBillListLanvatraFragment.TransactionItem.class));
    }

    @Test
    public void groupBillsAndTheirPaymentsLoadAFailedPageAgain() throws Exception {
        String today = Jobs.day(0);
        // Ten bills for today plus the seeded ones make more than one page of ten.
        for (int i = 0; i < 10; i++) server.db.getAsJsonArray("bills").add(bill("B4" + i, today, 1));
        // Index 1 of the bills array gets the remark Gala so its row can be found and opened
        // below.
        server.db.getAsJsonArray("bills").get(1).getAsJsonObject().addProperty("remark", "Gala");
        // Eleven paid orders on B40 give the bill's full payments list a second page.
        for (int i = 0; i < 11; i++) billOrder("O40" + i, "B40", "Guest" + i, "5");
        click(openBillScreen(), R.id.ivBillRecords);
        Activity bills = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> bills.findViewById(R.id.groupList) != null));
        ListView list = bills.findViewById(R.id.groupList);
        assertTrue(AppRun.idleUntil(() -> rows(list, GroupBillListLanvatraFragment.BillItem.class) == 10));
        Jobs.loadMoreFailingOnce(server, () -> Jobs.loadMore(list));
        assertEquals(11, rows(list, GroupBillListLanvatraFragment.BillItem.class));

        for (int i = 0; i < list.getChildCount(); i++) {
            // Adapter position is the child index plus the first visible position, as elsewhere.
            if (AppRun.screenText(list.getChildAt(i)).contains("Gala")) list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
        }
        Activity orders = AppRun.follow();
        AppRun.settle();
        click(orders, R.id.txtMorePayments);
        Activity more = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> more.findViewById(R.id.groupOrderList) != null));
        ListView payments = more.findViewById(R.id.groupOrderList);
        assertTrue(AppRun.idleUntil(() -> rows(payments, ListItem2.class) == 10));
        // The same fail-once load-more check is applied to the payments list, which grows from ten
        // to eleven.
        Jobs.loadMoreFailingOnce(server, () -> Jobs.loadMore(payments));
        assertEquals(11, rows(payments, ListItem2.class));
    }

    @Test
    public void aBillWithoutARemarkShowsNoneInAReusedRow() {
        click(openBillScreen(), R.id.ivBillRecords);
        Activity bills = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> bills.findViewById(R.id.groupList) != null));
        ListView list = bills.findViewById(R.id.groupList);
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(list).contains("Table 4")));
        // a later bill of B1's day without a remark: the next reload shows it in the row that showed B1
        JsonObject quiet = bill("B5", findBill("B1").get("create_date").getAsString(), 1);
        quiet.addProperty("remark", "");
        server.db.getAsJsonArray("bills").add(quiet);
        // stopping B1 on its orders screen reloads the list
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.screenText(list.getChildAt(i)).contains("Table 4")) list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
        }
        Activity orders = AppRun.follow();
        AppRun.settle();
        click(orders, R.id.btn_stop_bill);
        // After the stop, two bill rows are expected, B1 closed and B5.
        assertTrue(AppRun.idleUntil(() -> rows(list, GroupBillListLanvatraFragment.BillItem.class) == 2 && AppRun.screenText(list).contains("Closed")));
        String shown = AppRun.screenText(list);
        // Table 4 must appear exactly once: the reused row for B5 must not keep B1's remark.
        assertEquals(shown, shown.indexOf("Table 4"), shown.lastIndexOf("Table 4"));
    }
}
