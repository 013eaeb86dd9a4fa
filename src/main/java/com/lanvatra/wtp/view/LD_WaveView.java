/*
 * Draws the gauge on every pass from mProgress alone: a faint disc in the theme colour, then a
 * closed wave-topped shape in the full theme colour clipped to the same circle, then the
 * percentage text. setProgress clamps the value and asks for a redraw.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanvatra.wtp.R;

/**
 * Round progress gauge: a circle filled with a wave up to the progress (0 to 100) and the
 * percentage written in the middle.
 */
public class LD_WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int mProgress;

    public LD_WaveView(Context context) {
        super(context);
    }

    public LD_WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int color = getResources().getColor(R.color.theme_color);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawCircle(cx, cy, radius, paint);
        // The wave's middle sits at the progress height; it is clipped to the circle.
        float level = cy + radius - size * mProgress / 100f;
        // The amplitude is a twentieth of the size, and the sine argument runs from 0 to 4π across
        // the width, so two full waves span the circle. For a 200-pixel gauge at 30 percent the
        // wave's middle sits 60 pixels above the bottom.
        float amplitude = size / 20;
        path.reset();
        path.moveTo(cx - radius, level);
        for (float x = 0; x <= size; x += 2) {
            path.lineTo(cx - radius + x, level + amplitude * (float) Math.sin(x / size * 4 * Math.PI));
        }
        path.lineTo(cx + radius, cy + radius);
        path.lineTo(cx - radius, cy + radius);
        path.close();
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        // Subtracting half of ascent plus descent from cy puts the text's vertical middle on the
        // circle's centre.
        canvas.drawText(mProgress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
