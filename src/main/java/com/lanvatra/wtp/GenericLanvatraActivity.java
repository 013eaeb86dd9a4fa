/*
 * Hosts one fragment chosen from the Action in the "EXTRA_ACTION" intent extra, with the toolbar,
 * right button and swipe-to-close behaviour set from that action's fields. onCreate reads the
 * action, attaches the Slidr helper, sets up the toolbar, then creates the fragment through
 * FragmentFactory and adds it to R.id.content. The fragment field is then used by the right-button
 * listener and the back key. While alive the activity is registered on the default EventBus and
 * answers a Span with start 1010 with a logout dialog.
 */
package com.lanvatra.wtp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.fragment.BaseLanvatraFragment;
import com.lanvatra.wtp.fragment.FragmentFactory;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.MyToolbar;

import de.greenrobot.event.EventBus;

public class GenericLanvatraActivity extends BaseLanvatraActivity {

    private Action action;

    /**
     * Set once in onCreate; the right-button listener and onKeyDown both call into it without a
     * null check.
     */
    private BaseLanvatraFragment fragment;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic);
        EventBus.getDefault().register(this);
        action = (Action) getIntent().getSerializableExtra("EXTRA_ACTION");
        if (action == null) {
            // An intent without an Action extra ends onCreate here; startGenericActivity in
            // MainLanvatraActivity always supplies one.
            throw new IllegalArgumentException("error calling in index");
        }
        // Default attachment, except for the three fragIndex values below, which attach with the
        // custom config instead.
        SlidrInterface helper;
        // These screens use a custom slide-back configuration
        if (action.fragIndex == 1035
                || action.fragIndex == 2030
                || action.fragIndex == 2031) {
            SlidrConfig.Builder builder = new SlidrConfig.Builder();
            builder.sensitivity(1f);
            builder.scrimColor(0xff000000);
            builder.scrimStartAlpha(0.5f);
            // Start and end alpha are equal, so the black scrim stays at half alpha for the whole
            // swipe.
            builder.scrimEndAlpha(.5f);
            builder.velocityThreshold(2400);
            builder.distanceThreshold(0.25f);
            builder.edge(false);
            builder.edgeSize(0.18f);
            helper = Slidr.attach(this, builder.build());
        } else {
            helper = Slidr.attach(this);
        }
        // Read before the display-mode check below, so that check can still hide a toolbar that
        // has a title.
        String title = getIntent().getStringExtra("EXTRA_TITLE_NAME");
        MyToolbar toolbar = (MyToolbar) findViewById(R.id.layout_top);
        toolbar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                DialogUtils.hideKeyboard(GenericLanvatraActivity.this);
                GenericLanvatraActivity.this.finish();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitleText(title);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // Display modes 1 and 3 hide the toolbar
        if (action.what == 1 || action.what == 3) {
            // Example: what = 3 with title "Orders" first shows the title, then this line hides
            // the toolbar anyway.
            toolbar.setVisibility(View.GONE);
        }
        // Display modes 3, 2 and 5 call unlock() on the slide helper; every other mode calls lock().
        if (action.what == 3
                || action.what == 2
                || action.what == 5) {
            helper.unlock();
        } else {
            helper.lock();
        }
        // The top padding on the toolbar keeps it below the now transparent status bar.
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.applyTopPadding(this, toolbar);
        }

        fragment = FragmentFactory.createFromAction(action);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        // A positive cmd is handed to setRightButton and clicks go to the fragment; zero or
        // negative hides the button.
        if (action.cmd > 0) {
            toolbar.setRightButtonHidden(false);
            toolbar.setRightButton(action.cmd);
            toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRightButtonClick();
                }
            });
        } else {
            toolbar.setRightButtonHidden(true);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The parameter type is Object, so every event posted on the default bus arrives here on the
     * main thread; only a Span with start 1010 leads to any action.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            switch (span.start) {
                case 1010:
                    DialogUtils.showDialog(this,
                            R.string.dialog_title_tip,
                            getString(R.string.user_login_timeout),
                            null, true, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout runs only from the dialog's confirm button, not when
                                    // the dialog is shown.
                                    UserManager.getInstance(GenericLanvatraActivity.this).logout(GenericLanvatraActivity.this);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys other than back always get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed when the fragment handles it, so the activity stays open.
            if (fragment.onBackPressed()) {
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
