/*
 * Holds one settlement transaction row parsed from a JSON object; SettlementDetail builds its
 * credit and debit lists from these, and SettlementDetailWarp can wrap one. Most fields are raw
 * strings, and four identifiers and codes are ints. Two getters derive display text instead of
 * returning the field: getSurchargeRate turns the fraction into a percentage string, and
 * getTransaction_time reformats the timestamp. getSurcharge_rate and getTransaction_time_original
 * return the stored values.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.util.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, and every field is a String or an int, so instances can sit inside
 * SettlementDetailWarp, which is also Serializable.
 */
public class SettlementItem implements Serializable{
    private String transaction_id;
    private String device_id;
    private String exchange_rate;
    private String clearing_order;
    private String transaction_amount;
    private String channel;
    private String system_generate;
    private String remark;
    private String clearing_amount;
    private String transaction_type;
    private String system_transaction_id;
    /**
     * For this and the other int fields, 0 can mean a missing key, a JSON null or an actual zero.
     */
    private int client_id;
    private String clearing_time;
    private int org_id;
    private String clearing_currency;
    private String transaction_time;
    private String order_id;
    private int clearing_status;
    private String transaction_currency;
    private int gateway;
    private String rate;
    private String surcharge_rate;
    private String settle_amount;

    /**
     * Every key is guarded with isNull, so a missing key or a JSON null gives null for strings and
     * 0 for ints. A present value that cannot be read throws, the catch prints it, and the fields
     * after it keep their defaults. For example, a non-numeric "client_id" stops parsing there:
     * transaction_id through system_transaction_id keep their values, while clearing_time through
     * settle_amount stay unset.
     */
    public SettlementItem(JSONObject obj) {
        try {
            this.transaction_id = !obj.isNull("transaction_id") ? obj.getString("transaction_id") : null;
            this.device_id = !obj.isNull("device_id") ? obj.getString("device_id") : null;
            this.exchange_rate = !obj.isNull("exchange_rate") ? obj.getString("exchange_rate") : null;
            this.clearing_order = !obj.isNull("clearing_order") ? obj.getString("clearing_order") : null;
            this.transaction_amount = !obj.isNull("transaction_amount") ? obj.getString("transaction_amount") : null;
            this.channel = !obj.isNull("channel") ? obj.getString("channel") : null;
            this.system_generate = !obj.isNull("system_generate") ? obj.getString("system_generate") : null;
            this.remark = !obj.isNull("remark") ? obj.getString("remark") : null;
            this.clearing_amount = !obj.isNull("clearing_amount") ? obj.getString("clearing_amount") : null;
            this.transaction_type = !obj.isNull("transaction_type") ? obj.getString("transaction_type") : null;
            this.system_transaction_id = !obj.isNull("system_transaction_id") ? obj.getString("system_transaction_id") : null;
            this.client_id = !obj.isNull("client_id") ? obj.getInt("client_id") : 0;
            this.clearing_time = !obj.isNull("clearing_time") ? obj.getString("clearing_time") : null;
            this.org_id = !obj.isNull("org_id") ? obj.getInt("org_id") : 0;
            this.clearing_currency = !obj.isNull("clearing_currency") ? obj.getString("clearing_currency") : null;
            this.transaction_time = !obj.isNull("transaction_time") ? obj.getString("transaction_time") : null;
            this.order_id = !obj.isNull("order_id") ? obj.getString("order_id") : null;
            this.clearing_status = !obj.isNull("clearing_status") ? obj.getInt("clearing_status") : 0;
            this.transaction_currency = !obj.isNull("transaction_currency") ? obj.getString("transaction_currency") : null;
            this.gateway = !obj.isNull("gateway") ? obj.getInt("gateway") : 0;
            this.rate = !obj.isNull("rate") ? obj.getString("rate") : null;
            this.surcharge_rate = !obj.isNull("surcharge_rate") ? obj.getString("surcharge_rate") : null;
            this.settle_amount = !obj.isNull("settle_amount") ? obj.getString("settle_amount") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getClearing_amount() {
        return clearing_amount;
    }

    public String getClearing_currency() {
        return clearing_currency;
    }

    public String getClearing_order() {
        return clearing_order;
    }

    public int getClearing_status() {
        return clearing_status;
    }

    public String getClearing_time() {
        return clearing_time;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public int getGateway() {
        return gateway;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrg_id() {
        return org_id;
    }

    public String getRate() {
        return rate;
    }

    public String getRemark() {
        return remark;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    /**
     * The fraction is scaled to a percentage with two decimals. For example, "0.0125" gives
     * "1.25%". More decimals after scaling are rounded half up, so "0.01125" gives "1.13%". A null
     * or non-numeric rate returns "".
     */
    public String getSurchargeRate() {
        // Scale 2 is applied after multiplying by 100, so the percentage, not the fraction, gets
        // two decimals. For example, "0.5" becomes 50.0 and then "50.00%".
        try {
            return new BigDecimal(surcharge_rate).multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "%";
        } catch (NumberFormatException e) {
            // Both failures are printed and fall through to the empty-string return, so callers
            // cannot tell a missing rate from a malformed one.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the raw fraction as stored, without the percentage formatting of getSurchargeRate.
     */
    public String getSurcharge_rate() {
        return surcharge_rate;
    }

    public String getSystem_generate() {
        return system_generate;
    }

    public String getSystem_transaction_id() {
        return system_transaction_id;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public String getTransaction_currency() {
        return transaction_currency;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getTransaction_time() {
        // Passes the stored string with two patterns to CommonUtils.formatDateByMode, so the
        // result can differ from what setTransaction_time stored; getTransaction_time_original
        // returns the raw value.
        return CommonUtils.formatDateByMode(transaction_time, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * The string exactly as parsed or set, with no formatting.
     */
    public String getTransaction_time_original() {
        return transaction_time;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClearing_amount(String clearing_amount) {
        this.clearing_amount = clearing_amount;
    }

    public void setClearing_currency(String clearing_currency) {
        this.clearing_currency = clearing_currency;
    }

    public void setClearing_order(String clearing_order) {
        this.clearing_order = clearing_order;
    }

    public void setClearing_status(int clearing_status) {
        this.clearing_status = clearing_status;
    }

    public void setClearing_time(String clearing_time) {
        this.clearing_time = clearing_time;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setGateway(int gateway) {
        this.gateway = gateway;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public void setSurcharge_rate(String surcharge_rate) {
        this.surcharge_rate = surcharge_rate;
    }

    public void setSystem_generate(String system_generate) {
        this.system_generate = system_generate;
    }

    public void setSystem_transaction_id(String system_transaction_id) {
        this.system_transaction_id = system_transaction_id;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    public void setTransaction_currency(String transaction_currency) {
        this.transaction_currency = transaction_currency;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    /**
     * Stores the value unformatted; getTransaction_time formats it again on each read.
     */
    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
