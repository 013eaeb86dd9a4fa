/*
 * Builds and sends transaction queries to the server and hands each result or error to a caller's
 * callback. A single shared instance keeps filter state (channel, status, gateway app, client ids,
 * time bounds with optional clock times), which setters change and reset() restores to defaults.
 * fetchTransactionPage and fetchFilteredTransactions read that state, while the list, sum and
 * record fetches take their filters only from their arguments. Every fetch wraps a parameter map
 * in an ApiRequest whose createCall picks the TransactionApi endpoint and whose onSuccess and
 * onError forward to the callback when it is non-null.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatra.wtp.api.TransactionApi;
import com.lanvatra.wtp.bean.TransactionList;
import com.lanvatra.wtp.bean.TransactionRec;
import com.lanvatra.wtp.bean.TransactionSum;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.net.ApiRequest;
import com.lanvatra.wtp.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;

public class TransactionRepository extends BaseService {

    /**
     * Created on the first getInstance call, so every caller that goes through getInstance shares
     * one set of filters.
     */
    private static TransactionRepository instance;

    /**
     * These defaults match reset(), except the two clock fields, which start as null here but
     * become empty strings after reset().
     */
    private String channel = "ALL";
    private String gatewayApp = "ALL";
    private String status = "PAID";
    /**
     * Zero leaves a bound out of the request; a positive value is formatted to a yyyyMMdd day
     * string by CommonUtils.
     */
    private long beginTime;
    private long endTime;
    private String appClientIds = "";
    /**
     * Clock text whose colons are stripped and appended to the day only when customFormat is on.
     */
    private String beginClock;
    private String endClock;
    private boolean customFormat;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static TransactionRepository getInstance(Context appContext) {
        if (instance == null) {
            instance = new TransactionRepository(appContext);
        }
        return instance;
    }

    public TransactionRepository(Context appContext) {
        super(appContext);
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getBeginClock() {
        return beginClock;
    }

    public String getChannel() {
        return channel;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndClock() {
        return endClock;
    }

    public String getGatewayApp() {
        return gatewayApp;
    }

    public String getAppClientIds() {
        return appClientIds;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Ignores the stored filters: it always asks for 10 rows per page with channel and status both
     * "ALL", and adds the device's default time zone id.
     */
    public void fetchTransactionList(int page, final ResultCallback<TransactionList> callback) {
        //获取时区
        String tz = TimeZone.getDefault().getID();

        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        params.put("channel", "ALL");
        params.put("status", "ALL");
        params.put("timezone", tz);
        // createCall picks the endpoint; success and error are forwarded to the callback only if
        // one was given, and errors arrive as onFailure(code, message).
        ApiRequest<TransactionList> request = new ApiRequest<TransactionList>(context) {
            @Override
            public Call createCall() {
                TransactionApi api = createService(TransactionApi.class);
                return api.fetchShareCodeOrders(params);
            }

            @Override
            public void onSuccess(TransactionList result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        request.execute();
    }


    /**
     * All three keys are put as given, even when empty or null, unlike fetchTransactionRecords,
     * which drops empty values.
     */
    public void fetchTransactionSum(String appClientIdList, String beginTime, String endTime, final ResultCallback<TransactionSum> callback) {

        final Map<String, String> params = new HashMap<>();
        params.put("begin", beginTime);
        params.put("end", endTime);
        params.put("app_client_ids", appClientIdList);

        ApiRequest<TransactionSum> request = new ApiRequest<TransactionSum>(context) {
            @Override
            public Call createCall() {
                TransactionApi api = createService(TransactionApi.class);
                return api.fetchTradeSummary(params);
            }

            @Override
            public void onSuccess(TransactionSum result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        request.execute();

    }


    /**
     * Adds the stored bounds, client ids and gateway app into the caller's own map, which is
     * changed in place and then captured by createCall, so the caller sees these keys afterwards.
     */
    public void fetchFilteredTransactions(int page, final Map<String, String> params, final ResultCallback<TransactionList> callback) {


        // A bound of zero or less is treated as unset and sends no "begin" key.
        if (beginTime > 0L) {
            String begin = CommonUtils.formatTimestamp(beginTime, "yyyyMMdd");
            if (customFormat) {
                // The end branch announces the custom format as well, so an end bound alone is
                // read with its clock too.
                params.put("customerFormat", "yyyyMMddHHmmss");
                // beginClock must be non-null here. For example, "09:30:00" becomes "093000", and
                // the 8-character day plus these 6 digits give the 14 characters that
                // yyyyMMddHHmmss expects.
                begin += beginClock.replaceAll(":", "");
            }
            params.put("begin", begin);
            CommonUtils.printLog("---->begin:" + begin);
        }
        // Handled the same way as the begin bound, using endTime and endClock.
        if (endTime > 0L) {
            String end = CommonUtils.formatTimestamp(endTime, "yyyyMMdd");
            if (customFormat) {
                params.put("customerFormat", "yyyyMMddHHmmss");
                end += endClock.replaceAll(":", "");
            }
            params.put("end", end);
            CommonUtils.printLog("---->end:" + end);
        }

        // An empty or null id list sends no key, so the server's unfiltered case applies.
        if (!TextUtils.isEmpty(appClientIds)) {
            params.put("app_client_ids", appClientIds);
        }

        // "ALL" means no gateway filter, so any other value, including null, is sent as
        // gateway_app.
        if (!"ALL".equals(gatewayApp)) {
            params.put("gateway_app", gatewayApp);
        }

        ApiRequest<TransactionList> request = new ApiRequest<TransactionList>(context) {
            @Override
            public Call createCall() {
                TransactionApi api = createService(TransactionApi.class);
                return api.fetchOrders(params);
            }

            @Override
            public void onSuccess(TransactionList result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        request.execute();
    }

    /**
     * Page size is 20 here, and channel and status come from the stored filters, where status
     * defaults to "PAID". The rest of the filters are added by fetchFilteredTransactions.
     */
    public void fetchTransactionPage(int pageIndex, ResultCallback<TransactionList> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", "20");
        params.put("channel", channel);
        params.put("status", status);
        fetchFilteredTransactions(pageIndex, params, callback);
    }


    /**
     * Uses only its arguments, not the stored filters; TextUtils.isEmpty treats null and "" alike,
     * so either one omits that key.
     */
    public void fetchTransactionRecords(String appClientIds, String begin, String end, final ResultCallback<List<TransactionRec>> callback) {
        final Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(begin)) {
            params.put("begin", begin);
        }

        if (!TextUtils.isEmpty(end)) {
            params.put("end", end);
        }

        if (!TextUtils.isEmpty(appClientIds)) {
            params.put("app_client_ids", appClientIds);
        }

        ApiRequest<List<TransactionRec>> request = new ApiRequest<List<TransactionRec>>(context) {
            @Override
            public Call createCall() {
                TransactionApi api = createService(TransactionApi.class);
                return api.fetchCustomerTransactions(params);
            }

            @Override
            public void onSuccess(List<TransactionRec> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        request.execute();
    }

    /**
     * Applies to both bounds at once, so set the clock for each bound that is in use before
     * fetching.
     */
    public void setCustomFormat(boolean customFormat) {
        this.customFormat = customFormat;
    }


    /**
     * Restores the defaults that the field declarations give and clears both bounds to zero, so
     * later page fetches send no time, client id or gateway filters.
     */
    public void reset() {
        channel = "ALL";
        gatewayApp = "ALL";
        status = "PAID";
        beginTime = 0L;
        endTime = 0L;
        appClientIds = "";
        beginClock = "";
        endClock = "";
        this.customFormat = false;
    }

    /**
     * The setters store values without any checks; a value only takes effect at the next
     * fetchTransactionPage or fetchFilteredTransactions call.
     */
    public void setBeginTime(long time) {
        this.beginTime = time;
    }

    public void setBeginClock(String beginClock) {
        this.beginClock = beginClock;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public void setEndClock(String endClock) {
        this.endClock = endClock;
    }


    public void setGatewayApp(String gatewayApp) {
        this.gatewayApp = gatewayApp;
    }

    public void setAppClientIds(String appClientIds) {
        this.appClientIds = appClientIds;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
