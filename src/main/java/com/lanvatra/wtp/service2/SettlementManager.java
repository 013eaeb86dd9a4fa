/*
 * Fetches settlement lists, summaries and details, and holds the list filters between calls. One
 * shared instance keeps a begin date, an end date and a client-id list, which callers set through
 * setters. querySettlements reads these each time it builds a request, and reset clears them.
 * Because the instance is shared, filters set by one caller apply to every later list query until
 * reset is called.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatra.wtp.api.SettlementApi;
import com.lanvatra.wtp.bean.SettlementList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.net.ApiRequest;
import com.lanvatra.wtp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 对账单管理模块
 */
public class SettlementManager extends BaseService {
    private static SettlementManager sharedInstance = null;
    /**
     * Zero means no lower bound; querySettlements sends "begin" only when the value is positive.
     */
    private long beginDate;
    /**
     * Zero means no upper bound; "end" is sent only when the value is positive.
     */
    private long endDate;
    /**
     * Empty means no client filter; the value is sent as "app_client_ids" only when non-empty.
     */
    private String appClientIds = "";

    private SettlementManager(Context context) {
        super(context);
    }

    //region: 单例初始化
    public static SettlementManager getInstance(Context context) {
        // Double-checked creation, so the context from the first call is kept for the life of the
        // instance and later contexts are ignored.
        if (sharedInstance == null) {
            synchronized (SettlementManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new SettlementManager(context);
                }
            }
        }

        return sharedInstance;
    }
    //endregion

    /**
     * 查询结算详情
     */
    public void fetchSettlementDetail(String clientId, String detailId, String channel, ResultCallback<String> callback) {
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                // Passes the client id, detail id and channel, in that order, to the
                // submitAnalysis endpoint.
                return createService(SettlementApi.class).submitAnalysis(clientId, detailId, channel);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getAppClientIds() {
        return appClientIds;
    }

    /**
     * 查询结算汇总
     */
    public void fetchSettlementSummary(String detailId, ResultCallback<String> callback) {
        // Sends the device's default time zone ID with the detail id.
        String timezone = java.util.TimeZone.getDefault().getID();
        new ApiRequest<String>(context) {
            @Override
            public Call createCall() {
                return createService(SettlementApi.class).fetchTransactionLog(detailId, timezone);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * 查询结算列表
     */
    public void querySettlements(int page, ResultCallback<SettlementList> callback) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("page", String.valueOf(page));
        // Page size is fixed at 10, whatever page is requested.
        requestBody.put("limit", "10");
        if (beginDate > 0) {
            // Dates are formatted as yyyyMMdd, so only the day part of the stored value reaches
            // the server.
            requestBody.put("begin", CommonUtils.formatTimestamp(beginDate, "yyyyMMdd"));
        }
        if (endDate > 0) {
            requestBody.put("end", CommonUtils.formatTimestamp(endDate, "yyyyMMdd"));
        }
        if (!TextUtils.isEmpty(appClientIds)) {
            requestBody.put("app_client_ids", appClientIds);
        }

        new ApiRequest<SettlementList>(context) {
            @Override
            public Call createCall() {
                return createService(SettlementApi.class).fetchSettlementLogs(requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(SettlementList obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * Restores the no-filter state that querySettlements checks for: both dates go back to 0 and
     * the client ids become empty.
     */
    public void reset() {
        beginDate = 0;
        endDate = 0;
        appClientIds = "";
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setAppClientIds(String appClientIds) {
        this.appClientIds = appClientIds;
    }
}
