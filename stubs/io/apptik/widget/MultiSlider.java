// Stand-in for io.apptik MultiSlider: a horizontal range slider with two thumbs between min and max;
// dragging moves the nearest thumb, and every value change is reported to the listener.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultiSlider extends View {

    private int min = 0;
    private int max = 100;
    /**
     * This stub always has exactly two thumbs, unlike the real MultiSlider, which takes its thumb
     * count from the thumbNumber layout attribute and can add or remove thumbs at run time.
     */
    private final Thumb[] thumbs = {new Thumb(0), new Thumb(1)};
    private OnThumbValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Thumb dragging;

    public MultiSlider(Context context, AttributeSet attrs) {
        // Only the base View reads attrs here, so slider attributes such as scaleMin, scaleMax or
        // thumbNumber in a layout have no effect in this stub, unlike the real widget, which
        // applies them.
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        thumbs[0].value = min;
        thumbs[1].value = max;
    }

    public void setMin(int min) {
        this.min = min;
        clampAll();
    }

    public void setMax(int max) {
        this.max = max;
        clampAll();
    }

    private void clampAll() {
        for (Thumb t : thumbs) {
            t.setValue(t.value);
        }
    }

    public Thumb getThumb(int index) {
        return thumbs[index];
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float span() {
        return Math.max(1, getWidth() - getPaddingRight() - radius - left());
    }

    private float xOf(int value) {
        return left() + span() * (value - min) / Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(0xFFBDBDBD);
        paint.setStrokeWidth(radius / 3);
        canvas.drawLine(left(), y, left() + span(), y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(xOf(thumbs[0].value), y, xOf(thumbs[1].value), y, paint);
        for (Thumb t : thumbs) {
            canvas.drawCircle(xOf(t.value), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = min + Math.round((event.getX() - left()) / span() * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - xOf(thumbs[0].value)) <= Math.abs(event.getX() - xOf(thumbs[1].value))
                        ? thumbs[0] : thumbs[1];
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    // thumb 0 stays at or below thumb 1
                    dragging.setValue(dragging == thumbs[0] ? Math.min(value, thumbs[1].value) : Math.max(value, thumbs[0].value));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    public class Thumb {
        private final int index;
        private int value;

        Thumb(int index) {
            this.index = index;
        }

        public void setValue(int value) {
            int v = Math.max(min, Math.min(max, value));
            if (v != this.value) {
                this.value = v;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(MultiSlider.this, this, index, v);
                }
            }
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }
}
