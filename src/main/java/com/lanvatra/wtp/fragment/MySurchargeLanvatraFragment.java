/*
 * Shows the surcharge settings: clean days, the customer surcharge rate and a list of pay channels
 * with their rates and valid dates. onCreateView shows a loading view in the content layout and
 * starts loadChannels. A successful fetch swaps in the inflated content and binds it, and a
 * failure swaps in the failure view. A user without client info gets a login toast, and the
 * activity finishes before any fetch.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.ClientPayChannel;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 附加费设置
 */
public class MySurchargeLanvatraFragment extends BaseLanvatraFragment {

    View contentView;
    ListView channelList;
    TextView cleanDaysText;

    /**
     * Copied from each successful channel fetch.
     */
    double rateValue;
    int maxSurchargeRate;

    UserInfo userInfo;
    TextView surchargeRateText;

    /**
     * Builds one list item per channel. Each row caches its name, rate and time views in a
     * ViewHolder in that order, and bindItemViews reads them back by index 0, 1 and 2.
     */
    private void bindChannels(ClientPayChannel channel) {
        String cleanDaysVal = channel.getClean_days() + "";
        cleanDaysText.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.my_surcharge_avail_date_val), cleanDaysVal));
        // Example: a rate of 1.5 shows as "1.5%".
        surchargeRateText.setText(channel.getCustomer_surcharge_rate() + "%");
        List<ListItem2> items = new ArrayList<>();
        for (ClientPayChannel.ChannelInfo item: channel.getChannels()) {
            items.add(new ListItem2(item) {
                @Override
                public View createView(Context context, int position, Object data) {
                    View itemView = LayoutInflater.from(context).inflate(
                            R.layout.list_item_client_pay_channel, null, false);

                    TextView nameText = (TextView) itemView.findViewById(R.id.txtName);
                    TextView rateText = (TextView) itemView.findViewById(R.id.txtRate);
                    TextView dateText = (TextView) itemView.findViewById(R.id.txtTime);
                    itemView.setTag(new ViewHolder(nameText, rateText, dateText));
                    bindItemViews(getContext(), position, itemView, data);
                    return itemView;
                }

                @Override
                public void updateView(Context context, int position, View view, Object data) {
                    bindItemViews(getContext(), position, view, data);
                }

                public void bindItemViews(Context context, int position, View view, Object data) {
                    // A row view with no ViewHolder tag is left unchanged.
                    if (view.getTag() == null)
                        return;

                    ClientPayChannel.ChannelInfo item = (ClientPayChannel.ChannelInfo)data;
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    View[] childViews = viewHolder.getViews();
                    TextView nameText = (TextView) childViews[0];
                    nameText.setText(item.getChannel());
                    // The server's formatted rate string wins. When it is empty, the numeric rate
                    // is shown, for example 0.6 becomes "0.6%".
                    String rateStr = item.getRate_str();
                    if (TextUtils.isEmpty(rateStr))
                        rateStr = item.getRate() + "%";
                    TextView rateText = (TextView) childViews[1];
                    rateText.setText(rateStr);
                    TextView usageDescText = (TextView) childViews[2];
                    // Fills the from and to dates into the avail_date_between template.
                    usageDescText.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.my_surcharge_avail_date_between), item.getFrom(), item.getTo()));
                }
            });
        }

        ItemAdapter adapter = new ItemAdapter(getContext());
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        // DialogUtils sets the list height from its rows, so this call must come after setAdapter.
        DialogUtils.setListViewHeightByChildren(channelList);
    }

    /**
     * 拉取支持的支付通道
     */
    private void loadChannels() {
        // The client id is turned into a string for the request, and loadChannels relies on
        // onCreateView having checked that the client is not null.
        RetailPayManager.getInstance(getContext()).fetchClientPayChannel("", userInfo.getClient().getClient_id() + "",
            new ResultCallback<ClientPayChannel>() {
            @Override
            public void onSuccess(ClientPayChannel result) {
                maxSurchargeRate = result.getMax_customer_surcharge_rate();
                rateValue = result.getRate_value();

                // Removes the loading view before adding the content, so the two never show
                // together.
                getContentLayout().removeAllViews();
                getContentLayout().addView(contentView);
                bindChannels(result);
            }

            @Override
            public void onFailure(String code, String message) {
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_surcharge_config, container, false);
        // The content layout is returned while it shows only the loading view. contentView is
        // added to it only when the fetch succeeds.
        ViewGroup rootView = getContentLayout();
        rootView.addView(getLoadingView());
        // 附加费设置
        RelativeLayout surchargeSet = (RelativeLayout) contentView.findViewById(R.id.rlUpdateSurcharge);

        channelList = (ListView) contentView.findViewById(R.id.lvChannels);
        cleanDaysText = (TextView) contentView.findViewById(R.id.txtCleanDay);
        surchargeRateText = (TextView) contentView.findViewById(R.id.txtSurchargeRate);
        userInfo = UserManager.getInstance(getContext()).getUserInfo();
        // This check must run before loadChannels, which reads userInfo.getClient().
        if (userInfo == null || userInfo.getClient() == null) {
            DialogUtils.showToastById(getContext(), R.string.user_login_need);
            getActivity().finish();
            return contentView;
        }

        // 拉取支付通道
        loadChannels();
        return rootView;
    }
}
