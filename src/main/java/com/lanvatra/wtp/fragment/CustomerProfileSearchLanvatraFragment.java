/*
 * Searches customers by nickname and shows the matches in a grid, where tapping one opens that
 * customer through an Action. onCreateView wires the back and search controls, makes the keyword
 * input clearable, builds the grid once and pads the top bar when supported. searchCustomers
 * checks the keyword, shows a loading dialog and calls searchByNickName; each outcome clears
 * resultLayout and puts a single view in it: the empty view, the failure view or the grid with its
 * adapter refilled. toListItems wraps each CustomerInfo in a ListItem2 whose views are built and
 * rebound through one shared bindItem routine.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CustomerInfo;
import com.lanvatra.wtp.bean.CustomerList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.CustomerService;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomerProfileSearchLanvatraFragment extends BaseLanvatraFragment {

    private EditText keywordInput;
    private GridView customerGrid;
    /**
     * Holds the current search's items only; each successful search clears it before adding.
     */
    private ItemAdapter customerAdapter;
    private View contentView;
    private LinearLayout resultLayout;//搜索结果

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_customer_profile_search, container, false);
        contentView.findViewById(R.id.back).setOnClickListener(clickListener);
        contentView.findViewById(R.id.cmd).setOnClickListener(clickListener);
        // After any search this layout holds exactly one child, chosen by the search outcome.
        resultLayout = (LinearLayout) contentView.findViewById(R.id.content);
        keywordInput = (EditText) contentView.findViewById(R.id.edtKeyword);
        DialogUtils.setupClearableEditText(getContext(), keywordInput, false);
        setupGrid();
        View layoutTop = contentView.findViewById(R.id.layout_top);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), layoutTop);
        }
        return contentView;
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id ==  R.id.back){
                getActivity().finish();
            }else if(id == R.id.cmd){
                searchCustomers();
            }
        }
    };

    /**
     * The grid and its adapter are created once and reused by every search; searches only move the
     * grid in and out of resultLayout.
     */
    private void setupGrid() {
        customerAdapter = new ItemAdapter(getContext());
        customerGrid = (GridView) contentView.findViewById(R.id.gvCustomers);
        customerGrid.setAdapter(customerAdapter);
        customerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Items that are not ListItem2 are ignored; the item's data is read as the
                // CustomerInfo it was built from.
                if(item instanceof ListItem2){
                    ListItem2 listItem2 = (ListItem2)item;
                    CustomerInfo data = (CustomerInfo)listItem2.getData();
                    // The customer id travels in arg3, the field the detail fragment reads back as
                    // its customerId.
                    Action action = new Action(1042);
                    action.arg3 = data.getCustomer_id();
                    openAction(action);
                }
            }
        });
    }

    private void searchCustomers() {
        String keyword = keywordInput.getText().toString();
        // An empty keyword shows a prompt toast and returns without a request or loading dialog.
        if(TextUtils.isEmpty(keyword)){
            DialogUtils.showToastById(getContext(), R.string.customer_profile_search_keyword);
            return;
        }
        // Each callback dismisses this loading dialog before changing the result area.
        showLoadingDialog();
        CustomerService.getInstance(getContext()).searchByNickName(keyword, new ResultCallback<CustomerList>() {
            @Override
            public void onSuccess(CustomerList data) {
                dismissDialog();
                // A null or empty data list shows the empty view instead of the grid.
                if(data.getData() == null || data.getData().isEmpty()){//空
                    resultLayout.removeAllViews();
                    resultLayout.addView(getEmptyView());
                }else {//结果列表
                    resultLayout.removeAllViews();
                    resultLayout.addView(customerGrid);
                    // Replacing the items with a new empty list before addItems keeps results from
                    // piling up; for example two searches returning 3 then 2 customers leave 2
                    // items, not 5.
                    customerAdapter.setItems(new ArrayList<>());
                    customerAdapter.addItems(toListItems(data.getData()));
                    customerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissDialog();
                // The failure view takes the place of the results in resultLayout.
                resultLayout.removeAllViews();
                resultLayout.addView(getFailureView());
            }
        });
    }
    /**
     * Builds one ListItem2 per CustomerInfo in list order; searchCustomers only calls it with a
     * non-empty list.
     */
    public List<ListItem2> toListItems(List<CustomerInfo> customerInfos){
        List<ListItem2> items = new ArrayList<ListItem2>();
        for (int i = 0; i < customerInfos.size(); i++) {
            CustomerInfo item = customerInfos.get(i);
            items.add(new ListItem2(item) {
                @Override
                public View createView(Context context, int position, Object data) {
                    // createView inflates a fresh row, stores a ViewHolder in its tag and binds
                    // it; bindView relies on that tag being present on recycled rows.
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_customer_profile, null, false);
                    SimpleDraweeView ivProfile = (SimpleDraweeView) view.findViewById(R.id.imgProfile);
                    TextView txtNickName = (TextView) view.findViewById(R.id.txtNickName);
                    ViewHolder vh = new ViewHolder(ivProfile, txtNickName);
                    view.setTag(vh);
                    bindItem(getContext(), position, view, data);
                    return view;
                }

                @Override
                public void bindView(Context context, int position, View view, Object data) {
                    bindItem(getContext(), position, view, data);
                }

                public void bindItem(Context context, int position, View view, Object data) {
                    CustomerInfo customerInfo = (CustomerInfo)data;
                    ViewHolder vh = (ViewHolder)view.getTag();
                    // The holder's views come back in constructor order, so index 0 is the
                    // portrait and index 1 the nickname.
                    View[] holderViews = vh.getViews();
                    SimpleDraweeView imgPortrait = (SimpleDraweeView)holderViews[0];
                    TextView txtNickName = (TextView)holderViews[1];
                    // The same fallback as the detail screen: an empty display name shows the
                    // default name resource.
                    if(!TextUtils.isEmpty(customerInfo.getDisplayName())){
                        txtNickName.setText(customerInfo.getDisplayName());
                    }else {
                        txtNickName.setText(customerInfo.getDefaultNameRes());
                    }
                    // The grid uses a 3 sp corner radius converted to pixels, with the channel
                    // icon as the placeholder image.
                    int corner = DialogUtils.spToPx(context, 3);
                    int defaultResId = customerInfo.getChannelIconRes();
                    ImageLoader.getInstance(getContext()).loadInternal(customerInfo.getHeadimg(),
                            imgPortrait, corner, defaultResId,false);
                }
            });
        }
        return items;
    }
}
