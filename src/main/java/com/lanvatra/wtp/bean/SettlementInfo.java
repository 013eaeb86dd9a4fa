/*
 * Holds one settlement summary record as plain fields with getters and setters; nothing here
 * parses, validates or computes. Amounts, rates, dates and account details are all kept exactly as
 * given, as strings, so callers must parse them before doing arithmetic or date handling. Only
 * client_id and clear_days are ints, and they read 0 until set; every other field reads null until
 * set.
 */
package com.lanvatra.wtp.bean;

public class SettlementInfo {

    /**
     * An int here, while Channel in SettlementDetail keeps client_id as a string, so values from
     * the two classes need converting before they are compared.
     */
    private int client_id;
    /**
     * Date strings in no enforced format; nothing here checks that the from date precedes the to
     * date.
     */
    private String clear_date;
    private String settle_date_from;
    /**
     * Kept as strings, so leading zeros in account_no and bsb_no survive.
     */
    private String account_no;
    private String total_payment;
    /**
     * Stored beside the dates, but none of the date fields are converted against it here.
     */
    private String settle_timezone;
    private String total_refund;
    /**
     * The individual charges sit alongside total_charge, and no sum of them is checked against it.
     */
    private String wechat_charge;
    private String settle_to;
    private String rate;
    private String royalpay_charge;
    private String total_charge;
    /**
     * Gross, charge and clearing amounts are independent strings. Unlike Channel.getNetAmount,
     * nothing here derives one from the others.
     */
    private String gross_amount;
    private String clearing_amount;
    private String bsb_no;
    /**
     * Defaults to 0, which cannot be told apart from an explicit zero.
     */
    private int clear_days;
    private String settle_date_to;
    private String account_name;
    /**
     * clear_detail_id and clearing_id have separate setters, and nothing here links them.
     */
    private String clear_detail_id;
    private String settle_from;
    private String report_date;
    private String clearing_id;

    public String getClearing_id() {
        return clearing_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getBsb_no() {
        return bsb_no;
    }

    public String getClear_date() {
        return clear_date;
    }

    public int getClear_days() {
        return clear_days;
    }

    public String getClear_detail_id() {
        return clear_detail_id;
    }

    public String getClearing_amount() {
        return clearing_amount;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getGross_amount() {
        return gross_amount;
    }

    public String getRate() {
        return rate;
    }

    public String getReport_date() {
        return report_date;
    }

    public String getRoyalpay_charge() {
        return royalpay_charge;
    }

    public String getSettle_date_from() {
        return settle_date_from;
    }

    public String getSettle_date_to() {
        return settle_date_to;
    }

    public String getSettle_from() {
        return settle_from;
    }

    public String getSettle_timezone() {
        return settle_timezone;
    }

    public String getSettle_to() {
        return settle_to;
    }

    public String getTotal_charge() {
        return total_charge;
    }

    public String getTotal_payment() {
        return total_payment;
    }

    public String getTotal_refund() {
        return total_refund;
    }

    public String getWechat_charge() {
        return wechat_charge;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public void setBsb_no(String bsb_no) {
        this.bsb_no = bsb_no;
    }

    public void setClear_date(String clear_date) {
        this.clear_date = clear_date;
    }

    public void setClear_days(int clear_days) {
        this.clear_days = clear_days;
    }

    public void setClear_detail_id(String clear_detail_id) {
        this.clear_detail_id = clear_detail_id;
    }

    public void setClearing_amount(String clearing_amount) {
        this.clearing_amount = clearing_amount;
    }

    public void setClearing_id(String clearing_id) {
        this.clearing_id = clearing_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setGross_amount(String gross_amount) {
        this.gross_amount = gross_amount;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReport_date(String report_date) {
        this.report_date = report_date;
    }

    public void setRoyalpay_charge(String royalpay_charge) {
        this.royalpay_charge = royalpay_charge;
    }

    public void setSettle_date_from(String settle_date_from) {
        this.settle_date_from = settle_date_from;
    }

    public void setSettle_date_to(String settle_date_to) {
        this.settle_date_to = settle_date_to;
    }

    public void setSettle_from(String settle_from) {
        this.settle_from = settle_from;
    }

    public void setSettle_timezone(String settle_timezone) {
        this.settle_timezone = settle_timezone;
    }

    public void setSettle_to(String settle_to) {
        this.settle_to = settle_to;
    }

    public void setTotal_charge(String total_charge) {
        this.total_charge = total_charge;
    }

    public void setTotal_payment(String total_payment) {
        this.total_payment = total_payment;
    }

    public void setTotal_refund(String total_refund) {
        this.total_refund = total_refund;
    }

    public void setWechat_charge(String wechat_charge) {
        this.wechat_charge = wechat_charge;
    }
}
