/*
 * Lists per-day transaction records for one partner in a pull-to-refresh list, loading them window
 * by window backward in time. endTime, startTime and page are shared state. onRefresh resets to
 * page 1 and a window ending now, and onLoadMore raises the page and steps the window further
 * back; both then call loadTransactions. That method sends the window as yyyyMMdd dates, and its
 * callback uses page to choose between replacing the content layout (page 1) and appending rows.
 * finishLoading then stops whichever list spinner matches the page.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.TransactionRec;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class PaymentAnalyzeLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {
    View rootView;
    XListView listView;
    ItemAdapter adapter;
    /**
     * Current query window in epoch milliseconds; loadTransactions formats both ends as yyyyMMdd.
     */
    long endTime;
    long startTime;
    /**
     * 1 for a first load or refresh, above 1 after load-more; the callbacks use it to choose
     * between replacing and appending, and to pick which spinner to stop.
     */
    int page;
    /**
     * Stays empty unless the Action argument carries a non-empty arg3.
     */
    String partnerId;

    public PaymentAnalyzeLanvatraFragment() {
        this.partnerId = "";
        this.page = 1;
    }

    /**
     * Sets a window that ends at the current time and starts a fixed 1728000000 ms earlier, via
     * rangeStart.
     */
    private void resetRange() {
        this.endTime = System.currentTimeMillis();
        this.startTime = rangeStart(this.endTime);
    }

    /**
     * Must run after every fetch, whether it succeeds or fails, so the spinner stops; page decides
     * whether the refresh header or the load-more footer is stopped.
     */
    private void finishLoading() {
        this.listView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        if (this.page == 1) {
            this.listView.stopRefresh();
        }
        else {
            this.listView.stopLoadMore();
        }
    }

    /**
     * Moves to the next older window. Its end is one day before the current start, so a window
     * starting on day D is followed by one ending on day D-1, and the boundary date is not
     * requested twice.
     */
    private void moveToPreviousRange() {
        this.endTime = this.startTime - DateUtils.DAY_IN_MILLIS;
        this.startTime = this.rangeStart(this.endTime);
    }

    /**
     * Returns a new list in reverse order and leaves source untouched; rows are therefore appended
     * in the opposite order to the server response.
     */
    private List<TransactionRec> reverseList(final List<TransactionRec> source) {
        final List<TransactionRec> target = new ArrayList<TransactionRec>();
        for (int i = source.size() - 1; i >= 0; --i) {
            target.add(source.get(i));
        }
        return target;
    }

    /**
     * Builds one ListItem2 per record. createView hides the from-to label with INVISIBLE and
     * caches four text views in a ViewHolder, whose order (date, total, orders, customers)
     * bindItem reads by index.
     */
    private List<ListItem2> buildItems(final List<TransactionRec> records) {
        final List<ListItem2> items = new ArrayList<ListItem2>();
        for (int i = 0; i < records.size(); ++i) {
            items.add(new ListItem2(records.get(i)) {
                @Override
                public View createView(final Context context, final int position, final Object data) {
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    final View view = inflater.inflate(R.layout.list_item_analyze, null, false);
                    final TextView txtTradeDate = (TextView)view.findViewById(R.id.txtDate);
                    final TextView txtTotal = (TextView)view.findViewById(R.id.txtTotal);
                    final TextView txtOrders = (TextView)view.findViewById(R.id.txtSurcharge);
                    final TextView txtCustomers = (TextView)view.findViewById(R.id.txtGrossAmount);
                    final TextView txtFromTo = (TextView)view.findViewById(R.id.txtFromTo);
                    txtFromTo.setVisibility(View.INVISIBLE);
                    view.setTag(new ViewHolder(txtTradeDate, txtTotal, txtOrders, txtCustomers));
                    this.bindItem(PaymentAnalyzeLanvatraFragment.this.getContext(), position, view, data);
                    return view;
                }

                @Override
                public void updateView(final Context context, final int position, final View view, final Object data) {
                    this.bindItem(PaymentAnalyzeLanvatraFragment.this.getContext(), position, view, data);
                }

                public void bindItem(final Context context, final int position, final View view, final Object data) {
                    if (view.getTag() == null) {
                        return;
                    }
                    // The total is prefixed with the account currency code, with no space between
                    // the code and the amount.
                    final TransactionRec record = (TransactionRec)data;
                    final View[] views = ((ViewHolder)view.getTag()).getViews();
                    ((TextView)views[0]).setText(record.getTrade_date());
                    ((TextView)views[1]).setText(CommonUtils.getCurrencyCode(PaymentAnalyzeLanvatraFragment.this.getContext()) + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(PaymentAnalyzeLanvatraFragment.this.getContext()), record.getTotal()));
                    ((TextView)views[2]).setText(record.getOrders());
                    ((TextView)views[3]).setText(record.getCustomers() + "");
                }
            });
        }
        return items;
    }

    private long rangeStart(final long time) {
        return time - 1728000000L;
    }

    private void loadTransactions() {
        final String start = CommonUtils.formatTimestamp(this.startTime, "yyyyMMdd");
        final String end = CommonUtils.formatTimestamp(this.endTime, "yyyyMMdd");
        TransactionRepository.getInstance(this.getContext()).fetchTransactionRecords(this.partnerId, start, end, new ResultCallback<List<TransactionRec>>() {
            @Override
            public void onFailure(final String code, final String message) {
                PaymentAnalyzeLanvatraFragment.this.finishLoading();
                // A failed load-more keeps the rows already shown and just toasts; only a failed
                // first page replaces the content with the failure view.
                if (PaymentAnalyzeLanvatraFragment.this.page != 1) {
                    DialogUtils.showToast(PaymentAnalyzeLanvatraFragment.this.getContext(), message);
                    return;
                }
                PaymentAnalyzeLanvatraFragment.this.contentLayout.removeAllViews();
                PaymentAnalyzeLanvatraFragment.this.contentLayout.addView(PaymentAnalyzeLanvatraFragment.this.getFailureView());
            }

            @Override
            public void onSuccess(final List<TransactionRec> result) {
                // Page 1 replaces the content: the empty view when there are no records, otherwise
                // rootView with the adapter cleared. Fewer than 10 records on the first page turn
                // off load-more; for example, 7 rows set no-more-data, while 10 leave it on.
                if (PaymentAnalyzeLanvatraFragment.this.page == 1) {
                    PaymentAnalyzeLanvatraFragment.this.contentLayout.removeAllViews();
                    if (result.isEmpty()) {
                        PaymentAnalyzeLanvatraFragment.this.contentLayout.addView(PaymentAnalyzeLanvatraFragment.this.getEmptyView());
                    }
                    else {
                        PaymentAnalyzeLanvatraFragment.this.contentLayout.addView(PaymentAnalyzeLanvatraFragment.this.rootView);
                        PaymentAnalyzeLanvatraFragment.this.adapter.setItems(new ArrayList<ListItem2>());
                        if (result.size() < 10) {
                            PaymentAnalyzeLanvatraFragment.this.listView.setNoMoreData();
                        }
                    }
                }
                // Rows are appended for every successful page, including page 1 after the clear;
                // an empty result adds nothing.
                PaymentAnalyzeLanvatraFragment.this.adapter.addItems(PaymentAnalyzeLanvatraFragment.this.buildItems(PaymentAnalyzeLanvatraFragment.this.reverseList(result)));
                PaymentAnalyzeLanvatraFragment.this.adapter.notifyDataSetChanged();
                PaymentAnalyzeLanvatraFragment.this.finishLoading();
            }
        });
    }

    /**
     * Must run before the first loadTransactions, because the callbacks use adapter and the
     * listener sends pull and load-more gestures to onRefresh and onLoadMore.
     */
    private void setupList() {
        this.adapter = new ItemAdapter(this.getContext());
        this.listView.setXListViewListener(this);
        this.listView.setPullLoadEnable(true);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        this.resetRange();
        this.loadTransactions();
    }

    @Override
    public void onLoadMore() {
        ++this.page;
        this.moveToPreviousRange();
        this.loadTransactions();
    }

    /**
     * Fragment Runtime Lifecycle Calls
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The returned view is contentLayout holding a loading view; rootView is added only once
        // the first page returns records.
        this.rootView = inflater.inflate(R.layout.fragment_payment_analyze, container, false);
        this.listView = (XListView) this.rootView.findViewById(R.id.analyzeList);
        final Action action = (Action)this.getSerializableArgument();
        if (action != null && !TextUtils.isEmpty(action.arg3)) {
            this.partnerId = action.arg3;
        }
        this.getContentLayout().addView(this.getLoadingView());
        this.setupList();
        this.resetRange();
        this.loadTransactions();
        return this.contentLayout;
    }
}
