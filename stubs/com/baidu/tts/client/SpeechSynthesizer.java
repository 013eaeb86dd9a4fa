/*
 * Stand-in for Baidu TTS's SpeechSynthesizer, acting as its licence server too: auth() always refuses.
 * There is no key and none is checked; nothing passes. initTts/stop return 0; speak returns -1 and says
 * nothing until initTts has run, then 0 and reports synthesis and speech start/finish to the listener;
 * setParam keeps the params.
 */
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.auth.TtsError;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps params and the listener in memory and runs speak's callbacks synchronously on the caller's
 * thread, never calling onSynthesizeDataArrived, onSpeechProgressChanged or onError, unlike the
 * Baidu SDK.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "mix_default";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String PARAM_LANGUAGE = "language";
    public static final String LANGUAGE_EN = "en";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int utterance;
    private boolean initialised;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * Context, app id and keys are ignored here, while the Baidu SDK uses them for authorisation.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError("licence refused by stand-in"));
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    public int speak(String text) {
        if (!initialised) {
            return -1;
        }
        String id = String.valueOf(utterance++);
        if (listener != null) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
            listener.onSpeechFinish(id);
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public void release() {
        listener = null;
        params.clear();
        initialised = false;
    }
}
