// Stand-in for Baidu TTS's AuthInfo: the outcome of a licence check; the stand-in only makes refusals.
package com.baidu.tts.auth;

public class AuthInfo {

    private final TtsError ttsError;

    public AuthInfo(TtsError refusal) {
        this.ttsError = refusal;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
