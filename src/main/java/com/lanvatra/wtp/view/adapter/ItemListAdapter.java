/*
 * Keeps its own list of objects, filled by addItems and emptied by clearItems, and leaves holder
 * creation to subclasses. Binding hands each object to its holder and attaches a click listener
 * that reports that object.
 */
package com.lanvatra.wtp.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of data objects; subclasses make the holders, each holder binds
 * its object, and a tap on a row hands its object to the click listener.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter<ViewHolderBase> {

    protected final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private ItemClickListener listener;

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    public interface ItemClickListener {
        void onItemClick(View view, Object data);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<?> items) {
        // Copies the elements into its own list; neither this nor clearItems notifies the
        // RecyclerView.
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public abstract ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        final Object item = items.get(position);
        holder.bind(item);
        // A new listener is set on every bind and captures this position's object, so a recycled
        // holder reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
