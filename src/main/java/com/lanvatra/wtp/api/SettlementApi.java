/*
 * Retrofit declarations for settlement logs: a filtered list, the transaction log for one clearing
 * detail in a chosen timezone, and a POST that requests analysis of one settlement entry for a
 * channel.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.SettlementList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SettlementApi {

    @GET("/api/v1.0/retail/app/settlement_log")
    Call<SettlementList> fetchSettlementLogs(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/transaction_log/{clearing_detail_id}")
    Call<String> fetchTransactionLog(@Path("clearing_detail_id") String clearingDetailId, @Query("timezone") String tz);

    /**
     * The three path values fill the template in order (client, clearing detail, channel), and
     * each is URL-encoded separately.
     */
    @POST("/api/v1.0/retail/app/{client_id}/settlement_logs/{clearingDetailId}/analysis/{channel}")
    Call<String> submitAnalysis(@Path("client_id") String clientId, @Path("clearingDetailId") String clearingDetailId, @Path("channel") String channel);

}
