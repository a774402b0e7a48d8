// Stand-in for the Baidu TTS SDK's SpeechSynthesizer: "speaks" without sound, reporting each utterance's start, progress and finish to its listener in about the time it would take; the licence check refuses.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static final int ERROR_NOT_INITIALISED = -1;
    private static final long MS_PER_CHARACTER = 200;
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private SpeechSynthesizerListener listener;
    private Context context;
    private String appId, apiKey, secretKey;
    private int audioStreamType;
    private boolean initialised;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAudioStreamType(int type) {
        audioStreamType = type;
        return 0;
    }

    /**
     * Always refuses, whatever the mode or keys, unlike the real SDK, which checks the licence
     * with its service.
     */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new SpeechError(-1, "no licence service"));
    }

    /**
     * Always returns 0 without loading any model, whereas the real SDK can fail to initialise.
     */
    public int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    /**
     * Plays no sound and never calls onSynthesizeDataArrived; the finish comes 200 ms per
     * character later, so 10 characters finish after 2 s.
     */
    public int speak(final String text) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        final String id = String.valueOf(nextUtterance++);
        final int length = text == null ? 0 : text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSynthesizeStart(id);
                    listener.onSynthesizeFinish(id);
                    listener.onSpeechStart(id);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeechProgressChanged(id, length);
                    listener.onSpeechFinish(id);
                }
            }
        }, length * MS_PER_CHARACTER);
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        initialised = false;
        listener = null;
        return 0;
    }
}
