/*
 * Builds the request parameters for the cashback account calls and passes each call to
 * BaseService.send, which runs it and hands the parsed reply to the callback. The four read
 * methods put their filters in a query map and send an empty JSON body. withdraw instead writes
 * the client id and amount into the JSON body that the request serialises. The stored clientId is
 * only read and written through its accessors. Every request method takes its client id as an
 * argument instead.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatra.wtp.api.CashBackApi;
import com.lanvatra.wtp.bean.AccountInfo;
import com.lanvatra.wtp.bean.BankInfo;
import com.lanvatra.wtp.bean.CashList;
import com.lanvatra.wtp.bean.RewardList;
import com.lanvatra.wtp.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cashback account: balance, withdraw logs, reward records, bank account and withdrawal. The shared
 * instance also holds the client id chosen in the account filter.
 */
public class AccountService extends BaseService {
    /**
     * Created by the first getInstance call with that caller's context. Later calls return the
     * same object and ignore the context they pass.
     */
    private static AccountService instance;

    /**
     * Only the getter and setter touch this field. No request method here reads it.
     */
    private String clientId = "";

    public static AccountService getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new AccountService(context);
                }
            }
        }
        return instance;
    }

    public AccountService(Context context) {
        super(context);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * An empty or null client id sends no client filter, so the signed-in merchant's own data is
     * returned.
     */
    private Map<String, String> query(String clientId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clientId)) {
            params.put("client_id", clientId);
        }
        return params;
    }

    /**
     * The page is sent exactly as given, with a fixed page size of 10. For example, page 2 with
     * client "c1" yields {client_id=c1, page=2, limit=10}, and page 2 with an empty client yields
     * {page=2, limit=10}.
     */
    private Map<String, String> pageQuery(int page, String clientId) {
        Map<String, String> params = query(clientId);
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        return params;
    }

    public void fetchAccount(String clientId, ResultCallback<AccountInfo> callback) {
        final Map<String, String> params = query(clientId);
        // The JSON body is empty because this endpoint takes its parameters from the map. The
        // lambda runs later, when the request builds its call, so the map is captured as a final
        // local.
        send(new JSONObject(), r -> r.createService(CashBackApi.class).fetchCommonInfo(params), callback);
    }

    /**
     * partnerId is used as the client_id filter, under the same rule that an empty value sends no
     * filter.
     */
    public void fetchCashList(int page, String partnerId, ResultCallback<CashList> callback) {
        final Map<String, String> params = pageQuery(page, partnerId);
        send(new JSONObject(), r -> r.createService(CashBackApi.class).fetchDrawLogs(params), callback);
    }

    public void fetchRewardList(int page, String partnerId, ResultCallback<RewardList> callback) {
        final Map<String, String> params = pageQuery(page, partnerId);
        send(new JSONObject(), r -> r.createService(CashBackApi.class).fetchRecords(params), callback);
    }

    /**
     * Every caller passes "" as the second argument; it is not sent.
     */
    public void fetchBankInfo(String clientId, String unused, ResultCallback<BankInfo> callback) {
        final Map<String, String> params = query(clientId);
        send(new JSONObject(), r -> r.createService(CashBackApi.class).fetchCleanInfo(params), callback);
    }

    public void withdraw(String clientId, String amount, ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            // The same empty check as query: without a client id, only the amount is posted.
            if (!TextUtils.isEmpty(clientId)) {
                params.put("client_id", clientId);
            }
            params.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // buildJsonBody serialises the JSONObject given to send, so the filled params must be
        // passed there rather than an empty object.
        send(params, r -> r.createService(CashBackApi.class).drawDeposits(r.buildJsonBody()), callback);
    }
}
