// Stand-in for MPAndroidChart's BarChart: draws each bar entry as a bar of stacked segments, one
// colour per stack value, with the total as value text if enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {

    /**
     * Every bar is 0.8 x units wide in this stub, whereas the library reads the width from
     * BarData, 0.85 by default.
     */
    private static final float BAR_WIDTH = 0.8f;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBar;
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * Only stored here: the tap selection in Chart never reads it, while the library uses it to
     * select a whole stacked bar rather than one segment.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /** Widens the x range so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected float xPadding() {
        return fitBars ? BAR_WIDTH / 2 : 0f;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : data.getDataSets()) {
            String[] stack = set.getStackLabels();
            if (stack != null && stack.length > 1) {
                for (int i = 0; i < stack.length; i++) {
                    labels.add(stack[i]);
                    colors.add(set.getColor(i));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<IBarDataSet> sets = data.getDataSets();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPxX(e.getX() - BAR_WIDTH / 2);
                float right = toPxX(e.getX() + BAR_WIDTH / 2);
                if (drawBarShadow) {
                    paint.setColor(0xFFEEEEEE);
                    canvas.drawRect(left, toPxY(yMax), right, toPxY(yMin), paint);
                }
                float[] vals = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = 0;
                for (int k = 0; k < vals.length; k++) {
                    paint.setColor(set.getColor(k));
                    canvas.drawRect(left, toPxY(base + vals[k]), right, toPxY(base), paint);
                    base += vals[k];
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(set.getValueTextSize() * dp);
                    float y = drawValueAboveBar ? toPxY(e.getY()) - 3 * dp : toPxY(e.getY()) + paint.getTextSize();
                    canvas.drawText(formatValue(e.getY(), e, s), (left + right) / 2, y, paint);
                }
            }
        }
    }
}
