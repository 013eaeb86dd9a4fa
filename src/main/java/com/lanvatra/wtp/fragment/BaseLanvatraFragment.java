/*
 * Provides the shared base for the app's fragments: a lazily built full-screen content layout that
 * subclasses fill with a loading, empty, failure or real view, plus helpers for dialogs,
 * arguments, title bars and opening actions in GenericLanvatraActivity. The subclasses shown
 * return getContentLayout() from onCreateView and swap its children as data arrives. Tapping the
 * failure view calls reloadFragment, which empties that layout and re-adds the same fragment so
 * onCreateView runs again. getContext tries the host activity first, then the context saved in
 * onAttach, then the application instance, so helpers still get a context after detach. The dialog
 * field is shared by the two show methods and dismissDialog.
 */
package com.lanvatra.wtp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.GenericLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.WTPayApplication;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.StatusBarUtils;

import java.io.Serializable;

public abstract class BaseLanvatraFragment extends Fragment {
    /**
     * Saved in onAttach and kept after detach, so getContext can still return the last host when
     * getActivity is null.
     */
    private Context attachedContext;
    protected LinearLayout contentLayout;
    protected LinearLayout emptyLayout;
    /**
     * The single dialog slot shared by showLoadingDialog, showProgressDialog and dismissDialog.
     */
    protected Dialog dialog;
    /**
     * Set while a reload is pending, so a second failure-view tap before the posted re-add runs
     * does nothing.
     */
    private boolean reloading = false;

    protected void dismissDialog() {
        // Nothing to do when no dialog was ever created; a dialog that is already hidden is left
        // as is.
        if (this.dialog == null) {
            return;
        }
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }

    public View getEmptyView() {
        // Built on the first call and cached in emptyLayout; later calls return the same instance,
        // centred and filling its parent.
        if (this.emptyLayout == null) {
            this.emptyLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.generic_empty, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.emptyLayout.setLayoutParams(params);
            this.emptyLayout.setGravity(Gravity.CENTER);
        }
        return this.emptyLayout;
    }

    public View getFailureView() {
        // Unlike the empty view, a new failure view is inflated on each call, so each one gets its
        // own click listener.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.generic_failure, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        // Tapping the centre area rebuilds the whole fragment through reloadFragment.
        layout.findViewById(R.id.layout_center_failure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFragment();
            }
        });
        return layout;
    }

    public View getLoadingView() {
        return LayoutInflater.from(this.getContext()).inflate(R.layout.page_loading, null);
    }

    public Serializable getSerializableArgument() {
        Bundle args = this.getArguments();
        // Reads the value stored by setSerializableArgument under the same key; returns null when
        // the fragment has no arguments or the key is absent.
        return (args != null) ? args.getSerializable("SERIALIZABLE") : null;
    }

    public Context getContext() {
        // Falls back from the live activity to the context saved in onAttach, and only after that
        // to the application instance.
        Context value = getActivity();
        if (value != null) {
            return value;
        }
        return this.attachedContext != null ? attachedContext : WTPayApplication.getInstance();
    }

    public LinearLayout getContentLayout() {
        // Created once per fragment instance and reused across reloads, which is why
        // reloadFragment must empty and detach it before onCreateView adds to it again.
        if (this.contentLayout == null) {
            this.contentLayout = new LinearLayout(getContext());
            this.contentLayout.setGravity(Gravity.CENTER);
            this.contentLayout.setOrientation(LinearLayout.VERTICAL);
            this.contentLayout.setBackgroundColor(getResources().getColor(R.color.window_bg_2));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            this.contentLayout.setLayoutParams(params);
        }
        return this.contentLayout;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onRightButtonClick() {
    }

    public void onFilterChanged(String filter) {
    }

    // Removes this fragment and adds it again in the same container to reload it
    public void reloadFragment() {
        if (!reloading) {
            reloading = true;
            // Id, tag and the add transaction are captured now because the fragment is removed
            // before they are used, and the re-add must target the same container under the same
            // tag.
            final int id = this.getId();
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            final String tag = this.getTag();
            this.getContentLayout().removeAllViews();
            // support-v4 19.1.0 wraps a fragment's view in a frame it keeps; the re-add needs it free.
            if (contentLayout.getParent() != null) ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
            // The removal is committed first. The add is posted to this thread's Handler so it is
            // committed only after the removal has been queued, and the flag clears once the add
            // is committed.
            getFragmentManager().beginTransaction().remove(this).commit();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    transaction.add(id, BaseLanvatraFragment.this, tag).commit();
                    reloading = false;
                }
            });
        }
    }

    public void setSerializableArgument(Serializable s) {
        // Reuses an existing arguments bundle so other keys set earlier are kept; only the
        // SERIALIZABLE entry is replaced.
        Bundle args = this.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putSerializable("SERIALIZABLE", s);
        super.setArguments(args);
    }

    protected void showLoadingDialog() {
        // A dialog that is already showing is not reused; it is closed and a new one replaces the
        // field.
        if (this.dialog == null || this.dialog.isShowing()) {
            dismissDialog();
            this.dialog = DialogUtils.showLoadingDialog(getContext());
        } else {
            // A dialog that exists but is hidden is shown again rather than created anew.
            this.dialog.show();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        attachedContext = context;
    }

    protected void showProgressDialog(String title) {
        // Same reuse rule as showLoadingDialog: a new dialog is created if none exists or one is
        // already showing; otherwise the hidden one is re-shown and keeps its earlier title.
        if (this.dialog == null || this.dialog.isShowing()) {
            dismissDialog();
            this.dialog = DialogUtils.createProgressDialog(getContext(), title, true);
        } else {
            this.dialog.show();
        }
    }

    public void openAction(Action action) {
        startActionActivity(action, "");
    }

    public void openActionWithTitleRes(Action action, int titleId) {
        startActionActivity(action, getContext().getResources().getString(titleId));
    }

    public void startActionActivity(Action action, String title) {
        // Does nothing while detached, since starting an activity needs a host.
        if (getActivity() == null) return;
        Intent intent = new Intent();
        // Title and Action are passed to GenericLanvatraActivity as these two extras; openAction
        // sends an empty title.
        intent.putExtra("EXTRA_TITLE_NAME", title);
        intent.putExtra("EXTRA_ACTION", action);
        intent.setClass(getContext(), GenericLanvatraActivity.class);
        startActivity(intent);
    }

    public void setupTitleBar(View fragmentView, String name) {
        View backView = fragmentView.findViewById(R.id.layout_back);
        // Layouts without a layout_back view get no title-bar setup at all, including the
        // status-bar changes and the title text.
        if (backView != null) {
            StatusBarUtils.setTransparentStatusBar(this.getActivity());
            StatusBarUtils.applyTopPadding(getContext(), backView);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back finishes the whole host activity rather than popping this fragment.
                    getActivity().finish();
                }
            });

            TextView titleView = (TextView) fragmentView.findViewById(R.id.tv_title_id);
            titleView.setText(name);
        }
    }
}
