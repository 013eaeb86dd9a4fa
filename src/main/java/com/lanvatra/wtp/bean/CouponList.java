package com.lanvatra.wtp.bean;

import java.util.List;

/**
 * One page of used coupons; data stays null when the reply has none.
 */
public class CouponList {

    /**
     * Set only by JSON mapping. There is no setter, so callers only read the page.
     */
    private List<CouponInfo> data;

    public List<CouponInfo> getData() {
        return data;
    }
}
