/*
 * Holds one customer's profile and payment summary, and turns its channel and name fields into
 * choices for display. getChannelIconRes and getDefaultNameRes map the channel text to a drawable
 * or string resource id, and getDisplayName picks between the two stored names. Payment history is
 * a list of inner PayRecordBean entries, each with a pay time and a pay location. Setters store
 * what they receive without checks, and amounts and times stay as unparsed text.
 */
package com.lanvatra.wtp.bean;

import android.text.TextUtils;

import com.lanvatra.wtp.R;

import java.util.List;

public class CustomerInfo {

    private String headimg;
    private String customer_id;
    private String nick_name;
    private String name_remak;
    private String update_time;
    private String tag;
    private String total_amount;
    private String channel;
    private int client_id;
    private int payment_times;
    /**
     * Null until setPayment_info is called; the getter returns the stored list itself, so changes
     * made through it show here.
     */
    private List<PayRecordBean> payment_info;

    public String getChannel() {
        return channel;
    }

    // 根据channel钱包获取 图
    public int getChannelIconRes() {
        // Calling equalsIgnoreCase on the literal lets a null channel fall through to the default
        // icon instead of throwing, and letter case in the channel is ignored.
        if ("Alipay".equalsIgnoreCase(channel)) {
            return R.drawable.usergroup_alipay;
        } else if ("Wechat".equalsIgnoreCase(channel)) {
            return R.drawable.usergroup_wechat;
        } else {
            return R.drawable.usergroup_default;
        }
    }

    public int getClient_id() {
        return client_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    /**
     * Starts from the unknown-name string and replaces it only when the channel matches one of
     * four names, ignoring case; null or any other channel keeps the unknown string. The icon
     * lookup above knows only two of these four, so the other two channels get a specific name but
     * the default icon.
     */
    public int getDefaultNameRes() {
        int name = R.string.customer_profile_name_unknown;
        if ("Alipay".equalsIgnoreCase(channel)) {
            name = R.string.customer_profile_name_alipay;
        } else if ("Wechat".equalsIgnoreCase(channel)) {
            name = R.string.customer_profile_name_wechat;
        } else if ("Bestpay".equalsIgnoreCase(channel)) {
            name = R.string.customer_profile_name_bestpay;
        } else if ("jd".equalsIgnoreCase(channel)) {
            name = R.string.customer_profile_name_jd;
        }
        return name;
    }

    /**
     * Returns the remark when it is non-empty, else the nickname when non-empty, else the empty
     * string, so it never returns null. TextUtils.isEmpty treats null and "" alike: a remark of ""
     * with nickname "abc" yields "abc", and both missing yields "".
     */
    public String getDisplayName() {
        String showname = "";
        if (!TextUtils.isEmpty(name_remak)){
            showname = name_remak;
        } else if (!TextUtils.isEmpty(nick_name)){
            showname = nick_name;
        }
        return showname;
    }

    public String getHeadimg() {
        return headimg;
    }

    /**
     * Reads and writes the field name_remak; the accessors are spelled name_remark, so keep both in
     * step when renaming.
     */
    public String getName_remark() {
        return name_remak;
    }

    public String getNick_name() {
        return nick_name;
    }

    public List<PayRecordBean> getPayment_info() {
        return payment_info;
    }

    public int getPayment_times() {
        return payment_times;
    }

    public String getTag() {
        return tag;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setName_remark(String name_remark) {
        this.name_remak = name_remark;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPayment_info(List<PayRecordBean> payment_info) {
        this.payment_info = payment_info;
    }

    public void setPayment_times(int payment_times) {
        this.payment_times = payment_times;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    /**
     * Non-static inner class, so creating one with new needs an enclosing CustomerInfo instance,
     * written outer.new PayRecordBean().
     */
    public class PayRecordBean {

        private String pay_time;
        private String pay_location;

        public String getPay_location() {
            return pay_location;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_location(String pay_location) {
            this.pay_location = pay_location;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }
    }
}
