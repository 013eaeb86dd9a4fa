/*
 * Retrofit declarations for cash-back endpoints: account summary, withdrawal logs, bank details
 * and reward records are read through caller-built query maps, and a withdrawal is sent as a PUT.
 * Each method returns an unexecuted Call.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.AccountInfo;
import com.lanvatra.wtp.bean.BankInfo;
import com.lanvatra.wtp.bean.CashList;
import com.lanvatra.wtp.bean.RewardList;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface CashBackApi {

    @GET("/api/v1.0/retail/app/cash_back/common")
    Call<AccountInfo> fetchCommonInfo(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/cash_back/drawlogs")
    Call<CashList> fetchDrawLogs(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/cash_back/clean_info")
    Call<BankInfo> fetchCleanInfo(@QueryMap(encoded = true) Map<String, String> options);

    /**
     * The body is a prebuilt RequestBody, so the caller picks both its serialization and its
     * content type.
     */
    @PUT("/api/v1.0/retail/app/cash_back/draw_deposits")
    Call<String> drawDeposits(@Body RequestBody body);

    @GET("/api/v1.0/retail/app/cash_back/records")
    Call<RewardList> fetchRecords(@QueryMap(encoded = true) Map<String, String> options);


}
