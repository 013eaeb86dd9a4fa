// Stand-in for the support library's RecyclerView: a vertical scrolling list that creates and binds
// one ViewHolder per adapter item (holders are reused by view type on notifyDataSetChanged).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds every adapter item at once into a vertical LinearLayout inside a ScrollView and rebuilds
 * the whole list on setAdapter or notifyDataSetChanged, reusing old holders by view type.
 * RecyclerView instead lays out and recycles only the rows on screen, and shows nothing until a
 * layout manager is set; this stub shows items without one and scrolls unless the layout manager
 * refuses vertical scrolling.
 */
public class RecyclerView extends ScrollView {

    private final LinearLayout list;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        list.removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.host = this;
            fill();
        }
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        // The animator is only stored, so nothing is ever animated, unlike RecyclerView, which
        // animates changes through its item animator.
        this.itemAnimator = itemAnimator;
    }

    /** Adapter position of the item whose view is (or contains) child, or -1. */
    public int getChildAdapterPosition(View child) {
        View v = child;
        while (v != null && v.getParent() != list) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == null ? -1 : list.indexOfChild(v);
    }

    @SuppressWarnings("unchecked")
    void fill() {
        SparseArray<ArrayDeque<ViewHolder>> old = new SparseArray<>();
        for (ViewHolder h : holders) {
            if (old.get(h.viewType) == null) {
                old.put(h.viewType, new ArrayDeque<ViewHolder>());
            }
            old.get(h.viewType).add(h);
        }
        list.removeAllViews();
        holders.clear();
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = old.get(type) == null ? null : old.get(type).poll();
            if (h == null) {
                h = adapter.onCreateViewHolder(list, type);
                if (h == null) {
                    throw new IllegalStateException("onCreateViewHolder returned null for view type " + type);
                }
                h.viewType = type;
            }
            adapter.onBindViewHolder(h, i);
            holders.add(h);
            list.addView(h.itemView);
        }
    }

    private boolean canScroll() {
        return layoutManager == null || layoutManager.canScrollVertically();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll() && super.onTouchEvent(ev);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            if (host != null) {
                host.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        /** Whether the list scrolls vertically. */
        public boolean canScrollVertically() {
            return false;
        }
    }

    public abstract static class ItemAnimator {
    }
}
