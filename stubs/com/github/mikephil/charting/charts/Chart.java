// Stand-in for MPAndroidChart's chart base: keeps the data, axes, legend, description, marker and
// listeners it is given and draws them plainly (grid, labels, values, legend, marker). A tap selects
// the nearest value: the marker is filled in and the value-selected listener told. Drag and zoom
// settings are kept; the view does not pan or zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private MarkerView marker;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    /**
     * Shown when there are no entries; the library's default text is "No chart data available."
     * rather than this one.
     */
    private String noDataText = "No data";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private final GestureDetector detector;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float dp;
    /** Share of the x range drawn so far (animateX). */
    protected float phaseX = 1f;
    // value range shown, set in onDraw
    protected float xMin, xMax, yMin, yMax;
    private final DecimalFormat defaultFormat = new DecimalFormat("0.##");

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                selectAt(e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled) return false;
                lastGesture = ChartGesture.DRAG;
                if (gestureListener != null) gestureListener.onChartTranslate(e2, -dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, vx, vy);
                return true;
            }
        });
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Removes all data sets, keeping the data object. */
    public void clearValues() {
        if (data != null) {
            data.getDataSets().clear();
        }
        highlight = null;
        invalidate();
    }

    /** Drops the data; the chart shows its no-data text. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * No panning happens either way in this stub; the flag only decides whether scroll gestures
     * reach onChartTranslate.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Stored only: this stub never zooms, whatever the value, while the library scales the chart
     * on pinch or double tap when this is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Stored only; the library uses it to zoom both axes together on a pinch.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Draws the values from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, lastGesture);
        }
        detector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    /** Selects the entry nearest to the screen x, or none when there is no data. */
    private void selectAt(float px) {
        Entry best = null;
        if (hasValues()) {
            List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                    Entry e = sets.get(s).getEntryForIndex(i);
                    // Only the horizontal pixel distance counts, across all data sets, and a tie
                    // keeps the earlier entry; the library also weighs the vertical distance and
                    // selects nothing when the tap is beyond its maximum highlight distance.
                    if (best == null || Math.abs(toPxX(e.getX()) - px) < Math.abs(toPxX(best.getX()) - px)) {
                        best = e;
                    }
                }
            }
        }
        if (best == null) {
            highlight = null;
            if (selectedListener != null) selectedListener.onNothingSelected();
        } else {
            highlight = new Highlight(best.getX(), best.getY());
            if (marker != null) marker.refreshContent(best, highlight);
            if (selectedListener != null) selectedListener.onValueSelected(best, highlight);
        }
        invalidate();
    }

    private boolean hasValues() {
        return data != null && data.getEntryCount() > 0;
    }

    protected float toPxX(float x) {
        RectF c = viewPortHandler.getContentRect();
        return xMax == xMin ? c.centerX() : c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    protected float toPxY(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - yMin) / (yMax - yMin) * c.height();
    }

    protected String formatValue(float value, Entry e, int dataSetIndex) {
        IValueFormatter f = data.getValueFormatter();
        return f != null ? f.getFormattedValue(value, e, dataSetIndex, viewPortHandler) : defaultFormat.format(value);
    }

    /** Extra room on each side of the x range (bars need half a bar). */
    protected float xPadding() {
        return 0f;
    }

    /** Draws the data sets inside the content rectangle. */
    protected abstract void drawData(Canvas canvas);

    /** Legend entries: labels and colours. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!hasValues()) {
            paint.setColor(0xFF999999);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRange();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        float legendHeight = legend.isEnabled() && !legend.isDrawInsideEnabled() ? legendHeight(labels.size()) : 0;
        float text = 12 * dp;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? 36 * dp : 8 * dp);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 36 * dp : 8 * dp);
        float xLabels = xAxis.isEnabled() ? text + Math.abs((float) Math.sin(Math.toRadians(xAxis.getLabelRotationAngle()))) * 40 * dp : 0;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = getPaddingTop() + 8 * dp + (legendTop ? legendHeight : 0) + (xTop ? xLabels : 0);
        float bottom = getHeight() - getPaddingBottom() - 8 * dp - (legendTop ? 0 : legendHeight) - (xTop ? 0 : xLabels);
        viewPortHandler.setContentRect(left, top, right, Math.max(top + 1, bottom));
        RectF c = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(c, paint);
        }
        drawYAxis(canvas, axisLeft, c.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, c.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        int save = canvas.save();
        canvas.clipRect(c.left - 8 * dp, c.top - 20 * dp, c.right + 8 * dp, c.bottom + 1);
        drawData(canvas);
        canvas.restoreToCount(save);
        if (legend.isEnabled()) {
            drawLegend(canvas, labels, colors);
        }
        if (description.isEnabled() && description.getText().length() > 0) {
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), c.right, c.bottom - 4 * dp, paint);
        }
        if (highlight != null && marker != null) {
            marker.draw(canvas, toPxX(highlight.getX()), toPxY(highlight.getY()));
        }
    }

    private void computeRange() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float dMin = Float.MAX_VALUE, dMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                dMin = Math.min(dMin, e.getY());
                dMax = Math.max(dMax, e.getY());
            }
        }
        xMin -= xPadding();
        xMax += xPadding();
        // Only the left axis's fixed minimum and maximum are used, and no space is added past the
        // data; the library keeps a separate range for each axis and by default pads it by 10
        // percent at the top and bottom.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, dMin);
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : dMax;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            // Labels fall at evenly split values of the range, for example 0, 2.5 and 5 for a
            // range of 0 to 5 with three labels; the library rounds the step to a readable
            // interval instead.
            float value = yMin + (yMax - yMin) * i / (n - 1);
            float y = toPxY(value);
            paint.setColor(0xFFDDDDDD);
            paint.setStrokeWidth(1);
            paint.setPathEffect(axis.getGridDashPathEffect());
            canvas.drawLine(c.left, y, c.right, y, paint);
            paint.setPathEffect(null);
            paint.setColor(0xFF666666);
            paint.setTextAlign(align);
            String label = axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : defaultFormat.format(value);
            canvas.drawText(label, align == Paint.Align.RIGHT ? x - 4 * dp : x + 4 * dp, y + 4 * dp, paint);
        }
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
        canvas.drawLine(x, c.top, x, c.bottom, paint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? c.top : c.bottom;
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
        canvas.drawLine(c.left, lineY, c.right, lineY, paint);
        float first = xMin + xPadding();
        float last = xMax - xPadding();
        float step = Math.max(xAxis.getGranularity(), (last - first) / Math.max(1, xAxis.getLabelCount() - 1));
        if (xAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        if (step <= 0) {
            step = 1;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = first; x <= last + step / 1000; x += step) {
            float px = toPxX(x);
            paint.setColor(0xFFDDDDDD);
            paint.setStrokeWidth(1);
            paint.setPathEffect(xAxis.getGridDashPathEffect());
            canvas.drawLine(px, c.top, px, c.bottom, paint);
            paint.setPathEffect(null);
            String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(x, xAxis) : defaultFormat.format(x);
            float half = paint.measureText(label) / 2;
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                px = Math.max(c.left + half, Math.min(c.right - half, px));
            }
            float py = top ? c.top - 4 * dp : c.bottom + 12 * dp;
            paint.setColor(0xFF666666);
            int save = canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), px, py);
            canvas.drawText(label, px, py, paint);
            canvas.restoreToCount(save);
        }
    }

    private float legendHeight(int entries) {
        float row = Math.max(legend.getFormSize(), 10) * dp + 6 * dp;
        return legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? row * entries : row;
    }

    private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        float form = legend.getFormSize() * dp;
        float gap = legend.getFormToTextSpace() * dp;
        float space = legend.getXEntrySpace() * dp;
        float row = Math.max(legend.getFormSize(), 10) * dp + 6 * dp;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float total = 0;
        for (String l : labels) {
            float w = form + gap + paint.measureText(l == null ? "" : l);
            total = vertical ? Math.max(total, w) : total + w + space;
        }
        float x0;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x0 = (getWidth() - total) / 2;
                break;
            case RIGHT:
                x0 = getWidth() - getPaddingRight() - total - 4 * dp;
                break;
            default:
                x0 = getPaddingLeft() + 4 * dp;
        }
        boolean atTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = atTop ? getPaddingTop() + row / 2 : getHeight() - getPaddingBottom() - legendHeight(labels.size()) + row / 2;
        float x = x0;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStrokeWidth(2 * dp);
                canvas.drawLine(x, y, x + form, y, paint);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y, form / 2, paint);
            } else {
                canvas.drawRect(x, y - form / 2, x + form, y + form / 2, paint);
            }
            paint.setColor(0xFF000000);
            canvas.drawText(label, x + form + gap, y + 4 * dp, paint);
            if (vertical) {
                y += row;
            } else {
                x += form + gap + paint.measureText(label) + space;
            }
        }
    }
}
