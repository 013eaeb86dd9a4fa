/*
 * Shows a paged list of cashback rewards for an optional partner filter, grouped under per-day
 * headers, using the same load, refresh and load-more flow as the cash list. Page 1 swaps the
 * loading or failure view for the real layout and resets the rows; later pages append. buildItems
 * inserts a DateHeaderItem before the first reward and wherever a reward's day differs from
 * lastDate. lastDate persists between pages, so a page that continues the previous day adds no
 * repeat header. pageNumber is shared by the fetch, the header logic and finishLoading, and must
 * still name the loaded page when they run.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Reward;
import com.lanvatra.wtp.bean.RewardList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.AccountService;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class CashbackRecordLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {
    private int pageNumber = 1;
    private View rootView;
    private XListView listView;
    private ItemAdapter listAdapter;
    /**
     * Day of the most recent header; carried across pages and reset by the first reward of page 1.
     */
    private Calendar lastDate;
    private String partnerId = "";
    List<Reward> rewards = new ArrayList<Reward>();
    private AccountService rewardApi;
    View emptyView;

    private void setupList() {
        // The adapter gets 2 here, and rows use two view types: 0 for rewards and 1 for date
        // headers.
        this.listAdapter = new ItemAdapter(this.getContext(), 2);
        this.listView.setXListViewListener(this);
        this.listView.setPullLoadEnable(true);
        this.listView.setAdapter(listAdapter);
    }

    private void loadRewards() {
        rewardApi.fetchRewardList(this.pageNumber, partnerId, new ResultCallback<RewardList>() {
            @Override
            public void onFailure(String code, String message) {
                // Runs before the page is stepped back, so the indicator matching the failed page
                // is the one stopped.
                finishLoading();
                // Later-page failures keep the current list, show a toast and step the page back
                // so the next load-more asks for it again; a page-1 failure shows the failure view.
                if (pageNumber != 1) {
                    DialogUtils.showToast(getContext(), message);
                    pageNumber--;
                    return;
                }
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }

            @Override
            public void onSuccess(RewardList res) {
                // Page 1 clears rewards and rows, shows the real layout, and picks the list or the
                // empty view.
                if (pageNumber == 1) {
                    rewards.clear();
                    contentLayout.removeAllViews();
                    contentLayout.addView(rootView);
                    listAdapter.setItems(new ArrayList<ListItem2>());
                    if (res.getData().isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }

                rewards.addAll(res.getData());
                // buildItems runs while pageNumber still names this page, which decides whether
                // the first reward starts a fresh header.
                listAdapter.addItems(buildItems(res));
                listAdapter.notifyDataSetChanged();
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        // Shows the current clock time as the last update, then stops the refresh header for page
        // 1 or the load-more footer otherwise.
        listView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        if (this.pageNumber == 1)
            listView.stopRefresh();
        else {
            listView.stopLoadMore();
        }
    }

    public static final CashbackRecordLanvatraFragment newInstance(String partnerId) {
        CashbackRecordLanvatraFragment fragment = new CashbackRecordLanvatraFragment();
        // A null or empty id leaves arguments unset and partnerId at its default.
        if (!TextUtils.isEmpty(partnerId)) {
            Bundle bundle = new Bundle();
            bundle.putString("PARTNER_ID", partnerId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        pageNumber++;
        // Fetches the page just counted up; a failure lowers it again.
        loadRewards();
    }

    @Override
    public void onFilterChanged(String filter) {
        partnerId = filter;
        // Treats the filter as the partner id and starts over from page 1, which also restarts the
        // day grouping.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_cashback_record, container, false);

        if (getArguments() != null) {
            // Set only when arguments exist, which newInstance does only for non-empty ids.
            partnerId = getArguments().getString("PARTNER_ID");
        }
        // Loading placeholder until the first page arrives.
        getContentLayout().addView(getLoadingView());
        rewardApi = new AccountService(getContext());
        this.listView = (XListView) rootView.findViewById(R.id.cashBackList);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from page 1 when the empty view is tapped.
                onRefresh();
            }
        });
        this.setupList();
        this.loadRewards();
        // Returns the wrapper so the callbacks can replace its content.
        return getContentLayout();
    }

    @Override
    public void onRefresh() {
        // 刷新
        pageNumber = 1;
        loadRewards();
    }

    // A date header goes before the first reward and before each reward on a new day
    public List<ListItem2> buildItems(RewardList res) {
        List<ListItem2> items = new ArrayList<>();
        // Example: rewards on days A, A, B on page 1 give header A, two rows, header B, one row;
        // if page 2 begins on day B, its first reward joins B with no new header.
        for (int i = 0; i < res.getData().size(); i++) {
            Reward reward = res.getData().get(i);
            // The first reward of page 1 always opens a header, whatever lastDate holds from an
            // earlier load.
            if (pageNumber == 1 && i == 0) {
                lastDate = reward.getCreateTime();
                // The header's date is set from the reward's creation time, so the label shows
                // that day.
                if (reward.getDate_total() != null)
                    reward.getDate_total().setDate(lastDate.getTime());
                DateHeaderItem header = new DateHeaderItem(reward.getDate_total());
                items.add(header);
            } else if (!DateUtils.isSameDay(lastDate, reward.getCreateTime())) {
                // lastDate moves to the new day so the rewards that follow are compared against
                // it.
                lastDate = reward.getCreateTime();
                if (reward.getDate_total() != null)
                    reward.getDate_total().setDate(lastDate.getTime());
                DateHeaderItem header = new DateHeaderItem(reward.getDate_total());
                items.add(header);
            }

            // Every reward gets its own row, placed after any header added for it.
            RewardItem rewardItem = new RewardItem(reward);
            items.add(rewardItem);
        }
        return items;
    }

    public class RewardItem extends ListItem2 {

        public RewardItem(Object data) {
            super(data);
        }

        @Override
        public int getViewType() {
            // Reward rows use view type 0, kept apart from the headers' type 1.
            return 0;
        }

        @Override
        public View createView(Context context, int position, Object data) {

            CommonUtils.printLog("------->position:" + position);
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_cashback, null, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
            // Holder order title, money, order id, time must match the indexes 0 to 3 that
            // bindView reads.
            view.setTag(new ViewHolder(txtTitle, txtMoney, txtOrderId, txtTime));
            bindView(getContext(), position, view, data);
            return view;
        }

        @Override
        public void updateView(Context context, int position, View view, Object data) {
            // Refills a recycled row with another reward.
            bindView(getContext(), position, view, data);
        }

        public void bindView(Context context, int position, View view, Object data) {
            Reward reward = (Reward) data;
            ViewHolder holder = (ViewHolder) view.getTag();
            View[] groups = holder.getViews();
            TextView txtTitle = (TextView) groups[0];
            txtTitle.setText(reward.getTypeName());
            TextView txtMoney = (TextView) groups[1];
            txtMoney.setText(reward.getCashback_amount());
            TextView txtOrderId = (TextView) groups[2];
            txtOrderId.setText(reward.getOrder_id());
            TextView txtTime = (TextView) groups[3];
            // Only the time of day, for example 09:30:15, because the day is shown in the header
            // above.
            txtTime.setText(CommonUtils.formatDateWithPattern(reward.getCreateTime().getTime(), "HH:mm:ss"));
        }
    }

    public class DateHeaderItem extends ListItem2 {
        public DateHeaderItem(Reward.DateTotalBean data) {
            super(data);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public View createView(Context context, int position, Object data) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_transaction_date, null, false);
            TextView dateLabel = (TextView) view.findViewById(R.id.dateLabel);
            TextView dateTotal = (TextView) view.findViewById(R.id.dateTotal);

            // The bean is null when the reward had no date total; the header then keeps the
            // layout's defaults.
            Reward.DateTotalBean dateTotalBean = (Reward.DateTotalBean)data;

            if(dateTotalBean == null)
                return view;

            dateTotal.setVisibility(View.VISIBLE);
            // The label uses the yyyy-MM-dd pattern on the date that buildItems copied from the
            // reward's time.
            dateLabel.setText(DateFormatUtils.format(dateTotalBean.getDate(), "yyyy-MM-dd"));
            String money = String.valueOf(dateTotalBean.getAmount());
            String counts = String.valueOf(dateTotalBean.getCounts());
            // Fills the resource template with the count first and the amount second.
            String total = CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.transaction_date_total),
                    counts, money);

            dateTotal.setText(total);
            return view;
        }

        @Override
        public void updateView(Context context, int position, View view, Object data) {

        }
    }
}
