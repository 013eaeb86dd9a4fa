// Stand-in for the design library's TabLayout: a row of equal-width tabs bound to a ViewPager; a tab
// click switches the pager, a page change selects its tab, and the selected tab is underlined.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the design library's TabLayout, which is a HorizontalScrollView, this row is a plain
 * LinearLayout, so its tabs always share the width equally and never scroll.
 */
public class TabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private Tab selected;
    private OnTabSelectedListener listener;
    private boolean dispatching;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The underline colour is fixed and attrs only reach LinearLayout, whereas the library's
        // TabLayout reads tabIndicatorColor and its other tab attributes from them.
        indicator.setColor(0xFF3F51B5);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        selected = null;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(adapter.getPageTitle(i));
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!dispatching && position < tabs.size()) {
                    select(tabs.get(position));
                }
            }
        });
        if (viewPager.getCurrentItem() < tabs.size()) {
            select(tabs.get(viewPager.getCurrentItem()));
        }
    }

    private void addTab(CharSequence title) {
        final Tab tab = new Tab(tabs.size(), new FrameLayout(getContext()));
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        tab.view.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    void select(Tab tab) {
        Tab previous = selected;
        selected = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        invalidate();
        dispatching = true;
        try {
            if (listener != null) {
                if (previous == tab) {
                    listener.onTabReselected(tab);
                } else {
                    if (previous != null) {
                        listener.onTabUnselected(previous);
                    }
                    listener.onTabSelected(tab);
                }
            }
            if (pager != null && pager.getCurrentItem() != tab.position) {
                pager.setCurrentItem(tab.position);
            }
        } finally {
            dispatching = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - h, selected.view.getRight(), getHeight(), indicator);
        }
    }

    public static class Tab {
        final int position;
        final FrameLayout view;
        private View customView;

        Tab(int position, FrameLayout view) {
            this.position = position;
            this.view = view;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            view.removeAllViews();
            if (customView != null) {
                view.addView(customView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
