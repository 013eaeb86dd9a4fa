/*
 * Shows a dimmed, wrap-content dialog built from one fixed layout with a title, message,
 * replaceable content area, OK button and close control. The layout is installed once in the
 * constructor and the setContentView overrides refuse any other, so callers insert views through
 * setContent and set text and button behaviour through the setters.
 */
package com.lanvatra.wtp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;

public class GenericDialog extends Dialog {
    private TextView titleView = null;
    private TextView msgView;
    private LinearLayout contentLayout = null;

    private LinearLayout bottomLayout;
    private LinearLayout closeLayout;
    private Button okButton = null;

    public GenericDialog(Context context) {
        super(context);
        // Calls the superclass directly because this class's own setContentView overrides throw.
        super.setContentView(R.layout.generic_dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        // Half-dims the activity behind the dialog, on a scale where 0 is no dim and 1 is fully
        // dark.
        lp.dimAmount = 0.5f;

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(R.id.title);
        closeLayout = (LinearLayout) findViewById(R.id.layoutClose);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        okButton = (Button) findViewById(R.id.btnOK);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        msgView = (TextView) findViewById(R.id.msg);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    public void hideBottom() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void hideClose() {
        closeLayout.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        msgView.setText(message);
    }

    public void setOkButton(String okText, final DialogInterface.OnClickListener onClick) {
        // Null or empty text keeps the button's current label from the layout.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a listener the dialog is not dismissed here; the listener gets this dialog
                // as the DialogInterface and must close it itself. Without one, the button just
                // dismisses.
                if (onClick != null) {
                    onClick.onClick(GenericDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setContent(View view) {
        // Any previously set view is removed first, so the area holds only the one view passed in.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        throw new IllegalStateException("call setView instead.");
    }

    @Override
    public void setContentView(View view) {
        throw new IllegalStateException("call setView instead.");
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        throw new IllegalStateException("call setView instead.");
    }

    @Override
    public void setTitle(int resId) {
        // A resource id of 0 or below is ignored, leaving the current title.
        if (resId > 0) {
            titleView.setText(resId);
        }
    }

    @Override
    public void setTitle(CharSequence cs) {
        // Null or empty text is ignored, so the title from the layout or an earlier call stays.
        if (!TextUtils.isEmpty(cs)) {
            titleView.setText(cs);
        }
    }
}
