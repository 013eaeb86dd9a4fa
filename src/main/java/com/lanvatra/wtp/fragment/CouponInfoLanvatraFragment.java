/*
 * Shows one coupon's details and lets the user write it off. onCreateView reads an Action from the
 * serializable argument, takes its arg3 as the coupon id, shows a loading view and fetches the
 * coupon through CouponService. Success swaps in the detail layout and fills it; failure shows the
 * failure view and a toast, then closes the host activity. The submit button sends the same id to
 * useCoupon under its own loading dialog.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CouponInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.CouponService;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;

public class CouponInfoLanvatraFragment extends BaseLanvatraFragment {
    View rootView;
    TextView titleText;
    TextView numberText;
    TextView expiryText;
    TextView descText;
    /**
     * Set once in onCreateView from the Action argument, and used for both the fetch and the
     * write-off.
     */
    String couponId;

    private void bindCouponInfo(CouponInfo couponInfo) {
        titleText.setText(couponInfo.getTitle());
        // Number and expiry are filled into string templates, while the title and description are
        // shown as given.
        String number = getString(R.string.coupon_info_no_val);
        numberText.setText(CommonUtils.fillPlaceholdersEmpty(number, couponInfo.getCoupon_log_id()));
        String expiry = getString(R.string.coupon_info_avail_date_val);
        expiryText.setText(CommonUtils.fillPlaceholdersEmpty(expiry, couponInfo.getExpiry()));
        descText.setText(couponInfo.getDesc());
    }

    private void loadCouponInfo(String couponId) {
        CouponService couponService = CouponService.getInstance(getContext());
        couponService.fetchCouponInfo(couponId, new ResultCallback<CouponInfo>() {
            @Override
            public void onFailure(String code, String message) {
                // The user may have left before the answer: a detached fragment shows nothing.
                if (getActivity() == null) return;
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
                DialogUtils.showToast(getContext(), message);
                // The toast is shown first, then the host activity is finished.
                getActivity().finish();
            }

            @Override
            public void onSuccess(CouponInfo couponInfo) {
                // Same detached check as onFailure before any view is touched.
                if (getActivity() == null) return;
                getContentLayout().removeAllViews();
                getContentLayout().addView(rootView);
                bindCouponInfo(couponInfo);
            }
        });
    }

    private void writeOffCoupon(String couponId) {
        // An empty id never reaches the server; the user is prompted instead.
        if(TextUtils.isEmpty(couponId)) {
            DialogUtils.showToastById(getContext(), R.string.coupon_info_tip_id_input);
            return;
        }
        // A local dialog, separate from the base class's dialog field, dismissed in both
        // callbacks.
        final Dialog dialog = DialogUtils.showLoadingDialog(getContext());
        CouponService couponService = CouponService.getInstance(getContext());
        couponService.useCoupon(couponId, new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {
                dialog.dismiss();
                DialogUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess(String res) {
                dialog.dismiss();
                // On success only a toast is shown; the displayed details are not reloaded.
                DialogUtils.showToastById(getContext(), R.string.coupon_write_off_success);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_coupon_info, container, false);
        // Placeholder until loadCouponInfo replaces it.
        getContentLayout().addView(getLoadingView());
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        numberText = (TextView) rootView.findViewById(R.id.txtNumber);
        expiryText = (TextView) rootView.findViewById(R.id.txtTerm);
        descText = (TextView) rootView.findViewById(R.id.txtDescription);
        Action action = (Action)getSerializableArgument();
        // The coupon id travels in the Action's arg3.
        couponId = action.arg3;

        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id captured at creation.
                writeOffCoupon(couponId);
            }
        });
        loadCouponInfo(couponId);
        return getContentLayout();
    }

}
