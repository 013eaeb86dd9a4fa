/*
 * Describes one refund of an order, as held in OrderInfo's refund_logs list: ids, operator
 * details, status, amount, currency, exchange rate and times. Unlike OrderInfo, numeric values are
 * typed fields. amount and refund_exchange_rate are doubles, and status, org_id, client_id and
 * operator_type are ints that read as 0 when never set.
 */
package com.lanvatra.wtp.bean;

/**
 * 退款实体类
 */

public class RefundInfo {

    private String confirm_time;
    private String create_time;
    /**
     * An int code, unlike OrderInfo's string status, and this class has no mapping from it to
     * display text.
     */
    private int status;
    private String request_ip;
    /**
     * refund_id, client_refund_id and out_refund_id are stored independently, and nothing here
     * links them or checks them against each other.
     */
    private String refund_id;
    private String currency;
    private int org_id;
    private String operator_id;
    private String client_refund_id;
    private String operator_name;
    /**
     * An int here, while OrderInfo stores client_id as a String, so comparing the two needs a
     * conversion.
     */
    private int client_id;
    private String operator_dev;
    private int operator_type;
    /**
     * Stored as a double, so decimal amounts are binary approximations, and sums of refunds can
     * pick up rounding error; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double amount;
    private double refund_exchange_rate;
    private String out_refund_id;
    /**
     * The order this refund belongs to, held as a String like OrderInfo's order_id.
     */
    private String order_id;

    public double getAmount() {
        return amount;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getClient_refund_id() {
        return client_refund_id;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOperator_dev() {
        return operator_dev;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public int getOperator_type() {
        return operator_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrg_id() {
        return org_id;
    }

    public String getOut_refund_id() {
        return out_refund_id;
    }

    public double getRefund_exchange_rate() {
        return refund_exchange_rate;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public String getRequest_ip() {
        return request_ip;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setClient_refund_id(String client_refund_id) {
        this.client_refund_id = client_refund_id;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOperator_dev(String operator_dev) {
        this.operator_dev = operator_dev;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setOperator_type(int operator_type) {
        this.operator_type = operator_type;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public void setOut_refund_id(String out_refund_id) {
        this.out_refund_id = out_refund_id;
    }

    public void setRefund_exchange_rate(double refund_exchange_rate) {
        this.refund_exchange_rate = refund_exchange_rate;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public void setRequest_ip(String request_ip) {
        this.request_ip = request_ip;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
