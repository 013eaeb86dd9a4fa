/*
 * Retrofit declarations for transaction queries. Orders, trade totals, per-customer records and
 * share-code orders are each fetched with a caller-built query map, added to the URL without
 * further encoding.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.TransactionList;
import com.lanvatra.wtp.bean.TransactionRec;
import com.lanvatra.wtp.bean.TransactionSum;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface TransactionApi {

    @GET("/api/v1.0/retail/app/orders_new")
    Call<TransactionList> fetchOrders(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/trade_common_new")
    Call<TransactionSum> fetchTradeSummary(@QueryMap(encoded = true) Map<String, String> options);

    /**
     * This endpoint returns a bare JSON array, so the converter parses it into a List rather than
     * a wrapper bean.
     */
    @GET("/api/v1.0/retail/app/transactions_customers")
    Call<List<TransactionRec>> fetchCustomerTransactions(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/orders/share_code")
    Call<TransactionList> fetchShareCodeOrders(@QueryMap(encoded = true) Map<String, String> options);

}
