/*
 * Carries totals for a set of transactions: display, settled and paid amounts, refunds, tips,
 * taxes, surcharges, per-channel fees and an order count, with pre_ counterparts for several
 * amounts. Every money value is held as text and returned as set. The one computed value is
 * getSurcharge, which adds total_surcharge and tax_amount and formats the sum through CommonUtils.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.util.CommonUtils;

import java.math.BigDecimal;

public class TransactionSum {


    /**
     * Fees for each payment channel are kept as separate strings, and no combined fee is computed
     * here.
     */
    private String alipay_fee;//支付宝手续费
    private String alipay_online_fee;//支付宝
    private String bestpay_fee;//翼支付手续费
    private String cny_display_amount;
    private String cny_tip_amount;
    private String display_amount; //总金额
    private String foreign_display_amount;
    private String jd_fee; //京东手续费
    /**
     * The order count is an int, so an absent value stays 0; every other figure here is a String
     * that stays null until set.
     */
    private int order_count; //总数量
    private String paid_fee; //实际金额
    private String pre_cny_display_amount;
    private String pre_display_amount;
    private String pre_foreign_display_amount;
    private String pre_refund_fee;
    private String refund_fee;
    /**
     * tax_amount is read by getSurcharge as well as by its own getter, so its text must be a valid
     * decimal for that sum to succeed.
     */
    private String tax_amount;
    private String tip_amount;
    private String total_royal_surcharge;
    private String total_settle_amount;
    /**
     * getTotal_surcharge returns this raw text; getSurcharge returns it with tax_amount added and
     * formatted.
     */
    private String total_surcharge;
    private String wechat_fee;//微信手续费

    public String getAlipay_fee() {
        return alipay_fee;
    }

    public String getAlipay_online_fee() {
        return alipay_online_fee;
    }

    public String getBestpay_fee() {
        return bestpay_fee;
    }

    public String getCny_display_amount() {
        return cny_display_amount;
    }

    public String getCny_tip_amount() {
        return cny_tip_amount;
    }

    public String getDisplay_amount() {
        return display_amount;
    }

    public String getForeign_display_amount() {
        return foreign_display_amount;
    }

    public String getJd_fee() {
        return jd_fee;
    }

    public int getOrder_count() {
        return order_count;
    }

    public String getPaid_fee() {
        return paid_fee;
    }

    public String getPre_cny_display_amount() {
        return pre_cny_display_amount;
    }

    public String getPre_display_amount() {
        return pre_display_amount;
    }

    public String getPre_foreign_display_amount() {
        return pre_foreign_display_amount;
    }

    public String getPre_refund_fee() {
        return pre_refund_fee;
    }

    public String getRefund_fee() {
        return refund_fee;
    }
    /**
     * Adds total_surcharge and tax_amount with BigDecimal, so decimal places are kept exactly,
     * then hands the sum to CommonUtils.formatAmount. Example: "1.50" plus "0.15" gives 1.65,
     * which is passed on as "1.65".
     */
    public String getSurcharge() {
        // If either field is null the BigDecimal constructor throws NullPointerException, and text
        // such as "" or "abc" throws NumberFormatException. These, and any exception from
        // formatAmount, land in the catch, which prints the stack trace and falls through to
        // return an empty string rather than null.
        try {
            BigDecimal totalSurcharge=new BigDecimal(total_surcharge);
            // toPlainString keeps exponent notation out of the text given to formatAmount.
            // Example: "1E+3" plus "2E+3" sums to a value whose toString is "3E+3", but
            // toPlainString gives "3000".
            return CommonUtils.formatAmount(totalSurcharge.add(new BigDecimal(tax_amount)).toPlainString());
        }catch (Exception x){
            x.printStackTrace();
        }
        return "";
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public String getTip_amount() {
        return tip_amount;
    }

    public String getTotal_royal_surcharge() {
        return total_royal_surcharge;
    }

    public String getTotal_settle_amount() {
        return total_settle_amount;
    }

    public String getTotal_surcharge() {
        return total_surcharge;
    }

    public String getWechat_fee() {
        return wechat_fee;
    }

    public void setAlipay_fee(String alipay_fee) {
        this.alipay_fee = alipay_fee;
    }

    public void setAlipay_online_fee(String alipay_online_fee) {
        this.alipay_online_fee = alipay_online_fee;
    }

    public void setBestpay_fee(String bestpay_fee) {
        this.bestpay_fee = bestpay_fee;
    }

    public void setCny_display_amount(String cny_display_amount) {
        this.cny_display_amount = cny_display_amount;
    }

    public void setCny_tip_amount(String cny_tip_amount) {
        this.cny_tip_amount = cny_tip_amount;
    }

    public void setDisplay_amount(String display_amount) {
        this.display_amount = display_amount;
    }

    public void setForeign_display_amount(String foreign_display_amount) {
        this.foreign_display_amount = foreign_display_amount;
    }

    public void setJd_fee(String jd_fee) {
        this.jd_fee = jd_fee;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public void setPaid_fee(String paid_fee) {
        this.paid_fee = paid_fee;
    }

    public void setPre_cny_display_amount(String pre_cny_display_amount) {
        this.pre_cny_display_amount = pre_cny_display_amount;
    }

    public void setPre_display_amount(String pre_display_amount) {
        this.pre_display_amount = pre_display_amount;
    }

    public void setPre_foreign_display_amount(String pre_foreign_display_amount) {
        this.pre_foreign_display_amount = pre_foreign_display_amount;
    }

    public void setPre_refund_fee(String pre_refund_fee) {
        this.pre_refund_fee = pre_refund_fee;
    }

    public void setRefund_fee(String refund_fee) {
        this.refund_fee = refund_fee;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setTip_amount(String tip_amount) {
        this.tip_amount = tip_amount;
    }

    public void setTotal_royal_surcharge(String total_royal_surcharge) {
        this.total_royal_surcharge = total_royal_surcharge;
    }

    public void setTotal_settle_amount(String total_settle_amount) {
        this.total_settle_amount = total_settle_amount;
    }

    public void setTotal_surcharge(String total_surcharge) {
        this.total_surcharge = total_surcharge;
    }

    public void setWechat_fee(String wechat_fee) {
        this.wechat_fee = wechat_fee;
    }
}
