/*
 * Holds one day's transaction summary as a plain bean: Alipay and WeChat rates, trade amount and
 * trade count, a not_settled value, and customer counts split into old and new. Rates and amounts
 * are kept as text and returned exactly as set, so callers parse them and handle null themselves.
 */
package com.lanvatra.wtp.bean;

public class TransactionOfDay {
    private String alipay_rate; //支付宝入账费率
    private String not_settled;
    /**
     * Unlike the other counts in this class these two are ints, so a missing value reads as 0
     * rather than null.
     */
    private int old_customers; //老顾客
    private int new_customers; //新顾客
    /**
     * Money stays a String with no parsing here, so a value like "12.50" keeps its written scale,
     * which a double would print as 12.5.
     */
    private String trade_amount; //交易金额
    /**
     * The trade count is text, unlike the int customer counts, so code that adds it up must parse
     * it first.
     */
    private String trade_count; //交易笔数
    private String wechat_rate; //微信入账费率

    public String getAlipay_rate() {
        return alipay_rate;
    }

    public String getNot_settled() {
        return not_settled;
    }

    public int getOld_customers() {
        return old_customers;
    }

    public int getNew_customers() {
        return new_customers;
    }

    public String getTrade_amount() {
        return trade_amount;
    }

    public String getTrade_count() {
        return trade_count;
    }

    public String getWechat_rate() {
        return wechat_rate;
    }

    public void setAlipay_rate(String alipay_rate) {
        this.alipay_rate = alipay_rate;
    }

    public void setNot_settled(String not_settled) {
        this.not_settled = not_settled;
    }

    public void setOld_customers(int old_customers) {
        this.old_customers = old_customers;
    }

    public void setTrade_amount(String trade_amount) {
        this.trade_amount = trade_amount;
    }

    public void setTrade_count(String trade_count) {
        this.trade_count = trade_count;
    }

    public void setWechat_rate(String wechat_rate) {
        this.wechat_rate = wechat_rate;
    }
}
