/*
 * Groups per-channel fee quotes, with one optional ChannelBean-derived object for each of Wechat,
 * Alipay, Bestpay and jd. Each object holds surcharge, surcharge rate, tax, total, exchange and
 * the CNY conversions as strings. getChannels flattens whichever channels are present into a list
 * in a fixed order and stamps each with its channel name. Callers can then iterate the quotes
 * without checking the four fields themselves.
 */
package com.lanvatra.wtp.bean;

import java.util.ArrayList;
import java.util.List;

public class PaymentFee {

    /**
     * Wechat : {"surcharge":"760.0","surcharge_rate":"1.0","tax":"27.0","total":"2787.0","exchange":"0.919","cny_tax":"24.8187","cny_surcharge":"698.44","cny_total":"2561.5687"}
     * Alipay : {"surcharge":"2280.0","surcharge_rate":"3.0","tax":"57.0","total":"5757.0","exchange":"0.919","cny_tax":"52.383","cny_surcharge":"2095.32","cny_total":"5289.303"}
     * Bestpay : {"surcharge":"2280.0","surcharge_rate":"3.0","tax":"57.0","total":"5757.0","exchange":"0.919","cny_tax":"52.383","cny_surcharge":"2095.32","cny_total":"5289.303"}
     */

    private AlipayBean Alipay;
    private BestpayBean Bestpay;
    private WechatBean Wechat;
    /**
     * getChannels labels this entry "jd" in lower case, the same spelling OrderInfo.getChannelIcon
     * matches.
     */
    private jdbean jd;

    /**
     * Backing list for getChannels. It is cleared and rebuilt from the four channel fields on
     * every call, so edits made to it do not persist.
     */
    private List<ChannelBean> channels;

    public AlipayBean getAlipay() {
        return Alipay;
    }

    public BestpayBean getBestpay() {
        return Bestpay;
    }

    /**
     * Clears and refills the same list object each time, so a list returned earlier changes under
     * its holder when this is called again. The order is always Wechat, Alipay, Bestpay, jd,
     * skipping nulls; with only Alipay and jd set, the result is [Alipay, jd]. Each included
     * object has its channel field overwritten with the fixed name, replacing any value set
     * before.
     */
    public List<ChannelBean> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        channels.clear();
        if (Wechat != null) {
            Wechat.setChannel("Wechat");
            channels.add(Wechat);
        }
        if (Alipay != null) {
            Alipay.setChannel("Alipay");
            channels.add(Alipay);
        }
        if (Bestpay != null) {
            Bestpay.setChannel("Bestpay");
            channels.add(Bestpay);
        }
        if (jd != null) {
            jd.setChannel("jd");
            channels.add(jd);
        }
        return channels;
    }

    public jdbean getJd() {
        return jd;
    }

    public WechatBean getWechat() {
        return Wechat;
    }

    public void setAlipay(AlipayBean Alipay) {
        this.Alipay = Alipay;
    }

    public void setBestpay(BestpayBean Bestpay) {
        this.Bestpay = Bestpay;
    }

    public void setJd(jdbean jd) {
        this.jd = jd;
    }

    public void setWechat(WechatBean Wechat) {
        this.Wechat = Wechat;
    }

    /**
     * These non-static subclasses add nothing to ChannelBean. They only give each channel field
     * its own declared type, and each instance is tied to an enclosing PaymentFee.
     */
    public class BestpayBean extends ChannelBean {

    }

    public class AlipayBean extends ChannelBean {

    }

    public class WechatBean extends ChannelBean {

    }

    public class jdbean extends ChannelBean {

    }

    /**
     * Static, so it can be created without a PaymentFee. Its channel field is not among the keys
     * in the sample above and is filled in by getChannels.
     */
    public static class ChannelBean {

        /**
         * surcharge : 760.0
         * surcharge_rate : 1.0
         * tax : 27.0
         * total : 2787.0
         * exchange : 0.919
         * cny_tax : 24.8187
         * cny_surcharge : 698.44
         * cny_total : 2561.5687
         */
        private String channel;
        private String surcharge;
        private String surcharge_rate;
        private String tax;
        private String total;
        private String exchange;
        private String cny_tax;
        private String cny_surcharge;
        private String cny_total;

        public String getChannel() {
            return channel;
        }

        public String getCny_surcharge() {
            return cny_surcharge;
        }

        public String getCny_tax() {
            return cny_tax;
        }

        public String getCny_total() {
            return cny_total;
        }

        public String getExchange() {
            return exchange;
        }

        public String getSurcharge() {
            return surcharge;
        }

        public String getSurcharge_rate() {
            return surcharge_rate;
        }

        public String getTax() {
            return tax;
        }

        public String getTotal() {
            return total;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCny_surcharge(String cny_surcharge) {
            this.cny_surcharge = cny_surcharge;
        }

        public void setCny_tax(String cny_tax) {
            this.cny_tax = cny_tax;
        }

        public void setCny_total(String cny_total) {
            this.cny_total = cny_total;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }

        public void setSurcharge(String surcharge) {
            this.surcharge = surcharge;
        }

        public void setSurcharge_rate(String surcharge_rate) {
            this.surcharge_rate = surcharge_rate;
        }

        public void setTax(String tax) {
            this.tax = tax;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
