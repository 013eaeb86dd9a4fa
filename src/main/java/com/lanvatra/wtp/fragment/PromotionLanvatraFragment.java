/*
 * Shows a paged list of promotional activities fetched ten at a time. Pull-to-refresh reloads from
 * page one and pull-up loads the next page. onCreateView puts a loading view in the content layout
 * and starts the first fetch; on page one the callback replaces it with the list, an empty view or
 * a failure view. pageIndex is the shared state: onRefresh resets it, onLoadMore raises it, a
 * failed later page lowers it, and finishRefresh reads it to choose which indicator to stop.
 * Tapping a row opens action 1006 with that activity's article id.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ActivityInfo;
import com.lanvatra.wtp.bean.ActivityList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.MyToolbar;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 
 * 优惠类别
 * 
 */
public class PromotionLanvatraFragment extends BaseLanvatraFragment implements
        XListView.XListViewListener {

    /**
     * Cleared and refilled when page one arrives; later pages only append to it.
     */
    private ItemAdapter adapter;
    private XListView listView;
    /**
     * The 1-based page number sent to the server. It also decides whether a response replaces or
     * appends, and whether finishRefresh stops the refresh or the load-more indicator.
     */
    private int pageIndex = 1;
    /**
     * Not returned from onCreateView; it is added to the content layout only once a non-empty
     * first page arrives.
     */
    private View rootView;

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; a failed load-more steps it back, so the next
        // pull asks for the same page again.
        pageIndex++;
        loadActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion, container,
                false);
        // The loading view fills the content layout until the first response removes it.
        getContentLayout().addView(getLoadingView());

        listView = (XListView) rootView.findViewById(R.id.promotionList);
        // Must run before loadActivities, because the callback writes to adapter and listView.
        setupListView();
        loadActivities();

        MyToolbar toolbar = (MyToolbar) rootView.findViewById(R.id.layout_top);
        toolbar.setBackButtonVisible(true);
        toolbar.setTitleText(R.string.promotion_title);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), toolbar);
        }

        // The wrapper layout from the base class is returned, so the callback can swap its
        // children between loading, list, empty and failure views.
        return getContentLayout();
    }

    @Override
    public void onRefresh() {
        // Resetting to page one makes the success callback clear the adapter before adding the
        // fresh items.
        pageIndex = 1;
        loadActivities();
    }

    /**
     * Wraps each ActivityInfo in an anonymous ListItem2. createView inflates a row, tags it with a
     * ViewHolder and binds it; bindView rebinds a recycled row. An empty data list yields an empty
     * result.
     */
    public List<ListItem2> buildItems(ActivityList data) {
        List<ListItem2> list = new ArrayList<ListItem2>();
        // Each item keeps its ActivityInfo as model; the click handler casts getData back to
        // ActivityInfo, so the two must agree.
        for (int i = 0; i < data.getData().size(); i++) {
            final ActivityInfo activity = data.getData().get(i);
            ListItem2 item = new ListItem2(activity) {

                @Override
                public View createView(Context context, int position, Object model) {
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.list_item_promotion, null, false);
                    ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
                    // bindData reads the picture back from this tag and casts views[0] to
                    // SimpleDraweeView, so ivPic in the layout must be that type.
                    view.setTag(new ViewHolder(ivPic));
                    bindData(PromotionLanvatraFragment.this.getContext(), position, view, model);
                    return view;
                }

                @Override
                public void bindView(Context context, int position, View view, Object model) {
                    bindData(PromotionLanvatraFragment.this.getContext(), position, view, model);
                }

                public void bindData(Context context, int position, View view, Object model) {
                    ActivityInfo activity = (ActivityInfo) model;
                    ViewHolder holder = (ViewHolder) view.getTag();
                    SimpleDraweeView ivPic = (SimpleDraweeView) holder.getViews()[0];
                    // Loads the activity's getPage_desc value into the picture with the fragment's
                    // context, not the context passed in.
                    ImageLoader.getInstance(PromotionLanvatraFragment.this.getContext()).load(activity.getPage_desc(), ivPic);
                }
            };
            list.add(item);
        }
        return list;
    }

    /**
     * Stamps the current time as hours:minutes:seconds, e.g. 14:05:09, and stops the indicator
     * that matches the page that was requested.
     */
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
        adapter = new ItemAdapter(getContext());
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is read through the parent's adapter, so the position matches the rows
                // the list actually shows. The instanceof check ignores any row that is not a
                // ListItem2.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof ListItem2) {
                    ListItem2 item = (ListItem2) obj;
                    ActivityInfo activity = (ActivityInfo) item.getData();
                    // The article id travels in arg3 to the screen that openAction opens.
                    Action action = new Action(1006);
                    action.arg3 = activity.getArticle_id();
                    openAction(action);
                }
            }
        });
    }

    private void loadActivities() {
        // The page number and page size go as strings. The size "10" must match the "< 10" checks
        // in onSuccess.
        TaskApiManager.getInstance(getContext()).getActivityList(
                "activity_page", String.valueOf(pageIndex),
                "10", new ResultCallback<ActivityList>() {

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // Runs before pageIndex is stepped back, so a failed later page still
                        // stops the load-more indicator rather than the refresh one.
                        finishRefresh();
                        if (pageIndex != 1) {
                            DialogUtils.showToast(getContext(), errMsg);
                            pageIndex--;
                        } else {
                            // A failed first page replaces everything in the content layout,
                            // whether the loading view or an earlier list, with the failure view.
                            contentLayout.removeAllViews();
                            contentLayout.addView(getFailureView());
                        }
                    }

                    @Override
                    public void onSuccess(ActivityList data) {
                        if (pageIndex == 1) {
                            contentLayout.removeAllViews();
                            // If the first page is empty, the empty view is shown and the adapter
                            // is left as it was; buildItems then adds nothing.
                            if (data.getData().isEmpty()) {
                                contentLayout.addView(getEmptyView());
                            } else {
                                contentLayout.addView(rootView);
                                // Clears the old items before the append below, so a refresh does
                                // not duplicate rows.
                                adapter.setItems(new ArrayList<ListItem2>());
                                // A short page, e.g. 7 items, means there is no later page, so
                                // load-more is turned off.
                                if (data.getData().size() < 10) {
                                    listView.setNoMoreData();
                                }
                            }
                        } else if (data.getData().size() < 10) {
                            // a later page short of ten is the last one as well
                            listView.setNoMoreData();
                        }
                        // On page one this append, after the clear, becomes the whole list; on
                        // later pages it extends the list.
                        adapter.addItems(buildItems(data));
                        adapter.notifyDataSetChanged();
                        finishRefresh();
                    }
                });
    }
}
