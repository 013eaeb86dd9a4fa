// Stand-in for bigkoo pickerview's WheelView: a vertical wheel of numbers from a range; dragging turns
// it one row at a time, the centre row is the chosen value and changes are reported to a listener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws five rows of numbers around the centre value and moves one row per row-height of drag,
 * with no fling or smooth scrolling, unlike the library's wheel, which scrolls through an
 * adapter's items with inertia.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    public interface OnChangeListener {
        void onChanged(WheelView wheel, int value);
    }

    private static final int VISIBLE_ROWS = 5;

    private int from;
    private int to;
    private int value;
    private String label = "";
    private boolean cyclic;
    private boolean centerLabel;
    private int colorCenter = 0xFF000000;
    private int colorOut = 0xFF999999;
    private int dividerColor = 0xFFDDDDDD;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacing = 1.6f;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(int from, int to) {
        this.from = from;
        this.to = Math.max(from, to);
        setValue(value);
    }

    public void setValue(int v) {
        int clamped = Math.max(from, Math.min(to, v));
        boolean changed = clamped != value;
        value = clamped;
        invalidate();
        // The listener hears every single step as it happens, even mid-drag, whereas the library
        // reports a selection only once scrolling has stopped.
        if (changed && listener != null) {
            listener.onChanged(this, value);
        }
    }

    public int getValue() {
        return value;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    /**
     * The size is taken as pixels, while the library's setTextSize scales its argument by the
     * display density first.
     */
    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
    }

    public void setColors(int center, int out, int divider) {
        colorCenter = center;
        colorOut = out;
        dividerColor = divider;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setLineSpacing(float multiplier) {
        lineSpacing = multiplier;
        requestLayout();
    }

    private float rowHeight() {
        return paint.getTextSize() * lineSpacing;
    }

    /** The value n rows away from the centre, or null past an end of a non-cyclic wheel. */
    private Integer valueAt(int n) {
        int count = to - from + 1;
        int v = value + n;
        if (v < from || v > to) {
            if (!cyclic) {
                return null;
            }
            v = from + ((v - from) % count + count) % count;
        }
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) paint.measureText("0000" + label) + getPaddingLeft() + getPaddingRight();
        int h = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int n = -VISIBLE_ROWS / 2; n <= VISIBLE_ROWS / 2; n++) {
            Integer v = valueAt(n);
            if (v == null) {
                continue;
            }
            paint.setColor(n == 0 ? colorCenter : colorOut);
            String text = centerLabel && n != 0 ? String.valueOf(v) : v + label;
            canvas.drawText(text, cx, cy + n * row - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(dividerColor);
        float half = dividerType == DividerType.WRAP ? paint.measureText(value + label) / 2 + row / 4 : cx;
        canvas.drawLine(cx - half, cy - row / 2, cx + half, cy - row / 2, paint);
        canvas.drawLine(cx - half, cy + row / 2, cx + half, cy + row / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                while (Math.abs(event.getY() - lastY) >= row) {
                    int step = event.getY() > lastY ? -1 : 1;
                    lastY += -step * row;
                    Integer next = valueAt(step);
                    if (next != null) {
                        setValue(next);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // a tap above or below the centre row moves one step that way
                if (Math.abs(event.getY() - downY) < rowHeight() / 4) {
                    float off = event.getY() - getHeight() / 2f;
                    Integer next = Math.abs(off) > rowHeight() / 2 ? valueAt(off > 0 ? 1 : -1) : null;
                    if (next != null) {
                        setValue(next);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
