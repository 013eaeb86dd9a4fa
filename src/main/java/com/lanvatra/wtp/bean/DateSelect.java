package com.lanvatra.wtp.bean;

/**
 * A selectable date row: "ALL" or a date as shown, e.g. "25/03/2024".
 */
public class DateSelect extends AbstractSelectLanvatra {

    /**
     * Kept as shown text, so "ALL" and dates compare as strings, not as dates.
     */
    private String date;

    public DateSelect(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
