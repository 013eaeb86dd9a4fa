package com.lanvatra.wtp.view.adapter;

import android.view.View;

/**
 * The child views of a row, kept as the row's tag in the order they were given.
 */
public class ViewHolder {

    private final View[] views;

    public ViewHolder(View... views) {
        // The array is kept as passed, so indexes follow the order of the constructor arguments.
        this.views = views;
    }

    public View[] getViews() {
        return views;
    }
}
