// Stand-in for Baidu TTS's error type returned by AuthInfo.getTtsError(): carries the detail message.
package com.baidu.tts.auth;

public class TtsError {

    private final String detailMessage;

    public TtsError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
