/*
 * TtsEngine is a SpeechSynthesizerListener that only logs the SDK's synthesis and playback
 * callbacks. BaseSynthesizer wraps the SDK's SpeechSynthesizer. A static flag lets only one
 * wrapper exist until release, and status text goes to a main-thread Handler as messages 0 (log)
 * and 2 (init success). TtsEngineImpl runs init and release on its own HandlerThread: construction
 * posts init and release posts teardown. speak and stop run on the caller's thread and use
 * synthesizer directly, so they need init to have run. ready turns true only after a successful
 * init.
 */
package com.lanvatra.wtp.tts;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class TtsEngine implements SpeechSynthesizerListener {

    public TtsEngine() {
    }

    /**
     * 打印日志，错误打印err，普通日志打印i
     */
    protected void log(String message, boolean isError) {
        if (isError) {
            Log.e("MessageListener", message);
        } else {
            Log.i("MessageListener", message);
        }
    }

    private void logError(String message) {
        log(message, true);
    }

    private void logInfo(String message) {
        log(message, false);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logInfo("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engineType) {
        // This line calls Log.i directly instead of log(), so an override of log does not see it.
        Log.i("MessageListener", "------->onSynthesizeDataArrived:：" + utteranceId);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logInfo("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        logInfo("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        logInfo("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        logError("错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + utteranceId);
    }

    /**
     * 合成引擎，在独立线程中初始化和释放
     */
    public static class TtsEngineImpl extends BaseSynthesizer {

        /**
         * Both fields are set in startThread. sendMessage needs workerHandler, and release needs
         * thread.
         */
        private HandlerThread thread;
        private Handler workerHandler;


        public TtsEngineImpl(Context context, SynthesizerConfig config, Handler mainHandler) {
            super(context, mainHandler);
            // The worker thread must exist first, because sendMessage posts to workerHandler, which
            // startThread creates. Init then runs off the caller thread, so ready stays false
            // until message 1 has been handled.
            startThread();
            sendMessage(1, config);
        }

        /**
         * The release runs on the worker thread after init (message 11), and the thread then ends:
         * from API 18 it quits safely here once 11 is handled, below it case 11 quits it.
         */
        @Override
        public void release() {
            sendMessage(11, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            }
        }

        /**
         * Message.obtain takes a message from Android's pool instead of allocating a new one.
         */
        private void sendMessage(int type, Object object) {
            Message message = Message.obtain();
            message.what = type;
            message.obj = object;
            workerHandler.sendMessage(message);
        }

        protected void startThread() {
            thread = new HandlerThread("NonBlockSyntherizer-thread");
            // The thread is started first, because getLooper waits until a started HandlerThread
            // has its looper ready.
            thread.start();
            workerHandler = new Handler(thread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 1:
                            SynthesizerConfig config = (SynthesizerConfig) msg.obj;
                            // A failed init leaves ready false, and the failure is reported only
                            // through log messages.
                            boolean isSuccess = initSynthesizer(config);
                            ready = isSuccess;
                            sendLog(ready ? "NonBlockSyntherizer 初始化成功" : "合成引擎初始化失败, 请查看日志");
                            break;

                        case 11:
                            // The qualified super call runs the base release. Calling this class's
                            // override would post message 11 again.
                            TtsEngineImpl.super.release();
                            // Below API 18 the looper is quit after release; on newer versions
                            // release() has asked it to quit safely.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // getLooper() here is the worker thread's looper, so this call
                                // ends the thread after the release.
                                getLooper().quit();
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * 合成引擎基类
     */
    public static class BaseSynthesizer {
        // 保证全局 SpeechSynthesizer类只有一个， SpeechSynthesizer.getInstance()
        // 必须要release()
        private static boolean initialized = false;

        /**
         * handler may be null. sendStatus then only writes to Logcat.
         */
        protected Handler handler;

        protected boolean ready = false;
        protected SpeechSynthesizer synthesizer;

        protected Context context;

        protected BaseSynthesizer(Context context, Handler mainHandler) {
            if (initialized) {
                throw new RuntimeException("MySynthesizer 类里面 SpeechSynthesizer还未释放，请勿新建一个新类");
            }
            this.context = context;
            handler = mainHandler;
            initialized = true;
        }

        /**
         * 只能通过release()函数销毁SpeechSynthesizer
         */
        protected boolean initSynthesizer(SynthesizerConfig config) {
            int status = -1;
            sendLog("初始化开始");
            // Offline authorization is checked only in MIX mode, and a failed check returns before
            // params are set or initTts runs.
            boolean isMix = config.getMode().equals(TtsMode.MIX);
            // synthesizer is assigned here, early in init. Until this line runs, speak, stop and
            // setParams have no object to call.
            synthesizer = SpeechSynthesizer.getInstance();
            synthesizer.setContext(context);
            SpeechSynthesizerListener listener = config.getListener();

            synthesizer.setSpeechSynthesizerListener(listener);
            synthesizer.setAppId(config.getAppId());
            synthesizer.setApiKey(config.getApiKey(), config.getSecretKey());

            if (isMix) {
                AuthInfo authInfo = synthesizer.auth(config.getMode());
                if (authInfo.isSuccess()) {
                    sendLog("验证通过，离线正式授权文件存在。");
                } else {
                    String errorMsg = authInfo.getTtsError().getDetailMessage();
                    sendLog("鉴权失败 =" + errorMsg);
                    return false;
                }
            }

            setParams(config.getParams());

            // 初始化
            status = synthesizer.initTts(config.getMode());
            // 0 means success. Any other value is the SDK's error code, which is logged.
            if (status == 0) {
                // On success, two messages reach the handler: type 2 here and a type 0 log from
                // case 1.
                sendStatus(2, "合成引擎初始化成功");
                return true;
            } else {
                sendLog("【error】initTts 初始化失败 + errorCode：" + status);
                return false;
            }
        }

        public boolean isReady() {
            return ready;
        }

        /**
         * 释放SpeechSynthesizer，之后才可以再新建一个新类
         */
        public void release() {
            synthesizer.stop();
            synthesizer.release();
            // After this, synthesizer is null, so another release, speak or stop fails until a new
            // instance initializes it.
            synthesizer = null;
            initialized = false;
        }

        /**
         * 向handler发送状态消息
         *
         * @param type 信息类型，0: log， 2: 初始化成功
         */
        protected void sendStatus(int type, String text) {
            Log.i("NonBlockSyntherizer", text);
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = type;
            // A newline is appended so the receiver can append log lines one after another.
            msg.obj = text + "\n";
            handler.sendMessage(msg);
        }

        protected void sendLog(String text) {
            sendStatus(0, text);
        }

        // 设置参数
        public void setParams(Map<String, String> params) {
            // A null map is skipped. Each entry is passed to the SDK unchanged, and a later call
            // can change parameters after init.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    synthesizer.setParam(e.getKey(), e.getValue());
                }
            }
        }

        /**
         * 播放文字
         */
        public int speak(String text) {
            Log.i("NonBlockSyntherizer", "speak text:" + text);
            // The SDK's result code is returned unchanged.
            return synthesizer.speak(text);
        }

        public int stop() {
            return synthesizer.stop();
        }
    }
}
