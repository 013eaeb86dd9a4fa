/*
 * Holds the status, message and error strings of a failed reply body, each with a plain getter and
 * setter; nothing here checks or fills them, so unset fields stay null.
 */
package com.lanvatra.wtp.bean;

/**
 * Body of a failed reply: {status, message, error}.
 */
public class ErrorResponse {

    private String status;
    private String message;
    private String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
