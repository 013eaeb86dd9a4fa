package com.lanvatra.wtp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.bean.VCodeInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.service2.UserManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.PaymentServer;

/** The host's part of a run: lets the main looper work while requests are in flight, follows started activities, reads the screen. */
public final class AppRun {
    private AppRun() {
    }

    private static PaymentServer server;
    private static final List<ActivityController<? extends Activity>> followed = new ArrayList<>();

    /**
     * Starts the server stand-in with the sample data (tests change server.db for their cases) and forgets the
     * process-wide state an earlier test left: the managers' singletons, the session and EventBus subscribers.
     */
    public static PaymentServer startServer() throws Exception {
        // Each manager's singleton field is cleared, so getInstance builds a new one against this
        // server. Names must match classes in service2.
        for (String name : new String[]{"UserManager", "AccountService", "CouponService", "CustomerService", "MessageApi",
                "RetailPayManager", "ServiceHostManager", "SettlementManager", "TaskApiManager", "TransactionRepository"}) {
            for (Field f : Class.forName("com.lanvatra.wtp.service2." + name).getDeclaredFields()) {
                // Only a static field of the class's own type is cleared; other statics keep their
                // values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getSimpleName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SessionHelper.registerInfo = null;
        followed.clear();
        // Without this, subscribers registered by earlier tests' screens would still receive
        // events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = PaymentServer.start("stubs/standin/sample-data.json");
        return server;
    }

    /** Signs in as the login screen does, through UserManager: captcha, sign-in check, device registration. */
    public static UserInfo signIn(PaymentServer server, String loginId, String password) {
        final UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> result = new AtomicReference<>();
        users.fetchVerifyCode(new Callback<VCodeInfo>(result));
        // Answers arrive through the main looper. On failure the result is the "code: message"
        // string, and the cast below throws.
        idleUntil(() -> result.get() != null);
        String key = ((VCodeInfo) result.get()).getKey();
        // Cleared so the next wait is for the login answer, not the captcha one.
        result.set(null);
        users.login(loginId, password, key, server.captchas.get(key), new Callback<UserInfo>(result));
        idleUntil(() -> result.get() != null);
        // null when sign-in failed, since a failure stores a String.
        return result.get() instanceof UserInfo ? (UserInfo) result.get() : null;
    }

    private static class Callback<T> implements ResultCallback<T> {
        final AtomicReference<Object> result;

        Callback(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(T value) {
            result.set(value);
        }

        @Override
        public void onFailure(String code, String message) {
            result.set(code + ": " + message);
        }
    }

    /** Runs the main looper until the condition holds (or about ten seconds pass); returns whether it held. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        // 500 rounds with 20 ms sleeps: about ten seconds, plus the time the looper takes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Only TRUE ends the wait; false and null keep it going.
                if (Boolean.TRUE.equals(condition.call())) return true;
            } catch (Exception e) {
                // not yet (a view not there yet throws): wait as well
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets pending work finish: runs the main looper until the server has seen no new request for half a second. */
    public static void settle() {
        final long start = System.currentTimeMillis();
        // Holds the last request count and when it changed, kept in an array so the lambda can
        // update it. -1 makes the first check record a change.
        final long[] seen = {-1, start};
        idleUntil(() -> {
            long now = System.currentTimeMillis();
            int count = server == null ? 0 : server.requests.size();
            if (count != seen[0]) {
                seen[0] = count;
                seen[1] = now;
            }
            // Needs at least 600 ms in all and 500 ms without a new request. With requests at 0
            // and 300 ms it returns at about 800 ms. If requests never stop, idleUntil gives up
            // after about ten seconds.
            return now - start > 600 && now - seen[1] > 500;
        });
    }

    /** Starts the activity that the app last asked to start, as the system would, or null when none was asked for. */
    public static Activity follow() {
        // Each call consumes one start request, so the same screen is not started twice.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a permission request (no component) is the system's screen, not the app's
        while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
            // Kept for destroyFinished; startServer empties the list.
            followed.add(started);
            return started.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the followed screens that have finished, as the system does once they are gone. */
    public static void destroyFinished() {
        // Iterates over a copy because finished controllers are removed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(followed)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                followed.remove(c);
            }
        }
        settle();
    }

    /** The visible texts of a screen, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Hands a scanner screen (an Activity that is a Camera.PreviewCallback) one camera frame showing the text as
     * a QR code: NV21, whose luminance plane comes first.
     */
    public static void scan(Activity scanner, String text) throws Exception {
        int size = 240;
        // True marks a dark module, written as luminance 0; the rest is 255.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(size, size);
        // The preview size matches the frame, so a scanner reading the size from the camera sees
        // 240x240.
        camera.setParameters(p);
        // NV21 is w*h luma bytes plus half as many chroma bytes: 57600 + 28800 = 86400. The chroma
        // stays 0.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        ((android.hardware.Camera.PreviewCallback) scanner).onPreviewFrame(frame, camera);
        camera.release();
    }

    /** The visible texts of one view (a list row, a popup), one per line. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The view with this id in the newest window that has one (popups and dialogs too), or null. */
    public static View windowView(int id) {
        // Roots are searched from the last added, so a popup or dialog is found before the
        // activity under it.
        String[] names = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = android.view.WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so no blank lines appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
