// Stand-in for SmartRefreshLayout's ClassicsHeader: a text line above the content that shows the
// pull/refresh state; hidden while idle.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain TextView here; the library's header is a view group.
 */
public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), getPaddingTop() + pad, getPaddingRight(), getPaddingBottom() + pad);
        showState(null);
    }

    /** Shows the given state text, or hides the header when it is null. */
    public void showState(CharSequence text) {
        setText(text);
        setVisibility(text == null ? GONE : VISIBLE);
    }
}
