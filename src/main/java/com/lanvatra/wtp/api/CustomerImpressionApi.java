/*
 * Retrofit declarations for listing, reading and updating customer impressions. The paths have no
 * api prefix, so they resolve directly under the base URL's host.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.CustomerInfo;
import com.lanvatra.wtp.bean.CustomerList;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CustomerImpressionApi {

    @GET("/customers/impression/list")
    Call<CustomerList> fetchImpressionList(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/customers/impression/{customer_id}")
    Call<CustomerInfo> fetchImpression(@Path("customer_id") String customerId);

    /**
     * The same customer_id path serves both the GET and this PUT; the HTTP method alone decides
     * between reading and updating.
     */
    @PUT("/customers/impression/{customer_id}")
    Call<String> updateImpression(@Path("customer_id") String customerId, @Body RequestBody requestBody);

}
