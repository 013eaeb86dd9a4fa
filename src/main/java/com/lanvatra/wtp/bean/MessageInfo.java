/*
 * Holds one notice message's text, sender, status and times as strings, and maps the status to an
 * icon resource.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.R;

public class MessageInfo {

    private String content;
    private String status;
    private String send_time;
    private String notice_id;
    private String send_name;
    private String title;
    private String end_time;

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getSend_name() {
        return send_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the exact string "1" selects the read icon; null, any other value, or padded text such
     * as " 1" gets the new-message icon. Calling equals on the literal keeps a null status from
     * throwing.
     */
    public int getStatusIcon() {
        if ("1".equals(status)) {
            return R.drawable.notify_read;
        }
        return R.drawable.notify_new_message;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
