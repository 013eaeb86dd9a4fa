/*
 * Takes the bill screen from an empty amount to a created bill and its QR screen, then shares from
 * that screen to WeChat. The bill screen is started by intent with Action 1033 and a title, not
 * through Jobs.open. The share checks read the two recorded requests in click order: first an
 * image of the rendered bill, then a webpage link to it.
 */
package com.lanvatra.wtp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lanvatra.wtp.AppRun;
import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentServer;

/** Job 31: the bill QR screen (1008) shares the rendered bill and the bill link to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareJobTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        assertNotNull(AppRun.signIn(server, "demo", "demo1234"));
        // sentRequests is static and outlives each test, so it is emptied here for the count of 2
        // below.
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void billQrCodeAndLinkAreSharedToWeChat() {
        // The bill screen as the home menu opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericLanvatraActivity.class)
                .putExtra("EXTRA_ACTION", new Action(1033))
                .putExtra("EXTRA_TITLE_NAME", RuntimeEnvironment.getApplication().getString(R.string.home_func_rp_bill));
        Activity bill = Robolectric.buildActivity(GenericLanvatraActivity.class, intent).setup().get();
        AppRun.settle();
        bill.findViewById(R.id.vGen).performClick();
        // Generating with nothing entered gives the zero-price toast instead of a bill.
        assertEquals(bill.getString(R.string.payment_zero_price_error), ShadowToast.getTextOfLatestToast());
        // These four key clicks must enter the 12.50 that the saved bill holds below.
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.vDot, R.id.v5}) bill.findViewById(id).performClick();
        bill.findViewById(R.id.vGen).performClick();
        // Waiting for the PUT in the server's log makes sure the bill was sent before the next
        // screen is picked up.
        assertTrue(AppRun.idleUntil(() -> server.requests.contains("PUT /api/v1.0/retail/bills")));
        AppRun.settle();
        final Activity code = AppRun.follow();
        assertTrue(AppRun.idleUntil(() -> ((ImageView) code.findViewById(R.id.qr_imageView)).getDrawable() != null));
        // Index 1 is read because the bills array already holds one entry before this test's bill.
        JsonObject created = server.db.getAsJsonArray("bills").get(1).getAsJsonObject();
        assertEquals("12.50", created.get("price").getAsString());
        assertTrue(AppRun.screenText(code).contains("AUD12.50"));

        code.findViewById(R.id.rlShareQRCode).performClick();
        code.findViewById(R.id.rlShareLinks).performClick();
        // Each share button adds one request.
        assertEquals(2, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req image = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.transaction.startsWith("image"));
        byte[] png = ((WXImageObject) image.message.mediaObject).imageData;
        // The shared image must be wider than the thumbnail, which must be exactly 80 pixels wide.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 80);
        assertEquals(80, BitmapFactory.decodeByteArray(image.message.thumbData, 0, image.message.thumbData.length).getWidth());

        SendMessageToWX.Req link = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        assertTrue(link.transaction.startsWith("webpage"));
        // The link has to end with the bill_id that the server stored for the created bill.
        assertEquals("https://api.example/bill/" + created.get("bill_id").getAsString(),
                ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertEquals(code.getString(R.string.payment_rp_bill_share_link_title), link.message.title);
        assertTrue(link.message.description, link.message.description.startsWith("Lanvatra Cafe asks you to pay"));
        // The description must also carry the entered amount.
        assertTrue(link.message.description, link.message.description.contains("12.50"));
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
    }
}
