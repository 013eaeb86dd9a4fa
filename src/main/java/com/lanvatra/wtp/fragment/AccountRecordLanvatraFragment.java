/*
 * Shows a client's account totals and hosts two tabbed pages, cashback records and withdrawals,
 * that are filtered by the same client id. onCreateView registers on EventBus, builds both child
 * fragments, ties the tabs to the pager, then requests the totals and the partner list. A Span
 * event with start 1005 reloads everything; start 1017 first re-reads the client id from
 * AccountService, which the filter screen writes. refreshContent reloads the totals and hands the
 * id to both pages through onFilterChanged. onDestroy unregisters and resets the stored client id
 * to an empty string.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AccountInfo;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.AccountService;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordLanvatraFragment extends BaseLanvatraFragment {

    private TextView balanceText;
    private TextView totalIncomeText;
    private TextView withdrawnText;
    private ImageView filterButton;

    /**
     * Starts empty and changes only on a 1017 event; it is passed to fetchAccount, to both child
     * pages and to the withdraw action.
     */
    private String clientId = "";
    /**
     * Index 0 is the cashback page and index 1 the withdrawal page; this order must match
     * getPageTitle and the "0"/"1" tab tags read by selectTab.
     */
    private List<BaseLanvatraFragment> fragments;
    /**
     * Stays null until a partner load returns data and is cleared on a failed load, and
     * openWithdraw treats null and empty alike as having no partners.
     */
    private List<SubPartner> subPartners;

    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_money, container, false);
        View topView = rootView.findViewById(R.id.layout_top);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), topView);
        }
        // Registered before the loads start and paired with the unregister in onDestroy, so events
        // are received for the whole life of the fragment.
        EventBus.getDefault().register(this);

        balanceText = rootView.findViewById(R.id.txtBalance);
        totalIncomeText = rootView.findViewById(R.id.txtAccumulatedIncome);
        withdrawnText = rootView.findViewById(R.id.txtAlreadyExtracted);

        fragments = new ArrayList<>();
        // Both pages are built with the clientId held at this point; later changes reach them
        // through onFilterChanged.
        fragments.add(CashbackRecordLanvatraFragment.newInstance(clientId));
        fragments.add(CashListLanvatraFragment.newInstance(clientId));

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        pager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // With only two pages, a limit of 3 keeps both pages' views alive once created.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager(), getContext()));

        TabLayout tabLayout = rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(pager);
        // Must follow setupWithViewPager, which creates one tab per adapter page; before that
        // getTabAt(0) and getTabAt(1) return no tab.
        setupTabs(tabLayout);

        filterButton = rootView.findViewById(R.id.cmd);

        rootView.findViewById(R.id.back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.txtBalance).setOnClickListener(clickListener);
        rootView.findViewById(R.id.txtWithdraw).setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);

        loadAccountInfo();
        loadSubPartners();
        return rootView;
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AccountService service = AccountService.getInstance(getContext());
        service.setClientId("");
    }

    /**
     * 消息事件
     *
     * @param event
     */
    public void onEventMainThread(Object event) {
        // Only Span events are handled, and only starts 1005 and 1017 cause a reload; any other
        // value is ignored.
        if (event instanceof Span) {
            int start = ((Span) event).start;
            switch (start) {
                case 1005:
                    refreshContent();
                    break;
                case 1017:
                    // Takes the id from AccountService rather than from the event, so the filter
                    // screen must store it before posting.
                    clientId = AccountService.getInstance(getContext()).getClientId();
                    refreshContent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取账户信息
     */
    private void loadAccountInfo() {
        // Each call shows its own loading dialog, and both callbacks dismiss it, so every refresh
        // opens and closes one dialog.
        final Dialog dialog = DialogUtils.showLoadingDialog(getContext());
        AccountService service = AccountService.getInstance(getContext());
        service.fetchAccount(clientId, new ResultCallback<AccountInfo>() {
            @Override
            public void onFailure(String errcode, String errmsg) {
                dialog.dismiss();
                // On failure all three totals read "0.00" instead of keeping the previous values.
                balanceText.setText("0.00");
                totalIncomeText.setText("0.00");
                withdrawnText.setText("0.00");
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                dialog.dismiss();
                balanceText.setText(accountInfo.getBalanceAmount());
                totalIncomeText.setText(accountInfo.getTotalAmount());
                withdrawnText.setText(accountInfo.getDrawAmount());
            }
        });
    }

    private void loadSubPartners() {
        final UserManager userManager = UserManager.getInstance(getContext());
        userManager.loadPartners(new ResultCallback<List<SubPartner>>() {
            @Override
            public void onFailure(String errcode, String errmsg) {
                // Clears an existing list rather than setting it to null; either way openWithdraw
                // sees no partners.
                if (subPartners != null) {
                    subPartners.clear();
                }
                filterButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<SubPartner> data) {
                if (data == null || data.isEmpty()) {
                    filterButton.setVisibility(View.GONE);
                } else {
                    subPartners = new ArrayList<>();
                    subPartners.addAll(data);
                    // Marks the first partner selected; openWithdraw later drops that same first
                    // entry when no client id is set.
                    subPartners.get(0).setSelected(true);
                }
            }
        });
    }

    /**
     * 设置Tab
     *
     * @param tabLayout
     */
    private void setupTabs(TabLayout tabLayout) {
        View cashbackView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
        View withdrawalView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
        TextView cashbackTab = (TextView) cashbackView.findViewById(R.id.tab);
        TextView withdrawalTab = (TextView) withdrawalView.findViewById(R.id.tab);
        cashbackTab.setText(getResources().getString(R.string.account_tab_cashback));
        withdrawalTab.setText(getResources().getString(R.string.account_tab_withdrawal));
        // The tag holds the pager index as text, which selectTab parses back into an int.
        cashbackTab.setTag("0"); // 索引
        withdrawalTab.setTag("1"); // 索引
        tabLayout.getTabAt(0).setCustomView(cashbackView);
        tabLayout.getTabAt(1).setCustomView(withdrawalView);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectTab(tab, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab, true);
            }

        });
        // Applies the selected color and page 0 once at start, because the listener only reacts to
        // later changes.
        selectTab(tabLayout.getTabAt(0), true);
    }

    /**
     * 按钮点击
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.cmd:
                    // Opens the filter screen; its OK button leads back here through the 1017
                    // event.
                    Action action = new Action(2031);
                    action.what = 1;
                    openActionWithTitleRes(action, R.string.transaction_filter_title);
                    break;
                case R.id.txtBalance:
                case R.id.txtWithdraw:
                    openWithdraw();
                    break;
            }
        }
    };

    /**
     * 刷新内容
     */
    private void refreshContent() {
        loadAccountInfo();
        // Totals are reloaded first, then both pages get the same id, so all three views show the
        // same client.
        fragments.get(0).onFilterChanged(clientId);
        fragments.get(1).onFilterChanged(clientId);
    }

    /**
     * 选择Tab
     *
     * @param tabView
     * @param isSelect
     */
    private void selectTab(TabLayout.Tab tabView, boolean isSelect) {
        // Requires each tab to have a custom view whose root is a LinearLayout with the label
        // TextView as its first child, as setupTabs builds them.
        LinearLayout customView = (LinearLayout) tabView.getCustomView();
        TextView text = (TextView) customView.getChildAt(0);
        int pageIndex = Integer.valueOf(text.getTag().toString());
        // Also runs for the tab being unselected, so setCurrentItem receives that tab's index too;
        // only the text color depends on isSelect.
        pager.setCurrentItem(pageIndex);
        text.setTextColor(isSelect ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.generic_name_color));
    }

    /**
     * 打开提现页面
     */
    private void openWithdraw() {
        // With no partners, the withdrawal uses the user's own client id from UserInfo, and a
        // toast is shown instead when that client is missing.
        if (subPartners == null || subPartners.isEmpty()) {
            UserManager userManager = UserManager.getInstance(getContext());
            UserInfo userInfo = userManager.getUserInfo();
            if (userInfo == null || userInfo.getClient() == null) {
                DialogUtils.showToastById(getContext(), R.string.account_parter_need);
            } else {
                Action action = new Action(1016);
                action.what = 5;
                action.arg3 = String.valueOf(userInfo.getClient().getClient_id());
                openActionWithTitleRes(action, R.string.account_title_withdraw);
            }
            return;
        }
        Action action = new Action(1016);
        action.what = 5;
        action.arg3 = clientId;
        // With partners but no filter id, the partner list minus its first entry goes along in
        // obj; for partners [A, B, C] the withdraw screen gets [B, C].
        if (TextUtils.isEmpty(action.arg3)) {
            // Copied so that remove(0) leaves subPartners unchanged for later calls.
            List<SubPartner> partners = new ArrayList<>();
            partners.addAll(subPartners);
            partners.remove(0);
            action.obj = partners;
        }
        openActionWithTitleRes(action, R.string.account_title_withdraw);
    }

    /**
     * Adapter
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at two to match the two fragments built in onCreateView.
            return 2;
        }

        @Override
        public BaseLanvatraFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getResources().getString(R.string.account_tab_cashback) : getResources().getString(R.string.account_tab_withdrawal);
        }

    }
}
