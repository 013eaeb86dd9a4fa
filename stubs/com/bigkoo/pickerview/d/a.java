// Stand-in for bigkoo pickerview's wheel time (shrunk name d.a): drives the year/month/day (and, if the
// layout has them, hour/min/second) WheelViews found in the given view and reads the chosen time back.
package com.bigkoo.pickerview.d;

import android.util.TypedValue;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView$Type;
import com.bigkoo.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class a {

    /** Format of the text k() returns. */
    public static DateFormat w = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final WheelView[] wheels = new WheelView[6]; // year, month, day, hour, minute, second
    private int startYear = 1900;
    private int endYear = 2100;
    private int colorCenter;
    private int colorOut;
    private int dividerColor;

    public a(View view, TimePickerView$Type type, int gravity, int textSize) {
        String[] ids = {"year", "month", "day", "hour", "min", "second"};
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, view.getResources().getDisplayMetrics());
        for (int i = 0; i < ids.length; i++) {
            int id = view.getResources().getIdentifier(ids[i], "id", view.getContext().getPackageName());
            View found = id == 0 ? null : view.findViewById(id);
            if (found instanceof WheelView) {
                wheels[i] = (WheelView) found;
                wheels[i].setTextSize(px);
                // YEAR_MONTH_DAY shows only the date wheels
                wheels[i].setVisibility(i < 3 || type != TimePickerView$Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
            }
        }
        WheelView.OnChangeListener dateChanged = new WheelView.OnChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int value) {
                updateDays();
            }
        };
        if (wheels[0] != null) wheels[0].setOnChangeListener(dateChanged);
        if (wheels[1] != null) wheels[1].setOnChangeListener(dateChanged);
        w(Calendar.getInstance().get(Calendar.YEAR), 0, 1, 0, 0, 0);
    }

    private int get(int i, int fallback) {
        return wheels[i] == null ? fallback : wheels[i].getValue();
    }

    private void updateDays() {
        if (wheels[2] != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(get(0, startYear), get(1, 1) - 1, 1);
            wheels[2].setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    /** Sets the wheels to a time; month is Calendar's zero-based month. */
    public void w(int year, int month, int day, int hour, int minute, int second) {
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        int[] values = {year, month + 1, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setRange(ranges[i][0], ranges[i][1]);
                wheels[i].setValue(values[i]);
            }
        }
        updateDays();
        if (wheels[2] != null) {
            wheels[2].setValue(day);
        }
    }

    /** The chosen time, formatted with w. */
    public String k() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(get(0, startYear), get(1, 1) - 1, get(2, 1), get(3, 0), get(4, 0), get(5, 0));
        return w.format(c.getTime());
    }

    public void y(int startYear) {
        this.startYear = startYear;
    }

    public void s(int endYear) {
        this.endYear = endYear;
    }

    /** Unit labels drawn after the values. */
    public void t(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) wheels[i].setLabel(labels[i]);
        }
    }

    public void n(boolean cyclic) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setCyclic(cyclic);
        }
    }

    public void l(boolean centerLabel) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setCenterLabel(centerLabel);
        }
    }

    public void r(WheelView.DividerType type) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setDividerType(type == null ? WheelView.DividerType.FILL : type);
        }
    }

    public void v(float lineSpacing) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setLineSpacing(lineSpacing);
        }
    }

    // Colours: 0 means "not set" and keeps the wheel's default.

    /** Divider colour. */
    public void p(int color) {
        dividerColor = color;
        applyColors();
    }

    /** Colour of the centre (chosen) row. */
    public void C(int color) {
        colorCenter = color;
        applyColors();
    }

    /** Colour of the other rows. */
    public void A(int color) {
        colorOut = color;
        applyColors();
    }

    private void applyColors() {
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setColors(colorCenter == 0 ? 0xFF000000 : colorCenter, colorOut == 0 ? 0xFF999999 : colorOut,
                        dividerColor == 0 ? 0xFFDDDDDD : dividerColor);
            }
        }
    }
}
