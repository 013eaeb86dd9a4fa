/*
 * Holds one award record as four strings: a name, a URL, a creation time and a description, with a
 * getter and setter each.
 */
package com.lanvatra.wtp.bean;

/**
 * Award
 *
 */
public class AwardInfo {
    private String act_name;

    private String act_url;

    /**
     * The creation time is raw text; no parsing or format check happens here.
     */
    private String create_time;

    private String desc;

    public String getAct_name() {
        return act_name;
    }

    public String getAct_url() {
        return act_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public void setAct_url(String act_url) {
        this.act_url = act_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
