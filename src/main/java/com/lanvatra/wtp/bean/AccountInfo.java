/*
 * Holds three money amounts as strings with one getter and setter each, and does no parsing or
 * arithmetic.
 */
package com.lanvatra.wtp.bean;

public class AccountInfo {

    /**
     * All three amounts stay text, so callers must parse them before comparing or summing.
     */
    private String balanceAmount;

    private String drawAmount;

    private String totalAmount;

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getDrawAmount() {
        return drawAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setDrawAmount(String drawAmount) {
        this.drawAmount = drawAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
