/*
 * Lays out the card top to bottom in one pass of onDraw. A running y starts two units down, each
 * text line moves it by twice its text size, and the QR square goes at whatever y is left. Every
 * size follows the width passed to setBillContent rather than the view's own size, and nothing is
 * drawn until that width is positive.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the shareable bill card onto whatever canvas it is drawn into: title, amount, remark and
 * the QR code with the shop logo in its middle, all laid out for the width given to
 * setBillContent.
 */
public class BillQRCodeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int canvasWidth;
    private String title, amount, remark;
    private Bitmap qrBitmap, logoBitmap;

    public BillQRCodeView(Context context) {
        super(context);
    }

    public BillQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBillContent(int canvasWidth, String title, String amount, String remark, Bitmap qrBitmap, Bitmap logoBitmap) {
        this.canvasWidth = canvasWidth;
        this.title = title;
        this.amount = amount;
        this.remark = remark;
        this.qrBitmap = qrBitmap;
        this.logoBitmap = logoBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvasWidth <= 0) {
            return;
        }
        // The unit is a twentieth of the width; for a width of 400 it is 20, which gives a title
        // size of 20, an amount size of 32 and a remark size of 16.
        float unit = canvasWidth / 20f;
        float centerX = canvasWidth / 2f;
        float y = unit * 2;
        paint.setTextAlign(Paint.Align.CENTER);
        y = drawLine(canvas, title, unit, Color.DKGRAY, false, centerX, y);
        y = drawLine(canvas, amount, unit * 1.6f, Color.BLACK, true, centerX, y);
        if (!TextUtils.isEmpty(remark)) {
            y = drawLine(canvas, remark, unit * 0.8f, Color.GRAY, false, centerX, y);
        }
        if (qrBitmap != null) {
            // The QR square is 60 percent of the width, 240 for a width of 400, and starts right
            // under the last line: at y 176 with a remark, or 144 without one.
            float size = canvasWidth * 0.6f;
            RectF qrRect = new RectF(centerX - size / 2, y, centerX + size / 2, y + size);
            canvas.drawBitmap(qrBitmap, null, qrRect, paint);
            if (logoBitmap != null) {
                float logo = size / 5;
                RectF logoRect = new RectF(qrRect.centerX() - logo / 2, qrRect.centerY() - logo / 2,
                        qrRect.centerX() + logo / 2, qrRect.centerY() + logo / 2);
                // A white square 4 pixels larger on each side than the logo, which is a fifth of
                // the QR size, clears the code under it before the logo is drawn.
                paint.setColor(Color.WHITE);
                canvas.drawRect(logoRect.left - 4, logoRect.top - 4, logoRect.right + 4, logoRect.bottom + 4, paint);
                canvas.drawBitmap(logoBitmap, null, logoRect, paint);
            }
        }
    }

    /**
     * Draws one centred line of text below y and returns the y below it.
     */
    private float drawLine(Canvas canvas, String text, float size, int color, boolean bold, float centerX, float y) {
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        y += size;
        canvas.drawText(text == null ? "" : text, centerX, y, paint);
        return y + size;
    }
}
