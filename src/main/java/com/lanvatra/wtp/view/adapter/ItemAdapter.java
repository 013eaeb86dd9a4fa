/*
 * Hands all view work to the rows. When the list offers no view, getView asks the row at that
 * position for a new one; otherwise it lets the row refill the recycled one. The row also supplies
 * its view type, and counts and positions come straight from the held list.
 */
package com.lanvatra.wtp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over ListItem2 rows: a row makes its view the first time and fills a recycled
 * one after that. setItems keeps the list it is given, and addItems appends to it.
 */
public class ItemAdapter extends BaseAdapter {

    private final Context context;
    private final int viewTypeCount;
    private List<ListItem2> items = new ArrayList<ListItem2>();

    public ItemAdapter(Context context) {
        this(context, 1);
    }

    public ItemAdapter(Context context, int viewTypeCount) {
        this.context = context;
        this.viewTypeCount = viewTypeCount;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends ListItem2> items) {
        // Stores the given list itself, so later addItems calls append into the caller's list
        // object.
        this.items = (List<ListItem2>) items;
    }

    public void addItems(List<? extends ListItem2> items) {
        // Neither this nor setItems notifies the ListView of the change.
        this.items.addAll(items);
    }

    public int getItemSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type must lie from 0 to viewTypeCount - 1; the single-type constructor allows
        // only 0.
        return items.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem2 item = items.get(position);
        if (convertView == null) {
            return item.createView(context, position, item.getData());
        }
        item.updateView(context, position, convertView, item.getData());
        return convertView;
    }
}
