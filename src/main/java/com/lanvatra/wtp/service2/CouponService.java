/*
 * Sends each coupon request through BaseService.send. Lookup and write-off pass the coupon id
 * straight to the CouponApi method with an empty JSON body. The used-coupon list sends a page
 * query map.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;

import com.lanvatra.wtp.api.CouponApi;
import com.lanvatra.wtp.bean.CouponInfo;
import com.lanvatra.wtp.bean.CouponList;
import com.lanvatra.wtp.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Coupons: look one up, write one off, and list the used ones.
 */
public class CouponService extends BaseService {
    /**
     * Created by the first getInstance call, which keeps that caller's context. Later contexts are
     * ignored.
     */
    private static CouponService instance;

    public static CouponService getInstance(Context context) {
        if (instance == null) {
            synchronized (CouponService.class) {
                if (instance == null) {
                    instance = new CouponService(context);
                }
            }
        }
        return instance;
    }

    public CouponService(Context context) {
        super(context);
    }

    public void fetchCouponInfo(String couponId, ResultCallback<CouponInfo> callback) {
        send(new JSONObject(), r -> r.createService(CouponApi.class).fetchCoupon(couponId), callback);
    }

    /**
     * Writes the coupon off (marks it used) and returns the server's reply text.
     */
    public void useCoupon(String couponId, ResultCallback<String> callback) {
        send(new JSONObject(), r -> r.createService(CouponApi.class).useCoupon(couponId), callback);
    }

    /**
     * The page size is fixed at 10. For example, page 3 sends {page=3, limit=10}.
     */
    public void fetchCouponList(int page, ResultCallback<CouponList> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        send(new JSONObject(), r -> r.createService(CouponApi.class).fetchUsedCoupons(params), callback);
    }
}
