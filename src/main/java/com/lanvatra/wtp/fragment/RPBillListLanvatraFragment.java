/*
 * Shows a paged list of transactions grouped under date headers, with pull-to-refresh and
 * load-more. Rows come in two kinds, DateHeaderItem and TransactionItem, held in one ItemAdapter
 * created for two view types. onCreateView shows a loading view and fetches page one. The callback
 * swaps in the list on page one and appends on later pages, and a failed later page steps
 * pageIndex back. buildItems keeps currentDate across pages, so a header appears only when the day
 * changes, even across a page boundary. Tapping a transaction opens action 1011 with its order id.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.TransactionBean;
import com.lanvatra.wtp.bean.TransactionList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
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

public class RPBillListLanvatraFragment extends BaseLanvatraFragment implements
        XListView.XListViewListener {
    /**
     * Header row whose model is a Date, shown as year-month-day; it carries no ViewHolder tag.
     */
    public class DateHeaderItem extends ListItem2 {

        public DateHeaderItem(Date date) {
            super(date);
        }

        @Override
        public int getViewType() {
            // The 1 sets header rows apart from transaction rows, which return 0.
            return 1;
        }

        @Override
        public View createView(Context context, int position, Object model) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_transaction_date, null, false);
            TextView textViewDate = (TextView) view
                    .findViewById(R.id.dateLabel);
            textViewDate.setText(DateFormatUtils.format((Date) model, "yyyy-MM-dd"));
            return view;
        }

        @Override
        public void bindView(Context context, int position, View view, Object model) {
            TextView textViewDate = (TextView) view.findViewById(R.id.dateLabel);
            textViewDate.setText(DateFormatUtils.format((Date) model, "yyyy-MM-dd"));
        }
    }

    /**
     * Row whose model is a TransactionBean; bindData casts the model to that type.
     */
    public class TransactionItem extends ListItem2 {

        public TransactionItem(Object model) {
            super(model);
        }

        @Override
        public View createView(Context context, int position, Object model) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_rp_bill, null, false);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.userIcon);
            TextView textViewName = (TextView) view.findViewById(R.id.userName);
            TextView textViewMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView textViewTime = (TextView) view.findViewById(R.id.txtTime);
            ImageView imageViewStatus = (ImageView) view.findViewById(R.id.ivStatus);
            // The holder order is icon, name, money, time, status; bindData reads views[0] to
            // views[4] in that order.
            view.setTag(new ViewHolder(imageView, textViewName, textViewMoney, textViewTime, imageViewStatus));
            bindData(RPBillListLanvatraFragment.this.getContext(), position, view, model);
            return view;
        }

        public void bindData(Context context, int position, View view,
                Object model) {
            // A view without a holder tag is left unbound, so the casts below never run on it.
            if (view.getTag() == null) {
                return;
            }
            TransactionBean item = (TransactionBean) model;
            ViewHolder holder = (ViewHolder) view.getTag();
            View[] views = holder.getViews();
            SimpleDraweeView imageView = (SimpleDraweeView) views[0];
            // Shows default_photo as the placeholder for the user's head image.
            ImageLoader.getInstance(context).loadWithPlaceholder(
                    item.getHeadimg(), imageView, R.drawable.default_photo);
            TextView textViewName = (TextView) views[1];
            textViewName.setText(item.getNickname());
            TextView textViewMoney = (TextView) views[2];
            textViewMoney.setText(item.priceString());
            TextView textViewTime = (TextView) views[3];
            // Only the time of day is shown; the day comes from the header row above it.
            textViewTime.setText(CommonUtils.formatDateWithPattern(item.getCreateTime().getTime(), "HH:mm:ss"));
            ImageView imageViewStatus = (ImageView) views[4];
            imageViewStatus.setImageResource(item.getStatusIcon());
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public void bindView(Context context, int position, View view, Object model) {
            bindData(RPBillListLanvatraFragment.this.getContext(), position, view, model);
        }
    }

    private ItemAdapter adapter;
    /**
     * The day of the most recent header. It persists across pages, so the first entry of a later
     * page gets a header only if its day differs from the last one.
     */
    private Calendar currentDate;
    private XListView listView;
    private int pageIndex = 1;
    private View rootView;
    /**
     * Collects every loaded bean in arrival order; it is cleared when page one arrives.
     */
    List<TransactionBean> transactions = new ArrayList<TransactionBean>();

    private void finishRefresh() {
        listView.setRefreshTime(DateFormatUtils.format(new Date(),
                "HH:mm:ss"));
        if (pageIndex == 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }

    private void setupListView() {
        // The 2 matches the two row kinds, view types 0 and 1.
        adapter = new ItemAdapter(getContext(), 2);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Header rows fail this check, so tapping one does nothing.
                if (obj instanceof TransactionItem) {
                    TransactionItem item = (TransactionItem) obj;
                    TransactionBean transaction = (TransactionBean) item.getData();
                    Action action = new Action(1011);
                    // The order id travels in arg3 to the screen that openAction opens.
                    action.arg3 = transaction.getOrder_id();
                    openAction(action);
                }
            }
        });
    }

    private void loadTransactions() {
        TransactionRepository repository = TransactionRepository.getInstance(getContext());
        // The repository gets only the page number; the page size is decided there.
        repository.fetchTransactionList(pageIndex, new ResultCallback<TransactionList>() {

            @Override
            public void onFailure(String errCode, String errMsg) {
                // Called before the step back, so a failed later page stops the load-more
                // indicator.
                finishRefresh();
                if (pageIndex != 1) {
                    DialogUtils.showToast(getContext(), errMsg);
                    // steps back, so the next load-more asks for the failed page again
                    pageIndex--;
                } else {
                    contentLayout.removeAllViews();
                    contentLayout.addView(getFailureView());
                }
            }

            @Override
            public void onSuccess(TransactionList data) {
                if (pageIndex == 1) {
                    // Page one clears both the bean list and the adapter, so a refresh rebuilds
                    // everything. An empty first page still shows the empty list rather than a
                    // separate view.
                    transactions.clear();
                    contentLayout.removeAllViews();
                    contentLayout.addView(rootView);
                    adapter.setItems(new ArrayList<ListItem2>());
                }
                transactions.addAll(data.getData());
                // buildItems reads pageIndex, which is still the page this response belongs to.
                adapter.addItems(buildItems(data));
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // A failed load-more steps pageIndex back in the failure callback.
        pageIndex++;
        loadTransactions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_rp_bill_list, container, false);
        // The loading view stays until the first callback replaces it.
        getContentLayout().addView(getLoadingView());
        listView = (XListView) rootView.findViewById(R.id.billList);
        setupListView();
        loadTransactions();
        // Returns the wrapper layout so the callback can swap rootView or the failure view into
        // it.
        return getContentLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Page one makes buildItems start the headers again from its first entry.
        pageIndex = 1;
        loadTransactions();
    }

    /**
     * Inserts a DateHeaderItem before the first entry of page one and before any entry whose day
     * differs from currentDate. For example, page one with entries on days A, A, B gives header A,
     * t1, t2, header B, t3. A second page starting on day B then adds no header.
     */
    public List<ListItem2> buildItems(TransactionList data) {
        List<ListItem2> list = new ArrayList<ListItem2>();
        for (int i = 0; i < data.getData().size(); i++) {
            TransactionBean bean = data.getData().get(i);
            ListItem2 item;

            // A date header precedes the first entry and every change of day
            if (pageIndex == 1 && i == 0) {
                // On page one the first entry always gets a header and resets currentDate; on
                // later pages currentDate still holds the previous page's last day.
                currentDate = bean.getCreateTime();
                item = new DateHeaderItem(currentDate.getTime());
                list.add(item);
            } else if (!DateUtils.isSameDay(
                    currentDate, bean.getCreateTime())) {
                currentDate = bean.getCreateTime();
                item = new DateHeaderItem(currentDate.getTime());
                list.add(item);
            }

            // Every bean gets its own row after any header.
            item = new TransactionItem(bean);
            list.add(item);
        }
        return list;
    }
}
