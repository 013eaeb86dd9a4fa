/*
 * Shows one customer's profile and lets the user set a remark for that customer. onCreateView
 * inflates the detail layout but first puts only a loading view into the content layout, then
 * fetches the customer whose id comes from the Action argument's arg3. On success the inflated
 * content replaces the loading view and showCustomerInfo fills it; on failure a failure view and
 * toast appear and the activity finishes. The customerId field is written once in onCreateView and
 * read again by updateRemark, so a remark always goes to the customer that was loaded.
 */
package com.lanvatra.wtp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CustomerInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.CustomerService;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

public class CustomerProfileDetailLanvatraFragment extends BaseLanvatraFragment {
    View contentView;
    /**
     * Filled only by showCustomerInfo; the four first/last time and location views are written
     * only when at least two payment records exist, otherwise they keep whatever the layout gives
     * them.
     */
    TextView nameView, tagView, timesView, amountView, firstTimeView,lastTimeView,firstLocationView,
    lastLocationView;
    SimpleDraweeView headImageView;
    /**
     * Set in onCreateView before any click can happen, and reused by updateRemark for the update
     * request.
     */
    String customerId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_customer_profile_detail, container, false);
        View customerInfoLayout = contentView.findViewById(R.id.rlCustomerInfo);
        View payInfoLayout = contentView.findViewById(R.id.rlCustomerPayInfo);
        // The top padding goes on the customer info block and a status-bar margin on the pay info
        // block, and only when the status bar helper reports support.
        if(StatusBarUtils.isSupported()){
            StatusBarUtils.applyTopPadding(getContext(), customerInfoLayout);
            StatusBarUtils.applyStatusBarMargin(getContext(), payInfoLayout);
        }
        // contentView is inflated with attachToRoot false, so until loadCustomer succeeds the
        // content layout holds only the loading view.
        getContentLayout().addView(getLoadingView());
        nameView = (TextView) contentView.findViewById(R.id.txtName);
        tagView = (TextView) contentView.findViewById(R.id.txtCustomerTag);
        timesView = (TextView) contentView.findViewById(R.id.txtTimes);
        amountView = (TextView) contentView.findViewById(R.id.txtAmount);
        firstTimeView = (TextView) contentView.findViewById(R.id.txtFirstTime);
        firstLocationView = (TextView) contentView.findViewById(R.id.txtFirstLocation);
        lastTimeView = (TextView) contentView.findViewById(R.id.txtLastTime);
        lastLocationView = (TextView) contentView.findViewById(R.id.txtLastLocation);
        headImageView = (SimpleDraweeView) contentView.findViewById(R.id.ivHeadImg);
        contentView.findViewById(R.id.back).setOnClickListener(clickListener);
        contentView.findViewById(R.id.edtNameRemark).setOnClickListener(clickListener);
        // The serializable argument is read as an Action whose arg3 carries the customer id; the
        // same field is set by the search fragment's item click.
        Action action = (Action)getSerializableArgument();
        customerId = action.arg3;
        loadCustomer(customerId);
        // The content layout is returned instead of contentView, because the fragment's root must
        // be the container whose child gets swapped.
        return getContentLayout();
    }
    /**
     * One listener serves both the back control and the remark control, dispatching on view id.
     */
    View.OnClickListener clickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.back){
                getActivity().finish();
            }else if(id == R.id.edtNameRemark){
                showRemarkDialog();
            }
        }
    };
    private void showCustomerInfo(CustomerInfo customerInfo) {
        // An empty or null display name falls back to the default name resource, so the name view
        // is never left blank by this method.
        if (!TextUtils.isEmpty(customerInfo.getDisplayName())) {
            nameView.setText(customerInfo.getDisplayName());
        } else {
            nameView.setText(customerInfo.getDefaultNameRes());
        }
        // A 5 sp corner radius is converted to pixels for the head image, and the channel icon is
        // the placeholder image.
        int corner = DialogUtils.spToPx(getContext(), 5);
        int defaultResId = customerInfo.getChannelIconRes();
        ImageLoader.getInstance(getContext()).loadInternal(customerInfo.getHeadimg(),
                headImageView, corner, defaultResId,false);
        tagView.setText(customerInfo.getTag());
        // The times format string has its placeholders filled with payment_times turned into text,
        // for example 3 becomes "3".
        timesView.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.customer_profile_detail_times),
                String.valueOf(customerInfo.getPayment_times())));
        amountView.setText(customerInfo.getTotal_amount());
        // Index 0 is read as the latest payment and index 1 as the first; with a null list or only
        // one record none of the four views is updated.
        if(customerInfo.getPayment_info() != null && customerInfo.getPayment_info().size() >= 2) {
            CustomerInfo.PayRecordBean lastPayRecord = customerInfo.getPayment_info().get(0);
            CustomerInfo.PayRecordBean firstPayRecord = customerInfo.getPayment_info().get(1);
            lastTimeView.setText(lastPayRecord.getPay_time());
            if(TextUtils.isEmpty(lastPayRecord.getPay_location())){
                lastLocationView.setText(R.string.customer_profile_detail_location_unknown);
            }else {
                lastLocationView.setText(lastPayRecord.getPay_location());
            }
            firstTimeView.setText(firstPayRecord.getPay_time());
            if(TextUtils.isEmpty(firstPayRecord.getPay_location())){
                firstLocationView.setText(R.string.customer_profile_detail_location_unknown);
            }else {
                firstLocationView.setText(firstPayRecord.getPay_location());
            }
        }
    }
    private void loadCustomer(String customerId) {
        CustomerService.getInstance(getContext()).fetchCustomer(customerId, new ResultCallback<CustomerInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The user may have left before the answer: a detached fragment shows nothing.
                if (getActivity() == null) return;
                // Clearing first removes the loading view so the failure view is the only child.
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
                DialogUtils.showToast(getContext(), errorMsg);
                getActivity().finish();
            }

            @Override
            public void onSuccess(CustomerInfo data) {
                if (getActivity() == null) return;
                getContentLayout().removeAllViews();
                // contentView is attached only here, once per successful load, then filled.
                getContentLayout().addView(contentView);
                showCustomerInfo(data);
            }
        });
    }
    private void showRemarkDialog() {
        // The dialog layout is inflated without a parent; the dialog passes null where a second
        // listener could go, so only the confirm action has a handler.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_udpate_customer_remark, null, false);
        final EditText txtRemark = (EditText) view.findViewById(R.id.edtRemark);
        DialogUtils.showCustomDialogById(getContext(), R.string.customer_profile_detail_remark_set, view, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String remark = txtRemark.getText().toString();
                // An empty remark shows a tip toast and sends no request.
                if(TextUtils.isEmpty(remark)){
                    DialogUtils.showToastById(getContext(), R.string.customer_profile_detail_remark_tip);
                }else{
                    updateRemark(remark, dialog);
                }
            }
        });
    }
    private void updateRemark(final String remark,final DialogInterface dialog){
        // A loading dialog covers the request; both callbacks dismiss it.
        showLoadingDialog();
        CustomerService.getInstance(getContext()).updateRemark(customerId, remark, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the remark dialog is dismissed as well; the failure path leaves it
                // untouched.
                dialog.dismiss();
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.customer_profile_detail_update_ok);
                // The name view shows the new remark directly instead of fetching the customer
                // again.
                nameView.setText(remark);
                // Posts a Span built from 1008 on the default EventBus so subscribers elsewhere
                // can react to the change.
                EventBus.getDefault().post(new Span(1008));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissDialog();
                DialogUtils.showToast(getContext(), errorMsg);
            }
        });
    }
}
