// Stand-in for SmartRefreshLayout: a vertical layout holding a header and one content view. Pulling
// down while the content is at its top calls the refresh listener, pulling up at its bottom the
// load-more listener; finishRefresh/finishLoadMore end those states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private ClassicsHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final float trigger;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        trigger = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                header = (ClassicsHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext(), null);
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Replaces the content view with the given one. */
    public void setRefreshContent(View view) {
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the refreshing header after the delay and, after the duration, calls the refresh listener. */
    public void autoRefresh(int delayed, final int duration, float dragRate) {
        // dragRate is ignored and nothing is animated: the header only shows a text until the
        // listener is called, while the library drags the header open over the duration and
        // returns whether it started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing || loading) {
                    return;
                }
                refreshing = true;
                showHeader("Refreshing...");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshing && refreshListener != null) {
                            refreshListener.onRefresh(SmartRefreshLayout.this);
                        }
                    }
                }, duration);
            }
        }, delayed);
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        showHeader(null);
    }

    @Override
    public void finishLoadMore() {
        // Only clears the flag, since there is no footer here to hide, while the library animates
        // its footer away.
        loading = false;
    }

    private void showHeader(CharSequence text) {
        if (header != null) {
            header.showState(text);
        }
    }

    private int pullDirection(float dy) {
        if (refreshing || loading || content == null) {
            return 0;
        }
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        // Load more starts here only after a pull up of at least the trigger distance, while the
        // library by default also starts it by itself when the content scrolls to its end.
        if (dy < 0 && loadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > trigger / 4 && pullDirection(dy) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection(dy) > 0) {
                    showHeader(dy >= trigger ? "Release to refresh" : "Pull down to refresh");
                }
                return true;
            case MotionEvent.ACTION_UP:
                int dir = Math.abs(dy) >= trigger ? pullDirection(dy) : 0;
                if (dir > 0) {
                    refreshing = true;
                    showHeader("Refreshing...");
                    refreshListener.onRefresh(this);
                } else if (dir < 0) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                } else if (!refreshing) {
                    showHeader(null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    showHeader(null);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
