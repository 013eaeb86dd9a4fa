/*
 * Shows a paged list of cash records for an optional partner filter, fetched through
 * AccountService and shown in an XListView with pull-to-refresh and load-more. onCreateView puts a
 * loading view in the base content layout and starts page 1. The first successful page swaps in
 * the real layout and either the list or an empty view, and later pages append rows. pageNumber is
 * the shared state: refresh resets it to 1, load-more increments it, a failed later page
 * decrements it, and finishLoading reads it to decide which XListView indicator to stop. Each
 * CashInfo becomes one CaslistItem row.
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
import com.lanvatra.wtp.bean.CashInfo;
import com.lanvatra.wtp.bean.CashList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.AccountService;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class CashListLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {

    /**
     * Page currently requested or last loaded, starting at 1.
     */
    private int pageNumber = 1;
    private View rootView;
    private XListView listView;
    private ItemAdapter listAdapter;

    /**
     * Empty unless set from the PARTNER_ID argument or a filter change; passed as it is to every
     * fetch.
     */
    private String partnerId = "";
    /**
     * All records loaded so far across pages; cleared when page 1 arrives.
     */
    List<CashInfo> cashInfos = new ArrayList<>();
    private AccountService cashApi;
    View emptyView;

    private void setupList() {
        // Must run before the first load, because the callbacks add items to this adapter. The
        // adapter gets 1 here, and CaslistItem, with view type 0, is the only row kind.
        this.listAdapter = new ItemAdapter(this.getContext(), 1);
        this.listView.setXListViewListener(this);
        this.listView.setPullLoadEnable(true);
        this.listView.setAdapter(listAdapter);
    }

    private void loadCashList() {
        cashApi.fetchCashList(this.pageNumber, partnerId, new ResultCallback<CashList>() {
            @Override
            public void onFailure(String code, String message) {
                // Called before the page is stepped back, so a failed page 2 still stops the
                // load-more footer rather than the refresh header.
                finishLoading();
                // A failure on a later page keeps the loaded rows and only shows a toast, and steps
                // the page back so the next load-more asks for it again; on page 1 the failure view
                // replaces everything.
                if (pageNumber != 1) {
                    DialogUtils.showToast(getContext(), message);
                    pageNumber--;
                    return;
                }
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }

            @Override
            public void onSuccess(CashList res) {
                // Page 1 resets everything: old rows and records go, the loading or failure view
                // is replaced by the real layout, and the empty view shows instead of the list
                // when no records came back.
                if (pageNumber == 1) {
                    cashInfos.clear();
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
                // Records and rows are appended for every page, so page 1 adds its own data right
                // after the reset above.
                cashInfos.addAll(res.getData());
                listAdapter.addItems(buildItems(res));
                listAdapter.notifyDataSetChanged();
                finishLoading();
            }
        });
    }


    private void finishLoading() {
        // The last-update label shows the current clock time, for example 14:05:09.
        listView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        if (pageNumber == 1)
            listView.stopRefresh();
        else {
            listView.stopLoadMore();
        }
    }

    public static final CashListLanvatraFragment newInstance(String partnerId) {
        CashListLanvatraFragment fragment = new CashListLanvatraFragment();
        // An empty or null id stores no arguments, so the fragment keeps its default empty
        // partnerId.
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
        // pageNumber was just raised, so this fetches the next page, for example 2 after the
        // initial load; onFailure lowers it again if that page fails.
        loadCashList();
    }

    @Override
    public void onFilterChanged(String filter) {
        // The given id is used as the new partner filter, and the list reloads from page 1.
        partnerId = filter;
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_cashback_draw_list, container, false);
        if (getArguments() != null) {
            // Overrides the default only when arguments exist, and newInstance sets them only for
            // a non-empty id.
            partnerId = getArguments().getString("PARTNER_ID");
        }
        // The loading view is a placeholder until the first page succeeds and swaps in rootView.
        getContentLayout().addView(getLoadingView());
        // Created before loadCashList, which uses it.
        cashApi = new AccountService(getContext());
        this.listView = (XListView) rootView.findViewById(R.id.cashDrawList);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        // Tapping the empty view retries from page 1.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        this.setupList();
        this.loadCashList();
        // Returns the wrapper layout, not rootView, so the callbacks can switch between loading,
        // failure and real content.
        return getContentLayout();
    }

    @Override
    public void onRefresh() {
        // 刷新
        pageNumber = 1;
        loadCashList();
    }

    public List<ListItem2> buildItems(CashList res) {
        List<ListItem2> items = new ArrayList<>();
        // Keeps the server's order, one row per record, with no headers.
        for (int i = 0; i < res.getData().size(); i++) {
            CashInfo cashInfo = res.getData().get(i);
            CaslistItem caslistItem = new CaslistItem(cashInfo);
            items.add(caslistItem);
        }
        return items;
    }

    public class CaslistItem extends ListItem2 {

        public CaslistItem(Object data) {
            super(data);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public View createView(Context context, int position, Object data) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_cash_info, null, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            // Alternates row colour by position: even positions get window_bg_2 and odd ones
            // white, so position 3 is white.
            if (position % 2 == 0)
                view.setBackgroundColor(getContext().getResources().getColor(R.color.window_bg_2));
            else
                view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // The holder keeps title, money and description in this order; bindView reads them
            // back by index 0, 1 and 2, so both must change together.
            view.setTag(new ViewHolder(txtTitle, txtMoney, txtDescription));
            bindView(getContext(), position, view, data);
            return view;
        }

        @Override
        public void updateView(Context context, int position, View view, Object data) {
            // Recycled rows are refilled with the new record through the same holder.
            bindView(getContext(), position, view, data);
        }

        public void bindView(Context context, int position, View view, Object data) {
            CashInfo cashInfo = (CashInfo) data;

            ViewHolder holder = (ViewHolder) view.getTag();
            View[] groups = holder.getViews();
            TextView txtTitle = (TextView) groups[0];
            // The title view shows the creation time, the money view the amount, and the
            // description view the short name.
            txtTitle.setText(cashInfo.getCreate_time());
            TextView txtMoney = (TextView) groups[1];
            txtMoney.setText(cashInfo.getAmount());
            TextView txtDescription = (TextView) groups[2];
            txtDescription.setText(cashInfo.getShort_name());
        }
    }
}
