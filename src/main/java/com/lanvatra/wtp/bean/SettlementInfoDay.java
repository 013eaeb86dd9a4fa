/*
 * Holds one day's settlement totals as six strings, filled either from a JSON object or through
 * the setters.
 */
package com.lanvatra.wtp.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementInfoDay {
    private String tax_amount;
    private String total_credit;
    private String total_debit;
    private String net_amount;
    private String gross_amount;
    private String total_charge;


    /**
     * Leaves every field null until the setters fill it.
     */
    public SettlementInfoDay() {
    }

    /**
     * Unlike the other parsers in this package, each key is read with getString and no isNull
     * guard, so every key must be present. The first missing key throws, the catch prints it, and
     * that field and all after it stay null. For example, without "net_amount" only tax_amount,
     * total_credit and total_debit are set.
     */
    public SettlementInfoDay(JSONObject obj) {
        try {
            this.tax_amount = obj.getString("tax_amount");
            this.total_credit = obj.getString("total_credit");
            this.total_debit = obj.getString("total_debit");
            this.net_amount = obj.getString("net_amount");
            this.gross_amount = obj.getString("gross_amount");
            this.total_charge = obj.getString("total_charge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGross_amount() {
        return gross_amount;
    }

    public String getNet_amount() {
        return net_amount;
    }

    public String getTax_amount() {
        return tax_amount;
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

    public void setGross_amount(String gross_amount) {
        this.gross_amount = gross_amount;
    }

    public void setNet_amount(String net_amount) {
        this.net_amount = net_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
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
