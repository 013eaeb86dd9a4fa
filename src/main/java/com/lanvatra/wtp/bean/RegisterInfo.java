/*
 * Carries device and client identifiers plus an auth code for registration or login, and
 * serializes itself to JSON through toString.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.GsonBuilder;

/**
 * 注册登录实体类
 */

public class RegisterInfo {

    private String dev_id;
    private String client_dev_id;
    private String client_id;
    private String auth_code;

    /**
     * Starts every field as an empty string instead of null. Gson drops null fields by default, so
     * this makes it write all four keys even before any setter runs.
     */
    public RegisterInfo() {
        dev_id = "";
        client_dev_id = "";
        client_id = "";
        auth_code = "";
    }

    public String getAuth_code() {
        return auth_code;
    }

    public String getClient_dev_id() {
        return client_dev_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public void setClient_dev_id(String client_dev_id) {
        this.client_dev_id = client_dev_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
