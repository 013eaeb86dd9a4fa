/*
 * Holds a merchant's rate settings: an overall rate and poundage, a custom_rate flag, and
 * per-channel settings for Alipay, Wechat and Bestpay inside ChannelsBean. getChannelList turns
 * the three channel objects into a list in a fixed order, and getChannelObj searches that list by
 * name. The per-channel subclasses report a fixed name from getChannel, so lookup works even when
 * the data never sets one.
 */
package com.lanvatra.wtp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 费率实体类
 */

public class RateInfo {

    /**
     custom_rate: true,
     channels: {
     Alipay: {
     custom_rate: false
     },
     Wechat: {
     custom_rate: false
     }
     },
     rate: 0.085,
     poundage : 0
     */

    private double rate;
    private double poundage;
    private boolean custom_rate;
    private ChannelsBean channels;

    /**
     * Requires channels to be non-null, because it reads the three fields directly. It builds a
     * new list on every call in the order Alipay, Wechat, Bestpay. Absent channels appear as null
     * entries rather than being skipped, so the list always has three elements.
     */
    public List<ChannelsBean.ChannelBean> getChannelList() {
        mChannelList = new ArrayList<>();
        mChannelList.add(channels.Alipay);
        mChannelList.add(channels.Wechat);
        mChannelList.add(channels.Bestpay);
        return mChannelList;
    }

    /**
     * Holds only the list from the latest getChannelList call, and nothing else reads it.
     */
    private List<ChannelsBean.ChannelBean> mChannelList;

    public ChannelsBean getChannels() {
        return channels;
    }

    public double getPoundage() {
        return poundage;
    }

    public double getRate() {
        return rate;
    }

    public boolean isCustom_rate() {
        return custom_rate;
    }

    public void setChannels(ChannelsBean channels) {
        this.channels = channels;
    }

    public void setCustom_rate(boolean custom_rate) {
        this.custom_rate = custom_rate;
    }

    /**
     * Takes an int although the field is a double, so the value is widened and a fractional
     * poundage cannot be passed through this setter.
     */
    public void setPoundage(int poundage) {
        this.poundage = poundage;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public static class ChannelsBean {

        /**
         Alipay: {
         custom_rate: false
         },
         Wechat: {
         custom_rate: false
         }
         */

        private AlipayBean Alipay;
        private WechatBean Wechat;
        private BestpayBean Bestpay;

        public AlipayBean getAlipay() {
            return Alipay;
        }

        public BestpayBean getBestpay() {
            return Bestpay;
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

        public void setWechat(WechatBean Wechat) {
            this.Wechat = Wechat;
        }

        /**
         * Returns a constant name, so getChannel ignores the inherited channel field, and
         * setChannel has no effect on what this reports.
         */
        public class BestpayBean extends ChannelBean {

            @Override
            public String getChannel() {
                return "Bestpay";
            }
        }

        public class AlipayBean extends ChannelBean {

            @Override
            public String getChannel() {
                return "Alipay";
            }
        }

        public class WechatBean extends ChannelBean {

            @Override
            public String getChannel() {
                return "Wechat";
            }
        }


        public class ChannelBean {
            protected String channel;
            private double exchange_rate;
            private double poundage;
            private boolean custom_rate;

            public String getChannel() {
                return channel;
            }

            public double getExchange_rate() {
                return exchange_rate;
            }

            public double getPoundage() {
                return poundage;
            }

            public boolean isCustom_rate() {
                return custom_rate;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setCustom_rate(boolean custom_rate) {
                this.custom_rate = custom_rate;
            }

            public void setExchange_rate(double exchange_rate) {
                this.exchange_rate = exchange_rate;
            }

            public void setPoundage(double poundage) {
                this.poundage = poundage;
            }

        }
    }

    /**
     * Linear search over the three-element list from getChannelList, which is rebuilt on each
     * call. For "Wechat" it skips the Alipay entry, matches the WechatBean by its fixed name and
     * returns it. A channel that is null in the data, or an unknown name such as "jd", gives null.
     * channelName must be non-null because equals is called on it.
     */
    public ChannelsBean.ChannelBean getChannelObj(String channelName) {
        for (ChannelsBean.ChannelBean channel : getChannelList()) {
            // channels missing from the response are null in the list
            if (channel != null && channelName.equals(channel.getChannel())) {
                return channel;
            }
        }
        return null;
    }
}
