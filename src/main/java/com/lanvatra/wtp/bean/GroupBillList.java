/*
 * Wraps a list of bills and gives each bill helpers that turn its stored text into display strings
 * or a Calendar. BillInfo keeps every value but status as a string; amountString and priceString
 * pass a stored amount with the currency to CommonUtils.formatCurrencyPlain and put the currency
 * text in front of the result, while getCreateDate passes create_date to
 * CommonUtils.parseCalendar.
 */
package com.lanvatra.wtp.bean;

import android.text.TextUtils;

import com.lanvatra.wtp.util.CommonUtils;

import java.util.Calendar;
import java.util.List;

public class GroupBillList {

    private List<BillInfo> data;

    public List<BillInfo> getData() {
        return data;
    }

    public void setData(List<BillInfo> data) {
        this.data = data;
    }

    /**
     * Static nested class, so bills can be created without a GroupBillList instance.
     */
    public static class BillInfo {
        private String remark;
        private String price;
        private String currency;
        private String create_time;
        private String bill_id;
        private String create_date;
        private String order_counts;
        private String order_total_amount;
        private int status;

        /**
         * A null or empty total is swapped for "0.00" before formatting, so a bill with no total
         * still shows the currency and a zero amount; the two branches differ only in that
         * argument.
         */
        public String amountString() {
            if (TextUtils.isEmpty(order_total_amount)) {
                return new StringBuilder().append(currency)
                        .append(CommonUtils.formatCurrencyPlain(currency, "0.00")).toString();
            } else {
                return new StringBuilder().append(currency)
                        .append(CommonUtils.formatCurrencyPlain(currency, order_total_amount)).toString();
            }
        }

        public String getBill_id() {
            return bill_id;
        }

        /**
         * Parses again on each call rather than caching, so it follows the latest setCreate_date;
         * the text is handed to parseCalendar with the yyyy-MM-dd pattern, so any other layout
         * depends on how parseCalendar treats a mismatch.
         */
        public Calendar getCreateDate() {
            return CommonUtils.parseCalendar(create_date, "yyyy-MM-dd");
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrder_counts() {
            return order_counts;
        }

        public String getOrder_total_amount() {
            return order_total_amount;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Unlike amountString there is no fallback here: a null or empty price goes to
         * formatCurrencyPlain unchanged.
         */
        public String priceString() {
            return currency + CommonUtils.formatCurrencyPlain(currency, price);
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setOrder_counts(String order_counts) {
            this.order_counts = order_counts;
        }

        public void setOrder_total_amount(String order_total_amount) {
            this.order_total_amount = order_total_amount;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
