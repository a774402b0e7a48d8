/*
 * Drives the Baidu speech synthesizer as a Synthesizer.SpeechEngine. setCallback starts a
 * HandlerThread and posts message 10, which sets up and initializes the SDK on that thread.
 * release posts message 11 to free the SDK there. speak, stop and setSpeed call the SDK directly
 * on the caller's thread and do nothing while the synthesizer is null. SDK listener events go on
 * to the callback: speech start becomes onStart, and both speech finish and errors become
 * onFinish.
 */
package com.zentafen.libs.module.TTs;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.module.TTs.model.ModelFile;

public class SpeechManager implements Synthesizer.SpeechEngine {
    private static final String TAG = "a";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile SpeechManager instance;
    /**
     * Stays false until initialize gets a success code from initTts.
     */
    private boolean ready;
    private Synthesizer.SpeechCallback callback;

    /**
     * MIX makes initialize take the offline branch, with authorization and local model files.
     */
    private TtsMode mode = TtsMode.MIX;

    protected SpeechSynthesizer synthesizer;
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Static default that initialize applies and setSpeed updates.
     */
    private static String speed = "5";

    private SpeechManager() {}

    public static SpeechManager getInstance() {
        if (instance == null) {
            // The lock is XfeiTtsEngine's class object rather than this class's.
            synchronized (XfeiTtsEngine.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setCallback(Synthesizer.SpeechCallback callback) {
        // Must be called before release or speak, because workerHandler only exists after
        // startWorker; each call starts one more worker thread.
        this.callback = callback;
        startWorker();
        // 10: 初始化
        sendEmptyMessage(10);
    }

    /**
     * Runs on the worker thread. Context, listener and credentials are set first, then the offline
     * models and the parameters, and initTts comes last so that it sees all of them.
     */
    private void initialize() {
        // 关闭日志打印
        LoggerProxy.printable(false);
        // 是否使用离线模式
        boolean isOfflineModel = mode.equals(TtsMode.MIX);
        // 获取tts实例
        synthesizer = SpeechSynthesizer.getInstance();
        // 设置app上下文（需要）
        synthesizer.setContext(ZentafenApplication.getInstance());
        // 设置听众
        synthesizer.setSpeechSynthesizerListener(synthesizerListener);

        Resources resources = ZentafenApplication.getInstance().getResources();
        // 设置appId
        int result = synthesizer.setAppId(resources.getString(R.string.baidu_tts_app_id));
        // onResult has an empty body, so these return codes are not acted on.
        onResult(result, "setAppId");
        // 设置APIKey和SecretKey
        result = synthesizer.setApiKey(resources.getString(R.string.baidu_tts_app_key),
                resources.getString(R.string.baidu_tts_secret_key));
        onResult(result, "setApiKey");

        /* 离线合成才需要 */
        if (isOfflineModel) {
            // 检测授权
            this.authorize();
            // 加载合成数据(离线合成才需要)
            ModelFile modelFile = loadModel("F");
            // If the model files could not be loaded, loadModel returned null and both model
            // parameters are skipped; the authorization result above is not used either.
            if (modelFile != null) {
                // 设置文本模型文件
                result = synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                        modelFile.getTextModelFile());
                // 设置声学模型文件
                result = synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                        modelFile.getSpeechModelFile());
            }
        }
        // 说话人
        result = synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,
                "0");
        // 音量
        result = synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "7");
        // 语速
        result = synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        // 音调
        result = synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 混合模式，在线优先或者离线优先
        result = synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // 设置流播放的类型
        synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // 初始化
        result = synthesizer.initTts(mode);
        onResult(result, "initTts");
        // Both 0 and -204 count as success here; any other code sets ready to false.
        if (result == 0 || result == -204) { // 初始化成功
            ready = true;
        } else {
            ready = false;
        }
    }

    /**
     * 加载TTS本地模型
     *
     * @param mode 模型名称
     * @return null 如果加载失败
     */
    protected ModelFile loadModel(String mode) {

        // Returns null instead of throwing when the ModelFile constructor fails.
        ModelFile modelFile = null;
        Context context = ZentafenApplication.getInstance();
        try {
            modelFile = new ModelFile(context, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelFile;
    }

    // 检测授权信息是否正常
    private boolean authorize() {
        // Needs the synthesizer created in initialize; before that it reports failure.
        if (synthesizer == null) {
            return false;
        }
        AuthInfo authInfo = synthesizer.auth(this.mode);
        if (!authInfo.isSuccess()) {
            // 授权出错
            authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    @Override
    public void speak(String text) {
        // While the synthesizer is null, before initialize or after releaseEngine, the text is
        // dropped without an onFinish.
        if (synthesizer == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            // 合成并播放
            int result = synthesizer.speak(text);
            onResult(result, "speak");
            // A non-zero code from speak, like the empty-text case below, ends the request at once
            // through onFinish, so a caller waiting for it is released.
            if (result != 0 && callback != null) {
                callback.onFinish();
            }
        } else {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        if (synthesizer != null) {
            int result = synthesizer.stop();
            onResult(result, "stop");
        }
    }

    @Override
    public void release() {
        // 11: 释放
        sendEmptyMessage(11);
        // quitSafely lets the already queued message 11 run before the looper stops. Below API 18
        // the handler quits its own looper after releaseEngine instead.
        if (Build.VERSION.SDK_INT >= 18 && workerThread != null) {
            workerThread.quitSafely();
        }
    }

    /**
     * Afterwards speak, stop and setSpeed do nothing, and ready keeps its old value.
     */
    private void releaseEngine() {
        if (synthesizer != null) {
            synthesizer.stop();
            synthesizer.release();
            synthesizer = null;
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * 获取tts实时语速
     */
    public String getSpeed() {
        return speed;
    }

    /**
     * 设置tts实时语速
     */
    public void setSpeed(String speed) {
        // Ignored while no synthesizer exists, so the stored speed changes only when it is also
        // applied to the SDK.
        if (synthesizer != null) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
            SpeechManager.speed = speed;
        }
    }

    /**
     * 合成状态回调
     */
    private SpeechSynthesizerListener synthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            // 开始合成前回调
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            // 合成结束后回调
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            // 播放开始回调
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override // 获取进度回调
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            // 播放结束回调
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            // 错误回调
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
            // 合成过程中回调，合成音频数据及合成进度回调
        }
    };

    private void sendEmptyMessage(int what) {
        postMessage(what, null);
    }

    /**
     * Throws a NullPointerException if startWorker has not run, since workerHandler is still null
     * then.
     */
    private void postMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        workerHandler.sendMessage(msg);
    }

    /**
     * 初始化工作线程
     */
    protected void startWorker() {
        workerThread = new HandlerThread("NonBlockSyntherizer-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10:
                        initialize();
                        break;
                    case 11:
                        releaseEngine();
                        // quitSafely is not used before API 18, so the looper is stopped here once
                        // the engine is freed.
                        if (Build.VERSION.SDK_INT < 18) {
                            getLooper().quit();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void onResult(int result, String handler) {

    }
}
