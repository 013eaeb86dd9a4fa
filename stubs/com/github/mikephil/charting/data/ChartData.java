// Stand-in for MPAndroidChart's ChartData: the data sets of a chart plus their value formatter and
// value text colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends IDataSet<? extends Entry>> {

    private final List<D> dataSets;
    private IValueFormatter valueFormatter;
    private int valueTextColor = 0xFF000000;

    public ChartData(List<D> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Out-of-range indexes throw here, while the library returns null.
     */
    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return false;
        }
        dataSets.remove(index);
        return true;
    }

    public int getEntryCount() {
        int n = 0;
        for (D set : dataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    /**
     * Kept here once for the whole chart, while the library passes it on to each data set.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
