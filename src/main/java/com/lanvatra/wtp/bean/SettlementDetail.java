/*
 * Turns one settlement-detail JSON object into three lists: the "credit" and "debit" arrays become
 * SettlementItem lists, and each value of the "channels" object becomes a ChannelsBean.Channel.
 * All parsing happens in the constructor, in that order, so a JSON error part way through leaves
 * the later lists null while the earlier ones stay filled. The nested Channel class keeps
 * per-channel totals as strings and adds display helpers: a background drawable picked from the
 * channel name, and a net amount derived from the gross amount and total charge.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDetail {

    /**
     * Credit and debit hold one SettlementItem per array element, in array order.
     */
    private List<com.lanvatra.wtp.bean.SettlementItem> credit;
    private List<com.lanvatra.wtp.bean.SettlementItem> debit;


    /**
     * Has no setter, so after construction it changes only through the list returned by
     * getChannelList.
     */
    private List<ChannelsBean.Channel> channels;


    /**
     * Each of "credit", "debit" and "channels" must be present with the right JSON type, or
     * getJSONArray or getJSONObject throws and the catch below ends parsing. For example, a
     * payload without "debit" yields a filled credit list, a null debit list and a null channel
     * list.
     */
    public SettlementDetail(JSONObject obj) {
        try {
            JSONArray credit = obj.getJSONArray("credit");
            // An empty array gives an empty list, not null.
            this.credit = new ArrayList<SettlementItem>();
            for (int i = 0; credit != null && i < credit.length(); i++) {
                // Each element must be a JSON object; otherwise this throws and parsing stops,
                // leaving this list with only the elements before it.
                SettlementItem item = new SettlementItem(credit.getJSONObject(i));
                this.credit.add(item);
            }
            JSONArray debit = obj.getJSONArray("debit");
            this.debit = new ArrayList<SettlementItem>();
            for (int i = 0; debit != null && i < debit.length(); i++) {
                SettlementItem item = new SettlementItem(debit.getJSONObject(i));
                this.debit.add(item);
            }

            // Channels arrive as an object rather than an array. Its keys are used only for lookup
            // and are not kept, so the list holds just the values, and each value must itself be
            // an object.
            JSONObject channels = obj.getJSONObject("channels");
            this.channels = new ArrayList<>();
            Iterator<String> keys = channels.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ChannelsBean.Channel channel = new ChannelsBean.Channel(channels.getJSONObject(key));
                this.channels.add(channel);
            }

        } catch (JSONException e) {
            // Prints the trace and returns normally, so the only sign of a failed parse is a null
            // list.
            e.printStackTrace();
        }
    }


    /**
     * Returns the field itself, so changes the caller makes show up here. It is null if parsing
     * stopped before the "channels" step.
     */
    public List<ChannelsBean.Channel> getChannelList() {
        return channels;
    }


    /**
     * Only a namespace for Channel; it holds no fields of its own.
     */
    public static class ChannelsBean {


        /**
         * Per-channel summary built from one value of the "channels" object. Every field,
         * including amounts and the rate, is a string.
         */
        public static class Channel implements Serializable {

            private String third_charge;
            private String rate;
            private String total_credit;
            private String channel;
            private String total_debit;
            private String clearing_detail_id;
            private String gross_amount;
            private String detail_id;
            private String total_charge;
            private String client_id;
            private String royalpay_charge;

            public Channel() {
            }

            /**
             * isNull is true for both a missing key and a JSON null, so either case gives a null
             * field rather than an exception; the catch is reached only if getString fails on a
             * value that is present.
             */
            public Channel(JSONObject obj) {
                try {
                    this.third_charge = !obj.isNull("third_charge") ? obj.getString("third_charge") : null;
                    this.rate = !obj.isNull("rate") ? obj.getString("rate") : null;
                    this.total_credit = !obj.isNull("total_credit") ? obj.getString("total_credit") : null;
                    this.channel = !obj.isNull("channel") ? obj.getString("channel") : null;
                    this.total_debit = !obj.isNull("total_debit") ? obj.getString("total_debit") : null;
                    this.clearing_detail_id = !obj.isNull("clearing_detail_id") ? obj.getString("clearing_detail_id") : null;
                    this.gross_amount = !obj.isNull("gross_amount") ? obj.getString("gross_amount") : null;
                    this.detail_id = !obj.isNull("detail_id") ? obj.getString("detail_id") : null;
                    this.total_charge = !obj.isNull("total_charge") ? obj.getString("total_charge") : null;
                    this.client_id = !obj.isNull("client_id") ? obj.getString("client_id") : null;
                    this.royalpay_charge = !obj.isNull("royalpay_charge") ? obj.getString("royalpay_charge") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getChannel() {
                return channel;
            }

            /**
             * Matching is exact and case-sensitive, and the literal is the receiver, so a null
             * channel does not throw and falls through to the default. For example, "alipay" in
             * lower case gets the fallback background. "AlipayOnline" reuses the Alipay one.
             */
            public int getChannelBg() {
                if ("Alipay".equals(channel)) {
                    return R.drawable.settlementbg_alipay;
                } else if ("Wechat".equals(channel)) {
                    return R.drawable.settlementbg_wechat;
                } else if ("Bestpay".equals(channel)) {
                    return R.drawable.settlementbg_bestpay;
                } else if ("jd".equals(channel)) {
                    return R.drawable.settlementbg_jd;
                } else if ("AlipayOnline".equals(channel)) {
                    return R.drawable.settlementbg_alipay;
                } else {
                    return R.drawable.settlementbg_royalpay;
                }
            }

            /**
             * Returns the same drawable for every channel; the channel field is not read.
             */
            public int getChannelIcon() {
                return R.drawable.lanvatra_icon;
            }

            public String getClearing_detail_id() {
                return clearing_detail_id;
            }

            public String getClient_id() {
                return client_id;
            }

            public String getDetail_id() {
                return detail_id;
            }

            public String getGross_amount() {
                return gross_amount;
            }


            /**
             * Gross amount minus total charge, cut toward zero at two decimals. For example,
             * "100.567" and "1.23" give 99.337, which is returned as "99.33". Both fields must
             * hold numeric strings; otherwise the BigDecimal constructor throws, and nothing here
             * catches it.
             */
            public String getNetAmount() {
                return new BigDecimal(gross_amount).subtract(new BigDecimal(total_charge)).setScale(2, BigDecimal.ROUND_DOWN).toString();
            }

            public String getRate() {
                return rate;
            }

            public String getRoyalpay_charge() {
                return royalpay_charge;
            }

            public String getThird_charge() {
                return third_charge;
            }

            public String getTotal_charge() {
                return total_charge;
            }

            public String getTotal_credit() {
                return total_credit;
            }

            public String getTotal_debit() {
                return total_debit;
            }


            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setClearing_detail_id(String clearing_detail_id) {
                this.clearing_detail_id = clearing_detail_id;
            }

            public void setClient_id(String client_id) {
                this.client_id = client_id;
            }

            public void setDetail_id(String detail_id) {
                this.detail_id = detail_id;
            }

            public void setGross_amount(String gross_amount) {
                this.gross_amount = gross_amount;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setRoyalpay_charge(String royalpay_charge) {
                this.royalpay_charge = royalpay_charge;
            }

            public void setThird_charge(String third_charge) {
                this.third_charge = third_charge;
            }

            public void setTotal_charge(String total_charge) {
                this.total_charge = total_charge;
            }

            public void setTotal_credit(String total_credit) {
                this.total_credit = total_credit;
            }

            public void setTotal_debit(String total_debit) {
                this.total_debit = total_debit;
            }
        }

    }


    /**
     * Returns the field itself; it is null if the "credit" array was missing.
     */
    public List<SettlementItem> getCredit() {
        return credit;
    }

    public List<SettlementItem> getDebit() {
        return debit;
    }

    public void setCredit(List<SettlementItem> credit) {
        this.credit = credit;
    }

    public void setDebit(List<SettlementItem> debit) {
        this.debit = debit;
    }
}
