/*
 * Static helpers that send an image or a web page link to WeChat through one shared IWXAPI
 * instance. Each share builds a media message with an 80x80 PNG thumbnail, tags the request with a
 * transaction id made of a type prefix plus the current time in milliseconds, and picks the
 * timeline scene when isFriend is true or the chat session otherwise. getApi creates that instance
 * on first use.
 */
package com.lanvatra.wtp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanvatra.wtp.R;

/**
 * 微信分享工具类
 */
public class WeChatShare {

    private static IWXAPI wxApi;

    /**
     * 获取transaction_id
     */
    private static String createTransactionId(String type) {
        // With type "image" and a time of 1234 the id is "image1234"; a null type yields the time
        // alone.
        if (null == type) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * 获取微信对象
     */
    public static IWXAPI getApi(Context context) {
        // Only the first call creates and registers the API, with the application context so no
        // Activity is held; later calls return the same instance whatever context they pass.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    /**
     * 试用微信分享图片
     * @param isFriend 是否在朋友圈分享
     */
    public static void shareImage(Context context, Bitmap imageBitmap, boolean isFriend) {
        WXImageObject imgObj = new WXImageObject(imageBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is scaled before the source is recycled; after this method returns,
        // callers must not draw or reuse the bitmap they passed in.
        Bitmap thumb = Bitmap.createScaledBitmap(imageBitmap, 80, 80, true);
        msg.thumbData = CommonUtils.bitmapToPngBytes(thumb, true);
        imageBitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("image");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi(context).sendReq(req);
    }

    public static void shareWebpage(Context context, String title, String content, String webpage, boolean isFriend) {
        // A null or empty URL returns without sending anything.
        if (TextUtils.isEmpty(webpage)) {
            return;
        }
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = webpage;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = title;
        msg.description = content;
        // The thumbnail comes from the app icon; a scaled copy is encoded first, then the decoded
        // icon is recycled.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.lanvatra.wtp.R.drawable.lanvatra_icon);
        msg.thumbData = CommonUtils.bitmapToPngBytes(Bitmap.createScaledBitmap(bitmap, 80, 80, true), true);
        bitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi(context).sendReq(req);
    }

}
