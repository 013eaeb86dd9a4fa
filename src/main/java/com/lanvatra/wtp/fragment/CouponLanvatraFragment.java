/*
 * Offers two ways to redeem a coupon, plus a link to the coupon list from the right title button.
 * The input row opens manual number entry, and the scan row launches the QR scanner activity with
 * action_type 2. While the view exists the fragment is registered on the EventBus. Scan results
 * arrive as Span events on the main thread, and a label containing "rp:coupon/" becomes a
 * coupon-info action that carries the coupon id.
 */
package com.lanvatra.wtp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatra.wtp.QRCodeLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.DialogUtils;

import de.greenrobot.event.EventBus;

public class CouponLanvatraFragment extends BaseLanvatraFragment {

    @Override
    public void onRightButtonClick() {
        openActionWithTitleRes(new Action(1020), R.string.coupon_title_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);

        // Paired with the unregister in onDestroyView, so Span events are only handled while this
        // view exists.
        EventBus.getDefault().register(this);
        // entry scanner
        view.findViewById(R.id.rlScan).setOnClickListener(clickListener);
        // entry input
        view.findViewById(R.id.rlInput).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlInput:
                    // use coupon by entering its number
                    openActionWithTitleRes(new Action(1019), R.string.coupon_title_info);
                    break;

                case R.id.rlScan:
                    // use coupon with scanner
                    Intent intent = new Intent(getContext(), QRCodeLanvatraActivity.class);
                    // The scanner activity receives only this extra; its result comes back through
                    // onEventMainThread, not through an activity result.
                    intent.putExtra("action_type", 2);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * Handles scanned coupon QR codes posted through the event bus.
     */
    public void onEventMainThread(Object event) {
        // Events of any other type, and Spans with another start value, are ignored without
        // feedback.
        if (event instanceof Span) {
            Span span = (Span) event;
            // GroupBillOrders posts 1012 without a label when it stops a bill
            if (span.start == 1012 && span.label != null) {
                // A label without the coupon prefix counts as a scan of the wrong kind of code,
                // and only a toast is shown.
                if (!span.label.contains("rp:coupon/")) {
                    DialogUtils.showToastById(getContext(), R.string.coupon_qr_code_unavailable);
                    return;
                }
                // replace removes every occurrence of the prefix, not only a leading one:
                // "rp:coupon/ABC" gives "ABC", and "xrp:coupon/7" gives "x7".
                String couponId = span.label.replace("rp:coupon/", "");
                Action action = new Action(1038);
                action.arg3 = couponId;
                openActionWithTitleRes(action, R.string.coupon_title_info);
            }
        }
    }
}
