package com.lanvatra.wtp.service2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.util.Collections;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanvatra.wtp.bean.QRCodeInfo;

/**
 * Renders the QR code of a bill's code_url off the main thread and posts the Bitmap (as the
 * message's obj) to the given Handler.
 */
public class QrCodeGenerator {
    /**
     * Only the display width is read from it, to size the code.
     */
    private final Activity activity;
    /**
     * Null until parsePayload runs, and null when the JSON is empty or has no code_url.
     */
    private String codeUrl;

    private QrCodeGenerator(Activity activity) {
        this.activity = activity;
    }

    public static QrCodeGenerator newInstance(Activity activity) {
        return new QrCodeGenerator(activity);
    }

    /**
     * Reads code_url from the bill's JSON (QRCodeInfo).
     */
    public void parsePayload(String json) {
        // Gson returns null for empty input, which the next line turns into a null code URL.
        QRCodeInfo info = new Gson().fromJson(json, QRCodeInfo.class);
        codeUrl = info != null ? info.getCode_url() : null;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    /**
     * The code is a square two thirds of the screen width wide, at the highest error correction so that it
     * still reads with the shop logo that BillQRCodeView paints over its middle.
     */
    public void generateQrCode(final Handler handler) {
        // Two thirds of the width in pixels, e.g. 1080 px wide gives a 720 px square.
        final int size = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        new Thread() {
            @Override
            public void run() {
                try {
                    // ZXing may return a matrix larger than asked when the code needs more
                    // modules, so the size below is read from the matrix.
                    BitMatrix matrix = new MultiFormatWriter().encode(codeUrl, BarcodeFormat.QR_CODE, size, size,
                            Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
                    int width = matrix.getWidth();
                    int height = matrix.getHeight();
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Row-major: index y * width + x, as setPixels expects with stride
                            // width.
                            pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    // Message what is 0 and obj is the Bitmap; the handler gets it on its own
                    // thread.
                    handler.sendMessage(handler.obtainMessage(0, bitmap));
                } catch (WriterException e) {
                    // On failure no message is sent, so the handler must not wait on one.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
