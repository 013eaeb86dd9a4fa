/*
 * Carries a list of MessageInfo entries with an unread count kept as a string, so callers must
 * parse it before doing arithmetic.
 */
package com.lanvatra.wtp.bean;

import java.util.List;

public class MessageList {

    private String unReadCounts;
    private List<MessageInfo> data;

    public List<MessageInfo> getData() {
        return data;
    }

    public String getUnReadCounts() {
        return unReadCounts;
    }

    public void setData(List<MessageInfo> data) {
        this.data = data;
    }

    public void setUnReadCounts(String unReadCounts) {
        this.unReadCounts = unReadCounts;
    }
}
