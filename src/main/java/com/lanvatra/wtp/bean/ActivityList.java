package com.lanvatra.wtp.bean;

import java.util.List;

/**
 * One page of activities (banners and promotions); data stays null when the reply has none.
 */
public class ActivityList {

    /**
     * Set only by JSON mapping. There is no setter, so callers only read the page.
     */
    private List<ActivityInfo> data;

    public List<ActivityInfo> getData() {
        return data;
    }
}
