// Stand-in for MPAndroidChart's ChartTouchListener: only its ChartGesture kinds, which the charts
// report to an OnChartGestureListener (the charts handle their touches themselves).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
