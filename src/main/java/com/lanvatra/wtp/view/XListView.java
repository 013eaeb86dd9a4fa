/*
 * Tracks the finger in onTouchEvent. At the top, a downward pull grows the header's visible
 * height; at the end, an upward pull grows the footer's bottom margin. On release, a pull past its
 * threshold starts refresh or load-more, and a Scroller animates the header or footer back, with
 * computeScroll applying each step. The flags pullRefreshing, pullLoading and noMoreData decide
 * which action may start, and stopRefresh, stopLoadMore and setNoMoreData clear or set them once
 * the work is done.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh on XListViewHeader and load-more on XListViewFooter. Load-more
 * starts when the footer is pulled up, tapped, or the list is scrolled to its end, and stops
 * once setNoMoreData is called until the next pull-to-refresh.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int SCROLL_DURATION = 400;
    /**
     * Finger travel is divided by this before it is applied, so a 90-pixel drag grows the header
     * by 50 pixels.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final Scroller scroller;
    private final XListViewHeader header;
    private final XListViewFooter footer;
    /**
     * Pull thresholds are converted from dp: at a density of 2 the header must pass 120 pixels to
     * be ready to refresh, and the footer margin must pass 100 pixels to load.
     */
    private final int headerHeight;
    private final int pullLoadDelta;
    private XListViewListener listener;
    /**
     * -1 means no gesture is being tracked; it is set back on release or cancel.
     */
    private float lastY = -1;
    /**
     * Chooses what computeScroll moves: the header's height when true, the footer's margin when
     * false.
     */
    private boolean scrollBackHeader;
    private boolean pullRefreshing;
    private boolean pullLoadEnable;
    private boolean pullLoading;
    private boolean noMoreData;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        pullLoadDelta = (int) (50 * density);
        header = new XListViewHeader(context);
        addHeaderView(header);
        footer = new XListViewFooter(context);
        addFooterView(footer);
        // The footer starts collapsed and is only expanded by setPullLoadEnable(true).
        footer.collapse();
        // Registers itself, so reaching the end of the list while idle starts load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            footer.collapse();
            footer.setOnClickListener(null);
            return;
        }
        // Enabling clears any load in progress and shows state 3 if setNoMoreData was called since
        // the last refresh, otherwise state 0.
        pullLoading = false;
        footer.expand();
        footer.setState(noMoreData ? 3 : 0);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * The header layout has no line for the last refresh time, so the time is not shown.
     */
    public void setRefreshTime(String time) {
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footer.setState(noMoreData ? 3 : 0);
        }
    }

    public void setNoMoreData() {
        noMoreData = true;
        footer.setState(3);
    }

    private void startRefresh() {
        pullRefreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        // A refresh clears the no-more-data mark, so load-more can run again afterwards.
        noMoreData = false;
        footer.setState(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards every entry point (footer tap, pull release, idle at the end), so repeated
        // triggers start at most one load until stopLoadMore, and none while a refresh runs.
        if (!pullLoadEnable || pullLoading || pullRefreshing || noMoreData) {
            return;
        }
        pullLoading = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (!pullRefreshing) {
            header.setState(header.getVisiableHeight() > headerHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to the header while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        // While refreshing, a header pulled no further than its full height stays where it is.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        // Refreshing with the header pulled to 150 and a full height of 120, it scrolls back by 30
        // to 120; when not refreshing, it scrolls to 0.
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scrollBackHeader = true;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int margin = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnable && !pullLoading && !noMoreData) {
            // State 1 when the margin passes pullLoadDelta, 0 otherwise; while loading, or after
            // setNoMoreData, the footer keeps its current state.
            footer.setState(margin > pullLoadDelta ? 1 : 0);
        }
        footer.setBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = footer.getBottomMargin();
        if (margin > 0) {
            scrollBackHeader = false;
            scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the gesture began without an ACTION_DOWN reaching here, the first event seen becomes
        // the reference point.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        boolean atTop = getFirstVisiblePosition() == 0;
        // The header and footer are list items, so position 0 is the header and the last position
        // is the footer.
        boolean atEnd = getLastVisiblePosition() == getCount() - 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (atTop && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (atEnd && pullLoadEnable && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (atTop) {
                    if (!pullRefreshing && header.getVisiableHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (atEnd) {
                    if (footer.getBottomMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            default:
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBackHeader) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
