/*
 * Shows one payment order's details and lets a permitted user refund it or release a
 * pre-authorised order. onCreateView inflates the detail layout but first shows only a loading
 * view, and reads the order id from the Action argument's arg3. loadOrder fetches the order and,
 * on success, swaps the detail layout in and calls bindOrder to fill every section. The action
 * button leads either to releaseOrder, which reloads through loadOrder, or to showRefundDialog,
 * whose OK handler checks the amount and hands it to submitRefund, which reloads the whole
 * fragment on success. The screen width stored in onCreateView is later read by bindOrder to size
 * the barcode.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.BaseBean;
import com.lanvatra.wtp.bean.OrderInfo;
import com.lanvatra.wtp.bean.RefundInfo;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayDetailLanvatraFragment extends BaseLanvatraFragment {
    /**
     * Inflated detail layout; it stays detached while loading and is added to the content layout
     * by loadOrder only after a successful fetch.
     */
    private View rootView;

    /**
     * Refund or release button; bindOrder shows it only for permitted users and for orders whose
     * status is 5 or 6, and otherwise makes it INVISIBLE, so it still takes up its space.
     */
    private TextView actionButton;

    // Hero status line
    private TextView titleText;
    private TextView partnerText;
    private ImageView statusIcon;

    // Top info block rows
    private TextView orderIdText;
    private TextView customerText;
    private TextView channelOrderIdText;
    private TextView createTimeText;
    private TextView payTimeText;
    private TextView descriptionText;
    private TextView ruleText;
    private RelativeLayout ruleLayout;

    // Amounts block rows
    private TextView totalText;
    private TextView inputText;
    private TextView paymentText;
    private TextView exchangeRateText;
    private TextView settleText;

    // Channel card
    private ImageView channelIcon;

    // Customer avatar
    private SimpleDraweeView customerAvatar;

    // Refund log block
    private LinearLayout refundDetailLayout;
    private ListView refundLogList;

    // Barcode card footer
    private ImageView barcodeImage;
    private TextView barcodeText;

    // Surcharge and tip rows
    private View surchargeRow;
    private TextView surchargeText;
    private RelativeLayout tipLayout;
    private TextView tipText;

    /**
     * Fetches the order by id and replaces whatever the content layout holds: the failure view on
     * error, or rootView followed by bindOrder on success. It runs on first create and again after
     * a successful release, so each call rebinds every section.
     */
    private void loadOrder(String mhoId) {
        RetailPayManager.getInstance(getContext()).queryOrderInfo(mhoId, new ResultCallback<OrderInfo>() {
            @Override
            public void onFailure(String code, String message) {
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
            }

            @Override
            public void onSuccess(OrderInfo result) {
                // The callback may arrive after the screen has closed, and binding then would
                // touch a finished activity, so the result is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getContentLayout().removeAllViews();
                getContentLayout().addView(rootView);
                bindOrder(result);
            }
        });
    }

    /**
     * Fills every section of rootView from one OrderInfo and wires the action button. It expects
     * onCreateView to have looked up all view fields and set DialogUtils.baseWidth first. The
     * customer and order-detail rows are hidden with GONE when their values are empty.
     */
    private void bindOrder(final OrderInfo orderInfo) {
        // Tip row shows only for a positive tip amount
        if (!TextUtils.isEmpty(orderInfo.getTip_amount())
                && (new BigDecimal(orderInfo.getTip_amount())).compareTo(BigDecimal.ZERO) > 0) {
            // Reached only when the tip parses to a value above zero; an empty tip skips parsing
            // because of the short-circuit &&, and a tip of "0" or "0.00" goes to the GONE branch.
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getTip_amount()));
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // Hero: status name + partner short name
        titleText.setText(orderInfo.getStatusName());
        partnerText.setText(orderInfo.getShort_name());

        // Top info block
        orderIdText.setText(orderInfo.getOrder_id());

        // Customer (conditional — hide row if empty)
        if (!TextUtils.isEmpty(orderInfo.getNickname())) {
            customerText.setText(orderInfo.getNickname());
        } else {
            // Hides the whole customer row by its id, not only the nickname text view.
            rootView.findViewById(R.id.layout_customer_id).setVisibility(View.GONE);
        }
        // The avatar is loaded only for a non-empty image URL; otherwise the view keeps what its
        // layout gives it.
        if (!TextUtils.isEmpty(orderInfo.getHeadimg())) {
            ImageLoader.getInstance(getContext()).load(orderInfo.getHeadimg(), customerAvatar);
        }

        channelOrderIdText.setText(orderInfo.getSystem_transaction_id());
        createTimeText.setText(orderInfo.getCreate_time());
        payTimeText.setText(orderInfo.getConfirm_time());
        descriptionText.setText(orderInfo.getOrder_description());

        // Order Detail (conditional — hide row if empty)
        if (!TextUtils.isEmpty(orderInfo.getOrder_detail())) {
            ruleText.setText(orderInfo.getOrder_detail());
        } else {
            ruleLayout.setVisibility(View.GONE);
        }

        // Amounts block
        String displayLocal = orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getTotal_amount());
        // Example: an AUD order with cny_amount "48.50" gives "AUD <formatted total>(CNY 48.50)".
        // For CNY orders, or when the CNY amount is empty, the plain local text is used. The CNY
        // part is shown as received, without formatCurrencyAmount.
        String displayCombined = displayLocal;
        if (!"CNY".equalsIgnoreCase(orderInfo.getCurrency()) && !TextUtils.isEmpty(orderInfo.getCny_amount())) {
            displayCombined = displayLocal + "(CNY " + orderInfo.getCny_amount() + ")";
        }
        totalText.setText(displayCombined);
        inputText.setText(orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getDisplay_amount()));
        paymentText.setText(orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getCustomer_payment_amount()));
        exchangeRateText.setText(orderInfo.getExchange_rate());
        // Settlement is shown in the account currency from getCurrencyCode, not the order currency;
        // with no clearing amount the text keeps its layout default.
        if (!TextUtils.isEmpty(orderInfo.getClearing_amount())) {
            settleText.setText(CommonUtils.getCurrencyCode(getContext()) + " " + CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(getContext()), orderInfo.getClearing_amount()));
        }

        // Status and channel icons
        statusIcon.setImageResource(getStatusIcon(orderInfo));
        channelIcon.setImageResource(orderInfo.getChannelIcon());

        // Refund / pre-auth release action button
        if (hasRefundPermission()
                && ("5".equals(orderInfo.getStatus())
                    || "6".equals(orderInfo.getStatus()))) {
            actionButton.setVisibility(View.VISIBLE);
            // pre_auth "1" switches the label to release instead of refund; the click handler
            // checks the same flag again to choose the matching action.
            if ("1".equals(orderInfo.getPre_auth())) {
                actionButton.setText(getText(R.string.transaction_detail_release_order));
            } else {
                actionButton.setText(getText(R.string.order_refund));
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(orderInfo.getPre_auth())) {
                        // The release call uses the id from the fragment's Action argument, the
                        // same arg3 used to load the order, not an id from orderInfo; with no
                        // usable argument the click does nothing.
                        Action action = (Action) getSerializableArgument();
                        if (action != null && !TextUtils.isEmpty(action.arg3)) {
                            releaseOrder(action.arg3);
                        }
                        return;
                    }
                    showRefundDialog(orderInfo);
                }
            });
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }

        // Surcharge row hides when the amount is empty
        if (TextUtils.isEmpty(orderInfo.getSurcharge_amount())) {
            // Only emptiness is checked, so a surcharge of "0" is still shown. The text is the raw
            // string, not passed through formatCurrencyAmount.
            surchargeRow.setVisibility(View.GONE);
        } else {
            surchargeRow.setVisibility(View.VISIBLE);
            surchargeText.setText(orderInfo.getSurcharge_amount());
        }

        // Barcode width is the screen width saved in onCreateView minus 30sp in pixels, and height
        // is 75sp in pixels; if spToPx(30) returns 90, a 1080px-wide screen gives a 990px-wide
        // barcode.
        barcodeImage.setImageBitmap(CommonUtils.createBarcode(orderInfo.getOrder_id(),
                DialogUtils.baseWidth - DialogUtils.spToPx(getContext(), 30),
                DialogUtils.spToPx(getContext(), 75)));
        barcodeText.setText(orderInfo.getOrder_id());

        // Refund log block
        showRefundLogs(orderInfo);
    }

    /**
     * Shows the refund-log block only when the order has at least one log; a null list and an
     * empty list both hide it.
     */
    private void showRefundLogs(OrderInfo orderInfo) {
        if (orderInfo.getRefund_logs() != null && !orderInfo.getRefund_logs().isEmpty()) {
            refundDetailLayout.setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter(getContext());
            List<ListItem2> items = buildRefundItems(orderInfo.getRefund_logs());
            adapter.setItems(items);
            refundLogList.setAdapter(adapter);
            // Runs after setAdapter because it sizes the list from the rows the adapter now
            // supplies.
            DialogUtils.setListViewHeightByChildren(refundLogList);
        } else {
            refundDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each RefundInfo in a ListItem2. Its createView inflates a row and caches the three
     * text views in a ViewHolder tag, and its updateView rebinds a reused row; both paths go
     * through bindRefundLog.
     */
    private List<ListItem2> buildRefundItems(List<RefundInfo> refunds) {
        List<ListItem2> items = new ArrayList<>();
        for (int i = 0; i < refunds.size(); i++) {
            items.add(new ListItem2(refunds.get(i)) {
                @Override
                public View createView(Context context, int position, Object data) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.list_item_refund_log, null, false);
                    TextView txtRefundTime = (TextView) view.findViewById(R.id.txtRefundTime);
                    TextView txtRefundFee = (TextView) view.findViewById(R.id.txtRefundFee);
                    TextView txtRefundOperator = (TextView) view.findViewById(R.id.txtRefundOperator);
                    view.setTag(new ViewHolder(txtRefundTime, txtRefundFee, txtRefundOperator));
                    bindRefundLog(getContext(), position, view, data);
                    return view;
                }

                @Override
                public void updateView(Context context, int position, View view, Object data) {
                    bindRefundLog(getContext(), position, view, data);
                }

                // Reads the cached views by index, so the order given to ViewHolder in createView
                // (time, fee, operator) must match indexes 0 to 2. A view without a tag is left
                // untouched.
                public void bindRefundLog(Context context, int position, View view, Object data) {
                    if (view.getTag() == null) {
                        return;
                    }
                    RefundInfo refund = (RefundInfo)data;
                    View[] views = ((ViewHolder)(view.getTag())).getViews();
                    ((TextView)(views[0])).setText(refund.getCreate_time());
                    ((TextView)(views[1])).setText(refund.getCurrency() + " " + CommonUtils.formatCurrencyAmount(refund.getCurrency(), refund.getAmount() + ""));
                    ((TextView)(views[2])).setText(refund.getOperator_name());
                }
            });
        }
        return items;
    }

    /**
     * Status 5 maps to the success drawable, and 6 and 7 both map to the refund drawable. Any
     * other status, including null, falls back to the order's channel icon.
     */
    private int getStatusIcon(OrderInfo orderInfo) {
        String status = orderInfo.getStatus();
        if ("5".equals(status)) {
            return R.drawable.statements_success;
        }else if ("7".equals(status)) {
            return R.drawable.statements_refundsuccessful;
        }else if ("6".equals(status)) {
            return R.drawable.statements_refundsuccessful;
        }
        return orderInfo.getChannelIcon();
    }

    /**
     * Builds the refund form from dialog_refund, shows the order total and the amount already
     * refunded, and wires the OK button to the checks and submitRefund. total and currentFee are
     * captured once here, so the limit reflects this order snapshot until the fragment reloads.
     */
    private void showRefundDialog(final OrderInfo orderInfo) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_refund, null, false);
        TextView txtOrderAmount = (TextView) view.findViewById(R.id.txtOrderAmount);
        TextView txtRefundAmount = (TextView) view.findViewById(R.id.txtRefundAmount);
        TextView txtRefundCmd = (TextView) view.findViewById(R.id.txtRefundCmd);
        final EditText edtRefund = (EditText) view.findViewById(R.id.edtRefund);
        final EditText edtRefundRemark = (EditText) view.findViewById(R.id.edtRefundRemark);
        // These amounts are parsed eagerly, so a missing or non-numeric total or refund fee
        // throws before the dialog opens.
        final BigDecimal total = new BigDecimal(orderInfo.getTotal_amount());
        final BigDecimal currentFee = new BigDecimal(orderInfo.getRefund_fee());
        txtOrderAmount.setText(orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getTotal_amount()));
        txtRefundAmount.setText(orderInfo.getCurrency() + " " + CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), orderInfo.getRefund_fee()));
        txtRefundCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shortcut fills in the remaining refundable amount, the total minus what is
                // already refunded (the limit the OK check uses), truncated to two places.
                BigDecimal maxRefund =  total.subtract(currentFee).setScale(2, BigDecimal.ROUND_DOWN);
                edtRefund.setText(CommonUtils.formatCurrencyAmount(orderInfo.getCurrency(), String.valueOf(maxRefund)));
                edtRefund.setSelection(edtRefund.getText().length());
            }
        });
        DialogUtils.showCustomDialogById(getContext(), R.string.payment_refund, view, null, new DialogInterface.OnClickListener(){
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // Empty input, or text that Double.valueOf cannot parse (the catch block is
                // empty), falls through to the amount-required toast. An amount over the limit
                // clears the field and shows its own toast instead.
                String amount = edtRefund.getText().toString();
                String remark = edtRefundRemark.getText().toString();
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        Double refundAmount = Double.valueOf(amount);
                        // The upper bound is the total amount minus refunded, truncated to two
                        // places, e.g. 50.129 - 10 gives 40.12.
                        BigDecimal maxRefund =  total.subtract(currentFee).setScale(2, BigDecimal.ROUND_DOWN);
                        if (refundAmount > maxRefund.doubleValue()) {
                            DialogUtils.showToastById(getContext(), R.string.order_refund_amount_more);
                            edtRefund.setText("");
                            return;
                        }
                        // The original string is sent, not the parsed double. The dialog handle is
                        // passed so the form closes only once the server accepts the refund.
                        submitRefund(orderInfo, amount, remark, dialog);
                        return;
                    } catch (NumberFormatException e) {

                    }
                }
                DialogUtils.showToastById(getContext(), R.string.order_refund_amount_need);
            }
        });
    }

    /**
     * Sends the refund while a loading dialog is shown. On failure only the loading dialog closes,
     * so the refund form stays open and the server message is toasted. On success both dialogs
     * close, the result code is toasted, and reloadFragment rebuilds the screen so the status and
     * logs include the refund.
     */
    private void submitRefund(final OrderInfo orderInfo, final String amount, String remark, final DialogInterface dialog) {
        showLoadingDialog();
        RetailPayManager.getInstance(getContext()).createRefund(orderInfo.getOrder_id(), amount, remark, orderInfo.getCurrency(), new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String code, String message) {
                DialogUtils.showToast(getContext(), message);
                dismissDialog();
            }

            @Override
            public void onSuccess(BaseBean result) {
                dismissDialog();
                dialog.dismiss();
                DialogUtils.showToast(getContext(), result.getCode());
                reloadFragment();
            }
        });
    }

    /**
     * Cancels the order by id while a loading dialog is shown. On success it reloads through
     * loadOrder using the Action argument's arg3 rather than mhoId, then posts a Span(1015) on the
     * default EventBus for its subscribers. On failure the server message is toasted.
     */
    public void releaseOrder(final String mhoId) {
        showLoadingDialog();
        RetailPayManager.getInstance(getContext()).cancelOrder(mhoId, new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {
                DialogUtils.showToast(getContext(), message);
                dismissDialog();
            }

            @Override
            public void onSuccess(String result) {
                Action action = (Action) getSerializableArgument();
                loadOrder(action.arg3);
                dismissDialog();
                EventBus.getDefault().post(new Span(1015));
            }
        });
    }

    /**
     * Fragment Runtime Lifecycle Calls
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated but not returned: the fragment returns the content layout holding a
        // loading view, and loadOrder swaps rootView in later.
        rootView = inflater.inflate(R.layout.fragment_pay_detail, container, false);
        View topLayout = rootView.findViewById(R.id.layout_top);
        // Screen size goes into DialogUtils' static fields; bindOrder reads baseWidth to size the
        // barcode, so this must run before any order is bound.
        DialogUtils.baseWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        DialogUtils.baseHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), topLayout);
        }
        getContentLayout().addView(getLoadingView());

        // Find all section refs
        actionButton = (TextView) rootView.findViewById(R.id.cmd);

        // Hero
        statusIcon = (ImageView) rootView.findViewById(R.id.ivStatusIcon);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        partnerText = (TextView) rootView.findViewById(R.id.txtPartner);

        // Top info block
        orderIdText = (TextView) rootView.findViewById(R.id.txtOrderId);
        customerText = (TextView) rootView.findViewById(R.id.txtCustomer);
        channelOrderIdText = (TextView) rootView.findViewById(R.id.txtChannelOrderId);
        createTimeText = (TextView) rootView.findViewById(R.id.txtCreateTime);
        payTimeText = (TextView) rootView.findViewById(R.id.txtPayTime);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        ruleText = (TextView) rootView.findViewById(R.id.txtRule);
        ruleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_Rule);

        // Amounts block
        totalText = (TextView) rootView.findViewById(R.id.txtTotal);
        inputText = (TextView) rootView.findViewById(R.id.txtInput);
        paymentText = (TextView) rootView.findViewById(R.id.txtPayment);
        exchangeRateText = (TextView) rootView.findViewById(R.id.txtTrade);
        settleText = (TextView) rootView.findViewById(R.id.txtSettle);

        // Channel card
        channelIcon = (ImageView) rootView.findViewById(R.id.ivChannelIcon);

        // Customer avatar
        customerAvatar = (SimpleDraweeView) rootView.findViewById(R.id.ivCustomer);

        // Refund log
        refundDetailLayout = (LinearLayout) rootView.findViewById(R.id.llRefundDetail);
        refundLogList = (ListView) rootView.findViewById(R.id.lvRefundLogs);

        // Surcharge / GST / Tip
        surchargeRow = rootView.findViewById(R.id.rlSurcharge);
        View gstRow = rootView.findViewById(R.id.rlGST);
        surchargeText = (TextView) rootView.findViewById(R.id.txtSurcharge);
        TextView gstText = (TextView) rootView.findViewById(R.id.txtGST);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.layout_tip);
        tipText = (TextView) rootView.findViewById(R.id.txtTip);

        // Barcode footer
        barcodeImage = (ImageView) rootView.findViewById(R.id.iv_barcode);
        barcodeText = (TextView) rootView.findViewById(R.id.tv_barcode);

        // Load the order named by the action
        Action action = (Action) getSerializableArgument();
        // Without a non-empty arg3 no fetch starts, and the loading view stays in place.
        if (action != null && !TextUtils.isEmpty(action.arg3)) {
            loadOrder(action.arg3);
        }

        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return getContentLayout();
    }

    // Refund / release is allowed for every role except 3, which needs refund auth to be disabled
    private boolean hasRefundPermission() {
        // Missing user info, client info or client data all deny permission instead of throwing.
        if (UserManager.getInstance(getContext()).getUserInfo() == null) return false;
        UserClientInfo uci = UserManager.getInstance(getContext()).getUserInfo().getClient();
        if (uci == null || uci.getClient() == null) return false;
        if ("3".equals(uci.getRole())) {
            return !uci.getClient().isEnable_refund_auth();
        }
        return true;
    }

}
