/*
 * Holds one cash record as strings: an amount, client identity fields, a creation time and
 * operator fields, with a getter and setter each.
 */
package com.lanvatra.wtp.bean;

public class CashInfo {

    /**
     * The amount is text, so callers must parse it before arithmetic or comparison.
     */
    private String amount;
    /**
     * Unlike ClientInfo, where client_id is an int, this client_id is a String, so matching the
     * two needs a conversion.
     */
    private String client_id;
    private String client_moniker;
    /**
     * Raw time text; no parsing or format check happens here.
     */
    private String create_time;
    /**
     * The operator id and name are set independently, and nothing keeps them consistent with each
     * other.
     */
    private String operator_id;
    private String operator_name;
    private String short_name;

    public String getAmount() {
        return amount;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_moniker() {
        return client_moniker;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }
}
