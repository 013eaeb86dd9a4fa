/*
 * Callback pair carrying either a typed result or a failure code and message.
 */
package com.lanvatra.wtp.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailure(String code, String message);
}
