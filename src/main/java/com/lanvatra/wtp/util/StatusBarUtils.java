package com.lanvatra.wtp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws the screens under a transparent status bar and moves their top bars down by its height.
 */
public class StatusBarUtils {

    /** True where the window can draw under a transparent status bar. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Needs Lollipop for setStatusBarColor, so call only when isSupported is true.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The status bar colour only applies while the translucent flag is off and system bar
        // backgrounds are drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content is laid out from the very top of the screen, so the top bars must then be moved
        // down with applyTopPadding or applyStatusBarMargin.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Adds the status bar height to the view's top padding, and to its height when that is fixed. */
    public static void applyTopPadding(Context context, View view) {
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed positive height grows; wrap_content grows from the extra padding alone.
        if (lp != null && lp.height > 0) {
            lp.height += height;
        }
        // Each call adds the height again, so apply it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyStatusBarMargin(Context context, View view) {
        // The cast needs the parent to give margin layout params, and fails when the view has
        // none.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin += getStatusBarHeight(context);
        view.setLayoutParams(lp);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system has no such dimension, leaving views unchanged.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
