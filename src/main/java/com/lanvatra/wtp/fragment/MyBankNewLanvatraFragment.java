/*
 * Loads the merchant's bank account groups through UserManager and shows them as a card of
 * name/value rows. Until the reply arrives the content layout holds a loading view. A failure
 * swaps in the failure view; a success swaps in the inflated layout and then builds one row per
 * group in showRows.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.MerchantInfoItem;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.UserManager;

import java.util.List;

/**
 * The merchant's bank account details as read-only name/value rows in one rounded card.
 */
public class MyBankNewLanvatraFragment extends BaseLanvatraFragment {

    private View rootView;
    /**
     * Container the rows are rebuilt into on every successful load.
     */
    private LinearLayout rowsLayout;

    public MyBankNewLanvatraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_bank_new, container, false);
        rowsLayout = (LinearLayout) rootView.findViewById(R.id.llBankInfo);
        getContentLayout().addView(getLoadingView());
        loadBankInfo();
        return getContentLayout();
    }

    private void loadBankInfo() {
        UserManager.getInstance(getContext()).loadMerchantGroups(new ResultCallback<List<MerchantInfoItem.GroupArrayBean>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }

            @Override
            public void onSuccess(List<MerchantInfoItem.GroupArrayBean> data) {
                contentLayout.removeAllViews();
                // The root view is attached before the rows are filled; showRows only touches
                // rowsLayout, which lives inside it.
                contentLayout.addView(rootView);
                showRows(data);
            }
        });
    }

    private void showRows(List<MerchantInfoItem.GroupArrayBean> rows) {
        // Clearing first keeps a repeated load from stacking a second set of rows.
        rowsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < rows.size(); i++) {
            View row = inflater.inflate(R.layout.list_item_merchant_info, rowsLayout, false);
            ((TextView) row.findViewById(R.id.tv_item_name)).setText(rows.get(i).getName());
            ((TextView) row.findViewById(R.id.tv_item_value)).setText(rows.get(i).getValue());
            // Rounded top on the first row, rounded bottom and no divider on the last.
            if (i == rows.size() - 1) {
                // The last-row check comes first, so a single row gets the rounded bottom and no
                // divider but keeps a square top.
                row.setBackgroundResource(R.drawable.content_radius_bottom_white_20);
                row.findViewById(R.id.view_line).setVisibility(View.INVISIBLE);
            } else if (i == 0) {
                row.setBackgroundResource(R.drawable.content_radius_top_white_20);
            }
            rowsLayout.addView(row);
        }
    }
}
