package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.PaymentServer;

/** Small helpers the job tests share: orders in the server's data, the screen a click asked for, popups. */
final class Jobs {
    private Jobs() {
    }

    /** "yyyy-MM-dd" of today plus the given days. */
    static String day(int plus) {
        // The long literal keeps plus * 86400000 in long arithmetic. For example, -3 formats the
        // instant 259200000 ms before now in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }

    /** Adds a paid ("5") or other-status order to the server's data and returns it. */
    static JsonObject order(PaymentServer server, String id, int client, String channel, String amount, String status, int dayPlus) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("client_id", String.valueOf(client));
        o.addProperty("channel", channel);
        o.addProperty("gateway", "1");
        o.addProperty("currency", "AUD");
        // All four amount fields get the same value, so any of them gives the order's amount.
        for (String k : new String[]{"total_amount", "display_amount", "customer_payment_amount", "clearing_amount"}) o.addProperty(k, amount);
        o.addProperty("refund_fee", "0.00");
        o.addProperty("surcharge_amount", "0.00");
        o.addProperty("status", status);
        o.addProperty("pre_auth", "0");
        // Ids derived from the order id (customer C-X5, nickname NX5 for X5) keep added orders
        // apart from the sample customers.
        o.addProperty("customer_id", "C-" + id);
        o.addProperty("nickname", "N" + id);
        o.addProperty("system_transaction_id", "T" + id);
        o.addProperty("create_time", day(dayPlus) + " 07:00:00");
        // Orders are settled unless the caller changes it, as HomeJobsTest does for X5.
        o.addProperty("settled", true);
        server.db.getAsJsonArray("orders").add(o);
        return o;
    }

    /** The code in the captcha image once the login screen shows a new image (not the one given). */
    static String captcha(PaymentServer server, Activity login, Object shown) {
        ImageView image = login.findViewById(R.id.ivVerifyCode);
        // The wait needs exactly one issued captcha and a drawable other than the one given, so
        // the returned code belongs to the image now shown.
        assertTrue(AppRun.idleUntil(() -> server.captchas.size() == 1 && image.getDrawable() != null && image.getDrawable() != shown));
        return server.captchas.values().iterator().next();
    }

    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The Action of the screen the app asked to start last (without starting it), or null. */
    static Action nextAction() {
        // peek leaves the intent in place, so repeated calls return the same Action until
        // something takes that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : (Action) next.getSerializableExtra("EXTRA_ACTION");
    }

    static <T> T fragment(Activity activity) {
        @SuppressWarnings("unchecked")
        T f = (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
        return f;
    }

    /** Picks the row at the position in the select popup shown last. */
    static void pickInPopup(int position) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPartner);
        // The position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row of the recycler list that shows the given order id, or null. */
    static View row(RecyclerView rv, String orderId) {
        // The rows are read from the first child of the recycler, and only rows that are drawn are
        // searched.
        ViewGroup rows = (ViewGroup) rv.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView id = rows.getChildAt(i).findViewById(R.id.txtOrderId);
            if (id != null && orderId.equals(id.getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }

    /** Opens a deep screen by the Intent the app builds for it (BaseLanvatraFragment.startActionActivity). */
    static Activity open(Action action, int titleRes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class);
        intent.putExtra("EXTRA_TITLE_NAME", titleRes == 0 ? "" : RuntimeEnvironment.getApplication().getString(titleRes));
        intent.putExtra("EXTRA_ACTION", action);
        Activity a = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        AppRun.settle();
        return a;
    }

    /** Opens the entry of Home's function grid that shows this title, as a tap on it does. */
    static Activity fromHome(int titleRes) {
        Activity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        AppRun.settle();
        AdapterView<?> menu = main.findViewById(R.id.gv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter. Its text must equal the title plus
            // screenText's newline, so a title that only contains this one is not clicked.
            View cell = menu.getAdapter().getView(i, null, null);
            if (AppRun.screenText(cell).equals(main.getString(titleRes) + "\n")) menu.performItemClick(cell, i, i);
        }
        Activity screen = AppRun.follow();
        AppRun.settle();
        return screen;
    }

    /** Clicks the toolbar's right button (MyToolbar: back, title, right button). */
    static void toolbarButton(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.layout_top)).getChildAt(2).performClick();
    }

    /** Pulls the view up from its bottom, as a finger asking a refresh layout for more. */
    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // At x 100 the finger goes down at y 900, moves to 300 and lifts at 100, an upward drag of
        // 800 px. All three events share time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 100}}) {
            // The events go straight to v.onTouchEvent and bypass its parents.
            v.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** Clicks a list's load-more footer (its last row). */
    static void loadMore(ListView list) {
        // The last adapter position is the load-more footer. A fresh view of it is built and
        // clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Asks for more with the server down (a brief network error), then again with it back. */
    static void loadMoreFailingOnce(PaymentServer server, Runnable loadMore) throws Exception {
        // The order matters. The first attempt fails and settle handles that failure before the
        // server listens again, so the second attempt is a real retry of the same page.
        server.stop();
        loadMore.run();
        AppRun.settle();
        server.listen();
        loadMore.run();
        AppRun.settle();
    }

    /** Opens the screen and leaves it before the server answers (the stand-in answers one request at a time, under its lock). */
    static void leaveBeforeAnswer(PaymentServer server, Action action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", action).putExtra("EXTRA_TITLE_NAME", "");
        synchronized (server) {
            Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().pause().stop().destroy();
        }
        AppRun.settle();
    }
}
