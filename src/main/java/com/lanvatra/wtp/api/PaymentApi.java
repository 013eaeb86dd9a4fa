/*
 * Retrofit declarations for payment operations: fetching a partner QR code, micropay, refunds,
 * releasing a pre-authorization, surcharge lookup and pre-calculation, group bills with their
 * orders, and current rates. Write calls take a prebuilt RequestBody, and reads take a query map
 * passed through unencoded. Each method returns an unexecuted Call for the caller to run.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.BaseBean;
import com.lanvatra.wtp.bean.ClientPayChannel;
import com.lanvatra.wtp.bean.GroupBillList;
import com.lanvatra.wtp.bean.GroupBillOrderList;
import com.lanvatra.wtp.bean.OrderInfo;
import com.lanvatra.wtp.bean.PartnerQrCode;
import com.lanvatra.wtp.bean.PaymentFee;
import com.lanvatra.wtp.bean.QRCodeInfo;
import com.lanvatra.wtp.bean.SurchargeInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PaymentApi {

    @GET("/api/v1.0/retail/qrcode")
    Call<PartnerQrCode> fetchQrCode(@QueryMap(encoded = true) Map<String, String> options);

    /**
     * A refund sends its details as a body and returns a BaseBean rather than a raw string.
     */
    @PUT("/api/v1.0/retail/orders/{order_id}/refund")
    Call<BaseBean> refundOrder(@Path("order_id") String orderId, @Body RequestBody body);

    /**
     * The placeholder is named orderId here but order_id elsewhere; each Path annotation must
     * match its own template exactly, or Retrofit rejects the method.
     */
    @PUT("/api/v1.0/retail/orders/{orderId}/release_preauth")
    Call<String> releasePreauth(@Path("orderId") String orderId);

    @POST("/api/v1.0/retail/micropay")
    Call<OrderInfo> payMicro(@Body RequestBody body);

    @GET("/api/v1.0/retail/surcharge_precalculate")
    Call<PaymentFee> precalculateSurcharge(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/surcharge")
    Call<SurchargeInfo> fetchSurcharge();

    @GET("/api/v1.0/retail/bills/list")
    Call<GroupBillList> fetchBills(@QueryMap(encoded = true) Map<String, String> options);

    /**
     * The bill id fills the path and the map adds the query string, so paging or filter keys go in
     * the map rather than the id.
     */
    @GET("/api/v1.0/retail/bills/orders/{bill_id}")
    Call<GroupBillOrderList> fetchBillOrders(@Path("bill_id") String billId, @QueryMap(encoded = true) Map<String, String> options);

    /**
     * Creating a bill returns QRCodeInfo, the data for a code a payer can scan.
     */
    @PUT("/api/v1.0/retail/bills")
    Call<QRCodeInfo> createBill(@Body RequestBody body);

    @POST("/api/v1.0/retail/bills/{bill_id}/close")
    Call<String> closeBill(@Path("bill_id") String billId);

    @GET("/api/v1.0/retail/app/current_rate_new")
    Call<ClientPayChannel> fetchCurrentRate(@QueryMap(encoded = true) Map<String, String> options);

    /**
     * If timeZone is null, Retrofit omits the timezone parameter entirely.
     */
    @GET("/api/v1.0/retail/orders/{order_id}")
    Call<OrderInfo> fetchOrder(@Path("order_id") String orderId, @Query("timezone") String timeZone);

}
