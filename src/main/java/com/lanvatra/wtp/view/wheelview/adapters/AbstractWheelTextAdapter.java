package com.lanvatra.wtp.view.wheelview.adapters;

import android.content.Context;

/**
 * The texts a WheelView shows: one per index, getItemsCount of them.
 */
public abstract class AbstractWheelTextAdapter<T> {

    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * WheelView asks only for 0..getItemsCount()-1, wrapping or skipping other indexes first.
     */
    public abstract CharSequence getItem(int index);

    public abstract int getItemsCount();
}
