/*
 * Holds the result of a QR-code order: the code URL, the order id and the partner's code and
 * names, as plain strings with getters and setters. toString renders the object as JSON instead of
 * the default class-and-hash form, so printing it shows the field values.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.GsonBuilder;

/**
 * 二维码实体类
 */

public class QRCodeInfo {

    private String code_url;
    private String full_name;
    private String order_id;
    private String partner_code;
    private String partner_name;

    public String getCode_url() {
        return code_url;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPartner_code() {
        return partner_code;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call and serializes this object's fields. Under Gson's
        // default settings, null fields are left out of the output.
        return new GsonBuilder().create().toJson(this);
    }
}
