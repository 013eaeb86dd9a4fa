/*
 * Holds one page of bill orders together with paging flags and a total count. getCounts and
 * isLastPage read the nested Analysis and Pagination objects and return 0 or false when either is
 * null, so callers need no null checks of their own. Each BillOrderInfo builds its display total
 * by putting the currency text in front of CommonUtils.formatCurrencyAmount's result. Analysis and
 * Pagination have no setters on the outer class, and Pagination's fields are read only through
 * isLastPage and isHasNextPage.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.util.CommonUtils;

import java.util.List;

public class GroupBillOrderList {
    private Pagination pagination;
    private Analysis analysis;
    private List<BillOrderInfo> data;

    /**
     * The count comes from the separate Analysis block, not from data.size(), so it can describe
     * more orders than this page holds; with analysis null it is 0.
     */
    public int getCounts() {
        if (analysis == null) {
            return 0;
        }
        return analysis.getCounts();
    }

    public List<BillOrderInfo> getData() {
        return data;
    }

    /**
     * Short-circuits on null pagination, so missing paging data reads as not the last page.
     */
    public boolean isLastPage() {
        return pagination != null && pagination.isLastPage();
    }

    public void setData(List<BillOrderInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, like BillOrderInfo and Pagination, so each instance needs an
     * enclosing GroupBillOrderList.
     */
    public class Analysis {
        private int counts;

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }
    }

    public class BillOrderInfo {
        private String create_time;
        private String currency;
        private String customer_id;
        private String headimg;
        private String nickname;
        private int client_id;
        private String order_id;
        private String order_status;
        private String bill_id;
        private String bill_order_id;
        private String channel;
        private String order_total_amount;

        public String getBill_id() {
            return bill_id;
        }

        public String getBill_order_id() {
            return bill_order_id;
        }

        public String getChannel() {
            return channel;
        }

        public int getClient_id() {
            return client_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_total_amount() {
            return order_total_amount;
        }

        /**
         * Uses formatCurrencyAmount, not the formatCurrencyPlain used by the bill list, and has no
         * fallback for an empty amount.
         */
        public String getTotalAmount() {
            return currency + CommonUtils.formatCurrencyAmount(currency, order_total_amount);
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public void setBill_order_id(String bill_order_id) {
            this.bill_order_id = bill_order_id;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setClient_id(int client_id) {
            this.client_id = client_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setOrder_total_amount(String order_total_amount) {
            this.order_total_amount = order_total_amount;
        }
    }

    public class Pagination {
        private int totalCount;
        private int totalPages;
        private boolean lastPage;
        private boolean firstPage;
        private int page;
        private int nextPage;
        /**
         * Stored apart from lastPage; nothing here keeps the two flags consistent, and the outer
         * isLastPage reads only lastPage.
         */
        private boolean hasNextPage;
        private int prePage;
        private boolean hasPrePage;
        private int limit;
        private int offset;
        private int startRow;
        private int endRow;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }
    }

}
