/*
 * Loads the orders of one group bill page by page into a pull-to-refresh list, one row per order
 * with avatar, nickname, amount and time. onRefresh resets pageNo to 1 and onLoadMore increments
 * it before loadOrders runs; the first successful page swaps the loading or failure view for the
 * list and clears old rows, while later pages append. finishLoading stops the indicator matching
 * pageNo and, when the result reports its last page, tells the list there is no more data.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.GroupBillOrderList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Paged list of the orders in one group bill. The bill id and bill state come from arg3 and arg4
 * and are sent with every page request.
 */
public class GroupBillOrdersMoreLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {
    private View rootView;
    private XListView listView;
    private ItemAdapter adapter;
    private int pageNo = 1;
    private String billId, billState;

    /**
     * noMoreData is true only for a successful last page; failures pass false and never mark the
     * end.
     */
    private void finishLoading(boolean noMoreData) {
        listView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        if (pageNo == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
        if (noMoreData) {
            listView.setNoMoreData();
        }
    }

    private void initList() {
        adapter = new ItemAdapter(getContext());
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
    }

    private void loadOrders() {
        RetailPayManager.getInstance(getContext()).queryGroupBillOrders(pageNo, billId, billState, new ResultCallback<GroupBillOrderList>() {
            @Override
            public void onSuccess(GroupBillOrderList result) {
                if (pageNo == 1) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(rootView);
                    adapter.setItems(new ArrayList<ListItem2>());
                }
                adapter.addItems(buildOrderItems(result.getData()));
                adapter.notifyDataSetChanged();
                finishLoading(result.isLastPage());
            }

            @Override
            public void onFailure(String code, String msg) {
                // Runs before pageNo steps back, so a failed load-more stops the footer and not
                // the refresh header.
                finishLoading(false);
                // Only a first-page failure replaces the list with the failure view. A failed
                // load-more steps pageNo back, so the next one asks for the failed page again.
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

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the callback's pageNo checks see the page being
        // loaded.
        pageNo++;
        loadOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_bill_order_more_list, container, false);
        // billId and billState must be set before the first loadOrders call, which sends them.
        Action action = (Action) getSerializableArgument();
        billId = action.arg3;
        billState = action.arg4;
        // The content layout shows the loading view and is what gets returned; rootView replaces
        // it after the first page arrives.
        getContentLayout().addView(getLoadingView());
        listView = (XListView) rootView.findViewById(R.id.groupOrderList);
        initList();
        loadOrders();
        return getContentLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadOrders();
    }

    /**
     * Builds one anonymous ListItem2 per order in list order, with no date headers. Each row keeps
     * its order as data and binds it through the ViewHolder set in createView.
     */
    public List<ListItem2> buildOrderItems(List<GroupBillOrderList.BillOrderInfo> infoList) {

        List<ListItem2> items = new ArrayList<>();
        for (int index = 0; index < infoList.size(); index++) {
            GroupBillOrderList.BillOrderInfo orderInfo = infoList.get(index);
            ListItem2 orderItem = new ListItem2(orderInfo) {
                @Override
                public View createView(Context context, int position, Object data) {
                    View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_bill_order, null, false);
                    SimpleDraweeView userIconView = (SimpleDraweeView) convertView.findViewById(R.id.ivHeadImg);
                    TextView titleView = (TextView) convertView.findViewById(R.id.txtTitle);
                    TextView amountView = (TextView) convertView.findViewById(R.id.txtMoney);
                    TextView dateView = (TextView) convertView.findViewById(R.id.txtTime);
                    // bindView reads the holder by index in this order: avatar, title, amount,
                    // time.
                    convertView.setTag(new ViewHolder(userIconView, titleView, amountView, dateView));
                    bindView(getContext(), position, convertView, data);
                    return convertView;
                }

                @Override
                public void updateView(Context context, int position, View convertView, Object data) {
                    bindView(getContext(), position, convertView, data);
                }

                // The tag is cast without a null check; convertView is expected to come from
                // createView, which always sets it.
                public void bindView(Context context, int position, View convertView, Object data) {
                    GroupBillOrderList.BillOrderInfo info = (GroupBillOrderList.BillOrderInfo) data;
                    View[] views = ((ViewHolder) convertView.getTag()).getViews();

                    SimpleDraweeView imageView = (SimpleDraweeView) views[0];
                    // The avatar corner radius is 5 sp converted to pixels for the current
                    // display.
                    int corner = DialogUtils.spToPx(getContext(), 5);
                    ImageLoader.getInstance(getContext()).loadWithRadius(info.getHeadimg(), imageView, corner);
                    // A null or empty nickname falls back to the default nickname string.
                    if (!TextUtils.isEmpty(info.getNickname())) {
                        ((TextView) views[1]).setText(info.getNickname());
                    } else {
                        ((TextView) views[1]).setText(R.string.payment_group_bill_nick_default);
                    }
                    ((TextView) views[2]).setText(info.getTotalAmount());
                    ((TextView) views[3]).setText(info.getCreate_time());
                }
            };
            items.add(orderItem);
        }
        return items;
    }

}
