package com.lanvatra.wtp.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that fills its views from one data object.
 */
public abstract class ViewHolderBase<T> extends RecyclerView.ViewHolder {

    public ViewHolderBase(View itemView) {
        super(itemView);
    }

    /**
     * Called on every bind, recycled holders included, so set every view it fills.
     */
    public abstract void bind(T data);
}
