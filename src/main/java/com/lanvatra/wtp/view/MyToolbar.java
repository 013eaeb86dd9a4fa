/*
 * Builds its three children in the constructor and keeps them in final fields, so the setters only
 * change the text, images, visibility and listeners of views that already exist. All sizes come
 * from one 48dp square, which is both the bar's minimum height and the size of each side button.
 */
package com.lanvatra.wtp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;

/**
 * Title bar: a back button on the left, the title in the middle and an image button on the right,
 * which stays hidden until a screen asks for it. Its children are made here, not from a layout.
 */
public class MyToolbar extends RelativeLayout {

    private final TextView backButton;
    private final TextView titleText;
    private final ImageView rightButton;

    public MyToolbar(Context context) {
        this(context, null);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp converted to pixels for this screen; at a density of 2 that is 96 pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(size);
        setBackgroundColor(getResources().getColor(R.color.theme_color));
        backButton = new TextView(context);
        backButton.setText("\u2039");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(getResources().getColor(R.color.white));
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(backButton, lp);
        // Until a screen sets its own, back closes the activity the bar sits in.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default only finishes when the view's context is itself an Activity; with
                // any other context the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the buttons, so hiding the back button does
        // not move the title.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);
        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        // Stays hidden until setRightButtonHidden(false) is called; setting its image alone does
        // not show it.
        rightButton.setVisibility(GONE);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightButton, lp);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    /**
     * Replaces the default listener, so on a screen that sets one, back no longer finishes the
     * activity unless that listener does so.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets only the image; the button stays hidden or shown as it was.
     */
    public void setRightButton(int drawableRes) {
        rightButton.setImageResource(drawableRes);
    }

    public void setRightButtonHidden(boolean hidden) {
        rightButton.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
