/*
 * Holds the server host from a configuration request and prints itself as JSON through a new Gson
 * instance in toString.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.GsonBuilder;

/**
 * 获取服务器配置实体类
 */

public class ServiceHost {

    private String server_host;

    public String getServer_host() {
        return server_host;
    }

    public void setServer_host(String server_host) {
        this.server_host = server_host;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
