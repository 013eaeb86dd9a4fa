/*
 * A holder for the values BaseSynthesizer.initSynthesizer applies to the SDK: credentials, mode,
 * parameter map and listener.
 */
package com.lanvatra.wtp.tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成引擎配置类,所有参数同SDK内配置项含义。
 */
public class SynthesizerConfig {
    /**
     * Because this constructor is private, instances can only come from the six-argument
     * constructor.
     */
    private SynthesizerConfig() {
    }

    /**
     * 百度语音后台申请的应用参数
     */
    private String appId;

    /**
     * apiKey and secretKey are passed together to setApiKey.
     */
    private String apiKey;

    private String secretKey;

    public SynthesizerConfig(String appId, String apiKey, String secretKey, TtsMode ttsMode, Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        // The map is kept by reference, and it is read when init runs on the worker thread.
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getMode() {
        return ttsMode;
    }

    /**
     * 合成模式
     */
    private TtsMode ttsMode;

    /**
     * 合成参数
     */
    private Map<String, String> params;

    /**
     * This listener is registered with the SDK synthesizer and receives its callbacks. TtsEngine
     * is one such listener.
     */
    private SpeechSynthesizerListener listener;


}
