package com.lanvatra.wtp.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Basic value formatter utilizing int format option to hide the number behind the dot.
 */
public class IntegerValueFormatter implements IValueFormatter {

    private DecimalFormat decimalFormat;

    public IntegerValueFormatter() {
        super();
        // The pattern "#" rounds to a whole number using half-even rounding, e.g. 2.5 shows as 2
        // and 3.5 as 4.
        decimalFormat = new DecimalFormat("#");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return decimalFormat.format(value);
    }
}
