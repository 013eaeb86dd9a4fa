/*
 * Loads merchant information as a flat list of group titles and item rows and shows it in a
 * RecyclerView, where editable rows open an editing screen when tapped. onCreateView inflates the
 * layout, attaches the adapter, shows the loading view and starts loadMerchantItems. A successful
 * result becomes the fragment's items list, which the adapter and its holders read directly. Each
 * item's type picks the holder: 0 for a title, 1 for an info row. While registered on the default
 * EventBus, a Span event with start 1004 reruns the whole load.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ItemObj;
import com.lanvatra.wtp.bean.MerchantInfoItem;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyPartnerNewLanvatraFragment extends BaseLanvatraFragment {

    View rootView;
    private RecyclerView recyclerView;
    private MerchantInfoAdapter adapter;
    /**
     * Shared with the adapter and the holders, which index into it by position. setItems swaps in
     * the fetched list by reference, so this empty list only backs the adapter until the first
     * load succeeds.
     */
    private List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>> items = new ArrayList<>();

    public MyPartnerNewLanvatraFragment() {
    }

    /**
     * On success, rootView is put back and the adapter is told the whole data set changed, so a
     * repeated load from the event handler rebinds every row.
     */
    private void loadMerchantInfo() {
        CommonUtils.printLog("------>getMerchantInfo:");
        UserManager.getInstance(getContext()).loadMerchantItems(new ResultCallback<List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }

            @Override
            public void onSuccess(List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>> data) {
                contentLayout.removeAllViews();
                contentLayout.addView(rootView);
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter field is assigned within this statement, and loadMerchantInfo uses it, so
        // this must run before the first load.
        recyclerView.setAdapter(adapter = new MerchantInfoAdapter(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_partner_new, container, false);
        EventBus.getDefault().register(this);
        initRecyclerView();
        getContentLayout().addView(getLoadingView());
        loadMerchantInfo();
        return getContentLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            // Unlike the initial load, no loading view is added here; the callback still clears
            // the content layout and shows either the list or the failure view.
            if (span.start == 1004) {
                //刷新商业信息
                loadMerchantInfo();

            }
        }
    }

    //适配器
    public class MerchantInfoAdapter extends RecyclerView.Adapter<BaseItemHolder> {

        private LayoutInflater inflater;

        public MerchantInfoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type stored in each ItemObj becomes the viewType passed to onCreateViewHolder,
            // where only 0 and 1 get a holder.
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(BaseItemHolder holder, int position) {

            holder.bind(items.get(position), position);
        }

        @Override
        public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseItemHolder holder = null;

            switch (viewType) {
                case 0: {
                    View itemView = inflater.inflate(R.layout.list_item_merchant_info_title, parent, false);
                    holder = new TitleHolder(itemView);
                    break;
                }
                case 1: {
                    View itemView = inflater.inflate(R.layout.list_item_merchant_info, parent, false);
                    holder = new EditableInfoHolder(itemView);
                    break;
                }
                default:
                    break;
            }
            return holder;
        }

        /**
         * Replaces the outer items reference rather than copying it; notifyDataSetChanged must
         * follow, as it does in loadMerchantInfo.
         */
        public void setItems(List<ItemObj<MerchantInfoItem, MerchantInfoItem.GroupArrayBean>> items) {
            MyPartnerNewLanvatraFragment.this.items = items;
        }
    }

    //基类ViewHolder
    public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

        public BaseItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * index is the adapter position, so a subclass can inspect neighbouring entries of items.
         */
        public abstract void bind(ItemObj itemObj, int index);
    }

    //标题ViewHolder
    public class TitleHolder extends BaseItemHolder {

        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(ItemObj itemObj, int index) {
            bindTitle(itemObj);
        }

        public void bindTitle(ItemObj itemObj) {
            // A title item carries its MerchantInfoItem in itemA, and that item's group name is
            // shown.
            MerchantInfoItem merchantInfoItem = (MerchantInfoItem) itemObj.itemA;
            titleView.setText(merchantInfoItem.getGroupname());
        }
    }

    //可编辑信息ViewHolder
    public class EditableInfoHolder extends BaseItemHolder {

        private LinearLayout noEditLayout;
        private RelativeLayout editLayout;
        private TextView nameView;
        private TextView valueView;
        private TextView editNameView;
        private TextView editValueView;
        private View divider;

        public EditableInfoHolder(View itemView) {
            super(itemView);
            noEditLayout = (LinearLayout) itemView.findViewById(R.id.rl_no_edit);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.rl_edit);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
            editNameView = (TextView) itemView.findViewById(R.id.tv_itemb_name);
            editValueView = (TextView) itemView.findViewById(R.id.tv_itemb_value);
            divider = itemView.findViewById(R.id.view_line);
        }

        @Override
        public void bind(ItemObj itemObj, int index) {
            bindEditable(itemObj);

            // The row background depends on its neighbours. With types [0,1,1,1,0,1]: index 1
            // (title before, row after) gets the rounded top and a divider. Index 2 gets plain
            // white with a divider. Index 3 (title after) gets the rounded bottom with no divider,
            // and so does index 5, the last item. A row with titles on both sides matches neither
            // neighbour test and falls through to plain white with a divider. Checking the last
            // index first keeps index+1 in range.
            if(index > 0 && items.get(index).type==1){//处理背景
                if(index == items.size()-1){
                    itemView.setBackgroundResource(R.drawable.content_radius_bottom_white_20);
                    divider.setVisibility(View.INVISIBLE);
                    return;
                }
                if(items.get(index-1).type==0 && items.get(index+1).type==1){
                    itemView.setBackgroundResource(R.drawable.content_radius_top_white_20);
                    divider.setVisibility(View.VISIBLE);
                    return;
                }
                if(items.get(index-1).type==1 && items.get(index+1).type==0){
                    itemView.setBackgroundResource(R.drawable.content_radius_bottom_white_20);
                    divider.setVisibility(View.INVISIBLE);
                    return;
                }
                itemView.setBackgroundResource(R.color.white);
                divider.setVisibility(View.VISIBLE);
            }
        }

        public void bindEditable(ItemObj itemObj) {
            // An info row carries its GroupArrayBean in itemB. Its editable flag picks which of
            // the two layouts is visible. The other is set to GONE because a recycled holder may
            // have shown either one.
            final MerchantInfoItem.GroupArrayBean groupItem = (MerchantInfoItem.GroupArrayBean) itemObj.itemB;
            if (groupItem.isIsEditable()) {
                editLayout.setVisibility(View.VISIBLE);
                noEditLayout.setVisibility(View.GONE);
                editNameView.setText(groupItem.getName());
                editValueView.setText(groupItem.getValue());

                // A new listener is set on every bind so it captures this row's item, not one from
                // an earlier binding of the recycled view. The name, value and send key travel in
                // arg3 to arg5.
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Action action = new Action(2010);
                        action.arg3 = groupItem.getName();
                        action.arg4 = groupItem.getValue();
                        action.arg5 = groupItem.getSendkey();
                        openActionWithTitleRes(action, R.string.my_partner_contact_title);
                    }
                });
            } else {
                editLayout.setVisibility(View.GONE);
                noEditLayout.setVisibility(View.VISIBLE);
                nameView.setText(groupItem.getName());
                valueView.setText(groupItem.getValue());
            }

        }
    }

}
