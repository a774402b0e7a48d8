// Stand-in for iFlytek MSC SpeechSynthesizer: reports each speaking run through its callbacks, without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Time given to one character of text, at the default speed of 50. */
    private static final long MS_PER_CHAR = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Runnable pending;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** A null value removes the key; the PARAMS key with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Plays nothing: it calls onSpeakBegin, then full buffer and speaking progress, then
     * onCompleted with no error, after the time the text would take at the set speed.
     */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        if (listener == null) {
            return ErrorCode.SUCCESS;
        }
        final int length = text == null ? 0 : text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
            }
        });
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        };
        handler.postDelayed(pending, length * MS_PER_CHAR * 50 / speed());
        return ErrorCode.SUCCESS;
    }

    private int speed() {
        try {
            int speed = Integer.parseInt(params.get(SpeechConstant.SPEED));
            return speed > 0 ? speed : 50;
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    public void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        params.clear();
        return true;
    }
}
