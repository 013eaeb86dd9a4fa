/*
 * Shows one channel's page of a settlement: a list of credit and debit entries with header rows,
 * plus total-charge and net-amount figures, filtered by channel and by settlement date. The
 * entries and channel totals arrive as newInstance arguments, and onCreateView draws them at once.
 * It then requests per-day figures, whose keys become the date choices. Picking a date, or a
 * channel change through onFilterChanged, sets the shared channel or selectedDate field and then
 * reruns updateAmounts and refreshList, which both read those fields, so each field must be set
 * before those calls.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.DateSelect;
import com.lanvatra.wtp.bean.SettlementDetail;
import com.lanvatra.wtp.bean.SettlementDetailWarp;
import com.lanvatra.wtp.bean.SettlementInfoDay;
import com.lanvatra.wtp.bean.SettlementItem;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.SettlementManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.view.SubMerchantSelectView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetailItemLanvatraFragment extends BaseLanvatraFragment {
    View rootView;
    private ListView listView;
    private ItemAdapter adapter;
    /**
     * Entries in display order, with header wraps (no item) mixed in among transaction wraps;
     * filterWarps reads this list on every refresh and never changes it.
     */
    List<SettlementDetailWarp> warps;
    String channel;
    private View emptyView;
    private SubMerchantSelectView subMerchantSelectView;
    private TextView totalChargeView;
    private TextView netAmountView;
    private String currencySymbol;
    private String clientId;
    private String detailId;
    SettlementDetail.ChannelsBean.Channel channelInfo;
    /**
     * Date choices for the picker: "ALL" first, then one per key of the day response; rebuilt on
     * each successful load.
     */
    private List<DateSelect> dateSelects;
    /**
     * Null or "ALL" means no date filter; any other value has the same form as the dayInfoMap keys
     * and is looked up there.
     */
    private String selectedDate;
    /**
     * Per-day totals keyed by the same reformatted date strings offered in dateSelects; null until
     * the day request succeeds.
     */
    private HashMap<String, SettlementInfoDay> dayInfoMap;


    /**
     * Returns the entries that match both filters, where an empty or "ALL" value turns that filter
     * off. Header wraps, whose item is null, pass every filter so section titles stay in place.
     * Returns null when there are no entries at all, and with both filters off it returns the
     * warps list itself rather than a copy, so callers must not modify the result.
     */
    private List<SettlementDetailWarp> filterWarps(String channel, String selectedDate) {
        List<SettlementDetailWarp> list = null;
        if (this.warps == null || this.warps.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(channel) || "ALL".equals(channel)) {
            // Channel filter off but date filter on: keep the entries whose reformatted
            // transaction time equals the selected date string exactly.
            if (!TextUtils.isEmpty(selectedDate) && !"ALL".equals(selectedDate)) {
                list = new ArrayList<>();
                for (SettlementDetailWarp w : this.warps) {
                    SettlementItem item =
                            w.getItem();
                    if (item == null) {
                        list.add(w);
                    } else {
                        // The transaction time is reformatted so it can be compared as text with
                        // selectedDate, which comes from the day keys; both must end up in the
                        // same form or no entry matches.
                        String reformatDate = CommonUtils.formatDateWithFallback(item.getTransaction_time_original(), "yyyy-MM-dd HH:mm:ss",
                                "dd/MM/yyyy", "yyyy-MM-dd");
                        if (selectedDate.equals(reformatDate)) {
                            list.add(w);
                        }
                    }

                }
                return list;
            }
            return this.warps;
        }
        // Channel filter on: this first pass keeps headers and that channel's entries, and the
        // second pass below applies the date the same way as above.
        list = new ArrayList<>();
        for (SettlementDetailWarp w : this.warps) {
            SettlementItem item =
                    w.getItem();
            if (item == null) {
                list.add(w);
            } else if (channel.equals(item.getChannel())) {
                list.add(w);
            }
        }
        if (TextUtils.isEmpty(selectedDate) || "ALL".equals(selectedDate)) {
            return list;
        }
        List<SettlementDetailWarp> list2 = new ArrayList<SettlementDetailWarp>();
        for (SettlementDetailWarp w : list) {
            SettlementItem item =
                    w.getItem();
            if (item == null) {
                list2.add(w);
            } else {
                String reformatDate = CommonUtils.formatDateWithFallback(item.getTransaction_time_original(), "yyyy-MM-dd HH:mm:ss",
                        "dd/MM/yyyy", "yyyy-MM-dd");
                if (selectedDate.equals(reformatDate)) {
                    list2.add(w);
                }
            }
        }
        return list2;

    }

    /**
     * Requests per-day settlement figures for this client, settlement id and channel, then fills
     * the date picker and resets the view to the "ALL" date. Each key of the response object is
     * reformatted with the same call for both the dayInfoMap key and the picker choice, so every
     * choice after "ALL" has its day totals.
     */
    private void loadSettlementDetails(String clientId, String subclientId, String channel) {
        String requestChannel = channel;
        // The "ALL" tab is sent as the text "null" instead of a channel name.
        if ("ALL".equals(channel)) {
            requestChannel = "null";
        }

        SettlementManager.getInstance(getContext()).fetchSettlementDetail(
                clientId, subclientId
                , requestChannel
                , new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        CommonUtils.printWithTag("", "----->data" + data);
                        dateSelects = new ArrayList<>();
                        try {
                            // Map and choice list are rebuilt from scratch, so a repeated load
                            // replaces earlier dates instead of adding to them.
                            dayInfoMap = new HashMap<>();

                            // "ALL" goes first, so index 0 below selects the unfiltered view.
                            dateSelects.add(new DateSelect("ALL"));
                            JSONObject model = new JSONObject(data);
                            Iterator<String> keys = model.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();

                                SettlementInfoDay value = new SettlementInfoDay(model.getJSONObject(key));
                                dayInfoMap.put(CommonUtils.formatDateByMode(key, "yyyy-MM-dd", "dd/MM/yyyy"), value);
                                dateSelects.add(new DateSelect(CommonUtils.formatDateByMode(key, "yyyy-MM-dd", "dd/MM/yyyy")));
                            }

                            subMerchantSelectView.setVisibility(View.VISIBLE);
                            subMerchantSelectView.showDates(SubMerchantSelectView.PopWindowType.SELECT_DATA, dateSelects, true, new SubMerchantSelectView.ValueSelectListener() {

                                @Override
                                public void onValueSelected(String val) {
                                    setSelectedDate(val);
                                }
                            });

                            // setSelectedDate already updates the amounts and refreshes the
                            // current adapter; setupAdapter then builds a fresh adapter and
                            // attaches it when entries remain.
                            setSelectedDate(dateSelects.get(0).getDate());
                            updateAmounts();
                            setupAdapter();
                        } catch (JSONException e) {
                            // On a parse error the picker is not shown or updated, and the list
                            // and amounts stay as onCreateView drew them.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(String failureType, String error) {
                        // On failure the date picker is hidden, which leaves the channel totals
                        // and the unfiltered list from onCreateView.
                        subMerchantSelectView.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Packs the arguments that onCreateView reads back; an empty channel, an empty item list, or a
     * null channel info or detail id is left out of the bundle. The list is stored as
     * Serializable, so it must be a serializable List implementation such as ArrayList.
     */
    public static SettlementDetailItemLanvatraFragment newInstance(String channel, List<SettlementDetailWarp> items, SettlementDetail.ChannelsBean.Channel channelItems, String detailId) {
        SettlementDetailItemLanvatraFragment fragment = new SettlementDetailItemLanvatraFragment();
        Bundle args = new Bundle();

        if (!TextUtils.isEmpty(channel)) {
            args.putString("channel", channel);
        }

        if (items != null && !items.isEmpty()) {
            args.putSerializable("items", (Serializable) items);
        }

        if (channelItems != null) {
            args.putSerializable("channel_items", channelItems);
        }

        if (detailId != null) {
            args.putString("detailId", detailId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public SettlementDetailItemLanvatraFragment() {
        // Required empty public constructor
    }

    /**
     * Takes a new channel and keeps the selected date; the field is updated first because both
     * redraw calls read it.
     */
    @Override
    public void onFilterChanged(String channel) {
        this.channel = channel;
        updateAmounts();
        refreshList();
    }

    /**
     * Reads the arguments, binds the views, draws the channel totals and the unfiltered list
     * straight away, then starts the day request that adds the date filter later. channel_items
     * must be present, since channelInfo is used without a null check here and in updateAmounts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settlement_info_item, container, false);
        totalChargeView = rootView.findViewById(R.id.tv_Total_Charge);
        netAmountView = rootView.findViewById(R.id.tv_Net_Amount);
        channelInfo = (SettlementDetail.ChannelsBean.Channel) getArguments().getSerializable("channel_items");
        detailId = getArguments().getString("detailId");
        channelInfo.getNetAmount();
        channelInfo.getTotal_charge();

        clientId =
                (UserManager.getInstance
                        (getContext()).getUserInfo() != null ?
                        "" + UserManager.getInstance(getContext()).getUserInfo().getClient().getClient_id() : "");
        channel = getArguments().getString("channel");
        warps = (List<SettlementDetailWarp>) getArguments().getSerializable("items");

        listView = (ListView) rootView.findViewById(R.id.settlementInfoList);
        listView.setNestedScrollingEnabled(true);
        emptyView = rootView.findViewById(R.id.emptyView);

        subMerchantSelectView = rootView.findViewById(R.id.subMerchant);
        subMerchantSelectView.setLeftTitle(getString(R.string.settlement_date));

        currencySymbol = CommonUtils.getCurrencyCode(getContext());

        // selectedDate is still null here, so the channel-wide totals from channelInfo are shown.
        updateAmounts();
        setupAdapter();

        loadSettlementDetails(clientId, detailId, channel);

        return rootView;
    }


    /**
     * Creates a new adapter that starts empty and attaches it to the list only when the filter
     * leaves entries; with nothing to show, the empty view replaces the list.
     */
    private void setupAdapter() {
        adapter = new ItemAdapter(getContext());
        adapter.setItems(new ArrayList());
        List<SettlementDetailWarp> filterWarps = filterWarps(this.channel, this.selectedDate);
        if (filterWarps == null || filterWarps.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.addItems(buildItems(filterWarps));
            listView.setAdapter(adapter);
        }
    }

    /**
     * Called from the date picker and after loading; stores the date before the redraw calls
     * because both read selectedDate.
     */
    private void setSelectedDate(String date) {
        this.selectedDate = date;
        updateAmounts();
        refreshList();
    }

    /**
     * Refills the current adapter in place instead of creating a new one, and swaps the list and
     * empty view the same way setupAdapter does.
     */
    private void refreshList() {
        List<SettlementDetailWarp> filterWarps = filterWarps(this.channel, this.selectedDate);
        if (filterWarps == null || filterWarps.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(buildItems(filterWarps));
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * With no date or "ALL", the figures come from channelInfo, the channel-wide totals. Otherwise
     * they come from the day entry for the selected date, which exists only after the day request
     * has filled dayInfoMap. Each figure is shown as the symbol, a space, then the text from
     * formatCurrencyAmount.
     */
    private void updateAmounts() {
        if (TextUtils.isEmpty(selectedDate) || "ALL".equals(selectedDate)) {
            totalChargeView.setText(currencySymbol + " " + CommonUtils.formatCurrencyAmount(currencySymbol, channelInfo.getTotal_charge()));
            netAmountView.setText(currencySymbol + " " + CommonUtils.formatCurrencyAmount(currencySymbol, channelInfo.getNetAmount()));
            return;
        }
        SettlementInfoDay day
                = dayInfoMap.get(selectedDate);
        totalChargeView.setText(currencySymbol + " " + CommonUtils.formatCurrencyAmount(currencySymbol, day.getTotal_charge()));
        netAmountView.setText(currencySymbol + " " + CommonUtils.formatCurrencyAmount(currencySymbol, day.getNet_amount()));
    }

    /**
     * Turns filtered wraps into list rows: a wrap with an item becomes a transaction row, and one
     * without becomes a section header row showing its name. Both kinds inflate the same layout
     * and differ only in which part they show.
     */
    public List<ListItem2> buildItems(List<SettlementDetailWarp> orders) {
        List<ListItem2> result = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            SettlementDetailWarp w = orders.get(i);
            SettlementItem order = w.getItem();

            if (order != null) {
                result.add(new ListItem2(order) {
                    @Override
                    public View createView(Context context, int position, Object val) {
                        View view = LayoutInflater.from(context).inflate(R.layout.list_item_settlement_info, null, false);
                        TextView txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
                        TextView txtTradeTime = (TextView) view.findViewById(R.id.txtTradeTime);
                        TextView txtTradeAmount = (TextView) view.findViewById(R.id.txtTradeAmount);
                        TextView txtClearAmount = (TextView) view.findViewById(R.id.txtClearAmount);
                        TextView txtRate = (TextView) view.findViewById(R.id.txtRate);
                        LinearLayout layout_settlement_content = view.findViewById(R.id.layout_settlement_content);
                        LinearLayout layout_settlement_head = view.findViewById(R.id.layout_settlement_head);
                        TextView tv_settlement_info_head = view.findViewById(R.id.tv_settlement_info_head);
                        view.setTag(new ViewHolder(txtOrderId, txtTradeTime, txtTradeAmount, txtClearAmount, txtRate,
                                layout_settlement_content, layout_settlement_head, tv_settlement_info_head));
                        // createView binds at once, so a new row is filled when it is created;
                        // updateView reuses the tagged holder for recycled rows.
                        bindView(SettlementDetailItemLanvatraFragment.this.getContext(), position, view, val);

                        return view;
                    }

                    @Override
                    public void updateView(Context context, int position, View view, Object val) {
                        bindView(SettlementDetailItemLanvatraFragment.this.getContext(), position, view, val);
                    }

                    public void bindView(Context context, int position, View view, Object val) {
                        SettlementItem item = (SettlementItem) val;
                        ViewHolder holder = (ViewHolder) view.getTag();
                        View[] views = holder.getViews();
                        ((TextView) views[0]).setText(item.getOrder_id());
                        ((TextView) views[1]).setText(item.getTransaction_time());
                        ((TextView) views[2]).setText(CommonUtils.formatAmount(item.getTransaction_amount()));
                        ((TextView) views[3]).setText(CommonUtils.formatAmount(item.getSettle_amount()));
                        ((TextView) views[4]).setText(item.getSurchargeRate());
                        // Showing index 5 and hiding index 6 is the reverse of the header row
                        // below, because both row kinds share one layout.
                        views[5].setVisibility(View.VISIBLE);
                        views[6].setVisibility(View.GONE);
                    }
                });
            } else {
                // A type "2" header in last place has no rows after it, for example when the date
                // filter removed every debit entry, so it is dropped; break ends the loop only
                // because this is the final element.
                if (i == orders.size() - 1 && "2".equals(w.getType())) {
                    break;
                }
                result.add(new ListItem2(w) {
                    @Override
                    public View createView(Context context, int position, Object val) {
                        View view = LayoutInflater.from(context).inflate(R.layout.list_item_settlement_info, null, false);
                        TextView txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
                        TextView txtTradeTime = (TextView) view.findViewById(R.id.txtTradeTime);
                        TextView txtTradeAmount = (TextView) view.findViewById(R.id.txtTradeAmount);
                        TextView txtClearAmount = (TextView) view.findViewById(R.id.txtClearAmount);
                        TextView txtRate = (TextView) view.findViewById(R.id.txtRate);
                        LinearLayout layout_settlement_content = view.findViewById(R.id.layout_settlement_content);
                        LinearLayout layout_settlement_head = view.findViewById(R.id.layout_settlement_head);
                        TextView tv_settlement_info_head = view.findViewById(R.id.tv_settlement_info_head);
                        view.setTag(new ViewHolder(txtOrderId, txtTradeTime, txtTradeAmount, txtClearAmount, txtRate,
                                layout_settlement_content, layout_settlement_head, tv_settlement_info_head));
                        bindView(SettlementDetailItemLanvatraFragment.this.getContext(), position, view, val);

                        return view;
                    }

                    @Override
                    public void updateView(Context context, int position, View view, Object val) {
                        bindView(SettlementDetailItemLanvatraFragment.this.getContext(), position, view, val);
                    }

                    public void bindView(Context context, int position, View view, Object val) {
                        // Here val is the wrap itself, and its name is the section title.
                        SettlementDetailWarp item = (SettlementDetailWarp) val;
                        ViewHolder holder = (ViewHolder) view.getTag();
                        View[] views = holder.getViews();
                        views[5].setVisibility(View.GONE);
                        views[6].setVisibility(View.VISIBLE);
                        ((TextView) views[7]).setText(item.getName());
                    }
                });
            }
        }
        return result;
    }
}
