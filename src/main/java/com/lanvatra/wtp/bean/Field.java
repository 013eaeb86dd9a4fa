/*
 * Groups string constants naming the tag, code and message keys, nested under Field.Response.
 */
package com.lanvatra.wtp.bean;

/**
 * 返回字段公共常量
 */

public class Field {

    public class Response {
        public static final String TAG = "response";
        public static final String CODE = "code";
        public static final String MSG = "msg";
    }

}
