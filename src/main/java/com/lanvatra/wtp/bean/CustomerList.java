package com.lanvatra.wtp.bean;

import java.util.List;

/**
 * One page of customer impressions; data stays null when the reply has none.
 */
public class CustomerList {

    /**
     * Set only by JSON mapping. There is no setter, so callers only read the page.
     */
    private List<CustomerInfo> data;

    public List<CustomerInfo> getData() {
        return data;
    }
}
