/*
 * Builds the settlement detail screen: it fetches the summary for one settlement id and shows a
 * loading view until the response arrives. The entries are then split into one swipeable page per
 * channel, led by a synthetic "ALL" page. Every page gets the same credit and debit entry list
 * along with its own channel info, and filters by its channel itself. The tab bar is attached to
 * the pager only after the pages exist, with the tab width chosen from the page count.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.SettlementDetail;
import com.lanvatra.wtp.bean.SettlementDetailWarp;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.SettlementManager;
import com.lanvatra.wtp.view.bar.NavitationFollowScrollLayout;
import com.lanvatra.wtp.view.bar.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetailNewLanvatraFragment extends BaseLanvatraFragment {
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private NavitationFollowScrollLayout tabLayout;
    private List<BaseLanvatraFragment> fragments;
    private View contentView;
    private int[] channelIcons = new int[0];
    private List<SettlementDetail.ChannelsBean.Channel> channels;
    private String[] channelNames = new String[0];
    /**
     * The settlement id, gross amount and total charge come from the Action argument's arg3, arg4
     * and arg5.
     */
    private String detailId;
    private String grossAmount;
    private String totalCharge;

    public SettlementDetailNewLanvatraFragment() {
    }

    /**
     * Returns the content layout holding the loading view, not contentView; loadDetail swaps
     * contentView in once the summary arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.fragment_settlementdetail_new, container, false);
        setupTitleBar(contentView, getString(R.string.settlement_detail_title));
        /*
         * show loading view first
         */
        getContentLayout().addView(getLoadingView());
        // The argument must be an Action with a non-null obj, since obj is dereferenced below.
        Action action = (Action) getSerializableArgument();
        detailId = action.arg3;
        grossAmount = action.arg4;
        totalCharge = action.arg5;
        action.obj.toString();


        viewPager = contentView.findViewById(R.id.viewpager);
        tabLayout = (NavitationFollowScrollLayout) contentView.findViewById(R.id.bar);
        loadDetail();

        return getContentLayout();
    }

    /**
     * Returns early when no activity is attached, because the display metrics below need it.
     */
    private void showChannels(SettlementDetail detail) {
        if (getActivity() == null) return;
        channels = new ArrayList<>();
        // The "ALL" page takes its totals from the Action arguments rather than from the response,
        // and it is always the first tab.
        SettlementDetail.ChannelsBean.Channel all =
                new SettlementDetail.ChannelsBean.Channel();
        all.setChannel("ALL");
        all.setGross_amount(grossAmount);
        all.setTotal_charge(totalCharge);
        channels.add(all);
        if (detail.getChannelList() != null) {
            if (!detail.getChannelList().isEmpty()) {
                for (SettlementDetail.ChannelsBean.Channel c : detail.getChannelList()) {
                    channels.add(c);
                }
            }
        }

        channelIcons = new int[channels.size()];
        channelNames = new String[channels.size()];
        fragments = new ArrayList<>();

        // Entry order: a credit header of type "1", the credit entries, then a debit header of
        // type "2" only when debits exist, then the debit entries; the item fragment handles a
        // trailing type "2" header based on this order.
        List<SettlementDetailWarp> warps = new ArrayList<>();
        warps.add(new SettlementDetailWarp("1", getString(R.string.settlement_tip_type_credit)));
        for (int i = 0; detail != null && i < detail.getCredit().size(); i++) {
            warps.add(new SettlementDetailWarp(detail.getCredit().get(i)));
        }
        if (detail.getDebit() != null && detail.getDebit().size() > 0) {
            warps.add(new SettlementDetailWarp("2", getString(R.string.settlement_tip_type_debit)));
        }

        for (int i = 0; detail.getDebit() != null && i < detail.getDebit().size(); i++) {
            warps.add(new SettlementDetailWarp(detail.getDebit().get(i)));
        }


        for (int i = 0; i < channels.size(); i++) {
            SettlementDetail.ChannelsBean.Channel c = channels.get(i);
            channelIcons[i] = c.getChannelIcon();
            channelNames[i] = c.getChannel();
            fragments.add(SettlementDetailItemLanvatraFragment.newInstance(c.getChannel(), warps, c, detailId));
        }

        pagerAdapter = new ViewPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Keeps up to three pages on each side of the current one alive, so swiping among nearby
        // pages does not recreate their views.
        viewPager.setOffscreenPageLimit(3);

        //auto measure the width
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Tab width is the full screen for one tab, an equal share for two to four tabs, and two
        // ninths for five or more; for example, 1080 px with six tabs gives (1080 / 9) * 2 = 240.
        int width = dm.widthPixels;
        if (fragments.size() == 1) {

        } else if (fragments.size() == 2) {
            width = width / 2;
        } else if (fragments.size() == 3) {
            width = width / 3;
        } else if (fragments.size() == 4) {
            width = width / 4;
        } else if (fragments.size() >= 5) {
            width = (width / 9) * 2;
        }

        System.out.println("----->width:" + dm.widthPixels
                + ":" + width);
        tabLayout.setViewPager(getContext(), channelNames, channelIcons, viewPager, R.color.generic_name_color, R.color.theme_color, 16, 16, 0, true, R.color.theme_color, 0.0F, 15.0F, 15.0F, width);
        tabLayout.setBgLine(getActivity(), 0, R.color.theme_color);
        // Passes 6 to setNavLine when there is more than one tab and 0 for a single tab.
        if (fragments.size() > 1) {
            tabLayout.setNavLine(getActivity(), 6, R.color.theme_color);
        } else {
            tabLayout.setNavLine(getActivity(), 0, R.color.theme_color);
        }
    }

    private void loadDetail() {
        SettlementManager.getInstance(getContext()).fetchSettlementSummary(detailId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String summaryStr) {
                // The loading view is replaced by the content before parsing; a JSON error then
                // replaces the content with the failure view, as a failed request does.
                getContentLayout().removeAllViews();
                getContentLayout().addView(contentView);
                try {
                    JSONObject data = new JSONObject(summaryStr);
                    SettlementDetail detail = new SettlementDetail(data);
                    showChannels(detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getContentLayout().removeAllViews();
                    getContentLayout().addView(getFailureView());
                }
            }

            @Override
            public void onFailure(String failureType, String error) {
                // A failed request replaces the loading view with the failure view, and
                // contentView is never added in that case.
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
            }
        });
    }


}
