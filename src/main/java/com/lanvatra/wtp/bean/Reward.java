/*
 * Describes one reward entry: a cashback amount and type, the subordinate client it came from, a
 * creation time and an optional daily total. getTypeIcon and getTypeName map the type code to a
 * drawable and a string resource. getCreateTime parses create_time with a fixed pattern through
 * CommonUtils. DateTotalBean carries the day's amount, count and date.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 头部流水实体类
 */

public class Reward {

    private String cashback_amount;     //实际返意费
    private String cashback_type;      //0：返意费  1：红包收益
    private String client_id;           //下级ID
    private String client_moniker;      //下级备注
    private String create_time;         //创建时间
    private DateTotalBean date_total;      //日统计信息
    private String order_id;            //流水号
    private String short_name;

    public String getCashback_amount() {
        return cashback_amount;
    }

    public String getCashback_type() {
        return cashback_type;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_moniker() {
        return client_moniker;
    }

    /**
     * Parses the stored text on each call with the pattern yyyy-MM-dd HH:mm:ss, a 24-hour clock
     * with seconds. create_time has to follow that layout for the parse to match.
     */
    public Calendar getCreateTime() {
        return CommonUtils.parseCalendar(create_time, "yyyy-MM-dd HH:mm:ss");
    }

    public String getCreate_time() {
        return create_time;
    }

    public DateTotalBean getDate_total() {
        return date_total;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getShort_name() {
        return short_name;
    }

    /**
     * Only "0" picks the surcharge icon. "1", any other code and null all get the red-packet icon,
     * because the final return repeats the "1" branch.
     */
    public int getTypeIcon() {
        if("0".equals(cashback_type))
            return R.drawable.surcharge;
        else if("1".equals(cashback_type))
            return R.drawable.red_packet;
        return R.drawable.red_packet;
    }

    /**
     * Same rule as getTypeIcon: "0" gives the surcharge label, and every other value, null
     * included, gives the red-packet label.
     */
    public int getTypeName() {
        if("0".equals(cashback_type))
            return R.string.account_reward_surcharge;
        else if("1".equals(cashback_type))
            return R.string.account_reward_red_packet;
        return R.string.account_reward_red_packet;
    }

    public void setCashback_amount(String cashback_amount) {
        this.cashback_amount = cashback_amount;
    }

    public void setCashback_type(String cashback_type) {
        this.cashback_type = cashback_type;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_moniker(String client_moniker) {
        this.client_moniker = client_moniker;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDate_total(DateTotalBean date_total) {
        this.date_total = date_total;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing Reward. amount is a double
     * and counts is an int that read as 0 when unset.
     */
    public class DateTotalBean {
        /**
         * amount : 10.79         日收益总和
         * counts : 2             当日笔数
         * date : 2017-02-24
         */

        private double amount;
        private int counts;
        /**
         * Held as a java.util.Date, while create_time in Reward stays a string that is parsed on
         * demand.
         */
        private Date date;

        public double getAmount() {
            return amount;
        }

        public int getCounts() {
            return counts;
        }

        public Date getDate() {
            return date;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public void setDate(Date date) {
            this.date = date;
        }
    }
}
