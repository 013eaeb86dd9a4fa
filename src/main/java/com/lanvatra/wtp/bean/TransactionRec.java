/*
 * Holds one row of transaction figures for a trade day: a customer total, new and old customer
 * counts, an order count, a per-order amount and a total. Only customers is numeric; the rest are
 * strings handed back unchanged.
 */
package com.lanvatra.wtp.bean;

public class TransactionRec {

    private int customers; //客户数量
    private String new_customers; //新数量
    private String old_customers; //老数量
    private String orders; //订单数量
    private String single_amount;
    private String total;
    /**
     * The field is app_trade_date but its accessors are getTrade_date and setTrade_date, so
     * bean-style property access sees trade_date while field-based mapping such as Gson's sees
     * app_trade_date.
     */
    private String app_trade_date; //交易日

    public int getCustomers() {
        return customers;
    }

    public String getNew_customers() {
        return new_customers;
    }

    public String getOld_customers() {
        return old_customers;
    }

    public String getOrders() {
        return orders;
    }

    public String getSingle_amount() {
        return single_amount;
    }

    public String getTotal() {
        return total;
    }

    public String getTrade_date() {
        return app_trade_date;
    }

    public void setCustomers(int customers) {
        this.customers = customers;
    }

    public void setNew_customers(String new_customers) {
        this.new_customers = new_customers;
    }

    public void setOld_customers(String old_customers) {
        this.old_customers = old_customers;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setSingle_amount(String single_amount) {
        this.single_amount = single_amount;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTrade_date(String app_trade_date) {
        this.app_trade_date = app_trade_date;
    }
}
