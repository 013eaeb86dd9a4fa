/*
 * Holds an update's type and content as two strings with plain accessors; neither value is checked
 * or interpreted here.
 */
package com.lanvatra.wtp.bean;

public class VersionInfo {

    /**
     * Both fields stay null until they are set or mapped.
     */
    private String update_type;
    private String update_content;

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }
}
