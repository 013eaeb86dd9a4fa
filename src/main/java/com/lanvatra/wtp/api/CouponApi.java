/*
 * Retrofit declarations for coupons: look one up by its log id, mark it used with a PUT, and page
 * through used coupons with a caller-built query map.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.CouponInfo;
import com.lanvatra.wtp.bean.CouponList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CouponApi {

    @GET("/api/v1.0/retail/app/coupon/{coupon_log_id}")
    Call<CouponInfo> fetchCoupon(@Path("coupon_log_id") String couponId);

    @PUT("/api/v1.0/retail/app/coupon/use/{coupon_log_id}")
    Call<String> useCoupon(@Path("coupon_log_id") String couponId);

    @GET("/api/v1.0/retail/app/coupon/used")
    Call<CouponList> fetchUsedCoupons(@QueryMap(encoded = true) Map<String, String> options);

}
