/*
 * Holds one coupon record: ids, title, description, amount, status-like int flags and several time
 * strings. It has one accessor pair per field, plus a derived getter that parses the receive time
 * into a Calendar through CommonUtils.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.util.CommonUtils;

import java.util.Calendar;

public class CouponInfo {

    private String date_str;
    private String coupon_id;
    private String coupon_log_id;
    private String title;
    private String desc;
    /**
     * expired, type, status and used are ints that stay 0 when never set, and nothing here defines
     * or checks what their values mean.
     */
    private int expired;
    /**
     * A double, so the amount is held in binary floating point and can lose exactness on decimal
     * values.
     */
    private double acture_amount;
    private int type;
    /**
     * get_time, create_time and expiry are raw text, and none of them is parsed here.
     */
    private String get_time;
    private String create_time;
    private String expiry;

    private int status;
    /**
     * The only time string with a parsing getter, getReceiveTime.
     */
    private String receive_time;

    private int used;

    public double getActure_amount() {
        return acture_amount;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_log_id() {
        return coupon_log_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDate_str() {
        return date_str;
    }

    public String getDesc() {
        return desc;
    }

    public int getExpired() {
        return expired;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getGet_time() {
        return get_time;
    }

    /**
     * Parses receive_time on every call with the pattern yyyy-MM-dd through
     * CommonUtils.parseCalendar. What comes back for a null or differently formatted string
     * depends on that helper, and setReceive_time changes what the next call returns.
     */
    public Calendar getReceiveTime() {
        return CommonUtils.parseCalendar(receive_time, "yyyy-MM-dd");
    }

    /**
     * Returns the raw text next to getReceiveTime, so callers can use the string without parsing
     * it.
     */
    public String getReceive_time() {
        return receive_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUsed() {
        return used;
    }

    public void setActure_amount(double acture_amount) {
        this.acture_amount = acture_amount;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_log_id(String coupon_log_id) {
        this.coupon_log_id = coupon_log_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
