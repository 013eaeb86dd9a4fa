/*
 * setViewPager builds one fixed-width TextView per title inside the inner LinearLayout, wires each
 * tab to the pager and installs a page listener. From then on the pager drives two pieces of
 * shared state, position and positionOffset, which both scrollToCurrent and onDraw use to place
 * the row and the indicator. selectTab styles the selected tab when a page is selected, apart from
 * the sliding. This view draws the bottom line, dividers and indicator itself with one Paint.
 */
package com.lanvatra.wtp.view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrolling row of tabs bound to a ViewPager: tapping a tab turns the pager, and while the pager
 * moves the indicator line slides under the tabs and the row scrolls to keep the current tab in
 * the middle. A background line runs along the bottom.
 */
public class NavitationFollowScrollLayout extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    /**
     * itemWidth and margin are in pixels and fix every tab slot; textSize and selectedTextSize are
     * in sp.
     */
    private int textColor, selectedTextColor, textSize, selectedTextSize, dividerColor, itemWidth, margin;
    private boolean selectedBold;
    private float dividerWidth, dividerPaddingTop, dividerPaddingBottom;
    private int bgLineHeight, bgLineColor, navLineHeight, navLineColor;
    /**
     * The pager's current page and its scroll fraction toward the next page, from 0 up to 1.
     */
    private int position;
    private float positionOffset;

    public NavitationFollowScrollLayout(Context context) {
        this(context, null);
    }

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the lines and the indicator would
        // never appear.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(Context context, String[] titles, int[] icons, final ViewPager viewPager,
            int textColorRes, int selectedTextColorRes, int textSize, int selectedTextSize, int margin,
            boolean selectedBold, int dividerColorRes, float dividerWidth, float dividerPaddingTop,
            float dividerPaddingBottom, int itemWidth) {
        this.textColor = context.getResources().getColor(textColorRes);
        this.selectedTextColor = context.getResources().getColor(selectedTextColorRes);
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        this.margin = margin;
        this.selectedBold = selectedBold;
        this.dividerColor = context.getResources().getColor(dividerColorRes);
        this.dividerWidth = dividerWidth;
        this.dividerPaddingTop = dividerPaddingTop;
        this.dividerPaddingBottom = dividerPaddingBottom;
        this.itemWidth = itemWidth;
        // Rebuilding from scratch makes repeated calls replace the old tabs instead of adding to
        // them.
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            if (icons != null && i < icons.length && icons[i] != 0) {
                Drawable icon = context.getResources().getDrawable(icons[i]);
                // The icon is a square 1.2 times the text size, converted from sp, with a quarter
                // of that as the gap before the text.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 1.2f,
                        getResources().getDisplayMetrics());
                icon.setBounds(0, 0, size, size);
                tab.setCompoundDrawables(icon, null, null, null);
                tab.setCompoundDrawablePadding(size / 4);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            tabs.addView(tab, lp);
        }
        // Replaces any page listener the pager already had.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                NavitationFollowScrollLayout.this.position = position;
                NavitationFollowScrollLayout.this.positionOffset = positionOffset;
                scrollToCurrent();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Applies the pager's current page before any scroll event arrives.
        position = viewPager.getCurrentItem();
        selectTab(position);
    }

    public void setBgLine(Context context, int height, int colorRes) {
        bgLineHeight = height;
        bgLineColor = context.getResources().getColor(colorRes);
        invalidate();
    }

    public void setNavLine(Context context, int height, int colorRes) {
        navLineHeight = height;
        navLineColor = context.getResources().getColor(colorRes);
        invalidate();
    }

    private void selectTab(int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = i == selected;
            tab.setTextColor(on ? selectedTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? selectedTextSize : textSize);
            tab.setTypeface(on && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void scrollToCurrent() {
        // Each slot spans itemWidth plus both margins. With itemWidth 200 and margin 10, page 2
        // halfway to page 3 puts the indicator's left at 450 + 0.5 × 220 = 560.
        float left = tabLeft(position) + positionOffset * (itemWidth + 2 * margin);
        // Subtracting half the free width centres the moving slot: in a 1080-pixel view, a left of
        // 560 scrolls to 120. HorizontalScrollView keeps the scroll within its content.
        scrollTo((int) (left - (getWidth() - itemWidth) / 2f), 0);
        invalidate();
    }

    private float tabLeft(int index) {
        // The slot index times its full span, plus the leading margin: tab 2 starts at 2 × 220 +
        // 10 = 450.
        return index * (itemWidth + 2 * margin) + margin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Covers both the whole tab row and the visible area, so the bottom line reaches the edge
        // even when the tabs are narrower than the view.
        int right = Math.max(tabs.getWidth(), getScrollX() + getWidth());
        if (bgLineHeight > 0) {
            paint.setColor(bgLineColor);
            canvas.drawRect(0, height - bgLineHeight, right, height, paint);
        }
        if (dividerWidth > 0) {
            paint.setColor(dividerColor);
            for (int i = 1; i < tabs.getChildCount(); i++) {
                // Dividers sit on the boundaries between slots, one fewer than there are tabs; the
                // divider before tab 1 is at 230 - 10 = 220.
                float x = tabLeft(i) - margin;
                canvas.drawRect(x - dividerWidth / 2, dividerPaddingTop, x + dividerWidth / 2, height - dividerPaddingBottom, paint);
            }
        }
        if (navLineHeight > 0 && tabs.getChildCount() > 0) {
            paint.setColor(navLineColor);
            // Uses the same formula as scrollToCurrent, so the indicator and the scroll move
            // together with the page.
            float left = tabLeft(position) + positionOffset * (itemWidth + 2 * margin);
            canvas.drawRect(left, height - navLineHeight, left + itemWidth, height, paint);
        }
    }
}
