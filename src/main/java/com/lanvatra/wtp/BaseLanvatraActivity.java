/*
 * Every activity built on this class adds itself to the shared static activities list in onCreate
 * and removes itself in onDestroy, so finishAll can close all open ones at once. On Android 8.0
 * (SDK_INT equal to O), a translucent or floating window has its fixed orientation reset through
 * reflection before super.onCreate, and later setRequestedOrientation calls are dropped.
 * Subclasses show and hide one loading dialog through the protected loadingDialog field.
 */
package com.lanvatra.wtp;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvatra.wtp.util.DialogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that keeps a list of open activities and handles screen orientation
 * for translucent windows on API 26.
 */
public abstract class BaseLanvatraActivity extends FragmentActivity {
    protected Dialog loadingDialog;
    /**
     * Shared by all subclasses; null until the first onCreate and set back to null by finishAll,
     * so every reader checks for null first.
     */
    public static List<Activity> activities;

    /**
     * Calls finish on each listed activity, then drops the list; their later onDestroy calls find
     * it null and skip removal, and the next onCreate starts a new list.
     */
    public static void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
            activities = null;
        }
    }

    // Resets the fixed screen orientation stored in the activity info via reflection.
    private boolean clearFixedOrientation() {
        boolean success = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // Changes the ActivityInfo object held by this activity; on any reflection failure the
            // trace is printed and false is returned, which onCreate ignores.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            // Reads the platform Window attribute array from the current theme and asks
            // ActivityInfo.isTranslucentOrFloating about it; any failure yields false, so
            // orientation requests then pass through normally.
            Class<?> cla = Class.forName("com.android.internal.R$styleable");
            Field field = cla.getField("Window");
            TypedArray typedArray = this.obtainStyledAttributes((int[]) field.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reuses the stored dialog when it exists and is hidden; otherwise a showing one is closed,
     * DialogUtils creates one and the field is replaced.
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            hideLoadingDialog();
            loadingDialog = DialogUtils.showLoadingDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation is already unspecified when the
        // framework's own onCreate looks at it.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                clearFixedOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        // Each new instance is appended, so the list runs from oldest to newest open activity.
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // A closed activity leaves the list (finishAll may have dropped the list already).
        if (activities != null) {
            activities.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On 8.0 with a translucent window the request is dropped completely; on any other
        // version, or an opaque window, it reaches the framework unchanged.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent()) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
