/*
 * Header for a pull-to-refresh list that grows from zero height and shows an arrow, a progress
 * spinner and hint text according to one of three states. Its height is changed through
 * setVisiableHeight and its look through setState, which compares the new state with the previous
 * one to choose the arrow animation.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatra.wtp.R;

public class XListViewHeader extends LinearLayout {

    /**
     * header view
     */
    private LinearLayout container;

    /**
     * arrow image view
     */
    private ImageView arrowView;

    /**
     * progress bar view
     */
    private ProgressBar progressBar;

    /**
     * hint string view
     */
    private TextView hintView;

    /**
     * animated rotating to upside image 's animation
     */
    private Animation rotateUp;

    /**
     * animated rotating to downside image 's animation
     */
    private Animation rotateDown;

    /**
     * now state
     */
    private int state = STATE_NORMAL;


    /**
     * normal state
     */
    public final static int STATE_NORMAL = 0;
    /**
     * ready to refresh state
     */
    public final static int STATE_READY = 1;
    /**
     * refreshing state
     */
    public final static int STATE_REFRESHING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // init LayoutParams
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        this.addView(container, lp);
        // Bottom gravity keeps the content pinned to the lower edge while only part of its height
        // is shown.
        this.setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // init rotate animation
        rotateUp = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        // Reverse of rotateUp, bringing the arrow back to its resting angle.
        rotateDown = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }

    /**
     * visiable height
     *
     * @return int
     */
    public int getVisiableHeight() {
        // Returns the container's height from the last layout pass, which can lag behind a height
        // just set through setVisiableHeight until the next layout.
        return container.getHeight();
    }

    /**
     * set state
     *
     * @param state
     */
    public void setState(int state) {
        // Repeating the current state does nothing, so animations are not restarted on every call.
        if (state == this.state) {
            return;
        }

        if (state == STATE_REFRESHING) {
            // visiable refresh state
            arrowView.clearAnimation();
            // INVISIBLE keeps the arrow's space in the layout while the spinner shows.
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // show arrow, hide progressbar
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            // normal state
            case STATE_NORMAL:
                // this.state still holds the old state here; only READY to NORMAL rotates the
                // arrow back, while REFRESHING to NORMAL just clears any animation.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDown);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                hintView.setText(R.string.refresh_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    // Clearing first drops any leftover rotation before the arrow turns up.
                    arrowView.startAnimation(rotateUp);
                    hintView.setText(R.string.refresh_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.refresh_header_hint_loading);
                break;
            default:
        }
        // Recorded last because the switch above needs the previous state.
        this.state = state;
    }

    /**
     * set visiable  header height
     *
     * @param height int
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, e.g. a drag that computes -15 collapses the header
        // instead of passing a negative size.
        if (height < 0) {
            height = 0;
        }

        LayoutParams lp = (LayoutParams) container
                .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

}
