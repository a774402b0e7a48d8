/*
 * Wraps the iFlytek cloud SpeechSynthesizer as a singleton Synthesizer.SpeechEngine. setCallback
 * creates the synthesizer and applies voice parameters. The asynchronous InitListener result sets
 * ready, and while ready is false pause() posts a throttled re-initialisation to the main thread.
 * speak forwards start and completion to the callback, and reports completion at once when the
 * text is empty, there is no synthesizer, or startSpeaking fails. The speech rate is kept in a
 * static field so it survives when the synthesizer is recreated.
 */
package com.zentafen.libs.module.TTs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;

/**
 * 讯飞语音合成
 */
public class XfeiTtsEngine implements Synthesizer.SpeechEngine {

    private static final String TAG = "h";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile XfeiTtsEngine instance;
    private SpeechSynthesizer synthesizer;
    private boolean ready;
    private Synthesizer.SpeechCallback callback;
    /**
     * Static and applied by applyParams, so a rate set through setSpeed carries over to
     * synthesizers created later by retries.
     */
    private static String speed = "60";

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable initRetryTask = new Runnable() {
        @Override
        public void run() {
            // Throttles rebuilds to one per 2000 ms. Example: after a run at 10000 ms, a post at
            // 11500 is skipped and a post at 12100 rebuilds.
            if ((SystemClock.elapsedRealtime() - lastInitTime) < 2000L) {
                return;
            }
            lastInitTime = SystemClock.elapsedRealtime();

            // Rebuilds at most 50 times, and only while the synthesizer is null or not ready. The
            // old synthesizer is destroyed before a new one is created.
            if ((null == synthesizer || !ready) && initRetries < 50) {
                if (null != synthesizer) {
                    synthesizer.destroy();
                }
                if (null == utility) {
                    utility = SpeechUtility.createUtility(ZentafenApplication.getInstance(),
                            SpeechConstant.APPID + "=" +
                                    ZentafenApplication.getInstance().getString(R.string.app_id)
                                    + ",force_login=true");
                }

                synthesizer = SpeechSynthesizer.createSynthesizer(ZentafenApplication.getInstance(), initListener);
                applyParams();
                initRetries += 1;
            }
        }
    };

    private int initRetries;
    private long lastInitTime;

    /**
     * ready mirrors the latest init result. Any non-success code clears it, so the next pause()
     * schedules a retry.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code == ErrorCode.SUCCESS) {
                ready = true;
            }
            else {
                ready = false;
            }
        }
    };

    /**
     * Created when the singleton is built, before any synthesizer exists, registering the app id
     * read from resources.
     */
    private SpeechUtility utility = SpeechUtility.createUtility(ZentafenApplication.getInstance(),
            SpeechConstant.APPID + "=" +
                    ZentafenApplication.getInstance().getString(R.string.app_id)
                    + ",force_login=true");

    private XfeiTtsEngine() {}

    public static XfeiTtsEngine getInstance() {
        if (null == instance) {
            synchronized(XfeiTtsEngine.class) {
                if (null == instance) {
                    instance = new XfeiTtsEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void setCallback(Synthesizer.SpeechCallback callback) {
        this.callback = callback;
        // Creating the synthesizer here does not make the engine ready at once. Readiness is
        // reported later through initListener, so isReady can still be false right after this
        // returns.
        synthesizer = SpeechSynthesizer.createSynthesizer(ZentafenApplication.getInstance(), initListener);
        applyParams();
    }

    /**
     * 引擎未就绪时在主线程重新初始化
     */
    @Override
    public void pause() {
        try {
            // Only re-initialises and never pauses speech. Exceptions from posting the task are
            // swallowed.
            if (null == synthesizer || (!ready)) {
                handler.post(initRetryTask);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置参数
     */
    private void applyParams() {
        if (synthesizer != null) {
            // Clearing PARAMS first means every rebuild starts from the same settings: cloud
            // engine, fixed voice, current speed, pitch 50, volume 70, stream type 3 (Android's
            // music stream) and audio focus requested.
            synthesizer.setParameter(SpeechConstant.PARAMS, null);
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

            // 设置在线合成发音人
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, "aisxmeng");

            //设置合成语速
            synthesizer.setParameter(SpeechConstant.SPEED, speed);
            //设置合成音调
            synthesizer.setParameter(SpeechConstant.PITCH, "50");
            synthesizer.setParameter(SpeechConstant.VOLUME, "70");

            //设置播放器音频流类型
            synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
            // 设置播放合成音频打断音乐播放
            synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        }
    }

    /**
     * 设置速度
     */
    void setSpeed(String nSpeed) {
        speed = nSpeed;
        // Updates a live synthesizer immediately. TtsManager compares getSpeed first, which skips
        // redundant calls.
        if (synthesizer != null) synthesizer.setParameter(SpeechConstant.SPEED, speed);
    }

    String getSpeed() {
        return speed;
    }

    /**
     * 播放文字
     */
    @Override
    public void speak(String message) {
        // Reporting onFinish here lets the manager's onPlaybackDone unpause its queue instead of
        // waiting for speech that never starts.
        if(TextUtils.isEmpty(message) || synthesizer == null) {
            if(callback != null) {
                callback.onFinish();
            }
            return;
        }

        // Every 单 in the text is replaced by 丹 before it is sent to the synthesizer.
        message = message.replace("单", "丹");

        int code = synthesizer.startSpeaking(message, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Called on success and on error alike. The error is not inspected, so both cases
                // end in onFinish.
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            }
        });

        // A failing start code also ends in onFinish, so the caller is released from waiting.
        if (code != ErrorCode.SUCCESS) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    @Override
    public void stop() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
        }
    }

    @Override
    public void release() {
        // Stops any speech before destroying the synthesizer.
        stop();
        if (null != synthesizer) {
            synthesizer.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // Reflects only the most recent InitListener result.
        return ready;
    }
}
