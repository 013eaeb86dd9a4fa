/*
 * Holds one page of a transaction listing: the records themselves, a summary of counts and fees,
 * and paging details. Each part is set and read independently, with no order required. Every
 * summary and paging value, including the has-previous and has-next flags, is kept as text, so
 * callers must parse numbers and booleans themselves. The two nested holder classes are static, so
 * they can be created on their own, unlike TransactionBean's inner summary class.
 */
package com.lanvatra.wtp.bean;

import java.util.List;

/**
 * 交易列表信息
 *
 */

public class TransactionList {

    private AnalysisBean analysis;

    private PaginationBean pagination;

    /**
     * getData and setData pass the list reference straight through, so changes made through either
     * reference are seen by the other. A listing never given data returns null.
     */
    private List<TransactionBean> data;

    public AnalysisBean getAnalysis() {
        return analysis;
    }

    public List<TransactionBean> getData() {
        return data;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public void setAnalysis(AnalysisBean analysis) {
        this.analysis = analysis;
    }

    public void setData(List<TransactionBean> data) {
        this.data = data;
    }

    public void setPagination(PaginationBean pagination) {
        this.pagination = pagination;
    }


    /**
     * Totals for the listing: order_count, paid_fee and refund_fee are strings stored as set, with
     * no parsing or validation.
     */
    public static class AnalysisBean {

        private String order_count;

        private String paid_fee;

        private String refund_fee;

        public String getOrder_count() {
            return order_count;
        }

        public String getPaid_fee() {
            return paid_fee;
        }

        public String getRefund_fee() {
            return refund_fee;
        }

        public void setOrder_count(String order_count) {
            this.order_count = order_count;
        }

        public void setPaid_fee(String paid_fee) {
            this.paid_fee = paid_fee;
        }

        public void setRefund_fee(String refund_fee) {
            this.refund_fee = refund_fee;
        }

    }

    /**
     * Paging values kept as strings exactly as set. hasPrePage and hasNextPage are text rather
     * than booleans, so testing for a further page means comparing or parsing the string.
     * totalCount and totalPages need converting before any arithmetic.
     */
    public static class PaginationBean {

        private String firstPage;

        private String lastPage;

        private String startRow;

        private String endRow;

        private String page;

        private String limit;

        private String hasPrePage;

        private String hasNextPage;

        private String prePage;

        private String nextPage;

        private String totalPages;

        private String totalCount;

        private String offset;

        /**
         * Getters return the stored text unchanged, or null for any value never set.
         */
        public String getEndRow() {
            return endRow;
        }

        public String getFirstPage() {
            return firstPage;
        }

        public String getHasNextPage() {
            return hasNextPage;
        }

        public String getHasPrePage() {
            return hasPrePage;
        }

        public String getLastPage() {
            return lastPage;
        }

        public String getLimit() {
            return limit;
        }

        public String getNextPage() {
            return nextPage;
        }

        public String getOffset() {
            return offset;
        }

        public String getPage() {
            return page;
        }

        public String getPrePage() {
            return prePage;
        }

        public String getStartRow() {
            return startRow;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public String getTotalPages() {
            return totalPages;
        }

        /**
         * Setters store their argument as is; no two paging values are checked against each other.
         */
        public void setEndRow(String endRow) {
            this.endRow = endRow;
        }

        public void setFirstPage(String firstPage) {
            this.firstPage = firstPage;
        }

        public void setHasNextPage(String hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setHasPrePage(String hasPrePage) {
            this.hasPrePage = hasPrePage;
        }

        public void setLastPage(String lastPage) {
            this.lastPage = lastPage;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPrePage(String prePage) {
            this.prePage = prePage;
        }

        public void setStartRow(String startRow) {
            this.startRow = startRow;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPages(String totalPages) {
            this.totalPages = totalPages;
        }

    }
}
