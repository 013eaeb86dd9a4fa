// Stand-in for bigkoo pickerview's WheelTime: drives the year/month/day (and, if the
// layout has them, hour/min/second) WheelViews found in the given view and reads the chosen time back.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelTime {

    /** Format of the text getTime() returns. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final WheelView[] wheels = new WheelView[6]; // year, month, day, hour, minute, second
    private int startYear = 1900;
    private int endYear = 2100;
    private int colorCenter;
    private int colorOut;
    private int dividerColor;

    /**
     * The gravity argument is not used in this stub, whereas the library applies it to the text of
     * each wheel.
     */
    public WheelTime(View view, TimePickerView.Type type, int gravity, int textSize) {
        // Only YEAR_MONTH_DAY hides wheels here, the last three; any other type, such as
        // HOURS_MINS, shows every wheel found, unlike the library, which shows just the wheels its
        // type names.
        String[] ids = {"year", "month", "day", "hour", "min", "second"};
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, view.getResources().getDisplayMetrics());
        for (int i = 0; i < ids.length; i++) {
            int id = view.getResources().getIdentifier(ids[i], "id", view.getContext().getPackageName());
            View found = id == 0 ? null : view.findViewById(id);
            if (found instanceof WheelView) {
                wheels[i] = (WheelView) found;
                wheels[i].setTextSize(px);
                // YEAR_MONTH_DAY shows only the date wheels
                wheels[i].setVisibility(i < 3 || type != TimePickerView.Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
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
        // The stub starts the wheels at January 1 of the current year, whereas the library's
        // constructor sets no time and leaves that to the picker.
        setPicker(Calendar.getInstance().get(Calendar.YEAR), 0, 1, 0, 0, 0);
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
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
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

    /** The chosen time, formatted with dateFormat. */
    public String getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(get(0, startYear), get(1, 1) - 1, get(2, 1), get(3, 0), get(4, 0), get(5, 0));
        return dateFormat.format(c.getTime());
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /** Unit labels drawn after the values. */
    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) wheels[i].setLabel(labels[i]);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setCyclic(cyclic);
        }
    }

    public void isCenterLabel(boolean centerLabel) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setCenterLabel(centerLabel);
        }
    }

    public void setDividerType(WheelView.DividerType type) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setDividerType(type == null ? WheelView.DividerType.FILL : type);
        }
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        for (WheelView wheel : wheels) {
            if (wheel != null) wheel.setLineSpacing(lineSpacing);
        }
    }

    // Colours: 0 means "not set" and keeps the wheel's default.

    public void setDividerColor(int color) {
        dividerColor = color;
        applyColors();
    }

    /** Colour of the centre (chosen) row. */
    public void setTextColorCenter(int color) {
        colorCenter = color;
        applyColors();
    }

    /** Colour of the other rows. */
    public void setTextColorOut(int color) {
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
