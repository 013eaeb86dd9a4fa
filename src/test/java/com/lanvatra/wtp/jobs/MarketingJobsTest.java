/*
 * Tests the coupon and promotion screens against PaymentServer data. setUp adds coupon CP3, copied
 * from the first coupon, before signing in. Coupons are written off by number and by a scanned
 * code, the used list is read through the hub's last toolbar button, and promotions are opened
 * from Home's function grid. The results are checked through toasts, screen text, the used flag in
 * server.db, and server.requests. Two tests stop the server during a load-more to check that a
 * retry after listen still brings the missing page.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.QRCodeLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentServer;

/** Jobs 15 and 16: coupons (1018 hub, 1019 by number, scan -> 1038, 1020 used list) and promotions (1002, 1006). */
@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // deepCopy lets CP3 keep every other field of the first coupon without changing that
        // coupon.
        JsonObject cp3 = server.db.getAsJsonArray("coupons").get(0).getAsJsonObject().deepCopy();
        cp3.addProperty("coupon_log_id", "CP3");
        cp3.addProperty("title", "Free muffin");
        server.db.getAsJsonArray("coupons").add(cp3);
        AppRun.signIn(server, "demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity openHub() {
        return Jobs.fromHome(R.string.coupon_title_info);
    }

    /**
     * Searches by coupon_log_id and returns false for an unknown id. It needs a used field on the
     * match, where 1 means used.
     */
    private static boolean used(PaymentServer server, String id) {
        for (com.google.gson.JsonElement c : server.db.getAsJsonArray("coupons")) {
            if (id.equals(c.getAsJsonObject().get("coupon_log_id").getAsString())) return c.getAsJsonObject().get("used").getAsInt() == 1;
        }
        return false;
    }

    private static void submitNumber(Activity writeOff, String number, String toast) {
        ((EditText) writeOff.findViewById(R.id.edtCouponId)).setText(number);
        writeOff.findViewById(R.id.btnSubmit).performClick();
        // The assert message pairs the number with the last toast seen, to show what came instead.
        assertTrue(number + " -> " + ShadowToast.getTextOfLatestToast(), AppRun.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        // Without the reset, a following call expecting the same toast would pass on the stale
        // one.
        ShadowToast.reset();
    }

    /** The texts of all a list's rows, drawn or not. */
    private static String rows(ListView list) {
        // getView with a null convertView builds every row, so rows off the screen are counted
        // too.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(AppRun.screenText(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    @Test
    public void couponsAreWrittenOffByNumberAndByScanAndListedAsUsed() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.rlInput).performClick();
        Activity writeOff = AppRun.follow();
        // Empty, then CP2, which the data holds as already used, so it fails; CP1 succeeds and is
        // marked used on the server.
        submitNumber(writeOff, "", "Please enter the coupon number");
        submitNumber(writeOff, "CP2", "Coupon redemption failed");
        submitNumber(writeOff, "CP1", "Coupon redeemed");
        assertTrue(used(server, "CP1"));

        // scanning "rp:coupon/CP3": the scanner posts Span 1012, the hub opens the coupon's info
        hub.findViewById(R.id.rlScan).performClick();
        Activity scanner = AppRun.follow();
        assertTrue(scanner instanceof QRCodeLanvatraActivity);
        AppRun.scan(scanner, "rp:coupon/CP3");
        // The scanner finishes itself once it has read a code.
        assertTrue(scanner.isFinishing());
        Activity info = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(info).contains("Free muffin")));
        assertTrue(AppRun.screenText(info).contains("Coupon No. CP3"));
        info.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> "Coupon redeemed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(used(server, "CP3"));

        // the toolbar's right button opens the used list: CP1, CP2 and CP3
        ViewGroup toolbar = hub.findViewById(R.id.layout_top);
        // The last toolbar child is the right button.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        final Activity used = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> rows(used.findViewById(R.id.couponList)).contains("CP3")));
        String rows = rows(used.findViewById(R.id.couponList));
        // CP1 and CP3 may come in either order, but both must come before CP2.
        assertTrue(rows, rows.matches("(?s).*CP[13].*CP[13].*CP2.*") && rows.contains("Used"));
    }

    @Test
    public void aScannedCodeThatIsNoCouponOrAUsedCouponIsRefused() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.rlScan).performClick();
        // A code without the coupon prefix is refused with a toast, and no screen follows.
        AppRun.scan(AppRun.follow(), "https://example.com/menu");
        assertEquals("This QR code is not a coupon", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.follow());

        hub.findViewById(R.id.rlScan).performClick();
        AppRun.scan(AppRun.follow(), "rp:coupon/CP2");
        Activity info = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(info).contains("10% off lunch")));
        info.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> "Coupon already used".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The publish date ends in the id's length: A1 gives 2024-03-02 and A22 gives 2024-03-03.
     */
    private static JsonObject article(String id, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("article_id", id);
        a.addProperty("type", "activity_page");
        a.addProperty("page_title", title);
        a.addProperty("page_desc", "https://api.example/img/" + id + ".png");
        a.addProperty("publish_time_format", "2024-03-0" + id.length());
        a.addProperty("content", "<p>" + title + "</p>");
        return a;
    }

    @Test
    public void promotionsListOpensAnArticleAndItsRetryRequestsItAgain() {
        JsonArray articles = new JsonArray();
        articles.add(article("A1", "Spring sale"));
        articles.add(article("A22", "Winter sale"));
        JsonObject home = article("H1", "Home banner");
        home.addProperty("type", "home_page");
        articles.add(home);
        // db.add replaces the whole activities array with these three.
        server.db.add("activities", articles);

        Activity promotions = Jobs.fromHome(R.string.promotion_title);
        assertTrue(AppRun.idleUntil(() -> promotions.findViewById(R.id.promotionList) != null));
        final ListView list = promotions.findViewById(R.id.promotionList);
        // the list's own rows (XListView adds its header and footer)
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        server.db.getAsJsonArray("activities").remove(1);   // A22 goes away before it is opened
        // Skips the header view to reach the second row, A22.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity article = AppRun.follow();
        // A22 was removed before the click, so the article screen shows its failure layout.
        assertTrue(AppRun.idleUntil(() -> article.findViewById(R.id.layout_center_failure) != null));

        server.db.getAsJsonArray("activities").add(article("A22", "Winter sale"));
        // The failure layout is the retry: A22 is back, so the second request loads it. That makes
        // exactly two requests for A22.
        article.findViewById(R.id.layout_center_failure).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(article).contains("Winter sale")));
        assertTrue(((TextView) article.findViewById(R.id.activity_time)).getText().toString().equals("2024-03-03"));
        assertEquals(2, server.requests.stream().filter(r -> r.endsWith("/app/activities/A22")).count());
    }

    @Test
    public void aPromotionsLoadMoreThatFailedLoadsItsPageWhenTriedAgain() throws Exception {
        JsonArray articles = new JsonArray();
        for (int i = 11; i <= 22; i++) articles.add(article("P" + i, "Offer " + i));
        server.db.add("activities", articles);
        Activity promotions = Jobs.fromHome(R.string.promotion_title);
        final ListView list = promotions.findViewById(R.id.promotionList);
        // 12 offers and a first page of 10; header and footer views are left out of the count.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10));
        Jobs.loadMoreFailingOnce(server, () -> Jobs.loadMore(list));
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12));
    }

    @Test
    public void aUsedCouponsLoadMoreThatFailedLoadsItsPageWhenTriedAgain() throws Exception {
        // CQ11 to CQ22 are copies of the second coupon, received 11 to 22 days ago.
        for (int i = 11; i <= 22; i++) {
            JsonObject c = server.db.getAsJsonArray("coupons").get(1).getAsJsonObject().deepCopy();
            c.addProperty("coupon_log_id", "CQ" + i);
            c.addProperty("receive_time", Jobs.day(-i) + " 12:00:00");
            server.db.getAsJsonArray("coupons").add(c);
        }
        ViewGroup toolbar = openHub().findViewById(R.id.layout_top);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        final Activity used = AppRun.follow();
        // CQ19 shows that the first page is in. CQ22 shows up only after the retried load-more.
        assertTrue(AppRun.idleUntil(() -> rows(used.findViewById(R.id.couponList)).contains("CQ19")));
        final ListView list = used.findViewById(R.id.couponList);
        Jobs.loadMoreFailingOnce(server, () -> Jobs.loadMore(list));
        assertTrue(AppRun.idleUntil(() -> rows(list).contains("CQ22")));
    }

    @Test
    public void leavingACouponBeforeItArrivesDoesNotCrash() {
        Action action = new Action(1038);
        action.arg3 = "CP1";
        Jobs.leaveBeforeAnswer(server, action);
        assertTrue(server.requests.contains("GET /api/v1.0/retail/app/coupon/CP1"));
    }
}
