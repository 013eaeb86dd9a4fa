// Stand-in for bigkoo pickerview's TimePickerView.Type, which the app imports under its binary name
// TimePickerView$Type: which wheels a time picker shows.
package com.bigkoo.pickerview;

public enum TimePickerView$Type {
    YEAR_MONTH_DAY
}
