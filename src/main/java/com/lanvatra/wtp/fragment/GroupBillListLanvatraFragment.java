package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.GroupBillList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Paged list of group bills, grouped under date headers. It reloads from page 1 on pull-to-refresh
 * or when a Span event with start 1012 arrives.
 */
public class GroupBillListLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {
    private View rootView;
    private XListView listView;
    private ItemAdapter adapter;
    private Calendar lastDate;
    private int pageNo = 1;

    private void loadBills() {
        // The callbacks read pageNo when the response arrives, not when the request was made. If a
        // refresh and a load-more overlap, the result can be applied to the wrong page.
        RetailPayManager.getInstance(getContext()).queryGroupBills(pageNo, new ResultCallback<GroupBillList>() {
            @Override
            public void onSuccess(GroupBillList result) {
                // The first page swaps the loading or failure view for the list and clears old
                // items before appending.
                if (pageNo == 1) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(rootView);
                    adapter.setItems(new ArrayList<ListItem2>());
                }
                adapter.addItems(buildListItems(result));
                adapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onFailure(String code, String msg) {
                finishLoading();
                // A first-page failure replaces the content with the failure view. Later page
                // failures only show a toast and keep the items already loaded; pageNo steps back
                // so the next load-more asks for the failed page again.
                if (pageNo != 1) {
                    DialogUtils.showToast(getContext(), msg);
                    pageNo--;
                } else {
                    contentLayout.removeAllViews();
                    contentLayout.addView(getFailureView());
                }
            }
        });

    }

    /**
     * Stops whichever indicator matches the request: refresh for page 1, load-more otherwise.
     */
    private void finishLoading() {
        listView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        if (pageNo == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * Asks the server about the bill, then marks it status 2 locally so the row updates without
     * reloading. Rows that are not bills, such as date headers, are ignored.
     */
    private void closeBill(int position) {
        Object object = listView.getAdapter().getItem(position);
        if (object instanceof BillItem) {
            final GroupBillList.BillInfo billInfo = (GroupBillList.BillInfo) ((BillItem) object).getData();
            String billId = billInfo.getBill_id();
            RetailPayManager.getInstance(getContext()).closeBill(billId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    billInfo.setStatus(2);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String code, String msg) {
                    DialogUtils.showToast(getContext(), msg);
                }
            });
        }
    }

    private void initList() {
        adapter = new ItemAdapter(getContext(), 2);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof BillItem) {
                    final GroupBillList.BillInfo billInfo = (GroupBillList.BillInfo) ((BillItem) object).getData();
                    // Opens action 1045 with arg3 as the bill id, arg0 as the status, arg4 as the
                    // price text and arg5 as the amount text.
                    Action action = new Action(1045);
                    action.arg3 = billInfo.getBill_id();
                    action.arg0 = billInfo.getStatus();
                    action.arg4 = billInfo.priceString();
                    action.arg5 = billInfo.amountString();
                    openAction(action);
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Item id 0 is the close action handled in onContextItemSelected.
                menu.add(0, 0, 0, getString(R.string.payment_group_bill_close));
            }
        });

    }

    @Override
    public void onLoadMore() {
        pageNo++;
        loadBills();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0://close bill
                closeBill(info.position);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_bill_list, container, false);
        getContentLayout().addView(getLoadingView());
        // Registered here and unregistered in onDestroy, not onDestroyView, so a view made again
        // for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        listView = (XListView) rootView.findViewById(R.id.groupList);
        initList();
        loadBills();
        return getContentLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            if (span.start == 1012) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadBills();
    }

    /**
     * Inserts a DateItem before the first bill and whenever the day changes. lastDate carries over
     * between pages, so a page that continues the same day adds no duplicate header. If a later
     * page is built before any first page, lastDate is null.
     */
    public List<ListItem2> buildListItems(GroupBillList billList) {

        List<ListItem2> items = new ArrayList<>();
        for (int index = 0; index < billList.getData().size(); index++) {
            GroupBillList.BillInfo orderSummary = billList.getData().get(index);
            if (pageNo == 1 && index == 0) {
                lastDate = orderSummary.getCreateDate();
                items.add(new DateItem(lastDate.getTime()));
            } else if (!DateUtils.isSameDay(lastDate, orderSummary.getCreateDate())) {
                lastDate = orderSummary.getCreateDate();
                items.add(new DateItem(lastDate.getTime()));
            }
            BillItem oi = new BillItem(orderSummary);
            items.add(oi);
        }
        return items;
    }

    /**
     * List row for one bill, view type 0. The ViewHolder index order must match the constructor
     * order used in bindView.
     */
    public class BillItem extends ListItem2 {

        public BillItem(Object data) {
            super(data);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public View createView(Context context, int position, Object data) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_bill, null, false);
            TextView amountView = (TextView) convertView.findViewById(R.id.txtBillAmount);
            TextView dateView = (TextView) convertView.findViewById(R.id.txtCreateTime);
            TextView countView = (TextView) convertView.findViewById(R.id.txtCount);
            TextView remarkView = (TextView) convertView.findViewById(R.id.txtRemark);
            TextView receiveAmountView = (TextView) convertView.findViewById(R.id.txtReceiveAmount);
            TextView statusView = (TextView) convertView.findViewById(R.id.txtStatus);
            View layoutTemp = convertView.findViewById(R.id.layoutBill);
            convertView.setTag(new ViewHolder(amountView, dateView, countView, remarkView, receiveAmountView, statusView, layoutTemp));
            bindView(getContext(), position, convertView, data);
            return convertView;
        }

        @Override
        public void updateView(Context context, int position, View convertView, Object data) {
            bindView(getContext(), position, convertView, data);
        }

        public void bindView(Context context, int position, View convertView, Object data) {
            // Views without a holder tag cannot be bound.
            if (convertView.getTag() == null) {
                return;
            }
            GroupBillList.BillInfo billInfo = (GroupBillList.BillInfo) data;
            View[] views = ((ViewHolder) convertView.getTag()).getViews();

            ((TextView) views[0]).setText(billInfo.priceString());
            ((TextView) views[1]).setText(billInfo.getCreate_time());
            ((TextView) views[2]).setText(billInfo.getOrder_counts());
            // An empty remark clears the text a reused view may still show.
            if (!TextUtils.isEmpty(billInfo.getRemark())) {
                ((TextView) views[3]).setText(billInfo.getRemark());
            } else {
                ((TextView) views[3]).setText("");
            }
            ((TextView) views[4]).setText(billInfo.amountString());
            // Any status other than 1 shows the status label.
            if (billInfo.getStatus() != 1) {
                ((TextView) views[5]).setText(R.string.payment_group_bill_status);
            } else {
                ((TextView) views[5]).setText("");
            }
        }
    }

    /**
     * Header row for a day, view type 1, formatted as yyyy-MM-dd.
     */
    public class DateItem extends ListItem2 {

        public DateItem(Date data) {
            super(data);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public View createView(Context context, int position, Object data) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_bill_date, null, false);
            TextView labelTextView = (TextView) convertView.findViewById(R.id.dateLabel);
            labelTextView.setText(DateFormatUtils.format((Date) data,
                    "yyyy-MM-dd"));
            return convertView;
        }

        @Override
        public void updateView(Context context, int position, View convertView, Object data) {
            TextView labelTextView = (TextView) convertView.findViewById(R.id.dateLabel);
            if (labelTextView != null) {
                labelTextView.setText(DateFormatUtils.format((Date) data,
                        "yyyy-MM-dd"));
            }
        }
    }
}
