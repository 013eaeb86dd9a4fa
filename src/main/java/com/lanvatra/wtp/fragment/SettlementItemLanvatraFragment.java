/*
 * Shows one channel's settlement items in a ListView, with an empty view when nothing matches.
 * onCreateView reads the channel and the full item list from the fragment arguments. setupList
 * then creates the adapter and fills it through filterByChannel and toAdapterItems. When
 * onFilterChanged supplies a new channel, refreshList filters the same stored items again and
 * swaps them into the existing adapter, so setupList must have run first.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.SettlementItem;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SettlementItemLanvatraFragment extends BaseLanvatraFragment {

    /**
     * The current channel filter. An empty, null or ALL value shows every item.
     */
    String channel;
    /**
     * The full unfiltered list from the arguments. Filtering never changes it and only builds new
     * lists from it.
     */
    List<SettlementItem> items;

    private View rootView;
    private ItemAdapter adapter;
    private ListView listView;
    private View emptyView;

    /**
     * Returns null when there are no items at all, and the stored list itself for an empty or ALL
     * channel. Otherwise it returns a new list of the items whose channel equals the filter
     * exactly, case-sensitive, which may be empty. For example, channel A over items with channels
     * A, B, A returns two items.
     */
    private List<SettlementItem> filterByChannel(String channel){

        if (items == null || items.isEmpty()){
            return null;
        }
        if(TextUtils.isEmpty(channel) || "ALL".equals(channel)){
            return items;
        }else{
            List<SettlementItem> filteredList = new ArrayList<>();
            for (SettlementItem item : items) {
                // equals is called on the non-empty filter, so an item with a null channel simply
                // does not match.
                if (channel.equals(item.getChannel()))
                    filteredList.add(item);
            }
            return filteredList;
        }
    }

    private void setupList(){

        adapter = new ItemAdapter(getContext());
        // Starts empty, so the addItems call below fills a fresh list.
        adapter.setItems(new ArrayList<ListItem2>());

        List<SettlementItem> data = filterByChannel(channel);
        // On an empty result the adapter is attached to listView all the same, so a later
        // refreshList that fills it shows in the list.
        if (data == null || data.isEmpty()){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        adapter.addItems(toAdapterItems(data));
        listView.setAdapter(adapter);
    }

    /**
     * On an empty result the list is hidden but the adapter keeps its previous rows. Those rows
     * are replaced only by the next non-empty result.
     */
    private void refreshList(){
        List<SettlementItem> data = filterByChannel(channel);
        if (data == null || data.isEmpty()){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        adapter.setItems(toAdapterItems(data));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterChanged(String filter) {

        channel = filter;
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settlement_info_item, container, false);
        // A missing items argument leaves items null, which filterByChannel turns into the empty
        // view.
        channel = getArguments().getString("channel");
        items = (List<SettlementItem>) getArguments().getSerializable("items");

        listView = (ListView) rootView.findViewById(R.id.settlementInfoList);
        emptyView = rootView.findViewById(R.id.emptyView);
        setupList();
        return rootView;
    }

    /**
     * Wraps each SettlementItem in an anonymous ListItem2 that renders a list_item_settlement_info
     * row. The rows keep the order of data.
     */
    public List<ListItem2> toAdapterItems(List<SettlementItem> data){

        List<ListItem2> list = new ArrayList<>();
        for (int i=0;i<data.size(); i++){

            SettlementItem settlementItem = data.get(i);
            ListItem2 item = new ListItem2(settlementItem) {

                @Override
                public View createView(Context context, int position, Object data) {
                    View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settlement_info, null, false);

                    TextView txtOrderId = (TextView) convertView.findViewById(R.id.txtOrderId);
                    TextView txtTradeDate = (TextView) convertView.findViewById(R.id.txtTradeTime);
                    TextView txtTradeAmount = (TextView) convertView.findViewById(R.id.txtTradeAmount);
                    TextView txtClearAmount = (TextView) convertView.findViewById(R.id.txtClearAmount);
                    TextView txtRate = (TextView) convertView.findViewById(R.id.txtRate);

                    // The ViewHolder stores the five text views in this order, and bindViews reads
                    // them back by index 0 to 4, so the two orders must stay aligned.
                    convertView.setTag( new ViewHolder(txtOrderId, txtTradeDate, txtTradeAmount, txtClearAmount, txtRate));

                    bindViews(SettlementItemLanvatraFragment.this.getContext(), position, convertView, data);
                    return convertView;
                }

                @Override
                public void bindView(Context context, int position, View convertView, Object data) {
                    // A reused row already carries the ViewHolder tag set in createView, so
                    // binding only resets the texts.
                    bindViews(SettlementItemLanvatraFragment.this.getContext(), position, convertView, data);
                }

                public void bindViews(Context context, int position, View convertView, Object data){
                    SettlementItem item = (SettlementItem) data;
                    // Index i of views matches the i-th view given to the ViewHolder: order id,
                    // trade time, trade amount, settle amount and surcharge rate.
                    View[] views = ((ViewHolder)convertView.getTag()).getViews();

                    ((TextView)views[0]).setText(item.getOrder_id());
                    ((TextView)views[1]).setText(item.getTransaction_time());
                    ((TextView)views[2]).setText(item.getTransaction_amount());
                    ((TextView)views[3]).setText(item.getSettle_amount());
                    ((TextView)views[4]).setText(item.getSurchargeRate());
                }
            };
            list.add(item);
        }
        return list;
    }
}
