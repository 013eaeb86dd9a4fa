// Stand-in for Baidu TTS's LoggerProxy: switches the SDK's logging on or off (this stand-in logs nothing).
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean printable) {
    }
}
