/*
 * Exercises sign-in against a local PaymentServer started and stopped around each test. It covers
 * typing credentials and a captcha on the Login screen, confirming a sign-in QR code by feeding a
 * generated camera frame to the scanner, unlocking with a faked fingerprint sensor, and choosing a
 * provider through a four-digit service code. Each test builds MainLanvatraActivity under
 * Robolectric, drives it with clicks, and checks toasts, the fragment in the main content frame,
 * the server's recorded requests and sessions, and values kept in SecureStore. Helpers fill
 * fields, render an NV21 frame from a QR matrix, enter a service code, and collect the hosts
 * reached after the last service-code look-up.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.QRCodeLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.SplashLanvatraActivity;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.fragment.FingerPrintLanvatraFragment;
import com.lanvatra.wtp.fragment.LoginLanvatraFragment;
import com.lanvatra.wtp.fragment.MainLanvatraFragment;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.SecureStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.PaymentServer;

/** Jobs 2, 3, 4 and 6: sign in, confirm a scanned sign-in code, fingerprint unlock, service code. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * The Robolectric application, used for system services, permissions and SecureStore.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp, so each test sees the server's starting data plus only what it adds.
     */
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The fragment filling the main content frame; the fingerprint test expects null here while
     * its check is pending and the tab fragment once it passes.
     */
    private static android.support.v4.app.Fragment tabs(MainLanvatraActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    @Test
    public void signInOnLoginScreenRegistersTheDeviceAndShowsTheTabs() {
        // A second account lets the wrong-password step use a password that is real, only for
        // demo.
        JsonObject clerk = new JsonObject();
        clerk.addProperty("login_id", "clerk");
        clerk.addProperty("password", "clerk5678");
        server.db.getAsJsonArray("accounts").add(clerk);
        MainLanvatraActivity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        // No earlier captcha image exists yet, so null is passed; the later call passes the image
        // shown before the refusal.
        String code = Jobs.captcha(server, main, null);

        main.findViewById(R.id.btnLogin).performClick();
        // An empty name is reported first; only with a name does the missing password get its own
        // message.
        assertEquals(main.getString(R.string.user_login_need_account), ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtName, "clerk");
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals(main.getString(R.string.user_login_need_pwd), ShadowToast.getTextOfLatestToast());

        // another account's password is refused with the server's message, and a new captcha is shown
        type(main, R.id.edtPassword, "demo1234");
        type(main, R.id.edtVerifyCode, code);
        // Kept so the next captcha read can tell the refreshed image from this one.
        Object shown = ((ImageView) main.findViewById(R.id.ivVerifyCode)).getDrawable();
        main.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppRun.idleUntil(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast())));
        String next = Jobs.captcha(server, main, shown);
        // Two captcha look-ups: the first one and the one fetched after the refusal.
        assertEquals(2, server.requests.stream().filter(r -> r.endsWith("retail_valid/captcha")).count());

        type(main, R.id.edtPassword, "clerk5678");
        type(main, R.id.edtVerifyCode, next);
        main.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppRun.idleUntil(() -> tabs(main) instanceof MainLanvatraFragment));
        assertEquals(main.getString(R.string.user_login_success), ShadowToast.getTextOfLatestToast());
        // The fragment tagged Main is no longer attached once the tabs show.
        assertFalse(StartAndSessionJobsTest.first(main).isAdded());
        assertTrue(server.requests.contains("POST /api/v1.0/retail_valid/devices/android/register"));
        // Sessions are keyed by the device id with hyphens turned into underscores; the first
        // entry is the login id.
        assertEquals("clerk", server.sessions.get(SessionHelper.getDevId().replace("-", "_"))[0]);
        assertNotNull(SecureStore.get(app, "user_register_info_"));
        // A fresh sign-in leaves nothing asking for the device to be bound again.
        assertFalse(UserManager.getInstance(app).needsDeviceRebind());
    }

    /** An NV21 preview frame of the given size showing a QR code of the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The matrix is 300 by 300, so the preview must be at least that large in each dimension
        // to hold the whole code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // width * height * 3 / 2 bytes; a 640x480 preview needs 460,800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 in the chroma bytes means no colour, giving a grey-scale frame; the loop below
        // overwrites only the first width * height luma bytes.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0; everything else, including pixels beyond the
                // 300-pixel code, becomes 255.
                nv21[y * size.width + x] = x < 300 && y < 300 && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void scannedSignInCodeIsConfirmedOnTheServer() throws Exception {
        server.db.getAsJsonObject("signin_qrcodes").addProperty("QR2", "waiting");
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        // The camera permission is granted before the scanner screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainLanvatraActivity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        AppRun.settle();
        main.findViewById(R.id.iv_scan_login).performClick();
        QRCodeLanvatraActivity scanner = (QRCodeLanvatraActivity) AppRun.follow();

        SurfaceView preview = scanner.findViewById(R.id.sv_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder does not report surface creation by itself, so each callback
        // is called by hand before the scanner's camera field is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The camera is a private field, read by reflection to drive its preview callback.
        Field field = QRCodeLanvatraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // The frame is sized to the camera's configured preview size so the scanner decodes it as
        // it would a real preview.
        shadowOf(camera).invokePreviewCallback(frame("https://api.example/signin/QR2", camera.getParameters().getPreviewSize()));
        // Decoding the sign-in URL closes the scanner and starts the confirmation screen.
        assertTrue(scanner.isFinishing());

        Activity confirm = AppRun.follow();
        assertTrue(AppRun.screenText(confirm).contains(confirm.getString(R.string.user_login_qr_code_confirm)));
        confirm.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> confirm.isFinishing()));
        assertEquals(confirm.getString(R.string.user_login_success), ShadowToast.getTextOfLatestToast());
        // The server records the confirming account against the code.
        assertEquals("confirmed:demo", server.db.getAsJsonObject("signin_qrcodes").get("QR2").getAsString());
        // QR1, already in the server's data, stays waiting, so only the scanned code changed.
        assertEquals("waiting", server.db.getAsJsonObject("signin_qrcodes").get("QR1").getAsString());

        // the same code a second time: the server's message, and the screen stays
        Action again = new Action(1039);
        again.arg3 = "https://api.example/signin/QR2";
        Activity second = Robolectric.buildActivity(GenericLanvatraActivity.class, new Intent(app, GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", again).putExtra("EXTRA_TITLE_NAME", "")).setup().get();
        second.findViewById(R.id.btnSubmit).performClick();
        // QR2 is already confirmed, so the server answers with its message.
        assertTrue(AppRun.idleUntil(() -> "QR code expired".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(second.isFinishing());
    }

    @Test
    public void fingerprintUnlockShowsTheTabsOnlyOnSuccess() {
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        String id = UserManager.getInstance(app).getClientId();
        // Turns on the fingerprint check for this client; the key includes the client id.
        SecureStore.putEncrypted(app, "app_finger_check_settings_" + id, "1");
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Detected hardware with one enrolled fingerprint.
        sensor.setDefaultFingerprints(1);

        ActivityController<MainLanvatraActivity> controller = Robolectric.buildActivity(MainLanvatraActivity.class).setup();
        MainLanvatraActivity main = controller.get();
        assertTrue(StartAndSessionJobsTest.first(main) instanceof FingerPrintLanvatraFragment);
        sensor.authenticationFails();
        AppRun.settle();
        assertEquals(main.getString(R.string.my_settings_finger_unlock_fail), ShadowToast.getTextOfLatestToast());
        // A failed attempt leaves the main content frame empty.
        assertNull(tabs(main));
        sensor.authenticationSucceeds();
        assertTrue(AppRun.idleUntil(() -> tabs(main) instanceof MainLanvatraFragment));
        assertFalse(StartAndSessionJobsTest.first(main).isAdded());
        // A successful unlock stores its time, and the launcher test shows that a recent one
        // postpones the next check.
        assertNotNull(SecureStore.get(app, "app_finger_print_time_last_time_" + id));
        AppRun.settle();
        // The first screen is destroyed before another main screen is built.
        controller.pause().stop().destroy();

        // due again: "change account" goes to Login
        SecureStore.remove(app, "app_finger_print_time_last_time_" + id);
        MainLanvatraActivity other = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        other.findViewById(R.id.txtChange).performClick();
        AppRun.settle();
        assertTrue(tabs(other) instanceof LoginLanvatraFragment);
    }

    private static final int[] CODE_BOXES = {R.id.edit_service_code1, R.id.edit_service_code2, R.id.edit_service_code3, R.id.edit_service_code4};

    /** Enters a right service code and returns the main screen the splash screen opens, its requests done. */
    private MainLanvatraActivity enterServiceCode(Activity splash, String code) {
        // One character per box, so the code needs at least four characters.
        for (int i = 0; i < 4; i++) type(splash, CODE_BOXES[i], code.substring(i, i + 1));
        // A found code finishes the splash screen, which then opens the main screen.
        assertTrue(AppRun.idleUntil(() -> splash.isFinishing()));
        MainLanvatraActivity main = (MainLanvatraActivity) AppRun.follow();
        AppRun.settle();
        return main;
    }

    /** The hosts the requests reached after the last service code look-up, which itself goes to service-host.example. */
    private Set<String> hostsAfterLookup() {
        // Entries read as host, method and path separated by spaces; the list is copied before
        // being scanned.
        List<String> seen = new ArrayList<>(server.hostRequests);
        // lastIndexOf gives -1 when no look-up was recorded, which fails the next assert.
        int lookup = seen.lastIndexOf("service-host.example GET /api/v1/partner/basic/info");
        assertTrue(lookup >= 0);
        Set<String> hosts = new HashSet<>();
        // The host is the text before each entry's first space.
        for (String r : seen.subList(lookup + 1, seen.size())) hosts.add(r.substring(0, r.indexOf(' ')));
        return hosts;
    }

    @Test
    public void serviceCodeChoosesTheProviderTheAppThenUses() {
        server.db.getAsJsonObject("service_codes").addProperty("5678", "https://api.service.example/");
        server.db.getAsJsonObject("service_codes").addProperty("8888", "https://service.example/");
        MainLanvatraActivity main = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        AppRun.settle();
        // Before any code is chosen, the captcha goes to the default host api.example.
        assertTrue(server.hostRequests.contains("api.example GET /api/v1.0/retail_valid/captcha"));
        main.findViewById(R.id.tv_change_provider).performClick();
        // No provider is stored yet when the splash screen opens.
        assertNull(SecureStore.get(app, "service_host"));
        Activity splash = AppRun.follow();
        assertTrue(splash instanceof SplashLanvatraActivity);

        // 9999 is not a known code: the server says so, the first box is cleared and the splash
        // stays.
        for (int box : CODE_BOXES) type(splash, box, "9");
        assertTrue(AppRun.idleUntil(() -> "Service code not found".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((EditText) splash.findViewById(R.id.edit_service_code1)).getText().toString());
        assertFalse(splash.isFinishing());
        main = enterServiceCode(splash, "5678");
        assertTrue(SecureStore.get(app, "service_host").contains("https://api.service.example/"));
        assertEquals("5678", SecureStore.get(app, "service_code"));
        // Every request after the look-up went to the chosen provider's host only.
        assertEquals(Collections.singleton("api.service.example"), hostsAfterLookup());
        assertTrue(server.hostRequests.contains("api.service.example GET /api/v1.0/retail_valid/captcha"));

        // the other provider's code: its host, and what shows only for its code (the My tab's Mall row)
        main.findViewById(R.id.tv_change_provider).performClick();
        main = enterServiceCode(AppRun.follow(), "8888");
        assertEquals(Collections.singleton("service.example"), hostsAfterLookup());
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        MainLanvatraActivity tabs = Robolectric.buildActivity(MainLanvatraActivity.class).setup().get();
        // mainPageItem03 opens the My tab.
        tabs.findViewById(R.id.mainPageItem03).performClick();
        AppRun.settle();
        // The Mall row shows under the 8888 provider.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rlGeekMall).getVisibility());
        assertTrue(server.hostRequests.contains("service.example GET /api/v1.0/retail/app/current_user"));
        assertEquals("8888", SecureStore.get(app, "service_code"));
    }
}
