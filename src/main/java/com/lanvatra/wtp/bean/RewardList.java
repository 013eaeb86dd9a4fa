package com.lanvatra.wtp.bean;

import java.util.List;

/**
 * One page of cashback records; data stays null when the reply has none.
 */
public class RewardList {

    /**
     * Set only by JSON mapping. There is no setter, so callers only read the page.
     */
    private List<Reward> data;

    public List<Reward> getData() {
        return data;
    }
}
