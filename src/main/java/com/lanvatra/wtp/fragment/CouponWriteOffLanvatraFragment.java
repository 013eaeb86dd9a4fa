/*
 * Redeems a coupon from a typed id. The submit button reads the input and rejects an empty id with
 * a toast. Otherwise it shows a loading dialog and calls CouponService.useCoupon. Either callback
 * closes the dialog and shows a fixed success or failure toast; the server's message and result
 * text are not shown.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.CouponService;
import com.lanvatra.wtp.util.DialogUtils;

public class CouponWriteOffLanvatraFragment extends BaseLanvatraFragment {

    EditText codeInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_number_use, container, false);
        codeInput = (EditText) view.findViewById(R.id.edtCouponId);

        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeOff();
            }
        });
        return view;
    }

    private void writeOff() {
        String couponId = codeInput.getText().toString();
        // Empty input is rejected, but the text is not trimmed, so an id of spaces is sent as
        // typed.
        if (TextUtils.isEmpty(couponId)) {
            DialogUtils.showToastById(getContext(), R.string.coupon_info_tip_id_input);
            return;
        }
        // Declared final so both callbacks can dismiss it; each outcome closes it before showing
        // its toast.
        final Dialog loadingDialog = DialogUtils.showLoadingDialog(getContext());
        CouponService.getInstance(getContext()).useCoupon(couponId, new ResultCallback<String>() {
            @Override
            public void onFailure(String errorCode, String message) {
                loadingDialog.dismiss();
                DialogUtils.showToastById(getContext(), R.string.coupon_write_off_fail);
            }

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                DialogUtils.showToastById(getContext(), R.string.coupon_write_off_success);
            }
        });
    }
}
