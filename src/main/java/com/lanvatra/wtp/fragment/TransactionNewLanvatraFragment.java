/*
 * Shows today's transaction summary above a paged, pull-to-refresh list of transactions grouped
 * under per-day header rows. onCreateView inflates the layout, builds the refresh layout and
 * adapter, then starts two independent TransactionRepository requests: one for the day's summary
 * and one for page pageNo of transactions. A page-1 result swaps the loading view for the list,
 * clears the adapter and puts the summary row first; every page is then appended through
 * addTransactions, which inserts date headers. pageNo is the shared state steering everything:
 * refresh and certain EventBus events reset it to 1, load-more increments it, and the callbacks,
 * finishLoading and addTransactions read it to choose page-1 or later-page behaviour. The holder
 * classes are inner classes that read the fragment's transactionSum, currency and recyclerView
 * directly.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.WTPayApplication;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ItemObj;
import com.lanvatra.wtp.bean.TransactionBean;
import com.lanvatra.wtp.bean.TransactionList;
import com.lanvatra.wtp.bean.TransactionSum;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TransactionNewLanvatraFragment extends BaseLanvatraFragment {

    /**
     * Trade date of the last date header added. It carries over between pages, so a page whose
     * first row falls on the same day as the previous page's last row gets no extra header.
     */
    private Calendar currentDate;

    /**
     * Null until loadSummary succeeds; while null, the summary row skips binding.
     */
    private TransactionSum transactionSum;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View rootView;

    /**
     * 1-based page number of the request in flight or most recently made; 1 means the list is
     * rebuilt from scratch.
     */
    private int pageNo = 1;

    private TransactionAdapter adapter;
    /**
     * Read once in onCreateView. It is empty when user info has no server config and stays null
     * when there is no user info at all.
     */
    private String currency;

    @Override
    public void onRightButtonClick() {
        // Opens the filter screen with its title resource; the action code and what value are
        // passed through as they stand.
        Action action = new Action(1035);
        action.what = 1;
        openActionWithTitleRes(action, R.string.transaction_filter_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transaction_new, container, false);
        if(UserManager.getInstance(getContext())
                .getUserInfo() != null) {
            currency = UserManager.getInstance(getContext())
                    .getUserInfo().getServer_config() != null?UserManager.getInstance(getContext())
                    .getUserInfo().getServer_config().getCurrency():"";
        }
        // Registered here and unregistered in onDestroy. The two must stay paired, or EventBus
        // keeps delivering events to a destroyed fragment; a view made again for the same fragment
        // finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The loading view fills the content until the first page answers; success replaces it
        // with rootView, failure with the failure view.
        getContentLayout().addView(getLoadingView());
        // Must run before the loads, since initRecyclerView creates the adapter that both load
        // callbacks use.
        initRefreshLayout();
        // The summary and page requests are independent and may finish in either order; the
        // summary row handles either case by rebinding on notifyDataSetChanged.
        loadSummary();
        loadTransactions();
        return getContentLayout();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the repository singleton's state, since it outlives this fragment.
        TransactionRepository.getInstance(getContext()).reset();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every posted event here on the main thread. Only a Span whose start
     * matches one of the four listed values reloads page 1; unlike pull-to-refresh, the summary is
     * not fetched again.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            if (span.start == 1018) {
                onRefresh();
            }
            if (span.start == 1003) {
                onRefresh();
            }
            if (span.start == 1006) {
                onRefresh();
            }
            if (span.start == 1015) {
                onRefresh();
            }
        }
    }


    private void loadSummary() {
        // The same yyyyMMdd string from the device clock is used as both start and end, so the
        // summary covers only the current day.
        String today = CommonUtils.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
        TransactionRepository.getInstance(getContext())
                .fetchTransactionSum("", today, today, new ResultCallback<TransactionSum>() {

                    @Override
                    public void onSuccess(TransactionSum data) {
                        // Stored before notifying so the summary row, rebound by
                        // notifyDataSetChanged, finds non-null data.
                        transactionSum = data;
                        adapter.notifyDataSetChanged();
                        bindSummary(data);
                    }

                    @Override
                    public void onFailure(String statusCode, String error_msg) {

                    }

                });
    }

    private void bindSummary(TransactionSum data) {

    }

    private void initRecyclerView() {
        // Called from initRefreshLayout, after rootView is inflated and before any load callback
        // can touch the adapter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TransactionAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srTransaction);
        // Pull-down resets to page 1 and also refetches today's summary.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                TransactionNewLanvatraFragment.this.onRefresh();
                loadSummary();
            }
        });
        // Load-more asks for the page after pageNo; a failure steps pageNo back in
        // loadTransactions.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        initRecyclerView();
    }

    /**
     * Fetches page pageNo and appends its rows. The callbacks read pageNo when they run, so they
     * act on whatever value it holds by then.
     */
    private void loadTransactions() {
        TransactionRepository.getInstance(getContext())
                .fetchTransactionPage(pageNo, new ResultCallback<TransactionList>() {

                    @Override
                    public void onSuccess(TransactionList data) {
                        // Replacing the content with rootView works both for the first load, where
                        // the loading view is showing, and for a refresh, where rootView is
                        // already there.
                        if (pageNo == 1) {
                            contentLayout.removeAllViews();
                            contentLayout.addView(rootView);
                            adapter.clearItems();
                            // The summary row carries no data of its own; TransactionTotalHolder
                            // binds from transactionSum instead.
                            adapter.addItem(new ItemObj<TransactionBean, TransactionBean.DateTotalBean>(null, null, TransactionAdapter.TYPE_TOTAL));
                        }
                        adapter.addTransactions(data);
                        adapter.notifyDataSetChanged();
                        finishLoading();
                    }

                    // A failed later page keeps the rows already shown, only shows a toast and
                    // steps pageNo back so the next load-more asks for it again. A failed page 1
                    // replaces the whole content with the failure view.
                    @Override
                    public void onFailure(String statusCode, String error_msg) {
                        // Runs before pageNo is decremented, so finishLoading still sees the
                        // failed page's number and stops the load-more indicator rather than the
                        // refresh one.
                        finishLoading();
                        if (pageNo != 1) {
                            DialogUtils.showToast(getContext(), error_msg);
                            pageNo--;
                        } else {
                            contentLayout.removeAllViews();
                            contentLayout.addView(getFailureView());
                        }

                    }
                });
    }

    /**
     * Stops the indicator that matches the request: page 1 came from a refresh or the first load,
     * later pages from load-more.
     */
    private void finishLoading() {
        if (pageNo == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Example: with pageNo at 3, this requests page 4; if that fails, pageNo returns to 3 and the
     * next load-more asks for 4 again.
     */
    public void loadNextPage() {
        pageNo++;
        loadTransactions();
    }

    public void onRefresh() {
        pageNo = 1;
        loadTransactions();
    }

    /**
     * Holds a flat list of ItemObj rows; each row's type field is its view type, and itemA/itemB
     * carry the transaction and the day totals.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<ItemHolder> {

        /**
         * View types stored in ItemObj.type and mapped to layouts in onCreateViewHolder.
         */
        private static final int TYPE_DATE_TOTAL = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_TOTAL = 2;
        private List<ItemObj<TransactionBean, TransactionBean.DateTotalBean>> items = new ArrayList<>();
        private LayoutInflater inflater;

        public TransactionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.bindData(items.get(position), position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Maps each of the three view types to its layout and holder class.
            ItemHolder holder = null;
            View view = null;
            switch (viewType) {
                case TYPE_DATE_TOTAL:
                    view = inflater.inflate(R.layout.list_item_transaction_date_new, parent, false);
                    holder = new DateTotalHolder(view);
                    break;
                case TYPE_ITEM:
                    view = inflater.inflate(R.layout.list_item_transaction, parent, false);
                    holder = new TransactionItemHolder(view);
                    break;
                case TYPE_TOTAL:
                    view = inflater.inflate(R.layout.item_transaction_total, parent, false);
                    holder = new TransactionTotalHolder(view);
                    break;
            }
            if (view != null) {
                // Only transaction rows are clickable.
                if (viewType == TYPE_ITEM) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is looked up at click time because a holder's view is
                            // reused for different positions as the list scrolls.
                            int index = recyclerView.getChildAdapterPosition(v);
                            TransactionBean data = items.get(index).itemA;

                            // Opens the transaction detail action for the clicked row's order id.
                            Action action = new Action(1011);
                            action.what = 1;
                            action.arg3 = data.getOrder_id();
                            openAction(action);
                        }
                    });
                }
            }
            return holder;
        }

        /**
         * Example: page 1 holds A and B on day 1 and C on day 2, so the rows become header(A), A,
         * B, header(C), C. If page 2 starts with D on day 2, currentDate is still day 2, so D
         * follows with no new header.
         */
        public void addTransactions(TransactionList data) {
            // a date header row goes before the first transaction of each day
            for (int i = 0; i < data.getData().size(); i++) {
                TransactionBean item = data.getData().get(i);
                // The first row of page 1 always gets a header, whatever currentDate held before a
                // refresh.
                if (pageNo == 1 && i == 0) {
                    currentDate = item.getTradeDate();
                    if (item.getTotalBean() != null) {
                        // The header row's date is taken from the trade date of the first
                        // transaction of that day.
                        item.getTotalBean().setDate(currentDate.getTime());
                    }
                    items.add(new ItemObj<TransactionBean, TransactionBean.DateTotalBean>(item, item.getTotalBean(), TYPE_DATE_TOTAL));
                } else {
                    // isSameDay compares calendar day only, ignoring time of day.
                    if (!DateUtils.isSameDay(currentDate, item.getTradeDate())) {
                        currentDate = item.getTradeDate();
                        if (item.getTotalBean() != null) {
                            item.getTotalBean().setDate(currentDate.getTime());
                        }
                        items.add(new ItemObj<TransactionBean, TransactionBean.DateTotalBean>(item, item.getTotalBean(), TYPE_DATE_TOTAL));
                    }
                }
                // Every transaction gets its own row after any header placed above it.
                items.add(new ItemObj<TransactionBean, TransactionBean.DateTotalBean>(item, item.getTotalBean(), TYPE_ITEM));
            }

        }

        /**
         * Used for the summary row, which is added before the transactions of page 1.
         */
        public void addItem(ItemObj<TransactionBean, TransactionBean.DateTotalBean> itemObj) {
            items.add(itemObj);
        }

        /**
         * Called only on a page-1 success, so later pages keep earlier rows.
         */
        public void clearItems() {
            items.clear();
        }

    }

    /**
     * Common base so the adapter can bind every row the same way, passing the row and its adapter
     * position.
     */
    public abstract class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
        }

        public abstract void bindData(ItemObj<TransactionBean, TransactionBean.DateTotalBean> itemObj, int position);
    }


    /**
     * Binds the summary row from the fragment's transactionSum and the user's server config.
     */
    public class TransactionTotalHolder extends ItemHolder {


        private TextView tradeAmount, transactionCount, inputAmountAud, inputAmountCny, clearAmount, clearFee, refund, currency1, currency2, currency3, currency4;
        private RelativeLayout inputLayout, tipLayout;
        private TextView tipAmount, systemCurrency, tipCny;
        private LinearLayout foreignLayout;
        private TextView foreignCurrency,foreignAmount;

        public TransactionTotalHolder(View view) {
            super(view);
            tradeAmount = (TextView) view.findViewById(R.id.txtTradeAmount);
            transactionCount = (TextView) view.findViewById(R.id.txtTransactions);
            inputAmountAud = (TextView) view.findViewById(R.id.txtInputAmountAUD);
            inputAmountCny = (TextView) view.findViewById(R.id.txtInputAmountCNY);
            clearAmount = (TextView) view.findViewById(R.id.txtClearAmount);
            clearFee = (TextView) view.findViewById(R.id.txtClearFee);
            refund = (TextView) view.findViewById(R.id.txtRefund);
            currency1 = (TextView) view.findViewById(R.id.tv_currency_1);
            currency2 = (TextView) view.findViewById(R.id.tv_currency_2);
            currency3 = (TextView) view.findViewById(R.id.tv_currency_3);
            currency4 = (TextView) view.findViewById(R.id.tv_currency_4);
            foreignLayout = (LinearLayout) view.findViewById(R.id.llInputAmountForeign);
            foreignCurrency = (TextView) view.findViewById(R.id.tv_currency_foreign);
            foreignAmount = (TextView) view.findViewById(R.id.txtInputAmountForeign);

            inputLayout = (RelativeLayout) view.findViewById(R.id.layout_input_amount);
            tipLayout = (RelativeLayout) view.findViewById(R.id.layout_tip);
            tipAmount = (TextView) view.findViewById(R.id.txtAmountTipSys);
            systemCurrency = (TextView) view.findViewById(R.id.tv_currency_sys);
            tipCny = (TextView) view.findViewById(R.id.txtAmountTipCNY);
        }


        @Override
        public void bindData(ItemObj<TransactionBean, TransactionBean.DateTotalBean> itemObj, int position) {
            // getString and getResources need an attached, live activity, so binding is skipped
            // without one. With no summary yet, the row keeps whatever it showed before until
            // loadSummary's notify rebinds it.
            if (getActivity() == null || getActivity().isFinishing() || transactionSum == null) {
                return;
            }

            String number = CommonUtils.formatAmountWithZero(transactionSum.getPaid_fee(), true);
            tradeAmount.setText(number);
            transactionCount.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.transaction_count), String
                    .valueOf(transactionSum.getOrder_count())));
            // These amounts use the merchant currency read in onCreateView; the second line is
            // always formatted as CNY.
            number = CommonUtils.formatCurrencyPlain(currency, transactionSum.getDisplay_amount());
            inputAmountAud.setText(number);
            number = CommonUtils.formatCurrencyPlain("CNY", transactionSum.getCny_display_amount());
            inputAmountCny.setText(number);
            number = CommonUtils.formatCurrencyPlain(currency, transactionSum.getTotal_settle_amount());
            clearAmount.setText(number);
            number = CommonUtils.formatCurrencyPlain(currency, transactionSum.getRefund_fee());
            refund.setText(number);
            String text = CommonUtils.fillPlaceholdersEmpty(getString(R.string.transaction_clearing_fee), transactionSum.getSurcharge());
            clearFee.setText(text);

            // With no user info, the foreign-currency row's visibility is left untouched. With
            // user info, the row shows only when server config names a foreign currency.
            if(UserManager.getInstance(getContext())
                    .getUserInfo() != null) {
                String foreignCurrency = UserManager.getInstance(getContext())
                        .getUserInfo().getServer_config() != null?UserManager.getInstance(getContext())
                        .getUserInfo().getServer_config().getForeign_currency():"";
                if(TextUtils.isEmpty(foreignCurrency)) {
                    foreignLayout.setVisibility(View.GONE);
                }else {
                    foreignLayout.setVisibility(View.VISIBLE);
                    this.foreignCurrency.setText(foreignCurrency);
                    this.foreignAmount.setText(CommonUtils.formatAmountWithZero(transactionSum.getForeign_display_amount(),true));
                }
            }
            // All four currency labels show the same merchant currency.
            currency1.setText(currency);
            currency2.setText(currency);
            currency3.setText(currency);
            currency4.setText(currency);
            // False when user info or server config is missing.
            boolean isEnableTip = UserManager.getInstance(getContext())
                    .getUserInfo() != null && UserManager.getInstance(getContext())
                    .getUserInfo().getServer_config() != null?UserManager.getInstance(getContext())
                    .getUserInfo().getServer_config().isEnable_tip():false;
            // When tips are enabled, the tip layout replaces the input-amount layout; the two are
            // never both shown by this code.
            if(isEnableTip) {
                inputLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
                tipAmount.setText(CommonUtils.formatCurrencyAmount(currency,transactionSum.getTip_amount()));
                systemCurrency.setText(currency);
                tipCny.setText(CommonUtils.formatCurrencyAmount("CNY",transactionSum.getCny_tip_amount()));
            }else {
                inputLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a day header row from the row's DateTotalBean, which addTransactions dated from the
     * first trade of that day.
     */
    public class DateTotalHolder extends ItemHolder {

        TextView dateLabel;
        TextView totalAmount;
        TextView refundAmount;
        TextView netAmount;
        TextView payTimes;
        TextView refundTimes;
        View contentLayout;
        View netAmountLayout;

        public DateTotalHolder(View view) {
            super(view);
            dateLabel = (TextView) view.findViewById(R.id.dateLabel);
            totalAmount = (TextView) view.findViewById(R.id.tv_total);
            refundAmount = (TextView) view.findViewById(R.id.tv_refund);
            netAmount = (TextView) view.findViewById(R.id.tv_net_amount);
            payTimes = (TextView) view.findViewById(R.id.tv_pay_times);
            refundTimes = (TextView) view.findViewById(R.id.tv_refund_times);
            contentLayout = view.findViewById(R.id.layout_content_id);
            netAmountLayout = view.findViewById(R.id.layout_netamount_id);
        }

        @Override
        public void bindData(ItemObj<TransactionBean, TransactionBean.DateTotalBean> itemObj, int position) {
            // After a page-1 load, position 0 is the summary row, so position 1 is the first date
            // header and gets the other background.
            if (position == 1) {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.window_bg_2));
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TransactionBean.DateTotalBean totalBean = itemObj.itemB;
            String dateStr;
            // Language value "2" gets a day-first date; any other value gets year-month-day.
            if("2".equals(WTPayApplication.getInstance().getLanguage())) {
                dateStr = DateFormatUtils.format(totalBean.getDate(), "dd/MM/yyyy");
            }else {
                dateStr = DateFormatUtils.format(totalBean.getDate(), "yyyy-MM-dd");
            }
            dateLabel.setText(dateStr);
            // Amounts are prefixed with the app's currency code, not the row's own currency.
            totalAmount.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(totalBean.getTrade_amount()));
            payTimes.setText(CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.transaction_date_total_payment_time_label),
                    totalBean.getTrade_count()));
            refundAmount.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(totalBean.getRefund_amount()));
            refundTimes.setText(CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.transaction_date_total_payment_time_label),
                    totalBean.getRefund_orders()));
            // INVISIBLE rather than GONE keeps the net-amount space, so headers with and without
            // it line up.
            if (TextUtils.isEmpty(totalBean.getNet_amount())) {
                netAmountLayout.setVisibility(View.INVISIBLE);
            } else {
                netAmountLayout.setVisibility(View.VISIBLE);
                netAmount.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(totalBean.getNet_amount()));
            }
        }

    }

    /**
     * Binds a single transaction row: title, signed amount, channel, order id, time and image.
     */
    public class TransactionItemHolder extends ItemHolder {
        TextView title;
        TextView money;
        TextView channel;
        TextView orderId;
        TextView time;
        SimpleDraweeView headImage;

        public TransactionItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            money = (TextView) view.findViewById(R.id.txtMoney);
            channel = (TextView) view.findViewById(R.id.txtChannel);
            orderId = (TextView) view.findViewById(R.id.txtOrderId);
            time = (TextView) view.findViewById(R.id.txtTime);
            headImage = (SimpleDraweeView) view.findViewById(R.id.ivHeadImg);
        }

        @Override
        public void bindData(ItemObj<TransactionBean, TransactionBean.DateTotalBean> itemObj,int position) {
            TransactionBean itemA = itemObj.itemA;
            // The title is the pre-auth label or the type's string resource, plus "-" and the
            // order detail if present, otherwise the nickname. For example, a label of "Payment"
            // with detail "Coffee" gives "Payment-Coffee".
            if (itemA.isPre_auth()) {
                title.setText(getString(R.string.transaction_filter_pre));
                if(!TextUtils.isEmpty(itemA.getOrder_detail())) {
                    title.setText(title.getText() + "-" + itemA.getOrder_detail());
                }else if(!TextUtils.isEmpty(itemA.getNickname())){
                    title.setText(title.getText() + "-" + itemA.getNickname());
                }
            } else {
                title.setText(itemA.getTransactionTypeRes());
                if(!TextUtils.isEmpty(itemA.getOrder_detail())) {
                    title.setText(title.getText() + "-" + itemA.getOrder_detail());
                }else if(!TextUtils.isEmpty(itemA.getNickname())){
                    title.setText(title.getText() + "-" + itemA.getNickname());
                }
            }
            // Only type "Credit" shows "+" in the name colour; every other type shows "-" in the
            // theme colour. The currency code is written in front of the amount formatted for it.
            if ("Credit".equals(itemA.getTransaction_type())){
                money.setTextColor(getResources().getColor(R.color.generic_name_color));
                money.setText("+" + itemA.getCurrency() + CommonUtils.formatCurrencyPlain(itemA.getCurrency(), itemA.getClearingAmount()));
            }else {
                money.setTextColor(getResources().getColor(R.color.theme_color));
                money.setText("-" + itemA.getCurrency() + CommonUtils.formatCurrencyPlain(itemA.getCurrency(), itemA.getClearingAmount()));
            }
            channel.setText("[" + itemA.getChannel() + "]");
            orderId.setText(itemA.getOrder_id());
            time.setText(itemA.getTrade_time());
            // Credit rows load the payer's head image with a placeholder; other rows show the
            // refund image.
            if ("Credit".equals(itemA.getTransaction_type())) {
                ImageLoader.getInstance(getContext()).loadWithPlaceholder(itemA.getHeadimg(), headImage, R.drawable.default_photo);
            }else {
                ImageLoader.getInstance(getContext()).loadDefault(R.drawable.statements_refund, headImage);
            }
            // Pre-auth rows replace whichever image was set above, so this must stay after the
            // image loading.
            if (itemA.isPre_auth()) {
                headImage.setImageResource(R.drawable.pre_authorization);
            }
        }
    }
}
