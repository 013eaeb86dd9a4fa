/*
 * Keeps the customer list's filters as state on the shared instance. Screens call the setters, and
 * fetchCustomerList reads the fields when it builds each request, so a change shows up only on the
 * next fetch. searchByNickName calls the same list endpoint but ignores the stored filters.
 * updateRemark sends its field in a JSON body. Each call goes through BaseService.send, which
 * forwards the result to the callback.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatra.wtp.api.CustomerImpressionApi;
import com.lanvatra.wtp.bean.CustomerInfo;
import com.lanvatra.wtp.bean.CustomerList;
import com.lanvatra.wtp.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer impressions. The shared instance holds the list's sort order and its amount and
 * pay-times ranges until resetFilters; an empty bound is not sent.
 */
public class CustomerService extends BaseService {
    /**
     * Created by the first getInstance call. Because the filter fields live on this one instance,
     * they carry over between screens until resetFilters is called.
     */
    private static CustomerService instance;

    /**
     * Defaults to descending, which sends sort=desc.
     */
    private boolean orderDescending = true;
    private String amountBegin = "";
    private String amountEnd = "";
    private String paymentTimeBegin = "";
    private String paymentTimeEnd = "";

    public static CustomerService getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomerService.class) {
                if (instance == null) {
                    instance = new CustomerService(context);
                }
            }
        }
        return instance;
    }

    public CustomerService(Context context) {
        super(context);
    }

    public void setOrderDescending(boolean orderDescending) {
        this.orderDescending = orderDescending;
    }

    public void setAmountBegin(String amountBegin) {
        this.amountBegin = amountBegin;
    }

    public void setAmountEnd(String amountEnd) {
        this.amountEnd = amountEnd;
    }

    public void setPaymentTimeBegin(String paymentTimeBegin) {
        this.paymentTimeBegin = paymentTimeBegin;
    }

    public void setPaymentTimeEnd(String paymentTimeEnd) {
        this.paymentTimeEnd = paymentTimeEnd;
    }

    /**
     * Restores exactly the field initialisers' values, so a following fetch sends only page, limit
     * and sort=desc.
     */
    public void resetFilters() {
        orderDescending = true;
        amountBegin = "";
        amountEnd = "";
        paymentTimeBegin = "";
        paymentTimeEnd = "";
    }

    /**
     * Null or empty values are skipped, so an unset bound does not reach the server as an empty
     * parameter.
     */
    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public void fetchCustomerList(int page, ResultCallback<CustomerList> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        // Sort is always sent, unlike the range bounds. For example, after
        // setOrderDescending(false) and setAmountBegin("50"), page 1 sends {page=1, limit=10,
        // sort=asc, amount_begin=50}.
        params.put("sort", orderDescending ? "desc" : "asc");
        putIfSet(params, "amount_begin", amountBegin);
        putIfSet(params, "amount_end", amountEnd);
        putIfSet(params, "payment_times_begin", paymentTimeBegin);
        putIfSet(params, "payment_times_end", paymentTimeEnd);
        send(new JSONObject(), r -> r.createService(CustomerImpressionApi.class).fetchImpressionList(params), callback);
    }

    /**
     * Sends only nick_name, with no page, limit, sort or range. The keyword is not checked, so an
     * empty or null keyword is put in the map as it is.
     */
    public void searchByNickName(String keyword, ResultCallback<CustomerList> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("nick_name", keyword);
        send(new JSONObject(), r -> r.createService(CustomerImpressionApi.class).fetchImpressionList(params), callback);
    }

    public void fetchCustomer(String customerId, ResultCallback<CustomerInfo> callback) {
        send(new JSONObject(), r -> r.createService(CustomerImpressionApi.class).fetchImpression(customerId), callback);
    }

    /**
     * The customer id goes to the API method as an argument. The remark travels in the JSON body
     * under the key name_remak, which must match what the server reads.
     */
    public void updateRemark(String customerId, String remark, ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("name_remak", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(params, r -> r.createService(CustomerImpressionApi.class).updateImpression(customerId, r.buildJsonBody()), callback);
    }
}
