/*
 * Shows the settlement list in pages. Pull-to-refresh reloads page one, and load-more fetches the
 * next page through SettlementManager.querySettlements. pageNumber is the shared state: loadPage
 * requests it, and the callbacks read it to decide whether to replace or append rows and which
 * indicator to close. Tapping a row opens a detail action, the filter icon opens the filter
 * screen, and a Span with start 1016 from that screen triggers onRefresh. onDestroy calls
 * SettlementManager.reset and unregisters from EventBus.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.SettlementInfo;
import com.lanvatra.wtp.bean.SettlementList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.SettlementManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.adapter.ItemListAdapter;
import com.lanvatra.wtp.view.adapter.ViewHolderBase;

import de.greenrobot.event.EventBus;

public class SettlementList2LanvatraFragment extends BaseLanvatraFragment {

    private View rootView;
    private View emptyView;

    private ImageView filterButton;

    private SmartRefreshLayout refreshLayout;
    private ItemListAdapter listAdapter;
    private RecyclerView recyclerView;

    /**
     * The currency prefix for amounts, read once in onCreateView. It stays empty when the user
     * info or its server config is missing.
     */
    private String currency;

    /**
     * The 1-based page last requested. A value of 1 means the list is being replaced rather than
     * extended.
     */
    private int pageNumber = 1;

    private void initRefresh() {

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srTransaction);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SettlementList2LanvatraFragment.this.onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadNextPage();
            }
        });
        initRecycler();
    }

    /**
     * Fetches the page in pageNumber behind a loading dialog. Both callbacks dismiss the dialog
     * and end the refresh or load-more animation through finishRefreshing.
     */
    private void loadPage() {

        showLoadingDialog();
        SettlementManager.getInstance(getContext()).querySettlements(pageNumber,new ResultCallback<SettlementList>() {

            @Override
            public void onFailure(String errorCode, String message) {
                dismissDialog();
                // Runs before the page is stepped back, so a failed load-more closes the load-more
                // indicator rather than the refresh one. A failed page one leaves the previous
                // rows and visibility as they were.
                finishRefreshing();
                // errors on the first page are not shown as a toast; a failed later page is
                // stepped back, so the next load-more asks for it again
                if(pageNumber!=1) {
                    DialogUtils.showToast(getContext(),message);
                    // For example, if page 3 fails, pageNumber drops to 2 and the next load-more
                    // requests page 3 again.
                    pageNumber--;
                }
            }

            @Override
            public void onSuccess(SettlementList list) {
                dismissDialog();
                // Page one decides between the list and the empty view and replaces the rows.
                // Later pages only append, so an empty later page adds nothing and never shows the
                // empty view.
                if (pageNumber == 1) {
                    if (list.getData().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Clearing before addItems keeps a refresh from duplicating the rows already
                    // shown.
                    listAdapter.clearItems();
                }
                listAdapter.addItems(list.getData());
                listAdapter.notifyDataSetChanged();
                finishRefreshing();
            }
        });
    }

    /**
     * Must be called while pageNumber still holds the page that was loaded, since the indicator to
     * close is chosen from it.
     */
    private void finishRefreshing() {
        if (pageNumber == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Binds one SettlementInfo row. Each amount is the currency string followed directly by the
     * formatted value. totalView shows the gross amount, surchargeView the total charge and
     * grossView the clearing amount.
     */
    public class SettlementInfoHolder extends ViewHolderBase<SettlementInfo> {

        TextView dateView;
        TextView periodView;
        TextView totalView;
        TextView surchargeView;
        TextView grossView;

        public SettlementInfoHolder(View view) {
            super(view);

            dateView = (TextView) view.findViewById(R.id.txtDate);
            periodView = (TextView) view.findViewById(R.id.txtFromTo);
            totalView = (TextView) view.findViewById(R.id.txtTotal);
            surchargeView = (TextView) view.findViewById(R.id.txtSurcharge);
            grossView = (TextView) view.findViewById(R.id.txtGrossAmount);
        }

        @Override
        public void bind(SettlementInfo info) {

            dateView.setText(info.getClear_date());
            String periods = SettlementList2LanvatraFragment.this.getContext().getResources().getString(R.string.settlement_time_space);
            // settle_from and settle_to fill the placeholders of the settlement_time_space string,
            // in that order.
            periodView.setText(CommonUtils.fillPlaceholdersEmpty(periods, info.getSettle_from(), info.getSettle_to()));
            totalView.setText(currency+CommonUtils.formatCurrencyPlain(currency, info.getGross_amount()));
            surchargeView.setText(currency+CommonUtils.formatCurrencyPlain(currency, info.getTotal_charge()));
            grossView.setText(currency+CommonUtils.formatCurrencyPlain(currency, info.getClearing_amount()));
        }
    }

    private void initRecycler() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        listAdapter = new ItemListAdapter(getContext()) {

            @Override
            public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
                CommonUtils.printWithTag("", "----->onCreateViewHolder");
                View view = LayoutInflater.from(SettlementList2LanvatraFragment.this.getContext()).inflate(R.layout.list_item_settlement_detail, parent, false);
                return new SettlementInfoHolder(view);
            }
        };
        listAdapter.setOnItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                SettlementInfo info = (SettlementInfo) data;
                // The detail action carries the clear detail id, the gross amount and the total
                // charge in arg3 to arg5. Its obj is a header built from the settlement_time_total
                // string with the clear date and the from and to dates.
                Action action = new Action(1034);
                action.what = 3;
                action.arg3 = info.getClear_detail_id();
                action.arg4 =info.getGross_amount();
                action.arg5 = info.getTotal_charge();
                action.obj = CommonUtils.fillPlaceholdersEmpty(getString(R.string.settlement_time_total),info.getClear_date(),info.getSettle_from(),info.getSettle_to());
                openActionWithTitleRes(action, R.string.settlement_detail_title);
            }
        });
        recyclerView.setAdapter(listAdapter);
    }

    public void loadNextPage() {
        // Increments before loading. A failed page is rolled back in loadPage's failure callback,
        // so the next load-more asks for it again.
        pageNumber++;
        loadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settlement2, container, false);
        // unregistered in onDestroy, so a view made again for the same fragment finds it registered
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        filterButton = (ImageView) rootView.findViewById(R.id.ivFilter);
        View layout_back = rootView.findViewById(R.id.layout_back);
        View layout_title = rootView.findViewById(R.id.layout_title);
        if(StatusBarUtils.isSupported()){
            StatusBarUtils.setTransparentStatusBar(getActivity());
            StatusBarUtils.applyTopPadding(getActivity(),layout_title);
        }
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView tv_title = (TextView)rootView.findViewById(R.id.tv_title_id);
        tv_title.setText(getString(R.string.home_clearing_center));

        emptyView = rootView.findViewById(R.id.emptyView);

        // Reset on each view creation, and looked up with a null check at each level of the user
        // info.
        currency = "";
        if(UserManager.getInstance(getContext()).getUserInfo()!=null){
            if(UserManager.getInstance(getContext()).getUserInfo().getServer_config()!=null){
                currency = UserManager.getInstance(getContext()).getUserInfo().getServer_config().getCurrency();
            }
        }

        // initRefresh also creates listAdapter through initRecycler, which must exist before
        // loadPage's callback adds rows.
        initRefresh();
        loadPage();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen, whose confirm posts the Span handled in
                // onEventMainThread.
                Action action = new Action(2030);
                action.what = 1;
                openActionWithTitleRes(action, R.string.transaction_filter_title);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared SettlementManager holds the filter written by the filter screen, and it is
        // reset here when this list is destroyed.
        SettlementManager.getInstance(getContext()).reset();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this on the main thread for every event posted while the fragment
     * is registered, since the parameter is Object. Only a Span with start 1016 acts.
     */
    public void onEventMainThread(Object event){
        if (event instanceof Span){
            Span span = (Span)event;
            // posted by the filter screen when a new filter is applied
            if (span.start == 1016){
                onRefresh();
            }
        }
    }

    /**
     * Starting again from page one means loadPage's success clears the old rows before adding new
     * ones, and finishRefreshing closes the pull-to-refresh indicator.
     */
    public void onRefresh() {

        pageNumber = 1;
        loadPage();
    }
}
