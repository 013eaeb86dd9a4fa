/*
 * Hosts a three-tab main screen: each tab's layout, icons, badge and child fragment sit at the
 * same index in parallel arrays, and a tab click recolours the tabs and swaps the visible child
 * fragment. On view creation it also starts three server requests (service rule, version info,
 * marketing list), and each callback ends with one tick on the task manager whether it succeeds or
 * fails. Dialogs that those results call for are not shown at once; each is wrapped in an
 * UnhandledTask with a numeric level and handed to the task manager's queue. The agreement
 * dialog's confirm path shows a loading dialog, posts the confirmation and reports the outcome.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.MarketingInfo;
import com.lanvatra.wtp.bean.ServicesRule;
import com.lanvatra.wtp.bean.UnhandledTask;
import com.lanvatra.wtp.bean.VersionInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.view.GenericDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainLanvatraFragment extends BaseLanvatraFragment {

    /**
     * Index of the tab whose child fragment is shown; it is set from the Action argument before
     * the first switch, and switchFragment updates it.
     */
    int currentIndex = 0;
    /**
     * These five arrays share tab index 0 to 2. Each tab LinearLayout holds its icon as child 0
     * and its label as child 1, which updateTabColors relies on.
     */
    LinearLayout[] tabItems = new LinearLayout[3];
    int[] normalIcons = new int[3];
    int[] selectedIcons = new int[3];
    BaseLanvatraFragment[] fragments = new BaseLanvatraFragment[3];
    TextView[] badgeViews = new TextView[3];

    public static MainLanvatraFragment newInstance() {
        return new MainLanvatraFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Paired with the unregister in onDestroy; a view made again from the back stack does not
        // register a second time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // The Action's arg0 picks the starting tab and is used directly as an array index, so it
        // must be 0, 1 or 2.
        Action action = (Action) getSerializableArgument();
        if (action != null) {
            currentIndex = action.arg0;
        }
        // The fragments and tab views must be filled in before the two calls below index into the
        // arrays. On this first switch, last and current are the same fragment, so it is simply
        // added.
        initFragments();
        initTabs(view);
        updateTabColors(currentIndex);
        switchFragment(currentIndex);

        // Stores the creation time of this screen, encrypted, under a key that ends in the client
        // id, so each client keeps its own entry.
        String key = "app_finger_print_time_last_time_" + UserManager.getInstance(getContext()).getClientId();
        SecureStore.putEncrypted(getContext(), key, String.valueOf(System.currentTimeMillis()));

        loadInitialData();
        return view;
    }

    /**
     * Rewrites every tab, not just the old and new ones, so afterwards exactly one tab shows the
     * selected icon and the theme colour.
     */
    private void updateTabColors(int selectedIndex) {
        for (int i = 0; i < tabItems.length; i++) {
            ImageView imageView = (ImageView) tabItems[i].getChildAt(0);
            TextView textView = (TextView) tabItems[i].getChildAt(1);
            if (selectedIndex == i) {
                imageView.setImageResource(selectedIcons[i]);
                textView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                imageView.setImageResource(normalIcons[i]);
                textView.setTextColor(getResources().getColor(R.color.generic_summary_color));
            }
        }
    }

    /**
     * Starts three requests. Each one's callbacks call tick once on either outcome, so three ticks
     * follow in total.
     */
    private void loadInitialData() {
        loadServicesRule();
        checkVersion();
        loadMarketing();
    }

    private void checkVersion() {
        TaskApiManager.getInstance(getContext()).getVersionInfo(new ResultCallback<VersionInfo>() {
            @Override
            public void onFailure(String code, String message) {
                TaskApiManager.getInstance(getContext()).tick();
            }

            @Override
            public void onSuccess(VersionInfo result) {
                // showUpdateDialog returns early on a null result or a skipped update, so the tick
                // below still runs.
                showUpdateDialog(result);
                TaskApiManager.getInstance(getContext()).tick();
            }
        });
    }

    private void loadMarketing() {
        TaskApiManager.getInstance(getContext()).getMarketingList(new ResultCallback<List<MarketingInfo>>() {
            @Override
            public void onFailure(String code, String message) {
                TaskApiManager.getInstance(getContext()).tick();
            }

            @Override
            public void onSuccess(List<MarketingInfo> result) {
                // Only entries typed "notice" count. Each one sets the third tab's badge and
                // queues its own dialog, so when there are several notice entries, the last one's
                // count is what stays shown.
                for (MarketingInfo info : result) {
                    if ("notice".equals(info.getType())) {
                        updateBadge(2, info.getUnReadCounts());
                        showMessageDialog(info);
                    }
                }
                TaskApiManager.getInstance(getContext()).tick();
            }
        });
    }

    private void initTabs(View view) {
        tabItems[0] = (LinearLayout) view.findViewById(R.id.mainPageItem01);
        tabItems[1] = (LinearLayout) view.findViewById(R.id.mainPageItem02);
        tabItems[2] = (LinearLayout) view.findViewById(R.id.mainPageItem03);

        normalIcons[0] = R.drawable.tabbar_home;
        normalIcons[1] = R.drawable.tabbar_dashboard;
        normalIcons[2] = R.drawable.tabbar_profile;
        selectedIcons[0] = R.drawable.tabbar_homeselected;
        selectedIcons[1] = R.drawable.tabbar_dashboardselect;
        selectedIcons[2] = R.drawable.tabbar_profileselected;

        setupTabClick(0);
        setupTabClick(1);
        setupTabClick(2);

        badgeViews[0] = (TextView) view.findViewById(R.id.newMsg01);
        badgeViews[1] = (TextView) view.findViewById(R.id.newMsg02);
        badgeViews[2] = (TextView) view.findViewById(R.id.newMsg03);
    }

    private void initFragments() {
        // The order of these assignments decides which fragment each tab position shows.
        fragments[0] = FragmentFactory.createByIndex(2001);
        fragments[1] = FragmentFactory.createByIndex(2020);
        fragments[2] = FragmentFactory.createByIndex(1004);
    }

    /**
     * index is final, so each listener keeps its own tab number.
     */
    private void setupTabClick(final int index) {
        tabItems[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabColors(index);
                switchFragment(index);
            }
        });
    }

    private void loadServicesRule() {
        TaskApiManager.getInstance(getContext()).fetchServicesRule(new ResultCallback<ServicesRule>() {
            @Override
            public void onFailure(String code, String message) {
                TaskApiManager.getInstance(getContext()).tick();
            }

            @Override
            public void onSuccess(ServicesRule result) {
                // An ordinary rule gets the plain rule dialog. Otherwise, a warning or expired
                // rule gets the agreement dialog only when it carries a file URL, because that
                // dialog's link opens it. A null result, or any other case, queues nothing.
                if (result != null) {
                    if (result.isOrdinary()) {
                        showRuleDialog(result);
                    } else if (result.isRate_waring() || result.isRate_expire()) {
                        if (!TextUtils.isEmpty(result.getFile_url())) {
                            showAgreementDialog(result);
                        }
                    }
                }
                TaskApiManager.getInstance(getContext()).tick();
            }
        });
    }

    private void showRuleDialog(final ServicesRule rule) {
        // The level is 1 for an expired rule and 3 otherwise; each dialog kind in this class uses
        // its own pair of numbers.
        int level = 3;
        if (rule.isRate_expire()) {
            level = 1;
        }
        TaskApiManager.getInstance(getContext()).enqueueTask(new UnhandledTask(level, new Runnable() {
            @Override
            public void run() {
                // An expired rule shows the exit text, and its button logs the user out; otherwise
                // the button only dismisses the dialog.
                int stringId = R.string.dialog_confirm;
                if (rule.isRate_expire()) {
                    stringId = R.string.dialog_exit;
                }
                String btnText = getString(stringId);
                DialogUtils.showDialog(getContext(), R.string.dialog_title_tip, rule.getContract_info(), btnText, rule.isRate_expire(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rule.isRate_expire()) {
                            UserManager.getInstance(getContext()).logout(getContext());
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }));
    }

    private void showAgreementDialog(final ServicesRule rule) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View container = LayoutInflater.from(getContext()).inflate(R.layout.dialog_protocal_confirm, null, false);
                final ImageView ivAgree = (ImageView) container.findViewById(R.id.ivAgree);
                final Button btnOK = (Button) container.findViewById(R.id.btnOK);
                TextView tvMsg = (TextView) container.findViewById(R.id.msg);
                final TextView tvLink = (TextView) container.findViewById(R.id.link);
                TextView tvAgree = (TextView) container.findViewById(R.id.agree);
                tvMsg.setText(rule.getContract_info());
                // The tag holds the checkbox state as "0" (unticked) or "1" (ticked), and it
                // starts unticked.
                ivAgree.setTag("0");
                tvLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvLink.setMovementMethod(LinkMovementMethod.getInstance());

                String title = getString(R.string.dialog_title_tip);
                final GenericDialog dialog = DialogUtils.showCustomDialog(getContext(), title, container);
                if (rule.isRate_expire()) {
                    dialog.hideClose();
                }

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tick image and its label share one toggle, and the OK button's
                        // background switches between its enabled and disabled looks along with
                        // it.
                        switch (v.getId()) {
                            case R.id.ivAgree:
                            case R.id.agree:
                                if ("0".equals(ivAgree.getTag())) {
                                    ivAgree.setImageResource(R.drawable.qrcode_fitermoneyselected);
                                    ivAgree.setTag("1");
                                    btnOK.setBackgroundResource(R.drawable.dialog_btn_selector);
                                } else {
                                    ivAgree.setImageResource(R.drawable.qrcode_fitermoney);
                                    ivAgree.setTag("0");
                                    btnOK.setBackgroundResource(R.drawable.btn_disabled);
                                }
                                break;
                            case R.id.btnOK:
                                // Pressing OK while unticked only shows a toast and leaves the
                                // dialog open.
                                if ("0".equals(ivAgree.getTag())) {
                                    DialogUtils.showToastById(getContext(), R.string.services_agreement_alert);
                                    return;
                                }
                                confirmAgreement(dialog);
                                break;
                            case R.id.link:
                                // Opens the rule's file URL as a page titled with the agreement
                                // string.
                                Action action = new Action(1032);
                                action.arg3 = rule.getFile_url();
                                openActionWithTitleRes(action, R.string.services_agreement);
                                break;
                        }
                    }
                };
                tvAgree.setOnClickListener(listener);
                ivAgree.setOnClickListener(listener);
                tvLink.setOnClickListener(listener);
                btnOK.setOnClickListener(listener);
            }
        };

        // The level is 0 when the rule has expired and 2 for a warning.
        int level = 2;
        if (rule.isRate_expire()) {
            level = 0;
        }

        TaskApiManager.getInstance(getContext()).enqueueTask(new UnhandledTask(level, runnable));
    }

    private void confirmAgreement(final Dialog dialog) {
        // The loading dialog is dismissed on both outcomes, and the agreement dialog is closed
        // either way, so a failed confirmation cannot be retried from the same dialog.
        showLoadingDialog();
        TaskApiManager.getInstance(getContext()).confirmAgreement(new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.services_agreement_confirm_fail);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                dismissDialog();
                DialogUtils.showMessageDialog(getContext(), R.string.dialog_title_tip, getString(R.string.services_agreement_confirm));
                dialog.dismiss();
            }
        });
    }

    private void showUpdateDialog(final VersionInfo info) {
        if (info == null) {
            return;
        }
        // Type "0", and any channel other than the one checked below, skip the dialog. Type "2" is
        // forced with level 4; any other type, such as "1", is optional with level 5.
        if ("0".equals(info.getUpdate_type())) {
            return;
        }
        if (!"GooglePlay".equals(CommonUtils.getChannel(getContext()))) {
            return;
        }

        final boolean forceUpdate = "2".equals(info.getUpdate_type());
        int level = 4;
        if (!forceUpdate) {
            level = 5;
        }
        TaskApiManager.getInstance(getContext()).enqueueTask(new UnhandledTask(level, new Runnable() {
            @Override
            public void run() {
                String btnText = getString(R.string.home_version_update);
                DialogUtils.showDialog(getContext(), R.string.home_version_update_new_version, info.getUpdate_content(), btnText, forceUpdate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the store page opens.
                        dialog.dismiss();
                        openMarket();
                    }
                });
            }
        }));
    }

    private void openMarket() {
        // Opens the store listing through a market URI built from this fixed package name.
        final String appPackageName = "com.lanvatra.wtp";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        startActivity(intent);
    }

    private void showMessageDialog(final MarketingInfo info) {
        // A notice without data queues nothing. Otherwise it gets level 6, and its button opens
        // the notice by its data id.
        if (info == null || info.getData() == null) {
            return;
        }
        TaskApiManager.getInstance(getContext()).enqueueTask(new UnhandledTask(6, new Runnable() {
            @Override
            public void run() {
                final String btnText = getString(R.string.message_read);
                final MarketingInfo.DataBean data = info.getData();
                DialogUtils.showConfirmDialog(getContext(), R.string.dialog_title_tip, data.getTitle(), btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Action action = new Action(1021);
                        action.arg3 = data.getId();
                        openAction(action);
                    }
                });
            }
        }));
    }

    private void switchFragment(int index) {
        // There are three cases. Moving from an added tab to one not yet added hides the old tab
        // and adds the new one. When neither is added, as on the first call where both are the
        // same fragment, the fragment is simply added. Otherwise the old tab is hidden and the new
        // one shown, which also covers reselecting the current tab. Example: starting on tab 0 and
        // tapping 1 takes the first branch; tapping 0 afterwards takes the last.
        BaseLanvatraFragment last = fragments[currentIndex];
        BaseLanvatraFragment current = fragments[index];
        currentIndex = index;

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (last.isAdded() && !current.isAdded()) {
            fragmentTransaction.hide(last).add(R.id.content, current);
        } else if (!last.isAdded() && !current.isAdded()) {
            fragmentTransaction.add(R.id.content, current);
        } else {
            fragmentTransaction.hide(last).show(current);
        }
        // Lets the switch go through even after the state has been saved, though such a switch is
        // not restored with that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Its queued dialogs need this fragment attached; left in the shared queue, the next tab host would run them.
        TaskApiManager.getInstance(getContext()).clearTasks();
    }

    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
        }
    }

    /**
     * A count of 0 or less hides the badge, and INVISIBLE keeps its space. Counts from 1 to 99
     * show the number, and 100 or more show "99+"; for example, 150 becomes "99+".
     */
    private void updateBadge(int index, int unreadCount) {
        if (unreadCount <= 0) {
            badgeViews[index].setText("");
            badgeViews[index].setVisibility(View.INVISIBLE);
        } else {
            String text = String.valueOf(unreadCount);
            if (unreadCount >= 100) {
                text = "99+";
            }
            badgeViews[index].setText(text);
            badgeViews[index].setVisibility(View.VISIBLE);
        }
    }
}
