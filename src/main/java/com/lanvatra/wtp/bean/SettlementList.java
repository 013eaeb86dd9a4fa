/*
 * Wraps a list of SettlementInfo records; data stays null until setData, and getData returns that
 * same list.
 */
package com.lanvatra.wtp.bean;

import java.util.List;

public class SettlementList {
    private List<SettlementInfo> data;

    public List<SettlementInfo> getData() {
        return data;
    }

    public void setData(List<SettlementInfo> data) {
        this.data = data;
    }
}
