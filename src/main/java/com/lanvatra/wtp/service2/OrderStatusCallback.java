/*
 * Interprets one order-status query result for the RetailPayManager polling loop. A terminal
 * failure code or a completed payment sets the owner's pollingStopped flag and reports to the
 * wrapped callback. Any other status leaves the flag clear, so the loop queries again.
 */
package com.lanvatra.wtp.service2;

import android.text.TextUtils;

import com.lanvatra.wtp.bean.OrderInfo;
import com.lanvatra.wtp.callback.ResultCallback;

class OrderStatusCallback implements ResultCallback<OrderInfo> {

    final ResultCallback callback;
    final RetailPayManager owner;

    OrderStatusCallback(RetailPayManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure(String code, String message) {
        // A failed query stops the loop, but the wrapped callback is not called on this path.
        owner.pollingStopped = true;
    }

    @Override
    public void onSuccess(OrderInfo obj) {
        // Integer.valueOf throws NumberFormatException when the status is not numeric.
        int status = Integer.valueOf(obj.getStatus());
        switch (status) {
            case 1:
            case 3:
            case 4: {
                owner.pollingStopped = true;
                callback.onFailure(obj.getError_code(), obj.getError_message());
                return;
            }
        }
        String systemTransactionId = obj.getSystem_transaction_id();
        // Success needs both a status above 4 and a non-empty system transaction id. Status 0,
        // status 2, or status 5 with an empty id falls through, and polling continues.
        if (status > 4 && !TextUtils.isEmpty(systemTransactionId)) {
            owner.pollingStopped = true;
            callback.onSuccess(obj.getOrder_id());
        }
    }
}
