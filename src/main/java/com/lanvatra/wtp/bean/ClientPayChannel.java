/*
 * Holds one client rate plan: active state, dates and times as strings, clean days, manager and
 * operator names, surcharge settings, a numeric rate, and a list of per-channel rates in the
 * nested ChannelInfo type. Fields are plain values with one accessor pair each, and nothing here
 * checks the rates or dates against one another.
 */
package com.lanvatra.wtp.bean;

import java.util.List;

public class ClientPayChannel {

    /**
     * active is an int, not a boolean, so its meaning comes from the values callers put in, and it
     * stays 0 when never set.
     */
    private int active;
    private String active_date;
    private String active_time;
    /**
     * Stays null until setChannels is called, so callers must check before iterating.
     */
    private List<ChannelInfo> channels;
    /**
     * An int here, while BankInfo holds clean_days as a String.
     */
    private int clean_days;
    private int client_id;
    private int client_rate_id;
    private String create_time;
    /**
     * Read through isCurrent, so bean-style tools see a boolean property named current.
     */
    private boolean current;
    /**
     * The customer surcharge rate is text, while its upper bound below is an int, so comparing
     * them needs a parse first.
     */
    private String customer_surcharge_rate;
    private String expiry_date;
    private String expiry_time;
    private String manager_id;
    private String manager_name;
    /**
     * An int cap, so any fractional part cannot be held in this field.
     */
    private int max_customer_surcharge_rate;
    private String operator_name;
    private String rate_name;
    /**
     * A double, separate from rate_name, and the two are set independently.
     */
    private double rate_value;
    private String update_date;
    private String update_time;

    public int getActive() {
        return active;
    }

    public String getActive_date() {
        return active_date;
    }

    public String getActive_time() {
        return active_time;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public int getClean_days() {
        return clean_days;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getClient_rate_id() {
        return client_rate_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public boolean isCurrent() {
        return current;
    }

    public String getCustomer_surcharge_rate() {
        return customer_surcharge_rate;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public String getManager_id() {
        return manager_id;
    }

    public String getManager_name() {
        return manager_name;
    }

    public int getMax_customer_surcharge_rate() {
        return max_customer_surcharge_rate;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public String getRate_name() {
        return rate_name;
    }

    public double getRate_value() {
        return rate_value;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setActive_date(String active_date) {
        this.active_date = active_date;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public void setChannels(List<ChannelInfo> channels) {
        this.channels = channels;
    }

    public void setClean_days(int clean_days) {
        this.clean_days = clean_days;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setClient_rate_id(int client_rate_id) {
        this.client_rate_id = client_rate_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setCustomer_surcharge_rate(String customer_surcharge_rate) {
        this.customer_surcharge_rate = customer_surcharge_rate;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public void setMax_customer_surcharge_rate(int max_customer_surcharge_rate) {
        this.max_customer_surcharge_rate = max_customer_surcharge_rate;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setRate_name(String rate_name) {
        this.rate_name = rate_name;
    }

    public void setRate_value(double rate_value) {
        this.rate_value = rate_value;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Describes one channel's rate and range. It is static, so instances exist without an
     * enclosing ClientPayChannel and can be built on their own, for example when a list is
     * deserialized.
     */
    public static class ChannelInfo {

        private String channel;
        /**
         * from and to are range ends kept as text, with no ordering check between them.
         */
        private String from;
        /**
         * The numeric rate and rate_str are stored separately, and nothing here keeps them in
         * step.
         */
        private double rate;
        private String rate_str;
        private String to;

        public String getChannel() {
            return channel;
        }

        public String getFrom() {
            return from;
        }

        public double getRate() {
            return rate;
        }

        public String getRate_str() {
            return rate_str;
        }

        public String getTo() {
            return to;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setRate_str(String rate_str) {
            this.rate_str = rate_str;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
}
