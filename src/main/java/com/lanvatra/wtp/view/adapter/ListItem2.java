package com.lanvatra.wtp.view.adapter;

import android.content.Context;
import android.view.View;

/**
 * One row of an ItemAdapter: holds its data object and makes and fills its own view. Rows override
 * either updateView or bindView to fill a recycled view.
 */
public abstract class ListItem2 {

    private final Object data;

    public ListItem2(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public abstract View createView(Context context, int position, Object data);

    /**
     * By default this refills through bindView, so a row overrides one of the two; bindView itself
     * does nothing.
     */
    public void updateView(Context context, int position, View view, Object data) {
        bindView(context, position, view, data);
    }

    public void bindView(Context context, int position, View view, Object data) {
    }

    /**
     * Rows with different layouts must return distinct types below the adapter's viewTypeCount.
     */
    public int getViewType() {
        return 0;
    }
}
