// Stand-in for Baidu TTS's TtsMode: the synthesis mode (MIX = online with offline fallback, needs a licence).
package com.baidu.tts.client;

public enum TtsMode {
    /**
     * Only MIX is declared; the real SDK's TtsMode also has ONLINE.
     */
    MIX
}
