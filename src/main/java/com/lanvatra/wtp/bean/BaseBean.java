/*
 * Serializable base that holds a result code and a result message as strings.
 */
package com.lanvatra.wtp.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    /**
     * The fields are named result_code and result_msg, while the accessors use getCode and getMsg,
     * so field-based serializers see the underscored names.
     */
    private String result_code;
    private String result_msg;

    public String getCode() {
        return result_code;
    }

    public String getMsg() {
        return result_msg;
    }

    public void setCode(String code) {
        this.result_code = code;
    }

    public void setMsg(String msg) {
        this.result_msg = msg;
    }

}
