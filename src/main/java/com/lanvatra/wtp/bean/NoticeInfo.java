/*
 * Holds a notice split into a type part and a data part that describes one order. TypeBean carries
 * an id and a send type; DataBean carries order and merchant identifiers, amounts, status codes
 * and times. Both nested classes are static, so they can be built without a NoticeInfo. The
 * accessors store and return values without computing or checking anything.
 */
package com.lanvatra.wtp.bean;

public class NoticeInfo {

    /**
     * Both parts are null until set; getData and getType return them as stored.
     */
    private DataBean data;
    private TypeBean type;

    public DataBean getData() {
        return data;
    }

    public TypeBean getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    /**
     * Its send_type and DataBean.send_type are separate fields; nothing in this class copies one
     * to the other or checks that they agree.
     */
    public static class TypeBean {

        private String send_type;
        private String id;

        public String getId() {
            return id;
        }

        public String getSend_type() {
            return send_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }
    }

    public static class DataBean {

        /**
         * Times are held as longs with no unit stated or converted here; create_time, confirm_time
         * and expire_time all read 0 when never set.
         */
        private long create_time;
        private String merchant_id;
        private int org_id;
        private int client_id;
        /**
         * Boolean flags default to false when never set, so false cannot tell an unset flag from
         * one set to false.
         */
        private boolean pre_authorization;
        /**
         * Amounts are doubles, so decimal values such as 0.1 are stored as binary approximations;
         * compare and format them with that in mind rather than with ==.
         */
        private double total_amount;
        /**
         * Unlike the other amounts this one is an int, so it cannot hold a fractional value.
         */
        private int coupon_payment_amount;
        private long confirm_time;
        private String currency;
        private long expire_time;
        private String channel;
        private String customer_id;
        /**
         * A bare int with no meaning assigned in this class; an unset status reads as 0.
         */
        private int status;
        private String sub_merchant_id;
        private String order_id;
        private double customer_payment_amount;
        private String order_description;
        private boolean customer_surcharge;
        private String goods_detail;
        private double display_amount;
        private String customer_ip;
        private int gateway;
        private int wechat_notify;
        /**
         * Shares its name with TypeBean's field but is stored on its own, so a change to one never
         * shows in the other.
         */
        private String send_type;
        private int ios_notify;
        private String dev_id;
        private double refund_amount;
        /**
         * Plain text; nothing here builds or reads an image from it.
         */
        private String qr_code;

        /**
         * Getters return the stored values directly; nothing is derived from other fields.
         */
        public String getChannel() {
            return channel;
        }

        public int getClient_id() {
            return client_id;
        }

        public long getConfirm_time() {
            return confirm_time;
        }

        public int getCoupon_payment_amount() {
            return coupon_payment_amount;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getCustomer_ip() {
            return customer_ip;
        }

        public double getCustomer_payment_amount() {
            return customer_payment_amount;
        }

        public String getDev_id() {
            return dev_id;
        }

        public double getDisplay_amount() {
            return display_amount;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public int getGateway() {
            return gateway;
        }

        public String getGoods_detail() {
            return goods_detail;
        }

        public int getIos_notify() {
            return ios_notify;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getOrder_description() {
            return order_description;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getOrg_id() {
            return org_id;
        }

        public String getQr_code() {
            return qr_code;
        }

        public double getRefund_amount() {
            return refund_amount;
        }

        public String getSend_type() {
            return send_type;
        }

        /**
         * Returns the raw int; no mapping to text or icon is done here, unlike
         * MessageInfo.getStatusIcon.
         */
        public int getStatus() {
            return status;
        }

        public String getSub_merchant_id() {
            return sub_merchant_id;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public int getWechat_notify() {
            return wechat_notify;
        }

        public boolean isCustomer_surcharge() {
            return customer_surcharge;
        }

        public boolean isPre_authorization() {
            return pre_authorization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setClient_id(int client_id) {
            this.client_id = client_id;
        }

        public void setConfirm_time(long confirm_time) {
            this.confirm_time = confirm_time;
        }

        public void setCoupon_payment_amount(int coupon_payment_amount) {
            this.coupon_payment_amount = coupon_payment_amount;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setCustomer_ip(String customer_ip) {
            this.customer_ip = customer_ip;
        }

        public void setCustomer_payment_amount(double customer_payment_amount) {
            this.customer_payment_amount = customer_payment_amount;
        }

        public void setCustomer_surcharge(boolean customer_surcharge) {
            this.customer_surcharge = customer_surcharge;
        }

        public void setDev_id(String dev_id) {
            this.dev_id = dev_id;
        }

        public void setDisplay_amount(double display_amount) {
            this.display_amount = display_amount;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setGateway(int gateway) {
            this.gateway = gateway;
        }

        public void setGoods_detail(String goods_detail) {
            this.goods_detail = goods_detail;
        }

        public void setIos_notify(int ios_notify) {
            this.ios_notify = ios_notify;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public void setOrder_description(String order_description) {
            this.order_description = order_description;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrg_id(int org_id) {
            this.org_id = org_id;
        }

        /**
         * Setters accept any value with no range, null or consistency check.
         */
        public void setPre_authorization(boolean pre_authorization) {
            this.pre_authorization = pre_authorization;
        }

        public void setQr_code(String qr_code) {
            this.qr_code = qr_code;
        }

        /**
         * A refund larger than total_amount, or a negative value, is stored as given.
         */
        public void setRefund_amount(double refund_amount) {
            this.refund_amount = refund_amount;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSub_merchant_id(String sub_merchant_id) {
            this.sub_merchant_id = sub_merchant_id;
        }

        /**
         * NaN and infinities are accepted like any other double.
         */
        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public void setWechat_notify(int wechat_notify) {
            this.wechat_notify = wechat_notify;
        }
    }
}
