/*
 * Wraps a row for a settlement list: either one SettlementItem, or a heading with a type and a
 * name. Each constructor fills only its own fields and leaves the others null.
 */
package com.lanvatra.wtp.bean;

import java.io.Serializable;

/**
 * Serializable; the wrapped SettlementItem is Serializable too, and name and type are strings.
 */
public class SettlementDetailWarp implements Serializable {


    private SettlementItem item;


    private String name;


    /**
     * 金额类型：
     */
    private String type;

    /**
     * String codes, so compare them with equals rather than ==.
     */
    public static final String INCOME = "1";

    public static final String EXPENSES = "2";

    public SettlementDetailWarp(SettlementItem item) {
        this.item = item;
    }

    public SettlementDetailWarp(String type,String name) {
        this.type = type;
        this.name = name;
    }

    public SettlementItem getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setItem(SettlementItem item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }


}
