/*
 * Turns an axis position into the label at that index, dropping any fraction; values below 0, at
 * or past the list size, or an empty list give an empty string.
 */
package com.lanvatra.wtp.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListAxisFormatter implements IAxisValueFormatter {

    protected List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (labels.size() > 0 && value >= 0 && value < labels.size()) {
            // E.g. 2.7 with three labels returns labels.get(2).
            return labels.get((int) value);
        }
        return "";
    }

}
