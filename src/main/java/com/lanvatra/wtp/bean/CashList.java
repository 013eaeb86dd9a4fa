/*
 * Wraps a list of CashInfo records, which stays null until setData is called.
 */
package com.lanvatra.wtp.bean;

import java.util.List;

public class CashList {

    private List<CashInfo> data;

    public List<CashInfo> getData() {
        return data;
    }

    public void setData(List<CashInfo> data) {
        this.data = data;
    }
}
