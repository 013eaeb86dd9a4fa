/*
 * Fills the popup a chart shows over a highlighted point: it writes the x label from the supplied
 * axis formatter and one or two prefixed values, then places the marker centred above the point.
 * Candle entries show their high, bar entries show their first two stacked values in two rows, and
 * other entries show their y value. When amountValues is set, each value is written as a currency
 * amount instead of a plain number.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.CommonUtils;

/**
 * Custom implementation of the MarkerView.
 * The markerview for chart
 */
public class ChartMarkerView extends MarkerView {

    private TextView xLabelView;
    private TextView contentView;
    private TextView content2View;
    private RelativeLayout extraLayout;
    private IAxisValueFormatter xFormatter;
    private String firstLabel;
    private String secondLabel;
    private boolean amountValues;
    private Context context;

    public ChartMarkerView(Context context, String firstLabel, String secondLabel,
                           IAxisValueFormatter xFormatter, boolean amountValues) {
        // The superclass inflates the marker layout, so the findViewById lookups below only work
        // after this call.
        super(context, R.layout.componet_marker_view);
        this.context = context;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.xFormatter = xFormatter;
        this.amountValues = amountValues;
        extraLayout = (RelativeLayout) findViewById(R.id.rlContent2);
        // The second value row starts hidden and is made visible only for bar entries.
        extraLayout.setVisibility(GONE);
        xLabelView = (TextView) findViewById(R.id.tvXLabel);
        contentView = (TextView) findViewById(R.id.tvContent);
        content2View = (TextView) findViewById(R.id.tvContent2);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The formatter is called with a null axis, so it must not rely on its axis argument.
        xLabelView.setText(xFormatter.getFormattedValue(e.getX(), null));
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            this.contentView.setText(this.firstLabel + CommonUtils.formatDoubleDigits(ce.getHigh(), amountValues));
            // When the values are amounts, the currency-formatted text replaces the value that was just
            // set.
            if (this.amountValues) {
                // The currency code is looked up from the context on every redraw, and the high is
                // passed as its decimal string, e.g. 12.5f becomes "12.5".
                this.contentView.setText(this.firstLabel + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(context), String.valueOf(ce.getHigh())));
            }
            extraLayout.setVisibility(GONE);
        } else if (e instanceof BarEntry) {
            BarEntry be = (BarEntry) e;
            // Assumes a stacked bar with at least two y-values; the first goes to the main row
            // under firstLabel, the second to the extra row under secondLabel.
            float[] values = be.getYVals();
            extraLayout.setVisibility(VISIBLE);
            this.contentView.setText(this.firstLabel + CommonUtils.formatDoubleDigits(values[0], amountValues));
            this.content2View.setText(this.secondLabel + CommonUtils.formatDoubleDigits(values[1], amountValues));
            if (this.amountValues) {
                this.contentView.setText(this.firstLabel + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(context), String.valueOf(values[0])));
                this.content2View.setText(this.secondLabel + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(context), String.valueOf(values[1])));
            }
        } else {
            this.contentView.setText(this.firstLabel + CommonUtils.formatDoubleDigits(e.getY(), amountValues));
            if (this.amountValues) {
                this.contentView.setText(this.firstLabel + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(context), String.valueOf(e.getY())));
            }
            extraLayout.setVisibility(GONE);
        }
        // The base implementation runs last, after all texts and row visibility have been set.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height so its bottom centre
        // sits on the point; e.g. a 120x60 px marker gives (-60, -60). The width is halved with
        // integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
