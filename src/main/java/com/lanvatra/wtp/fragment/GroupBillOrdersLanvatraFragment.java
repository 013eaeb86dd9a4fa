/*
 * Shows one group bill as two lists taken from the same query: entries with state "1" under the
 * payments title and entries with state "0" under the orders title. onCreateView binds the views,
 * reads the bill id, status flag and amount from the Action argument, and calls loadBills for both
 * states. Each result goes to renderBillList, or to resetBillList when it is empty. toListItems
 * turns each BillOrderInfo into a row item for ItemAdapter. The stop button closes the bill
 * through stopBill, and the "more" links open a detail screen for one state through
 * openBillDetail.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.GroupBillOrderList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.view.LD_WaveView;
import com.lanvatra.wtp.view.MyListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupBillOrdersLanvatraFragment extends BaseLanvatraFragment {

    /**
     * Lists and adapters are paired by state: billPaymentsList and paymentAdapter hold state "1",
     * and billOrdersList and orderAdapter hold state "0".
     */
    private MyListView billPaymentsList,billOrdersList;
    private ItemAdapter paymentAdapter,orderAdapter;
    private TextView paymentsTitle, ordersTitle,morePaymentsButton,moreOrdersButton;
    private TextView billStateText, orderAmountText;
    private Button stopBillButton;
    private View paymentsDivider, ordersDivider;
    /**
     * Set from the Action argument's arg3 in onCreateView; every query, the close request and the
     * detail screen use it.
     */
    private String billId;
    private LD_WaveView waveView;

    /**
     * Fills the section for one state from a non-empty result. The "more" link appears only when
     * the server total exceeds five: counts 7 shows it, counts 5 hides it. Any billState other
     * than "1" or "0" changes nothing.
     */
    private void renderBillList(String billState, GroupBillOrderList orderList){
        int orderCount = orderList.getCounts();
        if ("1".equals(billState)){
            paymentsTitle.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.payment_group_bill_payments),String.valueOf(orderCount)));
            morePaymentsButton.setVisibility(orderCount > 5 ? View.VISIBLE : View.GONE);

            paymentAdapter.setItems(toListItems(orderList.getData()));
            paymentAdapter.notifyDataSetChanged();
        } else if ("0".equals(billState)) {
            ordersTitle.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.payment_group_bill_orders),String.valueOf(orderCount)));
            moreOrdersButton.setVisibility(orderCount > 5 ? View.VISIBLE : View.GONE);

            orderAdapter.setItems(toListItems(orderList.getData()));
            orderAdapter.notifyDataSetChanged();

            // If the orders adapter still has no rows, the orders title and its link are hidden as
            // well.
            if (orderAdapter.getCount() == 0) {
                moreOrdersButton.setVisibility(View.GONE);
                ordersTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the bill on the server behind a loading dialog. On success the screen switches to the
     * closed status text, hides the stop button, and posts Span(1012) on the default EventBus. On
     * failure only the server message is shown, and the bill state on screen stays as it was.
     */
    private void stopBill() {
        showLoadingDialog();
        RetailPayManager.getInstance(getContext()).closeBill(billId, new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {
                DialogUtils.showToast(getContext(),message);
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                billStateText.setVisibility(View.VISIBLE);
                billStateText.setText(R.string.payment_group_bill_status);
                stopBillButton.setVisibility(View.GONE);
                dismissDialog();

                EventBus.getDefault().post(new Span(1012));
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    getActivity().finish();
                    break;
                case R.id.txtMorePayments:
                    openBillDetail("1");
                    break;
                case R.id.txtMoreOrders:
                    openBillDetail("0");
                    break;

                case R.id.btn_stop_bill:
                    stopBill();
                    break;

                default:
                    break;
            }
        }
    };

    private void initAdapters(){
        paymentAdapter = new ItemAdapter(getContext());
        orderAdapter = new ItemAdapter(getContext());
        billPaymentsList.setAdapter(paymentAdapter);
        billOrdersList.setAdapter(orderAdapter);
    }


    /**
     * Opens the detail screen for one state by putting the bill id in arg3 and the state ("1" or
     * "0") in arg4 of Action 1046.
     */
    private void openBillDetail(String billState){
        Action action = new Action(1046);
        action.arg3 = billId;
        action.arg4 = billState;
        openActionWithTitleRes(action, R.string.payment_group_bill_detail);
    }

    /**
     * Empty-result counterpart of renderBillList: the title shows a count of "0", and that
     * section's link and divider are hidden. For state "0" the title is also hidden, but only when
     * the orders adapter holds no rows.
     */
    private void resetBillList(String billState){
        if ("1".equals(billState)){
            paymentsTitle.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.payment_group_bill_payments),"0"));
            morePaymentsButton.setVisibility(View.GONE);
            paymentsDivider.setVisibility(View.GONE);
        } else if ("0".equals(billState)) {
            ordersTitle.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.payment_group_bill_orders),"0"));
            moreOrdersButton.setVisibility(View.GONE);
            ordersDivider.setVisibility(View.GONE);

            if (orderAdapter.getCount() == 0) {
                ordersTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one ListItem2 per order, in input order; an empty input gives an empty list.
     * createView inflates a row and caches its four views in a ViewHolder tag, and bindView reuses
     * that tag.
     */
    public List<ListItem2> toListItems(List<GroupBillOrderList.BillOrderInfo> orders){
        List<ListItem2> listItems = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            GroupBillOrderList.BillOrderInfo orderInfo = orders.get(i);
            ListItem2 listItem2 = new ListItem2(orderInfo) {
                @Override
                public View createView(Context context, int i, Object o) {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_group_bill_order, null,false);
                    SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.ivHeadImg);
                    TextView nameView = (TextView) view.findViewById(R.id.txtTitle);
                    TextView moneyView = (TextView) view.findViewById(R.id.txtMoney);
                    TextView timeView = (TextView) view.findViewById(R.id.txtTime);

                    // The holder order (icon, name, money, time) is the order bindItem reads back
                    // as uis[0] to uis[3], so changing one means changing the other.
                    view.setTag(new ViewHolder(iconView,nameView,moneyView,timeView));
                    bindItem(GroupBillOrdersLanvatraFragment.this.getContext(),i,view,o);
                    return view;
                }

                @Override
                public void bindView(Context context, int i, View view, Object o) {
                    bindItem(GroupBillOrdersLanvatraFragment.this.getContext(),i,view,o);
                }

                // Binds through the fragment's context rather than the one passed in. A null or
                // empty nickname falls back to the default nickname string; the amount and
                // creation time are shown as received.
                public void bindItem(Context context, int i, final View view, Object o) {
                    final GroupBillOrderList.BillOrderInfo order = (GroupBillOrderList.BillOrderInfo) o;
                    View[] uis = ((ViewHolder) view.getTag()).getViews();
                    SimpleDraweeView iconView = (SimpleDraweeView) uis[0];

                    int cornerRadius = DialogUtils.spToPx(GroupBillOrdersLanvatraFragment.this.getContext(), 5);
                    ImageLoader.getInstance(GroupBillOrdersLanvatraFragment.this.getContext()).load(order.getHeadimg(), iconView);

                    if (!TextUtils.isEmpty(order.getNickname())) {
                        ((TextView) uis[1]).setText(order.getNickname());
                    }else {
                        ((TextView) uis[1]).setText(R.string.payment_group_bill_nick_default);
                    }
                    ((TextView) uis[2]).setText(order.getTotalAmount());
                    ((TextView) uis[3]).setText(order.getCreate_time());

                }
            };
            listItems.add(listItem2);
        }
        return listItems;
    }

    /**
     * Queries page 0 of this bill's entries for the given state. Only state "1" shows the loading
     * dialog, but both callbacks call dismissDialog. A null result, null data or an empty list is
     * routed to resetBillList.
     */
    public void loadBills(final String billState) {
        if ("1".equals(billState)) {
            showLoadingDialog();
        }
        RetailPayManager.getInstance(getContext()).queryGroupBillOrders(0,billId, billState, new ResultCallback<GroupBillOrderList>() {
            @Override
            public void onFailure(String badCode, String message) {
                dismissDialog();
                DialogUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess(GroupBillOrderList orderList) {
                dismissDialog();
                if (orderList == null || orderList.getData() == null || orderList.getData().isEmpty()) {
                    resetBillList(billState);
                    return;
                }
                renderBillList(billState,orderList);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_bill_order_new, container, false);

        billPaymentsList = (MyListView) rootView.findViewById(R.id.lvBillPayments);
        billOrdersList = (MyListView) rootView.findViewById(R.id.lvBillOrders);

        paymentsTitle = (TextView) rootView.findViewById(R.id.txtPayments);
        ordersTitle = (TextView) rootView.findViewById(R.id.txtOrders);

        morePaymentsButton = (TextView) rootView.findViewById(R.id.txtMorePayments);
        moreOrdersButton = (TextView) rootView.findViewById(R.id.txtMoreOrders);

        paymentsDivider = rootView.findViewById(R.id.view_line0);
        ordersDivider = rootView.findViewById(R.id.view_line1);

        billStateText = (TextView) rootView.findViewById(R.id.txtBillState);
        orderAmountText = (TextView) rootView.findViewById(R.id.txtOrderAmount);
        waveView = (LD_WaveView) rootView.findViewById(R.id.waveViewCircle);
        // Fixed at 50; nothing else in this fragment changes the progress.
        waveView.setProgress(50);
        stopBillButton = (Button) rootView.findViewById(R.id.btn_stop_bill);

        setupTitleBar(rootView,getString(R.string.order_title_qr_code));
        rootView.findViewById(R.id.layout_back).setOnClickListener(clickListener);
        morePaymentsButton.setOnClickListener(clickListener);
        moreOrdersButton.setOnClickListener(clickListener);
        stopBillButton.setOnClickListener(clickListener);

        // arg0 == 1 marks a bill that is still collecting, and the stop button stays visible. Any
        // other value shows the closed status and hides the button. arg5 is shown as the amount
        // text.
        Action action = (Action) getSerializableArgument();
        billId = action.arg3;
        if (action.arg0 == 1){
            billStateText.setText(R.string.payment_group_bill_status_collecting);
        }else {
            billStateText.setText(R.string.payment_group_bill_status);
            stopBillButton.setVisibility(View.GONE);
        }
        orderAmountText.setText(action.arg5);

        // Both queries start before initAdapters runs. Their callbacks use paymentAdapter and
        // orderAdapter, so those fields must be set by the time a result is delivered.
        loadBills("1");
        loadBills("0");

        initAdapters();

        return rootView;
    }

}
