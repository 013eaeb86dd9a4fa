/*
 * Shows the received coupons as a paged list with pull-to-refresh and load-more, and puts a date
 * header before the first coupon of each new receive day. onRefresh and onLoadMore set pageIndex
 * and call loadCoupons. On page 1 its callback swaps the content layout between the loading,
 * failure, empty and list views; on later pages it appends rows. pageIndex, lastReceiveDate,
 * coupons and the adapter are state shared across these calls. buildListItems relies on the
 * lastReceiveDate left by the previous page to decide whether a header is needed at a page
 * boundary.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.CouponInfo;
import com.lanvatra.wtp.bean.CouponList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.CouponService;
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

public class CouponListLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener{
    private XListView couponListView;
    /**
     * 1-based; page 1 means a full reload, and any higher page appends to what is shown.
     */
    private int pageIndex = 1; //default to 1
    /**
     * Day of the last header added; it carries over between pages, so a page that begins on the
     * same day adds no header.
     */
    private Calendar lastReceiveDate; //used to render group item
    private ItemAdapter adapter; //adapter for the list
    private View rootView;
    /**
     * Collects the CouponInfo of every loaded page; it is cleared only when page 1 succeeds.
     */
    List<CouponInfo> coupons = new ArrayList<CouponInfo>();

    @Override
    public void onFilterChanged(String filter) {
        // Any filter change restarts from page 1; the filter text itself is not passed to the
        // service.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon_list, container,
                false);
        // The loading view is shown first; rootView joins the content layout only once page 1
        // returns data.
        getContentLayout().addView(getLoadingView());
        couponListView = (XListView) rootView.findViewById(R.id.couponList);
        setupList();
        loadCoupons();
        // The content layout is returned, not rootView, so the callbacks can swap what it holds.
        return getContentLayout();
    }
    private void finishListLoading() {
        String time = DateFormatUtils.format(new Date(), "HH:mm:ss");
        couponListView.setRefreshTime(time);
        // Chooses which indicator to stop from pageIndex, so it must run before the failure path
        // decrements it.
        if(pageIndex == 1)
            couponListView.stopRefresh();
        else
            couponListView.stopLoadMore();
    }
    private void setupList() {
        adapter = new ItemAdapter(getContext(), 2);
        couponListView.setXListViewListener(this);
        // Enables the footer that triggers onLoadMore.
        couponListView.setPullLoadEnable(true);
        couponListView.setAdapter(adapter);
    }
    /**
     * Load coupons from service
     *
     */
    private void loadCoupons() {
        CouponService.getInstance(getContext()).fetchCouponList(pageIndex, new ResultCallback<CouponList>() {
            @Override
            public void onFailure(String errorCode, String message) {
                finishListLoading();
                // A failed first page replaces everything with the failure view; a failed later
                // page keeps the rows and only shows a toast.
                if(pageIndex == 1) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(getFailureView());
                } else{
                    DialogUtils.showToast(getContext(), message);
                    // the failed page is asked for again on the next load-more
                    pageIndex--;
                }
            }
            @Override
            public void onSuccess(CouponList result) {
                // On page 1, earlier rows and coupons are dropped so the reply replaces, rather
                // than extends, the list.
                if(pageIndex == 1) {
                    coupons.clear();
                    contentLayout.removeAllViews();
                    // A null result, null data or an empty list shows the empty view instead of
                    // the list.
                    if(result == null || result.getData()== null || result.getData().isEmpty()){
                        contentLayout.addView(getEmptyView());
                    }
                    else{
                        contentLayout.addView(rootView);
                        // The adapter is emptied before addItems below, so page 1 starts from zero
                        // rows.
                        adapter.setItems(new ArrayList<ListItem2>());
                    }
                }
                // With no data, nothing is appended and only the loading indicator is stopped.
                if(result == null || result.getData() == null) {
                    finishListLoading();
                    return;
                }
                coupons.addAll(result.getData());
                List<ListItem2> newListItems = buildListItems(result);
                adapter.addItems(newListItems);
                adapter.notifyDataSetChanged();
                finishListLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCoupons();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadCoupons();
    }

    /**
     * Example: for receive days A, A, B on page 1, this yields header A, coupon, coupon, header B,
     * coupon; if page 2 then begins with day B, its first row is a coupon without a header.
     */
    public List<ListItem2> buildListItems(CouponList lastPage){

        List<ListItem2> newListItems = new ArrayList<ListItem2>();
        for(int i=0;i<lastPage.getData().size();i++){
            CouponInfo couponInfo = lastPage.getData().get(i);

            // Only the first coupon of page 1 gets a header unconditionally; on later pages the
            // first coupon is compared with the day left from the previous page.
            if(pageIndex == 1 && i == 0) {
                lastReceiveDate = couponInfo.getReceiveTime();
                newListItems.add(new DateHeaderItem(lastReceiveDate.getTime()));
            }
            else{
                // isSameDay compares calendar days and ignores the time of day.
                if(!DateUtils.isSameDay(lastReceiveDate, couponInfo.getReceiveTime())){
                    lastReceiveDate = couponInfo.getReceiveTime();
                    newListItems.add(new DateHeaderItem(lastReceiveDate.getTime()));
                }
            }
            newListItems.add(new CouponItem(couponInfo));
        }

    return newListItems;
    }
    public class CouponItem extends ListItem2 {
        public CouponItem(Object object) {
            super(object);
        }

        @Override
        public View createView(Context context, int position, Object object) {
            // Each new row stores its five TextViews in a ViewHolder tag, so bindView can refill a
            // reused row without searching for them again.
            View rowView = LayoutInflater.from(context).inflate(R.layout.list_item_coupon, null, false);
            TextView nameLabel = (TextView) rowView.findViewById(R.id.txtName);
            TextView numberLabel = (TextView) rowView.findViewById(R.id.txtNo);
            TextView availDateLabel = (TextView) rowView.findViewById(R.id.txtAvailDate);
            TextView statusLabel = (TextView) rowView.findViewById(R.id.txtStatus);
            TextView writeOffDateLabel = (TextView) rowView.findViewById(R.id.txtWriteOffDate);
            rowView.setTag(new ViewHolder(nameLabel, numberLabel, availDateLabel, statusLabel,writeOffDateLabel));
            // The fragment's context is used because fillCouponViews reads strings through the
            // fragment's getString.
            fillCouponViews(CouponListLanvatraFragment.this.getContext(), position, rowView, object);
            return rowView;
        }

        @Override
        public void bindView(Context context, int position, View view, Object object) {
            fillCouponViews(CouponListLanvatraFragment.this.getContext(), position, view, object);
        }

        @Override
        public int getViewType() {
            // Coupon rows report type 0 and date headers report type 1.
            return 0;
        }
        public void fillCouponViews(Context context, int position, View view, Object object){
            CouponInfo couponInfo = (CouponInfo)object;
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The array order follows the ViewHolder arguments: name, number, available dates,
            // status, write-off date.
            View[] views = viewHolder.getViews();
            ((TextView) views[0]).setText(couponInfo.getTitle());
            ((TextView) views[1]).setText(couponInfo.getCoupon_log_id());
            ((TextView) views[2]).setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.coupon_info_avail_date_space), couponInfo.getGet_time(), couponInfo.getExpiry()));
            // Only a used value of 1 shows the localized "used" text; any other value shows its
            // raw number, so 0 shows "0".
            String usedStatus = couponInfo.getUsed() ==1 ? getString(R.string.coupon_info_used) : couponInfo.getUsed() + "";
            ((TextView) views[3]).setText(usedStatus);
            ((TextView) views[4]).setText(couponInfo.getReceive_time());

        }
    }

    public class DateHeaderItem extends ListItem2 {

        public DateHeaderItem(Date date) {
            super(date);
        }

        @Override
        public View createView(Context context, int position, Object object) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_transaction_date, null, false);
            TextView label = (TextView) view.findViewById(R.id.dateLabel);
            // Headers show only the day as yyyy-MM-dd.
            label.setText(DateFormatUtils.format((Date) object, "yyyy-MM-dd"));
            return view;
        }

        @Override
        public void bindView(Context context, int position, View view, Object object) {
            TextView label = (TextView) view.findViewById(R.id.dateLabel);
            // Headers keep no holder tag, so the label is searched for again on each bind.
            label.setText(DateFormatUtils.format((Date) object, "yyyy-MM-dd"));
        }

        @Override
        public int getViewType() {
            return 1;
        }

    }


}
