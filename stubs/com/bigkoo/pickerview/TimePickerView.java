// Stand-in for bigkoo pickerview's TimePickerView, of which the app uses only its Type: which wheels a
// time picker shows.
package com.bigkoo.pickerview;

public class TimePickerView {

    public enum Type {
        /**
         * Only YEAR_MONTH_DAY is declared; the real library's Type has more, such as ALL and
         * HOURS_MINS.
         */
        YEAR_MONTH_DAY
    }
}
