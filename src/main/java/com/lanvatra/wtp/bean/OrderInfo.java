/*
 * Holds one order record with every value kept as a String, plus a list of RefundInfo entries for
 * its refunds, and maps two coded fields to Android resource ids for display. The channel name
 * chooses a drawable through getChannelIcon, and the status code chooses a string resource through
 * getStatusName. Both compare with constant.equals(field), so a null field falls through to the
 * default resource instead of throwing. Every other member is a plain getter or setter with no
 * checks or conversion, so amounts and times stay exactly as the text they were set with.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.R;

import java.util.List;

/**
 * 订单信息实体类
 */

public class OrderInfo {

    /**
     * Amounts, rates and times in this class are kept as text, so any arithmetic, comparison or
     * date handling has to parse them where they are used.
     */
    private String total_amount;
    private String dev_id;
    private String order_detail;
    private String order_id;
    private String pre_auth;
    /**
     * Payment channel name. getChannelIcon matches it case-sensitively, so "wechat" would not
     * match "Wechat", while "jd" must be lower case to match.
     */
    private String channel;
    private String error_code;
    private String customer_id;
    private String short_name;
    private String clearing_amount;
    private String currency;
    private String confirm_time;
    private String tax_amount;
    private String create_time;
    /**
     * Numeric order state held as a string. getStatusName knows the codes "0" through "7" and
     * treats anything else, including null, as unknown.
     */
    private String status;
    private String surcharge_amount;
    private String client_order_id;
    private String gateway;
    private String customer_payment_amount;
    private String nickname;
    private String exchange_rate;
    private String coupon_payment_amount;
    private String tip_amount;
    private String order_description;
    private String display_amount;
    private String cny_amount;
    private String refund_fee;
    private String system_transaction_id;
    private String error_message;
    private String transaction_time;
    private String client_id;
    private String client_moniker;
    private String headimg;
    /**
     * Refund entries for this order. No default list is created, so this stays null until
     * setRefund_logs is called.
     */
    private List<RefundInfo> refund_logs;

    public String getChannel() {
        return channel;
    }

    /**
     * Maps the channel to a drawable id. "Alipay" and "AlipayOnline" share one icon, and
     * "ApsCashier" and "ApsInStore" share another. "Wechat", "Bestpay" and "jd" each have their
     * own, and any other value, including null, gets the settlement_royalpay fallback. For
     * example, channel "ApsInStore" fails the first test and returns R.drawable.alipay_aps from
     * the second.
     */
    public int getChannelIcon() {
        if("Alipay".equals(channel) || "AlipayOnline".equals(channel))
            return R.drawable.statements_alipay;
        else if("ApsCashier".equals(channel) || "ApsInStore".equals(channel))
            return R.drawable.alipay_aps;
        else if("Wechat".equals(channel))
            return R.drawable.statements_wechat;
        else if("Bestpay".equals(channel))
            return R.drawable.statements_bestpay;
        else if("jd".equals(channel))
            return R.drawable.statements_jd;
        else
            return R.drawable.settlement_royalpay;
    }

    public String getClearing_amount() {
        return clearing_amount;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_moniker() {
        return client_moniker;
    }

    public String getClient_order_id() {
        return client_order_id;
    }

    public String getCny_amount() {
        return cny_amount;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public String getCoupon_payment_amount() {
        return coupon_payment_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_payment_amount() {
        return customer_payment_amount;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getDisplay_amount() {
        return display_amount;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public String getGateway() {
        return gateway;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrder_description() {
        return order_description;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPre_auth() {
        return pre_auth;
    }

    public String getRefund_fee() {
        return refund_fee;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this order.
     */
    public List<RefundInfo> getRefund_logs() {
        return refund_logs;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns a string resource id, not text, so callers resolve it through Android resources. The
     * status must match exactly: "5" gives order_status_pay_success, while "05", " 5" or null give
     * order_status_unknown. Adding a new status code means adding a branch here, or it will
     * display as unknown.
     */
    public int getStatusName() {
        if("0".equals(status))
            return R.string.order_status_uncommitted;
        else if("1".equals(status))
            return R.string.order_status_commit_fail;
        else if("2".equals(status))
            return R.string.order_status_waiting;
        else if("3".equals(status))
            return R.string.order_status_canceled;
        else if("4".equals(status))
            return R.string.order_status_pay_fail;
        else if("5".equals(status))
            return R.string.order_status_pay_success;
        else if("6".equals(status))
            return R.string.order_status_partial_refund;
        else if("7".equals(status))
            return R.string.order_status_full_refund;
        else
            return R.string.order_status_unknown;
    }

    public String getSurcharge_amount() {
        return surcharge_amount;
    }

    public String getSystem_transaction_id() {
        return system_transaction_id;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public String getTip_amount() {
        return tip_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClearing_amount(String clearing_amount) {
        this.clearing_amount = clearing_amount;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_moniker(String client_moniker) {
        this.client_moniker = client_moniker;
    }

    public void setClient_order_id(String client_order_id) {
        this.client_order_id = client_order_id;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public void setCoupon_payment_amount(String coupon_payment_amount) {
        this.coupon_payment_amount = coupon_payment_amount;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_payment_amount(String customer_payment_amount) {
        this.customer_payment_amount = customer_payment_amount;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setDisplay_amount(String display_amount) {
        this.display_amount = display_amount;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrder_description(String order_description) {
        this.order_description = order_description;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPre_auth(String pre_auth) {
        this.pre_auth = pre_auth;
    }

    public void setRefund_fee(String refund_fee) {
        this.refund_fee = refund_fee;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits to that list affect
     * this order.
     */
    public void setRefund_logs(List<RefundInfo> refund_logs) {
        this.refund_logs = refund_logs;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    /**
     * No validation is done here. An unrecognised code only shows up later, when getStatusName
     * falls back to the unknown resource.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurcharge_amount(String surcharge_amount) {
        this.surcharge_amount = surcharge_amount;
    }

    public void setSystem_transaction_id(String system_transaction_id) {
        this.system_transaction_id = system_transaction_id;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setTip_amount(String tip_amount) {
        this.tip_amount = tip_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }
}
